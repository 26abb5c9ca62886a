/*
 * Adds a verification-code step to a login that is already under way. On open it gathers the
 * credentials and third-party ids passed in, requests a code at once, and shows a confirm button.
 * Confirming sends those fields and the typed code through sensitiveLogin. The uid and token that
 * come back are stored and used to fetch the user detail, after which the login listener,
 * broadcasts and EventBus are notified and the screen closes. The fields set in onCreate and
 * initParam feed both getVerifyCode and doAction, so they must be filled before the first code
 * request at the end of onCreate.
 */
package com.lorvelia.module.login.biz;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tmuiteam.tmui.widget.round.TMUIRoundButton;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.base.ModuleLoginBaseActivity;
import com.lorvelia.module.login.custom_view.ModuleLoginBaseActionBar;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.utils.ModuleLoginOnSingClickListener;
import com.lorvelia.module.login.utils.ModuleLoginParameterFactory;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.module.login.utils.TVerifyCodeComponentHelper;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ModuleLoginSafeLoginActivity extends ModuleLoginBaseActivity {

    /**
     * These three and mobile come only from initParam, which reads restored state or, on a fresh
     * start, the intent extras.
     */
    private String loginMethod;
    private String unionId;
    private String openId;

    /**
     * username and password come from the intent on every creation, restored state or not, because
     * initParam does not read them.
     */
    private String username;
    private String password;
    private String mobile;
    private TVerifyCodeComponentHelper mVerifyCodeComponentHelper;
    private EditText mVerifyCodeEditText;
    private TextView mGetVerifyCodeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_login_activity_base_safe_login);
        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_WELCOME_FINISH));
        Intent intent = getIntent();
        if (intent != null) {
            // The encoded extras take precedence, and the plain "password" and "username" extras
            // are read only when the encoded value is null or empty.
            username = intent.getStringExtra("encodeUsername");
            password = intent.getStringExtra("encodePassword");
            if (TextUtils.isEmpty(password))
                password = intent.getStringExtra("password");
            if (TextUtils.isEmpty(username))
                username = intent.getStringExtra("username");
            // Restored state wins over the intent. The extras bundle is used only on a fresh
            // start, and only when it is non-null.
            if(savedInstanceState != null)
                initParam(savedInstanceState);
            else {
                if(getIntent() != null && getIntent().getExtras() != null)
                    initParam(getIntent().getExtras());
            }
        }
        ModuleLoginBaseActionBar actionBar = (ModuleLoginBaseActionBar) findViewById(R.id.action_bar);
        actionBar.getIvLeft().setOnClickListener(v -> finish());

        TextView tipsTextView = findViewById(R.id.txt_tips);
        mVerifyCodeEditText = findViewById(R.id.edt_common_input_content);
        mGetVerifyCodeTextView = findViewById(R.id.btn_common_input_get_verify_code);
        TMUIRoundButton verifyCodeEnableButton = findViewById(R.id.btn_confirm);
        // The button starts disabled, and enabling it is left to the verify-code helper built
        // below, which is bound to it.
        verifyCodeEnableButton.setEnabled(false);
        tipsTextView.setText(getResources().getString(R.string.base_login_safe));
        String prefixString = getResources().getString(R.string.validate_resend_verify_code);
        String suffixString = getResources().getString(R.string.handle_resend_verify_code);

        // The helper links the input field, the resend text (with its prefix and suffix strings)
        // and the confirm button. Auto-click is off, so confirming only happens through the
        // button's own listener.
        mVerifyCodeComponentHelper = new TVerifyCodeComponentHelper
                .TVerifyCodeComponentHelperBuilder(mVerifyCodeEditText)
                .bindChangeContentTExtView(mGetVerifyCodeTextView, prefixString,suffixString)
                .bindToggleEnableButton(verifyCodeEnableButton,6)
                .setToggleEnableButtonAutoClick(false)
                .build();

        // A manual resend shows the loading animation, while the automatic request at the end of
        // onCreate does not.
        mGetVerifyCodeTextView.setOnClickListener(new ModuleLoginOnSingClickListener() {
            @Override
            public void onSingleClick(View v) {
                getVerifyCode(true, "2");
            }
        });

        verifyCodeEnableButton.setOnClickListener(new ModuleLoginOnSingClickListener() {
            @Override
            public void onSingleClick(View v) {
                commitVerify();
            }
        });

        // A code is requested as soon as the screen opens. The flag "2" is sent to the server as
        // loginStep.
        getVerifyCode(false, "2");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVerifyCodeComponentHelper.release();
    }

    //初始化参数
    private void initParam(Bundle savedInstanceState) {
        // A null bundle leaves every field unchanged.
        if(savedInstanceState == null)
            return;
        // The all-lowercase key "unionid" is tried first and "unionId" is the fallback, so either
        // spelling from the caller fills the field. openId follows the same rule.
        if(savedInstanceState.getString("unionid") != null)
            unionId = savedInstanceState.getString("unionid");
        else
            unionId = savedInstanceState.getString("unionId");
        if (savedInstanceState.getString("openid") != null)
            openId = savedInstanceState.getString("openid");
        else
            openId = savedInstanceState.getString("openId");
        loginMethod = savedInstanceState.getString("loginMethod");
        mobile = savedInstanceState.getString("mobile");
    }

    //提交验证
    private void commitVerify() {
        // The loading animation stays up across both requests. It is hidden only in an error
        // callback or at the end of the user-detail success path.
        showLoadingAnimation();
        // The verify step passes flag "3", where the code request uses "2".
        doAction("3", new ReqCallback<TUserLogin>() {
            @Override
            public void onSuccess(TUserLogin result) {
                // Success chains straight into the detail request, using the uid and token the
                // login returned.
                getUserDetail(result.getUid(), result.getToken());
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                hideLoadingAnimation();
                if (error != null && !TextUtils.isEmpty(error.getErrorMsg()))
                    showToast(error.getErrorMsg());
            }
        });
    }

    //获取用户信息
    private void getUserDetail(String uid, String token) {
        // The token is stored before the detail request, so it remains set even if that request
        // fails.
        ModuleLoginUserManager.getInstance().setUserToken(uid, token);
        new ModuleLoginUserApi().getUserDetail(this, uid, token, new ReqCallback<TUser>() {
            @Override
            public void onSuccess(TUser result) {
                // A null detail skips the cached user and saved nick and avatar, but login still
                // completes below.
                if (result != null) {
                    ModuleLoginUserManager.getInstance().invalidateUser(result);
                    ModuleLoginLoginSPTool.getInstance().putUserInfoWithSafeLogin(result.getNick(), result.getAvatar());
                }
                ModuleLoginOnLoginSuperListenerImp imp = ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp();
                // The success listener is invoked, and the factory's listener holder is
                // re-initialised right after, so a registered listener fires for only this login.
                if (imp.getOnLoginSuccessListener() != null) {
                    imp.getOnLoginSuccessListener().onSuccess();
                    ModuleLoginParameterFactory.getInstance().initOnLoginSuperListenerImp();
                }
                // Broadcasts and the EVENT_JUST_FINISH post go out before the auth activity and
                // this screen are closed.
                ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
                ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_JUST_FINISH));
                EasyLogin.getInstance().closeAuthActivity();
                hideLoadingAnimation();
                finish();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                hideLoadingAnimation();
                if (error != null && !TextUtils.isEmpty(error.getErrorMsg()))
                    showToast(error.getErrorMsg());
            }
        });
    }

    //验证并接口登录
    private void doAction(String flag, ReqCallback<TUserLogin> callBack) {
        // The code is read from the input field at call time. The other arguments are the fields
        // filled in onCreate.
        ModuleLoginUserApi.sensitiveLogin(this, loginMethod, username, password, unionId
                , openId, flag, mVerifyCodeEditText.getText().toString(), callBack);
    }

    private void getVerifyCode(final boolean showAnimation, String flag) {
        if (showAnimation)
            showLoadingAnimation();
        // username and password are added only when username is non-empty, and unionId and openId
        // only when non-empty. loginMethod is always put, even when null.
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(username)) {
            map.put("encodeUsername", username);
            map.put("encodePassword", password);
        }
        if (!TextUtils.isEmpty(unionId))
            map.put("unionId", unionId);
        if (!TextUtils.isEmpty(openId))
            map.put("openId", openId);
        // The device value is brand and model joined by a dash, for example "Acme-X1" for brand
        // "Acme" and model "X1".
        map.put("device", Build.BRAND + "-" + Build.MODEL);
        map.put("loginStep", flag);
        map.put("loginMethod", loginMethod);

        // On success the loading is hidden, and a toast shows unless the request came through the
        // image-captcha page. The helper's countdown then starts and the keyboard opens. An error
        // only hides the loading and toasts a non-empty message.
        VerifyCodeApi.commonSendVerifyCodePhoneNum(10, null, map, new ReqCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoadingAnimation();
                if (!VerifyCodeApi.isFromImageCaptchaPage()) {
                    showToast("验证码发送成功！");
                }
                mVerifyCodeComponentHelper.startCountDown();
                showSoftInput();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                hideLoadingAnimation();
                if (error != null && !TextUtils.isEmpty(error.getErrorMsg()))
                    showToast(error.getErrorMsg());
            }
        });
    }

    /**
     * 显示键盘
     *
     */
    private void showSoftInput() {
        if (mVerifyCodeEditText != null) {
            // After 100 ms the field takes focus and the one-argument showSoftInput(View) overload
            // is called, not this method.
            mVerifyCodeEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVerifyCodeEditText.requestFocus();
                    showSoftInput(mVerifyCodeEditText);
                }
            }, 100);
        }
    }
}
