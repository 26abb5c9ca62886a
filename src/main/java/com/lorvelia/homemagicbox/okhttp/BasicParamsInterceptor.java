/*
 * OkHttp interceptor that copies a configured set of header pairs onto each request before passing
 * it down the chain. The pairs are supplied through the nested Builder, which writes straight into
 * the interceptor's header map.
 */
package com.lorvelia.homemagicbox.okhttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicParamsInterceptor implements Interceptor {
    private final Map<String, String> headerParamsMap = new HashMap<>();
    private final Map<String, String> queryParamsMap = new HashMap<>();
    private final Map<String, String> paramsMap = new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            Headers.Builder headerBuilder = request.headers().newBuilder();

            // With no configured headers, the rebuilt request keeps the original headers.
            if (headerParamsMap.size() > 0) {
                for (Map.Entry<String, String> entry : headerParamsMap.entrySet()) {
                    // Uses add rather than set, so a header already on the request with the same
                    // name stays and the new value is appended alongside it.
                    headerBuilder.add(entry.getKey(), entry.getValue());
                }

                requestBuilder.headers(headerBuilder.build());
            }

            return chain.proceed(requestBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Builder for {@link BasicParamsInterceptor}.
     */
    public static class Builder {

        /**
         * One instance is created per Builder, and build returns that same object, so
         * addHeadParams calls after build still change the interceptor.
         */
        BasicParamsInterceptor interceptor;

        public Builder() {
            interceptor = new BasicParamsInterceptor();
        }

        /**
         * A repeated key replaces the earlier value in the map.
         */
        public Builder addHeadParams(String key, String value) {
            interceptor.headerParamsMap.put(key, value);
            return this;
        }

        public BasicParamsInterceptor build() {
            return interceptor;
        }
    }
}
