/*
 * A typeface text view that turns on fake bold after the parent constructor has applied any
 * font-name attribute.
 */
package com.lorvelia.module.login.custom_view;

import android.content.Context;
import android.util.AttributeSet;

public class ModuleLoginCustomPingFangMediumTextView extends ModuleLoginCustomTypefaceTextView {

    public ModuleLoginCustomPingFangMediumTextView(Context context) {
        super(context);
        init(context);
    }

    public ModuleLoginCustomPingFangMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ModuleLoginCustomPingFangMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after super(), so fake bold is set even when the attribute names no bold font.
     */
    private void init(Context context) {
        ModuleLoginTextViewTypeFaceUtil typeFaceUtil = new ModuleLoginTextViewTypeFaceUtil();
        //设置字体为加粗
        typeFaceUtil.setBoldTypeface(this);
    }
}
