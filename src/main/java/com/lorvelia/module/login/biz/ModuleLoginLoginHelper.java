/*
 * Starts and routes login flows. loginAuth drops repeated taps, returns early when the user is
 * already logged in, records the referring page and maps the requested UI mode. It then builds a
 * one-login controller whose callbacks open a local login page, the welcome route, a dialog-mode
 * token exchange or a phone-binding request. Binding outcomes end in bindSuccess or
 * bindPhoneError. Static fields carry third-party identity and the effective UI mode across helper
 * instances and callbacks. A weakly held UserStatus wrapper forwards sign-in and cancel broadcasts
 * to the caller's listener.
 */
package com.lorvelia.module.login.biz;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.lorvelia.api.entity.user.TOneLoginData;
import com.lorvelia.communicate.basic.TCommunicateApi;
import com.lorvelia.communicate.web.I3DWebApi;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginController;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginOneLoginHelper;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginOneLoginListenerImp;
import com.lorvelia.module.login.custom_view.ModuleLoginLoadingAnimation;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.receiver.ModuleLoginSimpleOnUserStatusImp;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginDoubleClickHelper;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginLoginEvent;
import com.lorvelia.module.login.utils.ModuleLoginParameterFactory;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKActivityUtils;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ModuleLoginLoginHelper {

    public static final String ACTION_LOADING_SHOW = "showLoadingOnProcess";
    public static final String ACTION_LOADING_DISMISS = "dismissLoadingOnProcess";
    /**
     * Static and shared by every helper. In bind-phone mode an empty value selects
     * easyLoginBindT8t, otherwise easyBingPhoneThr sends it together with the identity fields
     * below.
     */
    public static String sFrom;
    public static String sOpenId;
    public static String sUnionId;
    public static String sAvatar;
    public static String sNickName;
    /**
     * loginAuth sets sIsSkip and sJustSkip from the two guide-skip modes, and sets both false for
     * every other mode.
     */
    public static boolean sIsSkip;
    /**
     * Effective mode after mapping, with both guide-skip modes turned into UI_MODE_FULL_WINDOWS.
     * Callbacks read it when they fire, so the most recent loginAuth call decides their branch.
     */
    public static int sUiMode;
    public static boolean sIsFirstRegister;
    public static boolean sJustSkip;
    //是否显示loading加载动画
    private boolean mIsShowLoadingAnimation = true;

    /**
     * Holds the number-conflict dialog from bindPhoneError; its negative button and goPhoneLogin
     * dismiss it.
     */
    private Dialog mDialog;
    /**
     * Replaced on each loginAuth; callbacks use it to reach mOneLoginUi for loading display.
     */
    private ModuleLoginEasyOneLoginController loginController;
    /**
     * Created lazily by showLoading on the first Activity passed in; dismissLoading does nothing
     * while it is null.
     */
    private ModuleLoginLoadingAnimation mLoadingAnimation;

    /**
     * Raw requested mode before mapping; used only for the full-window flag in the failure report.
     */
    private int mUiMode;
    /**
     * Set only by loginAuthFrom3DWeb. It routes showLoading to the remote loginShow, so no local
     * animation is ever created on this path.
     */
    private boolean loadFrom3DWeb;

    public void loginAuth(Activity activity) {
        loginAuth(activity, ModuleLoginLoginKey.LoginUiMode.UI_MODE_DIALOG);
    }

    public void loginAuth(Activity activity, int loginUiNo) {
        loginAuth(activity, loginUiNo, null,null);
    }


    /**
     * H5使用这个
     */
    public void loginAuthFromH5(Activity activity, int uiMode, String referUrl) {
        loginAuth(activity, uiMode, null, referUrl);
    }

    /**
     * 3D效果图或者H5，如果从那里跳过来，这里一定要调用这个
     */
    public void loginAuthFrom3DWeb(Activity activity, String sPageReferUrl) {
        loadFrom3DWeb = true;
        loginAuth(activity, ModuleLoginLoginKey.LoginUiMode.UI_MODE_DIALOG, null, sPageReferUrl);
    }


    /**
     * 如果未登录则进行登录
     *
     * @return (true:未登录需要登录) (false:已经登录过，不需要再登录直接执行后面的逻辑即可)
     */
    public static boolean checkLogin(Activity mAct) {
        // True means login was just started because the user is not logged in; it does not mean
        // login finished.
        boolean isLogin = ModuleLoginUserManager.getInstance().isLogined();
        boolean needToLogin = !isLogin;
        if (!isLogin) {
            new ModuleLoginLoginHelper().loginAuth(mAct, ModuleLoginLoginKey.LoginUiMode.UI_MODE_DIALOG);
        }
        return needToLogin;
    }

    /**
     * 判断登录，如果没有登录则跳转登录，登录成功后回调onPassLoginCheck
     * 建议使用这个，登录后可以延续之前打算要做的事情.
     */
    public static void performWithLoginCheck(Activity mAct, OnCheckLoginListener onCheckLoginListener) {
        // Login has already been started by checkLogin when the listener is installed on the
        // shared instance, replacing any listener set earlier. onClose clears it; onSuccess leaves
        // it in place.
        if (checkLogin(mAct)) {
            ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(new ModuleLoginSimpleOnLoginSuccessListener() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    if (onCheckLoginListener != null) {
                        onCheckLoginListener.onPassLoginCheck();
                    }
                }

                @Override
                public void onClose() {
                    super.onClose();
                    if (onCheckLoginListener != null) {
                        onCheckLoginListener.onCancelLogin();
                    }
                    ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);
                }
            });
        } else if (onCheckLoginListener != null) {
            onCheckLoginListener.onPassLoginCheck();
        }
    }

    /**
     * 判断登录，如果没有登录则跳转登录，登录成功后回调onPassLoginCheck
     * 建议使用这个，登录后可以延续之前打算要做的事情.
     */
    public static void performWithLoginCheckTemp(Activity mAct, OnCheckLoginListener onCheckLoginListener) {
        // Same as performWithLoginCheck except that login opens full-window and the listener is
        // cleared after success as well as after close.
        if (checkLoginTemp(mAct)) {
            ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(new ModuleLoginSimpleOnLoginSuccessListener() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    if (onCheckLoginListener != null) {
                        onCheckLoginListener.onPassLoginCheck();
                    }
                    ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);
                }

                @Override
                public void onClose() {
                    super.onClose();
                    if (onCheckLoginListener != null) {
                        onCheckLoginListener.onCancelLogin();
                    }
                    ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);

                }
            });
        } else if (onCheckLoginListener != null) {
            onCheckLoginListener.onPassLoginCheck();
        }
    }


    public static boolean checkLoginTemp(Activity mAct) {
        boolean isLogin = ModuleLoginUserManager.getInstance().isLogined();
        boolean needToLogin = !isLogin;
        if (!isLogin) {
            new ModuleLoginLoginHelper().loginAuth(mAct, ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS);
        }
        return needToLogin;
    }

    public void loginAuth(Activity activity, int loginUiNo, ModuleLoginOnLoginListenerImp onLoginListenerImp, String sPageReferUrl) {
        // A null uid makes the referrer fall back to the calling Activity's class name.
        loginAuth(activity,loginUiNo,onLoginListenerImp,sPageReferUrl,(String) null);
    }
    /**
     * 不要直接调用这个方法
     * 先来检查现在能否用一键登录
     */
    public void loginAuth(Activity activity, int loginUiNo, ModuleLoginOnLoginListenerImp onLoginListenerImp, String sPageReferUrl, String sPageReferUid) {
        //防二次点击
        if (!ModuleLoginDoubleClickHelper.intercept("loginAuth")) {
            // The same key "loginAuth" guards every overload and every instance, so a second call
            // inside the helper's window returns here with no controller and no listener
            // registered.
            logs("入口重复点击了...");
            return;
        }
        //已经登录过了，直接执行回调监听
        if (ModuleLoginUserManager.getInstance().isLogined()) {
            // Only isLogin() is called; no controller, loading or status listener is set up.
            logs("已经登录过了...");
            if (onLoginListenerImp != null) {
                onLoginListenerImp.isLogin();
            }
            return;
        }
        //初始化一些状态
        mUiMode = loginUiNo;
        // Resets the privacy checkbox to unchecked before each new flow.
        initStatus(loginUiNo);

        if (activity != null) {
            // These static referrer fields persist for later events; when activity is null the
            // previous values stay.
            ModuleLoginLoginEvent.sPageReferUid = activity.getClass().getCanonicalName();
            ModuleLoginLoginEvent.sPageReferUrl = sPageReferUrl;
            //优先用直接传进来的页面唯一标识，有一些页面是dialog形式弹出的去调这个页面，这时候就需要调用者标注是从哪个页面跳过来的
            if (!TextUtils.isEmpty(sPageReferUid)){
                ModuleLoginLoginEvent.sPageReferUid = sPageReferUid;
            }
        }


        //判断是要直接跳过弹窗，直接到首页(ui都使用dialogAct)
        int data;
        // Example: UI_MODE_ODD_GUIDE_SKIP gives data = UI_MODE_FULL_WINDOWS with sIsSkip = true
        // and sJustSkip = false; any mode other than the two guide-skip modes passes through
        // unchanged.
        if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_ODD_GUIDE_SKIP == loginUiNo) {
            sIsSkip = true;
            sJustSkip = false;
            data = ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS;
        } else if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_ODD_GUIDE_JUST_SKIP == loginUiNo) {
            sIsSkip = false;
            sJustSkip = true;
            data = ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS;
        } else {
            sIsSkip = false;
            sJustSkip = false;
            data = loginUiNo;
        }
        sUiMode = data;
        loginController = new ModuleLoginEasyOneLoginController(activity, data, new ModuleLoginOneLoginListenerImp() {
            @Override
            public void onStart(Activity activity) {
                super.onStart(activity);
                if (mIsShowLoadingAnimation){
                    // Shows loading and also schedules dismissLoading(10000); later callbacks
                    // dismiss it at once with 0.
                    showLoading(activity);
                    dismissLoading(10000);
                }
            }

            @Override
            public void onStartLocalLogin(Activity activity) {
                super.onStartLocalLogin(activity);
                // Loading is dismissed before the local page chosen by sUiMode is opened.
                dismissLoading(0);
                startLocalPage(activity, sUiMode);
            }

            @Override
            public void onLoginAuthSuccess(Activity activity, String atoken, String otoken) {
                super.onLoginAuthSuccess(activity, atoken, otoken);
                // Only full-window, dialog and bind-phone modes act here; any other sUiMode, for
                // example UI_MODE_LOGIN_PHONE, does nothing after super.
                if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS == sUiMode) {
                    //本页面打开的，跳转欢迎页
                    ModuleLoginTRoute.obtain("/module_login/login/welcome")
                            .withString("token",atoken)
                            .navigation();
                } else if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_DIALOG == sUiMode) {
                    //dialog形式，从dialogAct返回过来的这个回调
                    if (loginController != null && loginController.mOneLoginUi != null) {
                        // Loading goes on the top Activity because this callback arrives after the
                        // dialog Activity returns.
                        loginController.mOneLoginUi.showLoading(TSDKActivityUtils.getTopActivity());
                    }
                    // Exchanges atoken for login data. On success the user detail is fetched and
                    // loading is dismissed. On error a failure event is reported with the
                    // one-click request time and the current time, then the server message is
                    // shown, or a fixed network-error text when it is empty.
                    new ModuleLoginLoginRepository().easyLogin(atoken, new ReqCallback<TOneLoginData>() {
                        @Override
                        public void onSuccess(TOneLoginData t) {
                            ModuleLoginOneLoginHelper.getInstance().getUserDetail(t, activity);
                            if (loginController != null && loginController.mOneLoginUi != null) {
                                loginController.mOneLoginUi.dismissLoading(0);
                            }
                        }

                        @Override
                        public void onError(Error error) {
                            ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, ModuleLoginLoginEvent.LOGIN_METHOD_ONE_CLICK, ModuleLoginLoginEvent.FAIL, error.getErrorMsg(), ModuleLoginOneLoginHelper.sOneClickAuthRequestTime, System.currentTimeMillis(), GenLoginAuthActivity.class, mUiMode == ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS);
                            if (!TextUtils.isEmpty(error.getErrorMsg())) {
                                TSDKToastUtils.show(error.getErrorMsg());
                            } else {
                                TSDKToastUtils.show("网络异常，请稍后重试！！");
                            }
                            if (loginController != null && loginController.mOneLoginUi != null) {
                                loginController.mOneLoginUi.dismissLoading(0);
                            }
                        }
                    });
                } else if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_BIND_PHONE == sUiMode) {
                    //bindPhone dialog验证码页面
                    showLoading(activity);//主进程启动dialog页，在这里显示loading
                    // An empty sFrom means a plain bind; otherwise the stored third-party identity
                    // is bound with the token.
                    if (TextUtils.isEmpty(sFrom)) {
                        easyLoginBindT8t(activity, atoken, sUiMode);
                    } else {
                        easyBingPhoneThr(activity, atoken, sUiMode);
                    }
                }
            }

            @Override
            public void onStartLoginAuthPage(Activity activity) {
                super.onStartLoginAuthPage(activity);
                // The auth page is on screen, so any loading from onStart is dismissed.
                dismissLoading(0);
            }

            @Override
            public void onLoginAuthCancel(Activity activity) {
                super.onLoginAuthCancel(activity);
                //重置选择框为未选中状态
                ModuleLoginLoginTool.setPrivacyPolicyCheckBox(false);
                //不要管是一键登录取消还是短信登录取消外部接口仅能调关闭方法
                if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_BIND_PHONE == sUiMode) {
                    // Bind-phone mode signals cancellation by event. Other modes call onClose on
                    // the shared success listener, which in the performWithLoginCheck variants
                    // notifies onCancelLogin and clears itself.
                    EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_JG_LOGIN_CANCEL));
                } else {
                    if (ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().getOnLoginSuccessListener() != null) {
                        ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().getOnLoginSuccessListener().onClose();
                    }
                }
                //如果使用了验证码登录的回调，有取消，则也返回onLoginCancel
                if (onLoginListenerImp != null) {
                    logs("一键登录取消了... isLogin:" + ModuleLoginUserManager.getInstance().isLogined());
                    // The caller's listener is also told directly, in addition to any cancel
                    // broadcast that UserStatus forwards.
                    onLoginListenerImp.onLoginCancel();
                }
            }

            @Override
            public void onCheckboxStatus(Activity activity, boolean status) {
                super.onCheckboxStatus(activity, status);
                // The checkbox state is mirrored so later flows can read it.
                ModuleLoginLoginTool.setPrivacyPolicyCheckBox(status);
            }
        });
        // Registered on every call that gets this far; each wrapper removes itself after its first
        // sign-in or cancel broadcast.
        ModuleLoginUserStatusReceiverHelper.getInstance().addOnUserStatusListener(new UserStatus(onLoginListenerImp));
    }

    private void initStatus(int loginUiNo) {
        ModuleLoginLoginTool.setPrivacyPolicyCheckBox(false);
    }

    /**
     * Same steps as checkLogin: dialog mode, and true when login was started.
     */
    public static boolean needToLogin(Activity activity) {
        boolean isLogin = ModuleLoginUserManager.getInstance().isLogined();
        boolean needToLogin = !isLogin;
        if (!isLogin) {
            new ModuleLoginLoginHelper().loginAuth(activity, ModuleLoginLoginKey.LoginUiMode.UI_MODE_DIALOG);
        }
        return needToLogin;
    }

    /**
     * Holds the listener weakly so the status receiver helper does not keep the caller alive; if
     * nothing else references the listener, it may be collected and no callback happens.
     */
    private static class UserStatus extends ModuleLoginSimpleOnUserStatusImp {

        private WeakReference<ModuleLoginOnLoginListenerImp> weakReference;

        public UserStatus(ModuleLoginOnLoginListenerImp onLoginListenerImp) {
            this.weakReference = new WeakReference<>(onLoginListenerImp);

        }

        @Override
        public void onSignIn() {
            super.onSignIn();
            logs("广播：登录成功了...");
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onLoginSuccess();
            }
            // Delayed self-removal after either event limits each registration to one result.
            ModuleLoginUserStatusReceiverHelper.getInstance().delayedRemoveOnUserStatusListener(this);
        }

        @Override
        public void onLoginCancel() {
            super.onLoginCancel();
            logs("广播：登录取消了...");
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onLoginCancel();
            }
            ModuleLoginUserStatusReceiverHelper.getInstance().delayedRemoveOnUserStatusListener(this);
        }
    }

    public static void logs(String s) {
        TSDKLog.d("#login#  " + s);
    }

    /**
     * 很特殊的uiMode=3的情况下使用，其他情况不用用
     * 绑定手机号
     */
    public void bindPhone(Activity activity, boolean isFirstRegister) {
        // Stored statically because startLocalPage reads it later when it routes to the bind page.
        sIsFirstRegister = isFirstRegister;
        //关闭了再跳转
        EasyLogin.getInstance().closeAuthActivity();
        // The open auth Activity is closed first, then the flow restarts in bind-phone mode
        // through the same double-click guard.
        loginAuth(activity, ModuleLoginLoginKey.LoginUiMode.UI_MODE_BIND_PHONE);
    }

    //跳转到验证码首页
    private void startLocalPage(Activity activity, int uiMode) {
        // Does nothing if the user has logged in by now. Full-window goes to the retardation
        // Activity, bind-phone to the bind route with its flags, login-phone to the dialog with
        // loginType set; dialog and any other mode go to the dialog route.
        if (!ModuleLoginUserManager.getInstance().isLogined()) {
            if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_FULL_WINDOWS == uiMode) {
                //跳转到正常的登录弹窗
                ModuleLoginLoginRetardationActivity2.checkLogin(activity,6);
            } else if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_DIALOG == uiMode) {
                //跳转到半透明的登录弹窗
                ModuleLoginTRoute.go("/module_login/login/dialogAct/");
            } else if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_BIND_PHONE == uiMode) {
                //外部让我绑定手机号
                ModuleLoginTRoute.obtain("/bind/bindPhone/")
                        .withString("from","bind")
                        .withBoolean("isFirstRegister",sIsFirstRegister)
                        .navigation();
            } else if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_LOGIN_PHONE == uiMode) {
                //以loginType=1打开登录弹窗
                ModuleLoginTRoute.obtain("/module_login/login/dialogAct/")
                        .withInt("loginType", ModuleLoginLoginKey.Login.LOGIN_PHONE)
                        .navigation();
            } else {
                //跳转到首页(这个就是真正首页)
                ModuleLoginTRoute.go("/module_login/login/dialogAct/");
            }
        }

    }

    private void showLoading(Activity mContext) {
        try {
            // On the 3D web path the remote API shows loading; a null remote API means nothing is
            // shown.
            if (loadFrom3DWeb) {
                I3DWebApi remoteApi = TCommunicateApi.getInstance().getRemoteApi(I3DWebApi.class);
                if (remoteApi != null) {
                    remoteApi.loginShow();
                }
            } else {
                if (mLoadingAnimation == null) {
                    mLoadingAnimation = new ModuleLoginLoadingAnimation(mContext);
                }
                mLoadingAnimation.showLoading();
            }
        } catch (Exception e) {
            // Failures are only logged, so login continues without a loading indicator.
            TSDKLog.e("LoginHelper", "showLoading Exception：" + e.getLocalizedMessage());
        }
    }

    private void dismissLoading(int delayMillis) {
        if (mLoadingAnimation != null) {
            // 0 dismisses immediately through the no-argument overload; any other value uses the
            // delayed overload.
            if (delayMillis == 0) {
                mLoadingAnimation.dismissLoading();
            } else {
                mLoadingAnimation.dismissLoading(delayMillis);
            }
        }
    }

    /**
     * 设置是否显示loading动画 true显示 false不显示
     */
    public ModuleLoginLoginHelper isShowLoadingAnimation(boolean status) {
        this.mIsShowLoadingAnimation = status;
        // Returns this so the call can be chained before loginAuth.
        return this;
    }

    public static void setFrom(String from) {
        sFrom = from;
        // Clears the identity fields, so setOpenId must come after setFrom to keep them.
        setOpenId(null, null, null, null);
        logs("from:" + sFrom + "  openId:" + sOpenId + "  unionId:" + sUnionId);
    }

    public static void setOpenId(String openId, String unionId, String avatar, String nickName) {
        sOpenId = openId;
        sUnionId = unionId;
        sAvatar = avatar;
        sNickName = nickName;
        logs("setOpen unionId:" + sUnionId + "  openId:" + sOpenId + "  from:" + sFrom + "  avatar:" + sAvatar + "  nickName:" + sNickName);
    }

    private void goPhoneLogin(Activity activity) {
        if (mDialog != null) {
            // Closes the conflict dialog, signals cancellation, then starts phone login with a
            // fresh helper, which is subject to the shared double-click guard, and finally closes
            // the auth Activity.
            mDialog.dismiss();
        }
        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_JG_LOGIN_CANCEL));
        new ModuleLoginLoginHelper().loginAuth(activity, ModuleLoginLoginKey.LoginUiMode.UI_MODE_LOGIN_PHONE);
        EasyLogin.getInstance().closeAuthActivity();
    }

    /**
     * 快速注册登录，绑定方法
     */
    private void easyLoginBindT8t(Activity mContext, String token, final int uiMode) {
        new ModuleLoginLoginRepository().easyLoginBindT8t(token, new ReqCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Success runs the full bindSuccess sequence; errors go to bindPhoneError with the
                // mode captured at request time.
                bindSuccess();
            }

            @Override
            public void onError(Error error) {
                bindPhoneError(mContext, error, uiMode);
            }
        });
    }

    private void easyBingPhoneThr(final Activity mContext, String token, final int uiMode) {
        logs("unionId:" + sUnionId + "  openId:" + sOpenId + "  from:" + sFrom + "  avatar:" + sAvatar + "  nickName:" + sNickName);
        // Sends the static identity set through setFrom and setOpenId. Success only fetches the
        // user detail and dismisses loading, without bindSuccess.
        new ModuleLoginLoginRepository().easyBingPhoneThr(token, sOpenId, sUnionId, sFrom, sAvatar, sNickName, new ReqCallback<TOneLoginData>() {
            @Override
            public void onSuccess(TOneLoginData t) {
                //如果绑定成功且登录了
                ModuleLoginOneLoginHelper.getInstance().getUserDetail(t, mContext);
                dismissLoading(0);
            }

            @Override
            public void onError(Error error) {
                bindPhoneError(mContext, error, uiMode);
            }
        });
    }

    /**
     * 绑定成功做的一些事儿(改变状态|清除临时登录|刷新状态等)
     */
    private void bindSuccess() {
        // Order: hide loading, mark as bound, clear temp data, tick the checkbox, post bind-ok,
        // save the temp user, close auth, then broadcast sign-in followed by a user-info refresh.
        dismissLoading(0);
        ModuleLoginBindUtil.setIsBind(true);
        ModuleLoginBindUtil.cleanTemp();
        //重置选择框为选中状态
        ModuleLoginLoginTool.resetPrivacyPolicyCheckBox(true);
        //绑定成功
        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_OK));
        ModuleLoginUserManager.getInstance().addTempUserToSave();
        //绑定成功
        EasyLogin.getInstance().closeAuthActivity();
        //刷新用户信息
        ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
        ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();
    }

    /**
     * 绑定失败做的一些事儿
     */
    private void bindPhoneError(Activity mContext, Error error, int uiMode) {
        dismissLoading(0);
        if (error != null) {
            // Code 40070 shows the message and closes auth. Codes 10202 and 40059 offer a dialog
            // to log in with that number. Any other code, and a null error, fall back to
            // startLocalPage.
            if (error.getErrorCode() == 40070) {
                //给出提示
                TSDKToastUtils.show(error.getErrorMsg());
                EasyLogin.getInstance().closeAuthActivity();
            } else if (error.getErrorCode() == 10202 || error.getErrorCode() == 40059) {
                try {
                    //手机号前往登录框提示
                    Activity topActivity = TSDKActivityUtils.getTopActivity();
                    // The positive button posts bind-finish and switches to phone login. The
                    // negative button dismisses, and only in bind-phone mode also posts
                    // bind-finish and closes auth. Any exception while building the dialog is
                    // ignored, so nothing is shown.
                    mDialog = new ModuleLoginLoginTool().showDialog(topActivity, "该号码已被其他账号绑定，你可以用该手机号前往登录", "前往登录", "不登录", view -> {
                        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_FINISH));
                        goPhoneLogin(mContext);
                    }, view -> {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (ModuleLoginLoginKey.LoginUiMode.UI_MODE_BIND_PHONE == uiMode) {
                            EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_FINISH));
                            EasyLogin.getInstance().closeAuthActivity();
                        }
                    }, null);
                } catch (Exception e) {

                }
            } else {
                startLocalPage(mContext, uiMode);
            }
        } else {
            startLocalPage(mContext, uiMode);
        }

    }

    /**
     * 登录结果回调被页面接收一下，并处理一些登录成功的业务逻辑
     */
    public interface OnCheckLoginListener {
        /**
         * Called at once when already logged in, otherwise after a successful login.
         */
        void onPassLoginCheck();

        /**
         * Called when the login UI closes without success.
         */
        void onCancelLogin();
    }

}
