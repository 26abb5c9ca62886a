/*
 * Keeps one shared, insertion-ordered map of public request parameters and renders it in the forms
 * callers need: a query string, JSON (optionally with city values swapped in), HTTP headers and a
 * rewritten URL. Values enter through setPublicParams, and getPublicParams lazily adds the device
 * oaid once one is available. updatePublicParams2Url merges the map into a URL's existing query,
 * strips login keys and a few others, and appends fixed source ids and an install flag from
 * checkAliPayInstalled, which reads the static application field.
 */
package com.lorvelia.module.login.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorvelia.jsbridge.utils.URLParse;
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

public class ModuleLoginCommonParamsManager {
    public static String UID="uid";
    static String ACCOUNTID="accountId";
    static String TO8TO_TOKEN="to8to_token";
    /**
     * Insertion order is kept, so query strings list keys in the order they were first set;
     * putting an existing key again keeps its place.
     */
    private static Map<String, String> publicParams = new LinkedHashMap<>();
    public static Application application;


    public static Map<String, String> getPublicParams() {
        // The oaid is added only while the map has no value for it and DeviceInfo returns a
        // non-empty one. Other readers of publicParams see the oaid only after this method has
        // added it.
        if (null == publicParams.get(ModuleLoginCommonParamsKey.OA_ID) && !TextUtils.isEmpty(DeviceInfo.getOaid())) {
            synchronized (ModuleLoginCommonParamsManager.class) {
                publicParams.put(ModuleLoginCommonParamsKey.OA_ID, DeviceInfo.getOaid());

            }
        }
        return publicParams;
    }

    /**
     * Builds a fresh map holding only uid, ticket, accountId and the token, each copied only when
     * present, plus a fixed source entry.
     */
    public static Map<String, String> getJavaUrlPublicParams() {

        HashMap<String, String> params = new HashMap<>();

        if (publicParams.containsKey(ModuleLoginCommonParamsKey.UID))
            params.put(ModuleLoginCommonParamsKey.UID, publicParams.get(ModuleLoginCommonParamsKey.UID));
        if (publicParams.containsKey(ModuleLoginCommonParamsKey.TICKET))
            params.put(ModuleLoginCommonParamsKey.TICKET, publicParams.get(ModuleLoginCommonParamsKey.TICKET));

        if (publicParams.containsKey(ModuleLoginCommonParamsKey.ACCOUNTID))
            params.put(ModuleLoginCommonParamsKey.ACCOUNTID, publicParams.get(ModuleLoginCommonParamsKey.ACCOUNTID));

        if (publicParams.containsKey(TO8TO_TOKEN))
            params.put("TO8TO_TOKEN", publicParams.get(TO8TO_TOKEN));

        params.put("source","tbt-app");

        return params;
    }

    /**
     * Joins every entry as key=value& with no encoding, so the fixed pair closes the string. For
     * example, {uid=5} gives "uid=5&pro_sourceid=104&pro_s_sourceid=101", and an empty map gives
     * only that pair.
     */
    public static String getPublicString() {
        Map<String, String> params = publicParams;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append("&");
        }

        builder.append("pro_sourceid=104&pro_s_sourceid=101");  //补充公共参数


