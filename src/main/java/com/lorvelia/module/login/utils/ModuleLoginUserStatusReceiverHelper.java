/*
 * Relays login and app-state events to registered ModuleLoginSimpleOnUserStatusImp listeners
 * through one singleton BroadcastReceiver. Each send method puts an integer code under the "type"
 * extra of a shared action. Some events go out as package-scoped Context broadcasts and others
 * through LocalBroadcastManager. The receiver is registered on both channels together, the first
 * time getLocalBroadcastManager runs, and addOnUserStatusListener and the local send methods both
 * trigger that. onReceive debounces each type through a Handler and a cached Runnable, which calls
 * runAction to invoke one callback on every active listener; listeners queued for delayed removal
 * are dropped by checkRemoveList two seconds after the latest dispatch, and a per-uid date in
 * preferences drives the one-day event.
 */
package com.lorvelia.module.login.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvelia.module.login.application.ModuleLoginApplication;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginOneLoginPreLogin;
import com.lorvelia.module.login.receiver.ModuleLoginSimpleOnUserStatusImp;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * The object from getInstance is the one registered on both channels, so every event, whichever
 * way it was sent, reaches the same listener lists and Handler.
 */
public class ModuleLoginUserStatusReceiverHelper extends BroadcastReceiver {

    /**
     * One action carries every event; the int under the "type" extra selects which, and onReceive
     * ignores intents with any other action.
     */
    private static final String BROADCAST_LOGIN = "com.broadcast.login";

    /**
     * Type codes read back by onReceive; a code with no case there, including the -1 default for a
     * missing extra, triggers nothing.
     */
    private static final int SIGN_IN = 1;
    private static final int SIGN_OUT = 2;
    private static final int REFRESH_USER = 3;
    private static final int DELETE_USER = 4;
    private static final int BACKGROUND = 5;
    private static final int FOREGROUND = 6;
    private static final int LOGIN_STATUS_ONE_DAY = 7;
    private static final int LOGIN_CANCEL = 9;

    /**
     * Each Runnable is created once and reused, because removeCallbacks only cancels a pending
     * post of the same instance; a new object per event would make the debounce in onReceive stop
     * working.
     */
    private Runnable mSignInRunnable;
    private Runnable mSignOutRunnable;
    private Runnable mRefreshUserRunnable;
    private Runnable mDeleteUserInfoRunnable;
    private Runnable mBackgroundRunnable;
    private Runnable mForegroundRunnable;
    private Runnable mOneDayRunnable;
    private Runnable mLoginCancelRunnable;
    /**
     * Runs checkRemoveList; runAction reposts it after every dispatch.
     */
    private Runnable mRemoveRunnable;

    /**
     * Created by getHandler on the thread that first calls it. That first caller is onReceive,
     * which runs on the main thread for both registrations, so all posted runnables run there.
     */
    private Handler mHandler;

    /**
     * Debounce delay in milliseconds: 500 for most events, doubled to 1000 for DELETE_USER, while
     * LOGIN_CANCEL is posted without delay.
     */
    public static final int DELAYMILLIS = 500;
    private static ModuleLoginUserStatusReceiverHelper sInstance;
    /**
     * Guards singleton creation in getInstance.
     */
    private static final Object mLock = new Object();
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Active listeners in the order they were added. Vector synchronizes each single call, but a
     * loop over it as a whole is not atomic.
     */
    private Vector<ModuleLoginSimpleOnUserStatusImp> mSimpleOnUserStatusImpList;
    /**
     * Listeners waiting for checkRemoveList to take them out of the active list.
     */
    private Vector<ModuleLoginSimpleOnUserStatusImp> mSimpleOnUserStatusImpRemoveList;

    /**
     * Holding mLock across the null check and the assignment keeps two threads from each creating
     * an instance.
     */
    public static ModuleLoginUserStatusReceiverHelper getInstance() {
        synchronized (mLock) {
            if (sInstance == null) {
                sInstance = new ModuleLoginUserStatusReceiverHelper();

            }
            return sInstance;
        }
    }

    /**
     * 兼容
     */
    @Deprecated
    public ModuleLoginUserStatusReceiverHelper registerReceiver(Context context) {
        // Registers nothing and only returns the singleton; registration happens lazily in
        // getLocalBroadcastManager.
        return this;
    }

    private Context getContext() {
        // Every send and registration reads this static field; if it is null, the resulting
        // exception is caught and printed by the calling method's try block.
        return ModuleLoginApplication.moduleContext;
    }

