/*
 * Shows a short toast on the application context; TextUtils.isEmpty does not trim, so text of only
 * spaces still shows.
 */
package com.lorvelia.supreme.sdk.utils;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短时提示，空文字不提示
 */
public class TSDKToastUtils {

    public static void show(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(TSDKActivityUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
