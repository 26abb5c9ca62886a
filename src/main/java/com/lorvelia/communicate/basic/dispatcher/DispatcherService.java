/*
 * Android Service whose bind requests all receive the binder of the single ApiDispatcher, exposing
 * its registries to client processes.
 */
package com.lorvelia.communicate.basic.dispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DispatcherService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {

        return ApiDispatcher.getInstance().asBinder();
    }
}
