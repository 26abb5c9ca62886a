/*
 * Stand-in for the old Weibo API's StatusesAPI (statuses/upload, statuses/upload_url_text; not
 * served). There is no Weibo server here: each post is answered on the main thread from what it is
 * given, in the server's JSON forms: an error ({"error","error_code","request"}) for a missing
 * token, empty text or a missing picture, else the created status.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each post checks the token, then the text, then the picture, and answers with the first failure.
 * The context, app key, lat and lon go unused, while the real API sends the location with the
 * post.
 */
public class StatusesAPI {

    private static final AtomicLong nextId = new AtomicLong(1);

    private final Oauth2AccessToken token;

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.token = accessToken;
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        // Only whether a bitmap is given counts: its pixels go nowhere, and a success answer's
        // original_pic holds "upload", not the picture URL the server returns.
        post("/2/statuses/upload.json", content, bitmap == null ? null : "upload", listener);
    }

    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
                              RequestListener listener) {
        post("/2/statuses/upload_url_text.json", status, TextUtils.isEmpty(imageUrl) ? picId : imageUrl, listener);
    }

    private void post(String request, String text, String pic, RequestListener listener) {
        String error = null;
        int code = 0;
        if (token == null || !token.isSessionValid()) {
            error = "invalid_access_token";
            code = 21332;
        } else if (TextUtils.isEmpty(text)) {
            error = "content is null!";
            code = 20008;
        } else if (TextUtils.isEmpty(pic)) {
            error = "param error, see doc for more info.";
            code = 10008;
        }
        try {
            JSONObject answer = new JSONObject();
            if (error != null) {
                answer.put("error", error).put("error_code", code).put("request", request);
            } else {
                answer.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()))
                        .put("id", nextId.getAndIncrement())
                        .put("text", text)
                        .put("original_pic", pic);
            }
            String body = answer.toString();
            boolean failed = error != null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failed) {
                    listener.onWeiboException(new WeiboException(body));
                } else {
                    listener.onComplete(body);
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
