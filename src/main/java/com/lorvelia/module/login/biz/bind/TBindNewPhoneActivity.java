/*
 * Lets the user enter a phone number and an SMS code, then either binds that number to a pending
 * account or changes the bound number of the signed-in user. The intent extra "from" picks the
 * flow. In "bind" mode the code request and the bind request carry the temporary uid and token
 * from ModuleLoginBindUtil, and the bind request is posted directly to user/app/bind/mobile. In
 * other modes TBindPhoneApi sends the code and verifies the change. After a successful bind, a
 * first-time third-party registration continues through registerUser, whose outcome returns
 * through the RegisterCallBack methods; otherwise the screen closes with EVENT_BIND_OK. The
 * isBindAction flag decides whether finish() posts EVENT_BIND_NO, and a TUserCenterEvent with
 * state 1 received over EventBus also closes the screen.
 */
package com.lorvelia.module.login.biz.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tmuiteam.tmui.widget.round.TMUIRoundButton;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.base.ModuleLoginBaseActivity;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.biz.ModuleLoginLoginKey;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.biz.ModuleLoginRegisterData;
import com.lorvelia.module.login.biz.response.FirstRegisterResponse;
import com.lorvelia.module.login.biz.response.RegisterCallBack;
import com.lorvelia.module.login.custom_view.ModuleLoginBaseActionBar;
import com.lorvelia.module.login.custom_view.ModuleLoginLoadingAnimation;
import com.lorvelia.module.login.custom_view.ModuleLoginWhyBindPhoneDialog;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.event.TUserCenterEvent;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;
import com.lorvelia.module.login.utils.DialogUtil;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.TMultiEditTextHelper;
import com.lorvelia.module.login.utils.TPhoneInputHelper;
import com.lorvelia.module.login.utils.TVerifyCodeComponentHelper;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.tianeye.util.DeviceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for its own buttons and as the RegisterCallBack passed into
 * FirstRegisterResponse, so registration results come back to onRegisterError and
 * onRegisterSuccess.
 */
public class TBindNewPhoneActivity extends ModuleLoginBaseActivity implements View.OnClickListener, RegisterCallBack {

    /**
     * Submit button. initHelpers starts it disabled and hands it to TMultiEditTextHelper; initView
     * sets its label according to the mode.
     */
    private TMUIRoundButton mBindNewPhoneNumberButton;
    /**
     * Shared get-code button taken from the verify-code row. TPhoneInputHelper toggles whether it
     * is enabled, and TVerifyCodeComponentHelper switches its text between the send and resend
     * strings.
     */
    private TMUIRoundButton mGetVerifyCodeButton;
    private EditText mEditPhoneNumber;
    private EditText mEditVerifyCode;
    private ImageView mPhoneNumberClearButton;
    //第三方登录使用
    private String mPhone;
    /**
     * Holds the "from" extra. "bind" selects the bind flow and "changed_bind" selects the conflict
     * page in showHasBandDialog. Any other value, including null, takes the change-phone branches.
     */
    private String mFromKey;
    /**
     * Created lazily on the first tap of the why-bind link, then reused for later taps.
     */
    private ModuleLoginWhyBindPhoneDialog mWhyBindPhoneDialog;
    /**
     * 是否是第一次注册
     */
    private boolean isFirstRegister;
    /**
     * Set to true only after a completed bind in callBind or in onRegisterSuccess. While it is
     * false, finish() posts EVENT_BIND_NO.
     */
    private boolean isBindAction;

    /**
     * The three helpers are built in initHelpers and released in onDestroy.
     */
    private TPhoneInputHelper tPhoneInputHelper;
    private TVerifyCodeComponentHelper tVerifyCodeComponentHelper;
    private TMultiEditTextHelper tMultiEditTextHelper;

    /**
     * Shown before the bind and change-verification requests and dismissed in their callbacks.
     * finish() also dismisses it.
     */
    private ModuleLoginLoadingAnimation mLoadingAnimation;

