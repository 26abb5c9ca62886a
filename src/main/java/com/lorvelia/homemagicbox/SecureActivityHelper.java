/*
 * Sets or clears FLAG_SECURE on the activity's window; the flag holds until cleared or the window
 * goes.
 */
package com.lorvelia.homemagicbox;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 防截屏：开启后页面内容不能被截屏或录屏
 */
public class SecureActivityHelper {

    public static void enableSecure(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void disableSecure(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
