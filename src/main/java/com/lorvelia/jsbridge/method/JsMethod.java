package com.lorvelia.jsbridge.method;

import android.content.Context;

import com.lorvelia.jsbridge.JsBridge;

import org.json.JSONObject;

/**
 * You need to inherit this method if you want to handle the JSMethod
 */

public abstract class JsMethod implements Method {

    public CallBackFunction function;

    /**
     * javascript callback method
     * @param function javascript method
     */
    public void setFunction(CallBackFunction function) {
        this.function = function;
    }

    /**
     * handle the expose method
     * @param bridge param
     * @param jsonObject js method input param
     */
    public void invoke(JsBridge bridge, JSONObject jsonObject) {
        if (bridge != null && bridge.getContext() != null) {
            invoke(bridge.getContext(), jsonObject);
        }
    }

    public abstract void invoke(Context context, JSONObject object);

    /**
     * javascript callback
     * @param data callback data
     */
    public void callback(Object data) {
        if (function != null) {
            function.onCallback(data);
        }
    }

    /**
     * when you get reload event,call it
     */
    public void reload(String url) {
        if (function != null) {
            function.reload(url);
        }
    }

    /**
     * does nothing by default
     * @param context param
     */
    public void handleResult(Context context) {

    }


}
