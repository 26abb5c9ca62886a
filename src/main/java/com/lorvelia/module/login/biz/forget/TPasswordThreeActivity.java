/*
 * Runs the second step of password recovery or change. It collects the new password twice,
 * validates it, and sends it with the phone number and verification code handed over by the
 * previous step. The server replies with a uid and token, which are stored before the user details
 * are fetched and cached. The screen finishes with RESULT_OK only when that fetch succeeds, and
 * the caller's onActivityResult uses that result to close itself. The is_modify extra selects the
 * title and decides whether the bind flag is updated.
 */
package com.lorvelia.module.login.biz.forget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginTValidationListener;
import com.lorvelia.module.login.utils.ModuleLoginToolUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.ModuleLoginValidationHelper;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

public class TPasswordThreeActivity extends TCheckCustomBarActivity {

    /**
     * These three come from the launching intent or, after recreation, from the saved bundle.
     * verifyCode is sent to the server unencoded in sendNewPassword.
     */
    private String verifyCode;
    private String phoneNumber;
    private String userId;

    /**
     * The order values set the sequence in which the rules are checked. The menu and next-button
     * paths below compare the two fields, then run validationHelper, whose success listener sends.
     */
    @Password(message = "请输入密码", order = 1)
    @TextRule(message = "请输入密码", minLength = 6, order = 2)
    private EditText editPassword;

    @ConfirmPassword(message = "您两次输入的密码不一致", order = 3)
    private EditText editAffirmPassword;

    private ModuleLoginValidationHelper validationHelper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle takes precedence over intent extras, so values written in
        // onSaveInstanceState under the same keys are used after recreation.
        if (savedInstanceState != null) {
            initParam(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            initParam(getIntent().getExtras());
        }

        // The layout must be set before initView looks up the fields, and initData creates
        // validationHelper before any click can call it.
        setContentView(R.layout.module_login_activity_request_password_three);
        initData();
        initView();
        // The flag is read from the intent even after recreation, because it is not written to the
        // saved bundle.
        boolean isModify = getIntent().getBooleanExtra("is_modify", false);
        setTitle(isModify ? "修改密码(2/2)" : "找回密码(2/2)");
    }

    private void initParam(Bundle bundle) {
        phoneNumber = bundle.getString("phoneNumber");
        verifyCode = bundle.getString("verifyCode");
        userId = bundle.getString("userId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("verifyCode", verifyCode);
        outState.putString("userId", userId);
    }

    @Override
    protected boolean checkData() {
        // Returns true only when both fields are non-empty. It does not compare them; the
        // next-button and menu handlers do that.
        return !TextUtils.isEmpty(editPassword.getText().toString()) && !TextUtils.isEmpty(editAffirmPassword.getText().toString());
    }

    @Override
    protected int getListenerMenuItemId() {
        return R.id.action_next;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.module_login_register;
    }

    public void initData() {
        validationHelper = new ModuleLoginValidationHelper(this);
        validationHelper.setOnSuccessListener(onSuccessListener);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在设置新密码···");
    }

    public void initView() {
        actionBarLayout.getTvRight().setText("完成");
        editPassword = (EditText) findView(R.id.edit_password);
        editAffirmPassword = (EditText) findView(R.id.edit_affirm_password);
        // Each field gets two watchers: the getTextWatcher result and SubmitTextWatched, which
        // toggles the right-hand "完成" button.
        editPassword.addTextChangedListener(getTextWatcher());
        editAffirmPassword.addTextChangedListener(getTextWatcher());
        editPassword.addTextChangedListener(new SubmitTextWatched());
        editAffirmPassword.addTextChangedListener(new SubmitTextWatched());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            hideSoftInput();
            // The equality check runs before validation so that a mismatch gets its own toast. For
            // example, "abc123" against "abc124" shows the toast and never validates. Two empty
            // fields count as equal, so the validator runs and the order 1 rule reports the empty
            // password.
            if (TextUtils.equals(editPassword.getText().toString(), editAffirmPassword.getText().toString())) {
                validationHelper.validator();
            } else {
                ModuleLoginInteractionToast.show("前后两次密码输入不一致");
            }
        }
        // The super call still runs for every item, including action_next.
        return super.onOptionsItemSelected(item);
    }

    private ModuleLoginTValidationListener.OnSuccessListener onSuccessListener = new ModuleLoginTValidationListener.OnSuccessListener() {
        @Override
        public void onValidationSucceeded() {
            sendNewPassword();
        }
    };

    /**
     * The phone number and new password are encoded with encodeByPublic, while the verify code and
     * device id are sent as they are. Codes come from shared preferences under "codes".
     */
    private void sendNewPassword() {
        progressDialog.show();
        ModuleLoginUserApi api = new ModuleLoginUserApi();
        String codes = TSDKSPUtils.getInstance().getString("codes");
        String phone = To8toDataCodeUtil.encodeByPublic(phoneNumber);
        String deviceToken = ModuleLoginToolUtil.getDeviceId();
        String password = To8toDataCodeUtil.encodeByPublic(editPassword.getText().toString());
        api.updateForget(this, codes, phone, verifyCode, password, deviceToken, new ReqCallback<TUserLogin>() {

            @Override
            public void onSuccess(TUserLogin result) {
                // A null result only dismisses the dialog and leaves the screen open. Otherwise
                // the new uid and token are stored first, and the details request then uses them.
                if (result != null) {
                    String uid = result.getUid();
                    String token = result.getToken();
                    ModuleLoginUserManager.getInstance().setUserToken(uid, token);
                    updateUserInfo(uid, token);
                    // The bind flag is updated only in the recovery flow, not when is_modify is
                    // set.
                    if (!getIntent().getBooleanExtra("is_modify", false)) {
                        ModuleLoginBindUtil.setIsBind(result.isBindPhone());
                    }
                }
                // The dialog closes as soon as updateForget responds, before the details request
                // started above has finished.
                dialogDismiss();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                dialogDismiss();
                ModuleLoginInteractionToast.show(error.getErrorMsg());
            }
        });
    }

    private void dialogDismiss() {
        // This is skipped while the activity is finishing or when the dialog is not showing, so
        // calls after finish() or repeated calls leave the dialog alone.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the account with the token just issued and passes it to invalidateUser in place of
     * the cached user.
     */
    private void updateUserInfo(String userId, String token) {
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        userApi.getUserDetail(this, userId, token, new ReqCallback<TUser>() {
            @Override
            public void onSuccess(TUser result) {
                // The screen closes only here. If the details request fails, the error is shown and
                // it stays open.
                ModuleLoginUserManager.getInstance().invalidateUser(result);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                ModuleLoginInteractionToast.show(error.getErrorMsg());
            }
        });
    }

    @Override
    protected void onNextClicked() {
        hideSoftInput();
        if (TextUtils.equals(editPassword.getText().toString(), editAffirmPassword.getText().toString())) {
            validationHelper.validator();
        } else {
            ModuleLoginInteractionToast.show("前后两次密码输入不一致");
        }
    }

    class SubmitTextWatched implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change in either field, so the button's enabled state and colour
            // follow isCanSubmit() as the user types.
            if (isCanSubmit()) {
                actionBarLayout.getTvRight().setEnabled(true);
                actionBarLayout.getTvRight().setTextColor(ContextCompat.getColor(TPasswordThreeActivity.this,R.color.main_color_6));
            } else {
                actionBarLayout.getTvRight().setEnabled(false);
                actionBarLayout.getTvRight().setTextColor(ContextCompat.getColor(TPasswordThreeActivity.this,R.color.module_login_color_ccc));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
