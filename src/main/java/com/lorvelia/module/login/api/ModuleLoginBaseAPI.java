/*
 * Static helpers that send one-tap login and phone-binding requests and return nothing; each
 * result reaches the caller only through its ReqCallback, parsed into the type given by its
 * TypeToken. Each method builds a parameter map from its arguments and queues the request on
 * TSDKHttpEngine with that callback. jPushLogin, jGBingPhoneT8t and jGBingPhoneThr use a PHP-style
 * request named by an action and the module "User". The other methods post to a Java path and
 * override the media type to JSON. The two phone-bind methods read ModuleLoginBindUtil.tempToken
 * and tempUid, so those must hold the pending account before either is called.
 */
package com.lorvelia.module.login.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.api.entity.user.TOneLoginData;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpPostToErrorMsgRequest;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;

import java.util.HashMap;
import java.util.Map;

public class ModuleLoginBaseAPI {


    /**
     * Sends only the login token; a successful call yields TOneLoginData, the same type returned
     * by easyLogin and both third-party bind calls.
     */
    public static void jPushLogin(String loginToken, ReqCallback<TOneLoginData> reqCallback) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("loginToken", loginToken);
        TSDKHttpEngine.with().add(new ModuleLoginCommonPhpPostToErrorMsgRequest("JpushLogin", "User", map, new TypeToken<TOneLoginData>() {
        }.getType()), reqCallback).queue();
    }

    //开启一键登录
    public static void easyLogin(String loginToken, ReqCallback<TOneLoginData> reqCallback) {
        //上传token
        Map map = new HashMap();
        map.put("loginToken", loginToken);
        map.put("appName", "to8to-app");
        map.put("useNewCmccKey", "1");
        // The anonymous subclass exists only to switch getPostMediaType to JSON for this path; the
        // other TCommonJavaC2PostRequest uses in this file do the same.
        TCommonJavaC2PostRequest mRequest = new TCommonJavaC2PostRequest("user/mobile/regOrLogin", map, new TypeToken<TOneLoginData>() {
        }.getType()) {
            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(mRequest, reqCallback).queue();
    }

    /**
     * Binds the one-tap phone token to the account held in ModuleLoginBindUtil; bindType "0" and
     * useNewCmccKey "1" are fixed, and the callback receives a plain String.
     */
    public static void easyBingPhoneT8t(String loginToken, ReqCallback<String> reqCallback) {
        //上传token
        HashMap map = new HashMap();
        // This Java endpoint takes the key to8toToken, while jGBingPhoneT8t sends the same value
        // to its PHP action as to8to_token.
        map.put("to8toToken", ModuleLoginBindUtil.tempToken);
        map.put("uid", ModuleLoginBindUtil.tempUid);
        map.put("loginToken", loginToken);
        map.put("bindType", "0");
        map.put("useNewCmccKey", "1");
        TCommonJavaC2PostRequest mRequest = new TCommonJavaC2PostRequest("user/mobile/bind/mobile", map, new TypeToken<String>() {
        }.getType()) {
            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(mRequest, reqCallback).queue();
    }

    public static void jGBingPhoneT8t(String loginToken, ReqCallback<String> reqCallback) {
        //上传token
        HashMap<String, Object> map = new HashMap<>();
        map.put("to8to_token", ModuleLoginBindUtil.tempToken);
        map.put("uid", ModuleLoginBindUtil.tempUid);
        map.put("loginToken", loginToken);
        TSDKHttpEngine.with().add(new ModuleLoginCommonPhpPostToErrorMsgRequest("JpushBindMobile", "User", map, new TypeToken<String>() {
        }.getType()), reqCallback).queue();
    }

    public static void jGBingPhoneThr(String loginToken, String openId, String unionId, String from, ReqCallback<TOneLoginData> mCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("loginToken", loginToken);
        map.put("openId", openId);
        // A null or empty unionId leaves the key out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(unionId)) {
            map.put("unionId", unionId);
        }
        map.put("from", from);
        TSDKHttpEngine.with().add(new ModuleLoginCommonPhpPostToErrorMsgRequest("JPushBindThird", "User", map, new TypeToken<TOneLoginData>() {
        }.getType()), mCallback).queue();
    }

    public static void easyBingPhoneThr(String loginToken, String openId, String unionId, String from, String avatar, String nickName, ReqCallback<TOneLoginData> reqCallback) {
        //上传token
        HashMap map = new HashMap();
        map.put("loginToken", loginToken);
        map.put("openId", openId);
        if (!TextUtils.isEmpty(unionId)) {
            map.put("unionId", unionId);
        }
        map.put("from", from);
        // Unlike unionId, avatar and nickName are put even when null or empty.
        map.put("avatar", avatar);
        map.put("nickName", nickName);
        map.put("useNewCmccKey", "1");
        TCommonJavaC2PostRequest mRequest = new TCommonJavaC2PostRequest("user/mobile/bind/third", map, new TypeToken<TOneLoginData>() {
        }.getType()) {
            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(mRequest, reqCallback).queue();
    }
}
