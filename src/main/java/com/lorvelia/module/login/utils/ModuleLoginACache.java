/*
 * Stores strings as UTF-8 files, one directory per cache name under the app's cache directory and
 * one file per key. get hands out one shared instance per name. put and getAsString are
 * synchronized on that instance, so calls through the same instance don't overlap on a file.
 */
package com.lorvelia.module.login.utils;

import com.lorvelia.supreme.sdk.utils.TSDKActivityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个名字一个目录（应用 cache 目录下），每个 key 一个文件
 */
public class ModuleLoginACache {

    private static final Map<String, ModuleLoginACache> sCaches = new HashMap<>();

    private final File mDir;

    private ModuleLoginACache(File dir) {
        mDir = dir;
    }

    public static synchronized ModuleLoginACache get(String cacheName) {
        ModuleLoginACache cache = sCaches.get(cacheName);
        File dir = new File(TSDKActivityUtils.getApp().getCacheDir(), cacheName);
        // A new application (another cache directory) gets a new cache.
        if (cache == null || !cache.mDir.equals(dir)) {
            cache = new ModuleLoginACache(dir);
            sCaches.put(cacheName, cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value) {
        try {
            // The directory is created on every write, so a first put, or a put after the
            // directory was removed, still succeeds; a write failure is only printed and the value
            // is lost.
            mDir.mkdirs();
            Files.write(new File(mDir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the stored text, or null when nothing is stored under key
     */
    public synchronized String getAsString(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
