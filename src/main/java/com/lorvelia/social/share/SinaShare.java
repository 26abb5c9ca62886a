/*
 * Posts a Weibo status through the Weibo open API, logging in first when no valid access token is
 * stored. share reads the token and, when it is missing or expired, passes all its arguments to
 * login, whose success callback calls share again. With a token it builds a StatusesAPI and either
 * uploads a local image file as a bitmap or has the server fetch a remote image URL. Both uploads
 * report to mListener, which toasts the outcome and forwards success or error to mShareCallBack.
 */
package com.lorvelia.social.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.lorvelia.social.Login.LoginCallback;
import com.lorvelia.social.Login.LoginService;
import com.lorvelia.social.TSConstans;

import java.io.File;
import java.util.Map;

/**
 * Posts to Weibo through StatusesAPI using a stored access token. Results are shown as toasts from
 * mListener and go to the ShareCallBack of the most recent post.
 */
public class SinaShare implements ShareInterface {

    private int count = 0;

    private Activity context;


    private LoginService mloginService;

    /**
     * Written only on the image path of share, so a call with a null imgUrl leaves the previous
     * callback in place.
     */
    private ShareCallBack mShareCallBack;

    public SinaShare(Activity context){
        this.context = context;
    }

    @Override
    public void share(String title,String content,String imgUrl, String targetUrl,ShareCallBack shareCallBack){
        // With no stored token, this logs in first. Share is re-entered from the login success
        // callback, so the post is retried with the new token. The SDK reads "no token" as an
        // empty one, not null.
        Oauth2AccessToken accessToken = AccessTokenHelper.readAccessToken(context);
        if (accessToken == null || !accessToken.isSessionValid()){
            count++;
            login(title,content,imgUrl,targetUrl,shareCallBack);
            return;
        }
        StatusesAPI mWeiboAPI = new StatusesAPI(context, TSConstans.SINA_APPKEY, accessToken);
        // With a null imgUrl nothing is posted and no shareCallBack method is called, not even
        // onStart.
        if (imgUrl != null){
            mShareCallBack = shareCallBack;
            if (shareCallBack != null) {
                shareCallBack.onStart();
            }
            // A string naming an existing file is decoded and uploaded with content alone. Any
            // other string is taken as a remote image URL, and targetUrl is then appended to
            // content with no separator.
            if (new File(imgUrl).exists()){
                mWeiboAPI.upload(content, BitmapFactory.decodeFile(imgUrl), null, null, mListener);
            } else {
                if (imgUrl.startsWith("https")){
                    imgUrl = imgUrl.replaceFirst("https", "http");
                }
                mWeiboAPI.uploadUrlText(content + targetUrl, imgUrl, null, null, null, mListener);
            }
        }
    }




    /**
     *
     * 微博接口请求结果回调
     */
    private com.sina.weibo.sdk.net.RequestListener mListener = new com.sina.weibo.sdk.net.RequestListener() {
        @Override
        public void onWeiboException(WeiboException e) {
            if (context != null){
                // The toast shows the message parsed as a Weibo error body. The callback gets the
                // raw message, and String.valueOf turns a null message into "null".
                ErrorInfo info = ErrorInfo.parse(e.getMessage());
                Toast.makeText(context, info.toString(), Toast.LENGTH_LONG).show();
            }
            if (mShareCallBack != null) {
                mShareCallBack.onError(TSConstans.ErrorCode_WeiBoException, String.valueOf(e.getMessage()));
            }
        }

        @Override
        public void onComplete(String response) {
            // Responses are told apart by their first JSON key. A status list is only parsed, a
            // created status counts as success with a fixed toast, and any other body is toasted
            // as raw text. A null or empty response gives no toast and no callback.
            if (!TextUtils.isEmpty(response)) {
                if (response.startsWith("{\"statuses\"")) {
                    // 调用 StatusList#parse 解析字符串成微博列表对象
                    StatusList statuses = StatusList.parse(response);
                    if (statuses != null){
                        int no =  statuses.total_number;
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    // 调用 Status#parse 解析字符串成微博对象
                    Status status = Status.parse(response);
                    if (context != null){
                        Toast.makeText(context, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_LONG).show();
                    }
                    if (mShareCallBack != null) {
                        mShareCallBack.onSuccess();
                    }
                } else {
                    if (context != null){
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };


    public void login(String title,String content,String imgUrl, String targetUrl,
                      ShareCallBack shareCallBack) {
        // A fresh LoginService is made on every login and kept in mloginService, so
        // getMloginService returns the latest one, or null before any login.
        mloginService = new LoginService();
        mloginService.supportPlatformSINA(TSConstans.Platform_SINA, TSConstans.SINA_APPKEY,
                "", "http://www.homedeco.example", "all");
        mloginService.login(TSConstans.Platform_SINA, context, new LoginCallback() {
            @Override
            public void onWarning(int stCode) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Map<String, String> data) {
                //授权成功
                share(title,content,imgUrl,targetUrl,shareCallBack);
            }

            // Errors and cancellation end the share. Only onSuccess retries it.
            @Override
            public void onError(int stCode, String msg) {
                if (shareCallBack != null) {
                    shareCallBack.onError(stCode, msg);
                }
            }

            @Override
            public void onCancel() {
                if (shareCallBack != null) {
                    shareCallBack.onCancel();
                }
            }
        });
    }

    public LoginService getMloginService() {
        return mloginService;
    }
}
