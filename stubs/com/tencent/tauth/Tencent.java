/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth, not served). login() asks the QQ app
 * (com.tencent.mobileqq) for an authorization; the QQ app answers the calling activity's
 * onActivityResult with its JSON answer under "key_response" ({"ret":0,"openid","access_token",
 * "expires_in","nickname","figureurl_qq"}), which onActivityResultData hands to the listener. A
 * cancelled sign-in comes back as RESULT_CANCELED.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final int REQUEST_LOGIN = 11101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().setPackage("com.tencent.mobileqq")
                .putExtra("appid", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ 未安装"));
        }
    }

    /** @return whether the result was the QQ app's answer to login() */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        String answer = data == null ? null : data.getStringExtra("key_response");
        if (resultCode != Activity.RESULT_OK || answer == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject response = new JSONObject(answer);
            if (response.optInt("ret", -1) == 0) {
                listener.onComplete(response);
            } else {
                listener.onError(new UiError(response.optInt("ret"), response.optString("msg")));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "QQ 登录返回数据有误"));
        }
        return true;
    }
}
