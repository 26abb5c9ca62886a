/*
 * Thin wrappers over android.util.Log. The one-argument forms use the tag TSDKLog, and every
 * message passes through String.valueOf, so a null message is logged as the text null instead of
 * reaching Log as null.
 */
package com.lorvelia.supreme.sdk.log;

import android.util.Log;

/**
 * 日志
 */
public class TSDKLog {

    private static final String TAG = "TSDKLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
