package com.lorvelia.module.login.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvelia.annotation_api.AppLifecycleManager;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.lifecycle.apt.proxy.Lifecycle$$ModuleLoginApplication$$Proxy;
import com.lorvelia.module.login.arouter.ModuleLoginRouteTable;

/**
 * 登录模块的启动：路由与登录服务、模块生命周期、一键登录
 */
public final class ModuleLoginSetup {

    /** The app's China Mobile sign-in id and key are not in the sources: placeholders. */
    public static final String EASY_LOGIN_APP_ID = "YOUR_CMCC_APP_ID";
    public static final String EASY_LOGIN_APP_KEY = "YOUR_CMCC_APP_KEY";

    private ModuleLoginSetup() {
    }

    /**
     * Called once by the app's start, before AppLifecycleManager.onCreate (which then gives the
     * module its context).
     */
    public static void init(Application app) {
        ModuleLoginRouteTable.register();
        ARouter.init(app);
        AppLifecycleManager.registerLifecycleCallback(new Lifecycle$$ModuleLoginApplication$$Proxy());
        EasyLogin.getInstance().init(app, EASY_LOGIN_APP_ID, EASY_LOGIN_APP_KEY);
    }
}
