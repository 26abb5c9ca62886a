/*
 * Stand-in for the uni-app mini-program SDK's screen (DCloud uni-MP, not served): shows the app's
 * splash view, then the released mini-program (its name and version from manifest.json, the page).
 */
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

import org.json.JSONObject;

/**
 * Shows the package's name, version name and start page from manifest.json, or just the appId if
 * that read fails. Any splash view is laid on top and closed on the next main-loop turn. current
 * points at the live screen for DCUniMPSDK.callModule.
 */
public class UniMPActivity extends Activity {
    static final String EXTRA_APP_ID = "appid";
    static final String EXTRA_PATH = "path";
    static final String EXTRA_ARGS = "args";
    static final String EXTRA_SPLASH = "splash";

    static volatile Activity current;
    private String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        appId = getIntent().getStringExtra(EXTRA_APP_ID);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setTextSize(20);
        page.setTextColor(Color.BLACK);
        try {
            JSONObject manifest = DCUniMPSDK.getInstance().manifest(appId);
            JSONObject version = manifest.optJSONObject("version");
            page.setText(manifest.optString("name", appId) + " " + (version == null ? "" : version.optString("name"))
                    + (path == null ? "" : "\n" + path));
        } catch (Exception e) {
            page.setText(appId);
        }
        root.addView(page, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);

        String splash = getIntent().getStringExtra(EXTRA_SPLASH);
        if (splash != null) {
            try {
                IDCUniMPAppSplashView splashView = (IDCUniMPAppSplashView) Class.forName(splash).getConstructor().newInstance();
                View view = splashView.getSplashView(this, appId, path, getIntent().getStringExtra(EXTRA_ARGS));
                root.addView(view, new FrameLayout.LayoutParams(-1, -1));
                // the mini-program has loaded: the splash goes
                root.post(() -> splashView.onCloseSplash(root));
            } catch (ReflectiveOperationException e) {
                // no splash
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
        DCUniMPSDK.getInstance().onClosed(appId);
    }
}
