package com.lorvelia.social.Login;

import android.app.Activity;
import android.content.Intent;

import com.lorvelia.housekeeper.wx.WinXinLogin;
import com.lorvelia.social.TSConstans;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录入口：先 supportPlatformXX 登记平台参数，再 login(平台, ...)。
 * 微信走微信 SDK，微博走微博 SDK；QQ 的 SDK 不在本工程中，QQ 登录报错。
 */
public class LoginService {

    private final Map<Integer, String[]> platforms = new HashMap<>();
    private Object loginInterface;
    private Activity activity;

    public void supportPlatformQQ(int platform, String appId, String appKey) {
        platforms.put(platform, new String[]{appId, appKey});
    }

    public void supportPlatformSINA(int platform, String appKey, String appSecret, String redirectUrl, String scope) {
        platforms.put(platform, new String[]{appKey, appSecret, redirectUrl, scope});
    }

    public void supportPlatformWX(int platform, String appId, String scope) {
        platforms.put(platform, new String[]{appId, scope});
    }

    /**
     * The platform login in progress (WinXinLogin for WeChat), which receives the platform's
     * answer.
     */
    public Object getLoginInterface() {
        return loginInterface;
    }

    public void login(int platform, Activity activity, LoginCallback callback) {
        this.activity = activity;
        String[] args = platforms.get(platform);
        if (args == null) {
            if (callback != null) {
                callback.onError(-1, "未登记的平台");
            }
            return;
        }
        if (platform == TSConstans.Platform_WX_T8T) {
            WinXinLogin winXinLogin = new WinXinLogin(activity, args[0], args[1]);
            loginInterface = winXinLogin;
            winXinLogin.login(callback);
        } else if (platform == TSConstans.Platform_SINA) {
            IWBAPI api = WBAPIFactory.createWBAPI(activity);
            api.registerApp(activity, new AuthInfo(activity, args[0], args[2], args[3]));
            loginInterface = api;
            if (callback != null) {
                callback.onStart();
            }
            api.authorize(activity, new SinaListener(callback));
        } else if (callback != null) {
            callback.onError(-1, "QQ 登录不可用");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginInterface instanceof IWBAPI && data != null) {
            // Weibo's answer comes back to the activity that started the authorization
            ((IWBAPI) loginInterface).authorizeCallback(activity, requestCode, resultCode, data);
        }
    }

    private static class SinaListener implements WbAuthListener {
        private final LoginCallback callback;

        SinaListener(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Oauth2AccessToken token) {
            if (callback == null) {
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put(TSConstans.INF_OPENID, token.getUid());
            data.put(TSConstans.INF_NICK, token.getScreenName());
            callback.onSuccess(data);
        }

        @Override
        public void onError(UiError error) {
            if (callback != null) {
                callback.onError(error.errorCode, error.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