    /**
     * 该手机已经被其他人绑定，手机号码已经被用于注册
     */
    public static final int ERROR_CODE_REGISTERED_BY_OTHER = 10202;
    /**
     * Compared against errors from the code requests and the change-verification request, not
     * against bind results.
     */
    public static final int ERROR_CODE_SAME_WITH_CURRENT = 40006;//与当前绑定手机号码一致

    /**
     * 启动页面
     *
     * @param activity
     */
    public static void startActivity(Activity activity) {
        // Starts the screen without waiting for a result, and without the "from" extra, so this
        // start uses the change-phone flow.
        activity.startActivity(new Intent(activity, TBindNewPhoneActivity.class));
    }

    /**
     * 启动页面并等待返回结果
     *
     * @param activity
     * @param requestCode
     */
    public static void startActivity(Activity activity, int requestCode) {
        // The caller receives RESULT_OK only from the non-first-registration success path in
        // callBind.
        activity.startActivityForResult(new Intent(activity, TBindNewPhoneActivity.class), requestCode);
    }


    /**
     * initView must run before initHelpers, because the helpers wrap the EditTexts and buttons
     * that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_login_activity_base_bind_new_phone);
        // Pairs with the guarded unregister in onDestroy, and enables onEvent to receive
        // TUserCenterEvent.
        EventBus.getDefault().register(this);
        initView();
        initHelpers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helpers are released without a null check, so this relies on onCreate having built
        // them.
        tPhoneInputHelper.release();
        tMultiEditTextHelper.release();
        tVerifyCodeComponentHelper.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {

        ModuleLoginBaseActionBar mTitleBar = findViewById(R.id.action_bar_bind_new_phone);
        mTitleBar.setOnTitleBarClickListener((contentView, viewId, index, text) -> {
            // Only a title-bar click that reports viewId 7 closes the screen; clicks with other
            // ids are ignored.
            if (viewId == 7) {
                finish();
            }
        });
        // The extras must be read before the isFromBindPhone checks below. Without them the key
        // stays null and the change-phone layout is used.
        if (getIntent() != null) {
            Intent intent = getIntent();
            mFromKey = intent.getStringExtra("from");
            isFirstRegister = intent.getBooleanExtra("isFirstRegister", false);
        }
        mBindNewPhoneNumberButton = findViewById(R.id.btn_base_bind_next_step);
        // Bind mode shows the explanatory header, hides the current-number line, shows the
        // why-bind link and labels the submit button "登  录".
        if (isFromBindPhone()) {
            mTitleBar.getTvLeft().setText("绑定手机号");
            findView(R.id.cl_base_validate_header).setVisibility(View.VISIBLE);
            findView(R.id.tv_validate_current_phone_number).setVisibility(View.GONE);
            TextView mWhyBindPhoneTx = findView(R.id.tv_base_why_bind_phone);
            TextView phoneNumberTx = findView(R.id.tv_validate_current_phone_content);
            mWhyBindPhoneTx.setVisibility(View.VISIBLE);
            phoneNumberTx.setText(getString(R.string.bind_phone_content));
            mBindNewPhoneNumberButton.setText("登  录");
            mWhyBindPhoneTx.setOnClickListener(this);
        }
        // The phone row and the code row reuse one included layout, so each child is looked up
        // inside its own row. The phone row's built-in title and get-code button are hidden.
        LinearLayout mPhoneNumberLayout = findViewById(R.id.ll_edit_phone_number);
        TextView mPhoneTitle = mPhoneNumberLayout.findViewById(R.id.txt_common_input_input_title);
        mPhoneTitle.setVisibility(View.GONE);
        mEditPhoneNumber = mPhoneNumberLayout.findViewById(R.id.edt_common_input_content);
        mPhoneNumberClearButton = mPhoneNumberLayout.findViewById(R.id.btn_common_input_reset_content);
        TextView getPhoneNumberVerifyButton = mPhoneNumberLayout.findViewById(R.id.btn_common_input_get_verify_code);
        getPhoneNumberVerifyButton.setVisibility(View.GONE);

        LinearLayout mVerifyCodeLayout = findViewById(R.id.ll_edit_verify_code);
        TextView mVerifyCodeTitle = mVerifyCodeLayout.findViewById(R.id.txt_common_input_input_title);
        mVerifyCodeTitle.setVisibility(View.GONE);
        mEditVerifyCode = mVerifyCodeLayout.findViewById(R.id.edt_common_input_content);
        ImageView mVerifyCodeClearButton = mVerifyCodeLayout.findViewById(R.id.btn_common_input_reset_content);
        mVerifyCodeClearButton.setVisibility(View.GONE);
        // The code row's get-code button becomes the single button that requests codes for the
        // phone typed above.
        mGetVerifyCodeButton = mVerifyCodeLayout.findViewById(R.id.btn_common_input_get_verify_code);

        mEditVerifyCode.setHint(R.string.validate_please_input_verify_code);
        // The phone hint and the submit label differ per mode; the change flow labels the button
        // "完成绑定".
        if (isFromBindPhone()) {
            mEditPhoneNumber.setHint(R.string.input_phone_number);
        } else {
            mEditPhoneNumber.setHint(R.string.input_new_phone_number);
            mBindNewPhoneNumberButton.setText("完成绑定");
        }

        mGetVerifyCodeButton.setOnClickListener(this);
        mBindNewPhoneNumberButton.setOnClickListener(this);

        mEditPhoneNumber.requestFocus();
        mLoadingAnimation = new ModuleLoginLoadingAnimation(this);
    }


    private void initHelpers() {

        // Connects the phone field to its clear button with value 1 and to the get-code button's
        // enabled state with value 11.
        tPhoneInputHelper = new TPhoneInputHelper.TPhoneInputHelperBuilder(mEditPhoneNumber)
                .bindClearButton(mPhoneNumberClearButton, 1)
                .bindToggleEnableButton(mGetVerifyCodeButton, 11)
                .build();

        String tSendVerifyCodeText = getResources().getString(R.string.validate_resend_verify_code);
        String tResendVerifyCodeText = getResources().getString(R.string.handle_resend_verify_code);

        // Lets the code helper change the get-code button text and drive the countdown started
        // after a successful send.
        tVerifyCodeComponentHelper = new TVerifyCodeComponentHelper.TVerifyCodeComponentHelperBuilder(mEditVerifyCode)
                .bindChangeContentTExtView(mGetVerifyCodeButton, tSendVerifyCodeText, tResendVerifyCodeText)
                .build();

        tMultiEditTextHelper = new TMultiEditTextHelper();
        List<EditText> phoneAndVerifyEditText = new ArrayList<>();
        phoneAndVerifyEditText.add(mEditPhoneNumber);
        phoneAndVerifyEditText.add(mEditVerifyCode);

        // The lengths follow the list order above, so 13 applies to the phone field and 6 to the
        // code field.
        int[] phoneAndCodeLenght = {13, 6};


        tMultiEditTextHelper.setEditTextList(mBindNewPhoneNumberButton, phoneAndVerifyEditText, phoneAndCodeLenght);
        // Starts disabled, so submit cannot be pressed before the multi-field helper has seen
        // input.
        mBindNewPhoneNumberButton.setEnabled(false);
        tMultiEditTextHelper.setAutoClick(true);
    }


    @Override
    public void onClick(View v) {

        // Each button routes by mode. In bind mode, submit calls callBind and get-code calls
        // getBindPhoneVerifyCodeNew; in any other mode they call callBindNewPhoneVerification and
        // getNewPhoneVerifyCode.
        if (v.getId() == R.id.btn_base_bind_next_step) {
            if (isFromBindPhone()) {
                callBind();
            } else {
                callBindNewPhoneVerification();
            }
        } else if (v.getId() == R.id.btn_common_input_get_verify_code) {
            if (isFromBindPhone()) {
                getBindPhoneVerifyCodeNew();
            } else {
                getNewPhoneVerifyCode();
            }
        } else if (v.getId() == R.id.tv_base_why_bind_phone) {
            if (mWhyBindPhoneDialog == null) {
                mWhyBindPhoneDialog = new ModuleLoginWhyBindPhoneDialog(this);
            }
            mWhyBindPhoneDialog.show();

        }

    }

    private void callBind() {

        // The genre "bind" is not "get", so bindPhoneApi sends step 6 when isFirstRegister is true
        // and step 2 otherwise.
        bindPhoneApi("bind", new ReqCallback<BindPhoneNewBean.BindDataNewBean>() {
            @Override
            public void onSuccess(BindPhoneNewBean.BindDataNewBean result) {
                if (result != null) {
                    // Status 1 means the bind succeeded. Temporary bind data is cleared before the
                    // follow-up work.
                    if (result.status == 1) {
                        ModuleLoginBindUtil.setIsBind(true);
                        ModuleLoginBindUtil.cleanTemp();
                        // In this branch the loading overlay stays up; onRegisterError dismisses
                        // it, and finish() does so on exit.
                        if (isFirstRegister) {
                            //首次注册访问
                            registerUser();
                        } else {
                            // isBindAction is set before finish(), so finish() does not post
                            // EVENT_BIND_NO right after EVENT_BIND_OK.
                            EasyLogin.getInstance().closeAuthActivity();
                            ModuleLoginLoginTool.resetPrivacyPolicyCheckBox(true);
                            ModuleLoginUserManager.getInstance().addTempUserToSave();
                            //绑定手机成功并且已经刷新用户状态栏
                            isBindAction = true;
                            EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_OK));
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                    } else if (result.status == ERROR_CODE_REGISTERED_BY_OTHER || result.status == 40059) {
                        //绑定手机号码被其他人绑定--->已经被用于注册
                        mLoadingAnimation.dismissLoading();
                        showHasBandDialog(result.status);
                    } else {
                        // Any other status shows the server text in result when it is non-empty,
                        // and nothing otherwise.
                        mLoadingAnimation.dismissLoading();
                        try {
                            String msg = result.result;
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }


            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                // Falls back to a generic network-error toast when the error or its message is
                // missing.
                if (error != null && !TextUtils.isEmpty(error.getErrorMsg())) {
                    showToast(error.getErrorMsg());
                } else {
                    showToast("网络错误,请稍后再试!!!");
                }
                mLoadingAnimation.dismissLoading();

            }
        });


    }

    private void showHasBandDialog(int status) {
        // Only status 10202 in "changed_bind" mode opens the conflict page. For example, 40059 in
        // that mode, or 10202 in "bind" mode, gets the go-to-login dialog.
        if (status == ERROR_CODE_REGISTERED_BY_OTHER && isFromChangedPhone()) {
            showPhoneConflict();
        } else {
            // Only the positive button ("前往登录") acts, handing off to phone login. The other button
            // just closes the dialog.
            DialogUtil.showMessage(TBindNewPhoneActivity.this, "该号码已被其他账号绑定，你可以用该手机号前往登录", "前往登录", "不登录", (dialog, which) -> {
                goPhoneLogin();
            });
        }

    }

    private void showPhoneConflict() {
        // The phone and code are read when the dialog is built, so the conflict page gets the
        // values as they were at that moment.
        if (tPhoneInputHelper != null && tVerifyCodeComponentHelper != null) {
            hideSoftInput();
            String captchaPhoneNumber = tPhoneInputHelper.getEditText();
            String verifyCode = tVerifyCodeComponentHelper.getEditText();

            DialogUtil.show(TBindNewPhoneActivity.this, "",
                    "无法完成本次操作，此手机号码已被绑定到其他账号",
                    "查看详情",
                    "取消", (dialog, which) -> {
                        goPhoneConflict(captchaPhoneNumber, verifyCode);
                    }, null);
        }
    }

    private void goPhoneConflict(String phoneNumber, String verifyCode) {
        // Passes the code as "captcha" and the number as "phoneNumber" to the conflict route.
        ModuleLoginTRoute
                .obtain("/ucenter/phoneConflict")
                .withString("captcha", verifyCode)
                .withString("phoneNumber", phoneNumber)
                .navigation();
    }

    /**
     * Delivered on the main thread. Only state 1 closes the screen; other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TUserCenterEvent event) {
        if (1 == event.state) {
            finish();
        }
    }

    private void goPhoneLogin() {
        // Tells listeners that the bind was abandoned and the bind step is over, then opens the
        // phone-login UI before closing this screen.
        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_NO));
        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_FINISH));
        EasyLogin.getInstance().closeAuthActivity();
        ModuleLoginLoginHelper mTOnloginHelper = new ModuleLoginLoginHelper();
        mTOnloginHelper.loginAuth(this, ModuleLoginLoginKey.LoginUiMode.UI_MODE_LOGIN_PHONE);
        // isBindAction is still false here, so finish() also posts EVENT_BIND_NO.
        finish();
    }

    /**
     * 绑定手机号-获取验证码
     */
    private void getBindPhoneVerifyCodeNew() {
        // Blanks are stripped before sending. The value is kept in mPhone, which bindPhoneApi
        // later overwrites.
        mPhone = ModuleLoginLoginTool.replaceBlank(mEditPhoneNumber.getText().toString().trim());

        String step;
        // Step 4 is the third-party case and step 1 the unbound-user case, matching the "get"
        // branch of bindPhoneApi.
        if (isFirstRegister) {
            //第三方绑定-获取验证码
            step = "4";
        } else {
            //未绑定用户获取验证码
            step = "1";
        }
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("step", step);
        headers.put("t8tToken", ModuleLoginBindUtil.getTempToken());
        headers.put("t8tDeviceId", DeviceInfo.getDeviceId());
        headers.put("uid", ModuleLoginBindUtil.getTempUid());
        headers.put("loginMethod", "0");
        // step can only be "1" or "4" here, so "uids" is sent alongside "uid" with the same temp
        // uid.
        if ("1".equals(step) || "4".equals(step)) {
            headers.put("uids", ModuleLoginBindUtil.getTempUid());
        }
        VerifyCodeApi
                .commonSendVerifyCodePhoneNum(8, mPhone, headers, new ReqCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // The success toast is skipped when VerifyCodeApi reports the
                        // image-captcha page, but the countdown and keyboard still start.
                        if (!VerifyCodeApi.isFromImageCaptchaPage()) {
                            showToast("验证码发送成功！");
                        }
                        tVerifyCodeComponentHelper.startCountDown();
                        showInputKeyboard(mEditVerifyCode);
                    }

                    @Override
                    public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                        if (error == null) {
                            return;
                        }
                        // Errors are handled in order: same-as-current gives a toast, 10202 opens
                        // the conflict dialog, an empty message is silent, and anything else is
                        // toasted and logged.
                        if (error.getErrorCode() == ERROR_CODE_SAME_WITH_CURRENT) {
                            showToast("该号码与当前绑定号码一致，请重新输入");
                            return;
                        }
                        if (error.getErrorCode() == ERROR_CODE_REGISTERED_BY_OTHER) {
                            showPhoneConflict();
                            return;
                        }
                        if (TextUtils.isEmpty(error.getErrorMsg())) {
                            return;

                        }
                        showToast(error.getErrorMsg());
                        TSDKLog.d("TBindNewPhoneActivity", "TBindNewPhoneActivity " + error.getErrorCode());

                    }
                });
    }


    /**
     * 修改绑定手机号-获取验证码（到新手机号码）
     */
    private void getNewPhoneVerifyCode() {
        // captchaPhoneNumber gates the request; when it returns false, no code is sent.
        if (!tPhoneInputHelper.captchaPhoneNumber(this)) {
            return;
        }
        // Sends the code to the typed number through TBindPhoneApi; the callback mirrors the
        // bind-mode code request.
        TBindPhoneApi.getNewPhoneVerifyCode(this, tPhoneInputHelper.getEditText(), new ReqCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!VerifyCodeApi.isFromImageCaptchaPage()) {
                    showToast("验证码发送成功！");
                }
                tVerifyCodeComponentHelper.startCountDown();
                showInputKeyboard(mEditVerifyCode);
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                if (error == null) {
                    return;
                }
                if (error.getErrorCode() == ERROR_CODE_SAME_WITH_CURRENT) {
                    showToast("该号码与当前绑定号码一致，请重新输入");
                    return;
                }
                if (error.getErrorCode() == ERROR_CODE_REGISTERED_BY_OTHER) {
                    showPhoneConflict();
                    return;
                }
                if (TextUtils.isEmpty(error.getErrorMsg())) {
                    return;

                }
                showToast(error.getErrorMsg());
                TSDKLog.d("TBindNewPhoneActivity", "TBindNewPhoneActivity " + error.getErrorCode());

            }
        });
    }


    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // Does nothing when the activity is null or finishing, or when no view has focus, since
        // the window token comes from the focused view.
        if (null == activity || activity.isFinishing()) {
            //activity已经不可用
            return;
        }
        //获取当前获得焦点的view
        View view = activity.getCurrentFocus();
        // 获取InputMethodManager,隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == view || null == imm) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }


    private void callBindNewPhoneVerification() {
        // The same phone check as the code request. A failed check returns before the loading
        // overlay appears.
        if (!tPhoneInputHelper.captchaPhoneNumber(this)) {
            return;
        }
        mLoadingAnimation.showLoading();
        TBindPhoneApi.callNewPhoneVerification(this, tPhoneInputHelper.getEditText(), tVerifyCodeComponentHelper.getEditText(), new ReqCallback() {
            @Override
            public void onSuccess(Object result) {
                mLoadingAnimation.dismissLoading();

                // Writes the new number into the cached user and hands it to invalidateUser, then
                // hides the keyboard and opens the account-safety route. This screen itself stays
                // open.
                TUser newUser = ModuleLoginUserManager.getInstance().getUser();
                newUser.setPhoneNumber(tPhoneInputHelper.getEditText());
                ModuleLoginUserManager.getInstance().invalidateUser(newUser);
                mEditVerifyCode.clearFocus();
                TBindNewPhoneActivity.hideKeyboard(TBindNewPhoneActivity.this);
                ModuleLoginTRoute.obtain("/ucenter/setting/accountSafe").navigation();
                showToast("修改绑定手机号成功");
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                // Every error branch below dismisses the loading overlay before returning, because
                // each one ends the request.
                if (error == null) {
                    mLoadingAnimation.dismissLoading();
                    return;
                }
                if (error.getErrorCode() == ERROR_CODE_SAME_WITH_CURRENT) {
                    showToast("该号码与当前绑定号码一致，请重新输入");
                    mLoadingAnimation.dismissLoading();
                    return;
                }
                if (error.getErrorCode() == ERROR_CODE_REGISTERED_BY_OTHER) {
                    Log.e("TBindNewPhoneActivity", "onError() bank>> 2 with: error = [" + error + "]");
                    showPhoneConflict();
                    mLoadingAnimation.dismissLoading();
                    return;
                }
                if (TextUtils.isEmpty(error.getErrorMsg())) {
                    mLoadingAnimation.dismissLoading();
                    return;

                }

                showToast(error.getErrorMsg());
                TSDKLog.d("TBindNewPhoneActivity", "TBindNewPhoneActivity " + error.getErrorCode());
                mLoadingAnimation.dismissLoading();

            }
        });

    }

    private boolean isFromBindPhone() {
        // TextUtils.equals accepts null, so a missing extra simply returns false.
        return TextUtils.equals(mFromKey, "bind");
    }

    private boolean isFromChangedPhone() {
        return TextUtils.equals(mFromKey, "changed_bind");
    }


    private void bindPhoneApi(String genre, ReqCallback<BindPhoneNewBean.BindDataNewBean> callback) {
        // Reads and normalises both inputs. If checkPhone fails, the method returns without
        // showing loading or ever calling the callback.
        mPhone = ModuleLoginLoginTool.replaceBlank(mEditPhoneNumber.getText().toString().trim());
        String verifyCode = mEditVerifyCode.getText().toString().trim();
        if (!ModuleLoginLoginTool.checkPhone(this, mPhone)) {
            return;
        }
        mLoadingAnimation.showLoading();
        Map<String, Object> bodyParams = new HashMap<>();
        String step;
        // Builds the step from genre and isFirstRegister: "get" gives 4 or 1, and anything else
        // gives 6 or 2, with the first value in each pair for the third-party case.
        if (TextUtils.equals(genre, "get")) {
            //获取验证码
            if (isFirstRegister) {
                //第三方绑定-获取验证码
                step = "4";
            } else {
                //未绑定用户获取验证码
                step = "1";
            }
        } else {
            //绑定手机号
            if (isFirstRegister) {
                //第三方绑定手机号
                step = "6";
            } else {
                step = "2";
            }
        }
        bodyParams.put("step", step);
        bodyParams.put("uid", ModuleLoginBindUtil.getTempUid());
        bodyParams.put("to8toToken", ModuleLoginBindUtil.getTempToken());
        bodyParams.put("platForm", "1");
        bodyParams.put("t8tDeviceId", DeviceInfo.getDeviceId());
        // The phone is sent encoded with To8toDataCodeUtil.encodeByPublic, while the code goes as
        // plain text.
        bodyParams.put("authPhone", To8toDataCodeUtil.encodeByPublic(mPhone));
        bodyParams.put("msgCode", verifyCode);

        // The TypeToken keeps the generic response type so the request can parse the body into
        // BindDataNewBean.
        Type type = new TypeToken<BindPhoneNewBean.BindDataNewBean>() {
        }.getType();
        TSDKHttpEngine
                .with()
                .add(new TCommonJavaC2PostRequest<BindPhoneNewBean.BindDataNewBean>("user/app/bind/mobile", bodyParams, type) {
                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                }, callback)
                .queue();

    }

    //注册用户
    private void registerUser() {
        // Third-party data comes from ModuleLoginRegisterData. mPhone here is the value stored by
        // the preceding bindPhoneApi call.
        int loginType = ModuleLoginRegisterData.getInstance().getLoginType();
        String openId = ModuleLoginRegisterData.getInstance().getOpenId();
        String unionid = ModuleLoginRegisterData.getInstance().getUnionid();
        String userName = ModuleLoginRegisterData.getInstance().getUserName();
        String headImg = ModuleLoginRegisterData.getInstance().getHeadImgUrl();
        // loginType 0 calls firstLoginQQ, 1 calls firstLoginWeixin with the unionid, and 2 calls
        // firstLoginSina. Any other value starts no request.
        switch (loginType) {
            case 0:
                new ModuleLoginUserApi().firstLoginQQ(this, openId, userName, To8toDataCodeUtil.encodeByPublic(mPhone), headImg, new FirstRegisterResponse(TBindNewPhoneActivity.this, this));
                break;
            case 1:
                new ModuleLoginUserApi().firstLoginWeixin(this, openId, userName, unionid, To8toDataCodeUtil.encodeByPublic(mPhone), headImg, new FirstRegisterResponse(TBindNewPhoneActivity.this, this));
                break;
            case 2:
                new ModuleLoginUserApi().firstLoginSina(this, openId, userName, To8toDataCodeUtil.encodeByPublic(mPhone), headImg, new FirstRegisterResponse(TBindNewPhoneActivity.this, this));
                break;
        }
    }

    private void showInputKeyboard(EditText editText) {
        // The field gets focus first, so SHOW_FORCED opens the keyboard on that field.
        editText.requestFocus();
        InputMethodManager mInputBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mInputBoard.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void finish() {
        // Leaving without a completed bind, whether by back, the title bar or an error path, tells
        // the login module that no bind happened.
        if (!isBindAction) {
            //未完成绑定就退出时通知登录模块
            EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_NO));
        }
        // The null check covers a finish() that runs before initView has created the overlay.
        if (mLoadingAnimation != null)
            mLoadingAnimation.dismissLoading();
        super.finish();
    }


    @Override
    public void onRegisterError(String errorMsg, int errorType) {
        mLoadingAnimation.dismissLoading();
        // Uses the same two codes as callBind, so registration conflicts reach the same dialog
        // choice.
        if (errorType == ERROR_CODE_REGISTERED_BY_OTHER || errorType == 40059) {
            //绑定手机号码被其他人绑定--->已经被用于注册
            showHasBandDialog(errorType);
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void onRegisterSuccess(Object data) {
        // Marks the bind as done and closes the auth screen. It does not finish this screen
        // itself, so a later finish() skips EVENT_BIND_NO.
        isBindAction = true;
        EasyLogin.getInstance().closeAuthActivity();

    }
}
