/*
 * Keeps all of TCommonJavaC2PostRequest's behavior but overrides getHost, so each request goes to
 * the host in JAVA_HOST_C1 instead of the parent's.
 */
package com.lorvelia.supreme.sdk.net.to8tosupport.java;

import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * C1 网关的表单 POST 请求
 */
public class TCommonJavaC1PostRequest<T> extends TCommonJavaC2PostRequest<T> {

    String JAVA_HOST_C1 = "https://apigwc1.lorvelia.com/cgi/";

    public TCommonJavaC1PostRequest(Map<String, Object> params, String path, Type backType) {
        super(params, path, backType);
    }

    @Override
    public String getHost() {
        return JAVA_HOST_C1;
    }
}
