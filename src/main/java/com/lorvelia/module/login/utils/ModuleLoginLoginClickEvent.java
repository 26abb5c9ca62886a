/*
 * Sends login-related analytics events, either as generic widget show/click events or as
 * ModuleLoginLoginEvent instances carrying login results. Most widget methods build an event and
 * pass it to loginReport, which adds the shared static ModuleLoginLoginEvent.sPageReferUid as
 * page_refer_uid when it is non-empty and then reports. The full-screen variants add a fixed
 * collect_source tag, and the login-button methods also attach the static sPageReferUrl when it is
 * set. The reportLoginEvent overloads skip loginReport and copy both referrer statics into the
 * login event. The statics are read at call time, so an event carries whatever referrer values are
 * stored when it is sent.
 */
package com.lorvelia.module.login.utils;

import android.text.TextUtils;

import com.lorvelia.tianeye.event.AppEvent;
import com.lorvelia.tianeye.event.AppWidgetClickEvent;
import com.lorvelia.tianeye.event.AppWidgetEvent;
import com.lorvelia.tianeye.event.AppWidgetShowEvent;

/**
 * 用户登录埋点事件追踪，跟登录有关的都用这个上报
 */
public class ModuleLoginLoginClickEvent {


    /**
     * 上报常规 widget 类型日志
     *
     * @param widgetUid
     */
    public static void clickEvent(String widgetUid) {
        // Only the widget uid is set here; page_refer_uid is added later by loginReport if a
        // referrer uid is stored.
        loginReport(AppWidgetClickEvent.build().setWidgetUid(widgetUid));
    }

    public static void clickEventFullScreen(String widgetUid, String is_mis) {
        // is_mis travels as the widget title, and the collect_source tag separates full-screen
        // page events from the plain ones.
        loginReport(AppWidgetClickEvent.build().setWidgetUid(widgetUid).setWidgetTitle(is_mis).putString("collect_source", "test_20220307"));
    }

    public static void showEventFullScreen(String widgetUid, String is_mis) {
        // Show counterpart of clickEventFullScreen, with the same uid, title and tag, so the show
        // and click of a widget can be matched.
        loginReport(AppWidgetShowEvent.build().setWidgetUid(widgetUid).setWidgetTitle(is_mis).putString("collect_source", "test_20220307"));
    }

    public static void privacyDetailEventFullScreen(String is_mis) {
        // The widget uid is fixed here, so callers pass only the title value.
        loginReport(AppWidgetClickEvent.build().setWidgetUid("check_privacy_detail").setWidgetTitle(is_mis).putString("collect_source", "test_20220307"));
    }

    public static void privacyCheckEventFullScreen(String is_True) {
        // Unlike its siblings, the argument goes into is_active rather than the widget title.
        loginReport(AppWidgetClickEvent.build().setWidgetUid("agree_privacy").putString("is_active", is_True).putString("collect_source", "test_20220307"));
    }

    public static void smsCodeEventFullScreen(String is_mis) {
        // Fixed uid for the verification-code button; is_mis is the title as in the other
        // full-screen events.
        loginReport(AppWidgetClickEvent.build().setWidgetUid("get_verify_code").setWidgetTitle(is_mis).putString("collect_source", "test_20220307"));
    }

    public static void privacyDialogShowEventFullScreen() {
        // Show of the privacy popup carries no title, only the fixed uid and the collect_source
        // tag.
        loginReport(AppWidgetShowEvent.build().setWidgetUid("privacy_pop").putString("collect_source", "test_20220307"));
    }

    public static void privacyDialogClickEventFullScreen(String widget_msg) {
        // Uses the same privacy_pop uid as the show event; widget_msg in the title tells which
        // popup button was clicked.
        loginReport(AppWidgetClickEvent.build().setWidgetUid("privacy_pop").setWidgetTitle(widget_msg).putString("collect_source", "test_20220307"));
    }


