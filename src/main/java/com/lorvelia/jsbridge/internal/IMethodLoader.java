package com.lorvelia.jsbridge.internal;

import com.lorvelia.jsbridge.model.MethodMeta;

import java.util.Map;

public interface IMethodLoader {

    /**
     * load all js method
     * @param methods {@link MethodMeta}
     */
    void loadInto(Map<String, MethodMeta> methods);

}
