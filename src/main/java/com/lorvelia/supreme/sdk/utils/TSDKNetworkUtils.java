/*
 * Reports whether the application's active network is connected, answering false when there is no
 * connectivity service or no active network.
 */
package com.lorvelia.supreme.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class TSDKNetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) TSDKActivityUtils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
