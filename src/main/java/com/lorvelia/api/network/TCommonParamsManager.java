/*
 * Keeps process-wide request parameters in static maps and renders them as a query string, JSON,
 * HTTP headers, a reduced map or a rewritten web URL. publicParams is copy-on-write: writers build
 * a new LinkedHashMap under the class lock and swap the volatile reference, so readers iterate a
 * stable snapshot without locking. webPrivateParams is a plain HashMap, seeded with changeHost=0
 * and edited in place through its getter.
 */
package com.lorvelia.api.network;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorvelia.jsbridge.utils.URLParse;
import com.lorvelia.tianeye.TianEye;
import com.lorvelia.tianeye.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TCommonParamsManager {

    /**
     * Returns the live map, so callers' edits change what both URL methods append.
     */
    public static Map<String, String> getWebPrivateParams() {
        return webPrivateParams;
    }

    private static Map<String, String> webPrivateParams = new HashMap<>();

    public static Map<String, String> getPublicParams() {
        // oaid is added once DeviceInfo has a non-empty one; only this getter does so, while other
        // readers use the field as is.
        if (publicParams.get("oaid") == null && !TextUtils.isEmpty(DeviceInfo.getOaid())) {
            synchronized (TCommonParamsManager.class) {
                Map<String, String> copy = new LinkedHashMap<>(publicParams);
                copy.put("oaid", DeviceInfo.getOaid());
                publicParams = copy;
            }
        }
        return publicParams;
    }

    /**
     * At most four identity keys plus source; the token is read under to8to_token but written as
     * TO8TO_TOKEN, and missing keys are left out.
     */
    public static Map<String, String> getJavaUrlPublicParams() {
        Map<String, String> params = new HashMap<>();
        if (publicParams.containsKey("uid")) {
            params.put("uid", publicParams.get("uid"));
        }
        if (publicParams.containsKey("ticket")) {
            params.put("ticket", publicParams.get("ticket"));
        }
        if (publicParams.containsKey("accountId")) {
            params.put("accountId", publicParams.get("accountId"));
        }
        if (publicParams.containsKey(TO8TO_TOKEN)) {
            params.put("TO8TO_TOKEN", publicParams.get(TO8TO_TOKEN));
        }
        params.put("source", "tbt-app");
        return params;
    }


    /**
     * Values are not encoded: {uid=7, cityId=3} gives
     * uid=7&cityId=3&pro_sourceid=104&pro_s_sourceid=101, and an empty map gives just the fixed
     * pair.
     */
    public static String getPublicString() {
        StringBuilder paramsBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : publicParams.entrySet()) {
            paramsBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        paramsBuilder.append("pro_sourceid=104&pro_s_sourceid=101");
        return paramsBuilder.toString();
    }

    public static String getPublicJson() {
        JSONObject param = new JSONObject();
        // One try covers the whole loop, so a JSONException ends it with the keys put so far.
        try {
            for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                param.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    public static String getPublicJson(String cityName, String cityId) {
        JSONObject param = new JSONObject();
        for (Map.Entry<String, String> entry : publicParams.entrySet()) {
            try {
                String key = entry.getKey();
                // Only keys already present are replaced: cityid or cityId take cityId, and
                // cityName takes cityName; absent keys are not added. Each entry has its own try,
                // so a failure skips just that entry.
                if (TextUtils.equals("cityid", key) || TextUtils.equals("cityId", key)) {
                    param.put(key, cityId);
                } else if (TextUtils.equals("cityName", key)) {
                    param.put(key, cityName);
                } else {
                    param.put(key, entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return param.toString();
    }

    public static String updatePublicParams2Url(String url) {
        Uri uri = Uri.parse(url);
        Set<String> queryNames = uri.getQueryParameterNames();
        Map<String, String> params = getPublicParams();
        Map<String, String> urlParamsCache = new LinkedHashMap<>();
        // getQueryParameter decodes and keeps only the first value of a repeated name, hence the
        // re-encoding; URLParse covers URLs where Uri finds no query names.
        if (null != queryNames && !queryNames.isEmpty()) {
            for (String name : queryNames) {
                String value = uri.getQueryParameter(name);
                value = Uri.encode(value);
                urlParamsCache.put(name, value);
            }
        } else {
            urlParamsCache = URLParse.getQueryParameters(url);
        }
        // Dropped before the merge so a stale URL value never survives, even when publicParams
        // lacks the key.
        urlParamsCache.remove(UID);
        urlParamsCache.remove(ACCOUNTID);
        urlParamsCache.remove(TO8TO_TOKEN);

        // Public params override URL values, then raw webPrivateParams override both; re-putting
        // an existing key keeps its first position in the LinkedHashMap.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String encodedValue = Uri.encode(entry.getValue());
            urlParamsCache.put(entry.getKey(), encodedValue);
        }
        urlParamsCache.putAll(webPrivateParams);
        urlParamsCache.put("pro_sourceid", "104");
        urlParamsCache.put("pro_s_sourceid", "101");
        // These removals run after the merges, so the keys go even if a map supplied them.
        urlParamsCache.remove("deviceModel");
        urlParamsCache.remove("withweixin");
        urlParamsCache.put("withalipay", checkAliPayInstalled(application) ? "1" : "0");
        urlParamsCache.remove("idfa");
        urlParamsCache.remove("apkPackageName");


        String encodeUrl = url.split("\\?")[0];

        boolean isFirst = true;
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParamsCache.entrySet()) {
            // Null keys or values are skipped; a value that URLParse.isVaildParams rejects leaves
            // the bare key.
            if (entry.getKey() != null && entry.getValue() != null) {
                if (isFirst) {
                    stringBuilder.append("?");
                    isFirst = false;
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append(entry.getKey());
                if (URLParse.isVaildParams(entry.getValue())) {
                    stringBuilder.append("=").append(entry.getValue());
                }
            }
        }
        encodeUrl = encodeUrl + stringBuilder.toString();

        if (TextUtils.isEmpty(Uri.parse(encodeUrl).getFragment()) && !TextUtils.isEmpty(uri.getEncodedFragment())) {
            encodeUrl = encodeUrl + "#" + uri.getEncodedFragment();
        }

        return encodeUrl;
    }

    public static String updateWebPrivateParams(String urlStr) {
        if (webPrivateParams == null || webPrivateParams.isEmpty()) {
            return urlStr;
        }
        Uri parse = Uri.parse(urlStr);

        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : webPrivateParams.entrySet()) {
            if (isFirst) {
                isFirst = false;
                if (urlStr.contains("?")) {
                    stringBuilder.append("&");
                } else {
                    stringBuilder.append("?");
                }
            } else {
                stringBuilder.append("&");
            }
            stringBuilder.append(entry.getKey() + "=" + entry.getValue());
        }
        urlStr += stringBuilder.toString();
        return urlStr;
    }

    public static void attachHeader(Map<String, String> headers) {
        // Values go UTF-8 URL-encoded into the caller's map, replacing same-named headers; a null
        // value makes URLEncoder.encode throw NullPointerException, which is not caught.
        for (Map.Entry<String, String> entry : publicParams.entrySet()) {
            try {
                headers.put(entry.getKey(), URLEncoder.encode(entry.getValue(), Charset.forName("utf-8").name()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 检查是否有可处理支付宝Uri的客户端
     */
    public static boolean checkAliPayInstalled(Context context) {
        // True when some activity resolves a VIEW intent for the alipays scheme; false for a null
        // context or no handler.
        if (context == null) {
            return false;
        }
        boolean hasInstalledAlipayClient = false;
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        hasInstalledAlipayClient = componentName != null;
        return hasInstalledAlipayClient;
    }


    /**
     * Copy and swap under the lock keep concurrent setters from losing each other's keys; a
     * cityName value also goes to TianEye.setUserCity, and only the key is logged.
     */
    public static synchronized void setPublicParams(String key, String value) {
        Map<String, String> copy = new LinkedHashMap<>(publicParams);
        copy.put(key, value);
        publicParams = copy;
        if ("cityName".equals(key)) {
            TianEye.setUserCity(value);
        }
        Log.i("com.lorvelia.housekeeper", "setPublicParams: key==" + key);
    }

    /**
     * Must be set before updatePublicParams2Url for withalipay to be 1; while it is null the flag
     * is 0.
     */
    public static Application application;
    private TCommonParamsManager() {
    }

    private static volatile Map<String, String> publicParams = new LinkedHashMap<>();
    static String TO8TO_TOKEN = "to8to_token";
    public static String UID = "uid";

    static String ACCOUNTID = "accountId";

    static {
        webPrivateParams.put("changeHost", "0");
    }

}
