/*
 * One call shares a title, content, image and link, and reports through the callback.
 */
package com.lorvelia.social.share;

/**
 * 分享到第三方平台（微博）的入口
 */
public interface ShareInterface {

    void share(String title, String content, String imgUrl, String targetUrl, ShareCallBack shareCallBack);
}
