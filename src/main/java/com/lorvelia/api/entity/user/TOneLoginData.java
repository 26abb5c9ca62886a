/*
 * A uid and to8to_token pair; this class only reads them and never assigns either.
 */
package com.lorvelia.api.entity.user;

/**
 * 一键登录 / 绑定手机号返回的登录凭证
 */
public class TOneLoginData {
    private String uid;
    private String to8to_token;

    public String getUid() {
        return uid;
    }

    public String getTo8to_token() {
        return to8to_token;
    }
}
