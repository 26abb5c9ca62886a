/*
 * Declares a string request, but registers the callback as an IBinder rather than the nested
 * callback type.
 */
package com.lorvelia.communicate.test;

import android.os.IBinder;

public interface IRemoteTest {
    String getData(String data);

    void registerCallback(IBinder callback);

    interface IRemoteCallback {
        void onHandleData(String data);
    }
}
