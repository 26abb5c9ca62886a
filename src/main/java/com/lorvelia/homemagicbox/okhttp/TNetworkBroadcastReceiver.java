/*
 * Broadcast receiver that reads Wi-Fi and mobile network state from ConnectivityManager on each
 * broadcast and reports one of three codes to registered callbacks. Wi-Fi takes priority over
 * mobile. A BLOCKED detailed state with neither network connected sends nothing, and any other
 * case reports no network. The static isConnected flag mirrors the last reported result and is
 * shared by every instance.
 */
package com.lorvelia.homemagicbox.okhttp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络广播接收器
 */
public class TNetworkBroadcastReceiver extends BroadcastReceiver {
    /**
     * Starts true, so it reads as connected until a broadcast reports no network.
     */
    public static boolean isConnected = true;
    /**
     * Codes passed to afterNetWorkChange: 0 none, 1 Wi-Fi, 2 mobile.
     */
    int NO_NETWORK = 0;
    int NETWORK_WIFI = 1;
    int NETWORK_MOBILE = 2;
    /**
     * Kept across broadcasts, so if getNetworkInfo returns null for a type, that type's previous
     * state is used again.
     */
    NetworkInfo.State wifiState = null;
    NetworkInfo.State mobileState = null;
    NetworkInfo.DetailedState detailedState = null;

    public TNetworkBroadcastReceiver() {

    }

    public TNetworkBroadcastReceiver(NetWorkCallBack callback) {
        addNetWorkCallBack(callback);
    }

    /**
     * Created on first add; the same callback added twice is notified twice.
     */
    private List<NetWorkCallBack> callBacks;

    public void addNetWorkCallBack(NetWorkCallBack callBack) {
        if (callBacks == null)
            callBacks = new ArrayList<NetWorkCallBack>();
        callBacks.add(callBack);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return;
            }
            NetworkInfo networkInfo = null;
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                wifiState = networkInfo.getState();
                detailedState = networkInfo.getDetailedState();
            }

            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                mobileState = networkInfo.getState();
                // When both infos exist, the mobile detailed state overwrites the Wi-Fi one, so
                // the BLOCKED check below looks at mobile.
                detailedState = networkInfo.getDetailedState();
            }

            // When neither network is connected and the detailed state is BLOCKED, no callback
            // fires and isConnected keeps its old value.
            if (NetworkInfo.State.CONNECTED == wifiState) {
                notifyChanged(NETWORK_WIFI);
                isConnected = true;
            } else if (NetworkInfo.State.CONNECTED == mobileState) {
                notifyChanged(NETWORK_MOBILE);
                isConnected = true;
            } else if (detailedState == NetworkInfo.DetailedState.BLOCKED) {

            } else {
                notifyChanged(NO_NETWORK);
                isConnected = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each callback has its own try/catch, so one that throws does not stop the rest from being
     * notified.
     */
    private void notifyChanged(int networkState) {
        if (callBacks != null) {
            for (int i = 0; i < callBacks.size(); i++) {
                try {
                    callBacks.get(i).afterNetWorkChange(networkState);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Implemented by listeners that want the 0/1/2 code after each reported change.
     */
    public interface NetWorkCallBack {
        void afterNetWorkChange(int changeState);
    }
}
