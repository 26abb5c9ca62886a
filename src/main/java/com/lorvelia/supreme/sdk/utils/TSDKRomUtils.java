/*
 * Matches Build.MANUFACTURER, ignoring case, against one fixed maker name per method.
 */
package com.lorvelia.supreme.sdk.utils;

import android.os.Build;

/**
 * 手机厂商
 */
public class TSDKRomUtils {

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
