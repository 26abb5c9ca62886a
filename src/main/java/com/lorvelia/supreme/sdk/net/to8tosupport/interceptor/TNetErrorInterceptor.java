/*
 * Writes each exception to TSDKLog as a warning and returns null, which InterceptorManager takes
 * as keeping the exception unchanged.
 */
package com.lorvelia.supreme.sdk.net.to8tosupport.interceptor;

import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.interceptor.ExceptionInterceptor;

/**
 * 调试模式下记录请求异常，不替换异常
 */
public class TNetErrorInterceptor implements ExceptionInterceptor {

    @Override
    public Throwable interceptException(Throwable ex) {
        TSDKLog.w("TNetErrorInterceptor", String.valueOf(ex));
        return null;
    }
}
