/*
 * Holds one token in a process-wide singleton, set by one caller and later read or cleared by
 * another.
 */
package com.lorvelia.module.login.biz.onelogin;

/**
 * 保存本机号码校验得到的一键登录 token，用过即清除
 */
public class TOneLoginTokenManager {

    private static final TOneLoginTokenManager INSTANCE = new TOneLoginTokenManager();

    /**
     * Volatile, so a token set on one thread is seen by getToken on another.
     */
    private volatile String token;

    public static TOneLoginTokenManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void clear() {
        token = null;
    }
}
