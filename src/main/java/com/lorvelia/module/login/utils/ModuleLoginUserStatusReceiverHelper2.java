/*
 * Sends the sign-in and refresh-user events as package-scoped Context broadcasts. It uses the same
 * action and type codes as ModuleLoginUserStatusReceiverHelper, so that helper's receiver can
 * handle them. It keeps its own singleton, but it registers no receiver and dispatches nothing to
 * listeners itself.
 */
package com.lorvelia.module.login.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvelia.module.login.application.ModuleLoginApplication;
import com.lorvelia.module.login.receiver.ModuleLoginSimpleOnUserStatusImp;

import java.util.Vector;

public class ModuleLoginUserStatusReceiverHelper2  {

    /**
     * Must equal the action that ModuleLoginUserStatusReceiverHelper filters on, or these events
     * match no receiver.
     */
    private static final String BROADCAST_LOGIN = "com.broadcast.login";

    /**
     * Must match the codes in the receiving helper, since its onReceive switches on the raw int.
     */
    private static final int SIGN_IN = 1;
    private static final int SIGN_OUT = 2;
    private static final int REFRESH_USER = 3;
    private static final int DELETE_USER = 4;
    private static final int BACKGROUND = 5;
    private static final int FOREGROUND = 6;
    private static final int LOGIN_STATUS_ONE_DAY = 7;
    private static final int LOGIN_CANCEL = 9;


    public static final int DELAYMILLIS = 500;
    private static ModuleLoginUserStatusReceiverHelper2 sInstance;
    private static final Object mLock = new Object();
    private LocalBroadcastManager mLocalBroadcastManager;
    private Vector<ModuleLoginSimpleOnUserStatusImp> mSimpleOnUserStatusImpList;
    private Vector<ModuleLoginSimpleOnUserStatusImp> mSimpleOnUserStatusImpRemoveList;

    /**
     * Holding mLock across the check and the assignment means only one instance is created.
     */
    public static ModuleLoginUserStatusReceiverHelper2 getInstance() {
        synchronized (mLock) {
            if (sInstance == null) {
                sInstance = new ModuleLoginUserStatusReceiverHelper2();

            }
            return sInstance;
        }
    }

    /**
     * 兼容
     */
    @Deprecated
    public ModuleLoginUserStatusReceiverHelper2 registerReceiver(Context context){
        // Registers nothing; it only returns the singleton so existing calls keep compiling and
        // chaining.
        return this;
    }

    private Context getContext() {
        return ModuleLoginApplication.moduleContext;
    }

    /**
     * 登录 发送登录成功广播
     */
    public void sendSignInBroadcast() {
        try {

            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", SIGN_IN);
            intent.setPackage(getContext().getPackageName());
            // Only the other helper's registered receiver picks this up; if it has not registered
            // yet, the event reaches no listener.
            getContext().sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新用户信息广播
     */
    public void sendRefreshUserInfoBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", REFRESH_USER);
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
