/*
 * Runs a full-screen login page that offers phone-plus-SMS-code login, account-and-password login
 * and third-party logins, with a privacy consent checkbox that the login and code-request clicks
 * check before they proceed. The static checkLogin decides whether a logged-out user goes to the
 * one-tap auth flow or to this page through startActivity. onCreate registers with EventBus,
 * inflates the layout and runs initData and then initView, which wires listeners and refills the
 * last login account from ModuleLoginLoginSPTool. Clicks go through onClick to phoneLogin,
 * nativeLogin or a ModuleLoginLoginMode, and their callbacks (LoginCallBackImp,
 * PhoneLoginCallback) drive the loading overlay through mUiHandler and end in loginSuccess, which
 * stores the user, broadcasts, reports an event and finishes. Results from other screens arrive
 * through onActivityResult and ModuleLoginEventLogin events, and these can also finish the page.
 */
package com.lorvelia.module.login.biz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvelia.api.entity.filter.TBaseFilter;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.application.ModuleLoginApplication;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.base.ModuleLoginBaseActivity;
import com.lorvelia.module.login.bean.ModuleLoginLastLoginUserInfo;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyLoginCheckTipsDialog;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginOneLoginHelper;
import com.lorvelia.module.login.biz.response.ModuleLoginFirstLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.custom_view.ModuleLoginAnimTextView;
import com.lorvelia.module.login.custom_view.ModuleLoginToastDialog;
import com.lorvelia.module.login.custom_view.TKeyboardLayout;
import com.lorvelia.module.login.custom_view.TSoftHideKeyBoardUtil;
import com.lorvelia.module.login.event.ModuleLoginAppLinkEvent;
import com.lorvelia.module.login.event.ModuleLoginAppLinkLaunchEvent;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginDoubleClickHelper;
import com.lorvelia.module.login.utils.ModuleLoginInputDateFormat;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginLoginEvent;
import com.lorvelia.module.login.utils.ModuleLoginParameterFactory;
import com.lorvelia.module.login.utils.ModuleLoginTValidationListener;
import com.lorvelia.module.login.utils.ModuleLoginToolUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserCheckBoxHelper;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.module.login.utils.ModuleLoginValidationHelper;
import com.lorvelia.module.login.utils.TCheckSelfPhoneHelper;
import com.lorvelia.social.TSConstans;
import com.lorvelia.social.util.Utils;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKBarUtils;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;
import com.lorvelia.supreme.sdk.utils.TSDKStringUtils;
import com.lorvelia.supreme.sdk.utils.helper.TSDKStatusBarHelper;
import com.lorvelia.tianeye.TianEye;
import com.lorvelia.tianeye.event.AppWidgetClickEvent;
import com.lorvelia.tianeye.event.AppWidgetShowEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick serves every view registered with setOnClickListener(this). It handles the two UI
 * toggles first, then applies a double-click guard and a network check before any login or
 * navigation action.
 */
public class ModuleLoginLoginRetardationActivity2 extends ModuleLoginBaseActivity implements View.OnClickListener {
    /**
     * Gets a top padding equal to the status bar height in init, because onCreate makes the status
     * bar translucent; its state listener swaps the two privacy rows.
     */
    private TKeyboardLayout rootView;
    private ConstraintLayout mPhoneLayout;
    private TextView mPhoneLoginView;
    private EditText mPhoneInput;
    private EditText mCaptchaInput;
    private TextView mGetCaptcha;
    private EditText mGetFocusView;
    private ImageView mResetPhone;
    private ImageView mQQImg;
    private ImageView mWBImg;
    private ImageView mWXImg;
    private TextView tvMoreLoginType;
    private ConstraintLayout mAccountLayout;
    private EditText mAccountInput;
    private EditText mPwdInput;
    private ImageView mResetAccount;
    private TextView mAccountLoginView;
    private TextView mCountdownView;
    private View mLine2;
    private TextView mTitleView;
    private LinearLayout mThirdLayout;
    private TextView mChangedLogin;
    private View mCloseView;
    private ModuleLoginAnimTextView mLoadingAnim;
    private FrameLayout mLoadingLayout;
    private ProgressBar mLoginProgressDialog;
    private LinearLayout ckLayout;

    private Handler mUiHandler;
    /**
     * Mirrors the privacy checkbox state. Both checkbox listeners and the userCheckBoxHelper
     * listener write it, and checkoutPrivacyClicked reads it to decide whether a login may
     * proceed.
     */
    private boolean isCheck;
    private CheckBox ckPrivacy;
    /**
     * Second copy of the privacy checkbox, inside linPrivacyTemp, which is shown instead of
     * linPrivacy while the keyboard layout reports state -3. Each checkbox listener only sets the
     * other box when the two differ, which stops the two listeners from calling each other without
     * end.
     */
    private CheckBox ckPrivacyTemp;
    private TextView tvCkPrivacy;
    private TextView tvCkPrivacyTemp;
    private LinearLayout linPrivacyTemp, linPrivacy;
    private TCheckSelfPhoneHelper checkSelfPhoneHelper;

    /**
     * Holds LOGIN_PHONE or LOGIN_ACCOUNT as set by showPhoneLoginUi and showAccountLoginUi. The
     * toggle click reads it to switch modes, and loginSuccess reads it to pick which input it
     * saves as the account.
     */
    private int mCurrentLoginType;
    /**
     * Written only through setLaseLoginType. It is passed to the SMS check route and stored by
     * putUserInfo after a successful login.
     */
    private int mLaseLoginType;
    //登录方式（1：手机号登录 2：密码登录）
    public static final int LOGIN_PHONE = 1, LOGIN_ACCOUNT = 2;

    //输入手机验证码请求(注册)
    private static final int REGISTER_CODE = 100;
    /**
     * Request code for the verify-code screen opened from the forget-password link. A RESULT_OK
     * result finishes this page as signed in, and result -2 refills the phone number.
     */
    public static final int FORGET_PASSWORD_CODE = 101;
    /**
     * onActivityResult treats this request code as finished whatever the result code: it fires the
     * registered success listener if there is one and closes the page.
     */
    public static final int SELECT_STYLE_HOMETYPE = 188; //重新登录

    /**
     * For this request code, result 20002 sends a refresh broadcast and finishes with RESULT_OK;
     * any other result only hides the loading overlay.
     */
    private static final int AFFIRM_BIND_CODE = 102;

    /**
     * These FROM_* values arrive as the "inform" extra. checkLogin uses them to pick this page
     * over the one-tap flow, and FROM_TYPE_PHONE_NO_THIRD makes finish ask for confirmation.
     */
    public static final int FROM_TYPE_DEF = 1; //默认
    public static final int FROM_TYPE_FLOAT = 2; //浮标
    public static final int FROM_TYPE_PHONE_NO_THIRD = 3;//手机登录页面，没有第三方登录

    public static final int FROM_ONE_LOGIN_ACCOUNT = 4;//易登一键登录界面的账号密码登录
    public static final int FROM_ONE_LOGIN_PHONE = 5;//易登一键登录界面的手机号登录
    public static final int FROM_ONE_LOGIN_ERROR = 6;//易登一键登录界面失败的账号密码登录
    public static final int FROM_ONE_LOGIN_AND_OPEN_WX = 7;//易登一键登录界面的微信登录
    public static final int FROM_ONE_LOGIN_AND_OPEN_WB = 8;//易登一键登录界面的微博登录
    public static final int FROM_ONE_LOGIN_AND_OPEN_QQ = 9;//易登一键登录界面的QQ登录

    public static final int FROM_MAIN = 10;//主页面跳转到登录页面
    public static final int FROM_RE_LOGIN = 11;//主页面跳转到重新登录
    public static final String RELOGIN = "188";//重新登录 requestCode

    /**
     * Source value read from the "inform" intent extra. When it equals FROM_TYPE_PHONE_NO_THIRD,
     * finish shows a confirmation dialog; code paths that must close without that prompt set it to
     * -1 first.
     */
    private int mInform;
    /**
     * Shared-preferences key that each login path sets to one of the LOGIN_TYPE_* strings just
     * before it starts the login.
     */
    public static final String LOGIN_TYPE = "logintype";
    public static final String LOGIN_TYPE_QQ = "1";
    public static final String LOGIN_TYPE_WX = "3";
    public static final String LOGIN_TYPE_WB = "2";
    public static final String LOGIN_TYPE_EM = "4";//邮箱登录
    public static final String LOGIN_TYPE_MOB = "5";//手机验证码登录
    public static final String LOGIN_TYPE_NAME = "6";//账号名登录

    /**
     * mInput and mCaptchaLogin are two panels that accountLogin and captchaLogin swap, one VISIBLE
     * and the other INVISIBLE, so the layout space is kept.
     */
    private View mInput;

    private View mCaptchaLogin;//验证码登录页面

    private TextView mAccountLogin;
    private EditText mEtLoginPhone;
    private TextView mTvGetCaptcha;
    private EditText mEtCaptcha;
    private Button mBtnLoginCaptcha;

    /**
     * The three third-party identity fields are filled by startAffirmBindActivity from the
     * first-login callback of a ModuleLoginLoginMode.
     */
    private String mUserName;
    private String mUnionid;
    private String mOpenId;

