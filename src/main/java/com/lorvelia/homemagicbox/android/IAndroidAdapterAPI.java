/*
 * Default-method mixin that activities implement to control system-bar appearance, safe-area
 * padding and broadcast registration across Android versions. Status-bar icons use
 * WindowInsetsControllerCompat from API 30 and legacy system-UI flags below that. Navigation-bar
 * icons use the controller from API 35 and the flags from API 27. Bar background colors apply from
 * API 27, and the window background only from API 35. onActivityResumedAdapterAndroid8API reads an
 * Android15SafeAreaModel from IAndroidAdapterUtils and dispatches to these setters, while the two
 * onActivityCreated methods install inset listeners that pad the content view. Receiver
 * registration picks an exported or non-exported flag on API 33+ depending on isSystemBroadcast.
 */
package com.lorvelia.homemagicbox.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.lorvelia.homemagicbox.AppCat;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.utils.TSDKRomUtils;
import com.lorvelia.supreme.sdk.utils.TSDKStringUtils;

/**
 * 系统栏颜色、安全区以及广播注册的多版本适配
 */

public interface IAndroidAdapterAPI {

    //是否处理状态栏安全区
    default boolean hasHandlesAdapterAndroid15APISafeAreaStatusBar() {
        // Implementers override this; the inset listeners read it each time insets are dispatched.
        // By default the content is not pushed below the status bar.
        return false;
    }

    //是否处理导航栏安全区
    default boolean hasHandlesAdapterAndroid15APISafeAreaNavigationBar() {
        // By default the bottom system-bar inset becomes bottom padding.
        return true;
    }

    /**
     * 1.设置窗口背景
     */
    default void setWindowBackgroundWhite(Activity activity) {
        setWindowBackground(activity, Color.WHITE);
    }

    default void setWindowBackgroundBlack(Activity activity) {
        setWindowBackground(activity, Color.BLACK);
    }

