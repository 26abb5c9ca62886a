package com.lorvelia.jsbridge;

import com.lorvelia.jsbridge.enums.MethodType;
import com.lorvelia.jsbridge.internal.IMethodLoader;
import com.lorvelia.jsbridge.method.JsMethod;
import com.lorvelia.jsbridge.model.MethodMeta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loader of the js methods, found by name by {@link JSMethodCenter}.
 * Methods are registered before the JsBridge is created.
 */
public final class MethodLoader implements IMethodLoader {

    private static final Map<String, MethodMeta> METHODS = new ConcurrentHashMap<>();

    /**
     * @param name  the name js sends in postMessage
     * @param clazz handler, needs a no-arg constructor
     */
    public static void register(String name, Class<? extends JsMethod> clazz) {
        METHODS.put(name, MethodMeta.build(MethodType.JS, clazz, name));
    }

    @Override
    public void loadInto(Map<String, MethodMeta> methods) {
        methods.putAll(METHODS);
    }
}
