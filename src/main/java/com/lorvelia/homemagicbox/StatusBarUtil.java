/*
 * Two status-bar styles for the caller's window: white with dark icons, or transparent with
 * content drawn beneath it.
 */
package com.lorvelia.homemagicbox;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * 状态栏设置，在 setContentView 之前调用
 */
public class StatusBarUtil {

    /**
     * 网页页面：白色状态栏，深色图标
     */
    public static void init(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // Light status-bar appearance means dark icons, readable on the white bar.
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
    }

    /**
     * 事件中转页面：透明状态栏，内容延伸到状态栏下
     */
    public static void init2(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        // Content then draws under the system bars, so the page must handle those insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }
}
