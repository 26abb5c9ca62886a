/*
 * Drives the SMS-code login screen: the user types a phone number, requests a code, enters it and
 * submits. A formatting watcher rewrites the number as it is typed. After each change, the clear
 * icon, the code button and the login button are re-evaluated from the field lengths and the
 * countdown flag. A successful code request starts a 60-second countdown that keeps the code
 * button disabled. Submitting first checks the privacy agreement, opening a consent dialog that
 * replays the tap once accepted, then hands number and code to the listener. A
 * TCheckSelfPhoneHelper tracks the agreement state, receives type codes from several actions and
 * checks the number whenever it reaches 13 characters.
 */
package com.lorvelia.module.login.biz.floatlogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.module.login.R;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.biz.ModuleLoginLoginKey;
import com.lorvelia.module.login.biz.ModuleLoginLoginRepository;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.biz.ModuleLoginTextWatcherGroup;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyLoginCheckTipsDialog;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.module.login.custom_view.ModuleLoginToastDialog;
import com.lorvelia.module.login.utils.ModuleLoginInputDateFormat;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginOnSingClickListener;
import com.lorvelia.module.login.utils.TCheckSelfPhoneHelper;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

public class ModuleLoginPhoneLoginUi extends ModuleLoginBaseUi {
    // 登录按钮
    Button mCommitBtn;
    // 验证码
    private TextView mGetCaptcha;
    // 清空按钮
    private ImageView mReset;
    private TCheckSelfPhoneHelper checkSelfPhoneHelper;
    /**
     * Built on the first failed privacy check and reused afterwards.
     */
    private ModuleLoginEasyLoginCheckTipsDialog mCheckTipsDialog;

    @Override
    protected void onCloseLayoutClicked() {
        setProhibitShowDialog("5");
    }

    @Override
    protected void onPrivacyTxtClicked() {
        setProhibitShowDialog("2");
    }

    public ModuleLoginPhoneLoginUi(Context context, ModuleLoginFloatLoginUi floatLoginUi, ModuleLoginFloatLoginListenerImp listenerImp) {
        super(context, floatLoginUi, listenerImp);
        // Created before the layout is set, because the phone watcher calls checkSelfPhoneHelper
        // without a null check and fires on any text put in the field, including a prefilled last
        // number.
        initCheckSelfPhoneHelper();
        setContentView(LayoutInflater.from(context).inflate(R.layout.module_login_login_dialog_phone, null));
    }

    /**
     * Only the float-login activity supplies a login callback; any other context passes null. The
     * context is cast to Activity, so this screen must be built with one. The helper's agree
     * action ticks the agreement checkbox.
     */
    private void initCheckSelfPhoneHelper() {
        if (checkSelfPhoneHelper == null) {
            ModuleLoginFloatLoginActivity.CallBack callBack = null;
            if (mContext != null && mContext instanceof ModuleLoginFloatLoginActivity) {
                callBack = ((ModuleLoginFloatLoginActivity) mContext).mLoginCallBack;
            }
            checkSelfPhoneHelper = new TCheckSelfPhoneHelper((Activity) mContext, isCheck, () -> {
                if (mUserCheckBoxHelper != null) {
                    mUserCheckBoxHelper.setCheckStatus(true);
                }
            }, callBack);
        }
    }

    /**
     * The helper received isCheck once at construction, so each later change is also copied to its
     * isChecked field.
     */
    @Override
    protected void onCheckedChange(boolean isCheck) {
        this.isCheck = isCheck;
        checkoutPhoneLoginViewStatus();
        if (checkSelfPhoneHelper != null) {
            checkSelfPhoneHelper.isChecked = this.isCheck;
        }
    }

    @Override
    protected String getChangedButtonTxt() {
        return "密码登录";
    }

    @Override
    protected String getTitleTxt() {
        return "验证码登录";
    }

    @Override
    protected void onChangedUi() {
        setProhibitShowDialog("3");
        if (mFloatLoginUi != null) {
            ModuleLoginLoginClickEvent.clickEvent("uid_auth_btn");
            mFloatLoginUi.changeUi(ModuleLoginLoginKey.Login.LOGIN_ACCOUNT);
        }
    }

