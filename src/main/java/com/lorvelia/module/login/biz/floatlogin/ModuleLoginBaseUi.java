/*
 * Abstract base for the panels of the floating login dialog. It holds the context, the host float
 * UI, the account and password fields, the consent flag and a weakly held listener. A subclass
 * inflates its layout and calls setContentView, which wires the switch and close controls and the
 * consent checkbox helper, then calls bindView. Abstract hooks supply the titles and the switch,
 * consent and privacy behaviour. recycler drops the held references when the panel is discarded.
 */
package com.lorvelia.module.login.biz.floatlogin;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvelia.module.login.R;
import com.lorvelia.module.login.bean.ModuleLoginLastLoginUserInfo;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginOneLoginHelper;
import com.lorvelia.module.login.custom_view.ModuleLoginLoadingAnimation;
import com.lorvelia.module.login.utils.ModuleLoginUserCheckBoxHelper;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;

import java.lang.ref.WeakReference;

public abstract class ModuleLoginBaseUi implements View.OnClickListener {

    protected Context mContext;
    protected ModuleLoginFloatLoginUi mFloatLoginUi;
    protected View contentView;
    protected EditText account, password;
    public ModuleLoginUserCheckBoxHelper mUserCheckBoxHelper;
    /**
     * Consent flag, written by subclasses through onCheckedChange and returned by
     * checkPrivacyPolicy.
     */
    protected boolean isCheck = false;
    /**
     * Set once a subclass has prefilled the last login data, so the prefill runs only once per
     * instance.
     */
    protected boolean isInit =false;

    /**
     * Held weakly, so getListener can return null after collection, and callers check for null.
     */
    private WeakReference<ModuleLoginFloatLoginListenerImp> mListenerImp;

    protected ModuleLoginLoadingAnimation mLoadingAnimation;

    protected ModuleLoginLastLoginUserInfo mLastLoginUserInfo;
    public ModuleLoginBaseUi(Context context, ModuleLoginFloatLoginUi floatLoginUi, ModuleLoginFloatLoginListenerImp listener) {
        mContext = context;
        mListenerImp = new WeakReference<>(listener);
        mFloatLoginUi = floatLoginUi;
        mLoadingAnimation = new ModuleLoginLoadingAnimation(context);
        // Read once at construction; later changes to stored login data are not seen by this
        // instance.
        mLastLoginUserInfo = ModuleLoginLoginSPTool.getInstance().getLastLoginUserInfo();
    }

    /**
     * Intended to be called once from a subclass constructor. bindView runs last, so subclasses
     * already see account and password, which stay null if the layout lacks those ids.
     */
    protected void setContentView(View view) {
        contentView = view;
        account = view.findViewById(R.id.module_login_edit_account);
        password = view.findViewById(R.id.module_login_edit_password);
        TextView changed = view.findViewById(R.id.module_login_txt_changed_login);
        TextView tvTitle = view.findViewById(R.id.module_login_txt_title);
        changed.setText(getChangedButtonTxt());
        tvTitle.setText(getTitleTxt());
        changed.setOnClickListener(this);
        view.findViewById(R.id.module_login_layout_close).setOnClickListener(this);
        // Visibility comes from a static flag read once, at bind time.
        changed.setVisibility(ModuleLoginEasyOneLoginUi.showAccountLoginButton ? View.VISIBLE : View.GONE);
        // Checkbox changes go to onCheckedChange. A click on the privacy text sets the static
        // one-login flag before calling the hook.
        mUserCheckBoxHelper = new ModuleLoginUserCheckBoxHelper(view, ModuleLoginUserCheckBoxHelper.DIALOG, (buttonView, isChecked) -> {
            onCheckedChange(isChecked);
        }, v -> {
            ModuleLoginOneLoginHelper.sIsClickServer = true;
            onPrivacyTxtClicked();
        },false);
        bindView(view);
    }

    protected abstract void onCheckedChange(boolean isCheck);

    protected abstract String getChangedButtonTxt();

    protected abstract String getTitleTxt();

    protected abstract void onChangedUi();

    protected abstract void onCloseLayoutClicked();

    protected abstract void onPrivacyTxtClicked();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.module_login_txt_changed_login) {
            onChangedUi();
        } else if(v.getId() == R.id.module_login_layout_close){
            onCloseIconClicked();
        }
    }

    /**
     * The callback helper and the cancel broadcast run even when the listener has already been
     * collected.
     */
    protected void onCloseIconClicked(){
        if (getListener() != null) {
            getListener().onFinish();
        }
        ModuleLoginLoginCallbackHelper.getInstance().notifyCloseClick();
        ModuleLoginUserStatusReceiverHelper.getInstance().sendLoginCancelBroadcast();
    }

    public View getView() {
        return contentView;
    }

    protected abstract void bindView(View contentView);

    /**
     * Sets clickable as well as enabled, so a disabled view also stops taking clicks.
     */
    protected void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setClickable(enabled);
        }
    }

    /**
     * Subclasses that override this should call super. The weak listener reference is left in
     * place.
     */
    public void recycler() {
        mContext = null;
        account = null;
        password = null;
        contentView = null;
        mLoadingAnimation = null;
        mFloatLoginUi = null;
        if (mUserCheckBoxHelper != null) {
            mUserCheckBoxHelper.recycler();
        }
    }

    public boolean checkPrivacyPolicy() {
        if(!isCheck){
            getListener();
        }
        return isCheck;
    }


    /**
     * Returns null if there is no reference or the listener has been collected.
     */
    public ModuleLoginFloatLoginListenerImp getListener() {
        return mListenerImp != null ? mListenerImp.get() : null;
    }

    /**
     * Empty by default; subclasses may override it to reset their state when shown.
     */
    public void initStatus() {
    }
}
