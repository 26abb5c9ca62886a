package com.example.webcachelib.utils;

import android.util.Log;

/**
 * Log of the web cache. d and i take a format and its arguments ("%s", text) and print only while
 * DEBUG is on (To8toWebCache.setDebugEnabled); w takes a tag and always prints.
 */
public class To8toCacheLog {
    private static final String TAG = "To8toWebCache";

    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void i(String format, Object... args) {
        if (DEBUG) {
            Log.i(TAG, String.format(format, args));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
