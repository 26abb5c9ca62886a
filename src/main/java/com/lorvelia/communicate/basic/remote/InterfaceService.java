/*
 * Server end of a reflective binder call. The constructor indexes every public method of the
 * interface by its signature string. onTransact checks the interface token against the canonical
 * name, finds the method by the signature the caller sent, reads the arguments with the api
 * object's class loader and invokes it on that object. A RuntimeException from the method is
 * rethrown as is; any other cause is wrapped in a RuntimeException.
 */
package com.lorvelia.communicate.basic.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Binder around a plain object that implements a communicate interface. A call arrives as the
 * method's signature plus its arguments (Parcel.writeValue types: String, primitives, Bundle,
 * Parcelable, IBinder...) and the return value goes back the same way.
 */
public class InterfaceService extends Binder {

    /**
     * The only code this binder handles itself; RemoteApi's proxy sends this same constant, and
     * any other code goes to Binder's default handling.
     */
    static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION;

    private final String mDescriptor;
    private final Object mApi;
    private final Map<String, Method> mMethods = new HashMap<>();

    private InterfaceService(Class<?> apiCls, Object api) {
        mDescriptor = apiCls.getCanonicalName();
        mApi = api;
        for (Method method : apiCls.getMethods()) {
            mMethods.put(signature(method), method);
        }
    }

    public static InterfaceService newService(Class<?> apiCls, Object api) {
        return new InterfaceService(apiCls, api);
    }

    /**
     * Name plus Arrays.toString of the parameter types, e.g. void log(String, int) gives
     * "log[class java.lang.String, int]", so overloads get distinct keys; both ends must build it
     * the same way for the lookup to hit.
     */
    static String signature(Method method) {
        return method.getName() + Arrays.toString(method.getParameterTypes());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_invoke) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(mDescriptor);
        Method method = mMethods.get(data.readString());
        Object[] args = data.readArray(mApi.getClass().getClassLoader());
        Object result;
        try {
            result = method.invoke(mApi, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // writeNoException comes first so the caller's readException finds the success marker
        // before readValue reads the result.
        reply.writeNoException();
        reply.writeValue(result);
        return true;
    }
}
