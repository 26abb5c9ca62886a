/*
 * A single no-argument notification with no data and no result.
 */
package com.lorvelia.homemagicbox;

/**
 * 小程序可以打开时的回调
 */
public interface OnUniAppInitCallback {
    void onUniAppInit();
}
