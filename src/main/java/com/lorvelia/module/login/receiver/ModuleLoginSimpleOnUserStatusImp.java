/*
 * Implements every callback of the listener with an empty body. A subclass overrides only the
 * events it handles and inherits no-ops for the rest, so adding it as a listener never requires
 * handling all nine events.
 */
package com.lorvelia.module.login.receiver;

/**
 * 什么都不做的实现 方便子类继承
 */
public class ModuleLoginSimpleOnUserStatusImp implements ModuleLoginOnUserStatusListener {
    @Override
    public void onSignIn() {

    }

    @Override
    public void onSignOut() {

    }

    @Override
    public void onDeleteUserInfo() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRefreshUserInfo() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginError() {

    }

    @Override
    public void onLoginStatusOneDay() {

    }
}
