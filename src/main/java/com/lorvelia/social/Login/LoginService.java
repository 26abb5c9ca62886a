/*
 * Runs a third-party login for a platform id. The supportPlatform methods store each platform's
 * parameters as a string array under its id. login looks that array up and dispatches the WeChat
 * id to WinXinLogin, the Sina id to the Weibo SDK, and any other stored id to the QQ SDK. login
 * also keeps the activity and the SDK object in progress, which onActivityResult needs to pass
 * Weibo's or QQ's activity result back; PlatformListener turns either SDK's answer into
 * LoginCallback calls.
 */
package com.lorvelia.social.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorvelia.housekeeper.wx.WinXinLogin;
import com.lorvelia.social.TSConstans;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方登录入口：先 supportPlatformXX 登记平台参数，再 login(平台, ...)。
 * 微信走微信 SDK，微博走微博 SDK，QQ 走 QQ SDK；微博、QQ 的结果经 onActivityResult 回来。
 */
public class LoginService {

    /**
     * The array's layout depends on the method that stored it: QQ {appId, appKey}, Sina {appKey,
     * appSecret, redirectUrl, scope}, WeChat {appId, scope}. Storing an id again replaces its
     * array.
     */
    private final Map<Integer, String[]> platforms = new HashMap<>();
    /**
     * Typed Object because it holds a WinXinLogin, IWBAPI or Tencent from the latest login;
     * onActivityResult branches on its runtime type.
     */
    private Object loginInterface;
    /**
     * Kept so QQ's activity result reaches the listener its login started with.
     */
    private IUiListener qqListener;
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
        // An id that no supportPlatform method stored fails at once with code -1, before onStart.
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
            loginInterface = api;
            if (callback != null) {
                callback.onStart();
            }
            PlatformListener listener = new PlatformListener(callback);
            try {
                // When authorize throws, the code below registers the app and retries authorize
                // from onInitSuccess; onStart has already run once and is not repeated.
                api.authorize(activity, listener);
                return;
            } catch (RuntimeException notRegistered) {
                // the SDK refuses to authorize until registered; registration is once per process
                // (here or by WeiboShare) and a later one is never answered
            }
            // registration is done on the SDK's own thread
            Handler main = new Handler(Looper.getMainLooper());
            // From the Sina array, args[0] is the app key, args[2] the redirect URL and args[3]
            // the scope; args[1], the secret, is not passed.
            api.registerApp(activity, new AuthInfo(activity, args[0], args[2], args[3]), new SdkListener() {
                @Override
                public void onInitSuccess() {
                    // Both outcomes are posted to the main looper, so the retry and the error
                    // reach the app on the main thread.
                    main.post(() -> api.authorize(activity, listener));
                }

                @Override
                public void onInitFailure(Exception e) {
                    main.post(() -> {
                        if (callback != null) {
                            callback.onError(TSConstans.ErrorCode_WeiBoException, String.valueOf(e.getMessage()));
                        }
                    });
                }
            });
        } else {
            // Any stored id other than WeChat and Sina lands here, so its args[0] is read as a QQ
            // app id.
            Tencent tencent = Tencent.createInstance(args[0], activity.getApplicationContext());
            loginInterface = tencent;
            qqListener = new PlatformListener(callback);
            if (callback != null) {
                callback.onStart();
            }
            tencent.login(activity, "all", qqListener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check on data holds for Weibo only; QQ is handed the result even when data is
        // null.
        if (loginInterface instanceof IWBAPI && data != null) {
            // Weibo's answer comes back to the activity that started the authorization
            ((IWBAPI) loginInterface).authorizeCallback(activity, requestCode, resultCode, data);
        } else if (loginInterface instanceof Tencent) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /** The Weibo or QQ SDK's answer, handed on to the LoginCallback. */
    private static class PlatformListener implements WbAuthListener, IUiListener {
        private final LoginCallback callback;

        PlatformListener(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Oauth2AccessToken token) {
            // Weibo: the uid becomes the open id and the screen name becomes the nick; there is no
            // avatar, so the head URL is null.
            success(token.getUid(), token.getScreenName(), null);
        }

        @Override
        public void onComplete(Object response) {
            // QQ: optString yields an empty string for a missing key, so absent fields arrive as
            // "" rather than null.
            JSONObject json = (JSONObject) response;
            success(json.optString("openid"), json.optString("nickname"), json.optString("figureurl_qq"));
        }

        @Override
        public void onError(UiError error) {
            if (callback != null) {
                callback.onError(error.errorCode, error.errorMessage);
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {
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

        private void success(String openId, String nick, String headUrl) {
            if (callback == null) {
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put(TSConstans.INF_OPENID, openId);
            data.put(TSConstans.INF_NICK, nick);
            data.put(TSConstans.INF_HEAD_URL, headUrl);
            callback.onSuccess(data);
        }
    }
}
