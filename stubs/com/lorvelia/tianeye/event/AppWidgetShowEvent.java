/*
 * Stand-in for TianEye's widget show event (the maker's analytics SDK, not served).
 */
package com.lorvelia.tianeye.event;

public class AppWidgetShowEvent extends AppWidgetEvent {

    public AppWidgetShowEvent() {
        super("appWidgetShow");
    }

    public static AppWidgetShowEvent build() {
        return new AppWidgetShowEvent();
    }
}
