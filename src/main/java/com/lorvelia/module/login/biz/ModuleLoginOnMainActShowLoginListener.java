/*
 * Receives the three start-up flags that checkShowLogin works out for the main screen.
 */
package com.lorvelia.module.login.biz;

public interface ModuleLoginOnMainActShowLoginListener {
    void onShowLogin(boolean isNewInstall,boolean isTodayFirstOpen,boolean isTodayGuideShowedThisLifeCycle);


}
