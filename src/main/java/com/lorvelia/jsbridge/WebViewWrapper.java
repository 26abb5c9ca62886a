/*
 * Lets the bridge work with either a platform WebView or a com.tencent.smtt.sdk WebView. Each
 * constructor fills at most one field, and every operation forwards to whichever field is
 * non-null, checking the platform view first.
 */
package com.lorvelia.jsbridge;

import android.webkit.WebView;

public class WebViewWrapper {

    private WebView webView;
    private com.tencent.smtt.sdk.WebView x5WebView;

    public WebViewWrapper( WebView webView){

      this.webView = webView;
    }


    public WebViewWrapper( com.tencent.smtt.sdk.WebView webView){
        this.x5WebView = webView;
    }

    /**
     * Holds neither view, so addJavascriptInterface, reload and loadUrl do nothing.
     */
    public WebViewWrapper(){

    }

    public void addJavascriptInterface (final JsBridgeInstance instance,String name){
        if(webView!=null){
            webView.addJavascriptInterface(instance,name);
        }else if(x5WebView!=null){
            x5WebView.addJavascriptInterface(instance,name);
        }

    }

    public WebView getWebView() {
        return webView;
    }

    public com.tencent.smtt.sdk.WebView getX5WebView() {
        return x5WebView;
    }

    public void reload(){
       if (webView!=null){
           webView.reload();
       }else if (x5WebView!=null){
           x5WebView.reload();
       }
    }

    public void loadUrl(String url){
        if(webView!=null) webView.loadUrl(url);
        else if(x5WebView!=null) x5WebView.loadUrl(url);

    }
}
