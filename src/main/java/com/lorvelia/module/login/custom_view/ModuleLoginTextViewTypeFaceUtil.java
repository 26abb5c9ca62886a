/*
 * A stateless helper that changes a TextView's rendering from a font-name string. Names containing
 * "bold" turn on fake bold, and names containing "bebasneue_regular" load that asset as the
 * typeface. Other names change nothing. setBoldTypeface and setRegularTypeface switch fake bold on
 * and off directly.
 */
package com.lorvelia.module.login.custom_view;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

public class ModuleLoginTextViewTypeFaceUtil {

    /**
     * 根据传进来的字体名称，选择字体
     * @param textView：传进须设置字体的textView
     * @param fontNameStr：字体名称
     */
    public void setTypeface(TextView textView, String fontNameStr){

        // Null or empty names are ignored.
        if(TextUtils.isEmpty(fontNameStr)) return;

        //regular正常，bold加粗
        if(fontNameStr.contains("bold")){
            TextPaint paint = textView.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true); //仿黑体
            }
        }else if(fontNameStr.contains("bebasneue_regular")){
            // The name is used as the asset path and loaded fresh on every call, with no cache.
            Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), fontNameStr);
            textView.setTypeface(typeface);
        }else if(fontNameStr.contains("regular")){
        }else if(fontNameStr.contains("din_medium")){
        }else{
        }

    }

    /**
     * 字体设置为加粗
     */
    public void setBoldTypeface(TextView textView){
        // Fake bold is turned off by setRegularTypeface.
        TextPaint paint = textView.getPaint();
        if (paint != null) {
            paint.setFakeBoldText(true); //仿黑体
        }
    }

    /**
     * The counterpart of setBoldTypeface, and the only method here that clears fake bold.
     */
    public void setRegularTypeface(TextView textView){
        TextPaint paint = textView.getPaint();
        if (paint != null) {
            paint.setFakeBoldText(false); //仿黑体
        }
    }

}
