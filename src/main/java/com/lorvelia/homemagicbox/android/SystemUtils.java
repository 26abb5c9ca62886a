/*
 * True when the device's API level is 35 (VANILLA_ICE_CREAM) or higher.
 */
package com.lorvelia.homemagicbox.android;

import android.os.Build;

public class SystemUtils {
    //当前是否是安卓15及以上系统
    public static boolean isAfterAndroid15() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return true;
        } else {
            return false;
        }
    }
}
