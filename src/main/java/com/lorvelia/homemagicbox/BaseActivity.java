/*
 * Keeps UniAppIndex's top-activity slot as a stack of depth one. Each page remembers the page that
 * was on top when it resumed and hands the slot back to it in finish.
 */
package com.lorvelia.homemagicbox;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类：显示中的页面记为 UniAppIndex 的顶层页面，它关闭时其下的页面重新记为顶层页面
 */
public class BaseActivity extends AppCompatActivity {

    private Activity under;

    @Override
    protected void onResume() {
        super.onResume();
        // Skipping the page that is already on top keeps a repeated resume from storing itself in
        // under.
        if (!isFinishing() && UniAppIndex.getTopActivity() != this) {
            under = UniAppIndex.getTopActivity();
            UniAppIndex.setTopActivity(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Restores only while this page still holds the slot; if a newer page took it, that page
        // keeps it.
        if (UniAppIndex.getTopActivity() == this) {
            UniAppIndex.setTopActivity(under);
        }
    }
}
