/*
 * Stand-in for the old Weibo API's WeiboException (not served; the served SDK 11.x has no
 * network API): the error a request ends in, its message the server's error answer.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
