/*
 * Runs a WeChat login through LoginService and routes the outcome into the app's user API. login
 * sets up the platform and starts the third-party login. On success it posts the returned openid,
 * nickname and unionid to a check-login call, whose response reports back through the
 * loginCallBack given at construction. The bind, register and first-register methods each send
 * tokens to a separate API endpoint, and each answers through that same callback and the stored
 * activity. WeiXinObserver is a process-wide list of listeners that each receive a parameter map
 * when notification is called.
 */
package com.lorvelia.module.login.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvelia.housekeeper.wx.WinXinLogin;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.response.ModuleLoginCheckLoginResponse;
import com.lorvelia.module.login.biz.response.ModuleLoginFirstLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginResponse;
import com.lorvelia.module.login.biz.response.ModuleLoginSimpleLoginCallBack;
import com.lorvelia.social.Login.LoginService;
import com.lorvelia.social.TSConstans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModuleLoginWeiXinMode implements ModuleLoginLoginMode {

    private ModuleLoginLoginCallBack loginCallBack;
    private Activity activity;

    private WinXinLogin winXinLogin;

    public static class WeiXinObserver {

        /**
         * One shared instance, created eagerly when the class loads; its listener list is a plain
         * ArrayList with no locking around any of the methods below.
         */
        private static WeiXinObserver weiXinObserver = new WeiXinObserver();

        private List<WeiXinCallBack> weiXinCallBacks = new ArrayList<>();

        private WeiXinObserver() {

        }

        public static WeiXinObserver getInstance() {
            return weiXinObserver;
        }

        /**
         * Duplicates are kept, so a callback added twice is called twice per notification, and one
         * unregister call removes only one of the copies.
         */
        public void registerCallBack(WeiXinCallBack weiXinCallBack) {
            weiXinCallBacks.add(weiXinCallBack);
        }


        public void unregisterCallBack(WeiXinCallBack weiXinCallBack) {
            weiXinCallBacks.remove(weiXinCallBack);
        }

        /**
         * Calls listeners in registration order; a listener that registers or unregisters during
         * this loop makes the for-each iterator throw ConcurrentModificationException.
         */
        public void notification(Map<String, String> params) {
            for (WeiXinCallBack weiXinCallBack : weiXinCallBacks) {
                weiXinCallBack.onCallBack(params);
            }
        }
    }

    public interface WeiXinCallBack {
        void onCallBack(Map<String, String> params);
    }

    ModuleLoginWeiXinMode(ModuleLoginLoginCallBack loginCallBack, Activity activity) {
        this.loginCallBack = loginCallBack;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(final Context context, final ModuleLoginFirstLoginCallBack callBack) {
        // Each call builds a fresh LoginService and registers the WeChat platform on it before
        // logging in, because login then names that same platform.
        LoginService loginService = new LoginService();
        loginService.supportPlatformWX(TSConstans.Platform_WX_T8T, TSConstans.WX_APPID, TSConstans.WX_SCOPE);

        loginService.login(TSConstans.Platform_WX_T8T, activity, new ModuleLoginSimpleLoginCallBack() {
            @Override
            public void onError(int requestCode, String msg) {
                super.onError(requestCode, msg);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            // onStart is signalled before the request is sent; any key missing from the returned
            // map becomes a null argument.
            @Override
            public void onSuccess(final Map<String, String> data) {
                loginCallBack.onStart();
                ModuleLoginUserApi userApi = new ModuleLoginUserApi();
                userApi.weixinCheckLogin(context, data.get(TSConstans.INF_OPENID)
                        , data.get(TSConstans.INF_NICK)
                        , data.get(TSConstans.INF_UNIONID),
                        new ModuleLoginCheckLoginResponse(context, loginCallBack, callBack, 1, data));
            }
        });

        // Read after login has started so that onNewIntent has something to forward to; the cast
        // throws ClassCastException if the service returns another type.
        winXinLogin = (WinXinLogin) loginService.getLoginInterface();
    }

    /**
     * Does nothing until login has run and set winXinLogin.
     */
    public void onNewIntent(Intent intent) {
        if (winXinLogin != null) {
            winXinLogin.onNewIntent(intent);
        }
    }

    @Override
    public void bindLogin(String accessToken, String openId, String accessTokenKey, String phone) {
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // accessTokenKey goes ahead of accessToken here, a different argument order from
        // registerLogin and firstRegisterLogin.
        userApi.weixinBindAccountLogin(activity, accessTokenKey, accessToken, openId, phone, new ModuleLoginLoginResponse(activity, loginCallBack));
    }

    @Override
    public void registerLogin(String accessToken, String openId, String accessTokenKey) {
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        userApi.weixinLogin(activity, accessToken, openId, accessTokenKey, new ModuleLoginLoginResponse(activity, loginCallBack));
    }

    @Override
    public void firstRegisterLogin(String accessToken, String openId, String accessTokenKey, String phone) {
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // Sends an empty string as the sixth argument.
        userApi.firstLoginWeixin(activity, accessToken, openId, accessTokenKey,
                phone, "", new ModuleLoginLoginResponse(activity, loginCallBack));
    }
}
