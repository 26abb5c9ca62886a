/*
 * Event built from an id that carries a launch source; getJSONObject puts the source under
 * "launch_from" before returning the parent's JSON, and setSource returns this so calls chain
 * after build.
 */
package com.lorvelia.module.login.event;

import com.lorvelia.tianeye.event.AppWidgetEvent;

import org.json.JSONObject;

public class ModuleLoginAppLinkLaunchEvent extends AppWidgetEvent {

    private String source;
    public static ModuleLoginAppLinkLaunchEvent build(String id) {

        return new ModuleLoginAppLinkLaunchEvent(id);
    }

    public ModuleLoginAppLinkLaunchEvent(String id) {
        super(id);
    }

    public ModuleLoginAppLinkLaunchEvent setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    public JSONObject getJSONObject() {
        putString("launch_from", source);
        return super.getJSONObject();
    }
}