    private void dismissCheckDialog() {
        if (mCheckTipsDialog != null && mCheckTipsDialog.isShowing()) {
            mCheckTipsDialog.dismiss();
        }
    }

    /**
     * Does nothing without a context. Link index 0 opens getUrl(1) and index 1 opens getUrl(2);
     * other indices are ignored.
     */
    private void showCheckDialog(View view) {
        if (mContext == null) {
            return;
        }
        if (mCheckTipsDialog == null) {
            mCheckTipsDialog = new ModuleLoginEasyLoginCheckTipsDialog(mContext, ModuleLoginLoginSPTool.getInstance().getPrivacyDialog(), new ModuleLoginEasyLoginCheckTipsDialog.IOnEasyLoginListener() {
                @Override
                public void onHtmlLinkClicked(int i) {
                    if (i == 0) {
                        ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(1));
                    } else if (i == 1) {
                        ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(2));
                    }
                }

                @Override
                public void onAgreeClicked() {
                    dismissCheckDialog();
                    if (mUserCheckBoxHelper != null) {
                        mUserCheckBoxHelper.setCheckStatus(true);
                    }
                    if (view != null) {
                        // Replays the blocked click so the login goes on without a second tap.
                        // Because the dialog is built once, this is always the view from the first
                        // call.
                        view.performClick();
                    }
                }
            });
        }
        mCheckTipsDialog.show();
    }

    @Override
    protected void bindView(View rootView) {
        mGetCaptcha = rootView.findViewById(R.id.module_login_txt_countdown);
        mReset = rootView.findViewById(R.id.module_login_img_reset_account);
        mCommitBtn = rootView.findViewById(R.id.module_login_btn_commit);

        mReset.setOnClickListener(this);
        mReset.setVisibility(View.GONE);
        mGetCaptcha.setOnClickListener(this);
        account.addTextChangedListener(mPhoneInputWatcher);
        password.addTextChangedListener(new ModuleLoginTextWatcherGroup() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkoutPhoneLoginViewStatus();
            }
        });
        account.setOnFocusChangeListener((v, hasFocus) -> {
            checkResetViewStatus();
        });

        mCommitBtn.setOnClickListener(new ModuleLoginOnSingClickListener() {
            @Override
            public void onSingleClick(View view) {
                ModuleLoginLoginClickEvent.reportLoginBtnClickEvent(mCommitBtn.getText().toString());
                // Without agreement, the consent dialog opens with this button as the click to
                // replay once the user agrees.
                if (!checkPrivacyPolicy()) {
                    showCheckDialog(mCommitBtn);
                    return;
                }
                ModuleLoginLoginTool.setFocusable(mContext, password);
                doPhoneLogin();
            }
        });

        // Initial states before any text arrives: with empty fields, both the login and code
        // buttons start disabled.
        checkoutPhoneLoginViewStatus();
        checkCaptchaStatus();
        if (account != null) {

            //明文显示登录账号
            account.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }


        // Prefills the last phone number if there is one, which runs the phone watcher and so
        // updates the buttons.
        initLastAccount();
    }

    @Override
    public void onClick(View view) {
        // super runs first so the base screen handles its shared views before the ids here are
        // checked.
        super.onClick(view);
        if (view.getId() == R.id.module_login_img_reset_account) {
            // Clearing the text fires the phone watcher, which hides the clear icon and disables
            // both buttons again.
            account.setText("");
        }
        // 验证码
        else if (view.getId() == R.id.module_login_txt_countdown) {
            // Blanks are removed with replaceBlank before validation, and an invalid number stops
            // here without a request.
            String phone = ModuleLoginLoginTool.replaceBlank(account.getText().toString().trim());
            if (!ModuleLoginLoginTool.checkPhone(mContext, phone)) {
                return;
            }
            setProhibitShowDialog("1");
            getCaptcha(phone);
        }
    }

    private void checkoutPhoneLoginViewStatus() {
        if (account == null || password == null) {
            return;
        }
        // Enabled only when the number field has at least 13 characters and the code exactly 6.
        // For example, 13 and 6 enable it, while 13 and 5 or 12 and 6 do not. The disabled color
        // is the same color at alpha 0x4D.
        if (account.length() >= 13 && password.length() == 6) {
            mCommitBtn.setEnabled(true);
            mCommitBtn.setTextColor(Color.parseColor("#333533"));
        } else {
            mCommitBtn.setEnabled(false);
            mCommitBtn.setTextColor(Color.parseColor("#4D333533"));
        }
    }

    /**
     * 获取验证码
     */
    private void getCaptcha(String phone) {
        // Loading is dismissed on both paths. An empty success body neither toasts nor starts the
        // countdown, so the code button stays clickable; a failure moves focus back to the number
        // field.
        mLoadingAnimation.showLoading(mContext);
        ModuleLoginLoginRepository resitory = new ModuleLoginLoginRepository();
        resitory.getCaptcha(mContext, phone, new ReqCallback<String>() {
            @Override
            public void onSuccess(String resultData) {
                if (!TextUtils.isEmpty(resultData)) {
                    ModuleLoginLoginTool.setFocusable(mContext, password);
                    ModuleLoginToastDialog toastDialog = new ModuleLoginToastDialog();
                    toastDialog.show(mContext, resultData, ModuleLoginToastDialog.DELAY_MILLIS);
                    startCountDown();
                }
                mLoadingAnimation.dismissLoading();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                if (error != null && !TextUtils.isEmpty(error.getErrorMsg())){
                    ModuleLoginToastDialog toastDialog = new ModuleLoginToastDialog();
                    toastDialog.show(mContext, error.getErrorMsg(), ModuleLoginToastDialog.DELAY_MILLIS);
                }
                ModuleLoginLoginTool.setFocusable(mContext, account);
                mLoadingAnimation.dismissLoading();
            }
        });
    }

    /**
     * 手机号登录请求
     */
    private void doPhoneLogin() {
        // The password field holds the SMS code here; it is trimmed and sent as msgCode with no
        // result listener. Nothing is sent if the number fails checkPhone or there is no listener.
        String phone = ModuleLoginLoginTool.replaceBlank(account.getText().toString().trim());
        if (ModuleLoginLoginTool.checkPhone(mContext, phone)
                && getListener() != null) {
            getListener().onPhoneLogin(phone, password.getText().toString().trim(), null);
        }
    }

    /**
     * Non-null only while a countdown runs. checkCountDown uses it to tell whether there is
     * anything to reset.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * 开始倒计时
     */
    public void startCountDown(){
        if (mGetCaptcha == null) {
            return;
        }
        // The flag is set before the timer starts, so checkCaptchaStatus disables the button at
        // once and blocks a second request during the countdown.
        isCountDown = true;
        checkCaptchaStatus();
        // Runs 60000 ms in 1000 ms steps, and each tick shows the whole seconds left. For example,
        // 45000 ms remaining shows (45s)后重发.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetCaptcha != null) {
                    mGetCaptcha.setText(String.format("(%ds)后重发", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                checkCountDown();
            }
        };
        mCountDownTimer.start();
    }
    /**
     * 重置计时器
     */
    private void checkCountDown(){
        // Returns early when no countdown is running, so the 重新获取 label only appears after a real
        // countdown. It is called from onFinish and from recycler.
        if (mGetCaptcha == null || mCountDownTimer == null) {
            return;
        }
        isCountDown = false;
        mGetCaptcha.setText("重新获取");
        checkCaptchaStatus();
        mCountDownTimer.cancel();
        mCountDownTimer = null;
    }


    /**
     * True from startCountDown until checkCountDown. While true, the code button stays disabled
     * whatever the number's length.
     */
    boolean isCountDown = false;
    private void checkCaptchaStatus() {
        if (mGetCaptcha == null || account == null) {
            return;
        }

        boolean isCanClick = true;
        if (account.length() < 13 || isCountDown) {
            isCanClick = false;
        }

        mGetCaptcha.setEnabled(isCanClick);

        // 1 means clickable, 2 means disabled because the number is shorter than 13, and 3 means
        // counting down. setCaptchaBtnColor only tells 1 apart from the rest, so 2 and 3 share the
        // grey.
        int select = 1;
        if (isCountDown) {
            select = 3;
        } else if (!isCanClick) {
            select = 2;
        }

        setCaptchaBtnColor(select);
    }

    /**
     * The clear icon shows only while the number field has text and focus. This runs on both focus
     * changes and text changes.
     */
    private void checkResetViewStatus() {
        if (account != null) {
            if (account.length() > 0 && account.isFocused()) {
                mReset.setVisibility(View.VISIBLE);
            } else {
                mReset.setVisibility(View.GONE);
            }
        }
    }
    private void setCaptchaBtnColor(int select) {
        if (mGetCaptcha == null) {
            return;
        }

        if (select == 1) {
            mGetCaptcha.setTextColor(Color.parseColor("#22C787"));
        } else {
            mGetCaptcha.setTextColor(Color.parseColor("#C9CBC9"));
        }
    }

    /**
     * Run by changeUi each time this screen is shown. Focus moves to the number field, the last
     * phone number is prefilled at most once, base state is reset and a show event is reported
     * with the button's label.
     */
    public void initFocusable() {
        ModuleLoginLoginTool.setFocusable(mContext, account);
        initLastAccount();
        initStatus();
        ModuleLoginLoginClickEvent.reportLoginBtnShowEvent(mCommitBtn.getText().toString());
    }

    /**
     * Prefills only if the last login was by phone, and only on the first successful call for this
     * instance. Both bindView and initFocusable call it, so the later call is then a no-op.
     * setText runs the phone watcher, so the buttons and the helper check react to the prefilled
     * number.
     */
    private void initLastAccount() {
        if (mLastLoginUserInfo != null
                && ModuleLoginLoginSPTool.getInstance().getLastLoginType(mLastLoginUserInfo) == ModuleLoginLoginKey.Login.LOGIN_PHONE) {
            if (!isInit) {
                isInit = true;
                if (!TextUtils.isEmpty(mLastLoginUserInfo.account)) {
                    account.setText(mLastLoginUserInfo.account);
                    account.setSelection(account.length());
                }
            }
        }
    }

    @Override
    public void recycler() {
        super.recycler();
        // Must run before mGetCaptcha is nulled; otherwise its null guard would return early and
        // leave the timer running.
        checkCountDown();

        mCommitBtn = null;
        mGetCaptcha = null;
        mReset = null;
    }

    /**
     * After a one-second delay, makes the field focusable, focuses it and asks the input method to
     * show the keyboard. Any exception is only logged.
     */
    private void showInputKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.postDelayed(() -> {
            try {

                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);

                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText, 0);
                }
                editText.performClick();
            } catch (Exception e) {
                TSDKLog.e("ModuleLoginPhoneLoginUi", "showInputKeyboard Exception: " + e.getLocalizedMessage());
            }
        }, 1000);
    }

    /**
     * Forwards a type code to the helper. This screen sends "1" on a code request, "2" on the
     * privacy text, "3" on switching screens and "5" on close.
     */
    public void setProhibitShowDialog(String notShowDialogType) {
        if (checkSelfPhoneHelper != null) {
            checkSelfPhoneHelper.setNotShowDialogType(notShowDialogType);
        }
    }
    /**
     * Formatter callback: the formatted content and the caret index replace the field's text, and
     * setText runs this watcher again for the rewritten text.
     */
    private TextWatcher mPhoneInputWatcher = new ModuleLoginInputDateFormat(){
        @Override
        public void onTextChanged(String content, int index) {

            try {
                if (account != null) {
                    account.setText(content);
                    account.setSelection(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // s: a text the formatter rewrote is asked about once, in the rewrite's own pass
            if (s.length() == 13) {
                // Fires whenever a change leaves exactly 13 characters, for example on typing the
                // last digit, and again if a later edit brings the text back to 13.
                checkSelfPhoneHelper.getTokenAndCheckPhone(s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Re-evaluates the clear icon, the code button and the login button on every change,
            // after the formatter's own handling in super.
            checkResetViewStatus();
            checkCaptchaStatus();
            checkoutPhoneLoginViewStatus();
        }
    };
}
