/*
 * Shares text and an optional web image to Weibo through the IWBAPI client, and relays the
 * client's result to a ShareCallBack. The constructor registers the app. share builds a
 * WeiboMultiMessage and, when a valid image URL is given, downloads the image on a background
 * AsyncTask before sending. The outcome arrives only after the host passes its new intent to
 * onNewIntent. That routes it back to this object's onComplete, onError or onCancel, and from
 * there to the callback kept from the last share call.
 */
package com.lorvelia.social.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.lorvelia.social.TSConstans;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeiboShare implements WbShareCallback, ShareInterface {

    private Activity mActivity;
    private IWBAPI mWBAPI;
    private ShareCallBack mShareCallBack;

    public WeiboShare(Activity activity) {
        mActivity = activity;
        // With a null, finishing or destroyed activity mWBAPI stays null. share still calls
        // onStart but then sends nothing, so no later result reaches the callback.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        AuthInfo authInfo = new AuthInfo(mActivity, TSConstans.SINA_APPKEY, TSConstans.SINA_REDERECTURL, TSConstans.SINA_SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(mActivity);
        mWBAPI.registerApp(mActivity, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(Exception e) {
            }
        });
    }

    public void share(final ShareInfo info, final ShareCallBack shareCallBack) {
        this.mShareCallBack = shareCallBack;
        if (shareCallBack != null) {
            shareCallBack.onStart();
        }
        final WeiboMultiMessage weiboMessage =
                new WeiboMultiMessage();//初始化微博的分享消息
        TextObject textObject = new TextObject();
        // Content and target URL are joined with no separator, and Java string concatenation turns
        // a null part into the text "null".
        textObject.text = info.getContent() + info.getTargetUrl();
        weiboMessage.textObject = textObject;
        // The image branch needs a non-empty string that URLUtil accepts as a URL. Anything else
        // sends the text alone.
        if (!TextUtils.isEmpty(info.getImgUrl()) && URLUtil.isValidUrl(info.getImgUrl())) {
            final ImageObject imageObject = new ImageObject();
            AsyncTask<String, Void, Bitmap> getImageTask = new AsyncTask<String, Void, Bitmap>() {
                // Runs off the main thread. Any failure while opening or reading the connection
                // yields null, and the stream and connection are closed either way.
                protected Bitmap doInBackground(String... strings) {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    try {
                        URL url = new URL(strings[0]);
                        conn = (HttpURLConnection) url.openConnection();
                        is = conn.getInputStream();
                        return BitmapFactory.decodeStream(is);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }

                protected void onPostExecute(Bitmap result) {
                    // A failed download still attaches the ImageObject, with null image data.
                    imageObject.setImageData(result);
                    weiboMessage.imageObject = imageObject;
                    // The activity is checked again because it may have finished while the image
                    // was loading.
                    if (mWBAPI != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()){
                        mWBAPI.shareMessage(mActivity, weiboMessage, false);
                    }
                }
            };
            getImageTask.execute(info.getImgUrl());
        } else if (mWBAPI != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            // 无图片时只分享文字
            mWBAPI.shareMessage(mActivity, weiboMessage, false);
        }
    }

    /**
     * Must be called from the host activity with the intent it receives, or none of the result
     * methods below fire.
     */
    public void onNewIntent(Intent newIntent) {
        if (mWBAPI != null) {
            mWBAPI.doResultIntent(newIntent, this);
        }
    }

    @Override
    public void share(String title, String content, String imgUrl, String targetUrl, ShareCallBack shareCallBack) {
        share(new ShareInfo(title, content, imgUrl, targetUrl), shareCallBack);
    }

    @Override
    public void onComplete() {
        if (mShareCallBack != null) {
            mShareCallBack.onSuccess();
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (mShareCallBack != null) {
            // Every UiError maps to the same error code and a fixed message. Nothing from uiError
            // is passed on.
            mShareCallBack.onError(TSConstans.ErrorCode_WeiBoException, "\u5206\u4eab\u5931\u8d25");
        }
    }

    @Override
    public void onCancel() {
        if (mShareCallBack != null) {
            mShareCallBack.onCancel();
        }
    }
}
