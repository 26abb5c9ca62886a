/*
 * Plain holder for one parsed JS call: name, callback, data.
 */
package com.lorvelia.jsbridge.internal;

import org.json.JSONObject;

public final class JsMethodModel {
    public String callback;
    public String name;
    public JSONObject data;
}