    /**
     * 注册广播接收者
     */
    private LocalBroadcastManager getLocalBroadcastManager() {

        // A null manager means neither registration is in place, either on first use or after
        // unregisterReceiver. Both are made here on the same filter: with the Context for
        // package-scoped broadcasts and with LocalBroadcastManager for in-process ones.
        if (mLocalBroadcastManager == null) {
            IntentFilter filter = new IntentFilter(BROADCAST_LOGIN);
            // RECEIVER_NOT_EXPORTED exists only from API 33. It keeps other apps from delivering
            // this action to the receiver; below API 33 the app's own signature permission, which
            // the manifest declares and holds, does the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(getInstance(), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(getInstance(), filter,
                        getContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            // sInstance is the same object that was registered with the Context above, so one
            // onReceive serves both channels.
            mLocalBroadcastManager.registerReceiver(sInstance, filter);
        }
        return mLocalBroadcastManager;
    }


    /**
     * Lazy creation lets callers skip null checks; onReceive and runAction read the field directly
     * and treat null as no listeners.
     */
    private Vector<ModuleLoginSimpleOnUserStatusImp> getSimpleOnUserStatusImpList() {
        if (mSimpleOnUserStatusImpList == null) {
            mSimpleOnUserStatusImpList = new Vector<>();
        }
        return mSimpleOnUserStatusImpList;
    }

    private Vector<ModuleLoginSimpleOnUserStatusImp> getSimpleOnUserStatusImpRemoveList() {
        if (mSimpleOnUserStatusImpRemoveList == null) {
            mSimpleOnUserStatusImpRemoveList = new Vector<>();
        }
        return mSimpleOnUserStatusImpRemoveList;
    }

