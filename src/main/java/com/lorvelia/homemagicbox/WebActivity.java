/*
 * Shows a web page in-app: start() puts a URL in the intent, onCreate loads it in a
 * JavaScript-enabled WebView that keeps link navigation inside itself, and page titles are copied
 * to the toolbar. Title updates are debounced through a Handler so only the last title received
 * within 500 ms is shown. The toolbar's up arrow closes the activity.
 */
package com.lorvelia.homemagicbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

public class WebActivity extends BaseActivity {

    private String url;
    private WebView webView;
    private Toolbar toolbar;
    private Handler handler;
    private String webTitle;
    /**
     * One shared instance so handlerTitle can cancel a pending update with removeCallbacks; it
     * reads webTitle when it runs, so it shows the newest title.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (toolbar != null) {
                toolbar.setTitle(webTitle);
            }
        }
    };

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setContentView(R.layout.webview_activity);
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.id_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL in this view and returning true keeps each clicked link inside the
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webTitle = title;
                handlerTitle();
            }
        });
        webView.loadUrl(url);
        setToolbar();
    }

    private void init() {
        StatusBarUtil.init(this);
    }

    /**
     * If the layout has no toolbar, no action bar is set and the title runnable skips its update.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        } else {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Each new title cancels the pending update and restarts the 500 ms delay, e.g. titles at 0 ms
     * and 300 ms give one update at 800 ms showing the second.
     */
    private void handlerTitle() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity; the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
