/*
 * Hosts the float login flow: when the launching intent names one of three third-party types, that
 * login starts at once; otherwise a float login dialog is built, and its callbacks start phone,
 * account or third-party logins. Every login path reports through the shared CallBack, which
 * forwards to callbackLoginSuccess, callbackLoginError or callbackErrorMessage while the activity
 * is still reachable. Bind results and third-party cancels arrive as ModuleLoginEventLogin posts
 * on EventBus, registered in onCreate and unregistered in onDestroy. mCurrentLoginType,
 * mSaveAccount, loginMethod and loginRequestTime are set before a login starts and read when its
 * result arrives. When no dialog was built, errors and cancels close the page through
 * onThrLoginErrorCheckSelf.
 */
package com.lorvelia.module.login.biz.floatlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.biz.ModuleLoginLoginKey;
import com.lorvelia.module.login.biz.ModuleLoginLoginOperate;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.biz.ModuleLoginOnLoginSuperListenerImp;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.custom_view.ModuleLoginLoadingAnimation;
import com.lorvelia.module.login.custom_view.ModuleLoginToastDialog;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginLoginEvent;
import com.lorvelia.module.login.utils.ModuleLoginParameterFactory;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper2;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;
import com.lorvelia.tianeye.arch.IPageCycle;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModuleLoginFloatLoginActivity extends Activity implements View.OnClickListener, IPageCycle {

    /**
     * Static, so every instance shares it; onCreate resets it from ModuleLoginLoginTool only on
     * the dialog path, not on the direct third-party paths.
     */
    public static boolean sPrivacyPolicyStatus;


    /**
     * Only the phone and account paths set it, so after a direct third-party login it stays null
     * when user info is saved.
     */
    private String mSaveAccount;
    private String loginMethod = "";
    /**
     * Set together with loginMethod in setReportLoginData and passed with the current time to
     * every login report.
     */
    private long loginRequestTime;
    private ModuleLoginLoadingAnimation mLoadingAnimation;
    private ModuleLoginLoginOperate mLoginOperate;
    private ModuleLoginFloatLoginController mFloatLoginController;
    private ModuleLoginToastDialog mToastDialog;
    /**
     * isJGLogin and the success path compare this with 2, so types above 2 take the plain-toast
     * and auth-closing branches.
     */
    private int mCurrentLoginType;//记录当前登录类型
    /**
     * Read from the "loginType" extra, with -1 when the extra is absent; -1 makes the dialog open
     * on the last saved login type.
     */
    private int mIntentLoginType;

    public static boolean isPrivacyPolicyStatus() {
        return sPrivacyPolicyStatus;
    }

    public static void setPrivacyPolicyStatus(boolean privacyPolicyStatus) {
        sPrivacyPolicyStatus = privacyPolicyStatus;
    }

    /**
     * Persists the type as well as keeping it in memory, so the saved value follows whichever
     * login was started last, even one that fails.
     */
    public void setCurrentLoginType(int currentLoginType) {
        this.mCurrentLoginType = currentLoginType;
        ModuleLoginLoginSPTool.getInstance().setSafeLoginType(mCurrentLoginType);
    }

    public void setSaveAccount(String saveAccount) {
        this.mSaveAccount = saveAccount;
        ModuleLoginLoginSPTool.getInstance().setSafeAccount(mSaveAccount);
    }

    /**
     * Built during field initialization, before onCreate, and shared by mLoginOperate and
     * mThrLoginHelper so every login path lands in the same result handlers.
     */
    public CallBack mLoginCallBack = new CallBack(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_login_activity_base_float_login);
        findViewById(R.id.root_view).setOnClickListener(this);
        // Registered before any login starts so bind and cancel events posted during a login reach
        // onEvent.
        EventBus.getDefault().register(this);
        mLoginOperate = new ModuleLoginLoginOperate(this);
        mLoadingAnimation = new ModuleLoginLoadingAnimation(this);
        mToastDialog = new ModuleLoginToastDialog();
        // mLoginOperate must exist first because the helper receives it along with the shared
        // callback.
        mThrLoginHelper = new ModuleLoginThrLoginHelper(this, mLoginOperate, mLoginCallBack);
        mThrLoginHelper.registerWXCallBack();
        mIntentLoginType = getIntent().getIntExtra("loginType", -1);
        if (ModuleLoginLoginKey.Login.LOGIN_QQ == mIntentLoginType) { // 通过按钮拉取特定登录
            showLoading();
            setReportLoginData(ModuleLoginLoginEvent.LOGIN_METHOD_QQ);
            setCurrentLoginType(mIntentLoginType);
            mThrLoginHelper.doQQLogin();
            // Returning here leaves mFloatLoginController null, so onStart shows no dialog and
            // onThrLoginErrorCheckSelf closes the page on any later error or cancel.
            return;
        } else if (ModuleLoginLoginKey.Login.LOGIN_WX == mIntentLoginType) {
            showLoading();
            setReportLoginData(ModuleLoginLoginEvent.LOGIN_METHOD_WECHAT);
            setCurrentLoginType(mIntentLoginType);
            mThrLoginHelper.doWXLogin();
            return;
        } else if (ModuleLoginLoginKey.Login.LOGIN_WB == mIntentLoginType) {
            showLoading();
            setReportLoginData(ModuleLoginLoginEvent.LOGIN_METHOD_WEIBO);
            setCurrentLoginType(mIntentLoginType);
            mThrLoginHelper.doWBLogin();
            return;
        }
        // Only the -1 case of this value is used below, where it supplies the last saved login
        // type.
        int loginType = (-1 == mIntentLoginType) ? ModuleLoginLoginSPTool.getInstance().getLastLoginType() : 1;
        sPrivacyPolicyStatus = ModuleLoginLoginTool.getInitPrivacyPolicyStatus();
        // An intent type that is neither -1 nor one of the three direct types is passed to the
        // dialog unchanged.
        mFloatLoginController = new ModuleLoginFloatLoginController(this, -1 == mIntentLoginType ? loginType : mIntentLoginType, new ModuleLoginFloatLoginListenerImp() {
            @Override
            public void onPhoneLogin(String phone, String pwd, ModuleLoginOnLoginResultUiChangedListener listener) {
                super.onPhoneLogin(phone, pwd, listener);
                setCurrentLoginType(ModuleLoginLoginKey.Login.LOGIN_PHONE);
                setSaveAccount(phone);
                setReportLoginData(ModuleLoginLoginEvent.LOGIN_METHOD_PHONE);
                mLoginOperate.phoneLogin(phone, pwd, mLoginCallBack);
                // Only the phone path hands over a result listener; once set it stays for the
                // activity's life and is told of later successes and errors.
                mOnLoginResultUiChangedListener = listener;
            }

            @Override
            public void onAccountLogin(String phone, String pwd) {
                super.onAccountLogin(phone, pwd);
                setCurrentLoginType(ModuleLoginLoginKey.Login.LOGIN_ACCOUNT);
                setSaveAccount(phone);
                setReportLoginData(ModuleLoginLoginEvent.LOGIN_METHOD_UID);
                mLoginOperate.login(pwd, phone, mLoginCallBack);
            }

            @Override
            public void onThrLogin(int loginType) {
                super.onThrLogin(loginType);
                // Shows the loading view and asks it to dismiss with a delay argument of 1000, so
                // the overlay is brief whatever the helper call does.
                if (null != mLoadingAnimation) {
                    mLoadingAnimation.showLoading();
                    mLoadingAnimation.dismissLoading(1000);
                }
                if (null != mThrLoginHelper) {
                    // The type is saved even when it matches none of the three branches below, in
                    // which case no login starts.
                    setCurrentLoginType(loginType);
                    if (ModuleLoginLoginKey.Login.LOGIN_QQ == loginType) {
                        ModuleLoginLoginClickEvent.clickEvent("qq_auth_btn");
                        setReportLoginData(ModuleLoginLoginEvent.LOGIN_METHOD_QQ);
                        mThrLoginHelper.doQQLogin();
                    } else if (ModuleLoginLoginKey.Login.LOGIN_WX == loginType) {
                        ModuleLoginLoginClickEvent.clickEvent("wechat_auth_btn");
                        setReportLoginData(ModuleLoginLoginEvent.LOGIN_METHOD_WECHAT);
                        mThrLoginHelper.doWXLogin();
                    } else if (ModuleLoginLoginKey.Login.LOGIN_WB == loginType) {
                        ModuleLoginLoginClickEvent.clickEvent("sina_auth_btn");
                        setReportLoginData(ModuleLoginLoginEvent.LOGIN_METHOD_WEIBO);
                        mThrLoginHelper.doWBLogin();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ModuleLoginFloatLoginActivity.this.finish();
            }

            @Override
            public void onForgetPassword() {
                super.onForgetPassword();
                ModuleLoginLoginClickEvent.clickEvent("forget_password_btn");
                // Request code 101 is matched in onActivityResult, where RESULT_OK counts as a
                // completed sign-in.
                startActivityForResult(ModuleLoginVerifyCodeActivity.buildIntent(ModuleLoginFloatLoginActivity.this), 101);
            }

            @Override
            public void onShowToast(String msg) {
                super.onShowToast(msg);
                if (null != mToastDialog) {
                    mToastDialog.show(ModuleLoginFloatLoginActivity.this, msg, ModuleLoginToastDialog.DELAY_MILLIS);
                }
            }
        });
        etPassword = findViewById(R.id.module_login_edit_password);
    }

    private EditText etPassword;


    @Override
    public Bundle onLifeBundle() {
        Bundle bundle = new Bundle();
        // The key is added only when the refer uid is non-empty; otherwise an empty bundle is
        // returned.
        if (!TextUtils.isEmpty(ModuleLoginLoginEvent.sPageReferUid)) {
            bundle.putString("page_refer_uid", ModuleLoginLoginEvent.sPageReferUid);
        }
        return bundle;
    }

    /**
     * Static and holding the activity through a WeakReference, so a pending login request does not
     * keep a finished activity alive; each callback does nothing once the activity has been
     * collected.
     */
    public static class CallBack implements ModuleLoginLoginCallBack {

        private WeakReference<ModuleLoginFloatLoginActivity> activity;

        public CallBack(ModuleLoginFloatLoginActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        public ModuleLoginFloatLoginActivity getActivity() {
            // Returns null when either the reference or its referent is gone, which every callback
            // checks before forwarding.
            return (null != activity && null != activity.get()) ? activity.get() : null;
        }

        @Override
        public void onStart() {
            if (getActivity() != null)
                getActivity().showLoading();
        }

        @Override
        public void onLoginSuccess(TUser user) {
            if (getActivity() != null)
                getActivity().callbackLoginSuccess(user);
        }

        @Override
        public void onLoginError(com.lorvelia.supreme.sdk.net.Error error) {
            if (getActivity() != null)
                getActivity().callbackLoginError(error);
        }


        @Override
        public void onLoginErrorMessage(String msg) {
            if (getActivity() != null)
                getActivity().callbackErrorMessage(msg);
        }
    }

    /**
     * False until the first onResume, so only later resumes, such as returning from another
     * screen, dismiss the loading view.
     */
    private boolean isFirst = false;

    /**
     * With ModuleLoginBindUtil.isBind set, it saves the user's nick and avatar under the current
     * type and account, runs the one-shot success listener, broadcasts and notifies the result UI;
     * otherwise it starts bindPhone. Both branches report success, post
     * EVENT_FINISH_FULL_LOGIN_PAGE and finish.
     */
    private void callbackLoginSuccess(TUser user) {
        dismissLoading();
        if (ModuleLoginBindUtil.isBind) {
            if (null != user) {
                ModuleLoginLoginSPTool.getInstance().putUserInfo(mCurrentLoginType, mSaveAccount, user.getNick(), user.getAvatar());
            }
            setResult(RESULT_OK);
            ModuleLoginOnLoginSuperListenerImp listener = ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp();
            if (listener.getOnLoginSuccessListener() != null) {
                listener.getOnLoginSuccessListener().onSuccess();
                // Reinitialising after onSuccess keeps a later login from firing the same success
                // listener again.
                ModuleLoginParameterFactory.getInstance().initOnLoginSuperListenerImp();
            }
            ModuleLoginUserStatusReceiverHelper2.getInstance().sendSignInBroadcast();//登录成功发送监听
            ModuleLoginUserStatusReceiverHelper2.getInstance().sendRefreshUserInfoBroadcast();//更新用户信息广播
            if (null != mOnLoginResultUiChangedListener) {
                mOnLoginResultUiChangedListener.onLoginResultSuccess();
            }
            // Same test as isJGLogin: a type of 3 closes the EasyLogin auth screen, a type of 2
            // does not.
            if (2 < mCurrentLoginType) {
                EasyLogin.getInstance().closeAuthActivity();
            }
        } else {
            // onEvent handles the EVENT_BIND_* outcomes; this page still finishes below either
            // way.
            new ModuleLoginLoginHelper().bindPhone(this, false);
        }
        ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, loginMethod, ModuleLoginLoginEvent.SUCCESS, null, loginRequestTime, System.currentTimeMillis());
        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_FINISH_FULL_LOGIN_PAGE));
        finish();
    }

    private void callbackLoginError(com.lorvelia.supreme.sdk.net.Error error) {
        dismissLoading();
        if (null != mOnLoginResultUiChangedListener) {
            mOnLoginResultUiChangedListener.onError();
        }
        if (null != error) {
            // Code 10208 and any type above 2 get a plain toast; others use mToastDialog. For
            // example type 3 with code 500 gives a toast, type 1 with code 500 gives the dialog.
            if (10208 == error.getErrorCode()) {
                TSDKToastUtils.show(error.getErrorMsg());
            } else if (isJGLogin()) {
                TSDKToastUtils.show(error.getErrorMsg());
            } else {
                mToastDialog.show(ModuleLoginFloatLoginActivity.this, error.getErrorMsg(), ModuleLoginToastDialog.DELAY_MILLIS);
            }
            // Reported only for a non-null error; a null error skips the message and the report
            // but still runs the self-check.
            ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, loginMethod, ModuleLoginLoginEvent.FAIL, error.getErrorMsg(), loginRequestTime, System.currentTimeMillis());
        }
        onThrLoginErrorCheckSelf();
    }

    public void callbackErrorMessage(String errorMsg) {
        // Unlike dismissLoading, this calls the loading view directly, without the isFinishing
        // check.
        mLoadingAnimation.dismissLoading();
        mToastDialog.show(this, errorMsg, ModuleLoginToastDialog.DELAY_MILLIS);
        ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, loginMethod, ModuleLoginLoginEvent.FAIL, errorMsg, loginRequestTime, System.currentTimeMillis());
        onThrLoginErrorCheckSelf();
    }

    /**
     * Dismisses the dialog, unregisters the helper and sends the close notification; the try block
     * ignores any exception in these steps, such as a missing success listener, so super.finish
     * still runs.
     */
    @Override
    public void finish() {
        try {
            dismissLoading();
            if (null != mFloatLoginController && null != mFloatLoginController.getDialogLoginUi())
                mFloatLoginController.getDialogLoginUi().dismiss();
            if (null != mThrLoginHelper) {
                mThrLoginHelper.unregisterWXCallBack();
            }
            ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp().getOnLoginSuccessListener().onClose();
        } catch (Exception e) {
        }
        super.finish();
        // Must follow super.finish for Android to apply this exit animation.
        overridePendingTransition(R.anim.module_login_no_anim, R.anim.module_login_up_out);
    }

    private void onThrLoginErrorCheckSelf() {
        // With a dialog present the page stays open for another try; without one, as after a
        // direct third-party login, it closes.
        if (null == mFloatLoginController) { //没有浮层登录界面时直接关闭页面
            finish();
        }
    }

    private ModuleLoginThrLoginHelper mThrLoginHelper;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != mThrLoginHelper) {
            // Forwarded so the third-party helper sees any intent redelivered to this activity.
            mThrLoginHelper.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the helper's own requests, dismisses loading first.
        dismissLoading();
        if (null != mThrLoginHelper) {
            mThrLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        // 101 comes from onForgetPassword; a successful verify-code flow counts as a sign-in and
        // closes the page.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();//登录成功发送监听
            finish();
        }
    }

    /**
     * Set only by the dialog's phone login; account and third-party logins leave it null and skip
     * the UI callbacks.
     */
    private ModuleLoginOnLoginResultUiChangedListener mOnLoginResultUiChangedListener;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            dismissLoading();
        }
        isFirst = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always cancels the login; finish runs only if super.onBackPressed did not already
        // start finishing.
        ModuleLoginUserStatusReceiverHelper.getInstance().sendLoginCancelBroadcast();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the dialog reappears when the activity returns to the
        // foreground.
        if (null != mFloatLoginController && null != mFloatLoginController.getDialogLoginUi()) {
            mFloatLoginController.getDialogLoginUi().show();
        }

    }

    /**
     * Stamps the start time with the method so the later success or fail report can pair them.
     */
    private void setReportLoginData(String loginMethod) {
        this.loginMethod = loginMethod;
        loginRequestTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mLoadingAnimation) {
            mLoadingAnimation.onDestroy();
        }
        // Avoids unregistering a subscriber that is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != mFloatLoginController && null != mFloatLoginController.getDialogLoginUi()) {
            // Releases the dialog after finish has already dismissed it.
            mFloatLoginController.getDialogLoginUi().recycler();
        }
    }

    /**
     * POSTING runs the handler on the poster's thread, and priority 1 delivers it before
     * default-priority subscribers of the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onEvent(ModuleLoginEventLogin event) {
        // Completes the login like the bound success path: closes the auth screen, broadcasts,
        // saves user info from ModuleLoginUserManager and finishes with RESULT_OK.
        if (ModuleLoginEventLogin.EVENT_BIND_OK == event.type) {
            EasyLogin.getInstance().closeAuthActivity();
            ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();//登录成功发送监听
            ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();//更新用户信息广播

            TUser user = ModuleLoginUserManager.getInstance().getUser();
            if (null != user) {
                ModuleLoginLoginSPTool.getInstance().putUserInfo(mCurrentLoginType, mSaveAccount, user.getNick(), user.getAvatar());
            }
            setResult(RESULT_OK);
            finish();
        } else if (ModuleLoginEventLogin.EVENT_BIND_NO == event.type) {
            // A refused bind, like the third-party cancel, error and loading-dismiss events and
            // EVENT_JG_LOGIN_CANCEL below, closes the page only when no dialog exists.
            onThrLoginErrorCheckSelf();
        } else if (ModuleLoginEventLogin.EVENT_BIND_FINISH == event.type) {
            ModuleLoginUserStatusReceiverHelper.getInstance().sendLoginCancelBroadcast(); //取消登录发送监听
            finish();
        } else if (ModuleLoginEventLogin.EVENT_THR_LOGIN_CANCEL == event.type
                || ModuleLoginEventLogin.EVENT_THR_LOGIN_ERROR == event.type
                || ModuleLoginEventLogin.EVENT_THR_LOADING_DISMISS == event.type
                || ModuleLoginEventLogin.EVENT_JG_LOGIN_CANCEL == event.type) {
            onThrLoginErrorCheckSelf();
        } else if (ModuleLoginEventLogin.EVENT_JUST_FINISH == event.type) {
            // Closes without setting a result or sending a broadcast.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_view) {
            // A tap on the root view broadcasts a cancel, but with a dialog present the page stays
            // open.
            ModuleLoginUserStatusReceiverHelper.getInstance().sendLoginCancelBroadcast(); //取消登录发送监听
            onThrLoginErrorCheckSelf();
        }
    }

    private boolean isJGLogin() {
        // For example type 3 gives true and type 2 gives false.
        return 2 < mCurrentLoginType;
    }


    /*******************************************************公共方法*************************************************************/


    public void showLoading() {
        // Both guards skip the loading view before onCreate has built it or once finishing has
        // begun.
        if (null != mLoadingAnimation && !isFinishing()) {
            mLoadingAnimation.showLoading();
        }
    }

    public void dismissLoading() {
        if (null != mLoadingAnimation && !isFinishing()) {
            mLoadingAnimation.dismissLoading();
        }
    }
}