    /**
     * 设置窗口背景
     *
     * @param color Color.WHITE
     */
    default void setWindowBackground(Activity activity, int color) {
        // Below API 35 this does nothing at all, so window background color only takes effect on
        // Android 15+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (activity != null) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setBackgroundColor(color);
            }
        }
    }

    /**
     * 2.设置状态栏图标颜色
     */
    default void setStatusBarIconLight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (activity != null) {
                WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(
                        activity.getWindow(), activity.getWindow().getDecorView());
                if (windowInsetsController != null) {
                    // false asks for light icons, meant for a dark status bar.
                    windowInsetsController.setAppearanceLightStatusBars(false);
                }
            }
        } else {
            if (activity != null) {
                int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
                // Clearing the legacy flag gives light icons; the other bits are read first and
                // written back, so they are kept.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    default void setStatusBarIconDark(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (activity != null) {
                WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(
                        activity.getWindow(), activity.getWindow().getDecorView());
                if (windowInsetsController != null) {
                    // true asks for dark icons, meant for a light status bar.
                    windowInsetsController.setAppearanceLightStatusBars(true);
                }
            }
        } else {
            if (activity != null) {
                int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * 3.设置状态栏背景
     */
    default void setStatusBarBackgroundWhite(Activity activity) {
        setStatusBarBackground(activity, Color.WHITE);
    }

    default void setStatusBarBackgroundDark(Activity activity) {
        setStatusBarBackground(activity, Color.BLACK);
    }

    /**
     * 设置状态栏背景
     *
     * @param statusColor Color.WHITE
     */
    default void setStatusBarBackground(Activity activity, int statusColor) {
        // Gated at API 27, so below that the status bar keeps its theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (activity != null) {
                activity.getWindow().setStatusBarColor(statusColor);
            }
        }
    }

    /**
     * 4.设置导航栏图标颜色
     */
    default void setNavigationBarIconLight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (activity != null) {
                WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(activity.getWindow(),
                        activity.getWindow().getDecorView());
                if (windowInsetsController != null) {
                    windowInsetsController.setAppearanceLightNavigationBars(false);
                }
                // Returns so the legacy flag path below is skipped. With a null activity on API
                // 35+, the method falls through, and the null check there makes it a no-op.
                return;
            }
        }
        // Used for API 27 to 34; clearing the light-navigation flag gives light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (activity != null) {
                int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    default boolean isAfterAndroid15() {
        return SystemUtils.isAfterAndroid15();
    }

    default void setNavigationBarIconDark(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (activity != null) {
                WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(activity.getWindow(),
                        activity.getWindow().getDecorView());
                if (windowInsetsController != null) {
                    windowInsetsController.setAppearanceLightNavigationBars(true);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (activity != null) {
                int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * 5.设置底部的导航栏的背景颜色
     */
    default void setNavigationBarBackgroundDark(Activity activity) {
        setNavigationBarBackground(activity, Color.BLACK);
    }

    default void setNavigationBarBackgroundLight(Activity activity) {
        setNavigationBarBackground(activity, Color.WHITE);
    }

    /**
     * 设置导航栏背景
     *
     * @param navColor Color.WHITE
     */
    default void setNavigationBarBackground(Activity activity, int navColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (activity != null) {
                activity.getWindow().setNavigationBarColor(navColor);
            }
        }
    }


    //以下是快捷设置导航栏背景+图标颜色

    default void setNavigationBarDark(Activity activity) {
        // Below API 35 only the background changes, and the icon color stays whatever it was.
        setNavigationBarBackground(activity, Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setNavigationBarIconLight(activity);
        }
    }

    default void setNavigationBarLight(Activity activity) {
        setNavigationBarBackground(activity, Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setNavigationBarIconDark(activity);
        }
    }

    /**
     * 状态栏高度
     */
    default int getAppStatusBarHeight() {
        // Looks up the platform dimen by name at runtime. If no such identifier exists,
        // getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resID = AppCat.getAppCatContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return AppCat.getAppCatContext().getResources().getDimensionPixelSize(resID);
    }

    default void setRootViewPaddingStatusBar(View rootView) {
        if (rootView != null) {
            // Overwrites all four paddings, so any left, right or bottom padding already on the
            // view becomes 0.
            rootView.setPadding(0, getAppStatusBarHeight(), 0, 0);
        }
    }

    /**
     * 按 IAndroidAdapterUtils 中的配置设置系统栏颜色
     */
    default void onActivityResumedAdapterAndroid8API(Activity activity) {
        TSDKLog.d("activity name onResume: " + activity.getClass().getName());
        // An empty className is treated as unconfigured. In that case only a white navigation bar
        // is applied, and the status bar and window are left untouched.
        Android15SafeAreaModel android15SafeAreaModel = IAndroidAdapterUtils.getAndroid15SafeAreaModel(activity.getClass());
        if (TSDKStringUtils.isEmpty(android15SafeAreaModel.className)) {
            //未配置时，默认浅色导航栏
            setNavigationBarLight(activity);
        } else {
            // NONE and DARK both lead to dark icons; only LIGHT gives light icons.
            if (android15SafeAreaModel.statusBarIconEnum == Android15SafeAreaModel.SystemBarTypeEnum.LIGHT) {
                setStatusBarIconLight(activity);
            } else {
                setStatusBarIconDark(activity);
            }
            // NONE leaves the status-bar background as it is; LIGHT maps to white and DARK to
            // black.
            if (android15SafeAreaModel.statusBarIconBackgroundEnum != Android15SafeAreaModel.SystemBarTypeEnum.NONE) {
                if (android15SafeAreaModel.statusBarIconBackgroundEnum == Android15SafeAreaModel.SystemBarTypeEnum.LIGHT) {
                    setStatusBarBackgroundWhite(activity);
                }
                if (android15SafeAreaModel.statusBarIconBackgroundEnum == Android15SafeAreaModel.SystemBarTypeEnum.DARK) {
                    setStatusBarBackgroundDark(activity);
                }
            }

            // The navigation bar is always set here: LIGHT gives white with dark icons, and
            // anything else gives black with light icons (icons only on API 35+).
            if (android15SafeAreaModel.navigationBarBackgroundEnum == Android15SafeAreaModel.SystemBarTypeEnum.LIGHT) {
                setNavigationBarLight(activity);
            } else {
                setNavigationBarDark(activity);
            }
            // The window background follows the same NONE/LIGHT/DARK rule, and it only has an
            // effect on API 35+.
            if (android15SafeAreaModel.windowBackgroundEnum != Android15SafeAreaModel.SystemBarTypeEnum.NONE) {
                if (android15SafeAreaModel.windowBackgroundEnum == Android15SafeAreaModel.SystemBarTypeEnum.LIGHT) {
                    setWindowBackgroundWhite(activity);
                }
                if (android15SafeAreaModel.windowBackgroundEnum == Android15SafeAreaModel.SystemBarTypeEnum.DARK) {
                    setWindowBackgroundBlack(activity);
                }
            }
        }
    }

    /**
     * 【1】设置安全区
     */
    default void onActivityCreatedAdapterAndroid15API(Activity activity) {
        if (activity == null) {
            return;
        }

        // Only Android 15+ gets an inset listener. Below that, the content view's padding is not
        // touched by this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15 及以上版本，让内容适配系统栏
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), true);
            // 获取主内容视图
            final View mainContentView = activity.findViewById(android.R.id.content);
            //获取安全区
            if (activity instanceof IAndroidAdapterAPI) {
                // Activities implementing this interface decide through their own overrides, which
                // are read on every inset dispatch rather than once.
                IAndroidAdapterAPI iAndroidAdapterAPI = (IAndroidAdapterAPI) activity;

                //将 WindowInsetsListener 设置到根视图上，以便在窗口边距变化时调整布局。
                ViewCompat.setOnApplyWindowInsetsListener(mainContentView, (v, windowInsets) -> {
                    //获取系统栏的安全区域inset insets的作用：设置状态栏+导航栏的安全区
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Example: with insets top 80 and bottom 48, the defaults (status false,
                    // navigation true) give padding (left, 0, right, 48).
                    if (iAndroidAdapterAPI.hasHandlesAdapterAndroid15APISafeAreaStatusBar()) {
                        //处理安全区
                        v.setPadding(insets.left, insets.top, insets.right, iAndroidAdapterAPI.hasHandlesAdapterAndroid15APISafeAreaNavigationBar() ? insets.bottom : 0);
                    } else {
                        //不处理状态栏安全区
                        v.setPadding(insets.left, 0, insets.right, iAndroidAdapterAPI.hasHandlesAdapterAndroid15APISafeAreaNavigationBar() ? insets.bottom : 0);
                    }
                    // The insets are returned unconsumed, so child views still receive them after
                    // the padding is set.
                    return windowInsets;
                });
            } else {
                // Other activities use the model fetched once, here; the listener reads that same
                // object's flags each time insets arrive.
                Android15SafeAreaModel android15SafeAreaModel = IAndroidAdapterUtils.getAndroid15SafeAreaModel(activity.getClass());
                //将 WindowInsetsListener 设置到根视图上，以便在窗口边距变化时调整布局。
                ViewCompat.setOnApplyWindowInsetsListener(mainContentView, (v, windowInsets) -> {
                    //获取系统栏的安全区域inset insets的作用：设置状态栏+导航栏的安全区
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    if (android15SafeAreaModel.needStatusBar) {
                        //处理安全区
                        v.setPadding(insets.left, insets.top, insets.right, android15SafeAreaModel.needNavigationBar ? insets.bottom : 0);
                    } else {
                        //不处理状态栏安全区
                        v.setPadding(insets.left, 0, insets.right, android15SafeAreaModel.needNavigationBar ? insets.bottom : 0);
                    }
                    return windowInsets;
                });
            }
        }
    }

    /**
     * 【2】适配meizu的安全区
     */
    default void onActivityCreatedAdapterAndroidMEIZUAPI(Activity activity) {
        if (activity == null) {
            return;
        }

        boolean meizu = TSDKRomUtils.isMeizu();
        // Runs on Meizu ROMs regardless of SDK level. If an activity also gets the Android 15
        // listener, whichever is installed last replaces the other on the content view.
        if (meizu) {
            // 让内容适配系统栏
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), true);
            // 获取主内容视图
            final View mainContentView = activity.findViewById(android.R.id.content);
            //获取安全区
            if (activity instanceof IAndroidAdapterAPI) {
                // Unlike the Android 15 path, implementers always get top padding here; only the
                // bottom inset is optional.
                IAndroidAdapterAPI iAndroidAdapterAPI = (IAndroidAdapterAPI) activity;

                //将 WindowInsetsListener 设置到根视图上，以便在窗口边距变化时调整布局。
                ViewCompat.setOnApplyWindowInsetsListener(mainContentView, (v, windowInsets) -> {
                    //获取系统栏的安全区域inset insets的作用：设置状态栏+导航栏的安全区
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    //处理安全区
                    v.setPadding(insets.left, insets.top, insets.right, iAndroidAdapterAPI.hasHandlesAdapterAndroid15APISafeAreaNavigationBar() ? insets.bottom : 0);
                    return windowInsets;
                });
            } else {
                // Non-implementing activities use both model flags, so top and bottom padding are
                // each optional.
                Android15SafeAreaModel android15SafeAreaModel = IAndroidAdapterUtils.getAndroid15SafeAreaModel(activity.getClass());
                //将 WindowInsetsListener 设置到根视图上，以便在窗口边距变化时调整布局。
                ViewCompat.setOnApplyWindowInsetsListener(mainContentView, (v, windowInsets) -> {
                    //获取系统栏的安全区域inset insets的作用：设置状态栏+导航栏的安全区
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    //处理安全区
                    v.setPadding(insets.left, android15SafeAreaModel.needStatusBar ? insets.top : 0, insets.right, android15SafeAreaModel.needNavigationBar ? insets.bottom : 0);
                    return windowInsets;
                });
            }
        }
    }


    /**
     * 【3】针对Android 13适配广播注册：按系统广播/应用内广播选择是否导出
     */
    default Intent registerReceiverAdapterAndroid13API(Context mContext, BroadcastReceiver receiver, IntentFilter filter,
                                                       @Nullable String permission, @Nullable Handler scheduler) {
        // The choice decides the export flag on API 33+: system-like actions are registered
        // exported, and all others not exported.
        boolean isSystemBroadcast = isSystemBroadcast(filter);
        if (isSystemBroadcast) {
            return registerReceiverForSystem(mContext, receiver, filter, permission, scheduler);
        }
        return registerReceiverForApp(mContext, receiver, filter, permission, scheduler);
    }

    default Intent registerReceiverAdapterAndroid13API(Context mContext, BroadcastReceiver renderReceiver, IntentFilter renderFilter) {
        boolean isSystemBroadcast = isSystemBroadcast(renderFilter);

        if (isSystemBroadcast) {
            return registerReceiverForSystem(mContext, renderReceiver, renderFilter);
        }
        return registerReceiverForApp(mContext, renderReceiver, renderFilter);
    }

    /**
     * 注册应用内广播
     * RECEIVER_EXPORTED=2——导出 接受外部播报
     * RECEIVER_NOT_EXPORTED=4 不导出，不接受外部播报
     */
    default Intent registerReceiverForApp(Context mContext, BroadcastReceiver renderReceiver, IntentFilter renderFilter) {
        // API 33+ needs an explicit export flag for this registration; below that, the plain
        // overload is used with no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mContext.registerReceiver(renderReceiver, renderFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        return mContext.registerReceiver(renderReceiver, renderFilter);
    }

    /**
     * RECEIVER_EXPORTED=2——导出 接受外部播报
     */
    default Intent registerReceiverForSystem(Context mContext, BroadcastReceiver renderReceiver, IntentFilter renderFilter) {
        // Exported so that broadcasts sent by the system or other packages can reach the receiver
        // on API 33+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mContext.registerReceiver(renderReceiver, renderFilter, Context.RECEIVER_EXPORTED);
        }
        return mContext.registerReceiver(renderReceiver, renderFilter);
    }

    /**
     * RECEIVER_NOT_EXPORTED=4 不导出，不接受外部播报
     */
    default Intent registerReceiverForApp(Context mContext, BroadcastReceiver renderReceiver, IntentFilter renderFilter,
                                          @Nullable String permission, @Nullable Handler scheduler) {
        // Same version split as the three-argument form; permission and scheduler are passed
        // through as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mContext.registerReceiver(renderReceiver, renderFilter, permission, scheduler, Context.RECEIVER_NOT_EXPORTED);
        }
        return mContext.registerReceiver(renderReceiver, renderFilter, permission, scheduler);
    }

    /**
     * RECEIVER_EXPORTED=2——导出 接受外部播报
     */
    default Intent registerReceiverForSystem(Context mContext, BroadcastReceiver renderReceiver, IntentFilter renderFilter,
                                             @Nullable String permission, @Nullable Handler scheduler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mContext.registerReceiver(renderReceiver, renderFilter, permission, scheduler, Context.RECEIVER_EXPORTED);
        }
        return mContext.registerReceiver(renderReceiver, renderFilter, permission, scheduler);
    }


    /**
     * 判断是否系统广播，只按 action 中常见的系统/厂商关键字判断
     */
    default boolean isSystemBroadcast(IntentFilter renderFilter) {
        // A null filter or a filter with no actions counts as an app broadcast.
        if (renderFilter != null) {
            int actionCount = renderFilter.countActions();
            // An action starting with the app's package name is skipped even if it contains a
            // keyword such as "android".
            String appPackageName = AppCat.getAppCatContext().getPackageName();
            for (int i = 0; i < actionCount; i++) {
                String action = renderFilter.getAction(i);
                // Actions under the app's own package name are app-internal.
                if (action.startsWith(appPackageName)) {
                    continue;
                }
                // Plain substring matching: any action containing "android" counts, so
                // "android.intent.action.SCREEN_ON" is system, and so is any non-package action
                // that merely contains the word. One match among several actions is enough.
                if (action.contains("android")) {
                    return true;
                } else if (action.contains("meizu")) {
                    return true;
                } else if (action.contains("oppo") || action.contains("heytap")) {
                    return true;
                } else if (action.contains("vivo")) {
                    return true;
                } else if (action.contains("miui") || action.contains("xiaomi")) {
                    return true;
                } else if (action.contains("honor")) {
                    return true;
                } else if (action.contains("huawei")) {
                    return true;
                }
            }
        }
        // Reached when no action matched a keyword, so the receiver is registered as not exported.
        return false;
    }
}
