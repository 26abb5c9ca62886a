/*
 * Splits URL strings by hand on '?', '&' and '=' to get the page part, the query pairs as a map or
 * JSON object, and a leading token value; nothing is percent-decoded.
 */
package com.lorvelia.jsbridge.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class URLParse {


    public static String UrlPage(String url) {
        String strPage = url.trim().toLowerCase();

        String[] arrSplit = strPage.split("[?]");
        if (strPage.length() > 0) {
            if (arrSplit.length > 1) {
                if (arrSplit[0] != null) {
                    return arrSplit[0];
                }
            }
        }
        return null;
    }

    /**
     * Splitting on every '?' means only the text between the first and second '?' is returned, so
     * "a?b=1?c=2" yields "b=1"; no '?' yields null.
     */
    private static String TruncateUrlPage(String url) {
        String strAllParam = null;
        String[] arrSplit = null;
        url = url.trim();
        arrSplit = url.split("[?]");
        if (url.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    public static Map<String, String> getQueryParameters(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        String strUrlParam = TruncateUrlPage(url);
        if (strUrlParam == null) {
            return map;
        }
        String[] arrParam = strUrlParam.split("[&]");
        for (String strParam : arrParam) {
            String[] arrSplit;
            // Limit 2 keeps later '=' in the value, so "k=a=b" maps k to "a=b"; pairs with an
            // empty key or value are dropped, and a repeated key keeps its last value.
            arrSplit = strParam.split("[=]", 2);

            if (arrSplit.length > 1) {
                String key = arrSplit[0];
                String value = arrSplit[1];
                if (isVaildParams(key) && isVaildParams(value)) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }


    /**
     * Same parsing as getQueryParameters, with each value stored as a JSON string.
     */
    public static JSONObject getQueryJSONObject(String url) {
        JSONObject map = new JSONObject();
        String strUrlParam = TruncateUrlPage(url);
        if (strUrlParam == null) {
            return map;
        }
        String[] arrParam = strUrlParam.split("[&]");
        for (String strParam : arrParam) {
            String[] arrSplit;
            arrSplit = strParam.split("[=]", 2);

            if (arrSplit.length > 1) {
                String key = arrSplit[0];
                String value = arrSplit[1];
                if (isVaildParams(key) && isVaildParams(value)) {
                    try {
                        map.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return map;
    }


    public static boolean isVaildParams(String params) {
        return !TextUtils.isEmpty(params);
    }





    /**
     * Reads the whole string, not just the query: "token=abc&x=1" gives "abc", and a first segment
     * with no '=' throws ArrayIndexOutOfBoundsException.
     */
    public static String getTokenByUrl(String url){
        String tmp = url.split("&")[0];
        return tmp.split("=", 2)[1];
    }
}
