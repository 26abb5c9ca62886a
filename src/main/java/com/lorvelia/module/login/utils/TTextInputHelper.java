/*
 * A base TextWatcher that ties the length of an EditText's text to three reactions: showing a
 * view, enabling a button and clicking a view once each threshold is reached, plus an optional
 * listener callback. Subclasses assign the fields and then call initHelper, which applies the
 * current length and registers the watcher; the ignore hooks let subclasses skip updates.
 */
package com.lorvelia.module.login.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * @description 输入框监听辅助类
 * 主要实现文字输入改变事件处理
 */
public abstract class TTextInputHelper implements TextWatcher {


    protected EditText editText;
    View changeVisibilityView;
    View changeEnableButton;
    View performClickView;
    /**
     * Triggers are inclusive minimum lengths; a trigger left unset is 0, which holds for any text,
     * including empty text.
     */
    int visibilityTrigger;
    int enableTrigger;
    int performClickTrigger;

    OnTextChangeListener onTextChangeListener;

    protected void initHelper() {
        if (changeVisibilityView != null) {
            // The initial state uses INVISIBLE, while later text changes use GONE below the
            // trigger.
            changeVisibilityView.setVisibility(editText.getText()
                    .length() >= visibilityTrigger ? View.VISIBLE : View.INVISIBLE);
        }
        if (changeEnableButton != null) {
            changeEnableButton.setEnabled(editText.getText().length() >= enableTrigger);
        }
        editText.addTextChangedListener(this);
    }

    public void release() {
        editText.removeTextChangedListener(this);
        // After release, the helper must not be used again, because editText is null.
        editText = null;
        changeVisibilityView = null;
        changeEnableButton = null;
        performClickView = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence changeSequence, int start, int before, int count) {
        int length = changeSequence.length();

        if (changeVisibilityView != null && !ignoreVisibleEvent()) {
            if (length >= visibilityTrigger) {
                changeVisibilityView.setVisibility(View.VISIBLE);
            } else {
                changeVisibilityView.setVisibility(View.GONE);
            }
        }
        if (changeEnableButton != null && !ignoreEnableEvent()) {
            if (length >= enableTrigger) {
                changeEnableButton.setEnabled(true);
            } else {
                changeEnableButton.setEnabled(false);
            }
        }
        // The click fires on every change at or above the trigger, including deletions that still
        // leave enough characters.
        if (performClickView != null && length >= performClickTrigger) {
            performClickView.performClick();
        }
        if (onTextChangeListener != null) {
            onTextChangeListener.onInputLengthChanged(changeSequence, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    protected boolean ignoreEnableEvent() {
        return false;
    }

    protected boolean ignoreVisibleEvent() {
        return false;
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public void setOnTextChangedListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    /**
     * The setters only store values; the views change on the next text change.
     */
    public void setVisibilityTrigger(int visibilityTrigger) {
        this.visibilityTrigger = visibilityTrigger;
    }

    public void setEnableTrigger(int enableTrigger) {
        this.enableTrigger = enableTrigger;
    }

    public void setPerformClickTrigger(int performClickTrigger) {
        this.performClickTrigger = performClickTrigger;
    }

    public interface OnTextChangeListener {
        void onInputLengthChanged(CharSequence changeSequence, int start, int before, int count);
    }
}
