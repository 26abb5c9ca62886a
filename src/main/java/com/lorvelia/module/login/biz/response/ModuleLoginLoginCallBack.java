/*
 * Receives the final outcome of a login: its start, the loaded user, a request error, or a plain
 * error message.
 */
package com.lorvelia.module.login.biz.response;

import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.supreme.sdk.net.Error;

/**
 * 登陆回调接口
 */

public interface ModuleLoginLoginCallBack {

    void onLoginSuccess(TUser user);

    void onLoginError(Error error);

    void onStart();

    void onLoginErrorMessage(String message);
}
