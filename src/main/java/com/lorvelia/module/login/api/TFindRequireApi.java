/*
 * Requests for recovering a user's lost requirements by phone. getFindSmsCode and getFindRequire
 * both call GetMissItems in module item with reqtype "6", and their step value, "1" or "2", marks
 * the stage. The step-1 call sends an image code; the step-2 call sends the SMS code and returns a
 * TNewFindProject. getFindRequireVerifyCode asks for a code through getbackv3_2. Each request is
 * attached to the caller's context and delivers a TDataResult to the callback.
 */
package com.lorvelia.module.login.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.api.entity.project.TNewFindProject;
import com.lorvelia.api.network.TDataResult;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpPostDataResultRequest;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

import java.util.HashMap;

import org.json.JSONException;

public class TFindRequireApi {
    /**
     * 发送验证码
     *
     * @param context
     * @param imgCaptcha
     * @param mobile     手机号
     * @param msgType
     * @param mCallback
     */
    public void getFindRequireVerifyCode(Context context, String imgCaptcha, String mobile, String msgType, ReqCallback<TDataResult<String>> mCallback) {

        HashMap<String, Object> map = new HashMap<>();
        // The image captcha goes under the lowercase key imgcaptcha and is left out when empty.
        if (!TextUtils.isEmpty(imgCaptcha)) {
            map.put("imgcaptcha", imgCaptcha);
        }

        map.put("mobile", mobile);
        map.put("msgType", msgType);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest("getbackv3_2", "item", map, new TypeToken<TDataResult<String>>() {
        }.getType()), mCallback).queue();
    }

    /**
     * 通过短信验证码找回需求
     *
     * @param context
     * @param authPhone
     * @param msgCode
     * @param msgType
     * @param mCallback
     */
    public void getFindRequire(Context context, String authPhone, String msgCode, String msgType, ReqCallback<TDataResult<TNewFindProject>> mCallback) {
        HashMap map = new HashMap();
        map.put("authPhone", authPhone);
        map.put("msgCode", msgCode);
        map.put("msgType", msgType);
        map.put("step", "2");
        map.put("reqtype", "6");

        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest("GetMissItems", "item", map, new TypeToken<TDataResult<TNewFindProject>>() {
        }.getType()) {
            // 服务端空数据返回 [""]，替换为空对象以便解析
            @Override
            public String depackParams(String data) throws JSONException {
                // Turns an empty-array data field into an object so it can parse as
                // TNewFindProject, e.g. {"status":0,"data":[""]} becomes {"status":0,"data":{}};
                // only this exact substring, preceded by a comma with no spaces, is rewritten.
                return data.replace(",\"data\":[\"\"]", ",\"data\":{}");
            }
        }, mCallback).queue();
    }

    /**
     * 通过手机号图形验证码获取短信验证码
     *
     * @param context
     * @param imgCode
     * @param authPhone
     * @param msgType
     * @param mCallback
     */
    public void getFindSmsCode(Context context, String imgCode, String authPhone, String msgType, ReqCallback<TDataResult<TNewFindProject>> mCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("authPhone", authPhone);
        // imgCode is sent even when empty, unlike imgcaptcha in getFindRequireVerifyCode.
        map.put("imgCode", imgCode);
        map.put("msgType", msgType);
        map.put("step", "1");
        map.put("reqtype", "6");

        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest("GetMissItems", "item", map, new TypeToken<TDataResult<TNewFindProject>>() {
        }.getType()), mCallback).queue();
    }
}
