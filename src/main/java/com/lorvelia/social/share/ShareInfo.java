/*
 * Immutable holder of one share's four strings, all set in the constructor; title has no getter,
 * so only the content, image URL and target URL can be read back.
 */
package com.lorvelia.social.share;

/**
 * 一次分享的内容：标题、正文、图片地址、链接
 */
public class ShareInfo {

    private String title;
    private String content;
    private String imgUrl;
    private String targetUrl;

    public ShareInfo(String title, String content, String imgUrl, String targetUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.targetUrl = targetUrl;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
