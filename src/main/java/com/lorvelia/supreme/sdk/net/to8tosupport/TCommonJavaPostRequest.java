/*
 * Adds nothing to TCompanyJavaPostRequest: the constructor hands params, path and back type
 * straight on, so requests behave like the parent's.
 */
package com.lorvelia.supreme.sdk.net.to8tosupport;

import com.lorvelia.api.network.request.TCompanyJavaPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网关的表单 POST 请求：与 TCompanyJavaPostRequest 相同
 */
public class TCommonJavaPostRequest extends TCompanyJavaPostRequest {

    public TCommonJavaPostRequest(Map<String, Object> params, String path, Type backType) {
        super(params, path, backType);
    }
}
