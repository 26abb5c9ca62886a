/*
 * Immutable pair of an error code and a message; toString gives, for example, Error{404, Not
 * Found} for code 404 and message Not Found.
 */
package com.lorvelia.supreme.sdk.net;

/**
 * 请求失败的错误码与信息：服务端返回的业务码、HTTP 状态码，或引擎自己的码（见 RequestManager）
 */
public class Error {

    private final int errorCode;
    private final String errorMsg;

    public Error(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "Error{" + errorCode + ", " + errorMsg + "}";
    }
}
