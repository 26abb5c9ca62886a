/*
 * Singleton holding guide-page and intro-page switches from the app launch config, plus in-process
 * flags that callers set and read. It persists whether the guide was shown in its own preferences
 * file and tracks privacy-policy versions in default preferences. initConfig records the latest
 * version, checkVisionUpdate compares it once per process with the last accepted one, and
 * updateVision marks it accepted. getUserSignStatus queues a request keyed by the device id and
 * passes the response to the caller's callback.
 */
package com.lorvelia.module.login.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.module.login.bean.ModuleLoginAppLaunchConfigBean;
import com.lorvelia.module.login.bean.MoudleLoginSigningInfo;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpGetRequest;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;
import com.lorvelia.tianeye.util.OpenDeviceId;

import java.util.HashMap;

/**
 * 引导页配置管理类
 */
public class ModuleLoginGuideConfigManager {

    /**
     * Created when the class loads; flags that are not persisted start from their defaults in each
     * new process.
     */
    private static final ModuleLoginGuideConfigManager ourInstance = new ModuleLoginGuideConfigManager();
    private boolean isEnableGuide; //是否开启整个引导页逻辑
    public String bubbleContent; //引导气泡的文案

    private boolean isEnablePlanB; //方案B开关
    private boolean isEnableOnlyLast;//方案C开关
    private boolean isSigningSuccess;
    private boolean isGuideShowedThisLifeCycle;

    private static final String SP_NAME = "SP_NAME_GUIDE";
    private static final String SP_KEY_IS_GUIDED = "SP_KEY_IS_GUIDED";
    private boolean isGuideAlive;
    /**
     * The first flag is the once-per-process marker for checkVisionUpdate, and the second holds
     * that check's result.
     */
    public boolean isTPrivacyPolicyDialogOpen;
    public boolean isTPrivacyPolicyUpdate;


    /**
     * 是否可以弹窗引导
     * @return 尚未打开过引导时返回 true
     */
    public boolean canOpenAppOddGuide() {
        return !ModuleLoginLoginTool.isOpenOddGuide();
    }

    private ModuleLoginGuideConfigManager() {

    }

    public static ModuleLoginGuideConfigManager getInstance() {
        return ourInstance;
    }


