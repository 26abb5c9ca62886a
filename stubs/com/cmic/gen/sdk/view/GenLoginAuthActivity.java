/*
 * Stand-in for the China Mobile sign-in SDK's auth page (com.cmic.gen, not served): the app's
 * content view, the masked number, the agreement checkbox and the login button. Login with the box
 * ticked answers the pending loginAuth with a token; unticked, it calls the app's checkbox
 * listener. Back closes the page (resultCode 200020).
 */
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

/**
 * The page is built from plain views in one column: the app's content view, the masked number, the
 * login row, the checkbox and the agreement text. The content view is first taken from any parent
 * it still has, since Android lets a view have only one parent.
 */
public class GenLoginAuthActivity extends Activity {

    private GenAuthnHelper helper;
    private CheckBox agreement;
    private boolean pageIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = GenAuthnHelper.getInstance(this);
        GenAuthThemeConfig config = helper.authPageOpened(this);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        if (config.contentView != null) {
            if (config.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.contentView.getParent()).removeView(config.contentView);
            }
            page.addView(config.contentView);
        }
        TextView number = new TextView(this);
        number.setText(helper.maskedNumber());
        page.addView(number);
        RelativeLayout login = new RelativeLayout(this);
        TextView loginText = new TextView(this);
        loginText.setText(config.logBtnText);
        login.addView(loginText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        login.setOnClickListener(v -> onLoginClick(config));
        page.addView(login);
        RelativeLayout clause = new RelativeLayout(this);
        agreement = new CheckBox(this);
        agreement.setChecked(config.privacyState);
        clause.addView(agreement, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(clause);
        TextView privacy = new TextView(this);
        privacy.setText(config.privacy);
        page.addView(privacy);
        setContentView(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!pageIn) {
            pageIn = true;
            helper.pageIn();
        }
    }

    private void onLoginClick(GenAuthThemeConfig config) {
        if (!agreement.isChecked()) {
            if (config.checkBoxListener != null) {
                config.checkBoxListener.onLoginClick(this, null);
            }
            return;
        }
        if (config.loginClickListener != null) {
            config.loginClickListener.onLoginClickStart(this, null);
        }
        helper.answerLogin();
        if (config.loginClickListener != null) {
            config.loginClickListener.onLoginClickComplete(this, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        helper.authPageClosed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.authPageGone(this);
    }
}
