/*
 * Builds a new OkHttpClient on each call, with 15-second connect, read and write timeouts and the
 * support's interceptors and event listener factory where they are non-null. No certificate or
 * socket settings are changed, so OkHttp's defaults hold.
 */
package com.lorvelia.supreme.sdk.net.to8tosupport.client;

import android.content.Context;

import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.TSDKSupport;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The default client: the system's trusted certificates, fixed timeouts, and the interceptors and
 * event listener the support gives.
 */
public class THttpCertificateClient {

    private static final long TIMEOUT_SECONDS = 15;

    public static OkHttpClient defaultClient(Context context) {
        TSDKSupport support = TSDKHttpEngine.getTSDKSupport();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (support.getEnvironmentInterceptor() != null) {
            // As an application interceptor it runs once per call, while the network interceptor
            // below runs for each request sent over the wire, redirects included.
            builder.addInterceptor(support.getEnvironmentInterceptor());
        }
        if (support.getNetWorkInterceptor() != null) {
            builder.addNetworkInterceptor(support.getNetWorkInterceptor());
        }
        if (support.getEventListenerFactory() != null) {
            builder.eventListenerFactory(support.getEventListenerFactory());
        }
        return builder.build();
    }
}
