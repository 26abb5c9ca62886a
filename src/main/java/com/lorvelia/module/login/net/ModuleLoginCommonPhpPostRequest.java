/*
 * POST form request addressed either by action and model or by requestUrl. It places model, action
 * and TCommonParamsManager's common parameters in the body instead of the public parameters.
 * Responses are unpacked by the base class, so callers receive the data field.
 */
package com.lorvelia.module.login.net;

import android.text.TextUtils;

import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModuleLoginCommonPhpPostRequest<T> extends ModuleLoginBasePhpRequest {
    private String requestUrl;

    public ModuleLoginCommonPhpPostRequest(String action, String model, Map<String, Object> params) {
        this(action, model, params, null);
    }

    /**
     * @param action      （必填）动作
     * @param model       （选填）模块
     * @param params      （必填）需要post的参数，只传business部分接口特有字段
     * @param dataResType （必填）正确的结果类型 例如：new TypeToken<List<Note>>(){}.getType()
     */
    public ModuleLoginCommonPhpPostRequest(String action, String model, Map<String, Object> params, Type dataResType) {
        setBackType(dataResType);
        this.action = action;
        this.model = model;
        this.params = params;
        // Only the action form normalises a null params. The URL constructor stores params as
        // given.
        if (this.params == null) {
            this.params = new HashMap<>();
        }
    }


    public ModuleLoginCommonPhpPostRequest(String requestUrl, Map<String, Object> params, Type dataResType) {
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
        // Empty, since every public value is already in the body.
        return new HashMap<>();
    }

}
