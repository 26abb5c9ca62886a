/*
 * Stand-in for the TMUI round-cornered layout (com.tmuiteam.tmui, not served): a RelativeLayout.
 */
package com.tmuiteam.tmui.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TMUIRoundRelativeLayout extends RelativeLayout {

    public TMUIRoundRelativeLayout(Context context) {
        super(context);
    }

    public TMUIRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
