/*
 * Drives a verification-code field: it limits input to six digits, enables a submit button by
 * length through TTextInputHelper and can also click it automatically, and runs a resend countdown
 * on a TextView. startCountDown disables the TextView and shows the remaining seconds, formatted,
 * on each tick; when the timer finishes, the resend text comes back and isExpired becomes true
 * again. It is built with TVerifyCodeComponentHelperBuilder, and release also cancels the timer.
 */
package com.lorvelia.module.login.utils;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * @description 验证码模块辅助类
 * 通过设置builder 需要触发按钮可以使用的输入长度
 */

public class TVerifyCodeComponentHelper extends TTextInputHelper {

    private CountDownTimer countDownTimer = null;
    private static final int RESEND_VERIFY_CODE_INTERNAL = 59;
    private String strCountDown;
    private TextView verifyCodeText;
    private String strResendVerifyCode;
    /**
     * True before any countdown and after one finishes, false while one runs; cancelCountDown
     * leaves it false.
     */
    private boolean isExpired = true;

    private TVerifyCodeComponentHelper(EditText verifyCodeEditText,
                                       TextView verifyCodeText,
                                       View isPhoneValidButton,
                                       int enableLength,
                                       String strCountDown,
                                       String strReSendVerifyCode,
                                       boolean isAutoClick
    ) {
        this.verifyCodeText = verifyCodeText;
        editText = verifyCodeEditText;
        this.strCountDown = strCountDown;
        changeEnableButton = isPhoneValidButton;
        enableTrigger = enableLength;
        this.strResendVerifyCode = strReSendVerifyCode;
        if (isAutoClick) {
            performClickView = isPhoneValidButton;
            // The auto click is fixed at 6 characters whatever enableLength is, matching the input
            // filter's cap.
            performClickTrigger = 6;
        }
        initHelper();
    }

    @Override
    protected void initHelper() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the text at 6 characters, so an enable length above 6 can never be
        // reached.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        super.initHelper();
    }

    @Override
    public void onTextChanged(CharSequence changeSequence, int start, int before, int count) {
        super.onTextChanged(changeSequence, start, before, count);
    }

    public String getVerifyCodeText() {
        return getEditText();
    }

    /**
     * Called by the timer when it finishes and also usable directly; after release it does
     * nothing.
     */
    public void finishCountDown() {
        if (verifyCodeText == null) {
            return;
        }
        verifyCodeText.setText(strResendVerifyCode);
        verifyCodeText.setEnabled(true);
        verifyCodeText.setSelected(false);
    }

    @Override
    public void release() {
        super.release();
        cancelCountDown();
        countDownTimer = null;
        verifyCodeText = null;
    }

    public void startCountDown() {
        if (verifyCodeText == null) {
            return;
        }

        // strCountDown must take one numeric format argument; for example, "%ds" first shows
        // "59s".
        verifyCodeText.setText(String.format(strCountDown.toString(),RESEND_VERIFY_CODE_INTERNAL));

        verifyCodeText.setEnabled(false);
        verifyCodeText.setSelected(true);
        // Runs for 60000 ms (59 * 1000 + 1000), with a tick every 1000 ms; each tick shows
        // millisUntilFinished / 1000, truncated to whole seconds.
        countDownTimer = new CountDownTimer(RESEND_VERIFY_CODE_INTERNAL * 1000 + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (verifyCodeText == null) {
                    return;
                }
                verifyCodeText.setText(String.format(strCountDown.toString(),millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                isExpired = true;
                finishCountDown();
                countDownTimer = null;
            }
        };
        countDownTimer.start();
        // isExpired turns false only here, once the timer has started.
        isExpired = false;
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public boolean isExpired() {
        return isExpired;
    }

    public static class TVerifyCodeComponentHelperBuilder {
        private EditText verifyCodeEditText;
        private View toggleEnableButton;
        /**
         * By default the button is enabled at 6 characters and auto click is off.
         */
        private int toggleButtonEnableMinLength = 6;
        private String strCountDown;
        private String resendCodeString;
        private boolean isAutoClick = false;
        private TextView changeContentTextView;

        public TVerifyCodeComponentHelperBuilder(EditText verifyCodeEditText) {
            this.verifyCodeEditText = verifyCodeEditText;
        }

        public TVerifyCodeComponentHelperBuilder bindToggleEnableButton(View mToggleAvailabilityButton) {
            this.toggleEnableButton = mToggleAvailabilityButton;
            return this;
        }

        public TVerifyCodeComponentHelperBuilder bindToggleEnableButton(View mToggleAvailabilityButton, int toggleButtonEnableMinLength) {
            this.toggleEnableButton = mToggleAvailabilityButton;
            this.toggleButtonEnableMinLength = toggleButtonEnableMinLength;
            return this;
        }

        /**
         * Without this call the TextView stays null, and both startCountDown and finishCountDown
         * return at once.
         */
        public TVerifyCodeComponentHelperBuilder bindChangeContentTExtView(TextView changeContentTextView, String strCountDown, String resendCodeString) {
            this.changeContentTextView = changeContentTextView;
            this.strCountDown = strCountDown;
            this.resendCodeString = resendCodeString;
            return this;
        }

        public TVerifyCodeComponentHelperBuilder setToggleEnableButtonAutoClick(boolean isAutoClick){
            this.isAutoClick = isAutoClick;
            return this;
        }


        public TVerifyCodeComponentHelper build() {
            return new TVerifyCodeComponentHelper(this.verifyCodeEditText,
                    this.changeContentTextView,
                    this.toggleEnableButton,
                    this.toggleButtonEnableMinLength,
                    this.strCountDown,
                    this.resendCodeString,
                    this.isAutoClick
            );
        }
    }
}
