/*
 * Builds the password-login panel of the floating login dialog from its inflated layout, and
 * passes login, forget-password and close actions to the listener. The constructor inflates the
 * layout and hands it to the base setContentView, which finds the account and password fields and
 * then calls bindView here to wire the rest. Text watchers keep the commit button enabled only
 * while both fields have text. A tap on the commit button needs the consent checkbox to be ticked
 * first; otherwise a tips dialog is shown whose agree action ticks it and replays the tap. The
 * last account is prefilled at most once, guarded by the shared isInit flag.
 */
package com.lorvelia.module.login.biz.floatlogin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvelia.module.login.R;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.biz.ModuleLoginLoginKey;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.biz.ModuleLoginTextWatcherGroup;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyLoginCheckTipsDialog;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.module.login.utils.ModuleLoginGuideConfigManager;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginOnSingClickListener;

public class ModuleLoginAccountLoginUi extends ModuleLoginBaseUi {

    Button mCommitBtn;
    CheckBox pswTypeCb;
    ImageView mReset;

    /**
     * Called by the base class's checkbox helper. It stores the consent state that
     * checkPrivacyPolicy reads and refreshes the commit button.
     */
    protected void onCheckedChange(boolean isCheck) {
        this.isCheck = isCheck;
        checkoutAccountLoginViewStatus();
    }

    protected String getChangedButtonTxt() {
        return "验证码登录";
    }

    protected String getTitleTxt() {
        return "密码登录";
    }

    /**
     * Reports the click and asks the host float UI to switch to the phone login panel. It does
     * nothing once recycler has cleared the host.
     */
    protected void onChangedUi() {
        if (mFloatLoginUi != null) {
            ModuleLoginLoginClickEvent.clickEvent("other_phone_number");
            mFloatLoginUi.changeUi(ModuleLoginLoginKey.Login.LOGIN_PHONE);
        }
    }

    /**
     * The base constructor must run first so that the context, listener and last-login info are
     * set. setContentView then calls bindView, so every view is wired before the constructor
     * returns.
     */
    public ModuleLoginAccountLoginUi(Context context, ModuleLoginFloatLoginUi uiContent, ModuleLoginFloatLoginListenerImp listener) {
        super(context, uiContent, listener);
        View view = LayoutInflater.from(context).inflate(R.layout.module_login_login_dialog_account, null);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clearing the account fires its text watcher, which hides the reset icon and disables the
        // commit button.
        if (R.id.module_login_img_reset_account == v.getId()) {
            account.setText("");
        } else if (R.id.module_login_txt_forget == v.getId()) {
            if (getListener() != null) {
                getListener().onForgetPassword();
            }
        }else  if(v.getId() == R.id.module_login_layout_close){
            onCloseIconClicked();
        }
    }


