/*
 * Declares quick login: setup with app id and secret, auth page theming, login, phone prefetch and
 * mobile auth reporting to QuickLoginListener, plus page-listener and close hooks.
 */
package com.lorvelia.easylogin;

import android.app.Application;
import android.content.Context;

import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.lorvelia.easylogin.config.TAuthThemeConfig;

public interface IEasyLogin {
    void init(Application app,String appId,String appSecret);

    void configUi(Context selfContext, TAuthThemeConfig authThemeConfig);

    void login(QuickLoginListener listener);

    void preFetchPhone(QuickLoginListener listener);

    void mobileAuth(QuickLoginListener listener);

    void onPageListener(GenLoginPageInListener listener);

    void closeAuthActivity();
}
