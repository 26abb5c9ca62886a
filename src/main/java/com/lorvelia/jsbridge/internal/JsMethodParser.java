/*
 * Turns a JSON string from the page into a JsMethodModel, returning null when the text is not
 * valid JSON or has no usable name.
 */
package com.lorvelia.jsbridge.internal;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMethodParser {

    private static final String TAG = "JsMethodParser";

    public static JsMethodModel parse(String content) {
        try {
            JSONObject object = new JSONObject(content);
            // A missing name or callback becomes an empty string, and missing or non-object data
            // becomes null; {"name":"share"} yields callback "" and data null.
            String name = object.optString("name");
            String callback = object.optString("callback");
            JSONObject datas = object.optJSONObject("data");
            if (TextUtils.isEmpty(name))
                return null;
            JsMethodModel model = new JsMethodModel();
            model.callback = callback;
            model.name = name;
            model.data = datas;
            return model;
        } catch (JSONException e) {
            Log.w(TAG, "failed to parse new js method");
        }
        return null;
    }
}
