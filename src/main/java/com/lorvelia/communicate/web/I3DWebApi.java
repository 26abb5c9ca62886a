/*
 * Declares sending a like event by album id and login operations, with login callbacks registered
 * and unregistered as IBinder handles.
 */
package com.lorvelia.communicate.web;

import android.os.IBinder;

public interface I3DWebApi {
    interface LoginCallback {
        void onLoginShow();
        void onLoginDismiss();
    }

    void sendLikeEvent(String albumId);
    void registerLoginCallback(IBinder binder);
    void unRegisterLoginCallback(IBinder binder);
    void loginAuthFrom3DWeb(String params);
    void loginDismiss();
    void loginShow();
}
