/*
 * Maps JavaScript-callable method names to JsMethod instances for one bridge. The constructor has
 * a loader fill metaHashMap with MethodMeta entries keyed by name. getMethod builds each method
 * from its meta class on first request and caches it, so later calls under the same name get the
 * same object.
 */
package com.lorvelia.jsbridge;

import android.util.Log;

import com.lorvelia.jsbridge.internal.IMethodLoader;
import com.lorvelia.jsbridge.method.JsMethod;
import com.lorvelia.jsbridge.model.MethodMeta;

import java.util.HashMap;
import java.util.Map;

class JSMethodCenter {

    /**
     * Filled once by loadMethod, and stays empty if the loader class cannot be found or built.
     */
    private Map<String, MethodMeta> metaHashMap = new HashMap<>();
    private Map<String, JsMethod> methods = new HashMap<>();


    public JSMethodCenter() {
        loadMethod();
    }

    public JsMethod getMethod(String name) {
        JsMethod jsMethod = methods.get(name);
        if (jsMethod==null){
            try {
                // For an unknown name, get returns null and the dereference throws; the catch then
                // leaves jsMethod null, which is returned.
                jsMethod = (JsMethod)metaHashMap.get(name).getMethodClass().newInstance();
                methods.put(name, jsMethod);
            }catch (Exception e){
                e.printStackTrace();
                Log.w(JsBridgeInstance.TAG,"JSMethodCenter get method is Null");
            }
        }


        return  jsMethod ;
    }

    /**
     * Returns only instances already built by getMethod, and null for a name never requested.
     */
    public JsMethod getInitedMethod(String name) {
        return methods.get(name);
    }

    public void loadMethod(){
        try {
            // loader class is looked up by name at runtime
            IMethodLoader loader = (IMethodLoader)Class.forName("com.lorvelia.jsbridge.MethodLoader").getConstructor().newInstance();
            loader.loadInto(metaHashMap);
            Log.i(JsBridgeInstance.TAG,"JSMethodCenter init success");
        }catch (Exception e){
            e.printStackTrace();
            Log.w(JsBridgeInstance.TAG,"JSMethodCenter init error");
        }
    }



}
