/*
 * Wraps a Saripaar Validator for one annotated object. Both full validation and the focus-change
 * listener handed out by getOnFocusChangeListener report to one shared validation listener.
 */
package com.lorvelia.module.login.utils;

import android.view.View;

import com.mobsandgeeks.saripaar.Validator;

public class ModuleLoginValidationHelper {
    private Validator validator;
    private ModuleLoginTValidationListener validationListener;
    private ModuleLoginOnFocusChangeListener onFocusChangeListener;

    public ModuleLoginValidationHelper(Object o) {
        validator = new Validator(o);
        validationListener = new ModuleLoginTValidationListener();
        validator.setValidationListener(validationListener);
        // The focus listener gets the same validator and listener, so per-field checks and full
        // checks report to one place.
        onFocusChangeListener = new ModuleLoginOnFocusChangeListener(validator, validationListener);
    }

    public void setOnSuccessListener(ModuleLoginTValidationListener.OnSuccessListener onSuccessListener) {
        validationListener.setOnSuccessListener(onSuccessListener);
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return onFocusChangeListener;
    }

    public void validator() {
        // Resets the shared listener's state before a full validate() pass, because a focus-change
        // check may have set it for a single view.
        validationListener.setPostSuccess(true);
        validationListener.setCurrentView(null);
        validator.validate();
    }
}
