/*
 * Entry point that starts login requests for one Activity. The password, SMS and phone methods
 * each call the callback's onStart first, then send a request through a new ModuleLoginUserApi.
 * The response object wraps the same Activity and callback. buildLoginMode instead returns a flow
 * object for a QQ, WeChat or Weibo login.
 */
package com.lorvelia.module.login.biz;

import android.app.Activity;

import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginResponse;
import com.lorvelia.module.login.net.ModuleLoginSmsLoginResponse;

public class ModuleLoginLoginOperate {

    private ModuleLoginLoginMode currentLoginMode;

    private Activity activity;

    /**
     * These selector codes differ from ModuleLoginLoginKey.Login: QQ is 0 here but 3 there. Do not
     * mix the two sets.
     */
    public static final int QQ_LOGIN_TYPE = 0;
    public static final int WEIXIN_LOGIN_TYPE = 1;
    public static final int SINA_LOGIN_TYPE = 2;
    public static final int SMS_LOGIN_TYPE = 3;

    public ModuleLoginLoginOperate(Activity activity) {
        this.activity = activity;
    }

    public void login(String username, String password, ModuleLoginLoginCallBack callBack) {
        // onStart runs before the request is sent, so the caller can show progress even if the
        // request fails at once.
        callBack.onStart();
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        userApi.login(activity, username, password, new ModuleLoginLoginResponse(activity, callBack));
    }

    public void smsLogin(String username, String phone, ModuleLoginLoginCallBack callBack) {
        callBack.onStart();
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // The phone number is encoded with To8toDataCodeUtil.encodeByPublic before sending, and
        // the username goes as plain text.
        userApi.doSmsLogin(activity, To8toDataCodeUtil.encodeByPublic(phone), username, "2", new ModuleLoginSmsLoginResponse(activity, callBack));
    }

    public void phoneLogin(String phone, String smsCode, ModuleLoginLoginCallBack callBack) {
        callBack.onStart();
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // Unlike password login, this response is built with an extra -1 argument.
        userApi.loginViaPhoneNumber(activity, To8toDataCodeUtil.encodeByPublic(phone), smsCode, new ModuleLoginLoginResponse(activity, callBack, -1));
    }

    /**
     * The login source tag is set before the flow object is made, so a later response can read it.
     * SMS_LOGIN_TYPE and unknown codes return null without setting a source, so callers must check
     * for null.
     */
    public ModuleLoginLoginMode buildLoginMode(int type, ModuleLoginLoginCallBack callBack) {
        switch (type) {
            case SINA_LOGIN_TYPE:
                ModuleLoginLoginHelper.setFrom(ModuleLoginLoginKey.LoginAPI.LOGIN_WB);
                return new ModuleLoginSinaLoginMode(callBack, activity);
            case QQ_LOGIN_TYPE:
                ModuleLoginLoginHelper.setFrom(ModuleLoginLoginKey.LoginAPI.LOGIN_QQ);
                return new ModuleLoginQQLoginMode(callBack, activity);
            case WEIXIN_LOGIN_TYPE:
                ModuleLoginLoginHelper.setFrom(ModuleLoginLoginKey.LoginAPI.LOGIN_WX);
                return new ModuleLoginWeiXinMode(callBack, activity);
            default:
                return null;
        }
    }


}
