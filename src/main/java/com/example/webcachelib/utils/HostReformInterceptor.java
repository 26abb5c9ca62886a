/*
 * OkHttp interceptor that sends each request whose host is mapped in HostManager to the mapped
 * host, keeping the rest of the URL.
 */
package com.example.webcachelib.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: Interceptor to handle url
 */
public class HostReformInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        HttpUrl httpUrl = chain.request().url();
        String host = httpUrl.host();
        String targetHost = HostManager.getInstance().getHostMap().get(host);
        // A missing key and a mapping to an empty string both leave the request unchanged.
        if (TextUtils.isEmpty(targetHost)) {
            return chain.proceed(chain.request());
        }

        HttpUrl newHttpUrl = httpUrl.newBuilder(chain.request().url().toString()
                .replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(targetHost))).build();
        Request requestNew = builder.url(newHttpUrl).build();
        return chain.proceed(requestNew);
    }
}
