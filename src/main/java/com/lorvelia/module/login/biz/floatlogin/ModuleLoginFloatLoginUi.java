/*
 * Hosts the SMS-code, account and third-party login screens in one bottom-up dialog. All three
 * views sit in a single FrameLayout, and changeUi leaves one of them visible. The constructor
 * builds the root, the screens and the dialog in that order, and each screen receives this object
 * so it can switch screens itself. Back presses and dialog cancels both broadcast a login cancel
 * and call onFinish. After recycler, show, dismiss and setChildView do nothing.
 */
package com.lorvelia.module.login.biz.floatlogin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorvelia.module.login.biz.ModuleLoginLoginKey;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginOneLoginHelper;
import com.lorvelia.module.login.custom_view.ModuleLoginBottomUpDialog;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.supreme.sdk.log.TSDKLog;

public class ModuleLoginFloatLoginUi {

    private FrameLayout mRootView;
    private ModuleLoginAccountLoginUi mAccountLoginUi;
    private ModuleLoginPhoneLoginUi mPhoneLoginUi;
    private ModuleLoginThrLoginUi mThrLoginUi;
    private ModuleLoginBottomUpDialog mBottomUpDialog;
    private ModuleLoginFloatLoginListenerImp mListenerImp;

    /**
     * mListenerImp must be set before initRootView, since setChildView hands it to each new
     * screen.
     */
    public ModuleLoginFloatLoginUi(Context context,int type, ModuleLoginFloatLoginListenerImp listenerImp){
        this.mListenerImp = listenerImp;
        initRootView(context,type);
    }

    private void initRootView(Context context,int type) {
        mRootView = new FrameLayout(context);
        // Width fills the parent and height wraps, and GONE screens take no space, so the root's
        // height follows the visible screen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setChildView(context,type);
        mRootView.setLayoutParams(layoutParams);
        mBottomUpDialog = new ModuleLoginBottomUpDialog(context,mRootView);
        // With sIsClickServer false, back is consumed on both down and up, and only the up event
        // cancels, so one press finishes once. With the flag true, the down event clears it and is
        // passed on; the matching up event then finds it false and takes the cancel path.
        mBottomUpDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (KeyEvent.KEYCODE_BACK == i) {
                if (!ModuleLoginOneLoginHelper.sIsClickServer) {

                    if (KeyEvent.ACTION_UP == keyEvent.getAction() && null != mListenerImp) {
                        TSDKLog.i("FloatLoginUi", "onKey() bank>>  with: dialogInterface = [" + dialogInterface + "], keyCode = [" + i + "], keyEvent = [" + keyEvent + "]");

                        ModuleLoginUserStatusReceiverHelper.getInstance().sendLoginCancelBroadcast();

                        mListenerImp.onFinish();
                    }
                    return true;
                }
                ModuleLoginOneLoginHelper.sIsClickServer = false;
            }

            return false;
        });
        // Any cancel of the dialog takes the same path as back. It is skipped once recycler has
        // cleared the listener.
        mBottomUpDialog.setOnCancelListener(dialogInterface -> {
            if (null != mListenerImp) {
                TSDKLog.i("ModuleLoginFloatLoginUi", "onCancel() bank>>  with: dialog = [" + dialogInterface + "]");
                ModuleLoginUserStatusReceiverHelper.getInstance().sendLoginCancelBroadcast();
                mListenerImp.onFinish();
            }
        });
    }

    /**
     * Screens are created on the first call only and then reused, so they keep their input. Old
     * views are removed first because addView rejects a view that still has a parent. They are
     * re-added in the order phone, account, third-party.
     */
    public void setChildView(Context context,int type){
        if (mRootView != null) {
            if (null == mPhoneLoginUi) {
                mPhoneLoginUi = new ModuleLoginPhoneLoginUi(context, this, mListenerImp);
            }
            if (null == mAccountLoginUi) {
                mAccountLoginUi = new ModuleLoginAccountLoginUi(context, this, mListenerImp);
            }
            if (null == mThrLoginUi) {
                mThrLoginUi = new ModuleLoginThrLoginUi(context, this, mListenerImp);
            }
            if (0 < mRootView.getChildCount()) {
                mRootView.removeAllViews();
            }
            mRootView.addView(mPhoneLoginUi.getView());
            mRootView.addView(mAccountLoginUi.getView());
            mRootView.addView(mThrLoginUi.getView());
            changeUi(type);
        }
    }

    /**
     * Any type other than LOGIN_PHONE or LOGIN_ACCOUNT shows the third-party screen. Each branch
     * sets all three visibilities, then initialises the screen it shows.
     */
    public void changeUi(int type){
        try {
            if (type == ModuleLoginLoginKey.Login.LOGIN_PHONE) {
                mPhoneLoginUi.getView().setVisibility(View.VISIBLE);
                mAccountLoginUi.getView().setVisibility(View.GONE);
                mThrLoginUi.getView().setVisibility(View.GONE);
                mPhoneLoginUi.initFocusable();
            } else if (type == ModuleLoginLoginKey.Login.LOGIN_ACCOUNT){
                mPhoneLoginUi.getView().setVisibility(View.GONE);
                mAccountLoginUi.getView().setVisibility(View.VISIBLE);
                mThrLoginUi.getView().setVisibility(View.GONE);
                mAccountLoginUi.initFocusable();
            } else {
                mPhoneLoginUi.getView().setVisibility(View.GONE);
                mAccountLoginUi.getView().setVisibility(View.GONE);
                mThrLoginUi.getView().setVisibility(View.VISIBLE);
                mThrLoginUi.initStatus();mThrLoginUi.reportShowEvent();
            }
        } catch (Exception e) {
        }
    }

    public void show(){
        if (null != mBottomUpDialog){
            try {
                mBottomUpDialog.show();
            } catch (Exception e) {
                TSDKLog.e(e.getMessage());
            }
        }
    }

    public void dismiss(){
        if (null != mBottomUpDialog && mBottomUpDialog.isShowing()){
            try {
                mBottomUpDialog.dismiss();
            } catch (Exception e) {
                TSDKLog.e(e.getMessage());
            }
        }
    }

    /**
     * Screens are recycled while still referenced, and their fields stay set. The dialog is
     * dereferenced without being dismissed.
     */
    public void recycler(){
        if (null != mAccountLoginUi){
            mAccountLoginUi.recycler();
        }
        if (null != mPhoneLoginUi){
            mPhoneLoginUi.recycler();
        }
        if (null != mThrLoginUi){
            mThrLoginUi.recycler();
        }

        mListenerImp = null;
        mRootView = null;
        mBottomUpDialog = null;
    }

    /**
     * On the phone screen this field holds the SMS code. It is null only if that screen was never
     * created.
     */
    public EditText getPasswordEt() {
        if (null == mPhoneLoginUi) {
            return null;
        }

        return mPhoneLoginUi.password;
    }
}
