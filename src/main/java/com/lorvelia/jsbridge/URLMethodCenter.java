/*
 * Holds the native methods that URLs can trigger. The constructor fills metaHashMap through a
 * loader found by reflection. init then instantiates every entry of type INTERCEPT into a list
 * that JsBridge.doInterceptions walks. All entries can also be built lazily by getMethod and
 * cached by name.
 */
package com.lorvelia.jsbridge;

import android.util.Log;

import com.lorvelia.jsbridge.enums.MethodType;
import com.lorvelia.jsbridge.internal.IMethodLoader;
import com.lorvelia.jsbridge.method.UrlMethod;
import com.lorvelia.jsbridge.model.MethodMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class URLMethodCenter {

    private Map<String, MethodMeta> metaHashMap = new HashMap<>();
    private Map<String, UrlMethod> methods = new HashMap<>();
    private List<UrlMethod> intercept =new ArrayList<>();

    public URLMethodCenter() {
        loadMethod();
        // Must follow loadMethod, because init walks metaHashMap, which is empty until the loader
        // fills it.
        init();
    }

    public void init(){
        for (Map.Entry<String, MethodMeta> entry:metaHashMap.entrySet()){
            MethodMeta methodMeta = entry.getValue();
            if(methodMeta.getType()== MethodType.INTERCEPT){
                try {
                    UrlMethod method = (UrlMethod)methodMeta.getMethodClass().newInstance();
                    // These instances are separate from the ones cached by getMethod, so the same
                    // class can have two live objects. A class that fails to instantiate is left
                    // out of the list.
                    intercept.add(method);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        Log.i(JsBridgeInstance.TAG,"URLMethodCenter intercept init success");

    }

    public UrlMethod getMethod(String name) {
        UrlMethod urlMethod = methods.get(name);
        if (urlMethod==null){
            try {
                // For an unknown name, get returns null; the exception this causes is caught and
                // null is returned.
                urlMethod = (UrlMethod)metaHashMap.get(name).getMethodClass().newInstance();
                methods.put(name, urlMethod);
            }catch (Exception e){
                e.printStackTrace();
                Log.w(JsBridgeInstance.TAG,"JSMethodCenter get method is Null");
            }
        }


        return  urlMethod ;
    }


    public void loadMethod(){
        try {
            // loader class is looked up by name at runtime
            IMethodLoader loader = (IMethodLoader)Class.forName("com.lorvelia.jsbridge.UrlLoader").getConstructor().newInstance();
            loader.loadInto(metaHashMap);
            Log.i(JsBridgeInstance.TAG,"URLMethodCenter init success");
        }catch (Exception e){
            e.printStackTrace();
            Log.w(JsBridgeInstance.TAG,"URLMethodCenter init error");
        }
    }


    /**
     * Returns the live map, whose key set JsBridge.loadUrl uses as the query parameter names to
     * check.
     */
    public Map<String, MethodMeta> getMetaHashMap() {
        return metaHashMap;
    }

    public List<UrlMethod> getIntercept(){
        return intercept;
    }



}
