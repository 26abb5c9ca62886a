/*
 * Login analytics event based on AppWidgetEvent that holds the login method, status, error,
 * request and response times and referrer fields, and writes them into the payload only when
 * getJSONObject is called. Instances come only from build(), which first sets the TianEye user id
 * from ModuleLoginUserManager, so each event is tagged with the uid current at creation. The
 * static sPageReferUrl and sPageReferUid are shared referrer state that ModuleLoginLoginClickEvent
 * reads when sending events. JLoginEvent sends a separate plain widget event with cost time, error
 * message and result.
 */
package com.lorvelia.module.login.utils;

import android.text.TextUtils;

import com.lorvelia.tianeye.TianEye;
import com.lorvelia.tianeye.event.AppWidgetEvent;

import org.json.JSONObject;

public class ModuleLoginLoginEvent extends AppWidgetEvent {


    /**
     * 用户登录相关事件常量
     **/
    public static String sPageReferUrl;
    /**
     * Shared mutable referrer uid, read both here through the setters' callers and by loginReport;
     * it is not assigned anywhere in this class.
     */
    public static String sPageReferUid;
    /**
     * 登录
     */
    public static String EVENT_LOGIN = "login";
    /**
     * 登出
     */
    public static String EVENT_LOGOUT = "logout";

    /**
     * Event name used only by JLoginEvent below.
     */
    public static String EVENT_J_LOGIN_VERIFY = "jLoginVerify";

    /*********************登录参数**************************/
    /**
     * 登录方法  mobile,qq,sina,wechat,uid,one_click
     */
    public static String LOGIN_METHOD_PHONE = "mobile_auth";
    public static String LOGIN_METHOD_QQ = "qq_auth";
    public static String LOGIN_METHOD_WEIBO = "sina_auth";
    public static String LOGIN_METHOD_WECHAT = "wechat_auth";
    public static String LOGIN_METHOD_UID = "uid_auth";
    public static String LOGIN_METHOD_ONE_CLICK = "one_click_auth";


    /**
     * 登录结果   success:成功    fail:失败
     **/
    public static String SUCCESS = "success";
    public static String FAIL = "fail";

    /**
     * 错误原因
     **/
    private String login_response_error;
    private String login_method;
    private String login_response_status;
    private long login_request_time;
    private long login_response_time;
    private String pageReferUid;//来源对象uid
    private String pageReferUrl;//来源页面路径

    public static String RESULT = "result";
    public static String LOGIN_COST_TIME = "cost_time";
    public static String LOGIN_ERROR_MSG = "error_msg";

    /**
     * The user id is refreshed on every build, so a login or logout between two events is
     * reflected before the new event is created.
     */
    public static ModuleLoginLoginEvent build(String event) {
        TianEye.setUserID(ModuleLoginUserManager.getInstance().getuid());
        return new ModuleLoginLoginEvent(event);
    }

    /**
     * Private so that creation has to go through build and its user-id update.
     */
    private ModuleLoginLoginEvent(String event) {
        super(event);
    }

    public ModuleLoginLoginEvent setloginResponseError(String result) {
        login_response_error = result;
        return this;
    }

    public ModuleLoginLoginEvent setloginMethod(String login_method) {
        this.login_method = login_method;
        return this;
    }

    public ModuleLoginLoginEvent setloginResponseStateus(String loginResponseStateus) {
        login_response_status = loginResponseStateus;
        return this;
    }

    public ModuleLoginLoginEvent setLoginRequesttime(long loginRequesttime) {
        login_request_time = loginRequesttime;
        return this;
    }

    public ModuleLoginLoginEvent setLoginResponsetime(long loginResponsetime) {
        login_response_time = loginResponsetime;
        return this;
    }

    public ModuleLoginLoginEvent setPageReferUid(String args) {
        pageReferUid = args;
        return this;
    }

    public ModuleLoginLoginEvent setPageRefUrl(String args) {
        pageReferUrl = args;
        return this;
    }

    @Override
    public JSONObject getJSONObject() {
        // Fields are written here rather than in the setters, so the last value set wins; unset
        // strings are passed as null and unset times as 0.
        putString("login_method", login_method);
        putString("login_response_status", login_response_status);
        putString("login_response_error", login_response_error);
        putLong("login_request_time", login_request_time);
        putLong("login_response_time", login_response_time);
        // Referrer fields are skipped when null or empty, so events without a referrer carry
        // neither key.
        if (!TextUtils.isEmpty(pageReferUid)) {
            putString("page_refer_uid", pageReferUid);
        }
        if (!TextUtils.isEmpty(pageReferUrl)) {
            putString("page_refer_url", pageReferUrl);
        }
        // The parent's object is requested only after all login fields have been put.
        return super.getJSONObject();
    }

    public static void JLoginEvent(long costTime, String errorMsg, int result) {

        // Uses a plain AppWidgetEvent, so it does not refresh the user id and carries none of the
        // login fields above.
        AppWidgetEvent.build(ModuleLoginLoginEvent.EVENT_J_LOGIN_VERIFY).putLong(LOGIN_COST_TIME, costTime).putString(ModuleLoginLoginEvent.LOGIN_ERROR_MSG, errorMsg).putInt(ModuleLoginLoginEvent.RESULT, result).report();

    }
}
