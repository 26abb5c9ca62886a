/*
 * Converts between dp and px with the display density, adding 0.5 before the int cast to round;
 * e.g. 10 dp at density 2.75 is 27.5 + 0.5, so 28 px.
 */
package com.lorvelia.supreme.sdk.utils;

import android.content.Context;

/**
 * dp 与 px 换算（四舍五入）
 */
public class TSDKDensityUtils {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px(TSDKActivityUtils.getApp(), dp);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
