/*
 * Process-wide holder for navigation bar style settings. getInstance lazily creates the single
 * config with double-checked locking, and build() lazily creates its one Builder the same way. The
 * Builder's setters return the Builder itself, so calls can chain and end with aciton() to get
 * back the singleton. cleanData resets every setting to its default and drops the Builder, so the
 * next build() creates a fresh one.
 */
package com.lorvelia.sdk.base.ui;

import android.graphics.Typeface;
import android.view.View;

/**
 * 描述：TBaseUiHelper 配置
 */

public class TBaseUiConfig {
    private static TBaseUiConfig sInstance;
    private Builder mBuilder;

    public static TBaseUiConfig getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (TBaseUiConfig.class) {
                if (sInstance == null) {
                    sInstance = new TBaseUiConfig();
                }
            }
        }
        return sInstance;
    }

    public Builder build() {
        // Uses the same double-checked pattern, so repeated build() calls return one shared
        // Builder and settings from different callers accumulate on it.
        if (mBuilder == null) {
            synchronized (TBaseUiConfig.class) {
                if (mBuilder == null) {
                    mBuilder = new Builder();
                }
            }
        }
        return mBuilder;
    }

    /**
     * Precondition: build() must have been called, because mBuilder is used here without a null
     * check.
     */
    public void cleanData() {
        mBuilder.cleanData();
        mBuilder = null;
    }

    /**
     * A non-static inner class, so each Builder belongs to a TBaseUiConfig instance; its fields
     * start at the initData defaults.
     */
    public class Builder {
        /**
         * The accepted values for setNavigationIconType; the default is ARROW.
         */
        public static final int ARROW = 1;
        public static final int CLOSE = 2;
        // 设置左侧导航图标样式 ARROW: 箭头 CLOSE: 叉叉
        private int navigationIconType;
        private int navigationIconResID;
        private boolean shadowLine;
        private boolean titleCenter;
        private int titleSize;
        private int titleColor;
        private int barColor;
        private View titleView;
        private Typeface typeface;

        public Builder() {
            initData();
        }

        public int getNavigationIconType() {
            return navigationIconType;
        }

        public Builder setNavigationIconType(int navigationIconType) {
            this.navigationIconType = navigationIconType;
            return this;
        }

        public Builder setNavigationIcon(int navigationIconResID) {
            this.navigationIconResID = navigationIconResID;
            return this;
        }

        public Builder setShadowLine(boolean shadowLine) {
            this.shadowLine = shadowLine;
            return this;
        }

        public Builder setTitleCenter(boolean titleCenter) {
            this.titleCenter = titleCenter;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setBarColor(int barColor) {
            this.barColor = barColor;
            return this;
        }

        public Builder setTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public int getNavigationIconResID() {
            return navigationIconResID;
        }

        public boolean isShadowLine() {
            return shadowLine;
        }

        public boolean isTitleCenter() {
            return titleCenter;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getBarColor() {
            return barColor;
        }

        public View getTitleView() {
            return titleView;
        }

        public Typeface getTypeface() {
            return typeface;
        }

        /**
         * Ends a setter chain by returning the shared singleton instead of this Builder.
         */
        public TBaseUiConfig aciton() {
            return sInstance;
        }

        public void cleanData() {
            initData();
        }

        /**
         * Defaults: the shadow line is on, the title is not centered and the icon type is ARROW;
         * sizes, colors, the icon resource, the title view and the typeface are zero or null.
         */
        private void initData() {
            shadowLine = true;
            titleCenter = false;
            titleSize = 0;
            titleColor = 0;
            barColor = 0;
            titleView = null;
            typeface = null;
            navigationIconResID = 0;
            navigationIconType = ARROW;
        }
    }
}
