/*
 * Stand-in for TianEye's widget event (the maker's analytics SDK, not served): an event about a
 * page's widget.
 */
package com.lorvelia.tianeye.event;

import android.os.Bundle;

/**
 * Setters store strings in the event's JSON; org.json removes a key given null, so a null uid
 * drops it.
 */
public class AppWidgetEvent extends AppEvent {

    public AppWidgetEvent(String eventName) {
        super(eventName);
    }

    public static AppWidgetEvent build(String eventName) {
        return new AppWidgetEvent(eventName);
    }

    public AppWidgetEvent setEventName(String eventName) {
        putString("event_name", eventName);
        return this;
    }

    public AppWidgetEvent setPageUid(String pageUid) {
        putString("page_uid", pageUid);
        return this;
    }

    public AppWidgetEvent setPageUid(Class<?> page) {
        return setPageUid(page == null ? null : page.getName());
    }

    public AppWidgetEvent setWidgetUid(String widgetUid) {
        putString("widget_uid", widgetUid);
        return this;
    }

    public AppWidgetEvent setWidgetTitle(String widgetTitle) {
        putString("widget_title", widgetTitle);
        return this;
    }

    public AppWidgetEvent setBundle(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            putString(key, value == null ? null : String.valueOf(value));
        }
        return this;
    }
}
