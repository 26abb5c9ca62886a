package com.lorvelia.homemagicbox;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类：显示中的页面记为 UniAppIndex 的顶层页面
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        UniAppIndex.setTopActivity(this);
    }
}
