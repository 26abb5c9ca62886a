/*
 * Base activity that implements IAndroidAdapterAPI. It calls the SDK status-bar helper once at
 * creation, and on every resume it re-applies the status-bar icon color chosen by
 * enableStatusBarDark.
 */
package com.lorvelia.homemagicbox.activity;

import android.os.Bundle;

import com.obtenor.tmui.common.base.TMUIBaseActivity;
import com.lorvelia.homemagicbox.android.IAndroidAdapterAPI;
import com.lorvelia.supreme.sdk.utils.helper.TSDKStatusBarHelper;

public class TAdapterBaseActivity extends TMUIBaseActivity implements IAndroidAdapterAPI {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window already exists when the helper is applied to
        // it.
        TSDKStatusBarHelper.translucentStatus(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Re-applied on each resume, so icons come back after another screen changes them. The
        // default true gives dark icons.
        if (enableStatusBarDark()) {
            setStatusBarIconDark(this);
        } else {
            setStatusBarIconLight(this);
        }
    }

    /**
     * 状态栏图标默认黑色
     */
    protected boolean enableStatusBarDark() {
        return true;
    }

    protected boolean hasActionBar() {
        return true;
    }
}
