/*
 * Holds a single image string, img, with a getter and no setter.
 */
package com.lorvelia.api.entity.user;

/**
 * 图片验证码（Base64 图片）
 */
public class TCheckCodeImage {
    private String img;

    public String getImg() {
        return img;
    }
}
