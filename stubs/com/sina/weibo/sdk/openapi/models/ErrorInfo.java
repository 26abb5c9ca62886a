/*
 * Stand-in for the old Weibo API's ErrorInfo (not served): the server's error answer
 * {"error","error_code","request"}.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

/**
 * Reads error, error_code and request from a JSON object; null or non-JSON text is kept whole in
 * error.
 */
public class ErrorInfo {

    public String error;
    public String error_code;
    public String request;

    public static ErrorInfo parse(String json) {
        ErrorInfo info = new ErrorInfo();
        JSONObject object = json == null ? null : parseObject(json);
        if (object == null) {
            info.error = json;
            return info;
        }
        info.error = object.optString("error");
        info.error_code = object.optString("error_code");
        info.request = object.optString("request");
        return info;
    }

    static JSONObject parseObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
