/*
 * Process-wide registry that sends a close-click event to every registered callback. The list is
 * created on the first add, and duplicates are rejected by equals. A copy-on-write list lets
 * callbacks remove themselves while being notified.
 */
package com.lorvelia.module.login.biz.floatlogin;

import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleLoginLoginCallbackHelper {

    private static final ModuleLoginLoginCallbackHelper ourInstance = new ModuleLoginLoginCallbackHelper();

    public static ModuleLoginLoginCallbackHelper getInstance() {
        return ourInstance;
    }

    private CopyOnWriteArrayList<Callback> mCallbacks;

    private ModuleLoginLoginCallbackHelper() {
    }

    /**
     * Does nothing before the first addCallback. The loop runs over a snapshot, so removals during
     * it take effect on the next notify.
     */
    public void notifyCloseClick() {
        if (null != mCallbacks) {
            for (Callback callback : mCallbacks) {
                callback.onCloseClick();
            }
        }
    }

    public void addCallback(Callback callback) {
        if (null == mCallbacks){
            mCallbacks = new CopyOnWriteArrayList<>();
        }

        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        if (null != mCallbacks && null != callback) {
            mCallbacks.remove(callback);
        }
    }

    public interface Callback {
        void onCloseClick();
    }
}
