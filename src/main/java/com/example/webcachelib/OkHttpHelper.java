/*
 * Lazily creates one shared OkHttpClient from one shared builder that already carries a
 * HostReformInterceptor.
 */
package com.example.webcachelib;

import com.example.webcachelib.utils.HostReformInterceptor;

import okhttp3.OkHttpClient;

public class OkHttpHelper {
    private static volatile OkHttpClient okHttpClient;
    private static OkHttpClient.Builder okHttpBuilder;

    public static OkHttpClient defaultClient() {
        // 定义用于请求网络的请求构建者
        if (okHttpClient == null) {
            synchronized (OkHttpHelper.class) {
                if (okHttpClient == null) {
                    okHttpClient = defaultBuilder().build();
                }
            }
        }

        return okHttpClient;
    }

    /**
     * Every caller gets the same builder instance, so the interceptor is added only once. Changes
     * made to the builder after defaultClient has run do not reach the client it already built.
     */
    public static synchronized OkHttpClient.Builder defaultBuilder() {
        if (okHttpBuilder == null) {
            okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.addInterceptor(new HostReformInterceptor());
        }
        return okHttpBuilder;
    }
}
