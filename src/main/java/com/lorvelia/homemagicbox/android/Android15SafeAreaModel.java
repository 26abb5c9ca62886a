/*
 * Per-activity system-bar settings read by IAndroidAdapterAPI. The needStatusBar and
 * needNavigationBar flags decide which inset sides become content padding. For status-bar icons
 * and the navigation bar, anything other than LIGHT is applied as dark. For the status-bar and
 * window backgrounds, NONE leaves the color unchanged. An empty className marks the model as
 * unconfigured. The one-argument constructor leaves both flags false and every enum NONE.
 */
package com.lorvelia.homemagicbox.android;

/**
 * Android15适配的 activity 维度配置
 * 1.状态栏图标颜色
 * 2.状态栏背景颜色
 * 3.底部导航栏背景颜色
 * 4.window 背景颜色
 * 5.是否处理状态栏/导航栏安全区
 */

public class Android15SafeAreaModel {

    /**
     * NONE means unset. Only the background fields test for it; the icon and navigation-bar fields
     * treat NONE the same as DARK.
     */
    public enum SystemBarTypeEnum {
        NONE,
        DARK,
        LIGHT
    }

    public boolean needStatusBar;//是否处理状态栏
    public boolean needNavigationBar;//是否处理导航栏

    public SystemBarTypeEnum statusBarIconEnum = SystemBarTypeEnum.NONE;//状态栏的 图标颜色，LIGHT为浅色图标，其他为深色图标
    public SystemBarTypeEnum statusBarIconBackgroundEnum = SystemBarTypeEnum.NONE;//状态栏的 图标背景颜色
    public SystemBarTypeEnum navigationBarBackgroundEnum = SystemBarTypeEnum.NONE;//导航栏背景颜色
    public SystemBarTypeEnum windowBackgroundEnum = SystemBarTypeEnum.NONE;//window的背景颜色

    public String className;

    public Android15SafeAreaModel(String className) {
        this.className = className;
    }

    public Android15SafeAreaModel(String className, boolean needStatusBar, boolean needNavigationBar, SystemBarTypeEnum statusBarIconEnum, SystemBarTypeEnum statusBarIconBackgroundEnum, SystemBarTypeEnum navigationBarBackgroundEnum,
                                  SystemBarTypeEnum windowBackgroundEnum) {
        this.className = className;
        this.needStatusBar = needStatusBar;
        this.needNavigationBar = needNavigationBar;
        this.statusBarIconEnum = statusBarIconEnum;
        this.statusBarIconBackgroundEnum = statusBarIconBackgroundEnum;
        this.navigationBarBackgroundEnum = navigationBarBackgroundEnum;
        this.windowBackgroundEnum = windowBackgroundEnum;
    }
}
