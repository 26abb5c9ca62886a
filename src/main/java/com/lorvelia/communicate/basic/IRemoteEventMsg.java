/*
 * Defines a one-method Binder callback through which a RemoteEvent is delivered to a listener in
 * another process. Stub receives the transaction and calls notify on its subclass. Proxy sends the
 * event as a one-way call, so the sender does not wait and no reply or exception comes back.
 * asInterface returns the local Stub in the same process and a Proxy otherwise, and Default does
 * nothing.
 */
package com.lorvelia.communicate.basic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvelia.communicate.basic.event.RemoteEvent;

//用来提供跨进程消息事件机制
public interface IRemoteEventMsg extends IInterface {

    /**
     * 通知更新事件.
     *
     * @param remoteEvent 跨进程通知的事件实体，通过该方法通知其他进程事件实体
     */
    void notify(RemoteEvent remoteEvent) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteEventMsg {
        /**
         * Token written by Proxy.notify and checked by enforceInterface; both sides must use this
         * exact string.
         */
        private static final String DESCRIPTOR = "com.lorvelia.communicate.basic.IRemoteEventMsg";
        static final int TRANSACTION_notify = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself within the same process, and a new Proxy
         * otherwise.
         */
        public static IRemoteEventMsg asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IRemoteEventMsg ? (IRemoteEventMsg) iin : new Proxy(obj);
            }
        }


        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notify: {
                    //触发一次事件
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the 1/0 null marker that Proxy.notify writes; 0 delivers a null event
                    // to notify.
                    RemoteEvent remoteEvent = data.readInt() != 0 ? RemoteEvent.CREATOR
                            .createFromParcel(data) : null;
                    this.notify(remoteEvent);
                    // No writeNoException here, because the call is one-way and the caller passes
                    // no reply parcel.
                    return true;
                }
                default: {
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteEventMsg {
            /**
             * Static fallback shared by all Proxy instances, set only once through
             * Stub.setDefaultImpl.
             */
            public static IRemoteEventMsg sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notify(RemoteEvent remoteEvent) throws RemoteException {
                // Only a data parcel is obtained, since a one-way transaction never has a reply.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (remoteEvent != null) {
                        _data.writeInt(1);
                        remoteEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // FLAG_ONEWAY makes transact return without waiting for the receiver. For that
                    // reason, exceptions thrown inside the remote notify never reach this caller.
                    boolean status = this.mRemote.transact(TRANSACTION_notify, _data, null, FLAG_ONEWAY);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().notify(remoteEvent);
                            return;
                        }
                    }

                } finally {
                    _data.recycle();
                }
            }

        }

        /**
         * The first non-null call wins and returns true; any later or null call returns false.
         */
        public static boolean setDefaultImpl(IRemoteEventMsg impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IRemoteEventMsg getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

    }

    class Default implements IRemoteEventMsg {

        @Override
        public void notify(RemoteEvent remoteEvent) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    }
}
