/*
 * Sends SMS verification-code requests to the user/verify/code/send and user/login/sendMsg/ByCode
 * endpoints, keeping static state so an image-captcha page can re-send. A normal send fills in the
 * source, the phone or phoneId, a hashed access key and a timestamp, then records the parameters
 * and callback in static fields; verifyPhoneMap remembers which phone each access key came from.
 * When the server answers 90606 or 90609, VerifyCodeReqCallback routes to the image check page. An
 * image-verify send recovers the phone behind the old access key and regenerates key and
 * timestamp; on success it notifies the new and stored callbacks, then clears the stored state.
 * The static fields are shared, so only the latest send is remembered.
 */
package com.lorvelia.housekeeper.base.api.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.net.core.GroupManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeApi {
    /**
     * Sent as the platform field on every non-image send.
     */
    public static final String PLATFORM_ENCRYPTION = "1";
    public static final String TAG = "VerifyCodeApi> ";
    /**
     * Maps the source type, as a decimal string, to the value sent as sourceStr. For example,
     * TYPE_LOGIN_REGISTER 2 gives "login" and TYPE_SENSITIVE_LOGIN 10 gives "sensitiveLogin";
     * types with no entry, such as 3, 4 or 9, put a null sourceStr.
     */
    public static final Map<String, String> oldSourceMap = new HashMap<>();


    static {
        oldSourceMap.put("1", "onlineStoreReservation");
        oldSourceMap.put("2", "login");
        oldSourceMap.put("5", "modifyPhoneNumber");
        oldSourceMap.put("6", "modifyPassword");
        oldSourceMap.put("7", "cancelMsg");
        oldSourceMap.put("8", "bindPhoneNumber");
        oldSourceMap.put("10", "sensitiveLogin");
        oldSourceMap.put("11", "pcRegister");
        oldSourceMap.put("12", "pcModifyPhone");
        oldSourceMap.put("13", "pcModifyPassword");
        oldSourceMap.put("14", "pcForgetPassword");
        oldSourceMap.put("15", "common");
        oldSourceMap.put("16", "landingPage");
        oldSourceMap.put("17", "calculateQuotation");
        oldSourceMap.put("18", "sharerBasicInformation");
        oldSourceMap.put("19", "ecologicalBackgroundSignElectronicAgreement");
        oldSourceMap.put("20", "financePaymentPasswordSms");
        oldSourceMap.put("21", "financeContractWithExpressPayment");
        oldSourceMap.put("22", "tenderSms");
        oldSourceMap.put("23", "agreeToPay");
        oldSourceMap.put("24", "retrieveItem");
        oldSourceMap.put("25", "signSignature");
        oldSourceMap.put("26", "oaChangeDevice");
        oldSourceMap.put("27", "oaRetrievePassword");

    }

    //记录下验证码的发送的类型
    public static int verifyCodeSourceType;
    //记录验证码的请求参数
    public static Map<String, Object> verifyCodeParamsMap = new HashMap<>();
    //记录验证码接口的回调
    public static ReqCallback verifyCodeCallback;

    /**
     * Maps each access key produced by encryptPhone back to its plain phone or phoneId, so an
     * image-verify re-send can recompute the key with a fresh timestamp. Entries are added on
     * every send and not removed here.
     */
    public static final Map<String, String> verifyPhoneMap = new HashMap<>();

    /**
     * 验证码发送Api
     *
     * @param phone    使用当前手机号发送验证码
     * @param paramMap 请求参数
     *
     * @param callback 请求回调
     */
    public static void commonSendVerifyCodePhoneNum(int sourceType, String phone, Map<String, Object> paramMap, ReqCallback<String> callback) {
        // Passes an empty phoneId so the phone-number branch decides how the number is sent.
        commonSendVerifyCode(null, false, sourceType, phone, "", paramMap, callback);
    }

    /**
     * 验证码发送接口
     */
    public static void commonSendVerifyCodePhoneId(int sourceType, String phoneId, Map<String, Object> paramMap, ReqCallback<String> callback) {
        // Passes an empty phone so the non-empty phoneId takes priority in the branch below.
        commonSendVerifyCode(null, false, sourceType, "", phoneId, paramMap, callback);
    }

    /**
     * 验证码发送接口
     */
    @Deprecated
    public static void commonSendVerifyCode(Context context, boolean isImgVerify, int sourceType, String phone, Map<String, Object> paramMap, ReqCallback<String> callback) {
        // Drops the given context and fills in an empty phoneId, so the request is queued on the
        // context-free group.
        commonSendVerifyCode(null, isImgVerify, sourceType, phone, "", paramMap, callback);
    }

    /**
     * @param phone       手机号
     */
    @Deprecated
    public static void commonSendVerifyCode(Context context, boolean isImgVerify, int verifyCodeSourceType, String phone, String phoneId, Map<String, Object> paramMap, ReqCallback<String> verifyCodeCallback) {

        // A null map is replaced so the later puts work; a map passed in is changed in place and
        // keeps the added fields after the call.
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        if (!isImgVerify) {
            paramMap.put("sourceStr", oldSourceMap.get(String.valueOf(verifyCodeSourceType)));

            String timestamp = String.valueOf(System.currentTimeMillis());

            // Priority goes to an explicit phoneId, then the logged-in user's phoneId when the
            // phone is empty or equals the user's own number, otherwise the given phone. For
            // example, phone "" and phoneId "" send the current user's phoneId.
            if (!TextUtils.isEmpty(phoneId)) {
                paramMap.put("phoneId", phoneId);
                paramMap.put("accessKey", encryptPhone(phoneId, timestamp));
            } else if (TextUtils.isEmpty(phone)|| TextUtils.equals(phone, ModuleLoginUserManager.getInstance().getUnNullUser().getPhoneNumber())) {
                String phoneIdUser = ModuleLoginUserManager.getInstance().getUnNullUser().getPhoneId();
                paramMap.put("phoneId", phoneIdUser);
                paramMap.put("accessKey", encryptPhone(phoneIdUser, timestamp));
            } else {
                //敏感信息加密处理
                if (verifyCodeSourceType != TYPE.TYPE_SENSITIVE_LOGIN) {
                    // The plain number is replaced by its public-key encoding, except for
                    // sensitive-login sends, which carry no phone field. The access key is still
                    // hashed from the plain number.
                    paramMap.put("phone", To8toDataCodeUtil.encodeByPublic(phone));
                }
                paramMap.put("accessKey", encryptPhone(phone, timestamp));
            }

            paramMap.put("platform", PLATFORM_ENCRYPTION);
            paramMap.put("timestamp", timestamp);
            paramMap.put("accessKeyVersion", "1.0");

            // Qualified by the class name because the parameter of the same name hides the static
            // field.
            VerifyCodeApi.verifyCodeSourceType = verifyCodeSourceType;

            if (verifyCodeParamsMap == null) {
                verifyCodeParamsMap = new HashMap<>();
            }
            // Cleared and refilled rather than replaced, so any holder of this public shared map
            // sees the latest send's parameters. The entries are copied, so later puts on paramMap
            // don't reach it.
            verifyCodeParamsMap.clear();
            verifyCodeParamsMap.putAll(paramMap);

            // Stored so VerifyCodeReqCallback.onSuccess can also notify this callback after an
            // image-verify re-send.
            VerifyCodeApi.verifyCodeCallback = verifyCodeCallback;
        } else {
            //根据旧accessKey找回手机号，重新生成accessKey
            Object accessKey = paramMap.get("accessKey");
            // Only an access key produced earlier by encryptPhone is found. An unknown key or an
            // empty phone leaves the key and timestamp as the caller sent them, and no static
            // state is recorded on this path.
            if (accessKey != null) {
                String userPhone = verifyPhoneMap.get((String) accessKey);
                if(!TextUtils.isEmpty(userPhone)){
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    paramMap.put("accessKey", encryptPhone(userPhone, timestamp));
                    paramMap.put("timestamp", timestamp);
                }
            }
        }

        Type type = new TypeToken<String>() {
        }.getType();

        GroupManager contextFreeGroup = TSDKHttpEngine.with();
        // With a context the request joins that context's group, otherwise the context-free group;
        // both wrappers above pass null.
        GroupManager groupManager = context != null ? TSDKHttpEngine.with(context) : contextFreeGroup;

        groupManager.add(
                new TCommonJavaC2PostRequest("user/verify/code/send", paramMap, type) {
                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }

                    @Override
                    public String depackParams(String json) throws JSONException {
                        JSONObject jsonObjectAll = new JSONObject(json);
                        JSONObject result = jsonObjectAll.optJSONObject("result");
                        // An object result is returned as JSON text, so {"result":{"a":1}} gives
                        // {"a":1}, and a non-object result such as {"result":"ok"} gives "ok". A
                        // missing or null result gives the fixed success text when the back type
                        // is String; otherwise the whole body is returned.
                        if (result != null && !jsonObjectAll.isNull("result")) {
                            json = result.toString();
                        }
                        if (result == null && !jsonObjectAll.isNull("result")) {
                            return jsonObjectAll.optString("result");
                        }

                        if (result == null && jsonObjectAll.isNull("result") && getBackType() == String.class) {
                            return "验证码发送成功！";
                        }
                        return json;
                    }
                },
                new VerifyCodeReqCallback(verifyCodeCallback, isImgVerify)).queue();
    }

    /**
     * Shorthand for the login endpoint with a phone number only, no image verification and no
     * context.
     */
    public static void commonSendVerifyCodeForLoginPhoneNum(String phone, Map<String, Object> paramMap, ReqCallback<String> callback) {
        commonSendVerifyCodeForLoginPhoneNum(null, false, phone, paramMap, callback);
    }

    public static void commonSendVerifyCodeForLoginPhoneNum(Context context, boolean isImgVerify, String phone, Map<String, Object> paramMap, ReqCallback<String> callback) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        if(!isImgVerify) {
            // Unlike the general send, the number is always encoded and sent twice, as phone and
            // mobile. No sourceStr or phoneId is added, and the recorded type is forced to
            // TYPE_LOGIN_REGISTER.
            String phoneNumberEncryption = To8toDataCodeUtil.encodeByPublic(phone);
            paramMap.put("phone", phoneNumberEncryption);
            paramMap.put("mobile", phoneNumberEncryption);
            paramMap.put("platform", PLATFORM_ENCRYPTION);

            String timestamp = String.valueOf(System.currentTimeMillis());
            // encryptPhone hashes the plain number and stores it in verifyPhoneMap so an image
            // re-send can find it again.
            paramMap.put("accessKey", encryptPhone(phone, timestamp));
            paramMap.put("timestamp", timestamp);
            paramMap.put("accessKeyVersion", "1.0");

            verifyCodeSourceType = TYPE.TYPE_LOGIN_REGISTER;

            if (verifyCodeParamsMap == null) {
                verifyCodeParamsMap = new HashMap<>();
            }
            verifyCodeParamsMap.clear();
            verifyCodeParamsMap.putAll(paramMap);

            VerifyCodeApi.verifyCodeCallback = callback;
        }else{
            //根据旧accessKey找回手机号，重新生成accessKey
            Object accessKey = paramMap.get("accessKey");
            if (accessKey != null) {
                String userPhone = verifyPhoneMap.get((String) accessKey);
                if(!TextUtils.isEmpty(userPhone)){
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    paramMap.put("accessKey", encryptPhone(userPhone, timestamp));
                    paramMap.put("timestamp", timestamp);
                }
            }
        }

        Type type = new TypeToken<String>() {
        }.getType();
        GroupManager contextFreeGroup = TSDKHttpEngine.with();;
        GroupManager groupManager = context != null ? TSDKHttpEngine.with(context) : contextFreeGroup;
        groupManager.add(
                new TCommonJavaC2PostRequest("user/login/sendMsg/ByCode", paramMap, type) {
                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }

                    @Override
                    public String depackParams(String json) throws JSONException {
                        JSONObject jsonObjectAll = new JSONObject(json);
                        JSONObject result = jsonObjectAll.optJSONObject("result");
                        if (result != null && !jsonObjectAll.isNull("result")) {
                            json = result.toString();
                        }
                        if (result == null && !jsonObjectAll.isNull("result")) {
                            return jsonObjectAll.optString("result");
                        }

                        if (result == null && jsonObjectAll.isNull("result") && getBackType() == String.class) {
                            return "验证码发送成功！";
                        }
                        return json;
                    }
                },
                new VerifyCodeReqCallback(callback,isImgVerify)).queue();
    }

    /**
     * True only when the recorded parameters contain an imgCode key. Because the map is recorded
     * only on non-image sends, that key comes from the caller's own paramMap.
     */
    public static boolean isFromImageCaptchaPage() {
        return verifyCodeParamsMap != null && verifyCodeParamsMap.size() != 0 && verifyCodeParamsMap.containsKey("imgCode");
    }

    /**
     * Wraps the per-request callback: it logs results and routes captcha-required errors to the
     * image check page. On an image-verify success it also notifies the stored callback and resets
     * the shared state.
     */
    public static class VerifyCodeReqCallback<T> extends ReqCallback<T> {

        private ReqCallback<T> callback;

        private boolean isImgVerify;

        public VerifyCodeReqCallback(ReqCallback<T> callback,boolean isImgVerify) {
            this.callback = callback;
            this.isImgVerify = isImgVerify;
        }

        @Override
        public void onSuccess(T obj) {
            TSDKLog.i(TAG + " request success result : " + obj);

            /**
             * 同时通知本次请求的回调和记录下的回调
             */
            if (callback != null) {
                // The caller gets the fixed success text for String results; the stored callback
                // gets the raw result, only when the per-request callback is non-null and the
                // stored one is another (the page that asked before an image-code re-send).
                if (obj instanceof String) {
                    callback.onSuccess((T) "验证码发送成功！");
                } else {
                    callback.onSuccess(obj);
                }

                if (verifyCodeCallback != null && verifyCodeCallback != callback) {
                    verifyCodeCallback.onSuccess(obj);
                }
            }

            /**
             * 图文验证码验证成功后，重置数据
             */
            if (isImgVerify) {
                // Runs after both notifications, so the stored callback is used once and then
                // dropped; the reset happens even when the per-request callback was null.
                verifyCodeParamsMap.clear();
                verifyCodeCallback = null;
            }

        }

        @Override
        public void onError(com.lorvelia.supreme.sdk.net.Error error) {
            // Only non-image sends redirect, so the same error raised by the image check itself
            // does not route there again.
            if (!isImgVerify && (error.getErrorCode() == ErrorCode.CODE_90606 || error.getErrorCode() == ErrorCode.CODE_90609)) {
                //除图形验证码页面外,跳转到图形验证码页面
                ModuleLoginTRoute.go("/module_login/userCaptcha/img/check");
            }

            TSDKLog.i(TAG + "" + " request error code : " + error.getErrorCode() + " message : " + error.getErrorMsg());

            // Only the per-request callback hears about errors; the stored callback is not told.
            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public void onEnd() {
            // Forwards the end event to the per-request callback after the base class handling.
            super.onEnd();
            if (callback != null) {
                callback.onEnd();
            }
        }
    }


    /**
     * Source-type codes passed as sourceType, whose decimal values key oldSourceMap; for example,
     * TYPE_BIND_PHONE 8 gives "bindPhoneNumber".
     */
    public static class TYPE {
        public static final int TYPE_APPOINT = 0x01;
        public static final int TYPE_LOGIN_REGISTER = 0x02;
        public static final int TYPE_ADD_CARD = 0x03;
        public static final int TYPE_NOTIFY_PAY_PASSWORD = 0x04;
        public static final int TYPE_NOTIFY_PHONE = 0x05;
        public static final int TYPE_NOTIFY_PASSWORD = 0x06;
        public static final int TYPE_UNREGISTER = 0x07;
        public static final int TYPE_BIND_PHONE = 0x08;
        public static final int TYPE_SIGN = 0x09;
        public static final int TYPE_SENSITIVE_LOGIN = 0x0A;
    }

    /**
     * Each constant equals one of oldSourceMap's values, spelled the same as its field name.
     */
    public static class SourceStr {
        public static final String onlineStoreReservation = "onlineStoreReservation";
        public static final String login = "login";
        public static final String modifyPhoneNumber = "modifyPhoneNumber";
        public static final String modifyPassword = "modifyPassword";
        public static final String cancelMsg = "cancelMsg";
        public static final String bindPhoneNumber = "bindPhoneNumber";
        public static final String sensitiveLogin = "sensitiveLogin";
        public static final String pcRegister = "pcRegister";
        public static final String pcModifyPhone = "pcModifyPhone";
        public static final String pcModifyPassword = "pcModifyPassword";
        public static final String pcForgetPassword = "pcForgetPassword";
        public static final String common = "common";
        public static final String landingPage = "landingPage";
        public static final String calculateQuotation = "calculateQuotation";
        public static final String sharerBasicInformation = "sharerBasicInformation";
        public static final String ecologicalBackgroundSignElectronicAgreement = "ecologicalBackgroundSignElectronicAgreement";
        public static final String financePaymentPasswordSms = "financePaymentPasswordSms";
        public static final String financeContractWithExpressPayment = "financeContractWithExpressPayment";
        public static final String tenderSms = "tenderSms";
        public static final String agreeToPay = "agreeToPay";
        public static final String retrieveItem = "retrieveItem";
        public static final String signSignature = "signSignature";
        public static final String oaChangeDevice = "oaChangeDevice";
        public static final String oaRetrievePassword = "oaRetrievePassword";
    }

    /**
     * Of these server error codes, this class checks only 90606 and 90609, in onError.
     */
    public static class ErrorCode {
        public static final int CODE_90604 = 90604;
        public static final int CODE_90606 = 90606;
        public static final int CODE_90607 = 90607;
        public static final int CODE_90608 = 90608;
        public static final int CODE_90609 = 90609;
        public static final int CODE_40044 = 40044;
    }


    /**
     * Every key produced is remembered, so the same phone hashed at two timestamps leaves two
     * entries pointing to it.
     */
    public static String encryptPhone(String phone,String timestamp) {
        String accessKey=PhoneEncryptUtils.encryptPhone(phone,timestamp);
        verifyPhoneMap.put(accessKey,phone);
        return accessKey;
    }
}
