/*
 * Lets a caller observe a registration's result; errors arrive as a message and a code.
 */
package com.lorvelia.module.login.biz.response;

public interface RegisterCallBack {

    void onRegisterError(String msg, int errorCode);

    /**
     * 注册成功回调
     *
     * @param result 注册返回的用户信息
     */
    void onRegisterSuccess(Object result);


}
