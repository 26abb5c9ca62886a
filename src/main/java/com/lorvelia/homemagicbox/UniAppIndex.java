/*
 * Opens the offline uni-app mini program and keeps the SDK handles it returns. goUniApp races an
 * update request against a 5000 ms timeout. Whichever finishes first flips hasLaunched and calls
 * open, which waits 1.5 s on the first launch and 1 s afterwards through uniStartHandler.
 * openUniApp then unpacks a downloaded .wgt into the run path if one exists, and start opens the
 * app and stores its IUniMP in uniMap. The class also holds the top activity used by
 * moveTaskToBack and sets up the SDK.
 */
package com.lorvelia.homemagicbox;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lorvelia.homemagicbox.util.AppUtil;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * UniAPP入口：初始化小程序SDK，检查更新并打开小程序应用
 */

public class UniAppIndex {
    private static final String TAG = "UniAppIndex";
    // 小程序id
    public static String UNI_ID_JIANG_MAP = "__UNI__FB4E4E1";

    /**
     * Set from outside through setTopActivity; it stays null until then.
     */
    private static Activity topActivity;

    // id - IUniMP
    private static HashMap<String, IUniMP> uniMap = new HashMap<>();
    /**
     * Every successful start appends the id, so reopening the same app adds a duplicate entry.
     */
    private static List<String> uniAppIds = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have one.
     */
    private static Handler uniStartHandler = new Handler();

    public static IUniMP getUni(String appId) {
        return uniMap.get(appId);
    }

