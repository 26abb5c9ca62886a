/*
 * A login-success listener that does nothing on close and, on success, clears the success listener
 * held by the shared factory.
 */
package com.lorvelia.module.login.biz;

import com.lorvelia.module.login.utils.ModuleLoginParameterFactory;

public class ModuleLoginSimpleOnLoginSuccessListener implements ModuleLoginOnLoginSuccessListener {
    @Override
    public void onClose() {

    }

    @Override
    public void onSuccess() {
        ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);
    }
}
