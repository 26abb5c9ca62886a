/*
 * Writes debug lines under one tag only while the volatile switch is on, so flipping it on any
 * thread reaches the workers.
 */
package com.lorvelia.supreme.sdk.net.utils;

import android.util.Log;

/**
 * The engine's request log, off until TSDKHttpEngine.openLog(true).
 */
public class LogUtil {

    private static final String TAG = "TSDKHttpEngine";
    private static volatile boolean sOpen;

    public static void openLog(boolean openLog) {
        sOpen = openLog;
    }

    public static void d(String msg) {
        if (sOpen) {
            Log.d(TAG, msg);
        }
    }
}