    public static void setTopActivity(Activity topActivity) {
        UniAppIndex.topActivity = topActivity;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static void moveTaskToBack() {
        if (topActivity != null) {
            // Passing true moves the task back even when topActivity is not the root of its task.
            topActivity.moveTaskToBack(true);
        }
    }

    /**
     * Cleared only once a delayed first start has actually run.
     */
    private static boolean isFirstStart = true;
    private static final long firstStartDelayed = 1500; // 第一次打开时等1.5s
    private static final long defStartDelayed = 1000; // 后续打开等1s

    /**
     * Only the timeout below is posted here, so removeCallbacksAndMessages(null) on this handler
     * cancels exactly that task.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AtomicBoolean hasLaunched = new AtomicBoolean(false);

    private static final int DOWNLOAD_TIMEOUT_MS = 5000;

    public static void goUniApp(Context context) {

        Log.d(TAG, "goUniApp() bbc>> with: 开始启动流程");
        // The flag is reset for each new flow. The timeout and the three callbacks below each try
        // to flip it with getAndSet, and only the first to see false opens the app.
        hasLaunched.set(false);

        // 超时处理
        mainHandler.postDelayed(() -> {
            // For example, a callback arriving at 2 s sets the flag and cancels this task. A
            // callback arriving at 6 s finds the flag already set by this task and only logs.
            if (!hasLaunched.getAndSet(true)) {
                Log.d(TAG, "goUniApp() bbc>> with: 3秒超时，直接启动");
                openUniAppWithDelay(context);
            }
        }, DOWNLOAD_TIMEOUT_MS);

        // 启动下载
        Log.d(TAG, "goUniApp() bbc>> with: 开始下载更新");
        TUniAppManager.updateUniAppWithCallback(context, new TUniAppManager.UpdateCallback() {
            @Override
            public void onDownloadSuccess(String wgtPath) {
                Log.d(TAG, "goUniApp() bbc>> with: 下载成功 = [" + wgtPath + "]");
                // 确保只启动一次
                if (!hasLaunched.getAndSet(true)) {
                    mainHandler.removeCallbacksAndMessages(null); // 取消超时任务
                    Log.d(TAG, "goUniApp() bbc>> with: 3秒内完成，使用新包启动");
                    openUniAppWithDelay(context);
                } else {
                    Log.d(TAG, "goUniApp() bbc>> with: 下载完成但已超时启动");
                }
            }

            @Override
            public void onDownloadFailed(String wgtPath, Exception e) {
                Log.d(TAG, "goUniApp() bbc>> with: 下载失败 = [" + wgtPath + ", error:" + e.getMessage() + "]");
                // A failed download, like the no-update case below, opens the app with whatever
                // package is already on disk.
                if (!hasLaunched.getAndSet(true)) {
                    mainHandler.removeCallbacksAndMessages(null);
                    Log.d(TAG, "goUniApp() bbc>> with: 下载失败，直接启动");
                    openUniAppWithDelay(context);
                }
            }

            @Override
            public void onNoUpdate(String wgtPath) {
                Log.d(TAG, "goUniApp() bbc>> with: 无需更新 = [" + wgtPath + "]");
                if (!hasLaunched.getAndSet(true)) {
                    mainHandler.removeCallbacksAndMessages(null);
                    Log.d(TAG, "goUniApp() bbc>> with: 无更新，直接启动");
                    openUniAppWithDelay(context);
                }
            }
        });
    }

    private static void openUniAppWithDelay(Context context) {
        Log.d(TAG, "openUniAppWithDelay() bbc>> with: 执行原有启动逻辑");
        // 打开离线包
        open(context, UNI_ID_JIANG_MAP, null);
    }

    /**
     * Clearing first drops any pending start, so repeated calls within the delay collapse into one
     * run of the latest callback. If a first-start run is dropped, isFirstStart stays true and the
     * next call waits 1500 ms again.
     */
    private static void checkStartDelayed(OnUniAppInitCallback onUniAppEvent) {
        // 清除延时启动事件
        uniStartHandler.removeCallbacksAndMessages(null);
        if (isFirstStart) {
            uniStartHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onUniAppEvent != null) onUniAppEvent.onUniAppInit();
                    isFirstStart = false;
                }
            }, firstStartDelayed);
        } else {
            uniStartHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onUniAppEvent != null) onUniAppEvent.onUniAppInit();
                }
            }, defStartDelayed);
        }
    }

    // 调用open 打开uniApp
    private static void open(Context context, String uniId, OnUniAppInitCallback onUniAppEvent) {
        checkStartDelayed(new OnUniAppInitCallback() {
            @Override
            public void onUniAppInit() {
                openUniApp(context, uniId, null, null);
                if (onUniAppEvent != null) {
                    onUniAppEvent.onUniAppInit();
                }
            }
        });

    }


    public static void openUniApp(Context context, String uniAppId, String param1, String param2) {
        // A null context or an empty id makes this a no-op.
        if (context != null && !TextUtils.isEmpty(uniAppId)) {
            // For example, id __UNI__FB4E4E1 gives <external cache dir>/UniAPP/__UNI__FB4E4E1.wgt.
            String wgtPath = getSavePath(context) + File.separator + uniAppId + ".wgt";//wgtPath表示wgt资源包文件路径
            // 判断wgt包是否存在，执行调试或更新操作，可根据实际需求调整
            Log.d(TAG, "openUniApp() bbc>> with: wgtPath = [" + wgtPath + "]");
            if (new File(wgtPath).exists()) {
                Log.d(TAG, "openUniApp() bbc>> with: wgtPath exists = [" + wgtPath + "]");
                UniMPReleaseConfiguration uniMPReleaseConfiguration = new UniMPReleaseConfiguration();
                uniMPReleaseConfiguration.wgtPath = wgtPath;//自定义资源包wgt路径
                // The release is posted to the main looper. Only result code 1 goes on to start;
                // any other code leaves the app unopened.
                getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DCUniMPSDK.getInstance().releaseWgtToRunPath(uniAppId, uniMPReleaseConfiguration, new IUniMPReleaseCallBack() {
                            @Override
                            public void onCallBack(int pCode, Object pExArgs) {
                                Log.e("unimp", "code ---  " + pCode + "  pArgs --" + pExArgs);
                                if (pCode == 1) {
                                    start(context, uniAppId);
                                }
                            }

                        });
                    }
                });

            } else {
                // 安装包不存在，直接执行打开应用
                Log.d(TAG, "openUniApp() bbc>> with: wgtPath exists not = [" + wgtPath + "]");
                // With no downloaded package, the app is opened directly.
                start(context, uniAppId);
            }
        }
    }

    private static void start(Context context, String uniId) {
        try {
            // The event callback is registered again on every start, before openUniMP.
            DCUniMPSDK.getInstance().setOnUniMPEventCallBack(UniAppEvent.getInstance());
            Log.e("initUniAppConfig", "start---- getProcessName ---" + AppUtil.getProcessName(context));
            UniMPOpenConfiguration lUniMPOpenConfiguration = new UniMPOpenConfiguration();//小程序应用打开配置
            lUniMPOpenConfiguration.splashClass = UniSplashView.class;//启动页实现类
            lUniMPOpenConfiguration.extraData.put("darkmode", "light");//配置扩展参数
            IUniMP mp = DCUniMPSDK.getInstance().openUniMP(context, uniId, lUniMPOpenConfiguration);
            // A later start with the same id replaces the stored handle. If openUniMP throws,
            // neither the map nor the list changes.
            uniMap.put(uniId, mp);

            uniAppIds.add(uniId);
        } catch (Exception e) {
            Log.e(TAG, "start() bbc>> with: openUniMP failed, uniId = [" + uniId + "]", e);
        }

    }

    /**
     * 初始化小程序SDK配置
     * @param context
     */
    public static void initUniAppConfig(Context context) {
        //定义配置类
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(false)//关闭胶囊
                .setEnableBackground(false)
                .setCustomOAID(Utils.getUniUseOaid()) // 自定义OAID
                .build();
        // The capsule button and background running are turned off, and the OAID is supplied from
        // Utils.getUniUseOaid. The init and close callbacks below only log.
        DCUniMPSDK.getInstance().initialize(context,
                config,
                new IDCUniMPPreInitCallback() {
                    @Override
                    public void onInitFinished(boolean b) {
                        //小程序初始化结果回调
                        Log.d("TUniAppManager", "onInitFinished() bbc>> with: b = [" + b + "]");
                    }
                });
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
            @Override
            public void onClose(String s) {
                //小程序关闭回调
                Log.d("TUniAppManager", "onClose() bbc>> with: s = [" + s + "]");
            }

        });
    }

    /**
     * 获取wgt包存储的路径
     */
    private static String getSavePath(Context context) {
        // getExternalCacheDir() returns null when shared storage is unavailable, and this line
        // then throws NullPointerException.
        return context.getExternalCacheDir().getPath() + "/UniAPP";
    }

    public static Handler getMainThreadHandler() {
        // Creates a new Handler on each call.
        return new Handler(Looper.getMainLooper());
    }

    public static void checkVersion() {
        // Logs the version name only when the SDK reports the app as present.
        if (DCUniMPSDK.getInstance().isExistsApp(UNI_ID_JIANG_MAP)) {
            JSONObject lJsonObject = DCUniMPSDK.getInstance().getAppVersionInfo(UNI_ID_JIANG_MAP);
            Log.d("UniAppIndex", "checkVersion() bbc>> with: name = [" + lJsonObject.optString("name") + "]");
        }
    }
}
