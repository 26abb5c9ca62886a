/*
 * Receives calls from JavaScript and dispatches them to native JsMethod implementations.
 * postMessage checks that a WebView wrapper is attached, then posts to the bridge's main-thread
 * handler. There the JSON is parsed into a name, data and callback id, and the method is looked up
 * in this instance's JSMethodCenter, given a CallBackFunction and invoked. A missing method or an
 * exception during invocation still answers through onCallback(null) with an error status and
 * message. Each instance owns its own JS and URL method centers, so loading and caching happen per
 * bridge.
 */
package com.lorvelia.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lorvelia.jsbridge.internal.JsMethodModel;
import com.lorvelia.jsbridge.internal.JsMethodParser;
import com.lorvelia.jsbridge.method.CallBackFunction;
import com.lorvelia.jsbridge.method.JsMethod;
import com.lorvelia.jsbridge.method.UrlMethod;
import com.lorvelia.jsbridge.utils.Utils;

public class JsBridgeInstance{
   final public static String TAG ="JsBridge";
   /**
    * The name under which the page reaches this object as a JavaScript interface.
    */
   final static public String NAME="T8TJSbridge";
   private JSMethodCenter methodCenter;
   private URLMethodCenter urlMethodCenter;
   private JsBridge jsBridge;


    JsBridgeInstance(JsBridge jsBridge){
        this.jsBridge = jsBridge;
        this.methodCenter = new JSMethodCenter();
        this.urlMethodCenter = new URLMethodCenter();

    }


    @JavascriptInterface
    public void postMessage(String json){
        // Passing null makes the posted task build its CallBackFunction from the callback id in
        // the parsed message.
        postMessage(null,json);
    }

    @JavascriptInterface
    public void postMessage(final CallBackFunction function ,final String json){
        if(jsBridge.getWebViewWapper()==null) {
            Log.w(TAG,"WebViewWapper is null ");
            return;
        }

        Log.i(TAG,"json -> "+json);
        // Parsing and invocation run later on the main thread, not on the calling thread, so
        // postMessage returns before the JS method runs.
        jsBridge.getHandler().post(new Runnable() {
            @Override
            public void run() {
                JsMethodModel methodModel = JsMethodParser.parse(json);
                if(methodModel==null){
                    Log.w(TAG,"JsMethodParser -> error "+json);
                    if(Utils.debuggable()) Utils.consoleError(jsBridge.getWebViewWapper(),"JsBridge:: JsMethodParser -> protocol error"+json);
                    return;
                }
                // When a function is supplied, the parsed callback field is not used.
                CallBackFunction callBackFunction =function==null? new CallBackFunction(methodModel.callback,jsBridge.getWebViewWapper()):function;

                try {
                    JsMethod method = getJSMethod(methodModel.name);
                    if (method==null){
                        Log.w(TAG, "getMethod -> getMethod -> not found method  " + methodModel.name);
                        if(Utils.debuggable()) Utils.consoleError(jsBridge.getWebViewWapper(),"JsBridge:: getMethod -> not found method  " + methodModel.name);
                        callBackFunction.setStatus(Utils.STATUS_NOT_FOUND);
                        callBackFunction.setErrorMsg("not found method "+methodModel.name);
                        callBackFunction.onCallback(null);
                        return;
                    }

                    // Method instances are cached and reused across calls, so the callback has to
                    // be set on each call before invoke.
                    method.setFunction(callBackFunction);
                    method.invoke(jsBridge,methodModel.data);
                    if(Utils.debuggable()) Utils.consoleLog(jsBridge.getWebViewWapper(),"JsBridge:: JsMethod invoke -> "+methodModel.name);
                    Log.i(TAG, "JsMethod invoke -> " + methodModel.name);
                }catch (Exception e){
                    if(Utils.debuggable()) Utils.consoleLog(jsBridge.getWebViewWapper(),"JsBridge:: JsMethod invoke error-> "+e.getMessage());
                    e.printStackTrace();
                    callBackFunction.setErrorMsg("JsMethod invoke error");
                    callBackFunction.setStatus(Utils.STATUS_APP_ERROR);
                    callBackFunction.onCallback(null);
                }

            }
        });

    }

    /**
     * Builds the method on first use and caches it, and returns null for unknown names.
     */
    public JsMethod getJSMethod(String name) {
        return methodCenter.getMethod(name);
    }

    public JsMethod getInitedJSMethod(String name) {
        return methodCenter.getInitedMethod(name);
    }

    public UrlMethod getUrlMethod(String name) {
        return urlMethodCenter.getMethod(name);
    }

    protected  JSMethodCenter getJSMethodCenter(){
        return methodCenter;
    }


    URLMethodCenter getUrlMethodCenter(){
        return urlMethodCenter;
    }
}
