/*
 * Extends the first-login handling with an optional RegisterCallBack, which is told the outcome
 * before the inherited first-login steps run.
 */
package com.lorvelia.module.login.biz.response;

import android.app.Activity;

import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.supreme.sdk.net.Error;

public class FirstRegisterResponse extends FirstLoginResponse {

    /**
     * Null when built with the one-argument constructor; both overrides then behave exactly like
     * FirstLoginResponse.
     */
    RegisterCallBack callback;

    public FirstRegisterResponse(Activity activity) {
        super(activity);
    }

    public FirstRegisterResponse(Activity activity, RegisterCallBack callBack) {
        super(activity);
        this.callback = callBack;
    }


    @Override
    public void onError(Error error) {
        if (callback != null && error != null) {
            callback.onRegisterError(error.getErrorMsg(), error.getErrorCode());
        }
        super.onError(error);
    }

    @Override
    public void onSuccess(TUserLogin result) {

        if (callback != null) {
            // Called even when result is null; in that case the parent then does nothing further.
            callback.onRegisterSuccess(result);
        }
        super.onSuccess(result);
    }
}
