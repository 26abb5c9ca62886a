/*
 * QQ login path for the login module. login registers the QQ platform on a new LoginService and
 * starts its flow, then sends the returned open id and nickname to the server check, whose
 * response gets both callbacks and the raw result map. The other methods call server endpoints for
 * binding, registering and first-time registering. Each one signals onStart on the shared callback
 * first and delivers the result through a login response bound to the stored activity. Cancel and
 * error outcomes are posted on the default EventBus.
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

public class ModuleLoginQQLoginMode implements ModuleLoginLoginMode {

    private Activity activity;
    private ModuleLoginLoginCallBack loginCallBack;
    private LoginService mLoginService;

    String QQ_APPID = "QQ_APPID_PLACEHOLDER";


    ModuleLoginQQLoginMode(ModuleLoginLoginCallBack loginCallBack, Activity activity) {
        this.loginCallBack = loginCallBack;
        this.activity = activity;
    }

    /**
     * The QQ flow runs against the stored activity, not the context argument; context is used only
     * for the server check.
     */
    @Override
    public void login(final Context context, final ModuleLoginFirstLoginCallBack callBack) {
        mLoginService = new LoginService();
        mLoginService.supportPlatformQQ(TSConstans.Platform_QQ, QQ_APPID, null);
        mLoginService.login(TSConstans.Platform_QQ, activity, new ModuleLoginSimpleLoginCallBack() {

            @Override
            public void onSuccess(Map<String, String> map) {
                loginCallBack.onStart();
                ModuleLoginUserApi userApi = new ModuleLoginUserApi();
                userApi.checkQQLogin(context, map.get(TSConstans.INF_OPENID), map.get(TSConstans.INF_NICK), new ModuleLoginCheckLoginResponse(context, loginCallBack, callBack, 0, map));
            }
            // Cancel and error each post their own login event before handing off to the
            // superclass.
            @Override
            public void onCancel() {
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_THR_LOGIN_CANCEL));
                super.onCancel();
            }

            @Override
            public void onError(int code, String msg) {
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_THR_LOGIN_ERROR));
                super.onError(code, msg);
            }
        });

    }

    /**
     * Needs an earlier login call: mLoginService is created there and is null before it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLoginService.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void bindLogin(String openId, String token, String userName, String uniond) {
        loginCallBack.onStart();
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // The binding request sends userName, openId and token; its result reaches loginCallBack
        // through the response.
        userApi.QQBindAccountLogin(activity, userName, openId, token, new ModuleLoginLoginResponse(activity, loginCallBack));
    }

    @Override
    public void registerLogin(String imei, String userName, String unionid) {
        loginCallBack.onStart();
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        userApi.QQLogin(activity, imei, userName, new ModuleLoginLoginResponse(activity, loginCallBack));
    }

    @Override
    public void firstRegisterLogin(String openid, String userName, String headImgUrl,  String unionid) {
        loginCallBack.onStart();
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        userApi.firstLoginQQ(activity, openid, userName, unionid,"",new ModuleLoginLoginResponse(activity, loginCallBack));
    }

}
