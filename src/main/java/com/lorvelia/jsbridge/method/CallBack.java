/*
 * Contract for returning a result to the page, or reloading it.
 */
package com.lorvelia.jsbridge.method;

public interface CallBack {

    boolean onCallback(Object data);

    void reload(String url);
}