    @Override
    protected void bindView(View view) {
        pswTypeCb = view.findViewById(R.id.module_login_cb_psw_eye);
        mReset = view.findViewById(R.id.module_login_img_reset_account);
        mCommitBtn = view.findViewById(R.id.module_login_btn_commit);
        view.findViewById(R.id.module_login_txt_forget).setOnClickListener(this);
        // The forget-password link still gets its click listener, but it is hidden while the guide
        // config manager reports the guide as alive.
        if(ModuleLoginGuideConfigManager.getInstance().isGuideAlive()){
            view.findViewById(R.id.module_login_txt_forget).setVisibility(View.GONE);
        }
        mReset.setOnClickListener(this);
        // Login goes ahead only if consent is ticked. Otherwise the tips dialog opens, keyed to
        // this button so that agreeing can replay the click.
        mCommitBtn.setOnClickListener(new ModuleLoginOnSingClickListener() {
            @Override
            public void onSingleClick(View v) {
                ModuleLoginLoginClickEvent.reportLoginBtnClickEvent(mCommitBtn.getText().toString());
                if (checkPrivacyPolicy()) {
                    if (getListener() != null) {
                        // Values are trimmed before they are sent. The enable check uses the
                        // untrimmed text, so an account of "  " enables the button but sends an
                        // empty string.
                        getListener().onAccountLogin(account.getText().toString().trim(),password.getText().toString().trim());
                    }
                } else {
                    showCheckDialog(mCommitBtn);
                }
            }
        });
        account.addTextChangedListener(new ModuleLoginTextWatcherGroup() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkResetViewStatus();
                checkoutAccountLoginViewStatus();
            }

        });
        password.addTextChangedListener(new ModuleLoginTextWatcherGroup() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkoutAccountLoginViewStatus();
            }
        });
        // Watchers only fire on later edits, so the button and reset icon are synced once here for
        // the initial field contents.
        checkoutAccountLoginViewStatus();
        checkResetViewStatus();
        // The checked state masks the password; unchecked shows it as plain text.
        pswTypeCb.setOnCheckedChangeListener((buttonView, isChecked) -> checkPswInputType(password,!isChecked));
        if(account != null){
            account.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        if(password != null){
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Prefills the last account when the last login was by account; the isInit flag makes
        // later calls do nothing.
        initLastAccount();
    }

    /**
     * The reset icon is shown only while the account field has at least one character.
     */
    private void checkResetViewStatus(){
        if(account != null){
            mReset.setVisibility(account.length() >0 ? View.VISIBLE : View.GONE);
        }
    }


    private void checkPswInputType(EditText editText,boolean show){
        if(editText != null){
            editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Keeps the cursor at the end of the text after the transformation method is swapped.
            editText.setSelection(editText.length());
        }
    }

    @Override
    protected void onCloseLayoutClicked() {

    }

    @Override
    protected void onPrivacyTxtClicked() {

    }

    /**
     * Created lazily on the first failed consent check and reused for every later show.
     */
    private ModuleLoginEasyLoginCheckTipsDialog mCheckTipsDialog;

    private void dismissCheckDialog() {
        if (mCheckTipsDialog != null && mCheckTipsDialog.isShowing()) {
            mCheckTipsDialog.dismiss();
        }
    }


    private void showCheckDialog(View view) {
        if (mContext == null) {
            return;
        }
        if (mCheckTipsDialog == null) {
            // The listener captures the view passed on the first call, so later shows replay the
            // click on that same view.
            mCheckTipsDialog = new ModuleLoginEasyLoginCheckTipsDialog(mContext, ModuleLoginLoginSPTool.getInstance().getPrivacyDialog(), new ModuleLoginEasyLoginCheckTipsDialog.IOnEasyLoginListener() {
                @Override
                public void onAgreeClicked() {
                    dismissCheckDialog();
                    if (mUserCheckBoxHelper != null) {
                        mUserCheckBoxHelper.setCheckStatus(true);
                    }
                    if (view != null) {
                        // Replays the click on the button that opened the dialog, so the login
                        // path runs again after agreement.
                        view.performClick();
                    }
                }

                @Override
                public void onHtmlLinkClicked(int index) {
                    // Link index 0 opens getUrl(1) and index 1 opens getUrl(2); any other index is
                    // ignored.
                    if (index == 0) {
                        ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(1));
                    } else if (index == 1) {
                        ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(2));
                    }
                }
            });
        }
        mCheckTipsDialog.show();
    }

    /**
     * The button is enabled only when both fields are non-empty. For example, account "abc" with
     * an empty password disables it and uses the same text colour with the "4D" alpha prefix,
     * which makes it faded.
     */
    private void checkoutAccountLoginViewStatus() {
        if (account == null || password == null || mCommitBtn == null) {
            return;
        }
        if (!TextUtils.isEmpty(account.getText()) && !TextUtils.isEmpty(password.getText())) {
            mCommitBtn.setEnabled(true);
            mCommitBtn.setTextColor(Color.parseColor("#333533"));

        } else {
            mCommitBtn.setEnabled(false);
            mCommitBtn.setTextColor(Color.parseColor("#4D333533"));
        }
    }


    /**
     * Run when the panel is shown. It focuses the account field, tries the one-time prefill, runs
     * the base initStatus hook and reports a button-show event using the button's current text.
     */
    public void initFocusable() {
        ModuleLoginLoginTool.setFocusable(mContext,account);
        initLastAccount();
        initStatus();
        ModuleLoginLoginClickEvent.reportLoginBtnShowEvent(mCommitBtn.getText().toString());
    }

    private void initLastAccount() {
        // Prefill only when the stored last login type is account login and it has not been done
        // before. Setting isInit first means later initFocusable calls will not overwrite what the
        // user has typed.
        if (mLastLoginUserInfo != null&& ModuleLoginLoginSPTool.getInstance().getLastLoginType(mLastLoginUserInfo) == ModuleLoginLoginKey.Login.LOGIN_ACCOUNT && !isInit) {
            isInit = true;
            if (!TextUtils.isEmpty(mLastLoginUserInfo.account)) {
                account.setText(mLastLoginUserInfo.account);
                account.setSelection(account.length());
            }
        }
    }

    /**
     * Super clears the shared context, fields and host; this override then drops the views it
     * owns.
     */
    @Override
    public void recycler() {
        super.recycler();
        mCommitBtn = null;
        pswTypeCb = null;
        mReset = null;
    }
}
