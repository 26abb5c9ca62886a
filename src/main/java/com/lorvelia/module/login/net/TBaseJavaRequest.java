/*
 * Base request for the Java gateway that supplies the hooks AbstractReqParams asks for: a lazily
 * created parameter map, a path that subclasses set, a fixed host, and headers and public
 * parameters copied from TCommonParamsManager. On the way out, packParams nests the caller's
 * parameters under "args" alongside a "pubArgs" block. On the way back, each depack method parses
 * the raw JSON and probes several alternative keys, so responses shaped in different ways all
 * yield a result, code, message or total. Subclasses fill path and maps and may override getHost.
 */
package com.lorvelia.module.login.net;

import android.text.TextUtils;

import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.supreme.sdk.net.AbstractReqParams;
import com.lorvelia.supreme.sdk.net.annotation.Ignore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基类
 */
public abstract class TBaseJavaRequest extends AbstractReqParams {

    /**
     * Returned by getHost unless a subclass overrides it; it is package-private and not final, so
     * same-package code can reassign it.
     */
    String JAVA_HOST_HTTP = "https://apigw.lorvelia.com/cgi/";

    @Ignore
    protected Map<String, Object> maps;
    @Ignore
    protected String path;

    @Override
    public Map<String, Object> getReqParams() {
        // Created on first access when a subclass left it null, so callers always get a non-null
        // map they can add entries to.
        if (maps == null) {
            maps = new HashMap<>();
        }
        return maps;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getHost() {
        return JAVA_HOST_HTTP;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Each call builds a fresh map, so headers reflect the current state of
        // TCommonParamsManager rather than a cached copy.
        HashMap<String, String> map = new HashMap<>();
        TCommonParamsManager.attachHeader(map);
        return map;
    }

    @Override
    public Map<String, String> getPublicParams() {
        Map<String, String> publicParams = new HashMap<>();
        publicParams.putAll(TCommonParamsManager.getJavaUrlPublicParams());
        return publicParams;
    }


    //-------------------------------------------------------------------------
    //参数设置
    //-------------------------------------------------------------------------


    @Override
    public Map<String, Object> packParams(Map<String, Object> reqParams) {
        // The caller's map is changed in place: "pubArgs" is added to it before it is nested, so
        // {a:1} becomes {args:{a:1, pubArgs:…}}.
        Map<String, Object> newReqParams = new HashMap<>();
        reqParams.put("pubArgs", TCommonParamsManager.getPublicJson());
        newReqParams.put("args", reqParams);
        return newReqParams;
    }

    @Override
    public String depackParams(String jsonStr) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonStr);

        JSONObject result = jsonObject.optJSONObject("result");

        // Example: a "result" object yields its JSON text, while a missing or null "result" falls
        // back to the whole response.
        String resultStr = (result != null && !jsonObject.isNull("result")) ? result.toString() : jsonStr;

        // Handles a primitive "result": for {"result":"ok"} optJSONObject gives null, so "ok" is
        // returned.
        resultStr = (result == null && !jsonObject.isNull("result")) ? jsonObject.optString("result") : resultStr;

        return resultStr;
    }

    @Override
    public String depackArrayParams(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject result = jsonObject.optJSONObject("result");
        String resultStr = jsonStr;
        // A "result" object with "rows" yields that entry; without "rows" it yields the whole
        // object; an array "result" yields its text; anything else returns the raw response.
        if (!jsonObject.isNull("result") && result != null) {
            if (result.isNull("rows")) {
                resultStr = result.toString();
            } else {
                resultStr = result.getString("rows");
            }
        } else {
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            if (jsonArray != null) {
                resultStr = jsonArray.toString();
            }
        }
        return resultStr;
    }

    @Override
    public Integer depackCode(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Keys are tried in the order errorCode, success, status, code. For {"success":1,"code":0}
        // the result is 1, and if none of the four is present, getInt("code") throws
        // JSONException.
        int code = !jsonObject.isNull("errorCode") ? jsonObject.getInt("errorCode") :
                !jsonObject.isNull("success") ? jsonObject.getInt("success") :
                        !jsonObject.isNull("status") ? jsonObject.getInt("status") : jsonObject.getInt("code");
        return code;
    }

    /**
     * 错误信息
     *
     * @param jsonStr
     * @return
     * @throws JSONException
     */
    @Override
    public String depackErrorMsg(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Starts empty, so the first check always runs. Each later key is read only while the
        // message is still empty, and "" is returned when no key has text.
        String msg = "";
        if (TextUtils.isEmpty(msg)) {
            if (!jsonObject.isNull("result")) {
                msg = jsonObject.optString("result");
            }
        }

        if (TextUtils.isEmpty(msg)) {
            if (!jsonObject.isNull("data")) {
                msg = jsonObject.optString("data");
            }
        }

        if (TextUtils.isEmpty(msg)) {
            if (!jsonObject.isNull("errorMsg")) {
                msg = jsonObject.optString("errorMsg");
            }
        }

        if (TextUtils.isEmpty(msg)) {
            if (!jsonObject.isNull("message")) {
                msg = jsonObject.optString("message");
            }
        }

        if (TextUtils.isEmpty(msg)) {
            if (!jsonObject.isNull("error")) {
                msg = jsonObject.optString("error");
            }
        }


        return msg;
    }

    @Override
    public int depackArrayTotalParams(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject result = jsonObject.optJSONObject("result");
        int total = 0;
        // Reads "total" from the "result" object when there is one, otherwise from the top level;
        // it is 0 when the key is missing or null.
        JSONObject object = !jsonObject.isNull("result") && result != null ? result : jsonObject;
        if (!object.isNull("total")) {
            total = object.optInt("total");
        }
        return total;

    }
}
