/*
 * Mutable bean holding a resource code and version, which toJsonObject turns into a JSON object
 * with the keys resCode and resVersion.
 */
package com.example.webcachelib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResInfo {
    private String resCode;
    private String resVersion;

    public RequestResInfo() {
    }

    /**
     * The ResID getter and setter read and write the resCode field.
     */
    public String getResID() {
        return resCode;
    }

    public void setResID(String resCode) {
        this.resCode = resCode;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    /**
     * In org.json, put with a null value removes the key, so a field that is still null is left
     * out of the object.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("resCode", this.resCode);
        jsonObject.put("resVersion", this.resVersion);
        return jsonObject;
    }
}
