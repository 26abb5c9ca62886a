package com.lorvelia.api.entity.user;

/**
 * 解绑手机号（UnbindMobile）的结果
 */
public class TUnBindPhoneData {
}
