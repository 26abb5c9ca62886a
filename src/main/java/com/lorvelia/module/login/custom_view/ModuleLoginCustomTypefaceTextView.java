/*
 * An AppCompatTextView that reads a font-name attribute at construction and passes it to the
 * typeface util through setStyle. Callers can call setStyle again later.
 */
package com.lorvelia.module.login.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvelia.module.login.R;

public class ModuleLoginCustomTypefaceTextView extends AppCompatTextView {

    public ModuleLoginCustomTypefaceTextView(Context context) {
        // Every constructor chains to the three-argument one, so the attribute is read exactly
        // once.
        this(context, null);
    }

    public ModuleLoginCustomTypefaceTextView(Context context, AttributeSet attrs) {
        // Uses the platform textViewStyle as the default style attribute, as a plain TextView
        // would.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ModuleLoginCustomTypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.module_login_CustomTypefaceTextView);
        String fontName = a.getString(R.styleable.module_login_CustomTypefaceTextView_module_login_font_name);
        a.recycle();
        // A missing attribute gives null, which setStyle passes on and the util ignores.
        setStyle(fontName);
    }

    /**
     * 设置字体名称
     * @param fontName：字体名称
     */
    public void setStyle(String fontName){
        // The util acts only on names containing "bold" or "bebasneue_regular"; other names leave
        // the view unchanged.
        ModuleLoginTextViewTypeFaceUtil typeFaceUtil = new ModuleLoginTextViewTypeFaceUtil();
        typeFaceUtil.setTypeface(this,fontName);
    }
}
