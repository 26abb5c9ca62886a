/*
 * A TextWatcher base with empty before- and after-change callbacks, so subclasses only need to
 * implement onTextChanged.
 */
package com.lorvelia.module.login.biz;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class ModuleLoginTextWatcherGroup implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
