/*
 * Holder that carries a login-success listener, a phone-binding listener and an activity, each
 * read and replaced through a getter and setter. The two listener fields are also public, so
 * callers can reach them directly. Nothing here calls the listeners; whoever holds this object
 * does.
 */
package com.lorvelia.module.login.biz;

import android.app.Activity;

public class ModuleLoginOnLoginSuperListenerImp {

    public ModuleLoginOnLoginSuccessListener mTOnLoginSuccessListener;

    public ModuleLoginOnBindPhoneListener mTOnBindPhoneListener;

    private Activity activity;

    public ModuleLoginOnLoginSuccessListener getOnLoginSuccessListener() {
        return mTOnLoginSuccessListener;
    }

    public void setOnLoginSuccessListener(ModuleLoginOnLoginSuccessListener listener) {
        this.mTOnLoginSuccessListener = listener;
    }

    public ModuleLoginOnBindPhoneListener getOnBindPhoneListener() {
        return mTOnBindPhoneListener;
    }

    public void setOnBindPhoneListener(ModuleLoginOnBindPhoneListener listener) {
        this.mTOnBindPhoneListener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
