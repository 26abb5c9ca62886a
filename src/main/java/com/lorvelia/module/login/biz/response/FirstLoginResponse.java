/*
 * Handles the token returned by a first login. On a non-null result it stores the uid and token,
 * marks the account as bound, clears the temporary bind data and resets the privacy-policy
 * checkbox. It then requests the user's details and passes the same weak activity reference to
 * FirstLoginUserInfoResponse, which closes the screen. Errors are ignored here.
 */
package com.lorvelia.module.login.biz.response;

import android.app.Activity;

import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

import java.lang.ref.WeakReference;

/**
 * 首次登录回调
 */

public class FirstLoginResponse extends ReqCallback<TUserLogin> {

    /**
     * Held weakly so a pending request does not keep a closed activity alive; get() may return
     * null by the time a response arrives.
     */
    WeakReference<Activity> weakReference;

    public FirstLoginResponse(Activity activity) {
        weakReference = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess(TUserLogin result) {

        if (result != null) {
            String uid = result.getUid();
            String token = result.getToken();
            ModuleLoginUserManager.getInstance().setUserToken(uid, token);
            ModuleLoginBindUtil.setIsBind(true);
            ModuleLoginBindUtil.cleanTemp();
            ModuleLoginLoginTool.resetPrivacyPolicyCheckBox(true);
            ModuleLoginUserApi userApi = new ModuleLoginUserApi();
            userApi.getUserDetail(weakReference.get(), uid, token, new FirstLoginUserInfoResponse(weakReference));

        }
    }

    @Override
    public void onError(Error error) {

    }
}
