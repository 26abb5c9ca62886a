/*
 * Reads the screen width and height in pixels from the display metrics of the application's
 * resources.
 */
package com.lorvelia.supreme.sdk.utils;

/**
 * 屏幕宽高（px）
 */
public class TSDKScreenUtils {

    public static int getScreenWidth() {
        return TSDKActivityUtils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return TSDKActivityUtils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
