/*
 * Drives the last step of one-click login: it takes the uid and token from the authorisation page,
 * requests the user's details, and on success notifies listeners, sends sign-in broadcasts,
 * reports the event and closes the authorisation pages. One shared instance holds the current
 * activity and its progress dialog. setActivity must come first, because it stores the activity
 * and subscribes the instance to EventBus; finish drops both and unsubscribes. The inner
 * LoginCallBackImp receives the network result and calls back into the helper. Static helpers size
 * the login dialog in dp and detect a visible navigation bar.
 */
package com.lorvelia.module.login.biz.onelogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.lorvelia.api.entity.user.TOneLoginData;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.biz.ModuleLoginLoginRetardationActivity2;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.biz.ModuleLoginOnLoginSuperListenerImp;
import com.lorvelia.module.login.biz.floatlogin.ModuleLoginFloatLoginActivity;
import com.lorvelia.module.login.biz.response.ModuleLoginLoginCallBack;
import com.lorvelia.module.login.biz.response.ModuleLoginUserInfoResponse;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.event.ModuleLoginOneLoginEvent;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginLoginEvent;
import com.lorvelia.module.login.utils.ModuleLoginParameterFactory;
import com.lorvelia.module.login.utils.ModuleLoginToolUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.utils.TSDKActivityUtils;
import com.lorvelia.supreme.sdk.utils.TSDKBarUtils;
import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;
import com.lorvelia.supreme.sdk.utils.TSDKScreenUtils;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;
import com.lorvelia.tianeye.TianEye;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModuleLoginOneLoginHelper {

    public static boolean sIsNavigationBarExist;
    public static boolean sIsClickServer;
    public static boolean sIsFirstLogin;
    /**
     * Start time passed with every one-click login report, so the reported duration runs from this
     * value to the moment of success or failure.
     */
    public static long sOneClickAuthRequestTime;
    public static boolean sJPushLoginSwitch = true;

    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private int mDialogWidth;
    private int mDialogHeight;
    private static ModuleLoginOneLoginHelper sInstance;

    private String loginMethod = ModuleLoginLoginEvent.LOGIN_METHOD_PHONE;

    /**
     * Created on the first call; later calls return the same instance, so the activity, dialog and
     * cached width are shared by every caller.
     */
    public static ModuleLoginOneLoginHelper getInstance() {
        if (sInstance == null)
            sInstance = new ModuleLoginOneLoginHelper();
        return sInstance;
    }

    public void setActivity(Activity activity) {
        // A dialog belongs to the window of the activity that built it, so switching activities
        // discards it and the next show builds a new one.
        if (mActivity != activity) {
            mProgressDialog = null;
        }
        mActivity = activity;
        // EventBus rejects a second registration of the same subscriber, so the check lets
        // setActivity be called repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 登录成功
     */
    public void loginSuccess() {
        try {
            dismissProgressDialog();
            // The success listener is fired at most once per login: after it runs, the factory's
            // listener holder is initialised again.
            ModuleLoginOnLoginSuperListenerImp onLoginSuperListenerImp = ModuleLoginParameterFactory.getInstance().getOnLoginSuperListenerImp();
            if (onLoginSuperListenerImp.getOnLoginSuccessListener() != null) {
                onLoginSuperListenerImp.getOnLoginSuccessListener().onSuccess();
                ModuleLoginParameterFactory.getInstance().initOnLoginSuperListenerImp();
            }
            ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
            ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();
            ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN,
                    ModuleLoginLoginEvent.LOGIN_METHOD_ONE_CLICK,
                    ModuleLoginLoginEvent.SUCCESS, null, sOneClickAuthRequestTime, System.currentTimeMillis(), GenLoginAuthActivity.class, true);

            // UI modes 1 and 3 post EVENT_BIND_FINISH before closing the authorisation page, and
            // also finish the top activity if it is still an authorisation page. Other modes close
            // the page first and then post EVENT_JUST_FINISH.
            if (3 == ModuleLoginLoginHelper.sUiMode || 1 == ModuleLoginLoginHelper.sUiMode) {
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_FINISH));
                EasyLogin.getInstance().closeAuthActivity();
                Activity topActivity = TSDKActivityUtils.getTopActivity();
                if (topActivity != null && !topActivity.isFinishing() && ModuleLoginEasyOneLoginUi.checkTopActivityIsAuthLogin(topActivity)) {
                    topActivity.finish();
                }
            } else {
                EasyLogin.getInstance().closeAuthActivity();
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_JUST_FINISH));
            }
            // Runs last, because it unregisters this instance and clears mActivity, which the
            // earlier steps still use.
            finish();

        } catch (Exception e) {
            // Any exception is only printed, so later steps are skipped without telling the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Built once per activity and reused until another activity is set. Nothing is built
     * while there is no live activity.
     */
    private void initProgressDialog() {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("加载中...");
        }
    }

    public void showProgressDialog() {
        try {
            if (mActivity == null || mActivity.isFinishing()) return;
            // initProgressDialog uses the same guard as the line above, so mProgressDialog is
            // non-null from here on.
            initProgressDialog();
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismissProgressDialog() {
        try {
            if (mActivity == null || mActivity.isFinishing()) return;
            // If no dialog exists yet, this builds one just to test it; a new dialog is not
            // showing, so nothing is dismissed.
            initProgressDialog();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finishes the activity if it is still live, then unsubscribes and drops the activity and its
     * dialog. If mActivity is null, nothing happens.
     */
    private void finish() {
        if (mActivity == null) return;
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mActivity = null;
        mProgressDialog = null;
    }

    /**
     * Delivered on the main thread, and only while this instance is registered, that is between
     * setActivity and finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModuleLoginOneLoginEvent event) {
        // Type 1 only closes the activity. Type 2 also sends the sign-in broadcasts and opens the
        // dialog login route. Any other type is ignored.
        if (1 == event.getType()) {
            finish();
        } else if (2 == event.getType()) {
            ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
            ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();
            ModuleLoginTRoute.go("/module_login/login/dialogAct/");
            finish();
        }
    }

    /**
     * 一键登录获取的用户uid和token，请求用户详情接口
     */
    public void getUserDetail(TOneLoginData mTOneLoginData) {
        // Uses the stored activity as the context, so it relies on setActivity having been called.
        getUserDetail(mTOneLoginData, mActivity);
    }

    public void getUserDetail(TOneLoginData mTOneLoginData, Context context) {
        if (mTOneLoginData != null) {
            String uid = mTOneLoginData.getUid();
            String to8to_token = mTOneLoginData.getTo8to_token();
            // If the uid or the token is empty, nothing is requested and no callback runs.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(to8to_token)) {
                // Setting the bind flag before the request sends LoginCallBackImp.onLoginSuccess
                // down its success branch unless the flag changes meanwhile.
                ModuleLoginBindUtil.setIsBind(true);
                ModuleLoginBindUtil.cleanTemp();
                ModuleLoginUserApi mUserApi = new ModuleLoginUserApi();
                ModuleLoginUserInfoResponse userInfoResponse = new ModuleLoginUserInfoResponse(new LoginCallBackImp(), uid, true);
                mUserApi.getUserDetail(context, uid, to8to_token, userInfoResponse);
            }
        } else {
            // With no login data, UI mode 1 falls back to checkLogin and every other mode opens
            // the dialog login route.
            if (1 == ModuleLoginLoginHelper.sUiMode) {
                ModuleLoginLoginRetardationActivity2.checkLogin(context, 6);
            } else {
                ModuleLoginTRoute.go("/module_login/login/dialogAct/");
            }
        }
    }
    /**
     * Same request as getUserDetail, but null data does nothing instead of falling back to another
     * login page.
     */
    public void getUserDetailByQuickLogin(TOneLoginData mTOneLoginData, Context context) {
        if (mTOneLoginData != null) {
            String uid = mTOneLoginData.getUid();
            String to8to_token = mTOneLoginData.getTo8to_token();
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(to8to_token)) {
                ModuleLoginBindUtil.setIsBind(true);
                ModuleLoginBindUtil.cleanTemp();
                ModuleLoginUserApi mUserApi = new ModuleLoginUserApi();
                ModuleLoginUserInfoResponse userInfoResponse = new ModuleLoginUserInfoResponse(new LoginCallBackImp(), uid, true);
                mUserApi.getUserDetail(context, uid, to8to_token, userInfoResponse);
            }
        }
    }
    /**
     * Same as the overload above, but the callback receives the user before loginSuccess closes
     * the pages.
     */
    public void getUserDetailByQuickLogin(TOneLoginData mTOneLoginData, Context context, ModuleLoginFloatLoginActivity.CallBack callBack) {
        if (mTOneLoginData != null) {
            String uid = mTOneLoginData.getUid();
            String to8to_token = mTOneLoginData.getTo8to_token();
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(to8to_token)) {
                ModuleLoginBindUtil.setIsBind(true);
                ModuleLoginBindUtil.cleanTemp();
                ModuleLoginUserApi mUserApi = new ModuleLoginUserApi();
                ModuleLoginUserInfoResponse userInfoResponse = new ModuleLoginUserInfoResponse(new LoginCallBackImp(callBack), uid, true);
                mUserApi.getUserDetail(context, uid, to8to_token, userInfoResponse);
            }
        }
    }


    /**
     * Inner, non-static class, so its callbacks use the helper's current mActivity and call its
     * loginSuccess.
     */
    public class LoginCallBackImp implements ModuleLoginLoginCallBack {
        private ModuleLoginFloatLoginActivity.CallBack loginCallBack;

        public LoginCallBackImp(ModuleLoginFloatLoginActivity.CallBack loginCallBack) {
            this.loginCallBack = loginCallBack;
        }

        public LoginCallBackImp() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoginSuccess(TUser user) {
            // When the bind flag is cleared, the user is sent to phone binding instead of
            // finishing the login, and only if an activity is still held.
            if (ModuleLoginBindUtil.isBind()) {
                if (user != null) {
                    TianEye.setUserID(user.getUserId());
                }
                if (loginCallBack != null) loginCallBack.onLoginSuccess(user);
                loginSuccess();
            } else {
                if (mActivity != null) {
                    ModuleLoginLoginHelper helper = new ModuleLoginLoginHelper();
                    helper.bindPhone(mActivity, false);
                }
            }
        }

        @Override
        public void onLoginError(com.lorvelia.supreme.sdk.net.Error error) {
            // With no live activity or no error, this returns before the toast and before the
            // failure report.
            if (mActivity == null || mActivity.isFinishing() || error == null) return;
            // An empty server message is replaced by a generic toast, but the report still carries
            // the raw message.
            if (TextUtils.isEmpty(error.getErrorMsg())) {
                TSDKToastUtils.show("网络请求异常");
            } else {
                TSDKToastUtils.show(error.getErrorMsg());
            }
            ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN,
                    ModuleLoginLoginEvent.LOGIN_METHOD_ONE_CLICK,
                    ModuleLoginLoginEvent.FAIL, error.getErrorMsg(), sOneClickAuthRequestTime, System.currentTimeMillis());
        }

        @Override
        public void onLoginErrorMessage(String message) {
            // The message is shown in a dialog on the held activity rather than as a toast, so it
            // needs a live activity.
            if (mActivity == null || mActivity.isFinishing()) return;
            ModuleLoginToolUtil.showIKnowDialog(mActivity, message);
            ModuleLoginLoginClickEvent.reportLoginEvent(ModuleLoginLoginEvent.EVENT_LOGIN,
                    ModuleLoginLoginEvent.LOGIN_METHOD_ONE_CLICK,
                    ModuleLoginLoginEvent.FAIL, message, sOneClickAuthRequestTime, System.currentTimeMillis());
        }


    }

    /**
     * 获取一键登录弹窗的宽度，单位dp
     */
    public int getDialogWidth(Context context) {
        // Zero means not yet computed, and the cache is never reset. Example: a 1080 px wide
        // screen at density 3 gives 360 dp.
        if (mDialogWidth == 0) {
            mDialogWidth = TSDKDensityUtils.px2dip(context, TSDKScreenUtils.getScreenWidth());
        }
        return mDialogWidth;
    }

    /**
     * 获取一键登录弹窗的高度，单位dp
     */
    public int getDialogHeight(Context context) {
        // The height is 1.1 times the width, truncated: 360 dp gives 396. A visible navigation bar
        // of 144 px at density 3 adds 48, giving 444.
        int height = (int) (getDialogWidth(context) * 1.1f);
        // The bar is only added when the context is an Activity, yet the check runs on the top
        // activity rather than on that context.
        if (context instanceof Activity) {
            Activity activity = TSDKActivityUtils.getTopActivity();
            if (isShowNavBar(activity)) {
                height = height + TSDKDensityUtils.px2dip(context, TSDKBarUtils.getNavBarHeight());
            }
        }
        return height;
    }


    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Activity mActivity) {
        Resources resources = mActivity.getResources();
        // If the platform lacks this dimen, resourceId is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        TSDKLog.d("#login# getNavigationBarHeight:" + height);
        return height;
    }

    public static boolean isShowNavBar(Activity context) {
        //判断context不为空并且未销毁
        if (context != null && !context.isDestroyed()) {
            Rect rect = new Rect();
            try {
                context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            } catch (ClassCastException e) {
                e.printStackTrace();
                return false;
            }
            //获取手机真实的高度
            int screenHeight = TSDKScreenUtils.getScreenHeight();
            //底部栏的高度
            int bottomBarHeight = screenHeight - rect.bottom;
            //bottomBarHeight不为0说明NavBar可见,等于0没有底部导航栏
            return bottomBarHeight != 0;
        }
        return false;
    }

    /**
     * 检测底部有无虚拟按键
     */
    public static void isNavigationBarExist(Activity context) {
        // The result is stored in the static flag rather than returned.
        sIsNavigationBarExist = ModuleLoginLoginTool.isNavigationBarExist(context);
    }
}
