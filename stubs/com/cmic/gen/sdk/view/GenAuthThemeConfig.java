/*
 * Stand-in for the China Mobile sign-in SDK's auth-page style (com.cmic.gen, not served). The
 * stand-in auth page uses the app's content view, the login button text, the agreement state and
 * the two listeners; the looks (sizes, colours, offsets) are taken and not used.
 */
package com.cmic.gen.sdk.view;

import android.view.View;

/**
 * build() returns the builder's one config each time, so setters called after build() still change
 * the config already handed out.
 */
public class GenAuthThemeConfig {

    View contentView;
    String logBtnText;
    boolean privacyState;
    String privacy;
    GenCheckBoxListener checkBoxListener;
    GenLoginClickListener loginClickListener;

    public static class Builder {

        private final GenAuthThemeConfig config = new GenAuthThemeConfig();

        public Builder setClauseStatusColor(int color) {
            return this;
        }

        public Builder setStatusBar(int color, boolean lightColor) {
            return this;
        }

        public Builder setAuthPageWindowMode(int width, int height) {
            return this;
        }

        public Builder setWindowBottom(int bottom) {
            return this;
        }

        public Builder setFitsSystemWindows(boolean fits) {
            return this;
        }

        public Builder setClauseLayoutResID(int layoutResId, String returnId) {
            return this;
        }

        public Builder setAuthContentView(View view) {
            config.contentView = view;
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNavTextSize(int size) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberOffsetX(int offsetX) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setLogBtn(int width, int height) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnImgPath(String path) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setCheckBoxImgPath(String checkedPath, String uncheckedPath, int width, int height) {
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
            config.checkBoxListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            config.loginClickListener = listener;
            return this;
        }

        /**
         * Only the clause text is kept: the four agreement names and links are dropped, so the
         * page shows that text without the linked agreements the SDK's page lists.
         */
        public Builder setPrivacyAlignment(String privacy, String name1, String url1, String name2, String url2, String name3, String url3, String name4, String url4) {
            config.privacy = privacy;
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            return this;
        }

        public Builder setPrivacyText(int size, int baseColor, int clauseColor, boolean gravityCenter, boolean bold) {
            return this;
        }

        public Builder setThemeId(int themeId) {
            return this;
        }

        public GenAuthThemeConfig build() {
            return config;
        }
    }
}
