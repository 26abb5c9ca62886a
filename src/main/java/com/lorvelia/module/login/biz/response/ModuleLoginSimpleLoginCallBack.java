/*
 * A LoginCallback that only shows the error message as a toast; cancel, start and success do
 * nothing, so callers override just what they need.
 */
package com.lorvelia.module.login.biz.response;

import com.lorvelia.social.Login.LoginCallback;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

import java.util.Map;

/**
 * 简单的类实现针对CallBack只需要onError
 */

public class ModuleLoginSimpleLoginCallBack implements LoginCallback {

    @Override
    public void onError(int requestCode, String msg) {
        TSDKToastUtils.show(msg);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Map<String, String> mapData) {

    }
}
