package com.lorvelia.supreme.sdk.net.interceptor;

/**
 * Sees every exception of a request; a non-null return replaces it in the error reported.
 */
public interface ExceptionInterceptor {

    Throwable interceptException(Throwable ex);
}
