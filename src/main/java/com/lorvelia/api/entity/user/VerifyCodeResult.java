/*
 * Two read-only strings, the image data and its verify key; this class never assigns either.
 */
package com.lorvelia.api.entity.user;

/**
 * 图形验证码：Base64 图片与提交时带回的 key
 */
public class VerifyCodeResult {
    private String realImgStr;
    private String verifyKey;

    public String getRealImgStr() {
        return realImgStr;
    }

    public String getVerifyKey() {
        return verifyKey;
    }
}
