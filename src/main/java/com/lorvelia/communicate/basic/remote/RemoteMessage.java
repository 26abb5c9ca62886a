/*
 * One IRemoteEventMsg stub serves every event name this process binds: the dispatcher is given
 * that same stub under each name, and the local map decides which listener a notification reaches.
 * Notifications arrive on a binder thread and are posted to the main looper, so setContext has to
 * run before the first one, or mMainHandler is still null.
 */
package com.lorvelia.communicate.basic.remote;

import android.content.Context;
import android.os.Handler;

import com.lorvelia.communicate.basic.IDispatcher;
import com.lorvelia.communicate.basic.IRemoteEventMsg;
import com.lorvelia.communicate.basic.event.EventListener;
import com.lorvelia.communicate.basic.event.RemoteEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程消息监听中心：本进程一个IRemoteEventMsg按事件名注册到IDispatcher，收到的消息在主线程二次分发给对应的EventListener.
 */
public class RemoteMessage {

    private Handler mMainHandler;
    private Connection mConnection;
    /**
     * Synchronized because binder-side posts read it while callers bind and unbind; it holds one
     * listener per event name, and a later bind replaces the earlier one.
     */
    private final Map<String, EventListener> mListeners = Collections.synchronizedMap(new HashMap<>());

    private final IRemoteEventMsg.Stub mRemoteEventMsg = new IRemoteEventMsg.Stub() {
        @Override
        public void notify(final RemoteEvent remoteEvent) {
            mMainHandler.post(() -> {
                // Looked up on delivery, so a listener unbound in between is not called.
                EventListener listener = mListeners.get(remoteEvent.getEventName());
                if (listener != null) {
                    listener.onEvent(remoteEvent);
                }
            });
        }
    };

    public void setContext(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    public void setConnectionManager(Connection connection) {
        mConnection = connection;
    }

    private IDispatcher getDispatcher() {
        return mConnection == null ? null : mConnection.getIDispatcher();
    }

    public void bindEvent(Class<?> serviceClass, EventListener eventListener) {
        bindEvent(serviceClass.getCanonicalName(), eventListener);
    }

    public void bindEvent(String serviceClass, EventListener eventListener) {
        IDispatcher dispatcher = getDispatcher();
        // When not connected the listener is not stored either, so a bind made before the
        // connection is lost, not replayed later.
        if (dispatcher == null) {
            return;
        }
        mListeners.put(serviceClass, eventListener);
        try {
            dispatcher.registerRemoteEventMsg(serviceClass, mRemoteEventMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindEvent(Class<?> serviceClass) {
        unbindEvent(serviceClass.getCanonicalName());
    }

    public void unbindEvent(String serviceClass) {
        // Removed before the connection check, so even while disconnected, later notifications for
        // this name find no listener and are dropped on the main thread.
        mListeners.remove(serviceClass);
        IDispatcher dispatcher = getDispatcher();
        if (dispatcher == null) {
            return;
        }
        try {
            dispatcher.unregisterRemoteEventMsg(serviceClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
