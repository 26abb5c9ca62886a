/*
 * Holds the signed-in user in memory as a lazily created singleton and keeps three things in step
 * with it: the JSON copy under the user_info cache, the uid and token public request parameters,
 * and broadcasts that tell other components the user changed. invalidateUser is the shared path
 * for cache restore, network refresh and saving a temp user; clearUser and setUserToken(null,
 * null) undo it. setUpCache restores the user on an IO thread, refreshUserFromNet fetches it
 * again, and loginOut clears it only after the server confirms.
 */
package com.lorvelia.module.login.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.module.login.api.ModuleLoginLoginOutApi;
import com.lorvelia.module.login.application.ModuleLoginApplication;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.event.ModuleLoginLogoutEvent;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpPostRequest;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * TUserManager
 */

public class ModuleLoginUserManager implements Serializable {
    private static ModuleLoginUserManager instance;

    /**
     * The instance is created on the first call, under the class lock.
     */
    public static ModuleLoginUserManager getInstance() {
        if (instance == null) {
            synchronized (ModuleLoginUserManager.class) {
                if (instance == null) {
                    instance = new ModuleLoginUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Written on an IO thread by setUpCache and read from other threads. Null means signed out.
     */
    private volatile TUser mUser;

    public ModuleLoginUserManager() {
    }


    public TUser getUser() {
        return mUser;
    }

    /**
     * 获取一个空user  为空的默认值为空串
     *
     * @return 当user为空则返回一个默认user对象
     */
    public TUser getUnNullUser() {
        if (mUser == null) {
            // When signed out, each call returns a new empty TUser, so changes made to it are not
            // kept.
            return new TUser();
        } else {
            return mUser;
        }
    }

    public String getuid() {
        if (mUser == null) {
            // Signed out gives an empty string rather than null, so callers can test it with
            // TextUtils.isEmpty.
            return "";
        } else {
            return mUser.getUserId();
        }
    }

    public String getToken() {
        if (mUser == null) {
            return "";
        } else {
            return mUser.getToken();
        }
    }

    /**
     * 判断是否已登录
     * 登录表示{@link #mUser}不为空
     */
    public boolean isLogined() {
        return mUser != null;
    }

    /**
     * 是否没有登录
     *
     * @return TRUE 没有登录
     */
    public boolean checkTokenAndUidNull() {
        // Stricter than isLogined. A held user whose token or id is empty also counts as not
        // logged in, and a null user gives true because both getters return empty strings.
        return TextUtils.isEmpty(getToken()) || TextUtils.isEmpty(getuid());
    }

    public interface ILoginOutCallback{
        void onSuccess();
    }

    /**
     * 从缓存中获取，设置
     * {@link #setUserToken(String, String)}   如果缓存的mUser为空 清除本地的token
     */
    public void setUpCache() {//补缓存信息，需要序列化的
        // Reads the JSON written by cacheUserInfo. deleteUserCache stores an empty string, and an
        // empty value takes the else branch.
        String userStr = ModuleLoginACache.get("user_info").getAsString("user");
        if (!TextUtils.isEmpty(userStr)) {
            synchronized (ModuleLoginUserManager.class) {
                // Parsing runs on the IO executor, so this method returns before mUser is set. A
                // caller that checks isLogined right afterwards may not yet see the restored user.
                ModuleLoginTSDKExecutor.obtainIOExecutor("TUserManager.setUpCache").execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUser = new Gson().fromJson(userStr, new TypeToken<TUser>() {
                            }.getType());
                            if (mUser != null) {
                                // invalidateUser writes the same user back to the cache, reapplies
                                // uid and token, and sends the refresh broadcast. The sign-in
                                // broadcast follows only in the main process.
                                invalidateUser(mUser);
                                if (ModuleLoginToolUtil.isMainProcess()) {
                                    ModuleLoginUserStatusReceiverHelper.getInstance().sendSignInBroadcast();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A cached string that fails to parse is blanked, so the next call
                            // takes the signed-out branch.
                            ModuleLoginACache.get("user_info").put("user", "");
                        }
                    }
                });
            }
            TSDKLog.d("TUserManager setUpCache==" + userStr);
        } else {//如果缓存的mUser为空 清除本地的token
            // Nothing is cached, so any in-memory user is dropped and the request parameters are
            // removed.
            mUser = null;
            setUserToken(null, null);
        }
    }

    /**
     * 用户信息刷新通知
     *
     * @param user 更新的数据(不为空）
     */
    public void invalidateUser(TUser user) {
        // A null user is ignored, so an empty network result never signs the user out.
        if (user != null) {
            mUser = user;
            // Order matters here. mUser is assigned first because setUserToken reads it for
            // accountId; the cache and the broadcast come after.
            setUserToken(user.getUserId(), user.getToken());
            cacheUserInfo(user);
            //用户信息被更新
            TSDKLog.i("TUserManager invalidateUser " + user.toString());
            ModuleLoginUserStatusReceiverHelper.getInstance().sendRefreshUserInfoBroadcast();
        }
    }

    /**
     * 外部调用: 从网络刷新用户信息（异步）
     */
    public void refreshUserFromNet() {
        // Skips the request when no user is held.
        if (!getInstance().isLogined()) {
            TSDKLog.e("TUserManager refreshUserFromNet: isLogined ");
            return;
        }

        TSDKHttpEngine.attach(ModuleLoginApplication.moduleContext).
                add(new ModuleLoginCommonPhpPostRequest("detailv_3_6", "user", null, TUser.class), new ReqCallback<TUser>() {
                    @Override
                    public void onSuccess(TUser result) {
                        invalidateUser(result);
                        TSDKLog.e("TUserManager", "onSuccess() dev>> " + " with: result = [" + result + "]");
                    }

                    @Override
                    public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                        TSDKLog.e("TUserManager", "onError() dev>> " + " with: error = [" + error + "]");
                    }
                }).queue();
        TSDKLog.d("TUserManager refreshUserFromNet");
    }

    /**
     * 清除用户信息（退出登录操作）
     */
    public void clearUser() {
        // When already signed out, no parameters are removed, no broadcast is sent and the cache
        // is not touched.
        if (mUser == null)
            return;
        mUser = null;
        setUserToken(null, null);
        ModuleLoginUserStatusReceiverHelper.getInstance().sendDeleteUserInfoBroadcast();
        deleteUserCache();
        TSDKLog.d("TUserManager clearUser");
    }

    /**
     * Kept apart from mUser. Setting it does not change isLogined, the cache or the request
     * parameters until addTempUserToSave runs.
     */
    public TUser tempUser;

    public void addTempUser(TUser tempUser) {
        this.tempUser = tempUser;
    }

    public void addTempUserToSave() {
        if (tempUser != null) {
            invalidateUser(tempUser);
            TSDKLog.d("addTempUserToSave");
        }
    }

    /**
     * user 信息cache
     *
     * @param user 用户信息
     */
    private void cacheUserInfo(TUser user) {
        Gson gson = new Gson();
        // Stores the whole TUser as JSON under the same key that setUpCache reads.
        ModuleLoginACache.get("user_info").put("user", gson.toJson(user));
    }

    /**
     * 清除用户信息（退出登录操作）
     *
     */
    private void deleteUserCache() {
        ModuleLoginACache.get("user_info").put("user", ("" ));// 退出登录清除acache 缓存
    }

    /**
     * token # uid post请求会每次带上
     *
     * @param uid   ：用户Id
     * @param token ：令牌 （登录的时候处理的）
     */
    public void setUserToken(String uid, String token) {     //当UID和token都存在的时候，

        // Both values must be non-empty. If either is empty, the removal branch runs; for example,
        // setUserToken("42", null) removes all four parameters. The token is stored under two
        // keys.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            TCommonParamsManager.setPublicParams("uid", uid);
            TCommonParamsManager.setPublicParams("ticket", token);
            TCommonParamsManager.setPublicParams("to8to_token", token);
            if (mUser != null) {
                // Added only when a user is held, so a uid and token set without a user produce no
                // accountId.
                TCommonParamsManager.setPublicParams("accountId", mUser.getAccountId());
            }
            EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_FANWEI_SET_TOKEN));
        } else { //UID和token有一个为空 清除公共参数
            // remove is harmless when a key was never set, so this branch also works on a first
            // start.
            TCommonParamsManager.getPublicParams().remove("uid");//可能不存在，先引用
            TCommonParamsManager.getPublicParams().remove("to8to_token");//可能不存在，先引用
            TCommonParamsManager.getPublicParams().remove("ticket");//可能不存在，先引用
            TCommonParamsManager.getPublicParams().remove("accountId");//可能不存在，先引用
            EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_FANWEI_UN_SET_TOKEN));
        }

    }

    /**
     * 退出登录的操作
     */
    public void loginOut(Context mContext,ILoginOutCallback loginOutCallback) {
        // Recorded before the request, so the report carries both request and response times.
        long requesttime = System.currentTimeMillis();
        ModuleLoginLoginOutApi.loginOut(mContext, new ReqCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                String status = ModuleLoginLoginEvent.SUCCESS;
                String error = null;
                // Only a result of 1 clears the user and calls the callback. Any other value keeps
                // the user, shows a retry toast and reports that value as the error.
                if (result == 1) {
                    ModuleLoginUserManager.this.clearUser();//清除缓存，token，user信息
                    if(loginOutCallback!=null){
                        loginOutCallback.onSuccess();
                    }
                } else {
                    TSDKToastUtils.show("操作失败，请重试");
                    status = ModuleLoginLoginEvent.FAIL;
                    error = result.toString();
                }
                ModuleLoginLoginClickEvent.loginReport(ModuleLoginLogoutEvent.build(ModuleLoginLogoutEvent.EVENT_LOGOUT)
                        .setLogoutRequesttime(requesttime)
                        .setLogoutResponsetime(System.currentTimeMillis())
                        .setLogoutResponseStateus(status)
                        .setLogoutResponseError(error)
                );
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {//给出错误提示即可。不需要其他错误处理
                // On a network error the user stays signed in. The only actions are a toast and a
                // failure report carrying the error code.
                TSDKToastUtils.show("操作失败，请重试");
                ModuleLoginLoginClickEvent.loginReport(ModuleLoginLogoutEvent.build(ModuleLoginLogoutEvent.EVENT_LOGOUT)
                        .setLogoutRequesttime(requesttime)
                        .setLogoutResponsetime(System.currentTimeMillis())
                        .setLogoutResponseStateus(ModuleLoginLoginEvent.FAIL)
                        .setLogoutResponseError(error.getErrorCode() + "")
                );
            }
        });
    }

}
