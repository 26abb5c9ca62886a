package com.lorvelia.jsbridge.method;

import org.json.JSONObject;

/**
 * Url method invoke param
 * @see UrlMethod#invoke(android.content.Context, UrlFunction)
 */
public class UrlFunction {

    /* url */
    public String url;
    /* params by url analysising*/
    public JSONObject params;

    public UrlFunction() {
    }

    public UrlFunction(String url, JSONObject params) {
        this.url = url;
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
