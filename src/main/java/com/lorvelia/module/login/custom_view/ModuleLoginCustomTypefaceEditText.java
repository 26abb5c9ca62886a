/*
 * An EditText that takes a font asset name from a styleable attribute or from setTypeface(context,
 * name). It loads the Typeface from assets, caches it in a static map keyed by that name, and
 * applies it. It then passes the same name to the typeface util, which adds fake bold for names
 * containing "bold".
 */
package com.lorvelia.module.login.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.collection.ArrayMap;

import com.lorvelia.module.login.R;

public class ModuleLoginCustomTypefaceEditText extends AppCompatEditText {
    /**
     * Shared by all instances, so each font asset is read from assets once per process and then
     * reused.
     */
    private static ArrayMap<String, Typeface> sTypefaceMap = new ArrayMap<>();

    public ModuleLoginCustomTypefaceEditText(Context context) {
        super(context);
        // With no attributes the empty name makes init return at once, leaving the default
        // typeface.
        init(context,"");
    }

    public ModuleLoginCustomTypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ModuleLoginCustomTypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads the font name from the layout attribute; the array is recycled before the name is
        // used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.module_login_TCustomTypefaceEditText);
        String fontName = a.getString(R.styleable.module_login_TCustomTypefaceEditText_module_login_et_font_name);
        a.recycle();
        init(context,fontName);
    }

    private void init(Context context,String fontName) {

        // A null or empty name changes nothing.
        if(TextUtils.isEmpty(fontName)) return;

        if(!sTypefaceMap.containsKey(fontName)) {
            Typeface typeface;
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            sTypefaceMap.put(fontName,typeface);
        }
        setTypeface(sTypefaceMap.get(fontName));

        // The util then adds what its name matching gives ("bold" gives fake bold).
        ModuleLoginTextViewTypeFaceUtil typeFaceUtil = new ModuleLoginTextViewTypeFaceUtil();
        typeFaceUtil.setTypeface(this,fontName);

    }

    /**
     * 设置字体名称
     * fontName；字体名称
     * context：传进你当前activity的context
     */
    public void setTypeface(Context context,String fontName){
        // Can be called after inflation to switch fonts. Fake bold set by an earlier "bold" name
        // stays on, because the util only ever turns it on.
        init(context,fontName);
    }
}
