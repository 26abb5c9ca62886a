/*
 * Logs in through the Sina platform of LoginService. login registers the platform, starts its
 * login, and on success has the server check the returned open id and nickname, with
 * ModuleLoginCheckLoginResponse handling the reply. A cancel or error first posts an EventBus
 * event and then falls back to the base callback's handling. The bind, register and first-register
 * paths each call onStart and then a matching server endpoint whose reply goes to
 * ModuleLoginLoginResponse. onActivityResult forwards to the LoginService created in login, so
 * login must run before it.
 */
package com.lorvelia.module.login.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.response.ModuleLoginCheckLoginResponse;
import com.lorvelia.module.login.biz.response.ModuleLoginFirstLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginResponse;
import com.lorvelia.module.login.biz.response.ModuleLoginSimpleLoginCallBack;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.social.Login.LoginService;
import com.lorvelia.social.TSConstans;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModuleLoginSinaLoginMode implements ModuleLoginLoginMode {

    public static final String SINA_APPKEY = "YOUR_SINA_APP_KEY";
    private ModuleLoginLoginCallBack loginCallBack;
    private Activity activity;
    private LoginService mLoginService;
    public static final String SINA_REDERECTURL = "https://www.home.example";
    public static final String SINA_SCOPE = "all";

    /**
     * The constructor is package-private. The callback and activity it keeps are used by every
     * login path below.
     */
    ModuleLoginSinaLoginMode(ModuleLoginLoginCallBack loginCallBack, Activity activity) {
        this.loginCallBack = loginCallBack;
        this.activity = activity;
    }

    @Override
    public void login(final Context context, final ModuleLoginFirstLoginCallBack callBack) {
        // A new LoginService is created on every login call and replaces the one kept for
        // onActivityResult.
        mLoginService = new LoginService();
        mLoginService.supportPlatformSINA(TSConstans.Platform_SINA, SINA_APPKEY, null, SINA_REDERECTURL, SINA_SCOPE);
        mLoginService.login(TSConstans.Platform_SINA, activity, new ModuleLoginSimpleLoginCallBack() {
            @Override
            public void onSuccess(Map<String, String> userMap) {
                // onStart is called only once the platform has returned user data, not when the
                // login starts.
                loginCallBack.onStart();
                new ModuleLoginUserApi().checkSinaLogin(context, userMap.get(TSConstans.INF_OPENID), userMap.get(TSConstans.INF_NICK), new ModuleLoginCheckLoginResponse(context, loginCallBack, callBack, 2, userMap));
            }

            @Override
            public void onCancel() {
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_THR_LOGIN_CANCEL));
                // The event is posted before the base cancel handling runs. Errors follow the same
                // order.
                super.onCancel();
            }

            @Override
            public void onError(int errorCode, String msg) {
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_THR_LOGIN_ERROR));
                super.onError(errorCode, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mLoginService is null until login has run at least once.
        mLoginService.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void bindLogin(String openId, String token, String username, String password) {
        loginCallBack.onStart();
        // The username, open id and token are sent, and the reply goes through
        // ModuleLoginLoginResponse to the same callback.
        new ModuleLoginUserApi().sinaBindAccountLogin(activity, username, openId, token, new ModuleLoginLoginResponse(activity, loginCallBack));
    }

    @Override
    public void registerLogin(String openId, String token, String type) {
        loginCallBack.onStart();
        new ModuleLoginUserApi().sinaLogin(activity, openId, token, new ModuleLoginLoginResponse(activity, loginCallBack));
    }

    @Override
    public void firstRegisterLogin(String openId, String token, String mobile, String nickName) {
        loginCallBack.onStart();
        // The nickname is sent with an empty string as the next argument.
        new ModuleLoginUserApi().firstLoginSina(activity, openId, token, nickName, "", new ModuleLoginLoginResponse(activity, loginCallBack));
    }
}
