/*
 * Defines the Binder contract that processes use to look up, register and unregister remote API
 * binders and event listeners, all keyed by a service class name string, and to broadcast
 * RemoteEvent objects. Stub is the receiving side: onTransact checks the interface token, reads
 * each call's arguments in a fixed order and calls the matching abstract method on the subclass.
 * Proxy is the calling side: it writes the token and the same arguments in the same order,
 * transacts, then reads any remote exception and the result. asInterface returns the local Stub
 * when caller and service share a process, and otherwise wraps the binder in a Proxy. Default is a
 * do-nothing implementation that can be installed as the Proxy fallback.
 */
package com.lorvelia.communicate.basic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lorvelia.communicate.basic.bean.BinderInfo;
import com.lorvelia.communicate.basic.event.RemoteEvent;

public interface IDispatcher extends IInterface {

    /**
     * 获取远程API实例.
     *
     * @param serviceClass 通信标准中远程API的类名，例如：ImOperateInterface.class.getCanonicalName()
     * @return 远程通信的实例，通过IBinder的形式返回
     */
    BinderInfo getTargetApiBinder(String serviceClass) throws RemoteException;

    /**
     * 注册远程通信的实例，实例与通信标准中的接口绑定在一起.
     */
    void registerRemoteApi(String serviceClass, String processName, IBinder binder) throws RemoteException;

    /**
     * 解除远程通信实例绑定.
     *
     * @param serviceClass 通信标准中远程API的类名
     */
    void unregisterRemoteApi(String serviceClass) throws RemoteException;

    /**
     * 注册远程消息监听实例.
     *
     * @param serviceClass 通信标准中远程消息监听的类名
     * @param binder       远程消息监听实例
     */
    void registerRemoteEventMsg(String serviceClass, IBinder binder) throws RemoteException;

    /**
     * 解除远程消息监听实例绑定.
     */
    void unregisterRemoteEventMsg(String serviceClass) throws RemoteException;

    /**
     * 全局消息分发系统，通过该方法使用系统的跨进程事件系统在全局分发消息
     *
     * @param remoteEvent 需要分发的消息实体，通过该对象记录需要跨进程分发的事件数据信息
     */
    void publish(RemoteEvent remoteEvent) throws RemoteException;


