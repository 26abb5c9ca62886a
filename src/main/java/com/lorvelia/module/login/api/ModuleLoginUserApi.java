/*
 * Client-side wrapper that turns each login, registration, phone-binding and captcha action into
 * an HTTP request queued on TSDKHttpEngine, with results delivered asynchronously through the
 * caller's ReqCallback. Most methods build a fresh HashMap of form fields and send it either as a
 * TCommonJavaC2PostRequest to a path-style endpoint (usually forced to a JSON body) or as a
 * ModuleLoginCommonPhpPostRequest naming an action and a model. The check* and login methods run
 * in two steps: they first post a verification map through the static sensitiveLogin, and only if
 * the ModuleLoginSafeLoginReqCallback wrapper reports success do they post the actual login. Apart
 * from the constants, the class holds no fields, so calls do not share instance state; shared
 * values come from TCommonParamsManager and ModuleLoginUserManager.
 */
package com.lorvelia.module.login.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.api.entity.bindphone.BindPhoneData;
import com.lorvelia.api.entity.newhome.TResponseMsg;
import com.lorvelia.api.entity.user.CheckLogin;
import com.lorvelia.api.entity.user.TCheckCodeImage;
import com.lorvelia.api.entity.user.TOneLoginData;
import com.lorvelia.api.entity.user.TPortrait;
import com.lorvelia.api.entity.user.TUnBindPhoneData;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.api.network.TDataResult;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpPostDataResultRequest;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpPostRequest;
import com.lorvelia.module.login.net.ModuleLoginImageUploadRequest;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModuleLoginUserApi {
    /**
     * Path of the user detail endpoint, posted by getUserDetail.
     */
    public static final String API_USER_INFO_DETAIL = "user/app/detail/info/v2";
    /**
     * loginMethod codes sent with the verification step: "1" for password, "3" for the
     * LOGIN_TYPE_QQ flow, "4" for LOGIN_TYPE_WECHAT and "5" for LOGIN_TYPE_WEIBO. They are strings
     * because they go straight into the parameter map.
     */
    public static final String LOGIN_TYPE_PASSWORD = "1";
    public static final String LOGIN_TYPE_QQ = "3";
    public static final String LOGIN_TYPE_WECHAT = "4";
    public static final String LOGIN_TYPE_WEIBO = "5";
    /**
     * Value of the "platform" field, which is added to every request that carries a value from
     * encodeByPublic and to the third-party registration requests.
     */
    public static final String PLATFORM_ENCRYPTION = "1";



    /**
     * Starts the first-step map of a two-step login. loginStep is always "1" and loginMethod is
     * the given code. For example, getSafeParamsMap(LOGIN_TYPE_WEIBO) yields {loginStep=1,
     * loginMethod=5}, and the caller then adds its own fields.
     */
    private HashMap<String, Object> getSafeParamsMap(String method) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("loginStep", "1");
        map.put("loginMethod", method);
        return map;
    }

    /**
     * Step one sends openId and the encoded user name to the sensitive-login endpoint. Step two
     * runs only from the inner callback's onSuccess and posts to user/third/login with thirdName
     * "qq". The outer callback receives the step-two result, or any error forwarded from step one.
     */
    public void checkQQLogin(Context context, final String openId, final String userName, final ReqCallback<TUserLogin> callback) {
        HashMap<String, Object> map = getSafeParamsMap(LOGIN_TYPE_QQ);
        map.put("openId", openId);
        map.put("encodeUsername", To8toDataCodeUtil.encodeByPublic(userName));
        map.put("platform", PLATFORM_ENCRYPTION);
        // The same map instance is passed both to sensitiveLogin and to the wrapper.
        // sensitiveLogin adds "first_id" to it, so the wrapper's copy holds that key as well.
        sensitiveLogin(context, map, new ModuleLoginSafeLoginReqCallback(new ReqCallback<TUserLogin>() {

            @Override
            public void onSuccess(TUserLogin data) {
                // The second step sends the plain userName under "username", not the encoded value
                // from step one. It omits "platform". The step-one response passed in as data is
                // not read.
                HashMap<String, Object> params = new HashMap<>();
                params.put("openId", openId);
                params.put("username", userName);
                params.put("thirdName", "qq");
                // Anonymous subclass of the request, so getPostMediaType can be overridden to post
                // the body as JSON.
                TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/login", params, new TypeToken<TUserLogin>() {
                }.getType()) {

                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                };
                // Queued with the caller's callback, so the caller sees the user/third/login
                // response directly rather than anything from the verification step.
                TSDKHttpEngine.with().add(request, callback).queue();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error e) {
                // A failure in step one ends the chain here: the login request is never sent, and
                // the caller gets the same Error object.
                callback.onError(e);
            }
        }, map));
    }

    /**
     * QQ登录
     */
    public void QQLogin(Context context, final String openId, final String userName, final ReqCallback<TUserLogin> callback) {
        // Single-step registration to user/third/reg with thirdName "qq". Unlike checkQQLogin, it
        // sends no verification request first and includes "platform" even though nothing in it is
        // encoded.
        HashMap<String, Object> params = new HashMap<>();
        params.put("openId", openId);
        params.put("username", userName);
        params.put("thirdName", "qq");
        params.put("platform", PLATFORM_ENCRYPTION);
        TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/reg", params, new TypeToken<TUserLogin>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(request, callback).queue();
    }

    /**
     * 使用qq绑定原有账号
     */
    public void QQBindAccountLogin(Context context, String openid, String username, String password, ReqCallback<TUserLogin> callback) {
        // Links an existing account through the action "bindqq" of model "user". The keys are
        // lowercase "openid", "username" and "password", unlike the camel-case "openId" used by
        // the path-style endpoints, and the password is sent as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("openid", openid);
        map.put("username", username);
        map.put("password", password);
        // Uses TSDKHttpEngine.attach(context), while the path-style requests in this class mostly
        // use with().
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("bindqq", "user", map, new TypeToken<TUserLogin>() {
        }.getType()), callback).queue();
    }

    /**
     * 检查新浪微博登录
     */
    public void checkSinaLogin(Context context, final String openId, final String userName, final ReqCallback<TUserLogin> callback) {
        // Same two-step flow as checkQQLogin, but loginMethod is LOGIN_TYPE_WEIBO ("5") and
        // thirdName is "weibo" in step two.
        HashMap<String, Object> map = getSafeParamsMap(LOGIN_TYPE_WEIBO);
        map.put("openId", openId);
        map.put("encodeUsername", To8toDataCodeUtil.encodeByPublic(userName));
        map.put("platform", PLATFORM_ENCRYPTION);
        sensitiveLogin(context, map, new ModuleLoginSafeLoginReqCallback(new ReqCallback<TUserLogin>() {
            @Override
            public void onSuccess(TUserLogin data) {
                // Step two again sends the plain userName and no "platform" field.
                HashMap<String, Object> params = new HashMap<>();
                params.put("openId", openId);
                params.put("username", userName);
                params.put("thirdName", "weibo");
                TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/login", params, new TypeToken<TUserLogin>() {
                }.getType()) {

                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                };
                TSDKHttpEngine.with().add(request, callback).queue();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error e) {
                callback.onError(e);
            }
        }, map));
    }


    /**
     * 微博登录
     */
    public void sinaLogin(Context context, final String openId, final String userName, final ReqCallback<TUserLogin> callback) {
        // Weibo counterpart of QQLogin: one request to user/third/reg with thirdName "weibo", with
        // no verification step.
        HashMap<String, Object> params = new HashMap<>();
        params.put("openId", openId);
        params.put("username", userName);
        params.put("thirdName", "weibo");
        params.put("platform", PLATFORM_ENCRYPTION);
        TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/reg", params, new TypeToken<TUserLogin>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(request, callback).queue();
    }

    /**
     * 使用微博绑定原有账号
     */
    public void sinaBindAccountLogin(Context context, String openid, String username, String password, ReqCallback<TUserLogin> callback) {
        // Action "bindweibo" of model "user". The field set matches QQBindAccountLogin.
        HashMap<String, Object> map = new HashMap<>();
        map.put("openid", openid);
        map.put("username", username);
        map.put("password", password);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("bindweibo", "user", map, new TypeToken<TUserLogin>() {
        }.getType()), callback).queue();
    }



    /**
     * 微信登录检查登录账号是否正确
     */
    public void weixinCheckLogin(Context context, final String openId, final String userName, final String unionId, final ReqCallback<TUserLogin> callback) {
        // This log line writes openId, userName and unionId in readable form.
        TSDKLog.w("TUserApi", "checkWeChatLogin  openid=" + openId + ", userName = " + userName + ", unionId =  " + unionId);
        // Builds by hand what getSafeParamsMap(LOGIN_TYPE_WECHAT) would give, plus unionId,
        // openId, platform and the encoded user name. Insertion order does not matter in a
        // HashMap.
        HashMap<String, Object> map = new HashMap<>();
        map.put("openId", openId);
        map.put("unionId", unionId);
        map.put("loginStep", "1");
        map.put("platform", PLATFORM_ENCRYPTION);
        map.put("loginMethod", LOGIN_TYPE_WECHAT);
        map.put("encodeUsername", To8toDataCodeUtil.encodeByPublic(userName));
        sensitiveLogin(context, map, new ModuleLoginSafeLoginReqCallback(new ReqCallback<TUserLogin>() {
            @Override
            public void onSuccess(TUserLogin data) {
                // The step-two body adds "unionId" to the fields the other third-party flows send,
                // and uses thirdName "weixin".
                HashMap<String, Object> params = new HashMap<>();
                params.put("openId", openId);
                params.put("username", userName);
                params.put("unionId", unionId);
                params.put("thirdName", "weixin");
                TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/login", params, new TypeToken<TUserLogin>() {
                }.getType()) {

                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                };
                TSDKHttpEngine.with().add(request, callback).queue();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error e) {
                callback.onError(e);
            }
        }, map));
    }

    /**
     * 微信登录
     */
    public void weixinLogin(Context context, String openid, String userName, String unionId,
                            ReqCallback<TUserLogin> callback) {
        TSDKLog.w("TUserApi", "weixinLogin() bank>>  with: context = [" + context + "], openid = [" + openid + "], userName = [" + userName + "], unionId = [" + unionId + "], callback = [" + callback + "]");
        // One-step registration to user/third/reg with thirdName "weixin". It carries unionId in
        // addition to the fields of QQLogin and sinaLogin.
        HashMap<String, Object> params = new HashMap<>();
        params.put("openId", openid);
        params.put("username", userName);
        params.put("unionId", unionId);
        params.put("thirdName", "weixin");
        params.put("platform", PLATFORM_ENCRYPTION);
        TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/reg", params, new TypeToken<TUserLogin>() {
        }.getType()) {
            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(request, callback).queue();
    }

    /**
     * 使用微信明绑定原有账号，然后登陆
     */
    public void weixinBindAccountLogin(Context context, String openid, String username, String password, String unionid, ReqCallback<TUserLogin> callback) {
        TSDKLog.w("TUserApi", "weixinBindAccountLogin()  openid = [" + openid + "], userName = [" + username + "], password = [***], unionId = [" + unionid + "], callback = [" + callback + "]");
        // Action "bindWeixin" of model "user". It adds lowercase "unionid" to the bind fields. The
        // log line above masks the password as "***" but not the other values.
        HashMap<String, Object> map = new HashMap<>();
        map.put("openid", openid);
        map.put("username", username);
        map.put("password", password);
        map.put("unionid", unionid);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("bindWeixin", "user", map, new TypeToken<TUserLogin>() {
        }.getType()), callback).queue();
    }

    /**
     * 登录
     */
    public void login(final Context context, final String password, final String userName, final ReqCallback<TUserLogin> callback) {
        // Password login in two steps. Both the user name and the password are encoded once, and
        // those same encoded strings are reused in both requests.
        HashMap<String, Object> map = new HashMap<>();
        map.put("loginStep", "1");
        map.put("loginMethod", LOGIN_TYPE_PASSWORD);
        map.put("platform", PLATFORM_ENCRYPTION);
        // Kept final so the anonymous onSuccess can capture them for the user/pwd/login body.
        final String encodeUserName = To8toDataCodeUtil.encodeByPublic(userName);
        final String encodePassword = To8toDataCodeUtil.encodeByPublic(password);
        map.put("encodeUsername", encodeUserName);
        map.put("encodePassword", encodePassword);
        // Unlike the third-party flows, the wrapper here also receives the plain userName as a
        // third constructor argument.
        sensitiveLogin(context, map, new ModuleLoginSafeLoginReqCallback(new ReqCallback<TUserLogin>() {
            @Override
            public void onSuccess(TUserLogin data) {
                // Step two sends the encoded values under the keys "password" and "username", not
                // "encodePassword" and "encodeUsername", and adds "platform".
                HashMap<String, Object> params = new HashMap<>();
                params.put("password", encodePassword);
                params.put("username", encodeUserName);
                params.put("platform", PLATFORM_ENCRYPTION);
                TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/pwd/login", params, new TypeToken<TUserLogin>() {
                }.getType()) {

                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                };
                TSDKHttpEngine.with().add(request, callback).queue();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error e) {
                callback.onError(e);
            }
        }, map, userName));
    }


    /**
     * 获取用户数据
     */
    public void getUserDetail(Context context, final String uid, final String to8to_token, ReqCallback<TUser> callback) {
        // The body includes uid and the token only when both are non-empty. If either is empty,
        // the body is an empty map, and identity can come only from the public parameters below.
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(to8to_token)) {
            params.put("uid", uid);
            params.put("to8to_token", to8to_token);
        }
        TSDKHttpEngine.with(context).add(new TCommonJavaC2PostRequest<TUser>(API_USER_INFO_DETAIL, params, new TypeToken<TUser>() {
        }.getType()) {
            // Overrides the public parameters of this one request instead of changing the shared
            // ones. The manager's values are copied into a new map before anything is added.
            @Override
            public Map<String, String> getPublicParams() {
                Map<String, String> params = new HashMap<>();
                params.putAll(TCommonParamsManager.getJavaUrlPublicParams());
                // A token already present in the shared public parameters takes precedence. The
                // argument is used only when that entry is empty. For example, shared
                // {to8to_token=""} with argument "abc" becomes to8to_token="abc" and ticket="abc".
                // Shared "xyz" stays "xyz", and no ticket is added.
                if (TextUtils.isEmpty(params.get("to8to_token")) && !TextUtils.isEmpty(to8to_token)) {
                    params.put("to8to_token", to8to_token);
                    params.put("ticket", to8to_token);
                }
                // uid follows the same rule on its own. A missing shared uid is filled from the
                // argument even when the token entry was already set.
                if (TextUtils.isEmpty(params.get("uid")) && !TextUtils.isEmpty(uid)) {
                    params.put("uid", uid);
                }
                return params;
            }
        }, callback).queue();
    }

    /**
     * 安全登录
     *
     * @param map 登录参数
     * @param callback
     */
    public static void sensitiveLogin(Context context, final HashMap<String, Object> map,
                                      ReqCallback<TUserLogin> callback) {
        // Mutates the caller's map by adding "first_id" from the shared public parameters. Callers
        // must not reuse the map expecting it unchanged. If the public parameters lack "first_id",
        // a null value is stored.
        map.put("first_id", TCommonParamsManager.getPublicParams().get("first_id"));
        TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/sensitive/login/byCode", map, new TypeToken<TUserLogin>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        // Uses with() without a context, unlike the overload below, which uses attach(context).
        TSDKHttpEngine.with().add(request, callback).queue();

    }


    /**
     * 改版后的登录
     *
     * @param loginMethod    登录方式
     * @param encodeUserName 加密的用户名
     * @param encodePassword 密码
     * @param unionId        微信唯一id
     * @param openId         微信 ，qq, 微博的参数
     * @param loginStep      登录步骤
     * @param msgCode        验证码
     * @param callback
     */
    public static void sensitiveLogin(Context context, String loginMethod,
                                      String encodeUserName, String encodePassword,
                                      String unionId, String openId,
                                      String loginStep, String msgCode,
                                      ReqCallback<TUserLogin> callback) {
        // Builds the verification body only from non-empty arguments, except for device, loginStep
        // and loginMethod, which are always set, even to null.
        HashMap<String, Object> map = new HashMap<>();
        // encodePassword is sent only together with a non-empty encodeUserName, and it can be null
        // or empty at that point. A call with only a password and no user name sends neither
        // field.
        if (!TextUtils.isEmpty(encodeUserName)) {
            map.put("encodeUsername", encodeUserName);
            map.put("encodePassword", encodePassword);
        }
        // openId and unionId are checked independently. A third-party call can send either one,
        // both, or neither.
        if (!TextUtils.isEmpty(unionId)) {
            map.put("unionId", unionId);
        }
        if (!TextUtils.isEmpty(openId)) {
            map.put("openId", openId);

        }
        // msgCode is added only when a code was entered. This lets the same overload serve a step
        // with no code and a later step that submits one.
        if (!TextUtils.isEmpty(msgCode)) {
            map.put("msgCode", msgCode);
        }
        // Joins the device brand and model with a hyphen. For example, brand "Acme" and model "X1"
        // give "Acme-X1". This overload sends no "first_id", unlike the map-based one.
        map.put("device", Build.BRAND + "-" + Build.MODEL);
        map.put("loginStep", loginStep);
        map.put("loginMethod", loginMethod);

        // The TypeToken captures the generic TUserLogin type, so the response can be parsed into
        // that class.
        Type type = new TypeToken<TUserLogin>() {}.getType();
        TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/sensitive/login/byCode", map, type) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.attach(context).add(request, callback).queue();

    }


    /**
     * APP使用活跃检测（登录检测）
     *
     * @param uid
     * @param callback
     */
    public static void loginCheck(Context context, String uid, ReqCallback<CheckLogin> callback) {
        // Posts first_id and uid to user/app/login/lost/cause. The CheckLogin result goes straight
        // to the caller with no wrapping.
        HashMap<String, Object> map = new HashMap<>();
        map.put("first_id", TCommonParamsManager.getPublicParams().get("first_id"));
        map.put("uid", uid);
        TCommonJavaC2PostRequest<CheckLogin> request = new TCommonJavaC2PostRequest<CheckLogin>("user/app/login/lost/cause", map, new TypeToken<CheckLogin>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(request, callback).queue();
    }

    /**
     * 获取注册验证码
     *
     *
     * @param context
     * @param imgCaptcha 图片验证码
     * @param mobile     手机号码
     * @param deviceId   设备号
     * @param msgType    验证码类型
     */
    public void getRegisterVerifyCode(Context context, String imgCaptcha, String mobile, String deviceId, String msgType
            , ReqCallback<TDataResult<String>> callback) {
        // First call of the action "regeditv3_2": sends mobile, image captcha, device id and
        // msgType. It uses the DataResult request class, so the callback gets a
        // TDataResult<String> instead of a bare String.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("imgcaptcha", imgCaptcha);
        map.put("t8t_device_id", deviceId);
        map.put("msgType", msgType);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest<>("regeditv3_2", "user", map, new TypeToken<TDataResult<String>>() {
        }.getType()), callback).queue();
    }

    /**
     * 验证注册验证码
     *
     *
     * @param context
     * @param imgCaptcha
     * @param mobile
     * @param captcha
     * @param deviceId
     * @param callback
     */
    public void checkRegisterVerifyCode(Context context, String imgCaptcha, String mobile, String captcha, String deviceId,
                                        ReqCallback<String> callback) {
        // Second call of the same action. It replaces msgType with the SMS "captcha" and returns a
        // plain String. The server can tell the two calls apart only by the fields sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("imgcaptcha", imgCaptcha);
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        map.put("t8t_device_id", deviceId);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("regeditv3_2", "user", map, new TypeToken<String>() {
        }.getType()), callback).queue();
    }


    /**
     * 手机输入注册信息
     * @param context
     * @param imgCaptcha      图片验证码
     * @param mobile          手机号
     * @param captcha         验证码
     * @param password        用户密码
     * @param nickname        用户昵称
     * @param path            头像路径
     * @param t8t_device_id   设备号
     * @param callback
     */

    public void setRegisterInfo(Context context, String imgCaptcha, String mobile, String captcha,
                                String password, String nickname, String path, String t8t_device_id,
                                ReqCallback<TUserLogin> callback) {
        // The upload request is given an absolute URL instead of an action name, so "model" and
        // "action" have to be placed in the form fields by hand.
        HashMap<String, Object> map = new HashMap<>();
        map.put("model", "user");
        map.put("action", "regeditv3_2");
        map.put("mobile", mobile);
        map.put("imgcaptcha", imgCaptcha);
        map.put("password", password);
        map.put("nickname", nickname);
        map.put("captcha", captcha);
        map.put("t8t_device_id", t8t_device_id);

        // A single-element list, so exactly one file is attached. A null path still produces a
        // one-element list containing null.
        ArrayList<String> list = new ArrayList<>();
        list.add(path);

        // The URL is hard-coded here, and "filename" is passed as the upload request's name
        // argument.
        TSDKHttpEngine.attach(context).add(new ModuleLoginImageUploadRequest<>("https://mobileapi.lorvelia.com/index.php", "filename", list, new TypeToken<TUserLogin>() {
        }.getType(), map), callback).queue();
    }


    /**
     * 手机忘记密码验证码验证
     *
     *
     * @param context
     * @param imgCaptcha
     * @param mobile
     * @param captcha
     * @param t8t_device_id
     * @param callback
     */

    public void checkForgetVerifyCode(Context context, String imgCaptcha, String mobile, String captcha, String t8t_device_id,
                                      ReqCallback<String> callback) {
        // Verification call to user/change/password. It differs from updateForget only by having
        // no password field and a String result.
        HashMap<String, Object> map = new HashMap<>();
        map.put("imgcaptcha", imgCaptcha);
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        map.put("t8t_device_id", t8t_device_id);
        // Takes uid from the ModuleLoginUserManager singleton, not from the caller. The value is
        // read at call time, so it reflects the currently stored user.
        map.put("uid", ModuleLoginUserManager.getInstance().getuid());
        TSDKHttpEngine.with().add(new TCommonJavaC2PostRequest<String>("user/change/password", map, new TypeToken<String>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        }, callback).queue();
    }


    /**
     * 手机忘记密码
     *
     *
     * @param context
     * @param imgCaptcha
     * @param mobile
     * @param captcha
     * @param password
     * @param t8t_device_id
     * @param callback
     */
    public void updateForget(Context context, String imgCaptcha, String mobile, String captcha, String password, String t8t_device_id,
                             ReqCallback<TUserLogin> callback) {
        // Same endpoint and fields as checkForgetVerifyCode plus "password", which is sent as
        // given. The response is parsed as TUserLogin.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("imgcaptcha", imgCaptcha);
        map.put("captcha", captcha);
        map.put("password", password);
        map.put("t8t_device_id", t8t_device_id);

        map.put("uid", ModuleLoginUserManager.getInstance().getuid());
        TSDKHttpEngine.with().add(new TCommonJavaC2PostRequest<TUserLogin>("user/change/password", map, new TypeToken<TUserLogin>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        }, callback).queue();
    }

    /**
     * 获取手机验证码
     *
     * @param context
     * @param mobile  手机号
     * @param msgType 验证码类型
     * @param callback
     */
    public void getBindPhoneVerifyCode(Context context, String mobile, String msgType, ReqCallback<TDataResult<String>> callback) {
        // Requests an SMS code through the action "bindmobilev3_2". bindMobile uses the same
        // action, and the two are distinguished by msgType here versus captcha there.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("msgType", msgType);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest<>("bindmobilev3_2", "user", map, new TypeToken<TDataResult<String>>() {
        }.getType()), callback).queue();
    }


    /**
     * 绑定手机
     *
     *
     * @param context
     * @param mobile
     * @param captcha
     * @param callback
     */
    public void bindMobile(Context context, String mobile, String captcha, ReqCallback<String> callback) {
        // Confirms the binding with the code the user received. The result is a plain String.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("bindmobilev3_2", "user", map, new TypeToken<String>() {
        }.getType()), callback).queue();
    }

    /**
     * 获取图片验证 (新接口)
     *
     *
     * @param context
     * @param mobile
     * @param callback
     */

    public void getNewCheckCodeImage(Context context, String mobile, String type, ReqCallback<TCheckCodeImage> callback) {
        // Action "GetCaptcha" of model "Item". Only "reqtype" is sent. The mobile argument is not
        // placed in the body.
        HashMap<String, Object> map = new HashMap<>();
        map.put("reqtype", type);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("GetCaptcha", "Item", map, new TypeToken<TCheckCodeImage>() {
        }.getType()), callback).queue();
    }


    /**
     * 新绑定手机
     *
     *
     * @param context
     *
     * @param uid     用户ID
     * @param authPhone  手机号
     * @param smscode  短信验证码
     * @param imgCode      图片验证码
     * @param verificationType   验证码类型
     * @param t8t_device_id   设备ID
     * @param oldPhoneNum   验证（修改）手机的步骤
     */

    public void newBindPhone(Context context, String t8t_device_id, String uid, String to8to_token, String authPhone, String smscode,
                             String imgCode, String reqType, String verificationType, String oldPhoneNum,
                             ReqCallback<BindPhoneData> callback) {
        // authPhone, reqtype, msgType, device id and step are always sent, even if null. The SMS
        // and image codes are added only when non-empty, so the same call covers steps that need
        // either code, both, or neither.
        HashMap<String, Object> map = new HashMap<>();
        map.put("authPhone", authPhone);
        if (!TextUtils.isEmpty(smscode)) {
            map.put("msgCode", smscode);
        }
        if (!TextUtils.isEmpty(imgCode)) {
            map.put("imgCode", imgCode);
        }
        map.put("reqtype", reqType);
        map.put("msgType", verificationType);
        map.put("t8t_device_id", t8t_device_id);
        // The oldPhoneNum argument is sent under the key "step".
        map.put("step", oldPhoneNum);
        // uid and the token are sent together or not at all. One without the other is dropped.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(to8to_token)) {
            map.put("uid", uid);
            map.put("to8to_token", to8to_token);
        }
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("BindMobile", "Item", map, new TypeToken<BindPhoneData>() {
        }.getType()), callback).queue();
    }


    /**
     * 新解绑手机
     * @param context
     *
     * @param uid     用户ID
     * @param mobile  修改的手机号
     * @param captcha      验证码
     * @param reqType   验证生成类型
     * @param imgCaptchaText 图片验证码
     * @param mobiles 验证手机的步骤
     */

    public void newUnBindPhone(Context context, String uid, String to8to_token, String mobile, String captcha, String imgCaptchaText,
                               String reqType, String step, String mobiles,
                               ReqCallback<TUnBindPhoneData> callback) {
        // Action "UnbindMobile" of model "user". uid and the token are paired as in newBindPhone,
        // and msgCode is optional.
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(to8to_token)) {
            map.put("uid", uid);
            map.put("to8to_token", to8to_token);
        }
        map.put("mobile", mobile);
        map.put("imgCode", imgCaptchaText);
        map.put("reqtype", reqType);
        // The "step" field is filled from mobiles, not from the step argument.
        map.put("step", mobiles);
        if (!TextUtils.isEmpty(captcha)) {
            map.put("msgCode", captcha);
        }
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("UnbindMobile", "user", map, new TypeToken<TUnBindPhoneData>() {
        }.getType()), callback).queue();
    }


    /**
     * 获取图片验证码
     *
     *
     * @param context
     * @param uid
     * @param to8to_token
     * @param mobile
     * @param type        reqtype 请求类型
     * @param callback
     */
    public void getCheckCodeImage(Context context, String uid, String to8to_token, String mobile, String type,
                                  ReqCallback<TCheckCodeImage> callback) {
        // Action "Passport" of model "images". The identity pair is added only when both are
        // present, so an anonymous caller gets a captcha requested by reqtype alone.
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(to8to_token)) {
            map.put("uid", uid);
            map.put("to8to_token", to8to_token);
        }
        map.put("reqtype", type);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("Passport", "images", map, new TypeToken<TCheckCodeImage>() {
        }.getType()), callback).queue();
    }

    /**
     * 获取图片验证码
     *
     *
     * @param context
     * @param mobile
     * @param type
     * @param callback
     */
    public void getCheckCodeImage(Context context, String mobile, String type,
                                  ReqCallback<TCheckCodeImage> callback) {
        // Overload for callers without a session: it sends only "reqtype", equivalent to the
        // overload above with both identity values empty.
        HashMap<String, Object> map = new HashMap<>();
        map.put("reqtype", type);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("Passport", "images", map, new TypeToken<TCheckCodeImage>() {
        }.getType()), callback).queue();
    }




    /**
     * 使用短信验证码登录
     *
     *
     * @param context
     * @param authPhone
     * @param captcha
     * @param type
     * @param callback
     */
    public void doSmsLogin(Context context, String authPhone, String captcha, String type,
                           ReqCallback<TResponseMsg> callback) {
        // authPhone and msgCode are optional, and step is always sent. An earlier step can
        // therefore send the phone alone and a later one add the code.
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(authPhone)) {
            map.put("authPhone", authPhone);
        }
        if (!TextUtils.isEmpty(captcha)) {
            map.put("msgCode", captcha);
        }
        // The type argument is sent under "step", not "reqtype".
        map.put("step", type);

        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("MobileQkLogin", "user", map, new TypeToken<TResponseMsg>() {
        }.getType()), callback).queue();
    }


    /**
     * 安全登陆的短信登陆
     *
     *
     * @param context
     * @param mobile
     * @param msgCode
     * @param callback
     */
    public void loginViaPhoneNumber(Context context, String mobile, String msgCode,
                                    ReqCallback<TUserLogin> callback) {
        // Unlike most path-style calls here, the request does not override getPostMediaType, so it
        // is posted in whatever format TCommonJavaC2PostRequest uses by default. The mobile number
        // is sent as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("msgCode", msgCode);
        map.put("platform", PLATFORM_ENCRYPTION);
        TSDKHttpEngine.attach(context).add(new TCommonJavaC2PostRequest<TUserLogin>("user/regOrLogin/verifyCode", map, new TypeToken<TUserLogin>() {
        }.getType()), callback).queue();
    }


    /**
     * 获取验证码
     *
     *
     * @param context
     * @param mobile
     * @param callback
     */
    public void getCaptchaPhoneNum(Context context, String mobile, ReqCallback<String> callback) {
        // Delegates entirely to VerifyCodeApi with null as the second argument. The context
        // parameter is not passed on.
        VerifyCodeApi.commonSendVerifyCodeForLoginPhoneNum(mobile, null, callback);
    }

    /**
     * QQ第一次登陆。
     * 参数说明：
     *
     * @param context   上下文
     * @param openid    qq 平台返回参数
     * @param username  qq 平台返回参数
     * @param phone     安全登陆后的手机号
     * @param headImgUrl 头像
     * @param callback
     */
    public void firstLoginQQ(Context context, final String openid, final String username, final String phone,
                             String headImgUrl, ReqCallback<TUserLogin> callback) {
        // Registers the third-party account with thirdName "qq" and the phone confirmed earlier
        // under "authPhone".
        HashMap<String, Object> params = new HashMap<>();
        params.put("openId", openid);
        params.put("username", username);
        params.put("thirdName", "qq");
        params.put("authPhone", phone);
        params.put("platform", PLATFORM_ENCRYPTION);
        // An empty or null avatar URL leaves "headphoto" out entirely instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(headImgUrl)) {
            params.put("headphoto", headImgUrl);
        }
        TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/reg", params, new TypeToken<TUserLogin>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };

        TSDKHttpEngine.with().add(request, callback).queue();
    }

    /**
     * 新浪第一次登陆。
     * 参数说明：
     *
     * @param context    上下文
     * @param openid     sina 平台返回参数
     * @param username   sina 平台返回参数
     * @param phone      安全登陆后的手机号
     * @param headImgUrl 头像
     * @param callback
     */
    public void firstLoginSina(Context context, final String openid, final String username, final String phone,
                               String headImgUrl, ReqCallback<TUserLogin> callback) {
        // Same as firstLoginQQ except that thirdName is "weibo".
        HashMap<String, Object> params = new HashMap<>();
        params.put("openId", openid);
        params.put("username", username);
        params.put("thirdName", "weibo");
        params.put("authPhone", phone);
        params.put("platform", PLATFORM_ENCRYPTION);
        if (!TextUtils.isEmpty(headImgUrl)) {
            params.put("headphoto", headImgUrl);
        }
        TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/reg", params, new TypeToken<TUserLogin>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };

        TSDKHttpEngine.with().add(request, callback).queue();
    }

    /**
     * 微信第一次登陆
     *
     * @param context    上下文
     * @param openid     微信 返回参数
     * @param userName   微信 返回参数
     * @param unionId    微信 返回参数
     * @param phone      安全登陆后的手机号
     * @param headImgUrl 头像
     * @param callback
     */
    public void firstLoginWeixin(Context context, final String openid, final String userName, final String unionId, final String phone,
                                 String headImgUrl, ReqCallback<TUserLogin> callback) {
        TSDKLog.w("TUserApi", "firstLoginWeixin  openid = [" + openid + "], userName = [" + userName + "], unionId = [" + unionId + "], phone = [" + phone + "], headImgUrl = [" + headImgUrl + "], callback = [" + callback + "]");
        // firstLoginWeixin additionally sends unionId. The log line above writes every argument,
        // including the phone, in readable form.
        HashMap<String, Object> params = new HashMap<>();
        params.put("openId", openid);
        params.put("username", userName);
        params.put("thirdName", "weixin");
        params.put("authPhone", phone);
        params.put("unionId", unionId);
        params.put("platform", PLATFORM_ENCRYPTION);
        if (!TextUtils.isEmpty(headImgUrl)) {
            params.put("headphoto", headImgUrl);
        }
        TCommonJavaC2PostRequest<TUserLogin> request = new TCommonJavaC2PostRequest<TUserLogin>("user/third/reg", params, new TypeToken<TUserLogin>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };

        TSDKHttpEngine.with().add(request, callback).queue();
    }


    /**
     * 绑定账号
     *
     * @param context
     * @param uid
     * @param applyType
     * @param needType
     * @param unionid
     * @param wxOpenid
     * @param callback
     */
    public void bindThird(Context context, String uid, String applyType, String needType, String unionid, String wxOpenid,
                          ReqCallback<TUserLogin> callback) {
        // Action "BindThird" of model "user". All five fields are sent as given, with the
        // lowercase keys "unionid" and "wxOpenid".
        HashMap<String, Object> map = new HashMap<>();
        map.put("applyType", applyType);
        map.put("needType", needType);
        map.put("uid", uid);
        map.put("unionid", unionid);
        map.put("wxOpenid", wxOpenid);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("BindThird", "user", map, new TypeToken<TUserLogin>() {
        }.getType()), callback).queue();
    }

    /**
     *
     * @param context
     * @param oldphone  旧手机号码
     * @param newPhone  新手机号码
     * @param captcha
     * @param type
     * @param callback
     */
    public void modifyBindNumber(Context context,String oldphone,String newPhone,String captcha,String type,ReqCallback<TDataResult<String>> callback){
        // Action "changephonev3_2". The old and new numbers go under "oldPhone" and "newPhone",
        // and the type argument goes under "msgType".
        HashMap<String,Object> map = new HashMap<>();

        map.put("oldPhone",oldphone);
        map.put("newPhone",newPhone);
        map.put("captcha",captcha);
        map.put("msgType",type);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostRequest<>("changephonev3_2", "user", map, new TypeToken<TDataResult<String>>() {
        }.getType()),callback).queue();
    }

    /**
     * 检查用户手机号码是否注册并绑定
     * @param phone
     * @param token
     * @param callback
     */
    public static void checkSelfPhoneNumber(String phone, String token, ReqCallback<Boolean> callback) {
        // The phone is encoded with encodeByPublic before sending, which is why "platform" is
        // included. The token is sent as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", To8toDataCodeUtil.encodeByPublic(phone));
        map.put("token", token);
        map.put("platform", PLATFORM_ENCRYPTION);
        // Fixed flag "1" sent with every check. No other method in this class sets it.
        map.put("useNewCmccKey", "1");

        TCommonJavaC2PostRequest<Boolean> request = new TCommonJavaC2PostRequest<Boolean>("user/mobile/check/token", map, new TypeToken<Boolean>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(request, callback).queue();
    }

    /**
     * 一键登录接口
     * @param phone
     * @param token
     * @param callback
     */
    public static void quickLogin(String phone, String token, ReqCallback<TOneLoginData> callback) {
        // Same encoding of the phone as checkSelfPhoneNumber, without the "useNewCmccKey" flag.
        // The endpoint user/mobile/regOrLogin/byToken returns TOneLoginData instead of a Boolean.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", To8toDataCodeUtil.encodeByPublic(phone));
        map.put("token", token);
        map.put("platform", PLATFORM_ENCRYPTION);
        TCommonJavaC2PostRequest<TOneLoginData> request = new TCommonJavaC2PostRequest<TOneLoginData>("user/mobile/regOrLogin/byToken", map, new TypeToken<TOneLoginData>() {
        }.getType()) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(request, callback).queue();
    }



}
