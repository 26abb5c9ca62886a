package com.lorvelia.jsbridge.method;

import android.content.Context;

/**
 * You need inherit this class if you intend to process the location.url method
 */

public abstract class UrlMethod implements Method {

    public abstract boolean invoke(Context context, UrlFunction function);

    /**
     * if you want deal the some methods yourself,you can interrupt the
     * default process
     *
     * @param context
     * @param function
     * @return
     */
    public boolean onInterceptMethod(Context context, UrlFunction function) {
        return false;
    }
}
