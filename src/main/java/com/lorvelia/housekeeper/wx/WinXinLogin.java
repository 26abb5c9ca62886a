package com.lorvelia.housekeeper.wx;

import android.content.Context;
import android.content.Intent;

import com.lorvelia.social.Login.LoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信授权登录（微信 SDK）：发起授权，微信回到 app 时经 onNewIntent 拿到结果。
 * The result holds WeChat's authorization code ("code"); turning it into the user's openid needs
 * the app's WeChat secret, which the sources do not hold.
 */
public class WinXinLogin implements IWXAPIEventHandler {

    private final IWXAPI api;
    private final String scope;
    private LoginCallback callback;

    public WinXinLogin(Context context, String appId, String scope) {
        this.api = WXAPIFactory.createWXAPI(context, appId, true);
        this.api.registerApp(appId);
        this.scope = scope;
    }

    public void login(LoginCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onStart();
        }
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError(BaseResp.ErrCode.ERR_UNSUPPORT, "请安装微信客户端");
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public void onNewIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (callback == null || !(resp instanceof SendAuth.Resp)) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, String> data = new HashMap<>();
            data.put("code", ((SendAuth.Resp) resp).code);
            callback.onSuccess(data);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onError(resp.errCode, resp.errStr);
        }
    }
}
