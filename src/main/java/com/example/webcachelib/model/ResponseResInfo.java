/*
 * Holds one resource entry of the version-check answer, either read from JSON or built by
 * CheckAndUpdateTask to fetch a full package again; its values are fixed at construction.
 */
package com.example.webcachelib.model;

import org.json.JSONObject;

/**
 * One resource of the version-check answer: the newest version of a web app, its full package and
 * the patch from the local version, with their MD5s; userData holds {"domains":[...]}.
 */
public class ResponseResInfo {
    private final String resCode;
    private final String resVersion;
    private final String fullUrl;
    private final String fullMd5;
    private final String diffUrl;
    private final String diffMd5;
    private final String userData;

    public ResponseResInfo(String resCode, String resVersion, String fullUrl, String fullMd5,
                           String diffUrl, String diffMd5, String userData) {
        this.resCode = resCode;
        this.resVersion = resVersion;
        this.fullUrl = fullUrl;
        this.fullMd5 = fullMd5;
        this.diffUrl = diffUrl;
        this.diffMd5 = diffMd5;
        this.userData = userData;
    }

    public static ResponseResInfo fromJsonObject(JSONObject json) {
        // optString gives an empty string for a missing key, so absent fields read as "" rather
        // than null; CheckAndUpdateTask tests diffUrl with TextUtils.isEmpty, which covers both.
        return new ResponseResInfo(json.optString("resCode"), json.optString("resVersion"),
                json.optString("fullUrl"), json.optString("fullMd5"), json.optString("diffUrl"),
                json.optString("diffMd5"), json.optString("userData"));
    }

    /**
     * Returns resCode from the JSON, which CheckAndUpdateTask uses as the web app name.
     */
    public String getResID() {
        return resCode;
    }

    public String getResVersion() {
        return resVersion;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getFullMd5() {
        return fullMd5;
    }

    public String getDiffUrl() {
        return diffUrl;
    }

    public String getDiffMd5() {
        return diffMd5;
    }

    public String getUserData() {
        return userData;
    }
}
