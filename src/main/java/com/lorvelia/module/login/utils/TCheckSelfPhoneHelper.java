/*
 * Gets a mobile-number auth token from EasyLogin, asks the server whether a typed phone number
 * belongs to this device and, if it does, shows a quick-login tips dialog; agreeing in that dialog
 * logs the user in with the saved number and token. Control runs from getTokenAndCheckPhone to the
 * mobileAuth callback, then to checkPhoneNumber and showDialog, and, through the dialog listener,
 * to onAgreeClicked and the quick-login request. The token is handed over through the
 * TOneLoginTokenManager singleton: it is stored when auth succeeds, and read back and cleared once
 * the server answers. setNotShowDialogType suppresses the dialog until the next
 * getTokenAndCheckPhone resets that flag.
 */
package com.lorvelia.module.login.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lorvelia.api.entity.user.TOneLoginData;
import com.lorvelia.easylogin.QuickLoginListener;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.base.ModuleLoginBaseActivity;
import com.lorvelia.module.login.biz.dialog.TQuickLoginTipsDialog;
import com.lorvelia.module.login.biz.floatlogin.ModuleLoginFloatLoginActivity;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginOneLoginHelper;
import com.lorvelia.module.login.biz.onelogin.TOneLoginTokenManager;
import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKNetworkUtils;

public class TCheckSelfPhoneHelper implements TQuickLoginTipsDialog.IQuickLoginListener {
    /**
     * Keeps getTokenAndCheckPhone from starting overlapping auth requests; it is set before
     * mobileAuth and cleared in each of that call's three callbacks.
     */
    private boolean isGettingToken;
    private Activity                    mActivity;             //传入使用的activity
    private String                      mPhoneNumber;		    //保存输入手机号
    private String                      mToken;				//保存获取的token
    /**
     * Only takes effect together with isProhibitShowDialog, and it is reported as the second event
     * code in place of showing the dialog.
     */
    private String                      mNotShowType;		    //不在弹窗的类型
    private boolean                     isProhibitShowDialog;	//禁止显示弹窗
    private TQuickLoginTipsDialog       quickLoginTipsDialog;
    private ModuleLoginFloatLoginActivity.CallBack loginCallBack; //登录成功回调
    /**
     * Public, so callers can change it; the value is read only when showDialog builds the next
     * dialog.
     */
    public boolean isChecked;
    private IOnLoginBtnClickListener    onLoginBtnClickListener;

    /**
     * With no listener or callback, agreeing only runs quick login, and getUserDetailByQuickLogin
     * is called in its two-argument form.
     */
    public TCheckSelfPhoneHelper(Activity activity, boolean isChecked){
        this.mActivity = activity;
        this.isChecked = isChecked;
    }

    public TCheckSelfPhoneHelper(Activity activity, boolean isChecked,IOnLoginBtnClickListener listener){
        this.mActivity = activity;
        this.isChecked = isChecked;
        this.onLoginBtnClickListener = listener;
    }

    public TCheckSelfPhoneHelper(Activity activity, boolean isChecked, IOnLoginBtnClickListener listener, ModuleLoginFloatLoginActivity.CallBack callBack){
        this.mActivity = activity;
        this.isChecked = isChecked;
        this.onLoginBtnClickListener = listener;
        this.loginCallBack = callBack;
    }

