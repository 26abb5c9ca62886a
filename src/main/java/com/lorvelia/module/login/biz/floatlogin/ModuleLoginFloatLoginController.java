/*
 * Builds the float login UI once in its constructor from the context, starting login type and
 * listener, and returns that one instance to callers.
 */
package com.lorvelia.module.login.biz.floatlogin;

import android.content.Context;

public class ModuleLoginFloatLoginController {

    private ModuleLoginFloatLoginUi mFloatLoginUi;


    public ModuleLoginFloatLoginController(Context context, int loginType, ModuleLoginFloatLoginListenerImp listener) {
        mFloatLoginUi = new ModuleLoginFloatLoginUi(context, loginType, listener);
    }

    public ModuleLoginFloatLoginUi getDialogLoginUi() {
        return mFloatLoginUi;
    }
}