    /**
     * 取消注册广播接收者
     */
    public void unregisterReceiver() {
        // Any exception, such as the Context rejecting a receiver it does not have registered, is
        // only printed.
        try {
            // Removes both registrations, so a later getLocalBroadcastManager registers again.
            if (mLocalBroadcastManager != null && sInstance != null) {
                mLocalBroadcastManager.unregisterReceiver(sInstance);
                mLocalBroadcastManager = null;
                getContext().unregisterReceiver(sInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录 发送登录成功广播
     */
    public void sendSignInBroadcast() {
        try {

            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", SIGN_IN);
            // Limits delivery to this app. The singleton gets this event only if
            // getLocalBroadcastManager has already registered it with the Context; otherwise no
            // receiver of this class handles it.
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录发送退出成功广播
     */
    public void sendSignOutBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", SIGN_OUT);
            // getLocalBroadcastManager registers the receiver before sending, so a local event is
            // never sent ahead of the registration.
            getLocalBroadcastManager().sendBroadcast(intent);
            // Runs after the broadcast is handed over, whether or not any listener is registered.
            ModuleLoginOneLoginPreLogin.getInstance().refreshPreSuccess();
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

    /**
     * 清除用户信息广播
     */
    public void sendDeleteUserInfoBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", DELETE_USER);
            getLocalBroadcastManager().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切到后台
     */
    public void sendBackgroundBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", BACKGROUND);
            getLocalBroadcastManager().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切回前台
     */
    public void sendForegroundBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", FOREGROUND);
            getLocalBroadcastManager().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录状态超过1天
     */
    public void sendLoginStatusOneDayBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", LOGIN_STATUS_ONE_DAY);
            getLocalBroadcastManager().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录退出
     */
    public void sendLoginCancelBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOGIN);
            intent.putExtra("type", LOGIN_CANCEL);
            // Same Context as getContext, read directly from the field.
            intent.setPackage(ModuleLoginApplication.moduleContext.getPackageName());
            ModuleLoginApplication.moduleContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (BROADCAST_LOGIN.equals(intent.getAction())) {
                // Falls back to -1 when the extra is missing, and -1 matches no case below.
                int type = intent.getIntExtra("type", -1);
                TSDKLog.i(" ---------------------- user receiver ---------------------- " + type);

                // Events that arrive while no listener is registered are dropped, not queued, so a
                // listener added later never sees them.
                if (mSimpleOnUserStatusImpList != null && mSimpleOnUserStatusImpList.size() > 0) {
                    switch (type) {
                        case SIGN_IN:
                            // Cancel-then-post debounces each type. For example, SIGN_IN arriving
                            // at 0 ms and again at 300 ms cancels the first post and runs the
                            // callbacks once, near 800 ms.
                            getHandler().removeCallbacks(getSignInRunnable());
                            getHandler().postDelayed(getSignInRunnable(), DELAYMILLIS);
                            break;
                        case SIGN_OUT:
                            getHandler().removeCallbacks(getSignOutRunnable());
                            getHandler().postDelayed(getSignOutRunnable(), DELAYMILLIS);
                            break;
                        case REFRESH_USER:
                            getHandler().removeCallbacks(getRefreshUserRunnable());
                            getHandler().postDelayed(getRefreshUserRunnable(), DELAYMILLIS);
                            break;
                        case DELETE_USER:
                            getHandler().removeCallbacks(getDeleteUserInfoRunnable());
                            // Waits 1000 ms instead of 500.
                            getHandler().postDelayed(getDeleteUserInfoRunnable(), DELAYMILLIS * 2);
                            break;
                        case BACKGROUND:
                            getHandler().removeCallbacks(getBackgroundRunnable());
                            getHandler().postDelayed(getBackgroundRunnable(), DELAYMILLIS);
                            break;
                        case FOREGROUND:
                            getHandler().removeCallbacks(getForegroundRunnable());
                            getHandler().postDelayed(getForegroundRunnable(), DELAYMILLIS);
                            break;
                        case LOGIN_STATUS_ONE_DAY:
                            getHandler().removeCallbacks(getOneDayRunnable());
                            getHandler().postDelayed(getOneDayRunnable(), DELAYMILLIS);
                            break;
                        case LOGIN_CANCEL:
                            getHandler().removeCallbacks(getLoginCancelRunnable());
                            // Runs on the next Handler turn without delay. Any pending run is
                            // still removed first, so a burst of cancels that are not yet handled
                            // fires once.
                            getHandler().post(getLoginCancelRunnable());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Registers the receiver, then adds the listener unless an equal one is already present;
     * failures are logged and not thrown.
     */
    public void addOnUserStatusListener(ModuleLoginSimpleOnUserStatusImp listener) {
        try {
            // Called for its side effect, so the receiver is listening before this listener can
            // expect events.
            getLocalBroadcastManager();
            Vector<ModuleLoginSimpleOnUserStatusImp> addList = getSimpleOnUserStatusImpList();
            if (!addList.contains(listener)) {
                addList.add(listener);
                TSDKLog.i("TUserStatusReceiverHelp", "addOnUserStatusListener() kestrel>> " +
                        " with: imp = [" + listener + " ,impList : " + addList.size() + "]");
            }
        } catch (Exception e) {
            TSDKLog.e("TUserStatusReceiverHelp", "addOnUserStatusListener() kestrel>> " +
                    " with: Exception = [" + e.getMessage() + "]");
        }
    }


    /**
     * Takes effect at once, unlike delayedRemoveOnUserStatusListener; removing a listener that is
     * not present changes nothing.
     */
    public void removeOnUserStatusListener(ModuleLoginSimpleOnUserStatusImp listener) {
        try {
            Vector<ModuleLoginSimpleOnUserStatusImp> addList = getSimpleOnUserStatusImpList();
            addList.remove(listener);
            TSDKLog.i("TUserStatusReceiverHelp", "removeOnUserStatusListener() kestrel>> " +
                    " with: imp = [" + listener + " ,impList : " + addList.size() + "]");
        } catch (Throwable e) {
            TSDKLog.e("TUserStatusReceiverHelp", "removeOnUserStatusListener() kestrel>> " +
                    " with: Exception = [" + e + "]");
        }
    }

    /**
     * 延迟移除
     */
    public void delayedRemoveOnUserStatusListener(ModuleLoginSimpleOnUserStatusImp listener) {
        // Only queues the listener, which keeps receiving callbacks until checkRemoveList runs,
        // two seconds after the next dispatch through runAction. A second request for the same
        // listener is ignored.
        try {
            Vector<ModuleLoginSimpleOnUserStatusImp> removeList = getSimpleOnUserStatusImpRemoveList();
            if (!removeList.contains(listener)) {
                removeList.add(listener);
                TSDKLog.i("TUserStatusReceiverHelp", "delayedRemoveOnUserStatusListener() kestrel>> " +
                        " with: imp = [" + listener + " ,impList : " + removeList.size() + "]");
            }
        } catch (Exception e) {
            TSDKLog.e("TUserStatusReceiverHelp", "delayedRemoveOnUserStatusListener() kestrel>> " +
                    " with: Exception = [" + e + "]");
        }
    }


    /**
     * Takes every queued listener out of the active list, then empties the queue. When either list
     * is empty it does nothing, so with active [] and queued [A], A stays queued for a later call.
     */
    public void checkRemoveList() {
        Vector<ModuleLoginSimpleOnUserStatusImp> addList = getSimpleOnUserStatusImpList();
        Vector<ModuleLoginSimpleOnUserStatusImp> removeList = getSimpleOnUserStatusImpRemoveList();
        if (!addList.isEmpty() && !removeList.isEmpty()) {
            // Removing from addList leaves removeList untouched, so the index walk visits every
            // queued entry; an entry that throws is logged and skipped.
            for (int i = 0; i < getSimpleOnUserStatusImpRemoveList().size(); i++) {
                try {
                    ModuleLoginSimpleOnUserStatusImp remove = removeList.get(i);
                    TSDKLog.i("TUserStatusReceiverHelp", "checkRemoveList() kestrel>> removeImp : " + remove);
                    addList.remove(remove);
                } catch (Exception e) {
                    TSDKLog.i("TUserStatusReceiverHelp", "checkRemoveList() kestrel>> Exception : " + e.getMessage());
                }
            }
            removeList.clear();
            TSDKLog.i("TUserStatusReceiverHelp", "checkRemoveList() kestrel>> addList.size : " + addList.size());
        }
    }

    private Runnable getSignInRunnable() {
        if (mSignInRunnable == null) {
            mSignInRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "getSignInRunnable() kestrel>> ");
                    runAction(new OnRunActionCallback() {
                        @Override
                        public void runCallback(ModuleLoginSimpleOnUserStatusImp imp) {
                            TSDKLog.i("TUserStatusReceiverHelp", "runCallback() kestrel>> " +
                                    " with: imp = [" + imp + "]");
                            // A throw from a listener is caught per listener in runAction, so
                            // later listeners are still called.
                            imp.onSignIn();
                        }
                    });

                }
            };
        }
        return mSignInRunnable;
    }

    private Runnable getSignOutRunnable() {
        if (mSignOutRunnable == null) {
            mSignOutRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "getSignOutRunnable() kestrel>> ");
                    runAction(new OnRunActionCallback() {
                        @Override
                        public void runCallback(ModuleLoginSimpleOnUserStatusImp imp) {
                            imp.onSignOut();
                        }
                    });
                }
            };
        }
        return mSignOutRunnable;
    }

    private Runnable getRefreshUserRunnable() {
        if (mRefreshUserRunnable == null) {
            mRefreshUserRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "getRefreshUserRunnable() kestrel>> ");
                    runAction(new OnRunActionCallback() {
                        @Override
                        public void runCallback(ModuleLoginSimpleOnUserStatusImp imp) {
                            imp.onRefreshUserInfo();
                        }
                    });
                }
            };
        }
        return mRefreshUserRunnable;
    }

    private Runnable getDeleteUserInfoRunnable() {
        if (mDeleteUserInfoRunnable == null) {
            mDeleteUserInfoRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "getDeleteUserInfoRunnable() kestrel>> ");
                    runAction(new OnRunActionCallback() {
                        @Override
                        public void runCallback(ModuleLoginSimpleOnUserStatusImp imp) {
                            imp.onDeleteUserInfo();
                        }
                    });
                }
            };
        }
        return mDeleteUserInfoRunnable;
    }

    private Runnable getBackgroundRunnable() {
        if (mBackgroundRunnable == null) {
            mBackgroundRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "getBackgroundRunnable() kestrel>> ");
                    runAction(new OnRunActionCallback() {
                        @Override
                        public void runCallback(ModuleLoginSimpleOnUserStatusImp imp) {
                            imp.onBackground();
                        }
                    });
                }
            };
        }
        return mBackgroundRunnable;
    }

    private Runnable getForegroundRunnable() {
        if (mForegroundRunnable == null) {
            mForegroundRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "getForegroundRunnable() kestrel>> ");
                    runAction(new OnRunActionCallback() {
                        @Override
                        public void runCallback(ModuleLoginSimpleOnUserStatusImp imp) {
                            imp.onForeground();
                        }
                    });
                }
            };
        }
        return mForegroundRunnable;
    }

    private Runnable getOneDayRunnable() {
        if (mOneDayRunnable == null) {
            mOneDayRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "getOneDayRunnable() kestrel>> ");
                    runAction(new OnRunActionCallback() {
                        @Override
                        public void runCallback(ModuleLoginSimpleOnUserStatusImp imp) {
                            imp.onLoginStatusOneDay();
                        }
                    });
                }
            };
        }
        return mOneDayRunnable;
    }

    private Runnable getLoginCancelRunnable() {
        if (mLoginCancelRunnable == null) {
            mLoginCancelRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "getLoginCancelRunnable() kestrel>> ");
                    runAction(new OnRunActionCallback() {
                        @Override
                        public void runCallback(ModuleLoginSimpleOnUserStatusImp imp) {
                            imp.onLoginCancel();
                        }
                    });
                }
            };
        }
        return mLoginCancelRunnable;
    }

    private Runnable getRemoveRunnable() {
        if (mRemoveRunnable == null) {
            mRemoveRunnable = new Runnable() {
                @Override
                public void run() {
                    TSDKLog.i("TUserStatusReceiverHelp", "run() kestrel>> getRemoveRunnable =========222");
                    // Runs on the Handler thread, two seconds after the latest runAction.
                    checkRemoveList();
                }
            };
        }
        return mRemoveRunnable;
    }

    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Calls the callback on each non-null listener in list order and logs any exception, so one
     * failing listener cannot stop the rest. It does nothing for a null callback or an empty list.
     * After the loop it reschedules the removal check.
     */
    private void runAction(OnRunActionCallback callback) {
        if (mSimpleOnUserStatusImpList != null && !mSimpleOnUserStatusImpList.isEmpty() && callback != null) {
            // The size is read again on every pass, so a listener added during the loop is called
            // too.
            for (int i = 0; i < mSimpleOnUserStatusImpList.size(); i++) {
                ModuleLoginSimpleOnUserStatusImp onUserStatusImp = mSimpleOnUserStatusImpList.get(i);
                if (onUserStatusImp != null) {
                    try {
                        callback.runCallback(onUserStatusImp);
                    } catch (Exception e) {
                        TSDKLog.i("TUserStatusReceiverHelp", "runAction() kestrel>> "
                                + " with: Exception = [" + e.getMessage() + "]");
                    }
                }
            }
            TSDKLog.i("TUserStatusReceiverHelp", "runAction() kestrel>> "
                    + " with: getRemoveRunnable =========111 ");
            // Cancelling first pushes the cleanup back on every dispatch: dispatches at 0 ms and
            // 1500 ms give a single checkRemoveList near 3500 ms.
            getHandler().removeCallbacks(getRemoveRunnable());
            getHandler().postDelayed(getRemoveRunnable(), 2000L);
        }


    }


    /**
     * Lets each cached Runnable choose one listener method while sharing the loop, null checks and
     * error handling in runAction.
     */
    public interface OnRunActionCallback {
        void runCallback(ModuleLoginSimpleOnUserStatusImp imp);
    }

    /**
     * 检测时间 如果记录的日期不是今天 就发送登录状态超过1天广播
     */
    public void checkLoginStatusOneDays() {

        // Without a uid nothing is checked. The stored value is the date string that
        // setLoginStatusOneDays last wrote for this uid.
        String uid = ModuleLoginUserManager.getInstance().getuid();

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        TSDKSPUtils sp = TSDKSPUtils.getInstance("appStatus");
        String today = sp.getString(uid);

        // A uid that setLoginStatusOneDays never stamped counts as stale and sends the event.
        if (TextUtils.isEmpty(today)) {
            sendLoginStatusOneDayBroadcast();
            return;
        }

        // This is a plain string comparison of yyyy-MM-dd values. Any different calendar day,
        // earlier or later, sends the event, even when under 24 hours have passed, as with a stamp
        // written a minute before midnight.
        if (!today.equals(getToDay())) {
            sendLoginStatusOneDayBroadcast();
            return;
        }
    }

    /**
     * 存储时间
     */
    public void setLoginStatusOneDays() {

        String uid = ModuleLoginUserManager.getInstance().getuid();

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        TSDKSPUtils sp = TSDKSPUtils.getInstance("appStatus");
        // Keyed by uid in the "appStatus" store, so each account keeps its own date.
        sp.putString(uid, getToDay());
    }

    private String getToDay() {
        // SimpleDateFormat uses the device's default time zone, so the day changes at local
        // midnight.
        return dateFormat(new Date(), "yyyy-MM-dd");
    }

    private String dateFormat(Date date, String data) {
        // A new formatter on each call; SimpleDateFormat is not thread-safe, so one shared
        // instance would need locking.
        SimpleDateFormat sdf = new SimpleDateFormat(data);
        return sdf.format(date);
    }
}
