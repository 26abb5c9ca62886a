package com.lorvelia.supreme.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's own public params, used through TSDKSupportDefaultImp while the app sets no support.
 */
public class TSDKSupportPublicParams {

    private static final Map<String, String> PUBLIC_PARAMS = new LinkedHashMap<>();

    private TSDKSupportPublicParams() {
    }

    /**
     * Filled from the support in use, under the keys the app's params use.
     */
    public static synchronized void initDefaultParams() {
        TSDKSupport support = TSDKHttpEngine.getTSDKSupport();
        PUBLIC_PARAMS.put("appversion", support.getAppVersion());
        PUBLIC_PARAMS.put("appversioncode", support.getAppVersionCode());
        PUBLIC_PARAMS.put("systemversion", support.getSystemVersion());
        PUBLIC_PARAMS.put("channel", support.getChannel());
        PUBLIC_PARAMS.put("cityId", support.getCityId());
        PUBLIC_PARAMS.put("cityName", support.getCityName());
    }

    public static Map<String, String> getPublicParams() {
        return PUBLIC_PARAMS;
    }

    public static Map<String, String> getJavaUrlPublicParams() {
        return new HashMap<>(PUBLIC_PARAMS);
    }

    public static String getPublicJson() {
        return new JSONObject(PUBLIC_PARAMS).toString();
    }

    /**
     * Values are URL-encoded, so a city name stays a valid header value.
     */
    public static void attachHeader(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : PUBLIC_PARAMS.entrySet()) {
            try {
                headers.put(entry.getKey(), URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
