/*
 * Sends follow and unfollow requests for one user id to the server's relationship endpoints. Each
 * method puts the id under the key followUid, wraps the map in a request subclass that sends it as
 * a JSON body, and queues it on the shared HTTP engine with a callback that forwards the outcome.
 * Both methods accept a null callback, in which case the result is dropped.
 */
package com.lorvelia.api.network;

import com.lorvelia.api.entity.interaction.TFollowResBean;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：关注接口</p>
 */
public class TInterActionFollowApi {

    /**
     * 关注用户
     *
     * @param followUid 被关注人的用户id
     */
    public static void follow(String followUid, final ReqCallback<TFollowResBean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("followUid", followUid);
        // The anonymous subclass overrides only the media type so the map goes out as JSON; the
        // path and the result class TFollowResBean go to the base request.
        TSDKHttpEngine.with().add(new TCommonJavaC2PostRequest(map,
                "ics/relationship/follow", TFollowResBean.class) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        }, new ReqCallback<TFollowResBean>() {
            @Override
            public void onError(Error e) {
                // The null check lets callers fire and forget; errors and results are passed on
                // unchanged.
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onSuccess(TFollowResBean bean) {
                if (callback != null)
                    callback.onSuccess(bean);
            }
        }).queue();
    }

    /**
     * 取消关注用户
     *
     * @param followUid 被关注人的用户id
     */
    public static void unfollow(String followUid,
                                final ReqCallback<Object> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("followUid", followUid);
        // Same shape as follow except the path; the response is still parsed as TFollowResBean and
        // handed to the Object-typed callback in onSuccess.
        TSDKHttpEngine.with().add(new TCommonJavaC2PostRequest(map,
                "ics/relationship/cancelFollow", TFollowResBean.class) {

            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        }, new ReqCallback<TFollowResBean>() {
            @Override
            public void onError(Error e) {
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onSuccess(TFollowResBean bean) {
                if (callback != null)
                    callback.onSuccess(bean);
            }
        }).queue();
    }
}
