/*
 * Sends login-module navigation through ARouter. Web addresses go to the common web page as its
 * "url" extra, and any other non-empty string is navigated to as a route path.
 */
package com.lorvelia.module.login.arouter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 登录模块的页面跳转（ARouter）；http(s) 地址在通用 web 页中打开
 */
public class ModuleLoginTRoute {

    public static Postcard obtain(String path) {
        return ARouter.getInstance().build(path);
    }

    public static void go(String path) {
        // Passes a null context on to ARouter's navigation.
        go(null, path);
    }

    /**
     * An empty path (e.g. an agreement url not configured) opens nothing.
     */
    public static void go(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            obtain(ModuleLoginTARouterPath.TBASE_WEB_COMMON_WEBVIEW).withString("url", path).navigation(context);
        } else {
            // A string that matches no registered route is handed to ARouter unchanged.
            obtain(path).navigation(context);
        }
    }
}
