/*
 * Thin data layer for captcha, one-tap and third-party phone binding requests. Each method passes
 * its arguments and ReqCallback straight to an API call, and results arrive only through that
 * callback. Only getCaptcha creates a ModuleLoginUserApi instance; the rest call static
 * ModuleLoginBaseAPI methods. No state is kept between calls.
 */
package com.lorvelia.module.login.biz;

import android.content.Context;

import com.lorvelia.api.entity.user.TOneLoginData;
import com.lorvelia.module.login.api.ModuleLoginBaseAPI;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

public class ModuleLoginLoginRepository {

    public void getCaptcha(Context context, String phone, ReqCallback<String> callBack) {
        ModuleLoginUserApi moduleLoginUserApi = new ModuleLoginUserApi();
        moduleLoginUserApi.getCaptchaPhoneNum(context, phone, callBack);
    }

    public void jPushLogin(String clientId, ReqCallback<TOneLoginData> callBack) {
        ModuleLoginBaseAPI.jPushLogin(clientId, callBack);
    }

    /**
     * Arguments are passed in the same order the API expects, so any reorder here silently swaps
     * values sent to the server.
     */
    public void easyBingPhoneThr(String user_name, String thr_id, String thr_type, String icon, String gender, String clientId, ReqCallback<TOneLoginData> callBack) {
        ModuleLoginBaseAPI.easyBingPhoneThr(user_name, thr_id, thr_type, icon, gender, clientId, callBack);
    }

    public void easyLogin(String phone, ReqCallback<TOneLoginData> callBack) {
        ModuleLoginBaseAPI.easyLogin(phone, callBack);
    }

    /**
     * This forwards to ModuleLoginBaseAPI.jGBingPhoneT8t, even though the wrapper has a different
     * name.
     */
    public void jGLoginBindT8t(String code, ReqCallback<String> callBack) {
        ModuleLoginBaseAPI.jGBingPhoneT8t(code, callBack);
    }

    public void jGBingPhoneThr(String user_id, String token, String thrId, String clientId, ReqCallback<TOneLoginData> callBack) {
        ModuleLoginBaseAPI.jGBingPhoneThr(user_id, token, thrId, clientId, callBack);
    }

    public void easyLoginBindT8t(String phone, ReqCallback<String> callBack) {
        ModuleLoginBaseAPI.easyBingPhoneT8t(phone,callBack);
    }
}
