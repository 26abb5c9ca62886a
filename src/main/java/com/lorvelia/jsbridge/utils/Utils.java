/*
 * Holds bridge constants, a process-wide debug flag and helpers that print a message to the page's
 * JavaScript console.
 */
package com.lorvelia.jsbridge.utils;

import com.lorvelia.jsbridge.WebViewWrapper;

public class Utils {

    /**
     * Query key that UrlMethodParser reads to find the method name.
     */
    public static final String URL_ACTION = "urlAction";

    /*404 Not Found 请求失败，请求所希望得到的资源未被在服务器上发现*/
    public static final int STATUS_NOT_FOUND = 404;

    public static final int STATUS_APP_ERROR = 500;  /*Internal Server Error*/

    /**
     * Output console message
     * @param webview Webview
     * @param message
     */
    public static void consoleLog(WebViewWrapper webview, String message) {
        if (webview == null) {
            return;
        }
        String jsString = "javascript:" + "console.log('" + escapeJsString(message) + "')";
        webview.loadUrl(jsString);
    }

    /**
     * Output console error message
     * @param webview Webview
     * @param message
     */
    public static void consoleError(WebViewWrapper webview, String message) {
        if (webview == null) {
            return;
        }
        String jsString = "javascript:" + "console.error('" + escapeJsString(message) + "')";
        webview.loadUrl(jsString);
    }


    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean debuggable() {
        return debuggable;
    }

    /**
     * Volatile so a change made on one thread is seen by others reading debuggable().
     */
    public static volatile boolean debuggable = false;

    public static final String JSBRIDGE_PAKCAGE = "com.lorvelia.jsbridge";
    public static final String JS_METHODLOADER_CLASS_NAME = "MethodLoader";
    public static final String URL_METHODLOADER_CLASS_NAME = "UrlLoader";
    public static final String  DOT= ".";

}
