package com.lorvelia.api.entity.bindphone;

/**
 * 绑定手机号（BindMobile）的结果
 */
public class BindPhoneData {
}
