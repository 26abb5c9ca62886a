/*
 * Signals that the third-party account is bound to another user.
 */
package com.lorvelia.module.login.biz.response;

public interface ModuleLoginOnBindCallBack {
    void onBinded();
}
