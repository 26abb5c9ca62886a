/*
 * No-op implementation of every one-click login callback, so a caller can subclass it and override
 * only the events it cares about.
 */
package com.lorvelia.module.login.biz.onelogin;

import android.app.Activity;

public class ModuleLoginOneLoginListenerImp implements ModuleLoginOneLoginListener {
    @Override
    public void onCheckInitSuccess(boolean status) {
    }

    @Override
    public void onLastPreLoginStatus(boolean status) {
    }

    @Override
    public void onStartLocalLogin(Activity activity) {
    }

    @Override
    public void onPreLogin(boolean status) {
    }

    @Override
    public void onAuthPageEvent(Activity activity, int id, String data) {
    }

    @Override
    public void onCheckVerifyEnable(boolean status) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStartLoginAuthPage(Activity activity) {
    }

    @Override
    public void onEnd(Activity activity) {
    }

    @Override
    public void onCheckboxStatus(Activity activity, boolean isChecked) {
    }

    @Override
    public void onLoginAuth(Activity activity, int accessCode, String doneCode, String msg) {
    }

    /**
     * Parameters bind by position, so token and data here receive what the interface names uid and
     * body.
     */
    @Override
    public void onLoginAuthSuccess(Activity activity, String token, String data) {
    }

    @Override
    public void onLoginAuthCancel(Activity activity) {
    }

}
