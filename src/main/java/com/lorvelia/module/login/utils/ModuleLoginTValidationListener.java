/*
 * Saripaar validation listener that shows rule failures and forwards a success callback. The
 * success callback fires only when isPostSuccess is true, and when a current view is set, failures
 * on other views are ignored.
 */
package com.lorvelia.module.login.utils;

import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

public class ModuleLoginTValidationListener implements Validator.ValidationListener {
    private boolean isPostSuccess = false;
    private OnSuccessListener onSuccessListener;
    private View currentView;

    public void setPostSuccess(boolean postSuccess) {
        isPostSuccess = postSuccess;
    }

    @Override
    public void onValidationSucceeded() {
        // A focus-loss check sets isPostSuccess to false, so only a validation run after setting
        // it to true reaches onSuccessListener.
        if (isPostSuccess && onSuccessListener != null) {
            onSuccessListener.onValidationSucceeded();
        }
    }


    /**
     * 校验失败
     *
     * @param view
     * @param rule
     */
    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        String message = rule.getFailureMessage();
        // && binds tighter than ||, so an EditText gets an inline error when no current view is
        // set or it is the current view. Other matching views get a toast, and failures on
        // non-current views while a current view is set are dropped.
        if (currentView == null && view instanceof EditText || currentView == view && view instanceof EditText) {
            ((EditText) view).setError(message);
        } else if (currentView == null || currentView == view) {
            TSDKToastUtils.show(message);
        }
    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

    public interface OnSuccessListener {
        void onValidationSucceeded();
    }
}
