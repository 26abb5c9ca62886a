/*
 * Static helpers for status bar appearance. init gives the activity's window a white status bar
 * and asks for dark status bar icons. The two setStatusBarDarkMode methods toggle dark status bar
 * text through vendor-specific window flags reached by reflection. Each of them returns true only
 * when every reflective step succeeds, and false otherwise.
 */
package com.lorvelia.sdk.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TStatusBarUtil {
    private final static int MI = 1;
    private final static int Flyme = 2;
    private final static int M = 3;

    public static void init(Activity activity, boolean isTransparent) {
        //白色状态栏，深色图标
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // setSystemUiVisibility replaces the whole flag set, so any other system UI flags set
        // earlier on the decor view are cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    public static boolean setStatusBarDarkModeMIUI(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        boolean result = false;
        try {
            // The flag class is looked up by name. If the class, the field or the setExtraFlags
            // method is missing on this device, the exception is caught and false is returned.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is passed as both value and mask to turn it on, or 0 with the flag as mask
            // to turn it off.
            if (darkmode) {
                setExtraFlags.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                setExtraFlags.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }


    public static boolean setStatusBarDarkModeFlyme(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        boolean result = false;
        try {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // getInt(null) can only read a static field, while the flags field is read from this
            // window's attributes instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(layoutParams);
            // Example: with value 0b0100 and bit 0b0001, setting gives 0b0101 and clearing returns
            // 0b0100; the other bits are kept.
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(layoutParams, value);
            // The changed attributes are written back so that the window applies them.
            activity.getWindow().setAttributes(layoutParams);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

}
