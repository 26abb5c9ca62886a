/*
 * Holds the engine-wide interceptors that RequestManager consults from its worker threads;
 * copy-on-write lists let interceptors be added while a request is reading them.
 */
package com.lorvelia.supreme.sdk.net.interceptor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine-wide interceptors, asked after the request's own interceptResult/interceptException.
 */
public class InterceptorManager {

    private static final InterceptorManager INSTANCE = new InterceptorManager();

    private final List<ResultInterceptor> resultInterceptors = new CopyOnWriteArrayList<>();
    private final List<ExceptionInterceptor> exceptionInterceptors = new CopyOnWriteArrayList<>();

    public static InterceptorManager get() {
        return INSTANCE;
    }

    public void addResultInterceptor(ResultInterceptor... interceptors) {
        Collections.addAll(resultInterceptors, interceptors);
    }

    public void addExceptionInterceptor(ExceptionInterceptor... interceptors) {
        Collections.addAll(exceptionInterceptors, interceptors);
    }

    public boolean interceptResult(int code, String msg) {
        // The first interceptor that returns true wins and the rest are not asked.
        for (ResultInterceptor interceptor : resultInterceptors) {
            if (interceptor.interceptResult(code, msg)) {
                return true;
            }
        }
        return false;
    }

    public Throwable interceptException(Throwable ex) {
        // A chain: each interceptor sees the latest replacement, and null keeps the current one;
        // e.g. A returns X and B returns null, giving X.
        for (ExceptionInterceptor interceptor : exceptionInterceptors) {
            Throwable replaced = interceptor.interceptException(ex);
            if (replaced != null) {
                ex = replaced;
            }
        }
        return ex;
    }
}
