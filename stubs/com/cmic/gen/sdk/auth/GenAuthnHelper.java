/*
 * Stand-in for the China Mobile sign-in SDK (com.cmic.gen, not served). The real SDK reads the
 * number through the carrier's gateway over mobile data; here the carrier network and the number
 * are read from the device: the SIM's operator, the active network (mobile data) and the SIM's
 * line number. Without them every request is answered "no carrier network" (102101).
 * With them, getPhoneInfo succeeds, mobileAuth answers a token at once and loginAuth opens the auth
 * page (GenLoginAuthActivity), which answers a token when its login button is tapped.
 * A token stands in for the carrier's: "cmcc." + Base64url("<number>:<nonce>"), which the
 * stand-in server reads back as the carrier's token check would.
 */
package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {

    private static final int SUCCESS = 103000;
    private static final int PAGE_CLOSED = 200020;

    private static GenAuthnHelper instance;

    private Context context;
    private final SecureRandom random = new SecureRandom();
    private GenAuthThemeConfig themeConfig = new GenAuthThemeConfig.Builder().build();
    private GenLoginPageInListener pageInListener;
    private GenTokenListener loginListener;
    private Activity authPage;

    private GenAuthnHelper(Context context) {
    }

    /** One helper, on the application context it was given last. */
    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper(context);
        }
        instance.context = context.getApplicationContext();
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
        if (carrierNumber() == null) {
            noCarrier(listener);
        } else {
            listener.onGetTokenComplete(SUCCESS, result(SUCCESS, "true", "securityphone", maskedNumber()));
        }
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener) {
        if (carrierNumber() == null) {
            noCarrier(listener);
            return;
        }
        loginListener = listener;
        context.startActivity(new Intent(context, GenLoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void mobileAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        if (carrierNumber() == null) {
            noCarrier(listener);
        } else {
            listener.onGetTokenComplete(SUCCESS, token());
        }
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        themeConfig = config;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        pageInListener = listener;
    }

    public void quitAuthActivity() {
        if (authPage != null) {
            authPage.finish();
        }
    }

    /** The auth page opened: it shows the style set last. */
    public GenAuthThemeConfig authPageOpened(Activity page) {
        authPage = page;
        return themeConfig;
    }

    public void pageIn() {
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete("200087");
        }
    }

    /** Login tapped with the agreement ticked. */
    public void answerLogin() {
        GenTokenListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.onGetTokenComplete(SUCCESS, token());
        }
    }

    /** The user closed the auth page. */
    public void authPageClosed() {
        GenTokenListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.onGetTokenComplete(PAGE_CLOSED, result(PAGE_CLOSED, "用户取消登录"));
        }
    }

    public void authPageGone(Activity page) {
        if (authPage == page) {
            authPage = null;
        }
    }

    public String maskedNumber() {
        String number = carrierNumber();
        return number == null || number.length() < 11 ? "" : number.substring(0, 3) + "****" + number.substring(7);
    }

    /** The SIM's number when a carrier's mobile data network is up, else null. */
    private String carrierNumber() {
        JSONObject network = getNetworkType(context);
        if (network == null || "0".equals(network.optString("operatortype")) || !"1".equals(network.optString("networktype"))) {
            return null;
        }
        String number;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return number.startsWith("+86") ? number.substring(3) : number;
    }

    private JSONObject token() {
        byte[] nonce = new byte[8];
        random.nextBytes(nonce);
        String plain = carrierNumber() + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(nonce);
        String token = "cmcc." + Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
        return result(SUCCESS, "true", "token", token);
    }

    private static JSONObject result(int code, String desc, String... more) {
        try {
            JSONObject result = new JSONObject().put("resultCode", code).put("desc", desc).put("resultDesc", desc);
            for (int i = 0; i + 1 < more.length; i += 2) {
                result.put(more[i], more[i + 1]);
            }
            return result;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void noCarrier(GenTokenListener listener) {
        listener.onGetTokenComplete(102101, result(102101, "未检测到运营商数据网络"));
    }
}
