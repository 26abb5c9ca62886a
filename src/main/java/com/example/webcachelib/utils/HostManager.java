/*
 * Process-wide singleton holding the map from original host to replacement host that
 * HostReformInterceptor reads on each request.
 */
package com.example.webcachelib.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: manager to save host which need to reform.
 */
public class HostManager {

    private static final HostManager INSTANCE = new HostManager();
    volatile Map<String, String> mHostMap = new HashMap<>();

    private HostManager() {

    }

    public static HostManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getHostMap() {
        return mHostMap;
    }

    /**
     * Stores the caller's map itself, not a copy, so later edits to that map show through.
     */
    public void setHostMap(Map<String, String> urlMap) {
        mHostMap = urlMap;
    }
}
