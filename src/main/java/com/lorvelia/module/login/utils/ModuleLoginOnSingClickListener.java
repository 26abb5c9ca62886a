/*
 * Click listener that drops repeated clicks on the same view inside an interval (500 ms by
 * default), sending accepted clicks to onSingleClick and dropped ones to onFastClick. The last
 * accepted time and view id are kept per instance, so sharing one listener across views compares
 * them with each other.
 */
package com.lorvelia.module.login.utils;

import android.view.View;

import com.lorvelia.supreme.sdk.log.TSDKLog;

/**
 * 重复点击拦截
 */
public abstract class ModuleLoginOnSingClickListener implements android.view.View.OnClickListener {

    /**
     * Starts at 0, so the first click always passes.
     */
    private long mLastClickTime;
    private int mLastClickViewId;
    private long mIntervalMillis;

    public ModuleLoginOnSingClickListener() {
        this.mIntervalMillis = 500;
    }

    /**
     * @param intervalMillis 自定义间隔时间
     */
    public ModuleLoginOnSingClickListener(long intervalMillis) {
        this.mIntervalMillis = intervalMillis;
    }

    public boolean isFastDoubleClick(View v, long intervalMillis) {
        int viewId = v.getId();
        long time = System.currentTimeMillis();
        // abs lets a clock set backwards still be compared by distance. Example: clicks at 1000
        // and 1300 ms with a 500 ms interval give 300 and the second is dropped; the stored time
        // stays 1000, so a click at 1600 gives 600 and passes.
        long timeInterval = Math.abs(time - mLastClickTime);
        // A click on a different view id always passes and replaces the stored pair.
        if (timeInterval < intervalMillis && viewId == mLastClickViewId) {
            return true;
        } else {
            mLastClickTime = time;
            mLastClickViewId = viewId;
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick(v, mIntervalMillis)) {
            onSingleClick(v);
        } else {
            TSDKLog.i("ModuleLoginOnSingClickListener", "onClick() bank 拦截了>>  with: view = [" + v + "]");
            onFastClick(v);
        }
    }

    /**
     * 快速点击
     *
     * @param v
     */
    public void onFastClick(View v) {

    }

    /**
     * 单击事件
     *
     * @param v
     */
    public abstract void onSingleClick(View v);
}
