/*
 * Completes the first-login chain started by FirstLoginResponse. A successful user-detail response
 * refreshes the cached user and posts two EventBus events for the login and the bind. It then
 * closes the waiting activity with result code 20002 if the activity still exists. A failure only
 * shows the error message as a toast.
 */
package com.lorvelia.module.login.biz.response;

import android.app.Activity;

import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.event.ModuleLoginOneLoginEvent;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class FirstLoginUserInfoResponse extends ReqCallback<TUser> {

    private WeakReference<Activity> weakReference;

    public FirstLoginUserInfoResponse(WeakReference<Activity> weakReference) {
        this.weakReference = weakReference;
    }

    @Override
    public void onSuccess(TUser user) {

        if (user != null) {
            ModuleLoginUserManager.getInstance().invalidateUser(user);
        }
        // Both events are posted even when user is null, so listeners learn that the login
        // finished whether or not the cached user was refreshed.
        EventBus.getDefault().post(new ModuleLoginOneLoginEvent(2));
        EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_OK));
        // 页面可能已被回收
        Activity activity = weakReference.get();
        if (activity != null) {
            activity.setResult(20002);
            activity.finish();
        }
    }

    @Override
    public void onError(Error error) {
        ModuleLoginInteractionToast.show(error.getErrorMsg());
    }
}
