package com.lorvelia.supreme.sdk.net.to8tosupport;

import com.lorvelia.module.login.net.TBaseJavaRequest;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网关的表单 POST 请求（默认网关）
 */
public class TCommonJavaPostRequest extends TBaseJavaRequest {

    public TCommonJavaPostRequest(Map<String, Object> params, String path, Type backType) {
        setBackType(backType);
        this.path = path;
        this.maps = params;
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
