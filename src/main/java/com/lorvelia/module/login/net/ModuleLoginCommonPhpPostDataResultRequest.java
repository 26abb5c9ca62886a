/*
 * POST form request whose unpacked result is the raw response text rather than the data field.
 * Model, action and TCommonParamsManager's common parameters go into the body map in packParams,
 * so getPublicParams stays empty. Host and path switch on requestUrl: a non-empty URL replaces the
 * host and empties the path.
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

/**
 * 接口返回的错误结果都含有错误原因的数据
 */

public class ModuleLoginCommonPhpPostDataResultRequest<T> extends ModuleLoginBasePhpRequest {

    private String requestUrl;

    public ModuleLoginCommonPhpPostDataResultRequest(String action, String model, Map<String, Object> params) {
        this(action, model, params, null);
    }

    /**
     * @param action      （必填）动作
     * @param model       （选填）模块
     * @param params      （必填）需要post的参数，只传business部分接口特有字段
     * @param dataResType （必填）正确的结果类型 例如：new TypeToken<List<Note>>(){}.getType()
     */
    public ModuleLoginCommonPhpPostDataResultRequest(String action, String model, Map<String, Object> params, Type dataResType) {
        setBackType(dataResType);
        this.action = action;
        this.model = model;
        // params is stored as given, without the null-to-empty step of the GET request. packParams
        // writes into whatever map it receives.
        this.params = params;
    }


    public ModuleLoginCommonPhpPostDataResultRequest(String requestUrl, Map<String, Object> params) {
        this(requestUrl, params, null);
    }

    public ModuleLoginCommonPhpPostDataResultRequest(String requestUrl, Map<String, Object> params, Type dataResType) {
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
        // Empty because the same values were already merged into the body.
        return new HashMap<>();
    }

    @Override
    public String depackParams(String result) throws JSONException {
        // Skips the base unwrapping of data, so callers get the full envelope whatever errorCode
        // says.
        return result;
    }
}
