/*
 * Looks up system dimen resources by name to get bar heights in pixels, using the framework's own
 * values rather than the app's.
 */
package com.lorvelia.supreme.sdk.utils;

import android.content.res.Resources;

/**
 * 状态栏、导航栏高度（px），取系统的 dimen，没有时为 0
 */
public class TSDKBarUtils {

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static int getNavBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    private static int systemDimen(String name) {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the system has no dimen of that name.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
