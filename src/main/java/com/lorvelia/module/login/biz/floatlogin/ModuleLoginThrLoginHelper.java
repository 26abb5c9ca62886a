/*
 * Runs a QQ, WeChat or Weibo login for the floating login UI. Each public do*Login call queues a
 * delayed message on a handler. The handler builds the matching login mode from the operate object
 * and starts it with the shared first-login callback. When any mode reports a first login, the
 * account data goes into static stores, a bind-finish event is posted, and the phone-binding page
 * opens. The host activity must forward onNewIntent and onActivityResult so the current mode can
 * finish its flow. It must also pair registerWXCallBack with unregisterWXCallBack so the WeChat
 * observer stops holding this helper's callback.
 */
package com.lorvelia.module.login.biz.floatlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.biz.ModuleLoginLoginMode;
import com.lorvelia.module.login.biz.ModuleLoginLoginOperate;
import com.lorvelia.module.login.biz.ModuleLoginRegisterData;
import com.lorvelia.module.login.biz.ModuleLoginWeiXinMode;
import com.lorvelia.module.login.biz.response.ModuleLoginCheckLoginResponse;
import com.lorvelia.module.login.biz.response.ModuleLoginFirstLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.social.TSConstans;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModuleLoginThrLoginHelper {

    /**
     * Held strongly for the helper's lifetime and passed to every login mode, to the WeChat check
     * request and to bindPhone.
     */
    private Activity mActivity;
    //第三方登录实际操作者
    private ModuleLoginLoginOperate mLoginOperate;
    //登录回调
    private ModuleLoginLoginCallBack mCallBack;
    //实际的登录业务
    private ModuleLoginLoginMode mLoginMode;

    /**
     * The handler is created in the constructor, so it runs on the looper of the thread that built
     * this helper.
     */
    private MyHandler mMyHandler;

    public ModuleLoginThrLoginHelper(Activity activity, ModuleLoginLoginOperate loginOperate, ModuleLoginLoginCallBack callBack) {
        this.mActivity = activity;
        this.mLoginOperate = loginOperate;
        this.mCallBack = callBack;
        // The handler keeps only a weak reference, so a delayed message still pending after the
        // helper is dropped does nothing.
        mMyHandler = new MyHandler(this);
    }


    public void doQQLogin() {
        // The message code must match handleMessage: 3 is QQ, 4 is WeChat and 5 is Weibo, each run
        // 250 ms later. Two quick calls queue two messages, build two modes, and leave only the
        // last one in mLoginMode.
        mMyHandler.sendEmptyMessageDelayed(3, 250);
    }

    public void doWBLogin() {
        mMyHandler.sendEmptyMessageDelayed(5, 250);
    }


    public void doWXLogin() {
        mMyHandler.sendEmptyMessageDelayed(4, 250);
    }


    private void QQLogin() {
        // mLoginMode is replaced on every login, so later onNewIntent and onActivityResult calls
        // reach only the most recent mode.
        mLoginMode = mLoginOperate.buildLoginMode(ModuleLoginLoginOperate.QQ_LOGIN_TYPE, mCallBack);
        mLoginMode.login(mActivity, firstLoginCallBack);
    }

    private void WBLogin() {
        mLoginMode = mLoginOperate.buildLoginMode(ModuleLoginLoginOperate.SINA_LOGIN_TYPE, mCallBack);
        mLoginMode.login(mActivity, firstLoginCallBack);
    }

    private void WXLogin() {
        mLoginMode = mLoginOperate.buildLoginMode(ModuleLoginLoginOperate.WEIXIN_LOGIN_TYPE, mCallBack);
        mLoginMode.login(mActivity, firstLoginCallBack);
    }


    /**
     * 微信回调后核查登录数据
     */
    private ModuleLoginWeiXinMode.WeiXinCallBack weiXinCallBack = new ModuleLoginWeiXinMode.WeiXinCallBack() {
        @Override
        public void onCallBack(Map<String, String> maps) {
            // A key missing from the map is passed as null. The response object gets both
            // callbacks, the type code 1 and the raw map, so it can finish a login or report a
            // first login.
            new ModuleLoginUserApi().weixinCheckLogin(mActivity, maps.get(TSConstans.INF_OPENID), maps.get(TSConstans.INF_NICK), maps.get(TSConstans.INF_UNIONID), new ModuleLoginCheckLoginResponse(mActivity, mCallBack, firstLoginCallBack, 1, maps));

        }
    };

    public void registerWXCallBack() {
        ModuleLoginWeiXinMode.WeiXinObserver.getInstance().registerCallBack(weiXinCallBack);
    }

    public void unregisterWXCallBack() {
        ModuleLoginWeiXinMode.WeiXinObserver.getInstance().unregisterCallBack(weiXinCallBack);
    }


    /**
     * QQ，微信，微博均为首次登陆
     */
    private ModuleLoginFirstLoginCallBack firstLoginCallBack = new ModuleLoginFirstLoginCallBack() {
        @Override
        public void onFirstLogin(String openId, String nick, String unionId, String avatar, int thrType) {
            // This single callback is shared by all three platforms, and thrType tells them apart
            // downstream.
            startAffirmBindActivity(openId, nick, unionId, avatar, thrType);
        }
    };


    private void startAffirmBindActivity(String openId, String nick, String unionId, String avatar, int thrType) {

        // Both stores are filled before goBindPage runs, so the binding flow can read the
        // third-party identity.
        ModuleLoginLoginHelper.setOpenId(openId, unionId, avatar, nick);
        ModuleLoginRegisterData.getInstance().setData(openId, nick, unionId, avatar, thrType);
        goBindPage();
    }

    public void onNewIntent(Intent intent) {
        // Only a WeChat mode receives new intents; the other modes complete through
        // onActivityResult.
        if (mLoginMode != null && mLoginMode instanceof ModuleLoginWeiXinMode) {
            ModuleLoginWeiXinMode weixinMode = (ModuleLoginWeiXinMode) mLoginMode;
            weixinMode.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any login has been started, results are ignored.
        if (mLoginMode != null) {
            mLoginMode.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void goBindPage() {
        // Subscribers get EVENT_BIND_FINISH before the phone-binding page is opened.
        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_FINISH));
        new ModuleLoginLoginHelper().bindPhone(mActivity, true);
    }


    /**
     * The class is static, so queued messages hold no implicit reference to the helper.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<ModuleLoginThrLoginHelper> wrf;

        public MyHandler(ModuleLoginThrLoginHelper loginHelper) {
            this.wrf = new WeakReference<>(loginHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the helper has been collected, the message is dropped. Codes other than 3, 4 and
            // 5 are ignored as well.
            ModuleLoginThrLoginHelper loginHelper = wrf.get();
            if (loginHelper != null) {
                if (msg.what == 3) {
                    loginHelper.QQLogin();
                } else if (msg.what == 4) {
                    loginHelper.WXLogin();
                } else if (msg.what == 5) {
                    loginHelper.WBLogin();
                }
            }

        }
    }

}
