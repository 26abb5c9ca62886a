/*
 * Maps an api name to a binder: registration gives the binder with its process name, lookup
 * answers with a BinderInfo, and unregistration drops the name.
 */
package com.lorvelia.communicate.basic.dispatcher;

import android.os.IBinder;
import android.os.RemoteException;

import com.lorvelia.communicate.basic.bean.BinderInfo;

/**
 * Table of remote api binders behind {@link ApiDispatcher}.
 */
public interface IApiDispatcher {

    BinderInfo getTargetApiBinderLocked(String apiName) throws RemoteException;

    void registerRemoteApiLocked(String apiName, String processName, IBinder apiBinder) throws RemoteException;

    void unregisterRemoteApiLocked(String apiName) throws RemoteException;
}
