/*
 * Stand-in for the TMUI round-cornered button (com.tmuiteam.tmui, not served): a button.
 */
package com.tmuiteam.tmui.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TMUIRoundButton extends Button {

    public TMUIRoundButton(Context context) {
        super(context);
    }

    public TMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
