/*
 * The two HTTP methods a request can use: GET or POST.
 */
package com.lorvelia.supreme.sdk.net;

/**
 * 请求方式
 */
public enum ReqType {
    GET,
    POST
}
