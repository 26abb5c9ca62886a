/*
 * Binder stub of IDispatcher that forwards each call unchanged to a single CommonDispatcher, which
 * holds the api and event registries. getInstance creates one shared instance lazily, and
 * DispatcherService hands its binder to every client, so all processes reach the same registries.
 */
package com.lorvelia.communicate.basic.dispatcher;

import android.os.IBinder;
import android.os.RemoteException;

import com.lorvelia.communicate.basic.IDispatcher;
import com.lorvelia.communicate.basic.bean.BinderInfo;
import com.lorvelia.communicate.basic.event.RemoteEvent;

public class ApiDispatcher extends IDispatcher.Stub {

    private final IApiDispatcher mIApiDispatcher = new CommonDispatcher();
    /**
     * The same CommonDispatcher viewed through its publish interface; the cast holds because that
     * class implements both interfaces.
     */
    private final IPublishDispatcher mIPublishDispatcher = (IPublishDispatcher) mIApiDispatcher;

    /**
     * volatile keeps the double-checked locking in getInstance from exposing a partly constructed
     * instance to another thread.
     */
    private static volatile ApiDispatcher sInstance;

    public static ApiDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (ApiDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new ApiDispatcher();
                }
            }
        }
        return sInstance;
    }

    private ApiDispatcher() {
    }

    @Override
    public BinderInfo getTargetApiBinder(String key) throws RemoteException {
        return mIApiDispatcher.getTargetApiBinderLocked(key);
    }

    @Override
    public void registerRemoteApi(String apiName, String processName, IBinder apiBinder) throws RemoteException {
        mIApiDispatcher.registerRemoteApiLocked(apiName, processName, apiBinder);
    }

    @Override
    public void unregisterRemoteApi(String key) throws RemoteException {
        mIApiDispatcher.unregisterRemoteApiLocked(key);
    }

    @Override
    public void registerRemoteEventMsg(String eventName, IBinder remoteEventMsg) throws RemoteException {
        mIPublishDispatcher.registerRemoteEventMsgLocked(eventName, remoteEventMsg);
    }

    @Override
    public void unregisterRemoteEventMsg(String eventName) throws RemoteException {
        mIPublishDispatcher.unregisterRemoteEventMsgLocked(eventName);
    }

    @Override
    public void publish(RemoteEvent event) throws RemoteException {
        mIPublishDispatcher.publish(event);
    }
}
