/*
 * Result callback for one third-party login; onWarning has an empty default, so implementers may
 * skip it.
 */
package com.lorvelia.social.Login;

import java.util.Map;

/**
 * 第三方登录的结果；成功时给出用户信息（字段名见 TSConstans.INF_*）
 */
public interface LoginCallback {

    void onStart();

    void onSuccess(Map<String, String> data);

    void onError(int code, String msg);

    void onCancel();

    default void onWarning(int code) {
    }
}
