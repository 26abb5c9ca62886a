/*
 * Base for the module's PHP-style requests. It supplies a fixed host and path, creates the
 * parameter map lazily, and adds model, action and the common parameters as public parameters. It
 * also unpacks JSON responses carrying errorCode, errorMsg, data and allRows. Subclasses set
 * model, action, params and the back type, and the unpack methods read that back type to tell list
 * results from single objects.
 */
package com.lorvelia.module.login.net;

import android.text.TextUtils;

import com.lorvelia.module.login.utils.ModuleLoginCommonParamsManager;
import com.lorvelia.supreme.sdk.net.AbstractReqParams;
import com.lorvelia.supreme.sdk.net.annotation.Ignore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * php请求基类
 */

public abstract class ModuleLoginBasePhpRequest extends AbstractReqParams {
    // 请求参数
    @Ignore
    protected String model;
    @Ignore
    protected String action;
    @Ignore
    protected Map<String, Object> params;

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }

    @Override
    public Map<String, Object> getReqParams() {
        // Created on first use, so a subclass that stored a null params still gets a non-null,
        // writable map here.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    @Override
    public String getHost() {
        return "https://mobileapi.lorvelia.com";
    }

    @Override
    public String getPath() {
        return "/index.php";
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> packParams(Map<String, Object> param) {
        return param;
    }

    @Override
    public String depackParams(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        String param = "";
        // A null, "[]" or empty data falls back to the whole response text. For example,
        // {"errorCode":0,"data":[]} returns that full object text, while {"data":{"a":1}} returns
        // {"a":1}.
        if (!object.isNull("data") && !"[]".equals(object.optString("data"))) {
            param = object.optString("data");
        }
        return TextUtils.isEmpty(param) ? object.toString() : param;
    }

    /**
     * 数组解析
     */
    @Override
    public String depackArrayParams(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        String param = "";
        if (!object.isNull("data")) {
            param = object.optString("data");
        }
        // A back type whose text contains "List" gets data as is, so an empty list comes through
        // as "[]". Any other type gets "" for "[]" and for null data.
        if (getBackType().toString().contains("List")) {
            return param;
        }
        if (!"[]".equals(object.optString("data"))) {
            return param;
        }
        return "";
    }

    @Override
    public Integer depackCode(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        int code = -1;
        if (!object.isNull("errorCode")) {
            code = object.optInt("errorCode");
        }
        // Without errorCode, a list request can still take its code from a nested envelope.
        // {"data":{"code":3,"msg":{"content":"x"},"data":[]}} yields 3, because the inner data is
        // not an object and the content is non-empty. Otherwise the result stays -1.
        if (code == -1) {
            JSONObject json = object.optJSONObject("data");
            if (getBackType().toString().contains("List") && json != null && json.has("data") && json.optJSONObject("data") == null) {
                String msg = "";
                JSONObject json2 = json.optJSONObject("msg");
                if (json2 != null) {
                    msg = json2.optString("content");
                }
                if (!TextUtils.isEmpty(msg)) {
                    code = json.optInt("code");
                }
            }
        }
        return code;
    }

    @Override
    public String depackErrorMsg(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        String msg = "";
        // A null or missing data yields "" even when errorMsg is set. Otherwise errorMsg wins and
        // the text of data is the fallback.
        if (!object.isNull("data")) {
            msg = object.optString("errorMsg");
            if (TextUtils.isEmpty(msg)) {
                msg = object.optString("data");
            }
        }
        return msg;
    }

    @Override
    public int depackArrayTotalParams(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        // Total row count for paged lists, or 0 when allRows is absent or null.
        if (!object.isNull("allRows")) {
            return object.optInt("allRows");
        }
        return 0;
    }

    @Override
    public Map<String, String> getPublicParams() {
        Map<String, String> params = new HashMap<>();
        String model = getModel();
        String action = getAction();
        if (!TextUtils.isEmpty(model)) {
            params.put("model", model);
        }
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        // Common parameters are added last, so a common key named model or action replaces the
        // request's own value.
        params.putAll(ModuleLoginCommonParamsManager.getPublicParams());
        return params;
    }
}
