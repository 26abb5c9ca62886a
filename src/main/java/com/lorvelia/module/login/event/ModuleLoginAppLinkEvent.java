package com.lorvelia.module.login.event;

/**
 * Plain holder of three public fields: a widget value, an int isActive and a page URL.
 */
public class ModuleLoginAppLinkEvent {

    public String widgetValue;

    public int isActive;

    public String pageUrl;
}
