/*
 * Validates the form when a field loses focus. On blur it clears the listener's post-success flag
 * so a passing check does not fire the success callback, records the blurred view so failures are
 * shown only for it, and then runs the validator.
 */
package com.lorvelia.module.login.utils;

import android.view.View;

import com.mobsandgeeks.saripaar.Validator;

public class ModuleLoginOnFocusChangeListener implements View.OnFocusChangeListener {
    private Validator validator;
    private ModuleLoginTValidationListener validationListener;

    public ModuleLoginOnFocusChangeListener(Validator validator, ModuleLoginTValidationListener validationListener) {
        this.validator = validator;
        this.validationListener = validationListener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Gaining focus does nothing; the flag and view must be set before validate(), because
        // validate() reports back through the listener.
        if (!hasFocus) {
            validationListener.setPostSuccess(false);
            validationListener.setCurrentView(view);
            validator.validate();
        }
    }
}
