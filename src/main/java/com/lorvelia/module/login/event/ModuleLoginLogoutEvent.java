/*
 * Event for logout reporting, created only through build(id) and filled with chained setters that
 * each return this. getJSONObject writes the five logout fields into the event before returning
 * the parent's JSON. The public static strings are shared event names, field keys, result values
 * and login method names for callers to use; the class itself reads none of them.
 */
package com.lorvelia.module.login.event;

import com.lorvelia.tianeye.event.AppWidgetEvent;

import org.json.JSONObject;

/**
 注销事件
 */
public class ModuleLoginLogoutEvent extends AppWidgetEvent {

    public static String EVENT_LOGOUT = "logout";

    public static String EVENT_LOGIN = "login";

    public static String EVENT_J_LOGIN_VERIFY = "jLoginVerify";

    /**
     * 注销结果，选项：success 成功，fail 失败
     */
    public static String RESULT = "result";


    /**
     * 失败原因
     */
    public static String LOGIN_ERROR_MSG = "error_msg";

    /**
     * 登录请求时长，单位毫秒
     */
    public static String LOGIN_COST_TIME = "cost_time";


    public static String SUCCESS = "success";


    public static String FAIL = "fail";


    /**
     * 手机号登录
     */
    public static String LOGIN_METHOD_PHONE = "mobile_auth";

    /**
     * 一键登录
     */
    public static String LOGIN_METHOD_ONE_CLICK = "one_click_auth";


    /**
     * 微信
     */
    public static String LOGIN_METHOD_WECHAT = "wechat_auth";


    /**
     * QQ
     */
    public static String LOGIN_METHOD_QQ = "qq_auth";


    /**
     * 微博
     */
    public static String LOGIN_METHOD_WEIBO = "sina_auth";



    /**
     * 用户ID免密登录
     */
    public static String LOGIN_METHOD_UID = "uid_auth";

    /**
     * 注销报错信息
     */
    private String logout_response_error;

    /**
     * 注销方式
     */
    private String logout_method;

    /**
     * 注销状态
     */
    private String logout_response_status;


    /**
     * 注销请求开始时间
     */
    private long logout_request_time;

    /**
     * 注销响应时间
     */
    private long logout_response_time;


    /**
     * Static, so one value is shared by every instance rather than held per event.
     */
    public static String sPageReferUid;

    public static ModuleLoginLogoutEvent build(String id) {

        return new ModuleLoginLogoutEvent(id);
    }


    /**
     * Private, so outside code goes through build.
     */
    private ModuleLoginLogoutEvent(String id)
    {
        super(id);
    }


    public ModuleLoginLogoutEvent setLogoutResponseError(String logout_response_error) {
        this.logout_response_error = logout_response_error;
        return this;
    }

    public ModuleLoginLogoutEvent setLogoutMethod(String logout_method) {
        this.logout_method = logout_method;
        return this;
    }


    /**
     * Sets the status written as "logout_response_status" in getJSONObject.
     */
    public ModuleLoginLogoutEvent setLogoutResponseStateus(String logout_response_status) {
        this.logout_response_status = logout_response_status;
        return this;
    }

    /**
     * Both times are longs; one never set is still written as 0.
     */
    public ModuleLoginLogoutEvent setLogoutRequesttime(long logout_request_time) {
        this.logout_request_time = logout_request_time;
        return this;
    }

    public ModuleLoginLogoutEvent setLogoutResponsetime(long logout_response_time) {
        this.logout_response_time = logout_response_time;
        return this;
    }

    @Override
    public JSONObject getJSONObject() {

        // The logout method goes out under the key "login_method"; string fields never set are
        // passed on as null.
        putString("login_method", logout_method);
        putString("logout_response_status", logout_response_status);
        putString("logout_response_error", logout_response_error);
        putLong("logout_request_time", logout_request_time);
        putLong("logout_response_time", logout_response_time);
        return super.getJSONObject();
    }
}
