/*
 * Defines one verify-code screen mode: the menu resource and item it listens on, SMS or voice code
 * requests, submit handling and activity results.
 */
package com.lorvelia.module.login.biz.forget;

import android.content.Intent;

import com.lorvelia.api.network.TDataResult;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

public interface ModuleLoginVerifyCodeState {

    int getMenuResId();

    int getListenerMenuItemId();

    void getVoiceVerifyCode(String phoneNumber, ReqCallback<TDataResult<String>> callback);

    void getVerifyCode(String phoneNumber, ReqCallback<TDataResult<String>> callback);

    void onSubmit();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
