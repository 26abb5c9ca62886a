/*
 * The client side of the cross-process api registry. Each register, unregister, lookup and publish
 * reads the IDispatcher from the injected Connection at call time, and any exception from it is
 * printed and swallowed. Local objects are exposed by wrapping them in an InterfaceService; a
 * remote binder is turned back into the interface by a dynamic proxy that writes the token,
 * signature and argument array that InterfaceService reads. Until setContext runs, registrations
 * carry a null process name and autowiring gets a null context.
 */
package com.lorvelia.communicate.basic.remote;

import android.app.ActivityManager;
import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import com.lorvelia.communicate.basic.IDispatcher;
import com.lorvelia.communicate.basic.bean.BinderInfo;
import com.lorvelia.communicate.basic.event.RemoteEvent;
import com.lorvelia.communicate.basic.utils.CommonUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * 远程API的注册、获取及远程消息发布，都经由Connection连接到的IDispatcher；未连接时注册被忽略，获取返回null.
 */
public class RemoteApi {

    private Context mContext;
    /**
     * Found by pid in setContext and sent with every registration; null when no running process
     * entry matched.
     */
    private String mProcessName;
    private Connection mConnection;

    public void setContext(Context context) {
        mContext = context;
        mProcessName = currentProcessName(context);
    }

    public void setConnectionManager(Connection connection) {
        mConnection = connection;
    }

    /**
     * Null both when no Connection was injected and when it is not connected, and the callers
     * treat the two cases alike.
     */
    private IDispatcher getDispatcher() {
        return mConnection == null ? null : mConnection.getIDispatcher();
    }

    public <T extends IBinder> void bindApi(Class<?> serviceClass, T apiBinder) {
        bindApi(serviceClass.getCanonicalName(), apiBinder);
    }

    public <T extends IBinder> void bindApi(String serviceClass, T apiBinder) {
        IDispatcher dispatcher = getDispatcher();
        if (dispatcher == null) {
            return;
        }
        try {
            dispatcher.registerRemoteApi(serviceClass, mProcessName, apiBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param autowired true: fills @TAutowired fields and calls ICommunicate.init before binding
     */
    public <T> void bindApi(Class<T> serviceClass, T iApi, boolean autowired) {
        if (autowired) {
            CommonUtil.invokeTAutowired(iApi, mContext);
        }
        // Passes the Class, so the overload that takes an IBinder registers the wrapper under
        // serviceClass's canonical name.
        bindApi(serviceClass, bindApiAndResult(serviceClass, iApi));
    }

    /**
     * Wraps iApi into a Binder without registering it, e.g. a callback handed to a remote api.
     */
    public <T> IBinder bindApiAndResult(Class<T> serviceClass, T iApi) {
        // A new Binder on each call, so wrapping the same object twice yields two separate
        // services.
        return InterfaceService.newService(serviceClass, iApi);
    }

    public void unbindApi(Class<?> serviceClass) {
        unbindApi(serviceClass.getCanonicalName());
    }

    public void unbindApi(String serviceClass) {
        IDispatcher dispatcher = getDispatcher();
        if (dispatcher == null) {
            return;
        }
        try {
            dispatcher.unregisterRemoteApi(serviceClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IBinder getRemoteApi(Class<?> serviceClass) {
        return getRemoteApi(serviceClass.getCanonicalName());
    }

    public IBinder getRemoteApi(String serviceClass) {
        IDispatcher dispatcher = getDispatcher();
        if (dispatcher == null) {
            return null;
        }
        try {
            // Only the binder inside the BinderInfo is handed out; an unknown name, a null
            // BinderInfo, or a failed call all give null.
            BinderInfo binderInfo = dispatcher.getTargetApiBinder(serviceClass);
            return binderInfo == null ? null : binderInfo.getBinder();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A T whose calls are sent to the InterfaceService behind binder; null for a null binder.
     */
    @SuppressWarnings("unchecked")
    public <T> T getRemoteApi(final Class<T> serviceClass, final IBinder binder) {
        if (binder == null) {
            return null;
        }
        CommonUtil.validateServiceInterface(serviceClass);
        return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // equals, hashCode and toString run on the handler object itself and never
                        // cross processes.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            // Token, then signature, then arguments: the same order in which
                            // InterfaceService.onTransact reads them.
                            data.writeInterfaceToken(serviceClass.getCanonicalName());
                            data.writeString(InterfaceService.signature(method));
                            data.writeArray(args);
                            // Flag 0 makes the call synchronous, so the reply is filled when
                            // transact returns; readException then rethrows any exception the
                            // remote side wrote into it.
                            binder.transact(InterfaceService.TRANSACTION_invoke, data, reply, 0);
                            reply.readException();
                            // Read with the interface's class loader, so a Parcelable result type
                            // must be visible to that loader.
                            return reply.readValue(serviceClass.getClassLoader());
                        } finally {
                            // Both parcels are recycled even when transact or readException
                            // throws.
                            reply.recycle();
                            data.recycle();
                        }
                    }
                });
    }

    public void publish(RemoteEvent remoteEvent) {
        IDispatcher dispatcher = getDispatcher();
        if (dispatcher == null) {
            return;
        }
        try {
            dispatcher.publish(remoteEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares each running process's pid with this one; returns null when the list is null or no
     * entry matches.
     */
    public static String currentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
