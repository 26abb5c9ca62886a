/*
 * Names the carrier sign-in SDK's result codes; each constant keeps the SDK's numeric resultCode
 * in code.
 */
package com.lorvelia.easylogin.impl;

/**
 * 中国移动认证 SDK 的结果码（resultCode）
 */
public enum ChinaMobileGroupErrCode {
    SUCCESS(103000),
    /** 数据网络切换失败，可重试 */
    SWITCH_NET_FAILURE(102508),
    /** 用户关闭了授权页 */
    AUTH_LOGIN_PAGE_CLOSED(200020);

    public final int code;

    ChinaMobileGroupErrCode(int code) {
        this.code = code;
    }
}
