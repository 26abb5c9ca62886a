/*
 * Gives every float login callback an empty body, so a subclass such as the activity's anonymous
 * one overrides only the events it needs and its super calls do nothing.
 */
package com.lorvelia.module.login.biz.floatlogin;

public class ModuleLoginFloatLoginListenerImp implements ModuleLoginOnFloatLoginListener {
    @Override
    public void onPhoneLogin(String phone, String pwd, com.lorvelia.module.login.biz.floatlogin.ModuleLoginOnLoginResultUiChangedListener listener) {

    }

    @Override
    public void onAccountLogin(String phone, String pwd) {

    }

    @Override
    public void onThrLogin(int loginType) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onForgetPassword() {

    }
}
