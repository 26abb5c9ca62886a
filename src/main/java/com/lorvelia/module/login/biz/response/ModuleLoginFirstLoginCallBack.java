package com.lorvelia.module.login.biz.response;

/**
 * Called for operationId 1. Note nickname precedes unionId here, unlike setOpenId.
 */
public interface ModuleLoginFirstLoginCallBack {

    /**
     * 第一次登陆
     *
     * @param openid    第三方OPenid
     * @param nickname  第三方昵称
     * @param unionId   第三方unionId
     * @param avatar    第三方头像
     * @param loginType 登录类型
     */
    void onFirstLogin(String openid, String nickname, String unionId, String avatar, int loginType);
}
