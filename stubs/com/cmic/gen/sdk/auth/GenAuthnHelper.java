/*
 * Stand-in for the China Mobile sign-in SDK (com.cmic.gen, not served). The real SDK reads the
 * number through the carrier's gateway over mobile data; that gateway can't be reached from here,
 * so every number request is answered "no carrier network" (resultCode 102101), at once. The
 * network type is read from the device: the SIM's operator and the active network.
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {

    private static GenAuthnHelper instance;

    private final Context context;

    private GenAuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper(context);
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * operatortype: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown; networktype: 0 none,
     * 1 mobile data, 2 wifi.
     */
    public JSONObject getNetworkType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? "" : telephony.getSimOperator();
        int operatorType = 0;
        if (operator != null && operator.startsWith("460")) {
            switch (operator.substring(3)) {
                case "00": case "02": case "04": case "07": case "08":
                    operatorType = 1;
                    break;
                case "01": case "06": case "09":
                    operatorType = 2;
                    break;
                case "03": case "05": case "11":
                    operatorType = 3;
                    break;
                default:
                    break;
            }
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        int networkType = active == null || !active.isConnected() ? 0
                : active.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
        try {
            return new JSONObject().put("operatortype", String.valueOf(operatorType))
                    .put("networktype", String.valueOf(networkType));
        } catch (JSONException e) {
            return null;
        }
    }

    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener) {
        noCarrier(listener);
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener) {
        noCarrier(listener);
    }

    public void mobileAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        noCarrier(listener);
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
    }

    public void setPageInListener(GenLoginPageInListener listener) {
    }

    /** No auth page is ever open here. */
    public void quitAuthActivity() {
    }

    private static void noCarrier(GenTokenListener listener) {
        try {
            listener.onGetTokenComplete(102101, new JSONObject().put("resultCode", 102101)
                    .put("desc", "未检测到运营商数据网络").put("resultDesc", "未检测到运营商数据网络"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