    abstract class Stub extends Binder implements IDispatcher {
        /**
         * Interface token. Proxy writes it first in every request and enforceInterface checks it
         * on arrival; if the two sides' strings differ, enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.lorvelia.communicate.basic.IDispatcher";
        /**
         * Proxy sends these codes and onTransact switches on them, so the two sides must agree.
         * The numbering starts at 1, which equals IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_getTargetApiBinder = 1;
        static final int TRANSACTION_registerRemoteApi = 2;
        static final int TRANSACTION_unregisterRemoteApi = 3;
        static final int TRANSACTION_registerRemoteEventMsg = 4;
        static final int TRANSACTION_unregisterRemoteEventMsg = 5;
        static final int TRANSACTION_publish = 6;

        /**
         * attachInterface links this object to DESCRIPTOR, so queryLocalInterface in the same
         * process returns this Stub rather than null.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process it returns the Stub itself, so calls
         * are direct with no parceling. Across processes it returns a new Proxy on each call.
         */
        public static IDispatcher asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IDispatcher ? (IDispatcher) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads arguments in exactly the order the matching Proxy method wrote them. Any
         * mismatch in order or type corrupts every value read after it.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Answers the standard descriptor query by writing only DESCRIPTOR, with no token
                // check.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // enforceInterface reads the token from the start of the parcel, so it must run
                // before any argument is read.
                case TRANSACTION_getTargetApiBinder: {
                    //获取serviceClass对应的服务api的binder
                    data.enforceInterface(DESCRIPTOR);
                    String serviceClass = data.readString();
                    BinderInfo binderInfo = this.getTargetApiBinder(serviceClass);
                    // writeNoException must come before the result; Proxy calls readException
                    // first and only then reads the result.
                    reply.writeNoException();
                    // The leading 1 or 0 tells the Proxy whether a BinderInfo follows, so a null
                    // result can cross the boundary. Proxy reads this same int before calling
                    // createFromParcel.
                    if (binderInfo != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being written as a return value.
                        binderInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_registerRemoteApi: {
                    //注册serviceClass的远程服务Binder
                    data.enforceInterface(DESCRIPTOR);
                    // The order is serviceClass, processName, then binder, matching the write
                    // order in Proxy.registerRemoteApi.
                    String serviceClass = data.readString();
                    String processName = data.readString();
                    // readStrongBinder returns a handle to the caller's Binder object, which lets
                    // this process call back into it.
                    IBinder binder = data.readStrongBinder();
                    this.registerRemoteApi(serviceClass, processName, binder);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterRemoteApi: {
                    //解除注册serviceClass的远程服务
                    data.enforceInterface(DESCRIPTOR);
                    String serviceClass = data.readString();
                    this.unregisterRemoteApi(serviceClass);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerRemoteEventMsg: {
                    //注册serviceClass的远程消息监听服务
                    data.enforceInterface(DESCRIPTOR);
                    String serviceClass = data.readString();
                    IBinder binder = data.readStrongBinder();
                    this.registerRemoteEventMsg(serviceClass, binder);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterRemoteEventMsg: {
                    //解除注册serviceClass的远程消息监听服务
                    data.enforceInterface(DESCRIPTOR);
                    String serviceClass = data.readString();
                    this.unregisterRemoteEventMsg(serviceClass);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_publish: {
                    //分发远程消息
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same 1/0 null marker that Proxy.publish writes; a 0 means a null
                    // event is passed to publish.
                    RemoteEvent remoteEvent = data.readInt() != 0 ? RemoteEvent.CREATOR
                            .createFromParcel(data) : null;
                    this.publish(remoteEvent);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation. Each method gets two pooled parcels and recycles both in
         * finally, even after an early return or an exception.
         */
        private static class Proxy implements IDispatcher {
            /**
             * Static, so one fallback is shared by every Proxy instance. It is set only through
             * Stub.setDefaultImpl.
             */
            public static IDispatcher sDefaultImpl;
            /**
             * The remote binder that all transactions are sent through; asBinder returns it
             * unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public BinderInfo getTargetApiBinder(String serviceClass) throws RemoteException {
                android.os.Parcel parcel_data = android.os.Parcel.obtain();
                Parcel parcel_reply = Parcel.obtain();
                BinderInfo binderInfo;

                try {
                    parcel_data.writeInterfaceToken(DESCRIPTOR);
                    parcel_data.writeString(serviceClass);
                    // transact returns false when the remote side did not handle the code. In that
                    // case the call goes to the default implementation if one is set; otherwise
                    // execution continues and reads the reply as usual.
                    boolean status = this.mRemote.transact(TRANSACTION_getTargetApiBinder, parcel_data, parcel_reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getTargetApiBinder(serviceClass);
                        }
                    }

                    // readException rethrows here any exception the remote side recorded instead
                    // of writeNoException.
                    parcel_reply.readException();

                    // Mirrors Stub's marker: 0 gives null, and any other value means a BinderInfo
                    // follows in the reply.
                    binderInfo = parcel_reply.readInt() != 0 ? BinderInfo.CREATOR.createFromParcel(parcel_reply) : null;
                    return binderInfo;


                } finally {
                    parcel_reply.recycle();
                    parcel_data.recycle();
                }
            }

            @Override
            public void registerRemoteApi(String serviceClass, String processName, IBinder binder) throws RemoteException {
                android.os.Parcel parcel_data = android.os.Parcel.obtain();
                Parcel parcel_reply = Parcel.obtain();

                try {
                    parcel_data.writeInterfaceToken(DESCRIPTOR);
                    parcel_data.writeString(serviceClass);
                    parcel_data.writeString(processName);
                    // writeStrongBinder passes a reference to the binder itself, so the receiver
                    // can call into this process through it.
                    parcel_data.writeStrongBinder(binder);
                    boolean status = this.mRemote.transact(TRANSACTION_registerRemoteApi, parcel_data, parcel_reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().registerRemoteApi(serviceClass, processName, binder);
                            return;
                        }
                    }
                    parcel_reply.readException();
                } finally {
                    parcel_reply.recycle();
                    parcel_data.recycle();
                }

            }

            @Override
            public void unregisterRemoteApi(String serviceClass) throws RemoteException {
                android.os.Parcel parcel_data = android.os.Parcel.obtain();
                Parcel parcel_reply = Parcel.obtain();

                try {
                    parcel_data.writeInterfaceToken(DESCRIPTOR);
                    parcel_data.writeString(serviceClass);
                    boolean status = this.mRemote.transact(TRANSACTION_unregisterRemoteApi, parcel_data, parcel_reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().unregisterRemoteApi(serviceClass);
                            return;
                        }
                    }
                    parcel_reply.readException();
                } finally {
                    parcel_reply.recycle();
                    parcel_data.recycle();
                }

            }

            @Override
            public void registerRemoteEventMsg(String serviceClass, IBinder binder) throws RemoteException {
                android.os.Parcel parcel_data = android.os.Parcel.obtain();
                Parcel parcel_reply = Parcel.obtain();

                try {
                    parcel_data.writeInterfaceToken(DESCRIPTOR);
                    parcel_data.writeString(serviceClass);
                    parcel_data.writeStrongBinder(binder);
                    boolean status = this.mRemote.transact(TRANSACTION_registerRemoteEventMsg, parcel_data, parcel_reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().registerRemoteEventMsg(serviceClass, binder);
                            return;
                        }
                    }
                    parcel_reply.readException();
                } finally {
                    parcel_reply.recycle();
                    parcel_data.recycle();
                }
            }

            @Override
            public void unregisterRemoteEventMsg(String serviceClass) throws RemoteException {
                android.os.Parcel parcel_data = android.os.Parcel.obtain();
                android.os.Parcel parcel_reply = android.os.Parcel.obtain();
                try {
                    parcel_data.writeInterfaceToken(DESCRIPTOR);
                    parcel_data.writeString(serviceClass);
                    // Synchronous call (flags 0), so the caller blocks until the remote method
                    // returns and readException can report its failure.
                    boolean status = this.mRemote.transact(TRANSACTION_unregisterRemoteEventMsg, parcel_data,
                            parcel_reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().unregisterRemoteEventMsg(serviceClass);
                            return;
                        }
                    }
                    parcel_reply.readException();
                } finally {
                    parcel_reply.recycle();
                    parcel_data.recycle();
                }
            }

            @Override
            public void publish(RemoteEvent remoteEvent) throws RemoteException {
                android.os.Parcel parcel_data = android.os.Parcel.obtain();
                android.os.Parcel parcel_reply = android.os.Parcel.obtain();
                try {
                    parcel_data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the null marker first so the receiver can rebuild a null event; flags
                    // 0 means this is a plain argument write, not a return value.
                    if (remoteEvent != null) {
                        parcel_data.writeInt(1);
                        remoteEvent.writeToParcel(parcel_data, 0);
                    } else {
                        parcel_data.writeInt(0);
                    }

                    boolean status = this.mRemote.transact(TRANSACTION_publish, parcel_data,
                            parcel_reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().publish(remoteEvent);
                            return;
                        }
                    }
                    parcel_reply.readException();

                } finally {
                    parcel_reply.recycle();
                    parcel_data.recycle();
                }
            }
        }

        /**
         * Only the first non-null implementation is stored. A later call, or a null argument,
         * returns false and leaves the existing fallback in place.
         */
        public static boolean setDefaultImpl(IDispatcher impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IDispatcher getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

    }

    /**
     * No-op implementation: lookups return null, register, unregister and publish do nothing, and
     * asBinder returns null.
     */
    class Default implements IDispatcher {

        @Override
        public BinderInfo getTargetApiBinder(String serviceClass) throws RemoteException {
            return null;
        }

        @Override
        public void unregisterRemoteApi(String serviceClass) throws RemoteException {

        }

        @Override
        public void registerRemoteApi(String serviceClass, String processName, IBinder binder) throws RemoteException {

        }

        @Override
        public void registerRemoteEventMsg(String serviceClass, IBinder binder) throws RemoteException {

        }

        @Override
        public void unregisterRemoteEventMsg(String serviceClass) throws RemoteException {

        }

        @Override
        public void publish(RemoteEvent remoteEvent) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
