/*
 * Runs the phone-number SMS login screen: it requests a code for the routed phone number as soon
 * as the view is built, then logs in once the code view reports a complete entry. A 60-second
 * countdown gates resending, and clipboard changes are forwarded to the code view for quick
 * pasting. On login it either finishes with the user stored and sign-in broadcasts sent, or hands
 * off to phone binding. Handler callbacks, the clipboard listener and the timer are all released
 * in onDestroy.
 */
package com.lorvelia.module.login.biz.smscode;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvelia.annotation_kotlin.TTianEyePageInfo;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.base.ModuleLoginBaseActivity;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.biz.ModuleLoginLoginRetardationActivity2;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.biz.ModuleLoginOnLoginSuperListenerImp;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginResponse;
import com.lorvelia.module.login.custom_view.TVerificationCodeView;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginLoginEvent;
import com.lorvelia.module.login.utils.ModuleLoginParameterFactory;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.helper.TSDKStatusBarHelper;
import com.lorvelia.tianeye.TianEye;

import org.greenrobot.eventbus.EventBus;

@TTianEyePageInfo(
        page_name = "验证码登录页",
        bizlevel = "登录|验证码登录页|验证码登录页",
        is_show = 1)
public class TSmsCaptchaActivity extends ModuleLoginBaseActivity {

    /**
     * Main-thread handler that drives the repeating one-second loop started in initLooper; its
     * callbacks are cleared in onDestroy.
     */
    private Handler mHandler = new Handler();


    /**
     * Injected by ARouter in onCreate, so it stays null until inject runs; getCaptcha rejects
     * empty or short values.
     */
    @Autowired
    public String phone;   //手机号


    /**
     * Injected route value, passed unchanged to putUserInfo as the login type when the login
     * succeeds.
     */
    @Autowired
    public int laseLoginType;   //记录手机号登陆

