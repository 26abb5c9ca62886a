/*
 * POST form request that differs from the other module POST requests in how it reads the error
 * message. errorMsg is used whenever that key exists and data otherwise, whether or not data is
 * null. Model, action and common parameters go into the body in packParams, and a non-empty
 * requestUrl replaces host and path. Unlike the sibling request classes, it takes no type
 * parameter.
 */
package com.lorvelia.module.login.net;

import android.text.TextUtils;

import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的错误结果都含有错误原因的data数据
 */

public class ModuleLoginCommonPhpPostToErrorMsgRequest extends ModuleLoginBasePhpRequest {

    private String requestUrl;

    public ModuleLoginCommonPhpPostToErrorMsgRequest(String action, String model, Map<String, Object> params) {
        this(action, model, params, null);
    }

    /**
     * @param action      （必填）动作
     * @param model       （选填）模块
     * @param params      （必填）需要post的参数，只传business部分接口特有字段
     * @param dataResType （必填）正确的结果类型 例如：new TypeToken<List<Note>>(){}.getType()
     */
    public ModuleLoginCommonPhpPostToErrorMsgRequest(String action, String model, Map<String, Object> params, Type dataResType) {
        setBackType(dataResType);
        this.action = action;
        this.model = model;
        // params is kept as passed, and packParams writes into the map it is handed.
        this.params = params;
    }


    public ModuleLoginCommonPhpPostToErrorMsgRequest(String requestUrl, Map<String, Object> params) {
        this(requestUrl, params, null);
    }

    public ModuleLoginCommonPhpPostToErrorMsgRequest(String requestUrl, Map<String, Object> params, Type dataResType) {
        this.requestUrl = requestUrl;
        this.params = params;
        setBackType(dataResType);
    }

    @Override
    public String getHost() {
        String host = super.getHost();
        return !TextUtils.isEmpty(requestUrl) ? requestUrl : host;
    }

    @Override
    public String getPath() {
        String path = super.getPath();
        return TextUtils.isEmpty(requestUrl) ? path : "";
    }

    @Override
    public ReqType getReqType() {
        return ReqType.POST;
    }

    @Override
    public PostMediaType getPostMediaType() {
        return PostMediaType.FORM;
    }

    @Override
    public Map<String, Object> packParams(Map<String, Object> params) {
        String model = getModel();
        String action = getAction();
        if (!TextUtils.isEmpty(model)) {
            params.put("model", model);
        }
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }

        params.putAll(TCommonParamsManager.getPublicParams());
        return params;
    }

    @Override
    public Map<String, String> getPublicParams() {
        // Empty, as those values travel in the body.
        return new HashMap<>();
    }

    @Override
    public String depackErrorMsg(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        String msg = "";
        // Key presence decides. {"errorMsg":"","data":"x"} gives "", while {"data":"phone taken"}
        // gives "phone taken". The base version reads anything only when data is non-null.
        if (object.has("errorMsg")) {
            msg = object.optString("errorMsg");
        } else {
            msg = object.optString("data");
        }
        return msg;
    }
}
