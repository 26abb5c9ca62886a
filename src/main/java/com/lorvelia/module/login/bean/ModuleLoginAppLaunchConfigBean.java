/*
 * Carries launch settings: five private values exposed only through getters, and two public
 * strings read directly. No method here sets the private fields, so until something fills them
 * they read false and 0.
 */
package com.lorvelia.module.login.bean;

/**
 * 启动配置：引导页开关与隐私政策版本
 */
public class ModuleLoginAppLaunchConfigBean {
    private boolean enableGuide;
    private boolean enableGuidePlanB;
    private boolean enableGuidePlanOnlyLast;
    private boolean introducePageSwitch;
    private int introducePageTesting;
    public String bubbleContent;
    public String privacyPolicyVision;

    public boolean isEnableGuide() {
        return enableGuide;
    }

    public boolean isEnableGuidePlanB() {
        return enableGuidePlanB;
    }

    public boolean isEnableGuidePlanOnlyLast() {
        return enableGuidePlanOnlyLast;
    }

    public boolean isIntroducePageSwitch() {
        return introducePageSwitch;
    }

    public int getIntroducePageTesting() {
        return introducePageTesting;
    }
}
