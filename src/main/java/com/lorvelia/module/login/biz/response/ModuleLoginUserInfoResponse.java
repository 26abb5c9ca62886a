/*
 * Receives the user details requested after login and stores them according to the bind flag from
 * ModuleLoginLoginResponse. A bound account becomes the current user and resets the privacy-policy
 * checkbox, while an unbound one is kept as a temporary user. In both cases the bind flag is set
 * again and the login callback receives the user.
 */
package com.lorvelia.module.login.biz.response;

import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

/**
 * 用户详情请求回调
 */

public class ModuleLoginUserInfoResponse extends ReqCallback<TUser> {

    private static final int REQUEST_COUNT = 2;

    private ModuleLoginLoginCallBack callBack;
    private int requestCount = 0;
    private String uid;
    private boolean isBandPhone;

    /**
     * Leaves isBandPhone false, so a success here always stores the user as temporary.
     */
    public ModuleLoginUserInfoResponse(ModuleLoginLoginCallBack callback, String uid){
        this.callBack = callback;
        this.uid = uid;
    }

    public ModuleLoginUserInfoResponse(ModuleLoginLoginCallBack callback, String uid, boolean isBandPhone){
        this.callBack =callback;
        this.uid =uid;
        this.isBandPhone = isBandPhone;
    }

    @Override
    public void onSuccess(TUser result) {


        if(isBandPhone){
            ModuleLoginLoginTool.resetPrivacyPolicyCheckBox(true);
            ModuleLoginUserManager.getInstance().invalidateUser(result);
        }else {

            ModuleLoginUserManager.getInstance().addTempUser(result);
        }

        ModuleLoginBindUtil.setIsBind(isBandPhone);
        callBack.onLoginSuccess(result);
    }

    @Override
    public void onError(Error error) {
            callBack.onLoginError(error);
    }
}
