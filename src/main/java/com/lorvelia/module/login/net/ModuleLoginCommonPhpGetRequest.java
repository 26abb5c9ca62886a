/*
 * GET request that can be addressed in two ways: by action and model on the base host and path, or
 * by a full requestUrl that replaces the host and empties the path. Both constructor families turn
 * a null params into an empty map. The base class adds model, action and the common parameters as
 * public parameters, and the body is declared as JSON.
 */
package com.lorvelia.module.login.net;

import android.text.TextUtils;

import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModuleLoginCommonPhpGetRequest<T> extends ModuleLoginBasePhpRequest {
    private String requestUrl;

    public ModuleLoginCommonPhpGetRequest(String action, String model, Map<String, Object> params) {
        this(action, model, params, null);
    }

    /**
     * @param action      （必填）动作
     * @param model       （选填）模块
     * @param params      （必填）需要post的参数，只传business部分接口特有字段
     * @param dataResType （必填）正确的结果类型 例如：new TypeToken<List<Note>>(){}.getType()
     */
    public ModuleLoginCommonPhpGetRequest(String action, String model, Map<String, Object> params, Type dataResType) {
        setBackType(dataResType);
        this.action = action;
        this.model = model;
        this.params = params;
        if (this.params == null) {
            this.params = new HashMap<String, Object>();
        }
    }


    /**
     * URL form: model and action stay null, so only the common parameters become public
     * parameters.
     */
    public ModuleLoginCommonPhpGetRequest(String requestUrl, Map<String, Object> params) {
        this(requestUrl, params, null);
    }

    public ModuleLoginCommonPhpGetRequest(String requestUrl, Map<String, Object> params, Type dataResType) {
        setBackType(dataResType);
        this.requestUrl = requestUrl;
        this.params = params;
        if (this.params == null) {
            this.params = new HashMap<String, Object>();
        }
    }

    @Override
    public String getHost() {
        String host = super.getHost();
        // A non-empty requestUrl wins over the fixed host, and getPath then returns "", so the URL
        // alone locates the call. With requestUrl null or empty, the base host and base path are
        // used.
        return !TextUtils.isEmpty(requestUrl) ? requestUrl : host;
    }

    @Override
    public String getPath() {
        String path = super.getPath();
        return TextUtils.isEmpty(requestUrl) ? path : "";
    }

    @Override
    public ReqType getReqType() {
        return ReqType.GET;
    }

    @Override
    public PostMediaType getPostMediaType() {
        return PostMediaType.JSON;
    }
}
