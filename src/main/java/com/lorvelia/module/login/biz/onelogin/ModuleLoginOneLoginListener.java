/*
 * Callbacks for the one-click login flow: SDK initialisation, the pre-login result, the life cycle
 * of the authorisation page (opened, fully shown, closed, checkbox changed, clicks), and the final
 * authorisation result as a raw code, a success or a cancel.
 */
package com.lorvelia.module.login.biz.onelogin;

import android.app.Activity;

public interface ModuleLoginOneLoginListener {

    /**
     * 初始化完成回调
     */
    void onCheckInitSuccess(boolean status);

    /**
     * 上次预登录是否通过
     *
     * @param status 上次预登录是否成功，true为启用预登录
     */
    void onLastPreLoginStatus(boolean status);

    /**
     * 开启预登录
     */
    void onStartLocalLogin(Activity activity);

    /**
     * 预登录是否成功
     */
    void onPreLogin(boolean status);

    /**
     * 登录页面点击回调
     */
    void onAuthPageEvent(Activity activity, int id, String data);

    /**
     * 检测预取号结果，验证功能是否开启，true-开启，false-关闭
     */
    void onCheckVerifyEnable(boolean status);

    /**
     * 页面被唤起
     */
    void onStart(Activity activity);

    /**
     * 开始调起授权页面
     * 授权页面完全弹起
     */
    void onStartLoginAuthPage(Activity activity);

    /**
     * 授权页面被关闭
     */
    void onEnd(Activity activity);

    /**
     * 当前授权页的checkbox改变
     */
    void onCheckboxStatus(Activity activity, boolean isChecked);


    /**
     * 一键登录授权结果
     */
    void onLoginAuth(Activity activity, int accessCode, String doneCode, String msg);

    /**
     * Called with the activity and two strings when authorisation succeeds.
     */
    void onLoginAuthSuccess(Activity activity, String uid, String body);

    /**
     * Called when the user leaves the authorisation page without authorising.
     */
    void onLoginAuthCancel(Activity activity);
}
