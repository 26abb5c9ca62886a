/*
 * Groups string constants for passing between screens: an intent extra key naming the source
 * screen, the values it takes, and a first-registration flag key.
 */
package com.lorvelia.module.login.biz.bind;

public interface ModuleLoginBindKey {

    interface IntentKey {
        //上个界面的来源
        String KEY_FROM = "from";

        //来自绑定页面
        String FROM_BIND = "bind";

        //来自修改密码页面
        String FROM_CHANGED = "bind";

        //来自修改绑定手机页面
        String FROM_CHANGED_BIND_PHONE = "changed_bind";

        //是否是第一次注册
        String KEY_IS_FIRST_REGISTER = "isFirstRegister";
    }

}
