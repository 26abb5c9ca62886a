package com.lorvelia.jsbridge.enums;

/**
 * kind of a registered method
 */
public enum MethodType {
    /* JsMethod, called by postMessage */
    JS,
    /* UrlMethod, found by a query parameter of the url */
    URL,
    /* UrlMethod that may intercept any url (URLMethod#intercept) */
    INTERCEPT
}
