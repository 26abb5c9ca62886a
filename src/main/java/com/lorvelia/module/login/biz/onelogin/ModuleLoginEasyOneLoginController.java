/*
 * Runs the one-tap phone-number login flow from its constructor and reports each stage to a
 * listener. It switches to onStartLocalLogin when the global switch is off, when the phone-code UI
 * mode is requested, when the operator or mobile-data check fails, or when prefetching the number
 * fails. After a successful prefetch, doLoginAuth registers a page listener, builds a fresh
 * ModuleLoginEasyOneLoginUi through setLoginUI, and starts EasyLogin.login, whose callbacks report
 * the outcome. The success and page-closed callbacks share the isClosed flag, so a page that
 * closes after a successful login is not reported as a cancel.
 */
package com.lorvelia.module.login.biz.onelogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.lorvelia.communicate.basic.TCommunicateApi;
import com.lorvelia.communicate.web.I3DWebApi;
import com.lorvelia.easylogin.QuickLoginListener;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.module.login.biz.ModuleLoginLoginKey;
import com.lorvelia.module.login.utils.LoginEventReport;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginLoginEvent;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.tianeye.event.AppWidgetClickEvent;

public class ModuleLoginEasyOneLoginController {

    private static int LOGIN_SUCCESS = 6000;  //  本机号码一键登录：授权登录成功
    private static int LOGIN_CANCEL = 6002; //  本机号码一键登录：用户主动关闭登录页
    /**
     * Replaced on every setLoginUI call and null before doLoginAuth first runs, which is why each
     * callback checks it before use.
     */
    public ModuleLoginEasyOneLoginUi mOneLoginUi;

    private static int sTimeOut = 5 * 1000;
    /**
     * Starts true and becomes false only in the login success callback. While it is true,
     * onLoginPageClosed counts a closed page as a user cancel.
     */
    private boolean isClosed = true;

    private ModuleLoginEasyOneLoginController() {

    }

    /**
     * @param context
     * @param authPageType 授权页类型，1为全屏授权页，4为半屏手机验证码登录
     * @param listener
     */
    public ModuleLoginEasyOneLoginController(final Activity context, int authPageType, final ModuleLoginOneLoginListenerImp listener) {
        TSDKLog.d("#login# " + "一键登录开始...");
        // A null listener ends the flow before any callback, since every later branch reports
        // through it.
        if (null != listener) {
            listener.onStart(context);
        } else {
            return;
        }

        // This early return, and the one for the phone UI mode, call onStartLocalLogin without
        // onEnd, unlike the failure branches below.
        if (!ModuleLoginOneLoginHelper.sJPushLoginSwitch) {
            TSDKLog.d("#login# " + "一键登录开关关闭了...");
            listener.onStartLocalLogin(context);
            return;
        }

        if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_LOGIN_PHONE == authPageType) {
            TSDKLog.d("#login# " + "启动半屏手机验证码登录...");
            listener.onStartLocalLogin(context);
            return;
        }

        boolean operatorAvailable = checkOperatorAvailable(context);
        boolean gprsAvailable = ModuleLoginEasyOneLoginUi.checkGPRSAvailable(context);
        // Both the operator check and the mobile-data check must pass. The combined result is
        // reported to the listener before the code branches.
        boolean initSuccess = operatorAvailable && gprsAvailable;
        TSDKLog.d("#login# " + "检测运营商和网络是否可用... operatorAvailable = " + operatorAvailable + ", gprsAvailable = " + gprsAvailable + ", isInitSuccess = " + initSuccess);
        listener.onCheckInitSuccess(initSuccess);

