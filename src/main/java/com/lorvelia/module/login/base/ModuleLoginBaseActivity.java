/*
 * Base for login pages, with helpers for views, toasts, a loading animation and the soft keyboard.
 * The loading animation is created on first show, reused after that, and released in onDestroy.
 * The keyboard helpers use the system input-method service directly.
 */
package com.lorvelia.module.login.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvelia.module.login.custom_view.ModuleLoginLoadingAnimation;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

/**
 * 登录模块页面基类：查找控件、提示、加载动画和软键盘
 */
public class ModuleLoginBaseActivity extends AppCompatActivity {

    private ModuleLoginLoadingAnimation mLoadingAnimation;

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked; a wrong T fails with ClassCastException where the caller assigns
        // the result, and a missing id returns null.
        return (T) findViewById(id);
    }

    public void showToast(String msg) {
        TSDKToastUtils.show(msg);
    }

    public void showLoadingAnimation() {
        // A finishing page shows nothing and does not create the animation.
        if (isFinishing()) {
            return;
        }
        // Created on first use and kept, so repeated shows reuse one instance.
        if (mLoadingAnimation == null) {
            mLoadingAnimation = new ModuleLoginLoadingAnimation(this);
        }
        mLoadingAnimation.showLoading();
    }

    public void hideLoadingAnimation() {
        // Hiding before any show is a no-op.
        if (mLoadingAnimation != null) {
            mLoadingAnimation.dismissLoading();
        }
    }

    public void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it; focus is requested first
            // because input goes to the focused view.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        // Falls back to the decor view so a window token is available even when nothing has focus.
        View view = focus != null ? focus : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingAnimation != null) {
            mLoadingAnimation.onDestroy();
            // Cleared so a later hideLoadingAnimation does nothing instead of touching the
            // released animation.
            mLoadingAnimation = null;
        }
    }
}
