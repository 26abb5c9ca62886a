/*
 * Shows a loading page while a one-tap login token from the launching intent is exchanged with the
 * server. onCreate hands this activity to the one-login helper, stamps the shared request start
 * time, subscribes to the event bus, then sends the token through easyLogin. On success the
 * returned data goes to the helper's getUserDetail. On error the page reports a failed login,
 * shows a toast and closes itself. Otherwise it stays open until a welcome-finish event arrives,
 * and onDestroy drops the bus subscription.
 */
package com.lorvelia.module.login.biz.welcome;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorvelia.api.entity.user.TOneLoginData;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginBaseAPI;
import com.lorvelia.module.login.base.ModuleLoginBaseActivity;
import com.lorvelia.module.login.biz.ModuleLoginLoginRetardationActivity2;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginOneLoginHelper;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginLoginEvent;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号码秒登功能 加载页
 */
public class TWelcomeToHomeLoadingActivity extends ModuleLoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_to_home_loading);
        ModuleLoginOneLoginHelper.getInstance().setActivity(this);

        String token = getIntent().getStringExtra("token");
        // Kept in a static field so the helper and the failure report below measure from the same
        // start time; it is set before the request goes out.
        ModuleLoginOneLoginHelper.sOneClickAuthRequestTime = System.currentTimeMillis();
        // Registered before the request starts, so a finish event posted by the helper after a
        // fast success is not missed.
        EventBus.getDefault().register(this);
        // With a missing or empty token no request is made, and the page stays until a
        // welcome-finish event closes it.
        if (!TextUtils.isEmpty(token)) {
            ModuleLoginBaseAPI.easyLogin(token, new ReqCallback<TOneLoginData>() {
                @Override
                public void onSuccess(TOneLoginData data) {
                    // 成功回调
                    ModuleLoginOneLoginHelper.getInstance().getUserDetail(data);
                }

                @Override
                public void onError(com.lorvelia.supreme.sdk.net.Error e) {
                    // Reports a one-click login failure with the server message, the stored start
                    // time and the current time as its end.
                    ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN, ModuleLoginLoginEvent.LOGIN_METHOD_ONE_CLICK
                            , ModuleLoginLoginEvent.FAIL, e.getErrorMsg(), ModuleLoginOneLoginHelper.sOneClickAuthRequestTime
                            , System.currentTimeMillis(), ModuleLoginLoginRetardationActivity2.class, true);
                    // Falls back to a generic network message when the error carries no text.
                    if (!TextUtils.isEmpty(e.getErrorMsg())) {
                        showToast(e.getErrorMsg());
                    } else {
                        showToast("网络异常，请稍后重试！！");
                    }
                    // Closes the loading page after a failure so the user is not left on it.
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录回调取消页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModuleLoginEventLogin event) {
        // Events of any other type are ignored here.
        if (ModuleLoginEventLogin.EVENT_WELCOME_FINISH == event.type) {
            finish();
        }
    }

}
