/*
 * Adapts the login module to the ILoginService protocol by forwarding each call to the shared
 * ModuleLoginUserManager instance, to a new ModuleLoginLoginHelper, or to the listener object held
 * by ModuleLoginParameterFactory. User state is read and cleared through that one manager, so
 * every caller sees the same session. Login gating works in one of two ways. It either answers the
 * callback at once, or it parks a one-shot listener on the factory's listener object until the
 * login flow reports success or close.
 */
package com.lorvelia.module.login.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.biz.ModuleLoginSimpleOnLoginSuccessListener;
import com.lorvelia.module.login.utils.ModuleLoginParameterFactory;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.protocol.listener.ILoginOutCallback;
import com.lorvelia.protocol.listener.LoginInterceptCallback;
import com.lorvelia.protocol.service.login.ILoginService;
import com.lorvelia.protocol.service.login.entity.TProtocolUser;
import com.lorvelia.social.Login.LoginService;
import com.lorvelia.social.TSConstans;

/**
 * T is only the type that getUser and getUnNullUser cast the manager's user object to. Nothing
 * checks it, so a mismatched T fails with ClassCastException where the caller assigns the result.
 */
public class LoginServiceImpl<T> implements ILoginService {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isLogin() {
        return ModuleLoginUserManager.getInstance().isLogined();
    }

    @Override
    public void interceptLogin(Context context, final LoginInterceptCallback loginInterceptCallback) {
        // A null or non-Activity context, or a finishing activity, ends the call without touching
        // the callback, so the caller hears neither valid nor canceled.
        if (context == null || !(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) return;
        boolean isNeedLogin = ModuleLoginLoginHelper.checkLogin(activity);
        // When checkLogin returns true, the answer waits for the login flow. Otherwise
        // onLoginValid fires synchronously, before this method returns.
        if (isNeedLogin) {
            ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(new ModuleLoginSimpleOnLoginSuccessListener() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    if (loginInterceptCallback != null) {
                        loginInterceptCallback.onLoginValid();
                    }
                    // Setting the listener back to null after reporting keeps this callback
                    // attached only until the first outcome, success or close.
                    ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);
                }

                @Override
                public void onClose() {
                    super.onClose();
                    if (loginInterceptCallback != null) {
                        loginInterceptCallback.onLoginCanceled();
                    }
                    ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);
                }
            });
        } else if (loginInterceptCallback != null) {
            loginInterceptCallback.onLoginValid();
        }
    }

    @Override
    public T getUser() {
        return (T) ModuleLoginUserManager.getInstance().getUser();
    }

    @Override
    public T getUnNullUser() {
        return (T) ModuleLoginUserManager.getInstance().getUnNullUser();
    }

    @Override
    public TProtocolUser getUserInfo() {
        // Builds a fresh TProtocolUser on each call, holding only the token and uid as read now.
        // Later session changes do not update an object already returned.
        TProtocolUser user = new TProtocolUser();
        user.token = ModuleLoginUserManager.getInstance().getToken();
        user.uid = ModuleLoginUserManager.getInstance().getuid();
        return user;
    }

    @Override
    public void loginAuthFromH5(Activity context, int requestCode, String url) {
        // A new helper is created per call, so this class keeps no helper state between auth
        // requests.
        new ModuleLoginLoginHelper().loginAuthFromH5(context, requestCode, url);
    }

    @Override
    public void loginAuth(Activity context, int requestCode) {
        new ModuleLoginLoginHelper().loginAuth(context, requestCode);
    }

    @Override
    public void setUpCache() {
        ModuleLoginUserManager.getInstance().setUpCache();
    }

    public void clearUser() {
        ModuleLoginUserManager.getInstance().clearUser();
    }

    public void loginOut(Context context, final ILoginOutCallback iLoginOutCallback) {
        // Only the manager's success is forwarded. A null iLoginOutCallback is allowed and the
        // logout still runs.
        ModuleLoginUserManager.getInstance().loginOut(context, new ModuleLoginUserManager.ILoginOutCallback() {
            @Override
            public void onSuccess() {
                if (iLoginOutCallback != null) {
                    iLoginOutCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Does the same as clearUser: only the locally held user is cleared here.
     */
    public void deleteAcount() {
        ModuleLoginUserManager.getInstance().clearUser();
    }

    public void setPhoneNumber(String phoneNumber) {
        // Keeps the first three characters and everything from index 7, with four asterisks
        // between. For example, "12345678901" becomes "123****8901", and an 8-character "12345678"
        // becomes "123****8". A null, empty or up-to-7-character value stores nothing.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 7) {
            String mobile = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
            ModuleLoginUserManager.getInstance().getUser().setPhoneNumber(mobile);//保存脱敏手机号
        }
    }

    /**
     * Installs the same one-shot listener as interceptLogin but without checking login state
     * first. The callback therefore waits for the next success or close reported to the factory's
     * listener.
     */
    public void setOnLoginCallback(final LoginInterceptCallback loginInterceptCallback) {
        ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(new ModuleLoginSimpleOnLoginSuccessListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (loginInterceptCallback != null) {
                    loginInterceptCallback.onLoginValid();
                }
                ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);
            }

            @Override
            public void onClose() {
                super.onClose();
                if (loginInterceptCallback != null) {
                    loginInterceptCallback.onLoginCanceled();
                }
                ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);
            }
        });
    }

    public void supportPlatformWX(Context context) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        // The WX platform is registered with TSConstans values before login starts, with no result
        // listener.
        LoginService loginService = new LoginService();
        loginService.supportPlatformWX(TSConstans.Platform_WX_T8T, TSConstans.WX_APPID, TSConstans.WX_SCOPE);
        loginService.login(TSConstans.Platform_WX_T8T, (Activity) context, null);
    }


}
