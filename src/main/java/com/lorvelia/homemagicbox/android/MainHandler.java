/*
 * Sends Runnables to the main thread through one shared Handler bound to the main Looper, either
 * at once or after a delay given in milliseconds.
 */
package com.lorvelia.homemagicbox.android;

import android.os.Handler;
import android.os.Looper;

/**
 * @Description: 回调到主线程的帮助类
 */
public class MainHandler {
    private static final Handler mAppHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        mAppHandler.post(runnable);
    }

    public static void post(Runnable runnable, long time) {
        mAppHandler.postDelayed(runnable, time);
    }

}
