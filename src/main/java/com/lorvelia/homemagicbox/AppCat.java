/*
 * The Application gates main-process start-up on a consent flag kept in private SharedPreferences.
 * onCreate stores the instance in a static field. In the main process it initialises straight away
 * only if consent is already stored; otherwise initMainProcess must be called later. Other
 * processes get only the mini-program SDK and its modules. The memory and terminate callbacks are
 * all forwarded to AppLifecycleManager.
 */
package com.lorvelia.homemagicbox;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.lorvelia.annotation_api.AppLifecycleManager;
import com.lorvelia.homemagicbox.android.IAndroidAdapterAPI;
import com.lorvelia.homemagicbox.okhttp.Api;
import com.lorvelia.homemagicbox.okhttp.OkHttpInit;
import com.lorvelia.homemagicbox.okhttp.TNetworkBroadcastReceiver;
import com.lorvelia.module.login.application.ModuleLoginSetup;
import com.lorvelia.supreme.sdk.utils.TSDKActivityUtils;

/**
 * Application：同意隐私政策后才初始化主进程的各项服务
 */
public class AppCat extends Application implements IAndroidAdapterAPI {
    private static final String SP_NAME = "app_cat";
    private static final String KEY_AGREE = "privacy_agree";

    /**
     * Set in onCreate; sp(), isAgree, the init methods and getAppCatContext all dereference or
     * return it, so calling them earlier fails or yields null.
     */
    private static AppCat appCat;
    /**
     * Instance field, so the once-only guard holds per process; each process builds its own
     * Application.
     */
    private boolean mainProcessInit;

    public static Context getAppCatContext() {
        return appCat;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before isAgree below, which reaches the preferences through this static.
        appCat = this;
        TSDKActivityUtils.init(this);
        if (Utils.isMainProcess()) {
            // 未同意前不做任何初始化，同意后由隐私弹窗调用
            if (isAgree()) {
                initMainProcess();
            }
        } else {
            isOtherProcessInit();
        }
    }

    private static SharedPreferences sp() {
        return appCat.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAgree() {
        return sp().getBoolean(KEY_AGREE, false);
    }

    /**
     * 记录用户已同意隐私政策（之后的启动不再弹窗）
     */
    public static void setAgree() {
        // apply writes to disk in the background but updates the in-memory copy at once, so
        // isAgree returns true immediately afterwards.
        sp().edit().putBoolean(KEY_AGREE, true).apply();
    }

    /**
     * 隐私政策有更新：下次启动重新征得同意
     */
    public static void updatePrivacy() {
        // Removing the key makes isAgree fall back to its default false, the same as a fresh
        // install.
        sp().edit().remove(KEY_AGREE).apply();
    }

    /**
     * 主进程初始化（每个进程只做一次）
     */
    public static void initMainProcess() {
        // The flag is set before any work, so a second call, even one made during this
        // initialisation, returns at once.
        if (appCat.mainProcessInit) return;
        appCat.mainProcessInit = true;
        // 登录模块：路由、模块生命周期、一键登录
        ModuleLoginSetup.init(appCat);
        // Runs after ModuleLoginSetup.init because that call registers the login module's
        // lifecycle callback, which this dispatch then reaches.
        AppLifecycleManager.onCreate(appCat);

        OkHttpInit.init();
        UniAppIndex.initUniAppConfig(appCat);
        TUniAppManager.getInstance().initModule();
        TOaidUtil.initMsaSDK();
        Utils.syncAppReleaseStatus();
        Api.checkPrivacyVersion();

        // 清理上次未完成的下载与小程序运行目录
        TUniAppManager.clearDownloadTempFiles(appCat);
        // Both clean-ups run on every main-process start, after the mini-program modules are set
        // up.
        TUniAppManager.clearDownloadRuntimePath(appCat);

        // Listens for connectivity changes for the life of the process; the receiver's callback
        // only logs the state.
        appCat.registerReceiverAdapterAndroid13API(appCat,
                new TNetworkBroadcastReceiver(state -> Log.d("AppCat", "network state: " + state)),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 小程序运行的其他进程：小程序SDK与原生模块
     */
    public static void isOtherProcessInit() {
        // Re-checked because the method is public; a call in the main process does nothing.
        if (!Utils.isMainProcess()) {
            UniAppIndex.initUniAppConfig(appCat);
            TUniAppManager.getInstance().initModule();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated environments, so this forward is not reached
        // on real devices.
        AppLifecycleManager.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLifecycleManager.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLifecycleManager.onTrimMemory(level);
    }
}
