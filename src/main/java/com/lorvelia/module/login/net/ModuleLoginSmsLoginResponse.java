/*
 * Handles the SMS login reply. Code 1 stores the returned uid and token, marks the login as bound
 * and clears the held third-party login data. It then requests user details and leaves the final
 * report to a ModuleLoginUserInfoResponse built around the same callback. Any other code, and any
 * transport error, goes straight to the callback.
 */
package com.lorvelia.module.login.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorvelia.api.entity.newhome.TResponseMsg;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginUserInfoResponse;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

/**
 * 短信登录回调
 *
 */
public class ModuleLoginSmsLoginResponse extends ReqCallback<TResponseMsg> {
    private ModuleLoginLoginCallBack callBack;

    private Context mContext;

    private int fromType;

    public ModuleLoginSmsLoginResponse(Context context, ModuleLoginLoginCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
    }

    public ModuleLoginSmsLoginResponse(Context context, ModuleLoginLoginCallBack callBack, int fromType) {
        this.callBack = callBack;
        this.mContext = context;
        this.fromType = fromType;
    }

    @Override
    public void onSuccess(TResponseMsg responseMsg) {
        if (responseMsg.getCode() == 1) {
            // Session data is saved before the detail request is sent, so the stored token is in
            // place whatever that request returns.
            String uid = responseMsg.getData().getUid();
            String token = responseMsg.getData().getTo8to_token();
            //保存用户信息
            ModuleLoginUserManager.getInstance().setUserToken(uid, token);
            //设置为绑定登陆
            ModuleLoginBindUtil.setIsBind(true);
            //清空第三方登陆信息
            ModuleLoginBindUtil.cleanTemp();
            //拉取用户详情
            new ModuleLoginUserApi().getUserDetail(mContext, uid, token,
                    new ModuleLoginUserInfoResponse(callBack, uid, true));
        } else {
            // A missing msg or empty content falls back to a fixed text, so onLoginErrorMessage
            // always receives a non-empty message.
            String msg = (responseMsg.getMsg() == null || TextUtils.isEmpty(responseMsg.getMsg().getContent()))
                    ? "出现了点问题，请稍后再试！" : responseMsg.getMsg().getContent();
            callBack.onLoginErrorMessage(msg);
        }

    }

    @Override
    public void onError(com.lorvelia.supreme.sdk.net.Error error) {
        // Transport-level failures pass the library Error through unchanged.
        callBack.onLoginError(error);
    }
}
