/*
 * A FrameLayout that fills itself from the view_adapter_action_bar_fl layout in each constructor,
 * so the same content appears whether it is built in code or from XML.
 */
package com.lorvelia.homemagicbox.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lorvelia.homemagicbox.R;

public class TAdapterBaseActionBarFrameLayout extends FrameLayout {

    public TAdapterBaseActionBarFrameLayout(Context context) {
        super(context);
        initView();
    }

    public TAdapterBaseActionBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TAdapterBaseActionBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated views as children of this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_adapter_action_bar_fl, this);
    }
}
