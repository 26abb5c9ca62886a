/*
 * Result callback for a login gate: the login was either canceled or is valid.
 */
package com.lorvelia.protocol.listener;

/**
 * 登陆拦截回调
 */

public interface LoginInterceptCallback {

    void onLoginCanceled();

    void onLoginValid();
}
