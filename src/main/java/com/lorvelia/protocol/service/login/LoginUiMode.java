package com.lorvelia.protocol.service.login;

/**
 * 声明了支持的登录UI模式
 */
public interface LoginUiMode {
    /**
     * 全屏模式。
     * 其实此模式就是没有dialog的模式，
     * 此模式更加强调一步到位，Phone --> smsCode --> success <p/>
     */
    int UI_MODE_FULL_WINDOWS = 1;

    /**
     * dimdialog 弹框模式
     */
    int UI_MODE_DIALOG = 2;

    /**
     * 本机一键登录(绑定手机号)
     */
    int UI_MODE_BIND_PHONE = 3;

    /**
     * 常规手机号登录
     */
    int UI_MODE_LOGIN_PHONE = 4;

    /**
     * 本机一键登录(跳过按钮)
     */
    int UI_MODE_ODD_GUIDE_SKIP = 5;

    /**
     * 本机一键登录(跳过按钮)(x按钮)(双重跳转:跳过按钮+X按钮)
     */
    int UI_MODE_ODD_GUIDE_JUST_SKIP = 6;

}
