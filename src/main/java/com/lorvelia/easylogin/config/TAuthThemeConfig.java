/*
 * Style values for the one-tap login authorization page, readable only through getters; the nested
 * Builder is the only writer. The Builder creates one config up front, each setter writes straight
 * into it and returns the builder for chaining, and build hands out that same object. Anything
 * never set keeps the Java default: 0 for sizes, offsets and colors, false for flags, and null for
 * strings, the view and the listeners. Values that belong together, such as width and height or a
 * checkbox's two images and size, are written by a single call.
 */
package com.lorvelia.easylogin.config;

import android.view.View;

import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;

/**
 * 一键登录授权页的样式配置，由 Builder 构建，各实现再转成运营商 SDK 的配置
 */
public class TAuthThemeConfig {
    private int statusBarColor;
    private boolean lightColor;
    private int windowWidth;
    private int windowHeight;
    private int windowBottom;
    private boolean fitsSystemWindows;
    private int clauseLayoutResID;
    private String clauseLayoutReturnID;
    private View contentView;
    private int navColor;
    private int navTextColor;
    private int navTextSize;
    private int numberColor;
    private int numberOffsetX;
    private int numFieldOffsetY;
    private int numberSize;
    private boolean numberBold;
    private int logBtnWidth;
    private int logBtnHeight;
    private String logBtnText;
    private int logBtnTextColor;
    private String logBtnBackgroundPath;
    private int logBtnOffsetY;
    private int logBtnMarginLeft;
    private int logBtnMarginRight;
    private boolean privacyState;
    private String checkedImgPath;
    private String uncheckedImgPath;
    private int checkedImgWidth;
    private int checkedImgHeight;
    private boolean privacyBookSymbol;
    private String checkTipText;
    private GenCheckBoxListener checkBoxListener;
    private GenLoginClickListener loginClickListener;
    /**
     * Written only by setPrivacyAlignment, in the same call as the four clause name and url pairs
     * below.
     */
    private String privacy;
    private String clauseName;
    private String clauseUrl;
    private String clauseName2;
    private String clauseUrl2;
    private String clauseName3;
    private String clauseUrl3;
    private String clauseName4;
    private String clauseUrl4;
    private int privacyOffsetY_B;
    private int privacyTextSize;
    private int clauseBaseColor;
    private int clauseColor;
    private boolean privacyTextGravityCenter;
    private boolean privacyTextBold;
    private int themeId;
    // set by the builder, not read by the carrier SDK mapping
    private int checkBoxLocation;
    /**
     * Written only by the four-argument setLogBtnText, in the same call as logBtnTextBold.
     */
    private int logBtnTextSize;
    private boolean logBtnTextBold;

