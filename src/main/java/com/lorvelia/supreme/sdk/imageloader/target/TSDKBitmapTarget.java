/*
 * Receives the finished bitmap, or null when TSDKLoaderOption's load failed.
 */
package com.lorvelia.supreme.sdk.imageloader.target;

import android.graphics.Bitmap;

/**
 * 加载结果的接收者，在主线程
 */
public interface TSDKBitmapTarget {

    void onResourceReady(Bitmap bitmap);
}