        if (initSuccess) {
            TSDKLog.d("#login# " + "检测到运营商可用...");
            listener.onCheckVerifyEnable(true);
            EasyLogin.getInstance().preFetchPhone(new QuickLoginListener() {

                @Override
                public void onFailure(String reason, String token) {
                    TSDKLog.d("#login# " + "预取号失败  code =" + reason + ", msg =" + token);

                    listener.onStartLocalLogin(context);
                    listener.onEnd(context);

                    LoginEventReport.thirdLoginEventByPreFetchPhone(token, reason);
                }

                @Override
                public void onSuccess(String token) {
                    TSDKLog.d("#login# " + "预取号成功");
                    boolean mIsOnlyCheck = false;
                    // Only page types 1 and 3 keep mIsOnlyCheck false; any other type, such as 2,
                    // sets it true.
                    if (3 != authPageType && 1 != authPageType) {
                        mIsOnlyCheck = true;
                    }
                    doLoginAuth(context, sTimeOut, mIsOnlyCheck, authPageType, listener);
                }

                @Override
                public void onLoginPageClosed() {
                }
            });
        } else {
            TSDKLog.d("#login# " + "检测到运营商不可用【不是移动、联调、电信】...");
            listener.onStartLocalLogin(context);
            listener.onEnd(context);

            // The arguments follow the order of the prefetch-failure call, with the description
            // first and -1 in the slot that there receives the failure reason.
            LoginEventReport.thirdLoginEventByPreFetchPhone("检测到运营商不可用，【不是移动、联调、电信】或者【数据流量不可用】", "-1");
        }
    }

    private boolean checkOperatorAvailable(Context context) {
        String operator = ModuleLoginEasyOneLoginUi.getOperatorInfo(context);
        // An empty operator string, or the literal 未知, counts as unavailable.
        return !TextUtils.isEmpty(operator) && !"未知".equals(operator);
    }

    private void doLoginAuth(final Activity context, int mTimeOut, boolean mIsOnlyCheck, int authPageType, final ModuleLoginOneLoginListener listener) {
        TSDKLog.d("#login# " + "一键登录开始...");
        // The page listener acts only on the string 200087. If the activity is still alive, it
        // closes the remote web login and tells the listener the auth page started. It then
        // reports a button-shown event, using the full-screen variant only for
        // UI_MODE_FULL_WINDOWS.
        EasyLogin.getInstance().onPageListener(s -> {
            TSDKLog.d("#login# " + "onPageListener  s =" + s);
            if ("200087".equals(s)) {
                if (null != context && !context.isFinishing()) {
                    I3DWebApi i3DWebApi = TCommunicateApi.getInstance().getRemoteApi(I3DWebApi.class);
                    if (null != i3DWebApi) {
                        i3DWebApi.loginDismiss();
                    }
                    listener.onStartLoginAuthPage(context);
                }
                if (null != mOneLoginUi) {
                    mOneLoginUi.checkLoginViewsIsInit(authPageType);
                }
                if (authPageType == ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS) {
                    ModuleLoginLoginClickEvent.reportLoginBtnShowEventFullScreen(null != mOneLoginUi ? mOneLoginUi.getLoginBtnTxt() : "本机号码一键登录");
                } else {
                    ModuleLoginLoginClickEvent.reportLoginBtnShowEvent(null != mOneLoginUi ? mOneLoginUi.getLoginBtnTxt() : "本机号码一键登录");
                }
            }
        });

        // setLoginUI runs before login, so a fresh mOneLoginUi exists and its config has already
        // been passed to configUi when the callbacks use it.
        setLoginUI(context, authPageType);
        EasyLogin.getInstance().login(new QuickLoginListener() {

            @Override
            public void onFailure(String reason, String token) {
                TSDKLog.d("#login# " + "一键登录失败... code：" + reason + ", msg：" + token);
                if (null != mOneLoginUi) {
                    mOneLoginUi.dismissLoading(0);
                }
                // On failure the auth activity is closed and the listener switches to local login;
                // onEnd is not called on this path.
                EasyLogin.getInstance().closeAuthActivity();
                // The report uses sOneClickAuthRequestTime as its start time and the current time
                // as its end; this class writes that start time only in the success callback.
                ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, ModuleLoginLoginEvent.LOGIN_METHOD_ONE_CLICK, ModuleLoginLoginEvent.FAIL, "code:" + reason + ",token:" + token, ModuleLoginOneLoginHelper.sOneClickAuthRequestTime, System.currentTimeMillis(), GenLoginAuthActivity.class, authPageType == ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS);
                listener.onStartLocalLogin(context);
                LoginEventReport.thirdLoginEventByEasyLogin(token, reason, authPageType == ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS);
            }

            @Override
            public void onSuccess(String token) {
                TSDKLog.d("#login# " + "登录成功...");
                if (null != mOneLoginUi) {
                    mOneLoginUi.dismissLoading(0);
                }
                ModuleLoginLoginClickEvent.clickEvent("phone_number_auth_btn");
                ModuleLoginOneLoginHelper.sOneClickAuthRequestTime = System.currentTimeMillis();
                if (null != listener) {
                    listener.onLoginAuth(context, LOGIN_SUCCESS, token, null);
                    // Cleared before onLoginAuthSuccess, so a page close that follows is not
                    // reported as a cancel.
                    isClosed = false;
                    listener.onLoginAuthSuccess(context, token, null);
                }
                listener.onEnd(context);
            }

            @Override
            public void onLoginPageClosed() {
                if (isClosed) {
                    if (authPageType == ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS) {
                        // Closes of the full-screen page carry an extra collect_source tag in the
                        // report.
                        ModuleLoginLoginClickEvent.loginReport(AppWidgetClickEvent.build().putString("widget_uid", "close_login_btn").putString("collect_source", "test_20220307"));
                    } else {
                        ModuleLoginLoginClickEvent.loginReport(AppWidgetClickEvent.build().putString("widget_uid", "close_login_btn"));
                    }
                    listener.onLoginAuthCancel(context);
                }
            }
        });
    }

    private void setLoginUI(Context context, int authPageType) {
        // Each call creates a new UI object, so no UI state from an earlier attempt is reused.
        mOneLoginUi = new ModuleLoginEasyOneLoginUi();
        EasyLogin.getInstance().configUi(context, mOneLoginUi.getUiConfig(context, authPageType));
    }

}
