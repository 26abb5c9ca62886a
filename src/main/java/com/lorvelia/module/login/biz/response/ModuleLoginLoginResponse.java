/*
 * Finishes a login once a token has been issued. It picks the user id and decides whether the
 * account counts as phone-bound. It then stores the credentials either as the current user's token
 * or as temporary bind data. Finally it requests the user's details and hands the outcome to
 * ModuleLoginUserInfoResponse.
 */
package com.lorvelia.module.login.biz.response;

import android.content.Context;
import android.text.TextUtils;

import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

/**
 * 登录回调
 */

public class ModuleLoginLoginResponse extends ReqCallback<TUserLogin> {

    //未绑定
    public static final int FROM_TYPE_UNBIND = 0x11;

    private ModuleLoginLoginCallBack callBack;
    private Context mContext;
    private int fromType;

    public ModuleLoginLoginResponse(Context context, ModuleLoginLoginCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
    }

    public ModuleLoginLoginResponse(Context context, ModuleLoginLoginCallBack callBack, int fromType) {
        this.callBack = callBack;
        this.fromType = fromType;
        this.mContext = context;
    }



    @Override
    public void onSuccess(TUserLogin result) {

        if (result == null) {
            return;
        }
        String token = result.getToken();
        String uid = result.getUserId();
        uid = TextUtils.isEmpty(uid)?result.getUid():uid;
        boolean isBindPhone;
        // Only a fromType of -1 forces the bound case. The two-argument constructor leaves
        // fromType at 0 and FROM_TYPE_UNBIND is 0x11, so both take the flag from the result.
        if(fromType != -1){
            isBindPhone =result.isBindPhone();

        }else {
            isBindPhone = true;
        }

        ModuleLoginBindUtil.setIsBind(isBindPhone);
        if (isBindPhone) {
            ModuleLoginUserManager.getInstance().setUserToken(uid, token);
        } else {
            // An unbound account's credentials go only to the temporary fields and are not saved
            // as the current user's token.
            ModuleLoginBindUtil.tempUid =  uid;
            ModuleLoginBindUtil.tempToken = token;
        }

        ModuleLoginUserApi moduleLoginUserApi = new ModuleLoginUserApi();
        moduleLoginUserApi.getUserDetail(mContext, uid, token, new ModuleLoginUserInfoResponse(callBack, uid, isBindPhone));
    }

    @Override
    public void onError(Error error) {
        callBack.onLoginError(error);
        //登陆失败时清除首次注册标记
        TSDKSPUtils.getInstance().put("isFirstRegister", false);
    }
}
