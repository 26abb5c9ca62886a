package com.lorvelia.jsbridge;

import com.lorvelia.jsbridge.enums.MethodType;
import com.lorvelia.jsbridge.internal.IMethodLoader;
import com.lorvelia.jsbridge.method.UrlMethod;
import com.lorvelia.jsbridge.model.MethodMeta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loader of the url methods, found by name by {@link URLMethodCenter}.
 * Methods are registered before the JsBridge is created.
 */
public final class UrlLoader implements IMethodLoader {

    private static final Map<String, MethodMeta> METHODS = new ConcurrentHashMap<>();

    /**
     * @param name      the url's query parameter that calls the handler
     * @param clazz     handler, needs a no-arg constructor
     * @param intercept the handler is asked by JsBridge#doInterceptions for every url
     */
    public static void register(String name, Class<? extends UrlMethod> clazz, boolean intercept) {
        METHODS.put(name, MethodMeta.build(intercept ? MethodType.INTERCEPT : MethodType.URL, clazz, name));
    }

    @Override
    public void loadInto(Map<String, MethodMeta> methods) {
        methods.putAll(METHODS);
    }
}
