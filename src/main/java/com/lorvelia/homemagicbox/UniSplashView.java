/*
 * Supplies the mini program's splash view: a FrameLayout with the launcher drawable as its
 * background. The reference is kept so that onCloseSplash can remove that same view from the root
 * layout the SDK passes in.
 */
package com.lorvelia.homemagicbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

/**
 * 小程序启动页
 */
public class UniSplashView implements IDCUniMPAppSplashView {

    FrameLayout splashView;

    @Override
    public View getSplashView(Context context, String pAppId, String pPath, String pJsonArg) {
        splashView = new FrameLayout(context);
        splashView.setBackgroundResource(R.drawable.launcher_car);
        return splashView;
    }

    @Override
    public void onCloseSplash(ViewGroup pSplashRootLayout) {
        if (pSplashRootLayout != null) {
            pSplashRootLayout.removeView(splashView);
        }
    }
}
