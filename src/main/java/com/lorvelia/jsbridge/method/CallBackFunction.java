/*
 * Sends a method's result back to the page by running the named JavaScript callback through the
 * wrapped WebView, and lets a handler reload or redirect that page. Status and error message are
 * held per instance and wrapped with the data in one JSON object on each callback.
 */
package com.lorvelia.jsbridge.method;

import android.text.TextUtils;
import android.util.Log;

import com.lorvelia.jsbridge.WebViewWrapper;
import com.lorvelia.jsbridge.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is used to callback the javascript
 */
public class CallBackFunction implements CallBack {

    private WebViewWrapper webView;
    private String callback;
    /**
     * Status and message stay at 200 and "success" unless the setters run, so they must be set
     * before onCallback to reach the page.
     */
    private int status = 200;
    private String errorMsg = "success";

    public CallBackFunction(String callback, WebViewWrapper webView) {
        this.callback = callback;
        this.webView = webView;
    }

    @Override
    public void reload(String url) {
        if (webView != null) {
            // An empty URL reloads the current page; any other URL replaces it.
            if (TextUtils.isEmpty(url)) {
                webView.reload();
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public boolean onCallback(Object data) {
        // With no callback name or no WebView nothing is sent, and false tells the caller so.
        if (TextUtils.isEmpty(callback) || webView == null) {
            Log.i("JsBridge", "callback js method is Null");
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("errorMsg", errorMsg);
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // escape the json so it stays intact inside the single-quoted js string
        String json = object.toString().replace("\\", "\\\\").replace("'", "\\'");
        // For callback "cb" and data 5 this loads
        // javascript:cb('{"status":200,"errorMsg":"success","data":5}').
        String jsString = "javascript:" + callback + "('" + json + "')";
        webView.loadUrl(jsString);
        if (Utils.debuggable()) {
            Log.i("JsBridge", "callback js :" + callback + "result :" + object.toString());
        }
        return true;
    }

    public String getName() {
        return callback;
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
