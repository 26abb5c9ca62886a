/*
 * Stand-in for the old Weibo API's RequestListener (not served): a request's answer, the body on
 * success or the error.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
