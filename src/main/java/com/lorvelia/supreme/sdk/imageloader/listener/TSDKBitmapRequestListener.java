/*
 * Load progress callbacks; TSDKLoaderOption only ever sends 0 and 100 as the percent.
 */
package com.lorvelia.supreme.sdk.imageloader.listener;

import android.graphics.Bitmap;

/**
 * 加载过程回调，在主线程
 */
public interface TSDKBitmapRequestListener {

    void onLoading(int percent);

    void onReady(Bitmap bitmap);

    void onError(String msg);
}
