/*
 * Matches IRemoteTest member for member, with its own nested IRemoteCallback type.
 */
package com.lorvelia.communicate.test;

import android.os.IBinder;

public interface IRemoteTestV2 {
    String getData(String data);

    void registerCallback(IBinder callback);

    interface IRemoteCallback {
        void onHandleData(String data);
    }
}