    /**
     * 上报登录事件
     *
     * @param loginEventUid
     * @param loginMethod
     * @param loginResponseStateus
     * @param loginResponseError
     * @param loginRequesttime
     * @param loginResponsetime
     */
    public static void reportLoginEvent(String loginEventUid, String loginMethod,
                                        String loginResponseStateus, String loginResponseError,
                                        long loginRequesttime, long loginResponsetime) {
        // The login event is reported directly rather than through loginReport, and build() first
        // refreshes the TianEye user id. The referrer uid and url are copied from the statics now
        // but are written to the payload only when non-empty.
        ModuleLoginLoginEvent.build(loginEventUid)
                .setloginMethod(loginMethod)
                .setloginResponseStateus(loginResponseStateus)
                .setloginResponseError(loginResponseError)
                .setLoginRequesttime(loginRequesttime)
                .setLoginResponsetime(loginResponsetime)
                .setPageReferUid(ModuleLoginLoginEvent.sPageReferUid)
                .setPageRefUrl(ModuleLoginLoginEvent.sPageReferUrl)
                .report();
    }

    /**
     * 上报登录页 登录按钮 展示
     *
     * @param btnName 按钮名
     */
    public static void reportLoginBtnShowEvent(String btnName) {
        // btnName must not be null. Only ASCII spaces are removed, so "Quick Login" is reported as
        // "QuickLogin", which keeps titles consistent when the button text has spacing.
        btnName = btnName.replaceAll(" ", "");

        // page_refer_url is added only when a referrer url is stored, so the event never carries
        // an empty value for it.
        if (!TextUtils.isEmpty(ModuleLoginLoginEvent.sPageReferUrl)) {
            loginReport(AppWidgetShowEvent.build()
                    .setWidgetUid("login_btn")
                    .setWidgetTitle(btnName)
                    .putString("page_refer_url", ModuleLoginLoginEvent.sPageReferUrl));
        } else {
            loginReport(AppWidgetShowEvent.build()
                    .setWidgetUid("login_btn")
                    .setWidgetTitle(btnName));
        }
    }

    /**
     * 上报全屏登录页 登录按钮 展示
     *
     * @param btnName 按钮名
     */
    public static void reportLoginBtnShowEventFullScreen(String btnName) {
        // Same space stripping as reportLoginBtnShowEvent; btnName must be non-null.
        btnName = btnName.replaceAll(" ", "");

        // Same referrer check as the non-full-screen version; both branches also add the
        // collect_source tag.
        if (!TextUtils.isEmpty(ModuleLoginLoginEvent.sPageReferUrl)) {
            loginReport(AppWidgetShowEvent.build()
                    .setWidgetUid("login_btn")
                    .setWidgetTitle(btnName)
                    .putString("page_refer_url", ModuleLoginLoginEvent.sPageReferUrl)
                    .putString("collect_source", "test_20220307"));
        } else {
            loginReport(AppWidgetShowEvent.build()
                    .setWidgetUid("login_btn")
                    .setWidgetTitle(btnName)
                    .putString("collect_source", "test_20220307"));
        }
    }

    /**
     * 上报首次登录页 登录按钮 点击
     *
     * @param btnName 按钮名
     */
    public static void reportLoginBtnClickEvent(String btnName) {
        // Spaces are removed so the click title matches the title sent by the show event for the
        // same button.
        btnName = btnName.replaceAll(" ", "");
        // Without a stored referrer url, the click carries only the uid and the title, plus
        // page_refer_uid from loginReport.
        if (!TextUtils.isEmpty(ModuleLoginLoginEvent.sPageReferUrl)) {
            loginReport(AppWidgetClickEvent.build()
                    .setWidgetUid("login_btn")
                    .setWidgetTitle(btnName)
                    .putString("page_refer_url", ModuleLoginLoginEvent.sPageReferUrl));
        } else {
            loginReport(AppWidgetClickEvent.build()
                    .setWidgetUid("login_btn")
                    .setWidgetTitle(btnName));
        }
    }

