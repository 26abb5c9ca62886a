/*
 * Stand-in for the old Weibo API's StatusList (not served): a page of statuses and their total.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class StatusList {

    public int total_number;

    public static StatusList parse(String json) {
        JSONObject object = ErrorInfo.parseObject(json);
        if (object == null) {
            return null;
        }
        StatusList list = new StatusList();
        list.total_number = object.optInt("total_number");
        return list;
    }
}
