/*
 * Event side of the dispatcher: binders are registered and unregistered per event name, and
 * publish passes a RemoteEvent on; every method declares RemoteException.
 */
package com.lorvelia.communicate.basic.dispatcher;

import android.os.IBinder;
import android.os.RemoteException;

import com.lorvelia.communicate.basic.event.RemoteEvent;

/**
 * Table of remote event listener binders behind {@link ApiDispatcher}.
 */
public interface IPublishDispatcher {

    void registerRemoteEventMsgLocked(String eventName, IBinder remoteEventMsg) throws RemoteException;

    void unregisterRemoteEventMsgLocked(String eventName) throws RemoteException;

    void publish(RemoteEvent event) throws RemoteException;
}
