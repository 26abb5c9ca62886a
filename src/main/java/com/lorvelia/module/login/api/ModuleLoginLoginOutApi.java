/*
 * Logs the user out by posting to user/app/login/out as JSON and passing the Integer result to the
 * callback.
 */
package com.lorvelia.module.login.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;

import java.util.HashMap;

public class ModuleLoginLoginOutApi {
    /**
     * 退出登录
     *
     * @param context
     * @param mCallback
     */
    public static void loginOut(Context context, ReqCallback<Integer> mCallback) {
        // The map stays empty, so the request carries no parameters of its own.
        HashMap map = new HashMap();
        TCommonJavaC2PostRequest mRequest = new TCommonJavaC2PostRequest("user/app/login/out", map, new TypeToken<Integer>() {
        }.getType()) {
            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        };
        TSDKHttpEngine.with().add(mRequest, mCallback).queue();
    }



}
