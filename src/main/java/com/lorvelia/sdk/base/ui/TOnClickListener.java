/*
 * Drops a click when the same view id was clicked within the last second, and passes every other
 * click to onSingleClick.
 */
package com.lorvelia.sdk.base.ui;

import android.util.Log;
import android.view.View;

/**
 * 重复点击处理
 */
public abstract class TOnClickListener implements View.OnClickListener {
    private static final int CLICK_DELAY = 1000;
    private int mLastClickViewId;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        int clickViewId = v.getId();
        long clickTime = System.currentTimeMillis();
        // Ignored clicks don't update the stored time, so of clicks at 0, 600 and 1000 ms, the
        // first and last pass.
        if (Math.abs(clickTime - mLastClickTime) < CLICK_DELAY && clickViewId == mLastClickViewId) {
            Log.d("click", "id:" + clickViewId);
        } else {
            mLastClickTime = clickTime;
            mLastClickViewId = clickViewId;
            onSingleClick(v);
        }
    }

    abstract void onSingleClick(View v);
}
