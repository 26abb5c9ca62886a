/*
 * Sets itself as top page before either branch, since BaseActivity.onResume runs only after
 * onCreate returns. Stored consent opens the mini program; otherwise the privacy dialog shows.
 */
package com.lorvelia.homemagicbox;

import android.os.Bundle;

/**
 * 启动页：未同意隐私政策时弹出隐私政策弹窗，已同意则直接打开小程序
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.launcher_car);
        UniAppIndex.setTopActivity(this);
        if (AppCat.isAgree()) {
            UniAppIndex.goUniApp(this);
        } else {
            new TPrivacyPolicyDialog().showDialog(this);
        }
    }
}