    /**
     * Saripaar validation rules, checked in the given order: account required, then password, then
     * a minimum length of 6. A successful validation runs onSuccessListener, which logs in with
     * editLoginAccount and editLoginPassword.
     */
    @Password(message = "请输入密码", order = 2)
    @Required(message = "请输入您的账号", order = 1)
    @TextRule(message = "请输入6-20位密码", minLength = 6, order = 3)
    private EditText editLoginAccount;
    private EditText editLoginPassword;
    private EditText editLoginAccount2;
    private EditText editLoginPassword2;
    private Dialog mSkipDialog;
    private Button mLoginButton;
    private Button mLoginButton2;
    private TextView mGetSms;
    private ProgressDialog progressDialog;
    private ModuleLoginLoginOperate loginOperate;
    private ModuleLoginUserCheckBoxHelper userCheckBoxHelper;
    private ModuleLoginValidationHelper validationHelper;
    /**
     * Set to true by the three third-party login methods and reset to false after a phone or
     * account login is started from onClick.
     */
    private boolean isThirdLogin = false;//记录是否从第三方登陆
    /**
     * Sent as the login method in every reportLoginEvent call. Each login path overwrites it, so a
     * success or failure is reported under the method started most recently.
     */
    private String loginMethod = ModuleLoginLoginEvent.LOGIN_METHOD_PHONE;
    /**
     * When non-empty, checkPhone requires a full regex match; when null or empty, checkPhone
     * accepts any non-empty number.
     */
    private String mMobileRegex;//手机号正则表达式

    private ModuleLoginToastDialog mToastDialog;

    /**
     * Keywords that handleKeywords turns into links in the privacy text. CustomURLSpan indexes
     * this array with the link's order in the text, so the two match only when each keyword
     * appears once and in array order.
     */
    private String[] privacyArray = new String[]{ModuleLoginLoginSPTool.privacyUserTxt,
            ModuleLoginLoginSPTool.privacyUrlTxt};
    /**
     * At most one consent dialog is kept; showCheckDialog dismisses a showing one before it builds
     * a new one.
     */
    private ModuleLoginEasyLoginCheckTipsDialog mCheckTipsDialog;
    /**
     * The "more login types" click sets it to 1, and keyboard state -2 reads it to decide whether
     * to restore the more-types link or the third-party icon row.
     */
    private int bottomMoreLoginType = 0;//0隐藏底部第三方登录方式  1显示第三方登录方式

    private ModuleLoginDoubleClickHelper mDoubleClickHelper;


    /**
     * The third-party mode started most recently. onNewIntent and onActivityResult forward to it
     * so the mode can finish its own auth flow.
     */
    private ModuleLoginLoginMode loginMode;

    /**
     * Keeps the type in the field and also persists both type and account through
     * ModuleLoginLoginSPTool. The third-party logins pass an empty account.
     */
    private void setLaseLoginType(int type, String account) {
        mLaseLoginType = type;
        ModuleLoginLoginSPTool.getInstance().setSafeLoginType(type);
        ModuleLoginLoginSPTool.getInstance().setSafeAccount(account);
    }

