/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): the app's splash view shown while a mini-program loads. */
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appId, String path, String jsonArgs);

    void onCloseSplash(ViewGroup rootLayout);
}
