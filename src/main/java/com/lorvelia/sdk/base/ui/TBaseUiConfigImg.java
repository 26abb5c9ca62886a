/*
 * Default navigation config that reports a height of 0 and no view; subclasses supply the real
 * view.
 */
package com.lorvelia.sdk.base.ui;

import android.view.View;

/**
 * 替换导航栏为自定义布局
 *
 * 描述：自定义UI
 */

public class TBaseUiConfigImg implements TBaseUiConfigListener {
    @Override
    public int getNavigationViewHeight() {
        return 0;
    }

    @Override
    public View getNavigationView() {
        return null;
    }
}
