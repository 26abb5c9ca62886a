package com.lorvelia.supreme.sdk.net.interceptor;

/**
 * Sees every failed business result; returning true stops its onError.
 */
public interface ResultInterceptor {

    boolean interceptResult(int code, String msg);
}
