/*
 * Watches a phone-number EditText, formats its digits into 3-4-4 groups with spaces as the user
 * types, and drives a clear button and an enable button through the TTextInputHelper length
 * triggers. Because the text holds spaces, the builder's digit-count thresholds are converted to
 * formatted lengths, and getEditText strips the spaces back out. It is built with
 * TPhoneInputHelperBuilder, which by default shows the clear button from 1 digit and enables the
 * button at 11.
 */
package com.lorvelia.module.login.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lorvelia.module.login.biz.ModuleLoginLoginTool;

/**
 * @description 手机号监听辅助类
 */

public class TPhoneInputHelper extends TTextInputHelper {


    private TPhoneInputHelper(EditText phoneEditText,
                              View clearButton,
                              View changeEnableButton,
                              int clearButtonVisibleMinLength,
                              int toggleButtonEnableMinLength) {
        editText = phoneEditText;
        changeVisibilityView = clearButton;
        this.changeEnableButton = changeEnableButton;
        // Triggers are compared with the formatted length, so for example 11 digits becomes 13
        // characters.
        visibilityTrigger = convertLength2PhoneFormatLength(clearButtonVisibleMinLength);
        enableTrigger = convertLength2PhoneFormatLength(toggleButtonEnableMinLength);
        initHelper();
    }

    public String getEditText() {
        return super.getEditText().replaceAll(" ", "");
    }

    public boolean captchaPhoneNumber(Context context) {

        String phoneNumber = getEditText();
        return ModuleLoginLoginTool.checkPhone(context, phoneNumber);
    }

    @Override
    protected void initHelper() {
        super.initHelper();
        initChangeVisibleListener();
    }

    private void initChangeVisibleListener() {
        if (changeVisibilityView != null){
            // Clearing the text goes through onTextChanged, so the trigger checks update both
            // buttons as well.
            changeVisibilityView.setOnClickListener(v -> editText.setText(""));
        }
        // Focus uses its own rule: the clear button shows when the field is focused and holds any
        // text, and is INVISIBLE otherwise, while the text watcher uses GONE below the trigger.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (changeVisibilityView == null) {
                return;
            }
            if (hasFocus && editText.getText().length() > 0) {
                changeVisibilityView.setVisibility(View.VISIBLE);
            } else {
                changeVisibilityView.setVisibility(View.INVISIBLE);
            }
        });
    }


    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        super.onTextChanged(charSequence, start, before, count);
        // The base checks run first on the unformatted text; setText in the formatter calls this
        // method again with the formatted text, which then matches and stops the loop.
        onFormatPhoneNumber(charSequence, start, before, count);
    }

    private void onFormatPhoneNumber(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Keeps every non-space character and any character at index 3 or 8, the two separator
            // slots; when the builder reaches length 4 or 9 and its last character is not a space,
            // a space is inserted before it, so typing a fourth digit into "1234" gives "123 4".
            if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                sb.append(s.charAt(i));
                if (sb.length() == 4 || sb.length() == 9) {
                    char c = sb.charAt(sb.length() - 1);
                    if (c != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
        }
        if (!sb.toString().equals(s.toString())) {
            // The cursor goes just after the edit by default; if a space lands at start, typing
            // skips past it (start + 2) and deleting stays at start, and any other one-character
            // deletion also keeps start. For example, typing the fourth digit at start 3 gives
            // "123 4" with the cursor at 5.
            int index = start + 1;
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index = start + 2;
                } else {
                    index = start;
                }
            } else if (before == 1) {
                index = start;
            }
            editText.setText(sb.toString());
            // Clamped so the cursor cannot go past the end when characters were removed.
            editText.setSelection(Math.min(index, sb.length()));
        }
    }

    @Override
    protected boolean ignoreEnableEvent() {
        // While the enable button is selected, typing does not change its enabled state.
        return changeEnableButton.isSelected();
    }

    private int convertLength2PhoneFormatLength(int length) {
        // Maps a digit count to a formatted length: more than 7 adds two spaces and more than 3
        // adds one, so 11 gives 13, 5 gives 6 and 3 stays 3.
        return length > 7 ? length + 2 : length > 3 ? length + 1 : length;
    }

    /**
     * Only the EditText is required; buttons that are not bound stay null, and the helpers skip
     * them.
     */
    public static class TPhoneInputHelperBuilder {

        private EditText mPhoneEditText;
        private View mClearView;
        private View mToggleAvailabilityButton;
        private int clearButtonVisibleMinLength = 1;
        private int toggleButtonEnableMinLength = 11;

        public TPhoneInputHelperBuilder(EditText rowPhoneNumber) {
            this.mPhoneEditText = rowPhoneNumber;
        }

        public TPhoneInputHelperBuilder bindClearButton(View mClearView) {
            this.mClearView = mClearView;
            return this;
        }

        public TPhoneInputHelperBuilder bindToggleEnableButton(View mToggleAvailabilityButton) {
            this.mToggleAvailabilityButton = mToggleAvailabilityButton;
            return this;
        }

        public TPhoneInputHelperBuilder bindClearButton(View mClearView, int clearButtonVisibleMinLength) {
            this.mClearView = mClearView;
            this.clearButtonVisibleMinLength = clearButtonVisibleMinLength;
            return this;
        }

        public TPhoneInputHelperBuilder bindToggleEnableButton(View mToggleAvailabilityButton, int toggleButtonEnableMinLength) {
            this.mToggleAvailabilityButton = mToggleAvailabilityButton;
            this.toggleButtonEnableMinLength = toggleButtonEnableMinLength;
            return this;
        }

        public TPhoneInputHelper build() {
            return new TPhoneInputHelper(this.mPhoneEditText,
                    this.mClearView,
                    this.mToggleAvailabilityButton,
                    this.clearButtonVisibleMinLength,
                    this.toggleButtonEnableMinLength);
        }
    }

}
