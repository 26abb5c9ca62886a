/*
 * Carries one WeChat sign-in from request to profile. login stores the callback and sends the auth
 * request. The activity that receives WeChat's reply must pass the intent to onNewIntent, which
 * leads to onResp. On success onResp chains two get calls: each hands its JSON to the next step
 * through Answer, and onUserInfo finally reports the mapped profile. Every step reports through
 * the one callback field, so a newer login redirects any reply still in flight.
 */
package com.lorvelia.housekeeper.wx;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpGetRequest;
import com.lorvelia.social.Login.LoginCallback;
import com.lorvelia.social.TSConstans;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信授权登录（微信 SDK）：发起授权，微信回到 app 时经 onNewIntent 拿到授权码（code），
 * 再经微信的 sns/oauth2/access_token 换成 openid/unionid，sns/userinfo 取昵称、头像。
 */
public class WinXinLogin implements IWXAPIEventHandler {

    private static final String WX_API = "https://api.weixin.qq.com/sns/";

    private final IWXAPI api;
    private final String appId;
    private final String scope;
    private LoginCallback callback;

    public WinXinLogin(Context context, String appId, String scope) {
        this.api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id with WeChat before any request is sent.
        this.api.registerApp(appId);
        this.appId = appId;
        this.scope = scope;
    }

    public void login(LoginCallback callback) {
        // Stored before the install check so onResp can report to it later; a null callback is
        // allowed here.
        this.callback = callback;
        if (callback != null) {
            callback.onStart();
        }
        // Without the WeChat app nothing is sent and the error is reported at once.
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError(BaseResp.ErrCode.ERR_UNSUPPORT, "请安装微信客户端");
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        // state is the current time in milliseconds as text; onResp does not check it.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public void onNewIntent(Intent intent) {
        // handleIntent parses WeChat's reply and calls onReq or onResp on this object.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Replies other than auth replies are ignored, and so is every reply when login had no
        // callback.
        if (callback == null || !(resp instanceof SendAuth.Resp)) {
            return;
        }
        // On success the code is exchanged for a token, then the token and openid for the profile;
        // a failure at either step ends the chain in callback.onError.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, Object> params = new HashMap<>();
            params.put("appid", appId);
            params.put("secret", TSConstans.WX_SECRET);
            params.put("code", ((SendAuth.Resp) resp).code);
            params.put("grant_type", "authorization_code");
            get("oauth2/access_token", params, token -> {
                Map<String, Object> user = new HashMap<>();
                user.put("access_token", token.get("access_token"));
                user.put("openid", token.get("openid"));
                get("userinfo", user, this::onUserInfo);
            });
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // A user cancel gets its own callback; any other code goes to onError with WeChat's
            // errStr.
            callback.onCancel();
        } else {
            callback.onError(resp.errCode, resp.errStr);
        }
    }

    private void onUserInfo(Map<String, Object> info) {
        Map<String, String> data = new HashMap<>();
        // String.valueOf turns a missing field into the text "null", so a profile without unionid
        // reports "null" rather than null.
        data.put(TSConstans.INF_OPENID, String.valueOf(info.get("openid")));
        data.put(TSConstans.INF_UNIONID, String.valueOf(info.get("unionid")));
        data.put(TSConstans.INF_NICK, String.valueOf(info.get("nickname")));
        data.put(TSConstans.INF_HEAD_URL, String.valueOf(info.get("headimgurl")));
        callback.onSuccess(data);
    }

    private interface Answer {
        void on(Map<String, Object> json);
    }

    /** A WeChat API call; WeChat refuses with errcode/errmsg in its answer. */
    private void get(String path, Map<String, Object> params, Answer answer) {
        // The base URL plus path gives, for example, the sns/userinfo endpoint; params are its
        // query.
        ModuleLoginCommonPhpGetRequest<Map<String, Object>> request = new ModuleLoginCommonPhpGetRequest<Map<String, Object>>(
                WX_API + path, params, new TypeToken<Map<String, Object>>() {
        }.getType()) {
            // The request's public parameters are an empty map here.
            @Override
            public Map<String, String> getPublicParams() {
                return new HashMap<>();
            }
        };
        TSDKHttpEngine.with().add(request, new ReqCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> json) {
                // WeChat reports failures in the body with an errcode field. Such a body, or a
                // null one, becomes ERR_AUTH_DENIED with errmsg as the message, and the next step
                // is not called.
                if (json == null || json.get("errcode") != null) {
                    callback.onError(BaseResp.ErrCode.ERR_AUTH_DENIED, json == null ? "微信授权失败" : String.valueOf(json.get("errmsg")));
                } else {
                    answer.on(json);
                }
            }

            @Override
            public void onError(Error error) {
                // Transport failures pass on the HTTP engine's own code and message.
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        }).queue();
    }
}
