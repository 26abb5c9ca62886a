/*
 * An in-process registry from a name string to an api object; overloads taking a Class use its
 * canonical name as the key. registerApi runs autowiring with whatever context is stored at that
 * moment, then stores the object, replacing any earlier object under the same name. A
 * ConcurrentHashMap backs it, so callers on any thread need no extra lock.
 */
package com.lorvelia.communicate.basic.local;

import android.content.Context;

import com.lorvelia.communicate.basic.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地API注册中心，key为通信标准接口的CanonicalName.
 */
public class LocalApi {

    private Context mContext;
    private final Map<String, Object> mApiMap = new ConcurrentHashMap<>();

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * getCanonicalName is null for anonymous and local classes, and a ConcurrentHashMap rejects
     * null keys by throwing.
     */
    public void registerApi(Class<?> serviceClass, Object iApi) {
        registerApi(serviceClass.getCanonicalName(), iApi);
    }

    public void registerApi(String serviceClass, Object iApi) {
        // Fills @TAutowired fields and calls ICommunicate.init before the api can be looked up.
        CommonUtil.invokeTAutowired(iApi, mContext);
        mApiMap.put(serviceClass, iApi);
    }

    public void unregisterApi(String serviceClass) {
        mApiMap.remove(serviceClass);
    }

    public Object getLocalApi(Class<?> serviceClass) {
        return mApiMap.get(serviceClass.getCanonicalName());
    }

    public Object getLocalApi(String serviceClass) {
        return mApiMap.get(serviceClass);
    }
}
