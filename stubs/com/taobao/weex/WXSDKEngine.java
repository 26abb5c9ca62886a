/* Stand-in for the uni-app SDK's (weex) engine (not served): keeps the native modules the app registers. */
package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<?>> MODULES = new ConcurrentHashMap<>();

    public static boolean registerModule(String name, Class<?> moduleClass) {
        MODULES.put(name, moduleClass);
        return true;
    }

    public static Class<?> getModule(String name) {
        return MODULES.get(name);
    }
}
