package com.lorvelia.social;

/**
 * 第三方平台（QQ、微博、微信）的编号、应用参数与登录结果的字段名
 */
public class TSConstans {

    public static final int Platform_QQ = 1;
    public static final int Platform_SINA = 2;
    public static final int Platform_WX_T8T = 3;

    /** 登录结果（LoginCallback.onSuccess 的 map）中的字段 */
    public static final String INF_OPENID = "openid";
    public static final String INF_UNIONID = "unionid";
    public static final String INF_NICK = "nick";
    public static final String INF_HEAD_URL = "headimgurl";

    /** The app's WeChat id and secret are not in the sources: placeholders, as the sources do for the Sina key. */
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    public static final String WX_SECRET = "YOUR_WX_APP_SECRET";
    public static final String WX_SCOPE = "snsapi_userinfo";

    public static final String SINA_APPKEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_REDERECTURL = "https://www.home.example";
    public static final String SINA_SCOPE = "all";

    public static final int ErrorCode_WeiBoException = -2;
}