    /**
     * Finds the views of the phone and account panels and wires their listeners.
     * checkSelfPhoneHelper and mUiHandler are created first because the checkbox listeners and the
     * loading runnables use them, and showPhoneLoginUi runs only after every view it touches has
     * been found.
     */
    private void init() {
        mDoubleClickHelper = new ModuleLoginDoubleClickHelper();
        initCheckSelfPhoneHelper();
        mUiHandler = new Handler();
        int statusBarH = TSDKBarUtils.getStatusBarHeight();
        rootView = findView(R.id.root_view);
        rootView.setPadding(0, statusBarH, 0, 0);

        ckPrivacy = findView(R.id.ck_privacy);
        tvCkPrivacy = findView(R.id.tv_ck_privacy);
        mPhoneLayout = findView(R.id.layout_phone);
        mAccountLayout = findView(R.id.layout_account);
        mLoadingLayout = findView(R.id.layout_loading);
        mLoginProgressDialog = findView(R.id.progress_loading);
        mGetFocusView = findView(R.id.ed_get_focus);
        mPhoneInput = findView(R.id.et_phone_input);
        mAccountInput = findView(R.id.et_account_input);
        mCaptchaInput = findView(R.id.et_sms_code);
        mPwdInput = findView(R.id.et_pwd);
        mResetPhone = findView(R.id.img_reset_phone);
        mResetAccount = findView(R.id.img_reset_account);
        mPhoneLoginView = findView(R.id.txt_phone_login);
        mAccountLoginView = findView(R.id.txt_account_login);
        mChangedLogin = findView(R.id.txt_changed_login);
        mTitleView = findView(R.id.txt_title);
        mGetCaptcha = findView(R.id.txt_get_sms_code);
        mLine2 = findView(R.id.view_line2);
        mCountdownView = findView(R.id.txt_countdown);
        mThirdLayout = findView(R.id.layout_thirds);
        mLoadingAnim = findView(R.id.txt_login_tip);
        mCountdownView.setOnClickListener(this);
        mResetPhone.setOnClickListener(this);
        mResetAccount.setOnClickListener(this);
        mPhoneLoginView.setOnClickListener(this);
        mAccountLoginView.setOnClickListener(this);
        mChangedLogin.setOnClickListener(this);
        mGetCaptcha.setOnClickListener(this);
        findView(R.id.txt_forget_pwd).setOnClickListener(this);
        mCloseView = findView(R.id.layout_finish1);
        mCloseView.setOnClickListener(this);
        mWXImg = (ImageView) findView(R.id.img_login_wx);
        mQQImg = (ImageView) findView(R.id.img_login_qq);
        mWBImg = (ImageView) findView(R.id.img_login_wb);
        tvMoreLoginType = (TextView) findView(R.id.tv_more_login_type);
        ModuleLoginLoginClickEvent.showEventFullScreen("more_login_method", "更多登录方式");
        mWXImg.setOnClickListener(this);
        mQQImg.setOnClickListener(this);
        mWBImg.setOnClickListener(this);
        tvMoreLoginType.setOnClickListener(this);
        ckLayout = findView(R.id.ck_layout);
        TSDKSPUtils.getInstance().getString("loginTitle");
        // Opens in phone mode. Because the captcha group follows mGetCaptcha's visibility, this
        // shows either the get-code button or the code row, never both.
        showPhoneLoginUi();
        mPhoneInput.addTextChangedListener(mPhoneInputWatcher);
        // The IME Done action on the phone field presses the get-code button only while it is
        // enabled, which the phone watcher allows only at a length of 13. Returning false leaves
        // the default Done handling in place.
        mPhoneInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (mGetCaptcha.isEnabled()) {
                    mGetCaptcha.performClick();
                }
            }
            return false;
        });
        // Left-aligns the empty hint and centers the typed text, then re-evaluates whether the
        // phone login button may be enabled.
        mCaptchaInput.addTextChangedListener(new ModuleLoginTextWatcherGroup() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCaptchaInput != null) {
                    if (mCaptchaInput.length() == 0) {
                        mCaptchaInput.setGravity(Gravity.LEFT);
                    } else {
                        mCaptchaInput.setGravity(Gravity.CENTER);
                    }
                }
                checkoutPhoneLoginViewStatus();
            }
        });
        // Shows the clear button only while the account has text, uses the same left/center
        // gravity rule as the code field, and re-checks the account login button.
        mAccountInput.addTextChangedListener(new ModuleLoginTextWatcherGroup() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAccountInput != null) {
                    if (TextUtils.isEmpty(mAccountInput.getText())) {
                        mResetAccount.setVisibility(View.GONE);
                        mAccountInput.setGravity(Gravity.LEFT);
                    } else {
                        mResetAccount.setVisibility(View.VISIBLE);
                        mAccountInput.setGravity(Gravity.CENTER);
                    }
                }
                checkoutAccountLoginViewStatus();
            }
        });
        mPwdInput.addTextChangedListener(new ModuleLoginTextWatcherGroup() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPwdInput != null) {
                    if (mPwdInput.length() == 0) {
                        mPwdInput.setGravity(Gravity.LEFT);
                    } else {
                        mPwdInput.setGravity(Gravity.CENTER);
                    }
                }

                checkoutAccountLoginViewStatus();
            }
        });
        // The helper's checkbox callback also writes isCheck, so consent given through the helper
        // counts the same as ticking ckPrivacy.
        userCheckBoxHelper = new ModuleLoginUserCheckBoxHelper(this, ModuleLoginUserCheckBoxHelper.LOGIN,
                (buttonView, isChecked) -> isCheck = isChecked, null, false);
        mPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        linPrivacyTemp = findView(R.id.lin_privacy_temp);
        linPrivacy = findView(R.id.lin_privacy);
        ckPrivacyTemp = findView(R.id.ck_privacy_temp);
        tvCkPrivacyTemp = findView(R.id.tv_ck_privacy_temp);

        // Copies the new state into isCheck, into the other checkbox and into
        // checkSelfPhoneHelper, so all of them agree before any later click reads isCheck.
        ckPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isCheck = isChecked;
            if (ckPrivacyTemp.isChecked() != isCheck) {
                ckPrivacyTemp.setChecked(isCheck);
            }
            if (checkSelfPhoneHelper != null) {
                checkSelfPhoneHelper.isChecked = isCheck;
            }
            TSDKLog.d("#login# ckPrivacy setOnCheckedChangeListener ..." + isCheck);
        });

        // A checkbox toggles before its click listener runs, so isCheck already holds the new
        // state here; ticking the box reports "1", unticking reports "0".
        ckPrivacy.setOnClickListener(v -> {
            ModuleLoginLoginClickEvent.privacyCheckEventFullScreen(isCheck ? "1" : "0");
            TSDKLog.d("#login# ckPrivacy setOnClickListener ..." + isCheck);
        });
        ckPrivacyTemp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isCheck = isChecked;
            if (ckPrivacy.isChecked() != isCheck) {
                ckPrivacy.setChecked(isCheck);
            }
            if (checkSelfPhoneHelper != null) {
                checkSelfPhoneHelper.isChecked = isCheck;
            }
            TSDKLog.d("#login# ckPrivacyTemp setOnCheckedChangeListener ..." + isCheck);
        });

        ckPrivacyTemp.setOnClickListener(v -> {
            ModuleLoginLoginClickEvent.privacyCheckEventFullScreen(isCheck ? "1" : "0");
            TSDKLog.d("#login# ckPrivacyTemp setOnClickListener ..." + isCheck);
        });

        // State -3 shows the privacy row copy and hides both third-party entries. State -2 shows
        // the normal privacy row again and restores either the "more" link or the icon row, as
        // bottomMoreLoginType says. Other states change nothing.
        rootView.setOnkbdStateListener(state -> {
            if (state == -3) {
                linPrivacyTemp.setVisibility(View.VISIBLE);
                linPrivacy.setVisibility(View.GONE);
                if (mThirdLayout.getVisibility() == View.VISIBLE) {
                    mThirdLayout.setVisibility(View.GONE);
                }
                if (tvMoreLoginType.getVisibility() == View.VISIBLE) {
                    tvMoreLoginType.setVisibility(View.GONE);
                }
            } else if (state == -2) {
                linPrivacyTemp.setVisibility(View.GONE);
                linPrivacy.setVisibility(View.VISIBLE);

                if (bottomMoreLoginType == 0) {
                    tvMoreLoginType.setVisibility(View.VISIBLE);
                } else {
                    mThirdLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Reports only when the requested state differs from isCheck. The value sent equals the
     * requested state: with isCheck false and isChecked true, it sends "1".
     */
    private void setCheckStatus(boolean isChecked) {
        if (isChecked != isCheck) {
            ModuleLoginLoginClickEvent.privacyCheckEventFullScreen(isCheck ? "0" : "1");
        }
    }

    /**
     * Sets clickable together with enabled, and ignores a null view.
     */
    private void setViewEnabled(View v, boolean enabled) {
        if (v == null) {
            return;
        }
        v.setEnabled(enabled);
        v.setClickable(enabled);
    }

    /**
     * The login button is enabled only for a phone text of exactly 13 characters (counted as
     * shown, before replaceBlank strips whitespace) and a code of exactly 6 characters; anything
     * else disables it.
     */
    private void checkoutPhoneLoginViewStatus() {
        if (mPhoneInput == null || mCaptchaInput == null) {
            return;
        }
        if (mPhoneInput.length() == 13 && mCaptchaInput.length() == 6) {
            setViewEnabled(mPhoneLoginView, true);
        } else {
            setViewEnabled(mPhoneLoginView, false);
        }
    }

    private void dismissCheckDialog() {
        if (mCheckTipsDialog != null && mCheckTipsDialog.isShowing()) {
            mCheckTipsDialog.dismiss();
        }
    }

    /**
     * Does nothing once the activity is finishing. On agreement it ticks the helper and both
     * checkboxes and then replays the click on v, so the action that was blocked runs again, now
     * with isCheck true. Link position 0 opens page 1 and position 1 opens page 2.
     */
    private void showCheckDialog(View v) {
        if (isFinishing()) {
            return;
        }
        if (mCheckTipsDialog != null && mCheckTipsDialog.isShowing()) {
            mCheckTipsDialog.dismiss();
        }
        mCheckTipsDialog = new ModuleLoginEasyLoginCheckTipsDialog(this, ModuleLoginLoginSPTool.getInstance().getPrivacyDialog(), new ModuleLoginEasyLoginCheckTipsDialog.IOnEasyLoginListener() {
            @Override
            public void onAgreeClicked() {
                // 同意后自动勾选,并重新触发原来的点击
                dismissCheckDialog();
                if (userCheckBoxHelper != null) {
                    userCheckBoxHelper.setCheckStatus(true);
                }
                ckPrivacy.setChecked(true);
                ckPrivacyTemp.setChecked(true);
                if (v != null) {
                    v.performClick();
                }
            }

            @Override
            public void onHtmlLinkClicked(int position) {
                if (position == 0) {
                    ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(1));
                } else if (position == 1) {
                    ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(2));
                }
            }
        });
        mCheckTipsDialog.show();
    }

    /**
     * Always tells checkSelfPhoneHelper type "2" first, even when consent is already given.
     * Without consent it hides the keyboard, opens the consent dialog that will replay v, and
     * returns false so the caller stops.
     */
    private boolean checkoutPrivacyClicked(View v) {
        setProhibitShowDialog("2");
        if (!isCheck) {
            hideSoftInput();
            showCheckDialog(v);
            return false;
        }
        return true;
    }

    /**
     * Enables the account login button only when neither the account nor the password is empty;
     * whitespace counts as content here, while nativeLogin trims before it checks.
     */
    private void checkoutAccountLoginViewStatus() {
        if (mAccountInput == null || mPwdInput == null) {
            return;
        }
        if (!TextUtils.isEmpty(mAccountInput.getText()) && !TextUtils.isEmpty(mPwdInput.getText())) {
            setViewEnabled(mAccountLoginView, true);
        } else {
            setViewEnabled(mAccountLoginView, false);
        }
    }

    /**
     * Phone mode hides the mode toggle and the third-party row and shows the clear button only
     * when a number is already present.
     */
    private void showPhoneLoginUi() {
        mCurrentLoginType = LOGIN_PHONE;
        mTitleView.setText(R.string.module_login_phone_login_title);
        mChangedLogin.setText("账号密码登录");
        mPhoneLayout.setVisibility(View.VISIBLE);
        mAccountLayout.setVisibility(View.GONE);
        mChangedLogin.setVisibility(View.GONE);
        mThirdLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mPhoneInput.getText())) {
            mResetPhone.setVisibility(View.GONE);
        } else {
            mResetPhone.setVisibility(View.VISIBLE);
        }
        checkGetCaptchaViewStatus();
    }

    /**
     * The code-entry group (login button, countdown, divider, code input) is shown exactly when
     * the get-code button is GONE. After getCaptchaUiChanged hides mGetCaptcha the group becomes
     * VISIBLE; while mGetCaptcha is visible the group is hidden. Calling this twice therefore
     * gives the same result.
     */
    private void checkGetCaptchaViewStatus() {
        setGetCaptchaGroupStatus(mGetCaptcha.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void setGetCaptchaGroupStatus(int visibility) {
        mPhoneLoginView.setVisibility(visibility);
        mCountdownView.setVisibility(visibility);
        mLine2.setVisibility(visibility);
        mCaptchaInput.setVisibility(visibility);
    }

    /**
     * Account mode shows the third-party row and the toggle back to phone mode. The clear button
     * follows whether the account field has text.
     */
    private void showAccountLoginUi() {
        mCurrentLoginType = LOGIN_ACCOUNT;
        mTitleView.setText("账号密码登录");
        mChangedLogin.setText("手机号验证码登录");
        mPhoneLayout.setVisibility(View.GONE);
        mAccountLayout.setVisibility(View.VISIBLE);
        mThirdLayout.setVisibility(View.VISIBLE);
        mChangedLogin.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mAccountInput.getText())) {
            mResetAccount.setVisibility(View.GONE);
        } else {
            mResetAccount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when a phone number comes back from another screen: phone mode without third-party
     * entries, switched straight to the code-entry state.
     */
    private void showPhoneLoginNoThirdUi() {
        showPhoneLoginUi();
        mThirdLayout.setVisibility(View.GONE);
        mChangedLogin.setVisibility(View.GONE);
        getCaptchaUiChanged();
    }


    /**
     * Creates the helper only once. It receives the value isCheck has at that moment (false during
     * init), and its callback ticks both checkboxes, whose listeners then update isCheck and the
     * helper.
     */
    private void initCheckSelfPhoneHelper() {
        if (checkSelfPhoneHelper == null) {
            checkSelfPhoneHelper = new TCheckSelfPhoneHelper(this, isCheck, () -> {
                if (ckPrivacy != null) {
                    ckPrivacy.setChecked(true);
                }
                if(null != ckPrivacyTemp){
                    ckPrivacyTemp.setChecked(true);
                }
            });
        }
    }

    /**
     * 检查用户是否登录,未登录时进入登录流程
     *
     * @param context 上下文
     * @param inform  来源
     * @return true 未登录   false 已登录
     */
    public static boolean checkLogin(Context context, int inform) {
        // Returns true when no user is logged in, whatever happens next. For the listed one-tap
        // sources, the float entry, or when the one-tap switch is off, it opens this page;
        // otherwise it starts one-tap auth, but only for an Activity context, so other contexts
        // open nothing. Exceptions are logged and swallowed.
        boolean isNotLogin = !ModuleLoginUserManager.getInstance().isLogined();
        if (isNotLogin) {
            try {
                // 一键登陆界面的账户密码登录、手机登录、三方登陆以及浮标入口,直接打开本地登录页面
                if (inform != FROM_ONE_LOGIN_PHONE
                        && inform != FROM_ONE_LOGIN_ACCOUNT
                        && inform != FROM_ONE_LOGIN_ERROR
                        && inform != FROM_ONE_LOGIN_AND_OPEN_WB
                        && inform != FROM_ONE_LOGIN_AND_OPEN_WX
                        && inform != FROM_ONE_LOGIN_AND_OPEN_QQ
                        && inform != FROM_TYPE_FLOAT
                        && ModuleLoginOneLoginHelper.sJPushLoginSwitch) {
                    // 其余地方常规操作
                    if (context instanceof Activity) {
                        new ModuleLoginLoginHelper().loginAuth((Activity) context, 1);
                    }
                } else {
                    TSDKLog.e("启动本地登录页面.. " + " (来自：" + inform + ")");
                    startActivity(context, inform);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isNotLogin;
    }

    @Deprecated
    public static void startActivity(Context context, int inform) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ModuleLoginLoginRetardationActivity2.class);
        intent.putExtra("inform", inform);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ModuleLoginLoginEvent.sPageReferUid = context.getClass().getCanonicalName();
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.module_login_up_in, R.anim.module_login_no_anim);
        }
    }


    @Deprecated
    public static boolean checkLogin(Context context) {
        return checkLogin(context, FROM_TYPE_DEF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TSDKStatusBarHelper.translucentStatus(this);
        // Registering before the views exist lets a sticky ModuleLoginAppLinkEvent be delivered at
        // once; it only stores strings that onStop reads later.
        EventBus.getDefault().register(this);
        setContentView(R.layout.module_login_activity_full_screen_login);
        TSoftHideKeyBoardUtil.assistActivity(this);
        // initData must run first because it creates loginOperate and the progress dialog that the
        // listeners wired in initView use.
        initData();
        initView();
    }

    /**
     * Builds the shared ProgressDialog, the login operator and the validation helper, and sets
     * mMobileRegex from the first mobile filter if there is one.
     */
    public void initData() {
        progressDialog = new ProgressDialog(ModuleLoginLoginRetardationActivity2.this);
        progressDialog.setMessage("登录中···");
        loginOperate = new ModuleLoginLoginOperate(this);
        validationHelper = new ModuleLoginValidationHelper(this);
        validationHelper.setOnSuccessListener(onSuccessListener);
        List<TBaseFilter> filters = new ArrayList<>();
        if (filters.size() > 0) {
            // The filter value loses its first and last characters before use as a regex; for
            // example "[abc]" becomes "abc".
            mMobileRegex = filters.get(0).getValue();
            //去掉首尾的字符
            mMobileRegex = mMobileRegex.substring(1, mMobileRegex.length() - 1);
        }
    }

    /**
     * Refills the last account first, then shows phone mode when a login record exists. Repeating
     * showPhoneLoginUi after init is harmless because its result depends only on the current
     * fields and views.
     */
    private void getDefLoginUi() {
        checkLastSuccessLoginType();
        ModuleLoginLastLoginUserInfo userInfo = ModuleLoginLoginSPTool.getInstance().getLastLoginUserInfo();
        if (userInfo != null) {
            // 有登录记录  手机号登录
            showPhoneLoginUi();
        }
    }

    /**
     * 检查最后一次成功的登录类型
     */
    private void checkLastSuccessLoginType() {
        // With no stored record nothing is refilled. An account-password record fills the account
        // field; any other type fills the phone field, and setText runs that field's watchers, so
        // a 13-character phone value also starts checkSelfPhoneHelper's check.
        ModuleLoginLastLoginUserInfo userInfo = ModuleLoginLoginSPTool.getInstance().getLastLoginUserInfo();
        if (userInfo == null) {
            return;
        }
        // 上次是账号密码登录
        if (LOGIN_ACCOUNT == userInfo.localType) {
            if (!TextUtils.isEmpty(userInfo.account)) {
                mAccountInput.setText(userInfo.account);
            }
        }
        // 其他登录方式,回填手机号
        else {
            if (!TextUtils.isEmpty(userInfo.account)) {
                mPhoneInput.setText(userInfo.account);
            }
        }
    }


    /**
     * init must run first so every view it finds exists before the intent, privacy text and
     * last-login data are applied. When sIsSkip is set, a skip link replaces the close button.
     */
    public void initView() {
        init();
        mInform = getIntent().getIntExtra("inform", FROM_TYPE_DEF);
        String privacyTxt = ModuleLoginLoginSPTool.getInstance().getPrivacyFull();
        handlePrivacy(privacyTxt);
        handlePrivacyTemp(privacyTxt);
        getDefLoginUi();
        if (ModuleLoginLoginHelper.sIsSkip) {
            TextView mSkipView = findView(R.id.txt_skip);
            mSkipView.setVisibility(View.VISIBLE);
            mSkipView.setOnClickListener(this);
            mCloseView.setVisibility(View.GONE);
        }

        mInput = findView(R.id.input);
        mCaptchaLogin = findView(R.id.ll_captcha_login);

        mAccountLogin = findView(R.id.tv_account_login);
        mAccountLogin.setOnClickListener(this);

        mEtLoginPhone = findView(R.id.et_login_phone);
        mEtCaptcha = findView(R.id.et_captcha);
        // These watchers enable mBtnLoginCaptcha from both sides, so the button reacts whichever
        // of the phone and code fields is typed last.
        mEtCaptcha.addTextChangedListener(mEtCaptchaWatcher);
        mEtLoginPhone.addTextChangedListener(mEtPhoneWatcher);
        mTvGetCaptcha = findView(R.id.tv_get_captcha);
        mTvGetCaptcha.setOnClickListener(this);

        mBtnLoginCaptcha = findView(R.id.btn_login_captcha);
        mBtnLoginCaptcha.setOnClickListener(this);

        findView(R.id.tv_service_policy).setOnClickListener(this);
        findView(R.id.tv_service_policy1).setOnClickListener(this);

        editLoginAccount = findView(R.id.edit_login_account);
        editLoginPassword = findView(R.id.edit_login_password);

        editLoginAccount2 = findView(R.id.edit_login_account_2);
        editLoginPassword2 = findView(R.id.edit_verify_code);

        mLoginButton2 = findViewById(R.id.btn_login_2);
        mLoginButton2.setOnClickListener(this);

        mLoginButton = findViewById(R.id.btn_login);
        mLoginButton.setOnClickListener(this);

        mGetSms = findViewById(R.id.txt_verify_code);
        mGetSms.setOnClickListener(this);
        mGetSms.setBackgroundResource(R.drawable.module_login_login_selector_yellow);

        findViewById(R.id.txt_qq_login).setOnClickListener(this);
        findViewById(R.id.layout_finish).setOnClickListener(this);
        findViewById(R.id.txt_weibo_login).setOnClickListener(this);
        findViewById(R.id.txt_forget_password).setOnClickListener(this);
        findViewById(R.id.txt_go_phone_login).setOnClickListener(this);
        findViewById(R.id.txt_weixin_login).setOnClickListener(this);

        // Entries whose client app is not installed are made INVISIBLE, which keeps their layout
        // space, and lose their click listener so they cannot be pressed.
        if (!checkInstallWeiXin()) {
            findViewById(R.id.txt_weixin_login).setVisibility(View.INVISIBLE);
            findViewById(R.id.txt_weixin_login).setOnClickListener(null);
        }
        if (!Utils.checkInstall(this, "com.tencent.mobileqq")) {
            findViewById(R.id.txt_qq_login).setVisibility(View.INVISIBLE);
            findViewById(R.id.txt_qq_login).setOnClickListener(null);
        }
        // Done on editLoginPassword runs the account login, which reads mAccountInput and
        // mPwdInput. Passing mAccountLoginView means the consent dialog replays that button's
        // click after agreement.
        editLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    nativeLogin(mAccountLoginView);
                }
                return false;
            }
        });
    }

    /**
     * A transparent highlight stops tapped links from flashing a background. With no privacy text,
     * or if link building throws, the plain text is shown; otherwise the keywords become tappable
     * CustomURLSpans.
     */
    private void handlePrivacy(String privacyTxt) {
        tvCkPrivacy.setHighlightColor(Color.TRANSPARENT);
        try {
            String handleKeywords = handleKeywords(privacyTxt);
            if (TextUtils.isEmpty(handleKeywords)) {
                tvCkPrivacy.setText(privacyTxt);
            } else {
                tvCkPrivacy.setText(getClickableHtml(handleKeywords));
                tvCkPrivacy.setClickable(true);
                tvCkPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            tvCkPrivacy.setText(privacyTxt);
            TSDKLog.e("handleKeywords", "Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Same processing as handlePrivacy, applied to the privacy row copy that is shown in keyboard
     * state -3.
     */
    private void handlePrivacyTemp(String privacyTxt) {
        tvCkPrivacyTemp.setHighlightColor(Color.TRANSPARENT);
        try {
            String handleKeywords = handleKeywords(privacyTxt);
            if (TextUtils.isEmpty(handleKeywords)) {
                tvCkPrivacyTemp.setText(privacyTxt);
            } else {
                tvCkPrivacyTemp.setText(getClickableHtml(handleKeywords));
                tvCkPrivacyTemp.setClickable(true);
                tvCkPrivacyTemp.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            tvCkPrivacyTemp.setText(privacyTxt);
            TSDKLog.e("handleKeywords", "Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Closes the auth activity after 500 ms on a new main-thread Handler.
     */
    private void dismissLoginAuthActivity() {
        new Handler().postDelayed(() -> EasyLogin.getInstance().closeAuthActivity(), 500);
    }

    //原生登录

    private void nativeLogin(String phone, String pwd) {
        hideSoftInput();
        if (ModuleLoginToolUtil.isEmail(phone)) {
            TSDKSPUtils.getInstance().putString(LOGIN_TYPE, LOGIN_TYPE_EM);
        } else {
            TSDKSPUtils.getInstance().putString(LOGIN_TYPE, LOGIN_TYPE_NAME);
        }
        loginOperate.login(pwd, phone,
                new LoginCallBackImp(progressDialog, this));
    }

    /**
     * Login start time sent as the request time in every reportLoginEvent call. showLoadingLayout
     * and weixinLogin set it.
     */
    long loginReqeuestTime;

    /**
     * Builds the mode with a LoginCallBackImp for normal results. The lambda handles a first-time
     * third-party identity: it hides the progress dialog and sends the user to bind a phone.
     */
    private void qqLogin() {
        setLaseLoginType(ModuleLoginLoginKey.Login.LOGIN_QQ, "");
        isThirdLogin = true;
        loginMode = loginOperate.buildLoginMode(ModuleLoginLoginOperate.QQ_LOGIN_TYPE,
                new LoginCallBackImp(progressDialog, this));
        loginMode.login(this, (openId, userName, unionId, avatar, type) -> {
            hideProgressDialog();
            startAffirmBindActivity(openId, userName, unionId, avatar, type);
        });
        TSDKSPUtils.getInstance().putString(LOGIN_TYPE, LOGIN_TYPE_QQ);
        loginMethod = ModuleLoginLoginEvent.LOGIN_METHOD_QQ;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (loginMode != null && loginMode instanceof ModuleLoginWeiXinMode) {
            ((ModuleLoginWeiXinMode) loginMode).onNewIntent(intent);
        }
    }

    /**
     * Asks the SDK created with TSConstans.WX_APPID whether its client app is installed.
     */
    private boolean checkInstallWeiXin() {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, TSConstans.WX_APPID, true);
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Same flow as qqLogin, but it also stamps loginReqeuestTime and reports the auth button
     * click.
     */
    private void weixinLogin() {
        setLaseLoginType(ModuleLoginLoginKey.Login.LOGIN_WX, "");
        loginReqeuestTime = System.currentTimeMillis();
        onClickEvent("wechat_auth_btn");
        isThirdLogin = true;
        loginMode = loginOperate.buildLoginMode(ModuleLoginLoginOperate.WEIXIN_LOGIN_TYPE,
                new LoginCallBackImp(progressDialog, this));
        loginMode.login(this, (openId, userName, unionId, avatar, type) -> {
            hideProgressDialog();
            startAffirmBindActivity(openId, userName, unionId, avatar, type);
        });
        TSDKSPUtils.getInstance().putString(LOGIN_TYPE, LOGIN_TYPE_WX);
        loginMethod = ModuleLoginLoginEvent.LOGIN_METHOD_WECHAT;
    }

    /**
     * Stores the third-party identity in ModuleLoginRegisterData and in the three fields, hides
     * the overlay, and starts phone binding through ModuleLoginLoginHelper.bindPhone with true.
     */
    private void startAffirmBindActivity(String openId, String userName, String unionid, String msg, int type) {
        ModuleLoginRegisterData.getInstance().setData(openId, userName, unionid, msg, type);
        mOpenId = openId;
        mUserName = userName;
        mUnionid = unionid;
        hideLoadingLayout();
        ModuleLoginLoginHelper loginHelper = new ModuleLoginLoginHelper();
        loginHelper.bindPhone(this, true);
    }

    /**
     * Same flow as qqLogin, using the SINA_LOGIN_TYPE mode.
     */
    private void sinaLogin() {
        setLaseLoginType(ModuleLoginLoginKey.Login.LOGIN_WB, "");
        isThirdLogin = true;
        loginMode = loginOperate.buildLoginMode(ModuleLoginLoginOperate.SINA_LOGIN_TYPE,
                new LoginCallBackImp(progressDialog, this));
        loginMode.login(this, (openId, userName, unionId, avatar, type) -> {
            hideProgressDialog();
            startAffirmBindActivity(openId, userName, unionId, avatar, type);
        });
        TSDKSPUtils.getInstance().putString(LOGIN_TYPE, LOGIN_TYPE_WB);
        loginMethod = ModuleLoginLoginEvent.LOGIN_METHOD_WEIBO;
    }

    /**
     * Switches the phone panel to code entry: the get-code button is hidden and the countdown,
     * code input, divider and login button are shown, with the countdown enabled and showing its
     * resend label.
     */
    private void getCaptchaUiChanged() {
        mCountdownView.setEnabled(true);
        mCountdownView.setText("重新获取");
        mGetCaptcha.setVisibility(View.GONE);
        mCaptchaInput.setVisibility(View.VISIBLE);
        mLine2.setVisibility(View.VISIBLE);
        mCountdownView.setVisibility(View.VISIBLE);
        mPhoneLoginView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress bar and requests a code. Only a success with a non-empty message starts
     * the 60 s countdown; it toasts that message, unless the request came from the image-captcha
     * page, in which case it focuses mEtCaptcha. An error toasts its message. The progress bar is
     * hidden on every path.
     */
    private void getCaptcha(String phone) {
        showProgressDialog();
        new ModuleLoginUserApi().getCaptchaPhoneNum(this, phone, new ReqCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    if (!VerifyCodeApi.isFromImageCaptchaPage()) {
                        showToast(s);
                    } else {
                        ModuleLoginLoginTool.setFocusable(ModuleLoginLoginRetardationActivity2.this, mEtCaptcha);
                        showInputKeyboard(mEtCaptcha);
                    }
                    startCountDown();
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Error error) {
                if (error != null) {
                    if (!TextUtils.isEmpty(error.getErrorMsg())) {
                        showToast(error.getErrorMsg());
                    }
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Stores the phone as the last account and starts a code login. PhoneLoginCallback also
     * handles mBtnLoginCaptcha's clickable state.
     */
    private void phoneLogin(String phone, String code) {
        hideSoftInput();
        setLaseLoginType(2, phone);
        loginOperate.phoneLogin(phone, code, new PhoneLoginCallback(progressDialog, this));
        loginMethod = ModuleLoginLoginEvent.LOGIN_METHOD_PHONE;
    }

    /**
     * Stamps the request time, drops any pending show or hide, and posts the show, so the latest
     * show or hide call wins.
     */
    private void showLoadingLayout() {
        loginReqeuestTime = System.currentTimeMillis();
        mUiHandler.removeCallbacks(mHideLoadingRunnable);
        mUiHandler.removeCallbacks(mShowLoadingRunnable);
        mUiHandler.post(mShowLoadingRunnable);
    }

    /**
     * Hides after 500 ms. A showLoadingLayout within that window removes the pending hide, so the
     * overlay stays up.
     */
    private void hideLoadingLayout() {
        mUiHandler.removeCallbacks(mHideLoadingRunnable);
        mUiHandler.removeCallbacks(mShowLoadingRunnable);
        mUiHandler.postDelayed(mHideLoadingRunnable, 500);
    }

    /**
     * Focus and the keyboard request are posted through the view's own handler and run after the
     * current event finishes.
     */
    private void setFocusable(EditText view) {
        if (view != null) {
            view.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    showSoftInput(view);
                }
            });
        }
    }

    /**
     * The formatter base class hands the rewritten text and cursor to onTextChanged(String, int).
     * Setting that text runs this watcher again, and the catch keeps a failed rewrite from
     * crashing input.
     */
    private TextWatcher mPhoneInputWatcher = new ModuleLoginInputDateFormat() {
        @Override
        public void onTextChanged(String s, int cursor) {
            try {
                if (mPhoneInput != null) {
                    mPhoneInput.setText(s);
                    mPhoneInput.setSelection(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (mPhoneInput != null) {
                int length = mPhoneInput.length();
                mResetPhone.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
                mGetCaptcha.setEnabled(length == 13);
                mGetCaptcha.setTextColor(Color.parseColor(mGetCaptcha.isEnabled() ? "#FF333533" : "#4D333533"));
            }
            checkoutPhoneLoginViewStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // s: a text the formatter rewrote is asked about once, in the rewrite's own pass
            if (s.length() == 13) {
                checkSelfPhoneHelper.getTokenAndCheckPhone(s.toString());
            }
        }
    };

    /**
     * A single timer reference shared by both startCountDown variants; cancelCountDown and
     * onDestroy cancel it and set it to null.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Same first-login handling as the lambdas in the third-party methods: hide the progress
     * dialog, then go to phone binding.
     */
    private ModuleLoginFirstLoginCallBack firstLoginCallBack = new ModuleLoginFirstLoginCallBack() {
        @Override
        public void onFirstLogin(String openid, String userName, String unionid, String icon, int type) {
            hideProgressDialog();
            startAffirmBindActivity(openid, userName, unionid, icon, type);
        }
    };
    /**
     * Runs after editLoginAccount and editLoginPassword pass their validation rules and logs in
     * with their raw text.
     */
    private ModuleLoginTValidationListener.OnSuccessListener onSuccessListener = new ModuleLoginTValidationListener.OnSuccessListener() {
        @Override
        public void onValidationSucceeded() {
            nativeLogin(editLoginAccount.getText().toString(),
                    editLoginPassword.getText().toString());
        }
    };

    private TextWatcher mEtCaptchaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String mobile = mEtLoginPhone.getText().toString();
            if (s.length() == 6 && checkPhone(mobile)) {
                mBtnLoginCaptcha.setEnabled(true);
            } else {
                mBtnLoginCaptcha.setEnabled(false);
            }
        }
    };
    private TextWatcher mEtPhoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String captcha = mEtCaptcha.getText().toString();
            if (captcha.length() == 6 && checkPhone(s.toString())) {
                mBtnLoginCaptcha.setEnabled(true);
            } else {
                mBtnLoginCaptcha.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // 更多登录方式
        if (v.getId() == R.id.tv_more_login_type) {
            // Remembered so that keyboard state -2 restores the icon row rather than the "more"
            // link.
            bottomMoreLoginType = 1;
            mThirdLayout.setVisibility(View.VISIBLE);
            tvMoreLoginType.setVisibility(View.GONE);
            ModuleLoginLoginClickEvent.clickEventFullScreen("more_login_method", "更多登录方式");
            onThrShowEvent("other_plat_auth_btn");
            return;
        }

        // The mode toggle is handled before the double-click guard, so switching modes is never
        // throttled.
        if (v.getId() == R.id.txt_changed_login) {
            if (mCurrentLoginType == LOGIN_PHONE) {
                onClickEvent("uid_auth_btn");
                showAccountLoginUi();
            } else {
                onClickEvent("mobile_auth_btn");
                showPhoneLoginUi();
            }
            return;
        }
        // Every action below is throttled under the key "login2"; CustomURLSpan uses its own key,
        // so link taps and button clicks do not block each other.
        if (!ModuleLoginDoubleClickHelper.intercept("login2")) {
            return;
        }
        TSDKSPUtils.getInstance().putBoolean("isFirstRegister", false);
        int id = v.getId();
        if (id == R.id.img_reset_phone) {
            mPhoneInput.setText("");
            // Clearing the text runs the phone watcher, which also disables the get-code button.
            mPhoneLoginView.setEnabled(false);
            return;
        }
        if (id == R.id.img_reset_account) {
            mAccountInput.setText("");
            return;
        }
        if (id == R.id.txt_forget_pwd) {
            onClickEvent("forget_password_btn");
            startActivityForResult(ModuleLoginVerifyCodeActivity.buildIntent(this), FORGET_PASSWORD_CODE);
            return;
        }
        // With sJustSkip set, the main page is opened first. onClose reports the close and
        // broadcasts the cancel, and finish may still ask for confirmation when mInform is
        // FROM_TYPE_PHONE_NO_THIRD.
        if (id == R.id.layout_finish1) {
            if (ModuleLoginLoginHelper.sJustSkip) {
                ModuleLoginLoginTool.goMain();
            }
            setProhibitShowDialog("5");
            onClose();
            finish();
            return;
        }
        if (id == R.id.txt_skip) {
            mSkipDialog = ModuleLoginLoginTool.showSkipDialog(this);
            return;
        }
        // Every action below needs a network; when ModuleLoginToolUtil.checkNetwork returns 0, a
        // toast is shown and the click is dropped.
        if (!checkNetStatus()) {
            return;
        }
        // 获取验证码
        if (id == R.id.txt_get_sms_code) {
            // The phone is checked before consent, so an invalid number gets a toast without the
            // consent dialog. The code itself is requested by the routed SMS check page, which
            // gets the cleaned phone and the last login type.
            String phone = mPhoneInput.getText().toString().trim();
            phone = replaceBlank(phone);//移除空格
            //判断无效的手机号，
            if (!checkPhone(phone)) {
                showToast("请输入正确的手机号码");
                return;
            }
            if (!checkoutPrivacyClicked(v)) {
                return;
            }
            setProhibitShowDialog("1");
            ModuleLoginLoginClickEvent.smsCodeEventFullScreen(mGetCaptcha.getText().toString());
            ModuleLoginTRoute.obtain("/module_login/userCaptcha/sms/check")
                    .withString("phone", phone)
                    .withInt("laseLoginType", mLaseLoginType).navigation();
        } else if (id == R.id.txt_countdown) {
            // The resend path requests a new code directly, without a consent check, and moves
            // focus to the code input.
            String phone = mPhoneInput.getText().toString().trim();
            phone = replaceBlank(phone);//移除空格
            if (checkPhone(phone)) {
                getCaptcha(phone);
                setFocusable(mCaptchaInput);
            } else {
                showToast("请输入正确的手机号码");
            }
        }
        // 手机号登录、账号密码登录
        else if (id == R.id.txt_phone_login) {
            // Consent is checked first, then the whitespace-stripped phone is validated; the code
            // is sent as typed, not trimmed.
            if (!checkoutPrivacyClicked(v)) {
                return;
            }
            String phone = mPhoneInput.getText().toString();
            phone = replaceBlank(phone);
            if (!checkPhone(phone)) {
                showToast("请输入正确的手机号码");
                return;
            }
            String code = mCaptchaInput.getText().toString();
            showLoadingLayout();
            phoneLogin(phone, code);
            isThirdLogin = false;
        } else if (id == R.id.txt_account_login) {
            nativeLogin(v);
            isThirdLogin = false;
        }
        // 第三方登录
        else if (id == R.id.img_login_wx) {
            // The click event is reported before the consent check, so it is counted even when the
            // dialog blocks. checkoutPrivacyClicked then sets the helper type to "2" after the "4"
            // set here. When the client is installed, the login goes through the routed dialog
            // page with loginType 4.
            onClickEvent("wechat_auth_btn");
            setProhibitShowDialog("4");
            if (!checkoutPrivacyClicked(v)) {
                return;
            }
            if (ModuleLoginLoginTool.checkInstallWeiXin(this)) {
                ModuleLoginTRoute.obtain("/module_login/login/dialogAct/")
                        .withInt("loginType", 4).navigation();
            } else {
                showToast("请安装微信客户端");
            }
        } else if (id == R.id.img_login_wb) {
            onClickEvent("sina_auth_btn");
            setProhibitShowDialog("4");
            if (!checkoutPrivacyClicked(v)) {
                return;
            }
            // Unlike the other two entries, this one has no install check and starts the mode
            // directly.
            sinaLogin();
        } else if (id == R.id.img_login_qq) {
            onClickEvent("qq_auth_btn");
            setProhibitShowDialog("4");
            if (!checkoutPrivacyClicked(v)) {
                return;
            }
            if (Utils.checkInstall(this, "com.tencent.mobileqq")) {
                qqLogin();
            } else {
                showToast("请安装QQ客户端");
            }
        }
    }

    /**
     * Reports a click on the given widget id, with this class as the page id.
     */
    private void onClickEvent(String widget_uid) {
        AppWidgetClickEvent.build()
                .setPageUid(ModuleLoginLoginRetardationActivity2.class)
                .setWidgetUid(widget_uid)
                .putString("collect_source", "test_20220307")
                .report();
    }

    /**
     * Reports that the given widget was shown, with this class as the page id.
     */
    private void onThrShowEvent(String widget_uid) {
        AppWidgetShowEvent.build()
                .setPageUid(ModuleLoginLoginRetardationActivity2.class)
                .setWidgetUid(widget_uid)
                .putString("collect_source", "test_20220307")
                .report();
    }

    /**
     * Trims both fields and rejects an empty account or password before asking for consent.
     * Passing v lets the consent dialog replay the same click after agreement.
     */
    private void nativeLogin(View v) {
        String phone = mAccountInput.getText().toString().trim();
        String pwd = mPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        if (!checkoutPrivacyClicked(v)) {
            return;
        }

        loginMethod = ModuleLoginLoginEvent.LOGIN_METHOD_UID;
        setLaseLoginType(ModuleLoginLoginKey.Login.LOGIN_ACCOUNT, phone);
        showLoadingLayout();
        nativeLogin(phone, pwd);
    }

    /**
     * An empty number always fails. For example, with mMobileRegex "1\\d{10}", "13000000000"
     * passes and "130" fails; with no regex any non-empty string passes.
     */
    private boolean checkPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        if (!TextUtils.isEmpty(mMobileRegex)) {
            //手机号校验
            if (mobile.matches(mMobileRegex)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Subscribe(sticky = true,
            threadMode = ThreadMode.MAIN)
    public void onEventAppLink(ModuleLoginAppLinkEvent event) {
        if (event != null) {
            // 记录渠道字段
            pageUrl = event.pageUrl;
            channel = event.widgetValue;
            ModuleLoginApplication.isActive = false;
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private String pageUrl;
    private String channel;

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            return;
        }

        String route = TSDKSPUtils.getInstance().getString("sp_key_app_link_route");
        TSDKLog.d("applink--->route获取Login" + route);
        if (TSDKStringUtils.isEmpty(route)) {
            // 获取不到,直接return
            return;
        }

        // 获取到了,跳转新页面
        String source = TSDKSPUtils.getInstance().getString("source");
        TSDKSPUtils.getInstance().putString("sp_key_app_link_route", null);
        // 确认不是广告页面的标识
        if (!TSDKSPUtils.getInstance().getBoolean("click_ad", false)) {
            ModuleLoginTRoute.go(this, route);
            // 打点
            ModuleLoginAppLinkLaunchEvent.build("appLink")
                    .setSource(source)
                    .putString("widget_value", channel)
                    .putString("page_url", pageUrl)
                    .putInt("is_active", ModuleLoginApplication.isActive ? 1 : 0)
                    .report();
        }
    }

    private void accountLogin() {
        mInput.setVisibility(View.VISIBLE);
        mCaptchaLogin.setVisibility(View.INVISIBLE);
    }

    private void captchaLogin() {
        mCaptchaLogin.setVisibility(View.VISIBLE);
        mInput.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGetFocusView.setFocusable(true);
        mGetFocusView.requestFocus();
        showSoftInput(mGetFocusView);
        hideSoftInput();

        // Makes these entries clickable again in case an earlier attempt left them not clickable.
        findViewById(R.id.txt_qq_login).setClickable(true);
        findViewById(R.id.btn_login).setClickable(true);
        findViewById(R.id.txt_weibo_login).setClickable(true);
        findViewById(R.id.txt_weixin_login).setClickable(true);
    }

    /**
     * Uses hide rather than dismiss, so the same ProgressDialog can be shown again by later
     * logins.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Without a returned phone number, phone mode is simply shown. With one, the number is filled
     * in, a code is requested at once, and the panel switches to code entry with focus on the code
     * field.
     */
    private void onActivityResultSetInputNumber(Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra("phoneNum"))) {
            showPhoneLoginUi();
        } else {

            String phoneNum = data.getStringExtra("phoneNum");
            mPhoneInput.setText(phoneNum);
            getCaptcha(phoneNum);

            showPhoneLoginNoThirdUi();
            setFocusable(mCaptchaInput);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AFFIRM_BIND_CODE) {
            if (resultCode == 20002) {
                ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();
                setResult(RESULT_OK);
                finish();
            } else {
                hideLoadingLayout();
            }
        }
        // For request code 771, RESULT_OK completes the login here, -3 refills the phone number
        // returned in data, and any other result only hides the overlay.
        if (requestCode == 771) {
            if (resultCode == RESULT_OK) {
                // 登陆成功
                showLoadingLayout();
                loginSuccess();
            } else if (resultCode == -3) {
                // 注册界面返回,跳转的时候把手机号传过来了
                hideLoadingLayout();
                onActivityResultSetInputNumber(data);
            } else {
                // 验证码登录界面点击了返回,不需要做任何操作,闪一下loading界面
                hideLoadingLayout();
            }
        }
        if (requestCode == SELECT_STYLE_HOMETYPE) {
            ModuleLoginOnLoginSuperListenerImp onLoginSuperListenerImp = ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp();
            if (onLoginSuperListenerImp.getOnLoginSuccessListener() != null) {
                onLoginSuperListenerImp.getOnLoginSuccessListener().onSuccess();
                ModuleLoginParameterFactory.getInstance().initOnLoginSuperListenerImp();
            }
            finish();
            return;
        }
        if (loginMode != null) {
            loginMode.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REGISTER_CODE || requestCode == FORGET_PASSWORD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK);
                ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
                finish();
                return;
            }
            if (resultCode == -2) {
                onActivityResultSetInputNumber(data);
            }
        }

    }

    @Override
    public void finish() {
        if (mInform == FROM_TYPE_PHONE_NO_THIRD) {
            ModuleLoginToolUtil.showDefinedDialog(this, "温馨提示", "确定要放弃用手机号登录吗？",
                    "继续登录", "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInform = -1;
                            finish();
                        }
                    }, false);
        } else {
            super.finish();
            // After the real finish, the shared login listener is reset and the slide-down exit
            // animation is played.
            ModuleLoginParameterFactory.getInstance().initOnLoginSuperListenerImp();
            overridePendingTransition(R.anim.module_login_no_anim, R.anim.module_login_up_out);
        }
    }

    /**
     * Clears the confirmation guard, fires and resets the external success listener, and hides the
     * overlay, logging any exception. It then stores the account from the current mode (phone with
     * whitespace stripped, or trimmed account) with mLaseLoginType and the user's nick and avatar,
     * broadcasts, reports success and finishes.
     */
    public void loginSuccess() {
        try {
            if (mInform == FROM_TYPE_PHONE_NO_THIRD) {
                mInform = -1;
            }
            if (mLoginButton != null) {
                mLoginButton.setClickable(true);
            }
            setResult(RESULT_OK);
            ModuleLoginOnLoginSuperListenerImp onLoginSuperListenerImp = ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp();
            if (onLoginSuperListenerImp.getOnLoginSuccessListener() != null) {
                onLoginSuperListenerImp.getOnLoginSuccessListener().onSuccess();
                ModuleLoginParameterFactory.getInstance().initOnLoginSuperListenerImp();
            }
            hideLoadingLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String account = "";
        if (mCurrentLoginType == LOGIN_PHONE) {
            account = mPhoneInput.getText().toString().trim();
            account = replaceBlank(account);
        } else {
            account = mAccountInput.getText().toString().trim();
        }
        com.lorvelia.api.entity.user.TUser tUser = ModuleLoginUserManager.getInstance().getUnNullUser();
        ModuleLoginLoginSPTool.getInstance().putUserInfo(mLaseLoginType, account, tUser.getNick(),
                tUser.getAvatar());
        ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
        ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();
        Class<ModuleLoginLoginRetardationActivity2> clz = ModuleLoginLoginRetardationActivity2.class;

        reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, loginMethod, ModuleLoginLoginEvent.SUCCESS,
                null, loginReqeuestTime, System.currentTimeMillis(), clz);
        finish();
    }

    /**
     * 开启倒计时
     */
    public void startCountDown() {
        if (mCountdownView != null) {
            mCountdownView.setEnabled(false);
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mCountdownView.setText(String.format("重新获取(%ds)", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    cancelHandlerCountdown();
                    countDownTimer = null;
                }
            }.start();
        }
    }

    /**
     * Type 0 drives mGetSms and type 1 drives mTvGetCaptcha. Both use the shared timer, and its
     * onFinish calls cancelCountDown.
     */
    public void startCountDown(int type) {
        if (type == 0) {
            mGetSms.setText(String.format("重新获取(", 59));
            mGetSms.setEnabled(false);
        } else if (type == 1) {
            mTvGetCaptcha.setEnabled(false);
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (type == 0) {
                    mGetSms.setTextColor(Color.WHITE);
                    mGetSms.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                } else if (type == 1) {
                    mTvGetCaptcha.setText(String.format("%ds后重新获取", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                cancelCountDown();
                countDownTimer = null;
            }
        }.start();
    }


    /**
     * 关闭倒计时
     */
    public void cancelCountDown() {
        if (mCountdownView != null) {
            mCountdownView.setEnabled(true);
            mCountdownView.setClickable(true);
            mCountdownView.setText("重新获取");
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * 展示进度条
     */
    public void showProgressDialog() {
        if (mLoginProgressDialog != null) {
            if (mLoginProgressDialog.getVisibility() != View.VISIBLE) {
                mLoginProgressDialog.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgressDialog() {
        if (mLoginProgressDialog != null) {
            if (mLoginProgressDialog.getVisibility() != View.GONE) {
                mLoginProgressDialog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The pattern's "\\s*" branch can match an empty string, so find succeeds for every non-null
     * input and replaceAll removes all whitespace, e.g. "12 34\t5" becomes "12345". A null input
     * returns "".
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            try {
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                Matcher m = p.matcher(str);
                if (m.find()) {
                    dest = m.replaceAll("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return dest;
    }

    /**
     * While loading, the privacy row and the get-code button are hidden; they are shown again when
     * loading ends.
     */
    private void showNewLoginView(boolean show) {
        if (ckLayout == null || mGetCaptcha == null) {
            return;
        }
        ckLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mGetCaptcha.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 显示
    private Runnable mShowLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showNewLoginView(false);
            if (mLoadingLayout != null) {
                if (mLoadingLayout.getVisibility() != View.VISIBLE) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    mLoadingAnim.start();
                }
            }
        }
    };

    /**
     * 隐藏
     */
    private Runnable mHideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showNewLoginView(true);
            if (mLoadingLayout != null) {
                if (mLoadingLayout.getVisibility() != View.GONE) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mLoadingAnim.cancel();
                }
            }
        }
    };

    private Runnable mStartCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            startCountDown();
        }
    };


    private Runnable mCancelCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            cancelCountDown();
        }
    };

    /**
     * Starts the countdown after one second and drops any pending start or cancel, creating the
     * handler if needed.
     */
    private void startHandlerCountdown() {
        if (mUiHandler == null) {
            mUiHandler = new Handler();
        }
        mUiHandler.removeCallbacks(mCancelCountdownRunnable);
        mUiHandler.removeCallbacks(mStartCountdownRunnable);
        mUiHandler.postDelayed(mStartCountdownRunnable, 1000);
    }

    /**
     * Drops any pending start and posts the cancel right away, so a delayed start cannot restart
     * the countdown afterwards.
     */
    private void cancelHandlerCountdown() {
        if (mUiHandler == null) {
            mUiHandler = new Handler();
        }
        mUiHandler.removeCallbacks(mCancelCountdownRunnable);
        mUiHandler.removeCallbacks(mStartCountdownRunnable);
        mUiHandler.post(mCancelCountdownRunnable);
    }

    /**
     * Shows the message one second later on mUiHandler, creating the handler if it is still null.
     */
    private void delayedToast(final String msg) {
        if (mUiHandler == null) {
            mUiHandler = new Handler();
        }
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Clears any pending app-link route before teardown, so a route stored for this page is
        // not used afterwards.
        TSDKSPUtils.getInstance().putString("sp_key_app_link_route", null);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mLoadingAnim != null) {
            mLoadingAnim.cancel();
        }
        // Stops the countdown so its callbacks no longer update this page's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        getToastDialog().dismiss();
        try {
            if (mSkipDialog != null && mSkipDialog.isShowing()) {
                mSkipDialog.dismiss();
            }
            ModuleLoginParameterFactory.getInstance().initOnLoginSuperListenerImp();
        } catch (Exception e) {
            e.printStackTrace();
            TSDKLog.e("error +" + e);
        }
    }

    /**
     * Reports the close button, broadcasts the cancel, and tells the external listener, if one is
     * registered, through onClose.
     */
    private void onClose() {
        AppWidgetClickEvent.build()
                .putString("widget_uid", "close_login_btn")
                .putString("collect_source", "test_20220307")
                .report();

        ModuleLoginUserStatusReceiverHelper.getInstance().sendLoginCancelBroadcast();
        ModuleLoginOnLoginSuperListenerImp onLoginSuperListenerImp = ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp();
        if (onLoginSuperListenerImp.getOnLoginSuccessListener() != null) {
            onLoginSuperListenerImp.getOnLoginSuccessListener().onClose();
        }
    }

    private boolean checkNetStatus() {
        boolean isEnNet = true;
        // 检测网络是否可用
        int netStatus = ModuleLoginToolUtil.checkNetwork(this);
        // A status of 0 counts as no network; every other value is treated as available.
        if (netStatus == 0) {
            isEnNet = false;
            showToast("服务器好像在偷懒哦！");
        }
        return isEnNet;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModuleLoginEventLogin eventLogin) {
        int type = eventLogin.type;
        if (FROM_MAIN == type) {//重新登录
            ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
            ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();
            com.lorvelia.api.entity.user.TUser tUser = ModuleLoginUserManager.getInstance().getUser();
            if (tUser != null) {
                ModuleLoginLoginSPTool.getInstance().putUserInfo(mLaseLoginType, "", tUser.getNick(), tUser
                        .getAvatar());
            }
            setResult(RESULT_OK);
            hideLoadingLayout();
            if (mInform == FROM_TYPE_PHONE_NO_THIRD) {
                mInform = -1;
            }
            finish();
        } else if (FROM_RE_LOGIN == type) {//重新登陆失败
            hideLoadingLayout();
        } else if (ModuleLoginEventLogin.EVENT_BIND_FINISH == type
                || ModuleLoginEventLogin.EVENT_JUST_FINISH == type
                || ModuleLoginEventLogin.EVENT_FINISH_FULL_LOGIN_PAGE == type) {
            if (ModuleLoginUserManager.getInstance().isLogined()) {
                mInform = -1;
            }
            finish();
        } else if (ModuleLoginEventLogin.EVENT_JUST_FINISH == type) {
            finish();
        } else if (ModuleLoginEventLogin.EVENT_WELCOME_FINISH == type) {
            hideLoadingLayout();
        }
    }

    /**
     * Created on first use; onDestroy calls this, so a dialog always exists to dismiss.
     */
    private ModuleLoginToastDialog getToastDialog() {
        if (mToastDialog == null) {
            mToastDialog = new ModuleLoginToastDialog();
        }
        return mToastDialog;
    }

    /**
     * Reports a login event with the method, status, optional error and request/response times,
     * adding the referrer class name recorded by startActivity.
     */
    public static void reportLoginEvent(String event_name,
                                        String loginMethod,
                                        String loginResponseStateus,
                                        String loginResponseError,
                                        long loginRequestTime,
                                        long loginResponseTime,
                                        Class clz) {
        ModuleLoginLoginEvent.build(event_name)
                .setloginMethod(loginMethod)
                .setloginResponseStateus(loginResponseStateus)
                .setloginResponseError(loginResponseError)
                .setLoginRequesttime(loginRequestTime)
                .setLoginResponsetime(loginResponseTime)
                .setPageUid(clz)
                .putString("page_refer_uid", ModuleLoginLoginEvent.sPageReferUid)
                .putString("collect_source", "test_20220307")
                .report();
    }

    /**
     * Runs after 500 ms: it makes the view focusable, focuses it and toggles the soft keyboard,
     * logging any exception instead of throwing.
     */
    private void showInputKeyboard(EditText view) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) ModuleLoginLoginRetardationActivity2.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    TSDKLog.e("TLoginRetardationActivity2", "showInputKeyboard Exception: " + e.getLocalizedMessage());
                }
            }
        }, 500);
    }

    /**
     * Returns null for empty text. Otherwise each keyword found is wrapped in an anchor whose href
     * is the keyword itself, so "see A and B" becomes "see <a href="A">A</a> and <a
     * href="B">B</a>". replaceAll treats each keyword as a regular expression.
     */
    private String handleKeywords(String desc) {
        if (TextUtils.isEmpty(desc) || privacyArray == null || privacyArray.length == 0) {
            return null;
        }

        String result = desc;
        for (String key : privacyArray) {
            if (result.indexOf(key) > -1) {
                result = result.replaceAll(key, "<a href=\"" + key + "\">" + key + "</a>");
            }
        }

        TSDKLog.w("EasyLoginCheckTipsDialog", "htmlContent:" + result);
        return result;
    }

    /**
     * Parses the HTML and swaps each URLSpan for a CustomURLSpan that carries its index in the
     * order getSpans returns; text without anchors comes back unchanged, with no clickable spans.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        if (urls == null || urls.length == 0) {
            return clickableHtmlBuilder;
        }

        for (int i = 0, length = urls.length; i < length; i++) {
            setLinkClickable(clickableHtmlBuilder, urls[i], i);
            clickableHtmlBuilder.removeSpan(urls[i]);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Gives the new span the old span's range and skips it when the old span is not found (-1).
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan, int position) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        CustomURLSpan clickable = new CustomURLSpan(position, urlSpan.getURL());
        if (start > -1 && end > -1)
            clickableHtmlBuilder.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Link span for the privacy text that routes by position rather than by URL; the URL is only
     * logged.
     */
    private class CustomURLSpan extends ClickableSpan {
        private int mPosition;
        private String mUrl;

        CustomURLSpan(int position, String url) {
            mPosition = position;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            TSDKLog.w("ModuleLoginLoginRetardationActivity2", "onClick " + " Url=" + mUrl + ", Position=" + mPosition);
            // Taps are throttled under "loginAuth". Position 0 opens page 1, position 1 opens page
            // 2, and the matching privacyArray keyword is reported when the position is in range.
            if (!ModuleLoginDoubleClickHelper.intercept("loginAuth")) {
                TSDKLog.w("ModuleLoginLoginRetardationActivity2", "协议入口重复点击了");
                return;
            }
            setProhibitShowDialog("2");
            if (mPosition == 0) {
                // 用户协议
                ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(1));
            } else if (mPosition == 1) {
                // 隐私政策
                ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(2));
            }
            if (mPosition < privacyArray.length) {
                ModuleLoginLoginClickEvent.privacyDetailEventFullScreen(privacyArray[mPosition]);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws links in gray without the underline that ClickableSpan uses by default.
            ds.setColor(Color.parseColor("#979997"));
            ds.setUnderlineText(false); //去掉下划线
        }
    }

    /**
     * Passes the type code to checkSelfPhoneHelper; this class uses "1", "2", "4" and "5". Nothing
     * happens before the helper exists.
     */
    public void setProhibitShowDialog(String type) {
        if (checkSelfPhoneHelper != null) {
            checkSelfPhoneHelper.setNotShowDialogType(type);
        }
    }

    /**
     * Shared callback for account and third-party logins. onStart shows the overlay and the errors
     * hide it. A successful login either completes through the outer loginSuccess or, when
     * ModuleLoginBindUtil reports no bound phone, goes to phone binding and is reported as a
     * success.
     */
    private class LoginCallBackImp implements ModuleLoginLoginCallBack {
        private ProgressDialog progressDialog;
        private ModuleLoginLoginRetardationActivity2 activity;
        private String clickNum;

        LoginCallBackImp(ProgressDialog progressDialog, ModuleLoginLoginRetardationActivity2
                activity) {
            this(progressDialog, activity, null);
        }

        LoginCallBackImp(ProgressDialog progressDialog, ModuleLoginLoginRetardationActivity2
                activity, String clickNum) {
            this.progressDialog = progressDialog;
            this.activity = activity;
            this.clickNum = clickNum;
        }

        @Override
        public void onStart() {
            if (activity != null) {
                activity.showLoadingLayout();
            }
        }

        @Override
        public void onLoginSuccess(TUser t) {
            // When bound, the user id goes to TianEye before loginSuccess; when not bound, the
            // page stays open for binding and only the success event is reported.
            if (ModuleLoginBindUtil.isBind()) {
                if (t != null) {
                    TianEye.setUserID(t.getUserId());
                }
                loginSuccess();
            } else {
                if (activity != null) {
                    activity.hideLoadingLayout();
                    ModuleLoginLoginHelper loginHelper = new ModuleLoginLoginHelper();
                    loginHelper.bindPhone(activity, false);
                    reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, loginMethod, ModuleLoginLoginEvent.SUCCESS,
                            null, loginReqeuestTime, System.currentTimeMillis(), ModuleLoginLoginRetardationActivity2.class);
                }
            }
        }

        /**
         * Makes the login button clickable again and shows the error message one second later, or
         * a generic network message when it is empty. The failure is reported with the message as
         * the error.
         */
        @Override
        public void onLoginError(Error error) {
            netFinish();
            if (TextUtils.isEmpty(error.getErrorMsg())) {
                delayedToast("网络请求异常");
            } else {
                delayedToast(error.getErrorMsg());
            }
            if (activity != null) {
                activity.hideLoadingLayout();
            }
            if (error == null) {
                return;
            }
            reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, loginMethod, ModuleLoginLoginEvent.FAIL, error
                            .getErrorMsg(),
                    loginReqeuestTime, System.currentTimeMillis(), ModuleLoginLoginRetardationActivity2.class);
        }

        /**
         * Shows the message in a dialog instead of a toast, hides the overlay and reports the
         * failure with that message.
         */
        @Override
        public void onLoginErrorMessage(String msg) {
            netFinish();
            ModuleLoginToolUtil.showIKnowDialog(activity, msg);
            if (activity != null) {
                activity.hideLoadingLayout();
            }
            reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, loginMethod, ModuleLoginLoginEvent.FAIL, msg,
                    loginReqeuestTime, System.currentTimeMillis(), ModuleLoginLoginRetardationActivity2.class);
        }

        /**
         * Makes the main login button clickable again after any failure.
         */
        private void netFinish() {
            if (mLoginButton != null) {
                mLoginButton.setClickable(true);
            }
        }
    }

    /**
     * Phone code login: the code button is unclickable while a request runs. On success it goes
     * straight to loginSuccess, without the binding check of the base class; on failure it makes
     * the button clickable again and hides the overlay after the base error handling.
     */
    private class PhoneLoginCallback extends LoginCallBackImp {
        PhoneLoginCallback(ProgressDialog progressDialog, ModuleLoginLoginRetardationActivity2 activity) {
            super(progressDialog, activity);
        }

        @Override
        public void onStart() {
            super.onStart();
            mBtnLoginCaptcha.setClickable(false);
        }

        @Override
        public void onLoginSuccess(TUser t) {
            mBtnLoginCaptcha.setClickable(true);
            loginSuccess();
        }

        @Override
        public void onLoginError(Error error) {
            super.onLoginError(error);
            mBtnLoginCaptcha.setClickable(true);
            hideLoadingLayout();
        }
    }
}
