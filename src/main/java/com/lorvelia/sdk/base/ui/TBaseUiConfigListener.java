/*
 * Supplies a custom navigation view and the height it should take up.
 */
package com.lorvelia.sdk.base.ui;

import android.view.View;

/**
 *
 * 替换导航栏为自定义布局
 *
 * 描述：自定义UI
 */

public interface TBaseUiConfigListener {
    int getNavigationViewHeight();

    View getNavigationView();
}