        return builder.toString();
    }

    public static String getPublicJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : publicParams.entrySet()) {
            try {
                // If one put fails, the error is printed and that entry is skipped; the remaining
                // entries are still added.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public static String getPublicJson(String cityName, String cityId) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : publicParams.entrySet()) {
            try {
                final String key = entry.getKey();
                // Both spellings of the city-id key take cityId, and the city-name key takes
                // cityName. The override applies only to the output, so publicParams is unchanged,
                // and keys absent from the map are not added.
                if (TextUtils.equals(ModuleLoginCommonParamsKey.CITY_iD, key) || TextUtils.equals(ModuleLoginCommonParamsKey.CITY_ID, key)) {
                    json.put(key, cityId);
                } else if (TextUtils.equals(ModuleLoginCommonParamsKey.CITY_NAME, key)) {
                    json.put(key, cityName);
                } else {
                    json.put(key, entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public static String updatePublicParams2Url(String url) {
        final Uri uri = Uri.parse(url);
        final Set<String> queryParam = uri.getQueryParameterNames();
        Map<String, String> params = ModuleLoginCommonParamsManager.getPublicParams();
        Map<String, String> oldParams;

        // Uri returns decoded values, so each one is re-encoded here. When Uri finds no query
        // names, URLParse gets a second try at the raw string.
        if (queryParam != null && !queryParam.isEmpty()) {
            oldParams = new LinkedHashMap<>();
            for (String key : queryParam) {
                oldParams.put(key, Uri.encode(uri.getQueryParameter(key)));
            }
        } else {
            oldParams = URLParse.getQueryParameters(url);
        }
        // Login identity keys from the incoming URL are dropped, so these keys come back only if
        // the shared map holds them.
        oldParams.remove(UID);
        oldParams.remove(ACCOUNTID);
        oldParams.remove(TO8TO_TOKEN);
        // Shared values override query values with the same name. In the LinkedHashMap path, those
        // keys keep their original position.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            oldParams.put(entry.getKey(), Uri.encode(entry.getValue()));
        }
        //补充公共参数
        oldParams.put("pro_sourceid", "104");
        oldParams.put("pro_s_sourceid", "101");
        // These removals run after the merge, so they also drop the keys when they come from the
        // shared map.
        oldParams.remove(ModuleLoginCommonParamsKey.DEVICE_MODEL);
        oldParams.remove("withweixin");
        // The flag is "0" whenever application is null, because checkAliPayInstalled then returns
        // false.
        oldParams.put("withalipay",  checkAliPayInstalled(application) ? "1" : "0");
        oldParams.remove("idfa");
        oldParams.remove("apkPackageName");

        boolean isFirstQuery = true;
        // Everything before the first '?' becomes the base, and the query is rebuilt from
        // oldParams.
        String newUrl = url.split("\\?")[0];
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : oldParams.entrySet()) {
            // Entries with a null key or value are skipped.
            if (entry.getKey() == null || entry.getValue() == null) continue;
            if (isFirstQuery) {
                isFirstQuery = false;
                builder.append("?");
            } else {
                builder.append("&");
            }
            builder.append(entry.getKey());
            // When URLParse.isVaildParams rejects the value, the key is written alone, without
            // '='.
            if (URLParse.isVaildParams(entry.getValue())) {
                builder.append("=").append(entry.getValue());
            }
        }

        String resultUrl = newUrl + builder.toString();
        Uri resultUri = Uri.parse(resultUrl);
        // A fragment lost with the old query is re-appended in its encoded form. For example,
        // "a?x=1#top" becomes "a?x=1&...#top"; nothing is appended if the rebuilt URL already has
        // a fragment.
        if (TextUtils.isEmpty(resultUri.getFragment()) && !TextUtils.isEmpty(uri.getEncodedFragment())) {
            resultUrl = resultUrl + "#" + uri.getEncodedFragment();
        }

        return resultUrl;
    }

    public static void attachHeader(Map<String, String> headers) {
        Map<String, String> params = publicParams;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // Each value is URL-encoded as UTF-8 and written into the caller's map in place,
                // overwriting any same-named header.
                headers.put(entry.getKey(), URLEncoder.encode(entry.getValue(), Charset.forName("utf-8").name()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Synchronizes on the class, the same lock getPublicParams takes for its oaid put, and logs
     * only the key.
     */
    public static synchronized void setPublicParams(String key, String value) {

        ModuleLoginCommonParamsManager.publicParams.put(key, value);
        Log.i("com.lorvelia.housekeeper", "setPublicParams: key==" + key);

    }

    private ModuleLoginCommonParamsManager() {
    }


    /**
     * 检测支付宝是否安装
     */
    public static  boolean checkAliPayInstalled(Context context) {

        boolean hasInstalledAlipayClient = false;
        if (context == null) {
            return false;
        }
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The app counts as installed when the package manager resolves some activity for a VIEW
        // intent on this URI; nothing is launched.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            hasInstalledAlipayClient = true;
        }
        return hasInstalledAlipayClient;
    }
}
