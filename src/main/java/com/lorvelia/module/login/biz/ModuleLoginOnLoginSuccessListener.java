/*
 * Callback pair for a login flow that ends in success or is closed.
 */
package com.lorvelia.module.login.biz;

public interface ModuleLoginOnLoginSuccessListener {
    void onSuccess();

    void onClose();
}
