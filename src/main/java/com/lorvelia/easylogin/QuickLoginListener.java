/*
 * Three outcomes: a token on success, a code and message on failure, or the page closed.
 */
package com.lorvelia.easylogin;

/**
 * 一键登录（取号、授权、本机校验）的结果
 */
public interface QuickLoginListener {

    void onSuccess(String token);

    void onFailure(String code, String msg);

    void onLoginPageClosed();
}