    private TVerificationCodeView smmCode;
    private TextView tvCountdown;
    private TextView tvSendMsg;
    /**
     * Non-null only while a countdown is running; onFinish and onDestroy reset it to null.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView calls getCaptcha(phone) and would otherwise
        // see a null phone and close the page.
        ARouter.getInstance().inject(this);
        TSDKStatusBarHelper.translucentStatus(this);
        setContentView(R.layout.activity_sms_captcha);
        registerClipEvents();
        initView();

        // Starts after initView so that smmCode is already assigned when the first tick fires a
        // second later.
        initLooper();

    }

    /**
     * 每秒循环调用验证码控件的 initLooper
     */
    private void initLooper() {
        // The runnable reposts itself, so the loop keeps running every second until onDestroy
        // removes all handler callbacks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smmCode.initLooper();
                mHandler.postDelayed(this, 1000); // Repeat after 1 second
            }
        }, 1000); // Initial delay of 1 second
    }


    private ClipboardManager mClipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;

    private void registerClipEvents() {
        // 获取剪贴板管理器：
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建剪贴板改变监听器
        mOnPrimaryClipChangedListener = () -> {
            try {
                // Checks for a primary clip with at least one item before reading item 0, so an
                // empty clipboard is ignored.
                if (mClipboardManager.hasPrimaryClip() && mClipboardManager.getPrimaryClip() != null &&
                        mClipboardManager.getPrimaryClip().getItemCount() > 0) {
                    CharSequence addedText = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                    TSDKLog.d("TSmsCaptchaActivity", "复制、剪切的内容为：" + addedText);
                    // If the first item has no text, toString throws; the catch below logs it and
                    // the change is ignored.
                    smmCode.quickCopy(addedText.toString());
                }
            } catch (Exception e) {
                TSDKLog.e("TSmsCaptchaActivity", "registerClipEvents Exception : " + e.getLocalizedMessage());
            }

        };
        // 添加剪贴板改变监听器
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the clipboard listener so the system service no longer calls into this
        // destroyed activity.
        if (mClipboardManager != null && mOnPrimaryClipChangedListener != null) {
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
        if (mHandler != null) {
            // A null token removes every pending callback, which stops the self-reposting loop
            // from initLooper.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            // Cancels the timer so onTick and onFinish cannot touch views after destruction.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void initView() {
        tvCountdown = findView(R.id.txt_countdown);
        tvSendMsg = findView(R.id.tv_send_msg);
        smmCode = findView(R.id.sms_code);
        findView(R.id.iv_close).setOnClickListener((v) -> {
            finish();
        });

        smmCode.setOnInputListener(new TVerificationCodeView.OnInputListener() {

            @Override
            public void onSuccess(String code) {
                // Called with the full code once the view reports that input is complete; this is
                // the only path into doLogin.
                doLogin(code);
            }

            @Override
            public void onInput() {

            }
        });


        // Tapping the countdown text resends the code; it is disabled while a countdown runs, so
        // it only works after onFinish re-enables it.
        tvCountdown.setOnClickListener((v) -> {
            getCaptcha(phone);
        });


        // Requests the first code immediately when the page opens.
        getCaptcha(phone);
    }

    private long loginRequestTime;

    //获取手机验证码
    private void getCaptcha(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号为空");
            finish();
            return;
        }

        // The length of at least 11 also keeps the substring calls in the success handler in
        // range.
        if (phone.length() < 11) {
            showToast("手机号不合法");
            finish();
            return;
        }

        showLoadingAnimation();
        ModuleLoginUserApi moduleLoginUserApi = new ModuleLoginUserApi();
        moduleLoginUserApi.getCaptchaPhoneNum(this, phone, new ReqCallback<String>() {
            @Override
            public void onSuccess(String message) {
                hideLoadingAnimation();
                // Masks the middle digits, e.g. 13812345678 becomes 138****5678 (first three
                // characters, four stars, then everything from index 7).
                String phoneMask = phone.substring(0, 3) + "****" + phone.substring(7);
                tvSendMsg.setText(String.format("已发送验证码至 +86(%s)", phoneMask));
                // The countdown and keyboard run only when the server returns a non-empty message;
                // an empty message leaves the resend button as it was.
                if (!TextUtils.isEmpty(message)) {
                    boolean isFromImageGeetest = VerifyCodeApi.isFromImageCaptchaPage();
                    if (!isFromImageGeetest) {
                        showToast(message);
                    } else {
                        showInputKeyboard(smmCode.et_code);
                    }
                    startCountDown();
                    showInputKeyboard(smmCode.et_code);
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {

                hideLoadingAnimation();
                if (error != null) {
                    if (!TextUtils.isEmpty(error.getErrorMsg())) {
                        showToast(error.getErrorMsg());
                        // For these specific error codes the page closes after the toast; other
                        // errors keep the page open so the user can retry.
                        if (90607 == error.getErrorCode() || 90608 == error.getErrorCode() || 40044 == error.getErrorCode()) {
                            finish();
                        }
                    }
                }

                // Runs on every failure, including a null error, so the code boxes are emptied
                // either way.
                clearCode();


            }
        });

    }


    /**
     * 登录
     */
    private void doLogin(String code) {
        // Start time kept for the success or failure report, which is sent with both this time and
        // the finish time.
        loginRequestTime = System.currentTimeMillis();
        showLoadingAnimation();
        ModuleLoginUserApi moduleLoginUserApi = new ModuleLoginUserApi();
        // The phone number is encoded with encodeByPublic before it is sent; the code is sent as
        // typed.
        moduleLoginUserApi.loginViaPhoneNumber(this, To8toDataCodeUtil.encodeByPublic(phone), code, new ModuleLoginLoginResponse(this,
                new ModuleLoginLoginCallBack() {
                    @Override
                    public void onLoginSuccess(TUser user) {
                        hideLoadingAnimation();
                        // When already bound, the user id is set on TianEye (when a user is
                        // returned) and loginSuccess finishes the flow here; otherwise phone
                        // binding is started and the success event is reported directly.
                        if (ModuleLoginBindUtil.isBind()) {
                            if (user != null) {
                                TianEye.setUserID(user.getUserId());
                            }
                            loginSuccess();
                        } else {
                            new ModuleLoginLoginHelper().bindPhone(TSmsCaptchaActivity.this, false);
                            ModuleLoginLoginRetardationActivity2.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, ModuleLoginLoginEvent.LOGIN_METHOD_PHONE,
                                    ModuleLoginLoginEvent.SUCCESS, null, loginRequestTime, System.currentTimeMillis(), ModuleLoginLoginRetardationActivity2.class);
                        }
                        // Posted on both branches, after binding or finishing has been started.
                        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_FINISH_FULL_LOGIN_PAGE));
                    }

                    @Override
                    public void onLoginError(com.lorvelia.supreme.sdk.net.Error error) {
                        clearCode();
                        hideLoadingAnimation();
                        // A null error or empty message falls back to a generic network-error
                        // toast.
                        if (error == null || TextUtils.isEmpty(error.getErrorMsg())) {
                            showToast("网络请求异常");
                        } else {
                            showToast(error.getErrorMsg());
                        }

                        // A failure is reported only when an error object exists; a null error
                        // produces just the toast.
                        if (error == null) {
                            return;
                        }
                        ModuleLoginLoginRetardationActivity2.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, ModuleLoginLoginEvent.LOGIN_METHOD_PHONE,
                                ModuleLoginLoginEvent.FAIL, error.getErrorMsg(), loginRequestTime, System.currentTimeMillis(), ModuleLoginLoginRetardationActivity2.class);
                    }

                    @Override
                    public void onLoginErrorMessage(String message) {

                        // Only resets the input and the loading state; no toast is shown here.
                        clearCode();
                        hideLoadingAnimation();
                    }

                    @Override
                    public void onStart() {

                    }
                }, -1));
    }

    /**
     * Null check guards calls that arrive before initView has assigned the view.
     */
    private void clearCode() {
        if (smmCode != null) {
            smmCode.clearAllCode();
        }
    }

    private void loginSuccess() {

        try {
            // Sets RESULT_OK for whichever caller started this activity for a result.
            setResult(RESULT_OK);
            ModuleLoginOnLoginSuperListenerImp onLoginSuperListenerImp = ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp();

            // The external success listener is called at most once, then the listener holder is
            // re-initialised so a later login does not reuse it.
            if (onLoginSuperListenerImp.getOnLoginSuccessListener() != null) {
                onLoginSuperListenerImp.getOnLoginSuccessListener().onSuccess();  //回调出去

                //重置监听
                ModuleLoginParameterFactory.getInstance().initOnLoginSuperListenerImp();
            }

            hideLoadingAnimation();
        } catch (Exception e) {
            // An exception here is only printed; saving the user, the broadcasts and finish below
            // still run.
            e.printStackTrace();
        }

        // getUnNullUser is used so that getNick and getAvatar can be called without a null check.
        TUser user = ModuleLoginUserManager.getInstance().getUnNullUser();
        // Stores the login type, phone, nickname and avatar together.
        ModuleLoginLoginSPTool.getInstance().putUserInfo(laseLoginType, phone, user.getNick(), user.getAvatar());
        ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
        ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();

        ModuleLoginLoginRetardationActivity2.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, ModuleLoginLoginEvent.LOGIN_METHOD_PHONE,
                ModuleLoginLoginEvent.SUCCESS, null, loginRequestTime, System.currentTimeMillis(), ModuleLoginLoginRetardationActivity2.class);
        finish();

    }

    public void startCountDown() {
        if (tvCountdown == null) {
            return;
        }
        setCountdownEnable(false);
        // Runs 60000 ms with ticks every 1000 ms; the button stays disabled until onFinish.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds, e.g. 59400 ms remaining becomes 59.
                tvCountdown.setText(String.format("重新获取(%ds)", millisUntilFinished / 1000));
                setCountdownEnable(false);

            }

            @Override
            public void onFinish() {
                tvCountdown.setText("重新获取");
                // Cleared before re-enabling, so the field stays null while no countdown is
                // running.
                countDownTimer = null;
                setCountdownEnable(true);
            }
        }.start();
    }

    private void setCountdownEnable(boolean isEnabled) {
        if (tvCountdown == null) {
            return;
        }
        // Skips the call when disabling a view that is already disabled, so repeated onTick calls
        // change nothing.
        if (!isEnabled && !tvCountdown.isEnabled()) {
            return;
        }
        tvCountdown.setEnabled(isEnabled);
    }


    //显示输入键盘
    private void showInputKeyboard(EditText et) {
        if (et == null) {
            return;
        }
        // The 500 ms delay lets the view settle before the keyboard is requested; failures are
        // logged and ignored.
        et.postDelayed(() -> {
            try {
                showSoftInput(et);
            } catch (Exception e) {
                TSDKLog.e("TSmsCaptchaActivity", "showInputKeyboard Exception: " + e.getLocalizedMessage());
            }

        }, 500);
    }
}
