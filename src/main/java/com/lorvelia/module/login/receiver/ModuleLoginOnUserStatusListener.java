package com.lorvelia.module.login.receiver;

/**
 * Callback contract through which the login module reports changes in the user session and in the
 * app's lifecycle. Implementers that need only a few events can extend
 * ModuleLoginSimpleOnUserStatusImp.
 */
public interface ModuleLoginOnUserStatusListener {

    /**
     * 登录成功后对应一系列操作
     */
    void onSignIn();


    /**
     * 退出登录对应操作
     */
    void onSignOut();


    void onDeleteUserInfo();

    /**
     * App显示到前台
     */
    void onForeground();

    /**
     * App退到后台
     */
    void onBackground();

    void onRefreshUserInfo();


    /**
     * 取消登录
     */
    void onLoginCancel();

    /**
     * 登录出错
     */

    void onLoginError();

    /**
     * 一天后但app没销毁
     */
    void onLoginStatusOneDay();
}
