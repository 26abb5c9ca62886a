/*
 * A spacer view whose measured height is always the system status bar height, while its width
 * comes from the normal measure pass. setShow shows it on Android 15 and later and sets it GONE on
 * older versions, where it takes no space.
 */
package com.lorvelia.homemagicbox.android;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.lorvelia.homemagicbox.AppCat;

public class StatusBarHeightView extends View {
    public StatusBarHeightView(Context context) {
        super(context);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured height, so any layout_height given in XML is ignored.
        setMeasuredDimension(getMeasuredWidth(), getAppStatusBarHeight());
    }

    int getAppStatusBarHeight() {
        Resources resources = AppCat.getAppCatContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
    public void setShow(){
        if (SystemUtils.isAfterAndroid15()) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }

    }
}
