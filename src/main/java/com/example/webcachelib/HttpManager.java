/*
 * Keeps one process-wide map from each interface to the concrete class registered for it, which
 * the proxies built by ProxyBuilder read on every call. Registering a class walks up its
 * superclass chain and adds one map entry for each interface found.
 */
package com.example.webcachelib;

import com.example.webcachelib.utils.IWebCacheInterface;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpManager {
    private static final HttpManager INSTANCE;

    static {
        INSTANCE = new HttpManager();
    }

    public final Map<Class<? extends IWebCacheInterface>, Class<? extends IWebCacheInterface>> httpCommParamMap = new ConcurrentHashMap<>();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each interface of the class becomes a key pointing to this class. A later registration for
     * the same interface replaces the earlier one. A class with no interfaces on its chain is
     * rejected.
     */
    public void regist(Class<? extends IWebCacheInterface> clazz) {
        if (clazz.isInterface()) {
            throw new IllegalArgumentException("param can not be interface!");
        }
        Set<Class<? extends IWebCacheInterface>> interfaceSet = findAllSuperClassAndInterfaces(clazz);
        if(interfaceSet.isEmpty()){
            throw new IllegalArgumentException("has no superClass or interface for class->" + clazz.toString());
        }
        for (Class<? extends IWebCacheInterface>  iWebCacheInterface : interfaceSet) {
            httpCommParamMap.put(iWebCacheInterface, clazz);
        }
    }

    @SuppressWarnings("unchecked")
    Set<Class<? extends IWebCacheInterface>> findAllSuperClassAndInterfaces(Class clazz) {
        Set<Class<? extends IWebCacheInterface>> keySet = new HashSet<>();

        // The walk stops at the first superclass that is not an IWebCacheInterface. Only
        // interfaces declared directly on each visited class are collected, not the interfaces
        // those extend. For C extends B implements IHttpCommParam, with B implementing nothing,
        // only IHttpCommParam is collected.
        while (clazz != null && IWebCacheInterface.class.isAssignableFrom(clazz)) {
            for (Class<?> declaredInterface : clazz.getInterfaces()) {
                keySet.add((Class<? extends IWebCacheInterface>) declaredInterface);
            }
            clazz = clazz.getSuperclass();
        }
        return keySet;
    }

}
