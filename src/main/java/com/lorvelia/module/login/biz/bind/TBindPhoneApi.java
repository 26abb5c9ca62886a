/*
 * Static helpers for changing the user's bound phone number. Each request body starts from
 * getBindBaseMap, which reads the current user's old phone number at call time, encodes it and
 * adds msgType "0". The two verify-code methods go through
 * VerifyCodeApi.commonSendVerifyCodePhoneNum with the same type argument 5. The three verification
 * methods add a captcha, an encoded password, or an encoded new number with a captcha, and all
 * post through callChangeBind to the same endpoint.
 */
package com.lorvelia.module.login.biz.bind;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机请求接口
 **/

public class TBindPhoneApi {

    private static final String ACTION_BINDMOBILEV_7_12 = "Bindmobilev7_12";

    public static final int ERROR_CODE_CAPTCHA_EXPIRED = 40003;
    public static final int ERROR_CODE_CAPTCHA_FORMAT_INVALID = 40002;
    public static final int ERROR_CODE_PHONE_FORMAT_INVALID = 10207;
    public static final int ERROR_CODE_CHANGE_BIND_FAILED = 10205;
    public static final int ERROR_CODE_NOT_OWNER_ACCOUNT = 10215;
    public static final int ERROR_CODE_SAME_WITH_CURRENT = 40006;
    public static final int ERROR_CODE_PASSWORD_ERROR = 10232;
    public static final int ERROR_CODE_NEVER_BIND = 10201;
    public static final int ERROR_CODE_REGISTERED_BY_OTHER = 10202;


    /**
     * Keys of the request-body maps built below.
     */
    private static final String MOBILE = "mobile";
    private static final String CAPTCHA = "captcha";
    private static final String PASSWORD = "password";
    private static final String MODEL_USER = "user";
    private static final String OLD_PHONE = "oldPhone";
    private static final String MSG_TYPE = "msgType";

    /**
     * 重新获取验证码(旧手机号)
     */
    public static void getCurrentPhoneVerifyCode(Context context, ReqCallback reqCallback) {
        // Unlike getNewPhoneVerifyCode, no extra parameter map is passed here, only the stored old
        // number.
        VerifyCodeApi.commonSendVerifyCodePhoneNum(5, ModuleLoginUserManager.getInstance().getUnNullUser().getOldPhoneNumber(), null, reqCallback);
    }

    /**
     * 回调 验证码认证(旧手机号)
     */
    public static void callCurrentPhoneVerification(Context context, String mobileCaptcha, ReqCallback reqCallback) {
        Map<String, Object> currentPhoneMap = getBindBaseMap();
        currentPhoneMap.put(CAPTCHA, mobileCaptcha);
        // The body sent is the base map plus the captcha, with no mobile key;
        // callNewPhoneVerification uses the same endpoint but also sends the new number.
        callChangeBind(context, currentPhoneMap, reqCallback);
    }

    /**
     * 回调 密码认证
     */
    public static void callCurrentPhonePswVerification(Context context, String pwd, ReqCallback reqCallback) {
        Map<String, Object> currentPhoneMap = getBindBaseMap();
        // The password goes through encodeByPublic, like the phone numbers, before it is put in
        // the map.
        currentPhoneMap.put(PASSWORD, To8toDataCodeUtil.encodeByPublic(pwd));
        callChangeBind(context, currentPhoneMap, reqCallback);
    }

    /**
     * 请求验证码(新手机号)
     */
    public static void getNewPhoneVerifyCode(Context context, String mobile, ReqCallback reqCallback) {
        // Here the base map, with the encoded old number, travels with the request for the new
        // number's code.
        VerifyCodeApi.commonSendVerifyCodePhoneNum(5, mobile, getBindBaseMap(), reqCallback);
    }

    /**
     * 回调 验证码认证(新手机号)
     */
    public static void callNewPhoneVerification(Context context, String newMobile, String mobileCaptcha, ReqCallback reqCallback) {
        Map<String, Object> newMobileParamsMap = getBindBaseMap();
        // The new number is encoded, while the captcha is sent exactly as the user typed it.
        newMobileParamsMap.put(MOBILE, To8toDataCodeUtil.encodeByPublic(newMobile));
        newMobileParamsMap.put(CAPTCHA, mobileCaptcha);
        callChangeBind(context, newMobileParamsMap, reqCallback);
    }

    /**
     * Shared by all three verification calls. The TypeToken<Object> keeps the response untyped,
     * and the callback receives the result. queue() enqueues the request on the engine attached to
     * the context.
     */
    private static void callChangeBind(Context context, Map<String, Object> newMobileParamsMap, ReqCallback reqCallback) {
        TSDKHttpEngine.attach(context)
                .add(new TCommonJavaC2PostRequest("user/phone/edit/byCode", newMobileParamsMap, new TypeToken<Object>() {
                }.getType()) {

                    @Override
                    public PostMediaType getPostMediaType() {
                        // Overridden so the parameter map is posted as a JSON body.
                        return PostMediaType.JSON;
                    }
                }, reqCallback)
                .queue();
    }

    /**
     * 基础参数map
     */
    private static Map<String, Object> getBindBaseMap() {
        // A new map is built on every call, so keys that one caller adds never leak into another
        // request.
        Map<String, Object> mobileParamsMap = new HashMap<>();
        mobileParamsMap.put(OLD_PHONE, To8toDataCodeUtil.encodeByPublic(ModuleLoginUserManager.getInstance().getUnNullUser().getOldPhoneNumber()));
        mobileParamsMap.put(MSG_TYPE, "0");
        return mobileParamsMap;
    }
}