    /**
     * 检查手机号是否是本机手机号，并刷新界面显示
     */
    public void checkPhoneNumber(String phoneNumber, String token){
        // When offline, nothing is requested and no event is reported, so the saved number and
        // token keep their earlier values.
        if (!TSDKNetworkUtils.isConnected()) {
            return;
        }
        ModuleLoginUserApi.checkSelfPhoneNumber(phoneNumber, token, new ReqCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                TSDKLog.d("#login# 检查手机号码是否为本机:"+aBoolean);
                // mToken comes from the token manager, not from the token argument; both values
                // are saved for onAgreeClicked before the manager is cleared.
                mToken = TOneLoginTokenManager.getInstance().getToken();
                mPhoneNumber = phoneNumber;
                TOneLoginTokenManager.getInstance().clear();
                if (aBoolean){//判断是否为本机号码
                    // The dialog is skipped only when setNotShowDialogType was called with a
                    // non-empty type after the last getTokenAndCheckPhone; that type is then
                    // reported instead.
                    if (isProhibitShowDialog && !TextUtils.isEmpty(mNotShowType)){
                        ModuleLoginLoginClickEvent.checkSelfPhone("11", mNotShowType);
                    }else {
                        showDialog();
                        ModuleLoginLoginClickEvent.checkSelfPhone("11", "0");
                    }
                }else {
                    ModuleLoginLoginClickEvent.checkSelfPhone("10", "0");
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                // On a server error the saved number and token are left unchanged and no dialog
                // appears.
                TSDKLog.e("#login# 检查手机号码接口 onError:"+error.getErrorMsg());
                ModuleLoginLoginClickEvent.checkSelfPhone( "0", "0");
            }
        });
    }

    /**
     * Handles only the two login activity types; for any other Activity, or one that is finishing,
     * it does nothing, and hideLoading follows the same rule.
     */
    private void showLoading(){
        if (mActivity!=null && !mActivity.isFinishing()){
            if (mActivity instanceof ModuleLoginBaseActivity){
                ((ModuleLoginBaseActivity) mActivity).showLoadingAnimation();
            }else if (mActivity instanceof ModuleLoginFloatLoginActivity){
                ((ModuleLoginFloatLoginActivity) mActivity).showLoading();
            }
        }
    }

    private void hideLoading(){
        if (mActivity!=null && !mActivity.isFinishing()){
            if (mActivity instanceof ModuleLoginBaseActivity){
                ((ModuleLoginBaseActivity) mActivity).hideLoadingAnimation();
            }else if (mActivity instanceof ModuleLoginFloatLoginActivity){
                ((ModuleLoginFloatLoginActivity) mActivity).dismissLoading();
            }
        }
    }

    /**
     * 获取本机号码验证token
     */
    public void getToken(){
        // Only stores the token on success; unlike getTokenAndCheckPhone it neither uses the
        // in-progress guard nor checks the number, and it does not clear the manager on failure.
        EasyLogin.getInstance().mobileAuth(new QuickLoginListener() {
            @Override
            public void onLoginPageClosed() {
            }

            @Override
            public void onSuccess(String token) {
                TSDKLog.d("#login# 本机号码验证成功");
                TOneLoginTokenManager.getInstance().setToken(token);
            }

            @Override
            public void onFailure(String code, String msg) {
                TSDKLog.d("#login# 本机号码验证失败  code = "+code+" , msg = "+msg);
            }
        });
    }

    /**
     * 获取token，并判断是否是本机
     */
    public void getTokenAndCheckPhone(String phone) {
        if (isGettingToken){
            return;
        }

        isGettingToken = true;
        // Turns the dialog back on for this round, undoing any earlier setNotShowDialogType.
        isProhibitShowDialog = false;
        EasyLogin.getInstance().mobileAuth(new QuickLoginListener() {
            @Override
            public void onLoginPageClosed() {
                isGettingToken = false;
            }

            @Override
            public void onSuccess(String token) {
                TSDKLog.d("#login# 本机号码验证成功");
                isGettingToken = false;
                TOneLoginTokenManager.getInstance().setToken(token);
                // Spaces are removed because the phone field shows grouped digits, for example
                // "123 4567 8901" becomes "12345678901".
                String phoneNumber = phone.replaceAll(" ", "");
                checkPhoneNumber(phoneNumber,token);
            }

            @Override
            public void onFailure(String code, String msg) {
                TSDKLog.e("#login# 本机号码验证失败  code = "+code+" , msg = "+msg);
                isGettingToken = false;
                // On failure the manager is cleared and no server check runs.
                TOneLoginTokenManager.getInstance().clear();
            }
        });
    }

    private void showDialog() {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        // Dismissing a dialog that is already showing keeps at most one on screen when checks
        // repeat.
        if (null != quickLoginTipsDialog && quickLoginTipsDialog.isShowing()){
            quickLoginTipsDialog.dismiss();
        }
        // A new dialog is built each time so it gets the current isChecked; this helper is its
        // listener and receives onAgreeClicked.
        quickLoginTipsDialog = new TQuickLoginTipsDialog(mActivity,isChecked,this);
        quickLoginTipsDialog.show();
    }

    private void hideDialog() {
        if (null != quickLoginTipsDialog && quickLoginTipsDialog.isShowing()) {
            quickLoginTipsDialog.dismiss();
        }
    }

    @Override
    public void onAgreeClicked() {
        hideDialog();
        // The listener is notified before the number and token are checked, so it fires even when
        // quick login is then skipped.
        if (null!=onLoginBtnClickListener){
            onLoginBtnClickListener.onLoginClicked();
        }

        //快速登录
        if (TextUtils.isEmpty(mPhoneNumber) || TextUtils.isEmpty(mToken)){
            // Both values are set only by a successful checkPhoneNumber; until then agreeing does
            // nothing beyond the listener call.
            return;
        }
        showLoading();
        ModuleLoginUserApi.quickLogin(mPhoneNumber, mToken, new ReqCallback<TOneLoginData>() {
            @Override
            public void onSuccess(TOneLoginData response) {
                TSDKLog.d("#login# 快速登录成功:"+ response);
                hideLoading();

                // A callback supplied by the float login activity is passed on through the
                // three-argument form; otherwise the two-argument form is used.
                if (loginCallBack != null) {
                    ModuleLoginOneLoginHelper.getInstance().getUserDetailByQuickLogin(response,mActivity,loginCallBack);
                }else {
                    ModuleLoginOneLoginHelper.getInstance().getUserDetailByQuickLogin(response,mActivity);
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                TSDKLog.d("#login# 快速登录接口 onError:"+error.getErrorMsg());
                hideLoading();
                // The server's message is shown as a toast after loading is hidden.
                ModuleLoginInteractionToast.show(error.getErrorMsg());
            }
        });
    }

    /**
     * Suppresses the dialog for later positive checks until getTokenAndCheckPhone runs again; type
     * is reported in the dialog's place.
     */
    public void setNotShowDialogType(String type){
        mNotShowType = type;
        isProhibitShowDialog = true;
    }

    public interface IOnLoginBtnClickListener{
        void onLoginClicked();
    }
}
