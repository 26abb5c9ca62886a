/*
 * Sends form-encoded POST requests to the C2 gateway host. It reuses TBaseJavaRequest's headers,
 * parameter packing and response unpacking, and overrides only the host, the media type and the
 * method.
 */
package com.lorvelia.module.login.net;

import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * C2 网关的表单 POST 请求
 */
public class TCommonJavaC2PostRequest<T> extends TBaseJavaRequest {

    String JAVA_HOST_C2 = "https://apigwc2.lorvelia.com/cgi/";

    /**
     * The two three-argument constructors differ only in argument order. Both replace null params
     * with an empty map so that getReqParams and packParams get a map.
     */
    public TCommonJavaC2PostRequest(String path, Map<String, Object> params, Type backType) {
        setBackType(backType);
        this.path = path;
        this.maps = params;
        if (this.maps == null) {
            this.maps = new HashMap<>();
        }
    }

    public TCommonJavaC2PostRequest(Map<String, Object> params, String path, Type backType) {
        setBackType(backType);
        this.path = path;
        this.maps = params;
        if (this.maps == null) {
            this.maps = new HashMap<>();
        }
    }


    /**
     * Passes null as the back type to setBackType.
     */
    public TCommonJavaC2PostRequest(Map<String, Object> params, String path) {
        this(params, path, null);
    }

    @Override
    public PostMediaType getPostMediaType() {
        return PostMediaType.FORM;
    }

    @Override
    public String getHost() {
        return JAVA_HOST_C2;
    }

    @Override
    public ReqType getReqType() {
        return ReqType.POST;
    }


}
