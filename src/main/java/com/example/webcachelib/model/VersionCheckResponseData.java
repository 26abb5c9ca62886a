/*
 * Turns the data object of the version-check answer into a list of ResponseResInfo; appStatus and
 * resInfos are plain holders that fromJsonObject does not fill.
 */
package com.example.webcachelib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The decrypted "data" of the version-check answer: {"appStatus":n,"resInfos":[...]}.
 */
public class VersionCheckResponseData {
    public int appStatus;
    private List<ResponseResInfo> resInfos;

    public List<ResponseResInfo> getResInfos() {
        return resInfos;
    }

    public void setResInfos(List<ResponseResInfo> resInfos) {
        this.resInfos = resInfos;
    }

    /** Null when the data has no "resInfos" array. */
    public static List<ResponseResInfo> fromJsonObject(JSONObject data) throws JSONException {
        JSONArray array = data.optJSONArray("resInfos");
        if (array == null) {
            return null;
        }
        List<ResponseResInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, so one bad
            // entry fails the whole list.
            list.add(ResponseResInfo.fromJsonObject(array.getJSONObject(i)));
        }
        return list;
    }
}
