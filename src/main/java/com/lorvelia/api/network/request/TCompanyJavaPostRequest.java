/*
 * Base request that sends a parameter map as a POST form body to the given path, with the response
 * type passed to setBackType.
 */
package com.lorvelia.api.network.request;

import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;
import com.lorvelia.module.login.net.TBaseJavaRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class TCompanyJavaPostRequest extends TBaseJavaRequest {

    public TCompanyJavaPostRequest(Map<String, Object> maps, String path, Type type) {
        setBackType(type);
        this.path = path;
        this.maps = maps;
    }

    @Override
    public PostMediaType getPostMediaType() {
        return PostMediaType.FORM;
    }

    @Override
    public ReqType getReqType() {
        return ReqType.POST;
    }
}
