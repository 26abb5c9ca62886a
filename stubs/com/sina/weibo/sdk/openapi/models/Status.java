/*
 * Stand-in for the old Weibo API's Status (not served): one posted status.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class Status {

    public String id;
    public String text;

    public static Status parse(String json) {
        JSONObject object = ErrorInfo.parseObject(json);
        if (object == null) {
            return null;
        }
        Status status = new Status();
        status.id = object.optString("id");
        status.text = object.optString("text");
        return status;
    }
}
