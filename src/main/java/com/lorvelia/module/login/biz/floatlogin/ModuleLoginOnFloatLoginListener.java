/*
 * Callbacks through which login screens hand toasts, closing, forgotten passwords, third-party
 * choices and logins to their host.
 */
package com.lorvelia.module.login.biz.floatlogin;

public interface ModuleLoginOnFloatLoginListener {
    void onShowToast(String msg);
    void onFinish();
    void onForgetPassword();
    void onThrLogin(int type);
    void onAccountLogin(String account,String psw);
    void onPhoneLogin(String phone,String msgCode,ModuleLoginOnLoginResultUiChangedListener loginResultUiChangedListener);
}
