/*
 * Base for login listeners with empty cancel and already-logged-in callbacks, so subclasses only
 * implement onLoginSuccess.
 */
package com.lorvelia.module.login.biz;

public abstract class ModuleLoginOnLoginListenerImp implements ModuleLoginOnLoginListener {
    @Override
    public void onLoginCancel() {

    }
    @Override
    public void isLogin() {

    }

}
