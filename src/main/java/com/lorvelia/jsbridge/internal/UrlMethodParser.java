/*
 * Pulls the method name out of a page URL by reading its urlAction query parameter, returning null
 * whenever none is found.
 */
package com.lorvelia.jsbridge.internal;

import android.text.TextUtils;
import android.util.Log;

import com.lorvelia.jsbridge.utils.URLParse;

import java.util.Map;

import static com.lorvelia.jsbridge.utils.Utils.URL_ACTION;

public class UrlMethodParser {

    private static final String TAG = "UrlMethodParser";

    public static String parse(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        /*所有的非Native方法都需要打上urlAction的标识*/
        if (!url.contains(URL_ACTION))
            return null;
        Map<String, String> parameters = URLParse.getQueryParameters(url);
        String method = parameters.get(URL_ACTION);
        if (TextUtils.isEmpty(method)) {
            Log.w(TAG, "get(Utils.URL_ACTION) is null");
            return null;
        }
        return method;
    }

}
