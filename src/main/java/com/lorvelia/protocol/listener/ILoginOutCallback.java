/*
 * One-method callback, called with no arguments when logging out succeeds.
 */
package com.lorvelia.protocol.listener;

/**
 * 退出登录成功的回调
 */
public interface ILoginOutCallback {
    void onSuccess();
}