    /**
     * Private, so the only way to get an instance is through Builder, which fills the one it
     * creates.
     */
    private TAuthThemeConfig() {
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public boolean isLightColor() {
        return lightColor;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getWindowBottom() {
        return windowBottom;
    }

    public boolean isFitsSystemWindows() {
        return fitsSystemWindows;
    }

    /**
     * 0 until setClauseLayoutResID runs; the return id is then null as well.
     */
    public int getClauseLayoutResID() {
        return clauseLayoutResID;
    }

    public String getClauseLayoutReturnID() {
        return clauseLayoutReturnID;
    }

    /**
     * Null when setAuthContentView was never called.
     */
    public View getContentView() {
        return contentView;
    }

    public int getNavColor() {
        return navColor;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberOffsetX() {
        return numberOffsetX;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public boolean isNumberBold() {
        return numberBold;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnMarginLeft() {
        return logBtnMarginLeft;
    }

    public int getLogBtnMarginRight() {
        return logBtnMarginRight;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public String getCheckedImgPath() {
        return checkedImgPath;
    }

    public String getUncheckedImgPath() {
        return uncheckedImgPath;
    }

    public int getCheckedImgWidth() {
        return checkedImgWidth;
    }

    public int getCheckedImgHeight() {
        return checkedImgHeight;
    }

    public boolean isPrivacyBookSymbol() {
        return privacyBookSymbol;
    }

    public String getCheckTipText() {
        return checkTipText;
    }

    /**
     * The listener is returned as stored, with no wrapping; null when the builder never set one.
     */
    public GenCheckBoxListener getCheckBoxListener() {
        return checkBoxListener;
    }

    public GenLoginClickListener getLoginClickListener() {
        return loginClickListener;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getClauseName() {
        return clauseName;
    }

    public String getClauseUrl() {
        return clauseUrl;
    }

    public String getClauseName2() {
        return clauseName2;
    }

    public String getClauseUrl2() {
        return clauseUrl2;
    }

    public String getClauseName3() {
        return clauseName3;
    }

    public String getClauseUrl3() {
        return clauseUrl3;
    }

    public String getClauseName4() {
        return clauseName4;
    }

    public String getClauseUrl4() {
        return clauseUrl4;
    }

    public int getPrivacyOffsetY_B() {
        return privacyOffsetY_B;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public int getClauseBaseColor() {
        return clauseBaseColor;
    }

    public int getClauseColor() {
        return clauseColor;
    }

    public boolean isPrivacyTextGravityCenter() {
        return privacyTextGravityCenter;
    }

    public boolean isPrivacyTextBold() {
        return privacyTextBold;
    }

    public int getThemeId() {
        return themeId;
    }

    /**
     * Each Builder owns exactly one config, so using a builder after build keeps editing the
     * config that was already handed out.
     */
    public static class Builder {
        /**
         * Created with the builder, not in build, so every setter writes into the object that
         * build will return.
         */
        private final TAuthThemeConfig config = new TAuthThemeConfig();

        /**
         * Both values are replaced on every call, so a caller that only wants to change the color
         * must pass the light flag again.
         */
        public Builder setStatusBar(int color, boolean lightColor) {
            config.statusBarColor = color;
            config.lightColor = lightColor;
            return this;
        }

        /**
         * Until this is called, both getters return 0.
         */
        public Builder setAuthPageWindowMode(int width, int height) {
            config.windowWidth = width;
            config.windowHeight = height;
            return this;
        }

        public Builder setWindowBottom(int bottom) {
            config.windowBottom = bottom;
            return this;
        }

        /**
         * The layout resource id is an int, but the return id is kept as a String, and both are
         * replaced together.
         */
        public Builder setClauseLayoutResID(int layoutResId, String returnId) {
            config.clauseLayoutResID = layoutResId;
            config.clauseLayoutReturnID = returnId;
            return this;
        }

        /**
         * The View is held by reference, so the config keeps it reachable for as long as the
         * config itself is.
         */
        public Builder setAuthContentView(View view) {
            config.contentView = view;
            return this;
        }

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        public Builder setNavTextColor(int color) {
            config.navTextColor = color;
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        /**
         * Size and bold are written together, e.g. setNumberSize(20, true) makes getNumberSize()
         * return 20 and isNumberBold() return true.
         */
        public Builder setNumberSize(int size, boolean bold) {
            config.numberSize = size;
            config.numberBold = bold;
            return this;
        }

        /**
         * Sets the button's width and height; the text, color and background are set separately.
         */
        public Builder setLogBtn(int width, int height) {
            config.logBtnWidth = width;
            config.logBtnHeight = height;
            return this;
        }

        /**
         * Writes only the text; color, size and bold keep whatever earlier calls stored.
         */
        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        /**
         * Writes all four at once. Size and bold can be set only here, and a color set earlier by
         * setLogBtnTextColor is overwritten.
         */
        public Builder setLogBtnText(String text, int color, int size, boolean bold) {
            config.logBtnText = text;
            config.logBtnTextColor = color;
            config.logBtnTextSize = size;
            config.logBtnTextBold = bold;
            return this;
        }

        /**
         * Changes only the color: setLogBtnText("Go", 1, 16, true) followed by
         * setLogBtnTextColor(2) leaves the text "Go", size 16, bold, and color 2.
         */
        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(String path) {
            config.logBtnBackgroundPath = path;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        /**
         * Left and right margins are replaced together, with no check on their values.
         */
        public Builder setLogBtnMargin(int left, int right) {
            config.logBtnMarginLeft = left;
            config.logBtnMarginRight = right;
            return this;
        }

        /**
         * The four values form one unit: a call replaces both image paths and the shared size,
         * even when only one image changes.
         */
        public Builder setCheckBoxImgPath(String checkedPath, String uncheckedPath, int width, int height) {
            config.checkedImgPath = checkedPath;
            config.uncheckedImgPath = uncheckedPath;
            config.checkedImgWidth = width;
            config.checkedImgHeight = height;
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            config.checkBoxLocation = location;
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {
            config.privacyBookSymbol = bookSymbol;
            return this;
        }

        public Builder setCheckTipText(String text) {
            config.checkTipText = text;
            return this;
        }

        public Builder setCheckBoxListener(GenCheckBoxListener listener) {
            config.checkBoxListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            config.loginClickListener = listener;
            return this;
        }

        /**
         * All nine strings are replaced together, so a call naming only two clauses writes null
         * into slots three and four and clears anything set there before.
         */
        public Builder setPrivacyAlignment(String privacy, String name1, String url1, String name2, String url2, String name3, String url3, String name4, String url4) {
            config.privacy = privacy;
            config.clauseName = name1;
            config.clauseUrl = url1;
            config.clauseName2 = name2;
            config.clauseUrl2 = url2;
            config.clauseName3 = name3;
            config.clauseUrl3 = url3;
            config.clauseName4 = name4;
            config.clauseUrl4 = url4;
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            config.privacyOffsetY_B = offsetY;
            return this;
        }

        /**
         * Five privacy text values in one call; the clauseColor parameter is stored in the config
         * field of the same name.
         */
        public Builder setPrivacyText(int size, int baseColor, int clauseColor, boolean gravityCenter, boolean bold) {
            config.privacyTextSize = size;
            config.clauseBaseColor = baseColor;
            config.clauseColor = clauseColor;
            config.privacyTextGravityCenter = gravityCenter;
            config.privacyTextBold = bold;
            return this;
        }

        public Builder setThemeId(int themeId) {
            config.themeId = themeId;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so two build calls give the same
         * object, and later setter calls change what was already returned.
         */
        public TAuthThemeConfig build() {
            return config;
        }
    }
}
