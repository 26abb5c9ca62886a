/*
 * Ties a WebView to a JsBridgeInstance and runs native methods triggered by URLs. Construction
 * registers the instance as a JavaScript interface under JsBridgeInstance.NAME, through a
 * WebViewWrapper that holds either a platform WebView or an X5 one. loadUrl runs every registered
 * URL method whose name appears as a non-empty query parameter. doInterceptions offers the URL to
 * intercept-type methods in list order and stops at the first one that claims it.
 */
package com.lorvelia.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lorvelia.jsbridge.method.UrlFunction;
import com.lorvelia.jsbridge.method.UrlMethod;
import com.lorvelia.jsbridge.model.MethodMeta;
import com.lorvelia.jsbridge.utils.URLParse;
import com.lorvelia.jsbridge.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class JsBridge{

    private WebViewWrapper mWebView;
    private JsBridgeInstance jsBridgeInstance;
    private Context mContext;
    /**
     * Bound to the main looper, so the JS calls JsBridgeInstance posts here run on the main
     * thread.
     */
    private Handler mHandler;

    public JsBridge(Context context, WebView webView) {
        this.mWebView = new WebViewWrapper(webView);
        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.jsBridgeInstance = new JsBridgeInstance(this);
        this.mWebView.addJavascriptInterface(jsBridgeInstance,JsBridgeInstance.NAME);
    }

    public JsBridge(Context context, com.tencent.smtt.sdk.WebView webView) {
        this.mWebView = new WebViewWrapper(webView);
        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.jsBridgeInstance = new JsBridgeInstance(this);
        this.mWebView.addJavascriptInterface(jsBridgeInstance,JsBridgeInstance.NAME);
    }

    /**
     * Leaves the WebView and Context null. setWebView must be called before postMessage does
     * anything, and setContext before loadUrl or doInterceptions do anything, because both return
     * early without a context.
     */
    public  JsBridge(){
        this.mHandler = new Handler(Looper.getMainLooper());
        this.jsBridgeInstance = new JsBridgeInstance(this);
    }

    public void setWebView(WebViewWrapper wrapper){
        this.mWebView = wrapper;
        this.mWebView.addJavascriptInterface(jsBridgeInstance,JsBridgeInstance.NAME);
    }

    public void setContext(Context context){
        this.mContext = context;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    public Context getContext() {
        return mContext;
    }

    public WebView getWebView() {
        return mWebView==null?null:mWebView.getWebView();
    }

    public com.tencent.smtt.sdk.WebView getX5WebView() {
        return mWebView==null?null:mWebView.getX5WebView();
    }

    public WebViewWrapper getWebViewWapper(){
        return mWebView;
    }

    public JsBridgeInstance getJsBridgeInstance(){
        return jsBridgeInstance;
    }

    public void postMessage(String json){
       jsBridgeInstance.postMessage(json);
    }

    public void setDebug(boolean debug){
        // Writes a static field, so it changes debug output for every bridge in the process.
        Utils.debuggable = debug;
    }

    public void loadUrl(String url){
        if(getContext()==null) return;
        Log.i(JsBridgeInstance.TAG,"loadUrl -> "+url);

        try {
            JSONObject jsonObject= URLParse.getQueryJSONObject(url);
            // A URL with no query parameters, or with a query that does not parse into JSON,
            // triggers nothing.
            if(jsonObject==null||jsonObject.length()<=0) return;
           final Map<String, MethodMeta> map = jsBridgeInstance.getUrlMethodCenter().getMetaHashMap();
            if(map==null||map.isEmpty()) return;
            UrlFunction function =new UrlFunction(url,jsonObject);
            // Example: for "...?share=1&x=2" with "share" registered, only share runs and x is
            // ignored. A registered key with an empty value is skipped. When several keys match,
            // all of them run, in HashMap key order.
            for (String key:map.keySet()){
                String value = jsonObject.optString(key);
                if(!TextUtils.isEmpty(value)){
                    UrlMethod method = jsBridgeInstance.getUrlMethodCenter().getMethod(key);
                    if(method==null) continue;
                    method.invoke(getContext(),function);
                    Log.i(JsBridgeInstance.TAG, "URLMethod -> invoke "+key+": "+value);
                }



            }

        }catch (Exception e){
            Log.w(JsBridgeInstance.TAG, "URLMethod -> invoke error"+e.getMessage());
        }



    }

    public boolean doInterceptions(String url){
        if(getContext()==null) return false;
        try {
            Log.i(JsBridgeInstance.TAG,"doInterceptions loadUrl -> "+url);
            UrlFunction function =new UrlFunction(url,URLParse.getQueryJSONObject(url));
            List<UrlMethod> list = jsBridgeInstance.getUrlMethodCenter().getIntercept();
            // The order of the intercept list sets priority: the first method whose
            // onInterceptMethod returns true is invoked, and later ones are never asked. The
            // result is false when there is no context, when no method claims the URL, or when any
            // step throws.
            for (UrlMethod method:list){
                if(method.onInterceptMethod(getContext(),function)){
                    method.invoke(getContext(),function);
                    Log.i(JsBridgeInstance.TAG, "URLMethod -> intercept "+String.valueOf(method.getClass())+" "+url);
                    return  true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  false;
    }

}
