/*
 * Keeps two registries keyed by name: api name to its binder and owning process, and event name to
 * a subscriber binder. Every method is synchronized on the instance, so lookups, registrations and
 * publishes run one at a time. Registering a name again replaces the earlier entry, so each api or
 * event name keeps one binder.
 */
package com.lorvelia.communicate.basic.dispatcher;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lorvelia.communicate.basic.IRemoteEventMsg;
import com.lorvelia.communicate.basic.bean.BinderInfo;
import com.lorvelia.communicate.basic.event.RemoteEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonDispatcher implements IApiDispatcher, IPublishDispatcher {

    private final Map<String, BinderInfo> remoteApiCache = new ConcurrentHashMap<>();
    private final Map<String, BinderInfo> remotePublishCache = new ConcurrentHashMap<>();

    @Override
    public synchronized BinderInfo getTargetApiBinderLocked(String apiName) throws RemoteException {
        return remoteApiCache.get(apiName);
    }

    @Override
    public synchronized void registerRemoteApiLocked(String apiName, String processName, IBinder apiBinder) throws RemoteException {
        // A null binder is ignored without any error.
        if (apiBinder != null) {
            remoteApiCache.put(apiName, new BinderInfo(apiBinder, processName));
        }
    }

    @Override
    public synchronized void unregisterRemoteApiLocked(String apiName) throws RemoteException {
        // A null or empty name is ignored.
        if (!TextUtils.isEmpty(apiName)) {
            remoteApiCache.remove(apiName);
        }
    }

    @Override
    public synchronized void registerRemoteEventMsgLocked(String eventName, IBinder remoteEventMsg) throws RemoteException {
        if (remoteEventMsg != null) {
            // Events record no owning process, so an empty string fills that slot.
            remotePublishCache.put(eventName, new BinderInfo(remoteEventMsg, ""));
        }
    }

    @Override
    public synchronized void unregisterRemoteEventMsgLocked(String eventName) throws RemoteException {
        if (!TextUtils.isEmpty(eventName)) {
            remotePublishCache.remove(eventName);
        }
    }

    @Override
    public synchronized void publish(RemoteEvent event) throws RemoteException {
        // Only the entry whose key equals the event name is notified, and keys are unique, so at
        // most one subscriber is reached. Example: with keys login and logout, publishing login
        // notifies only the login binder. A failure inside notify is printed and does not end the
        // loop.
        for (Map.Entry<String, BinderInfo> entry : remotePublishCache.entrySet()) {
            IRemoteEventMsg remoteEventMsg = IRemoteEventMsg.Stub.asInterface(entry.getValue().getBinder());
            if (remoteEventMsg != null && entry.getKey().equals(event.getEventName())) {
                try {
                    remoteEventMsg.notify(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
