/*
 * Result callback passed with a phone login so the screen can react.
 */
package com.lorvelia.module.login.biz.floatlogin;

public interface ModuleLoginOnLoginResultUiChangedListener {

    void onLoginResultSuccess();

    void onError();

}
