/*
 * Exposes a single uni-app JS entry point that dispatches on an event name. One event reads an
 * image file and answers through the JS callback. The others change the navigation bar colour or
 * the secure flag of the current activity's window. The entry point runs on the UI thread, which
 * these window calls need.
 */
package com.lorvelia.homemagicbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;

/**
 * 供uniapp调用的原生JS扩展模块
 */
public class TUniAppJsModule extends UniModule {

    /**
     * JS调用入口，根据事件类型分发
     */
    @UniJSMethod(uiThread = true)
    public void nativeJsFullApi(String pNatievEventType, JSONObject pJsonObject, UniJSCallback pUniJsCallBack) {
        // 根据客户端需求，这里可以作根据类型分发
        Log.d("nativeJsFullApi", "eventName: " + pNatievEventType + " jsonObject: " + pJsonObject.toJSONString());

        //当前支持biz.imageBase64 setNavigationBarBlack setNavigationBarWhite enableSecureScreen disableSecureScreen
        if (pNatievEventType.equals("biz.imageBase64")) {
            //获取base64
            getImageBase64Data(pJsonObject, pUniJsCallBack);
        }
        // These are separate ifs rather than else-if, but the names are distinct, so at most one
        // branch runs. An unknown name does nothing and never invokes the callback; only
        // biz.imageBase64 answers through it. The log above reads pJsonObject, so it must be
        // non-null.
        if (pNatievEventType.equals("setNavigationBarBlack")) {
            setNavigationBarBlack();
        }
        if (pNatievEventType.equals("setNavigationBarWhite")) {
            setNavigationBarWhite();
        }
        if (pNatievEventType.equals("enableSecureScreen")) {
            enableSecureScreen();
        }
        if (pNatievEventType.equals("disableSecureScreen")) {
            disableSecureScreen();
        }
    }


    /**
     * 获取base64
     *
     * @param pJsonObject
     * @param pUniJsCallBack
     */
    private void getImageBase64Data(JSONObject pJsonObject, UniJSCallback pUniJsCallBack) {
        // A missing filePath key gives null here, and new File(null) throws NullPointerException.
        String filePath = pJsonObject.getString("filePath");
        File file = new File(filePath);
        // invokeAndKeepAlive keeps the JS callback usable for later responses. The result goes
        // back with code 200 and an empty message.
        pUniJsCallBack.invokeAndKeepAlive(UniAppEvent.createCallBackObj(Utils.getImageByFile(file), 200, ""));
    }

    /**
     * 导航栏设为黑色
     */
    public void setNavigationBarBlack() {

        // When the module's context is not an Activity, nothing happens; the same holds for the
        // three window methods below.
        Context aContext = this.mWXSDKInstance.getContext();

        if (aContext instanceof Activity) {
            Activity act = (Activity) aContext;
            setNavigationBarColor(act, Color.BLACK);
        }
    }

    /**
     * 导航栏设为白色
     */
    public void setNavigationBarWhite() {

        Context aContext = this.mWXSDKInstance.getContext();

        if (aContext instanceof Activity) {
            Activity act = (Activity) aContext;
            setNavigationBarColor(act, Color.WHITE);
        }
    }

    private void setNavigationBarColor(Activity activity, int color) {
        // Window.setNavigationBarColor requires API level 21 or higher.
        activity.getWindow().setNavigationBarColor(color);
    }

    /**
     * 开启防截屏
     */
    public void enableSecureScreen() {
        // 获取当前Activity上下文
        Context aContext = this.mWXSDKInstance.getContext();

        if (aContext instanceof Activity) {
            Activity act = (Activity) aContext;
            SecureActivityHelper.enableSecure(act);
            Log.d("TUniAppJsModule", "启用防截屏");
        }
    }

    /**
     * 关闭防截屏
     */
    public void disableSecureScreen() {
        // 获取当前Activity上下文
        Context aContext = this.mWXSDKInstance.getContext();

        if (aContext instanceof Activity) {
            Activity act = (Activity) aContext;
            SecureActivityHelper.disableSecure(act);
            Log.d("TUniAppJsModule", "禁用防截屏");
        }
    }

}