    /**
     * 上报全屏登录页 登录按钮 点击
     *
     * @param btnName 按钮名
     */
    public static void reportLoginBtnClickEventFullScreen(String btnName) {
        // Same normalisation as the other login-button methods, keeping full-screen titles
        // comparable.
        btnName = btnName.replaceAll(" ", "");

        // Both branches add collect_source; only the first adds page_refer_url.
        if (!TextUtils.isEmpty(ModuleLoginLoginEvent.sPageReferUrl)) {
            loginReport(AppWidgetClickEvent.build()
                    .setWidgetUid("login_btn")
                    .setWidgetTitle(btnName)
                    .putString("page_refer_url", ModuleLoginLoginEvent.sPageReferUrl).putString("collect_source", "test_20220307"));
        } else {
            loginReport(AppWidgetClickEvent.build()
                    .setWidgetUid("login_btn")
                    .setWidgetTitle(btnName).putString("collect_source", "test_20220307"));
        }
    }

    /**
     * 上报登录事件，附带页面 uid
     *
     * @param loginEventUid
     * @param loginMethod
     * @param loginResponseStateus
     * @param loginResponseError
     * @param loginRequesttime
     * @param loginResponsetime
     * @param cls
     */
    public static void reportLoginEvent(String loginEventUid, String loginMethod,
                                        String loginResponseStateus, String loginResponseError,
                                        long loginRequesttime, long loginResponsetime, Class cls, boolean is_MalePP) {
        // The two branches set the same fields, including the page class through setPageUid;
        // is_MalePP only decides whether the collect_source tag is added.
        if (is_MalePP) {
            ModuleLoginLoginEvent.build(loginEventUid)
                    .setloginMethod(loginMethod)
                    .setloginResponseStateus(loginResponseStateus)
                    .setloginResponseError(loginResponseError)
                    .setLoginRequesttime(loginRequesttime)
                    .setLoginResponsetime(loginResponsetime)
                    .setPageReferUid(ModuleLoginLoginEvent.sPageReferUid)
                    .setPageRefUrl(ModuleLoginLoginEvent.sPageReferUrl)
                    .setPageUid(cls)
                    .putString("collect_source", "test_20220307")
                    .report();

        } else {
            ModuleLoginLoginEvent.build(loginEventUid)
                    .setloginMethod(loginMethod)
                    .setloginResponseStateus(loginResponseStateus)
                    .setloginResponseError(loginResponseError)
                    .setLoginRequesttime(loginRequesttime)
                    .setLoginResponsetime(loginResponsetime)
                    .setPageReferUid(ModuleLoginLoginEvent.sPageReferUid)
                    .setPageRefUrl(ModuleLoginLoginEvent.sPageReferUrl)
                    .setPageUid(cls)
                    .report();
        }
    }

    /**
     * 一键登录弹窗展示埋点
     *
     * @param content
     */
    public static void quickLoginDialog(String content) {
        // Show event for the one-click login confirmation popup; content becomes the title.
        loginReport(AppWidgetShowEvent.build().setWidgetUid("pn_confirm_popup").setWidgetTitle(content));
    }

    /**
     * 一键登录点击埋点
     *
     * @param content
     */
    public static void quickLoginButtonClick(String content) {
        // The click uses a different uid from the popup show event, so the two are separate
        // widgets in the reported data.
        loginReport(AppWidgetClickEvent.build().setWidgetUid("privacy_confirm_btn").setWidgetTitle(content));
    }

    /**
     * 检测本机号码
     */
    public static void checkSelfPhone(String success, String msg) {
        // Built with a custom event name instead of a show or click type; the success flag and
        // message go into is_success and widget_value.
        loginReport(AppWidgetEvent.build("getNumberCompletion").putString("is_success", success).putString("widget_value", msg));

    }

    /**
     * A null event is ignored without error; otherwise page_refer_uid is added only when the
     * shared referrer uid is non-empty, so no empty referrer is sent.
     */
    public static void loginReport(AppEvent appEvent) {
        if (appEvent != null) {
            if (!TextUtils.isEmpty(ModuleLoginLoginEvent.sPageReferUid)) {
                appEvent.putString("page_refer_uid", ModuleLoginLoginEvent.sPageReferUid);
            }
            appEvent.report();
        }
    }
}
