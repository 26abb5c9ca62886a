/*
 * Stand-in for TianEye's widget click event (the maker's analytics SDK, not served).
 */
package com.lorvelia.tianeye.event;

public class AppWidgetClickEvent extends AppWidgetEvent {

    public AppWidgetClickEvent() {
        super("appWidgetClick");
    }

    public static AppWidgetClickEvent build() {
        return new AppWidgetClickEvent();
    }
}
