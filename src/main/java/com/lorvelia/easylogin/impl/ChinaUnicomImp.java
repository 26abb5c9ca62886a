/*
 * Satisfies the login interface with every method empty: init keeps nothing, and login, mobileAuth
 * and preFetchPhone return without calling their listener.
 */
package com.lorvelia.easylogin.impl;

import android.app.Application;
import android.content.Context;

import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.lorvelia.easylogin.IEasyLogin;
import com.lorvelia.easylogin.QuickLoginListener;
import com.lorvelia.easylogin.config.TAuthThemeConfig;

public class ChinaUnicomImp implements IEasyLogin {
    @Override
    public void closeAuthActivity() {
    }

    @Override
    public void configUi(Context context, TAuthThemeConfig tAuthThemeConfig) {
    }

    @Override
    public void init(Application application, String appId, String appKey) {
    }

    /**
     * Code waiting here for onSuccess, onFailure or onLoginPageClosed never gets a callback from
     * this object.
     */
    @Override
    public void login(QuickLoginListener quickLoginListener) {
    }

    @Override
    public void mobileAuth(QuickLoginListener quickLoginListener) {
    }

    @Override
    public void onPageListener(GenLoginPageInListener genLoginPageInListener) {
    }

    @Override
    public void preFetchPhone(QuickLoginListener quickLoginListener) {
    }
}
