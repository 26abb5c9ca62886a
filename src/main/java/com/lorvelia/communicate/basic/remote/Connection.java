/*
 * Binds DispatcherService and keeps the IDispatcher proxy built from the binder it gets; a null
 * proxy means not connected. The ServiceConnection callbacks first set or clear the proxy and only
 * then notify the current listener, so a listener that asks isConnect sees the new state. Both
 * fields are volatile so a caller on another thread reads the latest write.
 */
package com.lorvelia.communicate.basic.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorvelia.communicate.basic.IDispatcher;
import com.lorvelia.communicate.basic.dispatcher.DispatcherService;
import com.lorvelia.communicate.basic.utils.ServiceUtil;

/**
 * 与DispatcherService的连接，持有全局唯一的IDispatcher.
 */
public class Connection {

    private volatile IDispatcher mIDispatcher;
    private volatile IConnListener mConnListener;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIDispatcher = IDispatcher.Stub.asInterface(service);
            // Read once into a local, so a concurrent setConnListener(null) cannot clear it
            // between the null check and the call.
            IConnListener listener = mConnListener;
            if (listener != null) {
                listener.connected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIDispatcher = null;
            IConnListener listener = mConnListener;
            if (listener != null) {
                listener.disconnected();
            }
        }
    };

    /**
     * Binds DispatcherService; the dispatcher is usable once connected() has been called.
     */
    public void setContext(Context context) {
        ServiceUtil.bindSafely(context, new Intent(context, DispatcherService.class), mServiceConnection);
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setConnListener(IConnListener listener) {
        mConnListener = listener;
    }

    /**
     * isConnect and getIDispatcher read the field separately, so a disconnect in between makes
     * getIDispatcher return null after isConnect said true.
     */
    public boolean isConnect() {
        return mIDispatcher != null;
    }

    public IDispatcher getIDispatcher() {
        return mIDispatcher;
    }
}
