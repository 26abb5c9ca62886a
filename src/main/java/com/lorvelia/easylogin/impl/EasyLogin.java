/*
 * Singleton facade that forwards every login call to one delegate chosen at init. init creates the
 * delegate, which selectEasyLogin always makes a ChinaMobileGroupImp, passes it appId and appKey,
 * and stores it in a static field. Every other method forwards to that field, so calling any of
 * them before init throws NullPointerException.
 */
package com.lorvelia.easylogin.impl;

import android.app.Application;
import android.content.Context;

import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.lorvelia.easylogin.IEasyLogin;
import com.lorvelia.easylogin.QuickLoginListener;
import com.lorvelia.easylogin.config.TAuthThemeConfig;

public class EasyLogin implements IEasyLogin {
    /**
     * A second init replaces this with a fresh delegate, whose retry count starts again at 0.
     */
    private static IEasyLogin easyLogin;
    private String appId;
    private String appKey;
    private boolean hasGetPhoneSuccess;

    private EasyLogin() {
    }

    public static final EasyLogin getInstance() {
        return EsayLoginHolder.INSTANCE;
    }

    private IEasyLogin selectEasyLogin() {
        return new ChinaMobileGroupImp();
    }

    @Override
    public void init(Application application, String appId, String appKey) {
        easyLogin = selectEasyLogin();
        easyLogin.init(application, appId, appKey);
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void preFetchPhone(QuickLoginListener quickLoginListener) {
        easyLogin.preFetchPhone(quickLoginListener);
    }

    @Override
    public void configUi(Context context, TAuthThemeConfig tAuthThemeConfig) {
        easyLogin.configUi(context, tAuthThemeConfig);
    }

    @Override
    public void login(QuickLoginListener quickLoginListener) {
        easyLogin.login(quickLoginListener);
    }

    @Override
    public void mobileAuth(QuickLoginListener quickLoginListener) {
        easyLogin.mobileAuth(quickLoginListener);
    }

    @Override
    public void onPageListener(GenLoginPageInListener genLoginPageInListener) {
        easyLogin.onPageListener(genLoginPageInListener);
    }

    @Override
    public void closeAuthActivity() {
        easyLogin.closeAuthActivity();
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once.
     */
    private static class EsayLoginHolder {
        private static final EasyLogin INSTANCE = new EasyLogin();
    }
}
