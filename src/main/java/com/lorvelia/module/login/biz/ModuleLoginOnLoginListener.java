/*
 * Callbacks for a login's success, its cancellation, and an already-logged-in state.
 */
package com.lorvelia.module.login.biz;

public interface ModuleLoginOnLoginListener {

    void onLoginSuccess();

    void onLoginCancel();
    void isLogin();
}
