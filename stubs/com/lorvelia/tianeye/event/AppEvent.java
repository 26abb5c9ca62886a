/*
 * Stand-in for TianEye's event (the maker's analytics SDK, not served): a named set of values;
 * report() hands them to TianEye, which keeps them.
 */
package com.lorvelia.tianeye.event;

import com.lorvelia.tianeye.TianEye;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEvent {

    private final JSONObject values = new JSONObject();

    public AppEvent(String eventName) {
        put("event_name", eventName);
    }

    public AppEvent putString(String key, String value) {
        return put(key, value);
    }

    public AppEvent putLong(String key, long value) {
        return put(key, value);
    }

    public AppEvent putInt(String key, int value) {
        return put(key, value);
    }

    private AppEvent put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** The event's values; subclasses add theirs before calling this. */
    public JSONObject getJSONObject() {
        return values;
    }

    public void report() {
        TianEye.report(getJSONObject());
    }
}
