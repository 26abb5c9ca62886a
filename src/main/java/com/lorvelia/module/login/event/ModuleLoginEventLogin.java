/*
 * Event carrying an int type, taken from the EVENT_ constants 10 to 22 below, and an optional
 * router string.
 */
package com.lorvelia.module.login.event;

public class ModuleLoginEventLogin {

    public static final int EVENT_BIND_OK = 10;             //绑定成功
    public static final int EVENT_BIND_NO = 11;             //取消绑定
    public static final int EVENT_BIND_FINISH = 12; //绑定页面已经执行完finis()
    public static final int EVENT_THR_LOADING_DISMISS = 13; //第三方登录
    public static final int EVENT_THR_LOGIN_CANCEL = 14; //第三方登录取消
    public static final int EVENT_THR_LOGIN_ERROR = 15; //第三方登录失败

    public static final int EVENT_JG_LOGIN_CANCEL = 16; //极光登录取消

    public static final int EVENT_JUST_FINISH = 17; //只有finish

    public static final int EVENT_WELCOME_FINISH = 18; //加速页finish

    public static final int EVENT_FINISH_FULL_LOGIN_PAGE = 19; //finish全屏登录页

    public static final int EVENT_FANWEI_SET_TOKEN = 20; //设置范围的token

    public static final int EVENT_FANWEI_UN_SET_TOKEN = 21; //未设置范围的token


    public static final int EVENT_OPEN_WEB = 22; //范围打开url

    /**
     * One of the EVENT_ constants above; nothing here checks the value.
     */
    public int type;

    /**
     * Stays null when the one-argument constructor is used.
     */
    public String router;

    public ModuleLoginEventLogin(int type) {
        this.type = type;
    }

    public ModuleLoginEventLogin(int type, String router) {
        this.type = type;
        this.router = router;
    }
}