    public void initConfig(ModuleLoginAppLaunchConfigBean appLaunchConfigBean) {
        isEnablePlanB = appLaunchConfigBean.isEnableGuidePlanB();
        isEnableOnlyLast = appLaunchConfigBean.isEnableGuidePlanOnlyLast();
        isEnableGuide = appLaunchConfigBean.isEnableGuide();
        bubbleContent = appLaunchConfigBean.bubbleContent;
        // New-user status is read from TCommonParamsManager's map, and only the exact value "1"
        // counts as new, so a missing isnew is treated as an existing user.
        final String isnew = TCommonParamsManager.getPublicParams().get(ModuleLoginCommonParamsKey.IS_NEW);
        if (TextUtils.equals("1", isnew)) {//新用户
            TSDKLog.e("GuideConfigManager", "initConfig() bank>> 首次安装 : appLaunchConfigBean = [" + appLaunchConfigBean + "]");
            // On first install both versions are set to the same value, so checkVisionUpdate
            // reports no update.
            TSDKSPUtils.getInstance().put("vision", appLaunchConfigBean.privacyPolicyVision);
            TSDKSPUtils.getInstance().put("last_vision", appLaunchConfigBean.privacyPolicyVision);
        }else {
            // For existing users only vision is written, 500 ms later, and last_vision stays at
            // the last accepted value. A checkVisionUpdate inside that delay still sees the old
            // vision. The no-argument Handler needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TSDKLog.w("GuideConfigManager", "run() bank>> 非首次安装 : vision = [" + appLaunchConfigBean.privacyPolicyVision + "]");
                    TSDKSPUtils.getInstance().put("vision", appLaunchConfigBean.privacyPolicyVision);
                }
            }, 500);
        }
    }

    /**
     * Sets only the intro-page fields, independently of initConfig.
     */
    public void initLaunchConfig(ModuleLoginAppLaunchConfigBean configBean) {
        isIntroducePageSwitch = configBean.isIntroducePageSwitch();
        introducePageTesting = configBean.getIntroducePageTesting();
    }

    public boolean isGuideShowed() {
        // Persists across launches in the SP_NAME_GUIDE file, unlike the lifecycle flag, and
        // defaults to false.
        return TSDKSPUtils.getInstance(SP_NAME).getBoolean(SP_KEY_IS_GUIDED, false);
    }

    public void setGuideShowed() {
        TSDKSPUtils.getInstance(SP_NAME).put(SP_KEY_IS_GUIDED, true);
    }


    public boolean isEnableGuide() {
        return isEnableGuide;
    }

    public boolean isEnablePlanB() {
        return isEnablePlanB;
    }

    public boolean isEnableOnlyLast() {
        return isEnableOnlyLast;
    }

    public boolean isGuideShowedThisLifeCycle() {
        return isGuideShowedThisLifeCycle;
    }

    public void setGuideShowedThisLifeCycle(boolean guideShowedThisLifeCycle) {
        isGuideShowedThisLifeCycle = guideShowedThisLifeCycle;
    }

    public boolean isGuideAlive() {
        return isGuideAlive;
    }

    public void setGuideAlive(boolean guideAlive) {
        isGuideAlive = guideAlive;
    }



    public boolean isSigningSuccess() {
        return isSigningSuccess;
    }

    public void getUserSignStatus(Context context, ReqCallback<MoudleLoginSigningInfo> callback) {
        // The device id is sent as first_id, and the queued request delivers the parsed
        // MoudleLoginSigningInfo to the callback.
        final String deviceId = OpenDeviceId.getDeviceId(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put(ModuleLoginCommonParamsKey.PARAMS_FIRST_ID, deviceId);
        ModuleLoginCommonPhpGetRequest request = new ModuleLoginCommonPhpGetRequest("https://appapi.example/get-user-label", params, MoudleLoginSigningInfo.class);
        TSDKHttpEngine.attach(context).add(request, callback).queue();
    }

    //隐私政策需要

    /**
     * 检查隐私政策版本是否有更新，只在第一次调用时比较
     * @return 是否更新
     */
    public boolean checkVisionUpdate() {
        try {
            // After the first completed check this returns false, even if an update was found;
            // isTPrivacyPolicyUpdate keeps the first result for updateVision.
            if (isTPrivacyPolicyDialogOpen) {
                TSDKLog.w("GuideConfigManager", "checkVisionUpdate() bank>> 第二次 isUpdate " + isTPrivacyPolicyUpdate);
                return false;
            }
            //appLaunchConfigBean.privacyPolicyVision  最新的版本
            // sp里的曾经记录下来的version
            final TSDKSPUtils spUtils = TSDKSPUtils.getInstance();
            final long lastVision = spUtils.getLong("last_vision");
            long mVision = spUtils.getLong("vision");
            // For example, vision 3 with last_vision 2 means an update, and equal values mean
            // none.
            if (mVision > lastVision) {//有更新
                isTPrivacyPolicyUpdate = true;
            } else {
                isTPrivacyPolicyUpdate = false;
            }
            TSDKLog.w("GuideConfigManager", "checkVisionUpdate() bank>> 第一次 with: lastVision = [" + lastVision + "], mVision = [" + mVision + "], isUpdate = [" + isTPrivacyPolicyUpdate + "]");
            // The once-only flag is set only after a successful read. If reading throws, the error
            // is swallowed, the previous result is returned and the next call compares again.
            isTPrivacyPolicyDialogOpen = true;
        } catch (Exception e) {
        }
        return isTPrivacyPolicyUpdate;
    }


    /**
     * 有更新时把当前版本记录为已读版本
     */
    public void updateVision() {
        // Acts only when the check found an update, then copies vision into last_vision, so later
        // launches report no update until the version rises again.
        if (isTPrivacyPolicyUpdate) {
            try {
                final TSDKSPUtils spUtils = TSDKSPUtils.getInstance();
                final long mVision = spUtils.getLong("vision");
                spUtils.put("last_vision", mVision);
                TSDKLog.i("GuideConfigManager", "updateVision() bank>> 有更新:"+mVision);
            } catch (Exception e) {
            }

        } else {
            TSDKLog.i("GuideConfigManager", "updateVision() bank>> 无更新");
        }
    }

    //介绍页开关
    private boolean isIntroducePageSwitch;


    //介绍页的ABTest
    private int introducePageTesting;

    public boolean isIntroducePageSwitch() {
        return isIntroducePageSwitch;
    }
    public void setIntroducePageSwitch(boolean introducePage1Switch) {
        isIntroducePageSwitch = introducePage1Switch;
    }

    public int getIntroducePageTesting() {
        return introducePageTesting;
    }

    public void setIntroducePageTesting(int introducePageTesting) {
        this.introducePageTesting = introducePageTesting;
    }

}
