/*
 * Wraps a login callback so that a successful login needing extra verification opens the
 * safe-login page instead. When the result's isVerify is "1", it routes to /login/safelogin with
 * every original request parameter plus the mobile, title and subtitle from the result. In that
 * case the wrapped callback is not called. Other successes and all errors go straight to the
 * wrapped callback.
 */
package com.lorvelia.module.login.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

import java.util.HashMap;
import java.util.Iterator;

public class ModuleLoginSafeLoginReqCallback extends ReqCallback<TUserLogin> {
    private ReqCallback<TUserLogin> callback;
    /**
     * Parameters of the original login request, copied to the verify page as string extras; every
     * value must be a String or the cast in the loop throws.
     */
    private HashMap<String, Object> map;
    private String originUserName;

    public ModuleLoginSafeLoginReqCallback(ReqCallback<TUserLogin> callback, HashMap<String, Object> params) {
        this.callback = callback;
        this.map = params;
    }

    public ModuleLoginSafeLoginReqCallback(ReqCallback<TUserLogin> callback, HashMap<String, Object> params, String originUserName) {
        this.callback = callback;
        this.map = params;
        this.originUserName = originUserName;
    }

    @Override
    public void onSuccess(TUserLogin result) {
        Log.e("SafeLoginReqCallback", "onSuccess() bank>>  with: result = [" + (result == null ? null : result.toString1()) + "]");
        // TextUtils.equals treats a null isVerify as not equal, so a null result or a null flag
        // goes to the wrapped callback.
        if (null != result && TextUtils.equals("1", result.getIsVerify())) { // 需要安全验证，跳转至安全验证页面
            // With verification required but no parameters, the method returns silently: no page
            // opens and the wrapped callback never hears back.
            if (map == null || map.isEmpty())
                return;
            Postcard postcard = ModuleLoginTRoute.obtain("/login/safelogin");

            Iterator<String> it = map.keySet().iterator();
            String key;
            while (it.hasNext()) {
                key = it.next();
                Log.e("SafeLoginReqCallback", "onSuccess() bank>>  with: key = [" + key + "] ");
                postcard.withString(key, (String) map.get(key));
            }

            // These are added after the loop, so they replace any request parameter with the key
            // mobile, title or subTitle.
            postcard.withString("mobile", result.getMobile());
            postcard.withString("title", result.getTitle());
            postcard.withString("subTitle", result.getSubTitle());
            if (!TextUtils.isEmpty(originUserName))
                postcard.withString("originUserName", originUserName);

            postcard.navigation();

        } else if (null != callback) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(com.lorvelia.supreme.sdk.net.Error e) {
        // Errors are always forwarded and never trigger navigation.
        if (callback != null) callback.onError(e);
    }
}
