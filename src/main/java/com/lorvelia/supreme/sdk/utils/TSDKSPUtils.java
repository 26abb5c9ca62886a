/*
 * Caches one preferences wrapper per file name in a concurrent map, each holding the application
 * that was current when it was built. getInstance(name) builds and stores a new wrapper when none
 * exists or the running application has changed, so each application reads its own preferences.
 * Reads fall back to an empty string, false or 0 for missing keys.
 */
package com.lorvelia.supreme.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences by file name; getInstance() is the SDK's default file.
 */
public class TSDKSPUtils {

    private static final String DEFAULT_NAME = "tsdk_sp";
    private static final Map<String, TSDKSPUtils> INSTANCES = new ConcurrentHashMap<>();

    private final Application app;
    private final SharedPreferences sp;

    private TSDKSPUtils(String name) {
        app = TSDKActivityUtils.getApp();
        sp = app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static TSDKSPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    /** One per file of the running application (each test of a run has its own). */
    public static TSDKSPUtils getInstance(String name) {
        TSDKSPUtils utils = INSTANCES.get(name);
        // Compared by identity; a stale wrapper is replaced, not updated.
        if (utils == null || utils.app != TSDKActivityUtils.getApp()) {
            utils = new TSDKSPUtils(name);
            INSTANCES.put(name, utils);
        }
        return utils;
    }

    public void put(String key, String value) {
        // Each put applies its own editor, so two puts are two separate writes, saved to disk in
        // the background.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * The named forms forward to the put overloads.
     */
    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }
}
