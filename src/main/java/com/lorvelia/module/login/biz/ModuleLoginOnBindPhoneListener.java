/*
 * Callbacks for phone binding and unbinding, covering both the attempt and its success.
 */
package com.lorvelia.module.login.biz;

public interface ModuleLoginOnBindPhoneListener {
    void onBindSuccess();
    void onUnBindSuccess();
    void onBind();
    void onUnBind();
}
