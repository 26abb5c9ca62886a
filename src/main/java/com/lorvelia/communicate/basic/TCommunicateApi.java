/*
 * Process-wide singleton facade over five components: the connection manager, remote API registry,
 * remote event listeners, local API registry and automatic registration. init stores the
 * application context and passes it, along with the one shared Connection, to the components, so
 * it is meant to run before other calls. Each public method rejects a null class, empty name or
 * null instance by returning early or returning null, then forwards to the component for that
 * area. Class overloads either pass the Class or convert it to its canonical name before
 * forwarding.
 */
package com.lorvelia.communicate.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorvelia.communicate.basic.auto.AutoRegister;
import com.lorvelia.communicate.basic.event.EventListener;
import com.lorvelia.communicate.basic.event.RemoteEvent;
import com.lorvelia.communicate.basic.local.LocalApi;
import com.lorvelia.communicate.basic.remote.Connection;
import com.lorvelia.communicate.basic.remote.IConnListener;
import com.lorvelia.communicate.basic.remote.RemoteApi;
import com.lorvelia.communicate.basic.remote.RemoteMessage;

import java.util.concurrent.atomic.AtomicBoolean;

public class TCommunicateApi {
    /**
     * Records whether init has run; once set to true, later init calls return without change.
     */
    private final static AtomicBoolean sInitFlag = new AtomicBoolean(false);
    /**
     * volatile so other threads see a fully constructed instance during double-checked locking in
     * getInstance.
     */
    private static volatile TCommunicateApi sInstance;
    @SuppressLint("StaticFieldLeak")
    private static Context sAppContext;

    //远端连接管理
    private final Connection mConnection;

    //远程API的注册、管理中心，包含有远程统一分发下来的实例。
    private final RemoteApi mRemoteApi;

    //远端分发下来的消息的监听集合，所有由远端分发下来的远程消息，需要通过该中心两次分发
    private final RemoteMessage mRemoteMessage;

    //注册、管理本地API；包含所有需要自由手动注册的API。
    private final LocalApi mLocalApi;

    //自动注册API（包含本地及远程），依赖Connection建立的连接
    private final AutoRegister mAutoRegister;

    /**
     * Builds all five components up front; none of them receives a context or connection until
     * init runs.
     */
    private TCommunicateApi() {
        mConnection = new Connection();
        mRemoteApi = new RemoteApi();
        mRemoteMessage = new RemoteMessage();
        mLocalApi = new LocalApi();
        mAutoRegister = new AutoRegister();
    }

    public static Context getAppContext() {
        return sAppContext;
    }


    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static TCommunicateApi getInstance() {
        if (sInstance == null) {
            synchronized (TCommunicateApi.class) {
                if (sInstance == null) {
                    sInstance = new TCommunicateApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * 通信模块初始化，该函数只调用一次.
     */
    public synchronized void init(Context context) {
        // A null context, or any call after the first successful one, returns without side
        // effects. The method is synchronized, so the check and set cannot interleave between
        // threads.
        if (sInitFlag.get() || context == null) {
            return;
        }
        sInitFlag.set(true);
        // Stores getApplicationContext rather than the passed context, so the static field holds
        // the application-wide context and not the caller's component.
        sAppContext = context.getApplicationContext();
        mLocalApi.setContext(sAppContext);
        mConnection.setContext(sAppContext);

        mRemoteApi.setContext(sAppContext);
        // RemoteApi, RemoteMessage and AutoRegister all receive the same Connection instance, so
        // they share one connection and its state.
        mRemoteApi.setConnectionManager(mConnection);

        mRemoteMessage.setContext(sAppContext);
        mRemoteMessage.setConnectionManager(mConnection);
        mAutoRegister.setContext(sAppContext, mConnection);
    }

    // -------------------------------远程服务API------------------------------------------------

    /**
     * 判断是否远程服务连接成功
     *
     * @return true : 已经连接  ;false：没有连接
     */
    public boolean isConnect() {
        return mConnection.isConnect();
    }

    /**
     * 设置远程服务器启动或者释放后的监听事件
     */
    public void setIConnection(IConnListener listener) {
        mConnection.setConnListener(listener);
    }

    /**
     * 获取远程通信的统一Dispatcher
     */
    private IDispatcher getIDispatcher() {
        return mConnection.getIDispatcher();
    }


    // -------------------------------本地本地服务API------------------------------------------------

    /**
     * 注册一个本地的服务API供本地进程使用
     *
     * @param serviceClass 该服务所属的类
     * @param iApi         iApi所实现的服务
     */
    public void registerLocalApi(Class<?> serviceClass, Object iApi) {
        // Null arguments are ignored silently, with no error reported.
        if (serviceClass == null || iApi == null) {
            return;
        }
        mLocalApi.registerApi(serviceClass, iApi);
    }

    /**
     * 注册一个本地的服务API供本地进程使用
     *
     * @param serviceClass 该服务所属的类
     * @param iApi         iApi所实现的服务
     */
    public void registerLocalApi(String serviceClass, Object iApi) {
        if (TextUtils.isEmpty(serviceClass) || iApi == null) {
            return;
        }
        mLocalApi.registerApi(serviceClass, iApi);
    }

    /**
     * 删除该类相关的本地服务.
     *
     * @param serviceClass 该Service所属的类
     */
    public void unregisterLocalApi(Class<?> serviceClass) {
        if (serviceClass == null) {
            return;
        }
        // Unregisters by canonical name. For example, passing the class com.x.Foo has the same
        // effect as passing the string "com.x.Foo" to the String overload.
        mLocalApi.unregisterApi(serviceClass.getCanonicalName());
    }

    /**
     * 删除该类相关的本地服务.
     *
     * @param serviceClass 该Service所属的类
     */
    public void unregisterLocalApi(String serviceClass) {
        if (TextUtils.isEmpty(serviceClass)) {
            return;
        }
        mLocalApi.unregisterApi(serviceClass);
    }

    /**
     * 获取本地已经注册的实例APi.
     *
     * @param serviceClass 该Service所示类
     * @return 返回该类注册的具体的API
     */
    public <T> T getLocalApi(Class<T> serviceClass) {
        if (serviceClass == null) {
            return null;
        }
        // The cast to T is unchecked. If the registered object is not a T, ClassCastException
        // appears where the caller uses the result, not here.
        return (T) mLocalApi.getLocalApi(serviceClass);
    }

    /**
     * 获取本地已经注册的实例APi.
     *
     * @param serviceClass 该Service所示类
     * @return 返回该类注册的具体的API
     */
    public <T> T getLocalApi(String serviceClass) {
        if (TextUtils.isEmpty(serviceClass)) {
            return null;
        }
        return (T) mLocalApi.getLocalApi(serviceClass);
    }

    //-------------------------------远程API------------------------------------------------

    /**
     * 注册远端API对应的Callback实例--》针对非所有模块只在一个进程的情况使用.
     *
     * @param serviceClass 该Service所属的Api类
     * @param apiCallback  该Service具体服务实现
     * @param <T>          T表示某个具体的Service
     * @return 返回ApiCallback对应的Binder
     */
    public <T> IBinder registerRemoteCallback(Class<T> serviceClass, T apiCallback) {
        if (serviceClass == null || apiCallback == null) {
            return null;
        }
        // Returns the binder produced by bindApiAndResult, or null when either argument is null.
        return mRemoteApi.bindApiAndResult(serviceClass, apiCallback);
    }

    /**
     * 注册远端API的具体的实现.
     *
     * @param serviceClass 该Service所属的类
     * @param iApi         该Service实现的Api
     * @param <T>          T表示某个具体的Service
     */
    public <T> void registerRemoteApi(Class<T> serviceClass, T iApi) {
        if (serviceClass == null || iApi == null) {
            return;
        }
        mRemoteApi.bindApi(serviceClass, iApi, true);
    }

    /**
     * 某个进程只有在创建的时候才可以注册远程IBinder，在注册前需要保证该apiIBinder已经以及在使用
     * 注册IPC远程需要重启remote服务。
     *
     * @param serviceClass 注册某个服务API的类
     * @param iApi         注册某个服务的IBinderAPI
     * @param <T>          注册某个服务的IBinderAPI
     */
    public <T extends IBinder> void registerRemoteApi(Class<?> serviceClass, T iApi) {
        // Overload for an instance that is already an IBinder; it is forwarded to bindApi without
        // the extra flag the plain-object overload passes.
        if (serviceClass == null || iApi == null) {
            return;
        }
        mRemoteApi.bindApi(serviceClass, iApi);
    }

    /**
     * 某个进程只有在创建的时候才可以注册远程IBinder，在注册前需要保证该apiIBinder已经以及在使用
     * 注册IPC远程需要重启remote服务。
     *
     * @param serviceClass 注册某个服务API的类
     * @param iApi         注册某个服务的IBinderAPI
     * @param <T>          注册某个服务的IBinderAPI
     */
    public <T extends IBinder> void registerRemoteApi(String serviceClass, T iApi) {
        if (TextUtils.isEmpty(serviceClass) || iApi == null) {
            return;
        }
        mRemoteApi.bindApi(serviceClass, iApi);
    }

    /**
     * 解除远程IBinder的绑定
     *
     * @param serviceClass 某个模块通信的Class
     * @param iApi         某个模块提供的某个IBinder的实例
     * @param <T>          某个模块通信对应的IBinder的实例
     */
    public <T extends IBinder> void unRegisterRemoteApi(Class<?> serviceClass, T iApi) {
        if (serviceClass == null || iApi == null) {
            return;
        }
        // iApi must be non-null for the call to proceed, but only serviceClass is passed on to
        // choose what is unbound.
        mRemoteApi.unbindApi(serviceClass);
    }

    /**
     * 解除远程IBinder的绑定
     *
     * @param serviceClass 某个模块通信的Class对应的CanonicalName，该方式为远程通信专用。
     * @param iApi         某个模块提供的某个IBinder的实例
     * @param <T>          某个模块通信对应的IBinder的实例
     */
    public <T extends IBinder> void unRegisterRemoteApi(String serviceClass, T iApi) {
        if (TextUtils.isEmpty(serviceClass) || iApi == null) {
            return;
        }
        mRemoteApi.unbindApi(serviceClass);
    }

    /**
     * 根据远程模块通信对应的类获取具体的API实现.
     *
     * @param requestServiceClass 远程某个进程拥有的通信实例
     * @param <T>                 拥有的通信接口
     * @return 返回远程该通信的实例
     */
    public <T> T getRemoteApi(Class<T> requestServiceClass) {
        if (requestServiceClass == null) {
            return null;
        }
        // Two steps: first fetch the binder registered for the class, then convert that binder
        // into an instance of T. The second step is also exposed below for a binder obtained
        // elsewhere.
        IBinder result = mRemoteApi.getRemoteApi(requestServiceClass);
        return mRemoteApi.getRemoteApi(requestServiceClass, result);
    }

    /**
     * 获取自定义的远程实例.
     *
     * @param requestServiceClass 远程某一类的Api标准
     * @param result              从远程获取到的具体实例的Binder
     * @param <T>                 远程某一类的Api类的模板
     * @return 返回某个具体的实例
     */
    public <T> T getRemoteApi(Class<T> requestServiceClass, IBinder result) {
        // Both the class and the binder must be non-null, otherwise null is returned without
        // contacting RemoteApi.
        if (requestServiceClass == null || result == null) {
            return null;
        }
        return mRemoteApi.getRemoteApi(requestServiceClass, result);
    }

    /**
     * 获取某个类远程的实例.
     *
     * @param requestServiceCls 远程某一类的Api
     * @param <T>               远程Api模板
     * @return 远程ApiBinder实现
     */
    public <T extends IBinder> IBinder getRemoteApi2(Class<T> requestServiceCls) {
        if (requestServiceCls == null) {
            return null;
        }
        // Returns the raw binder without converting it to an interface instance.
        return mRemoteApi.getRemoteApi(requestServiceCls);
    }

    /**
     * 获取某个类远程的实例.
     *
     * @param requestClass 远程某一类的Api
     * @return 远程ApiBinder实现
     */
    public IBinder getRemoteApi2(String requestClass) {
        if (TextUtils.isEmpty(requestClass)) {
            return null;
        }
        return mRemoteApi.getRemoteApi(requestClass);
    }

    //--------------------------------远程消息事件------------------------------------------------

    /**
     * 注册远程消息监听.
     *
     * @param serviceClass 监听的消息类别
     * @param eventListener      监听实例
     */
    public void subscribeRemoteEvent(String serviceClass, EventListener eventListener) {
        // An empty name is ignored; eventListener is passed through without a null check here.
        if (TextUtils.isEmpty(serviceClass)) {
            return;
        }
        mRemoteMessage.bindEvent(serviceClass, eventListener);
    }

	/**
	 * 注册远程消息监听.
	 *
	 * @param serviceClass 监听的消息类别
	 * @param eventListener      监听实例
	 */
	public void subscribeRemoteEvent(Class<?> serviceClass, EventListener eventListener) {
		if (serviceClass == null) {
			return;
		}
		// Class overload that passes the Class itself to bindEvent rather than its name.
		mRemoteMessage.bindEvent(serviceClass, eventListener);
	}

    /**
     * 由于需要监听远程消息，又需要做到消息的生命周期和Activity/Fragment一致，所以需要主动解除绑定.
     *
     * @param messageServiceClass 监听的消息类的类包名
     */
    public void unSubscribeRemoteEvent(String messageServiceClass) {
        if (TextUtils.isEmpty(messageServiceClass)) {
            return;
        }
        mRemoteMessage.unbindEvent(messageServiceClass);
    }

    /**
     * 由于需要监听远程消息，又需要做到消息的生命周期和Activity/Fragment一致，所以需要主动解除绑定.
     *
     * @param messageServiceClass 监听的消息类的类包名
     */
    public void unSubscribeRemoteEvent(Class<?> messageServiceClass) {
        if (messageServiceClass == null) {
            return;
        }
        mRemoteMessage.unbindEvent(messageServiceClass);
    }

    /**
     * 发布跨进程的远程消息.
     *
     * @param remoteEvent 发布的消息实体。
     */
    public void publishRemoteEvent(RemoteEvent remoteEvent) {
        if (remoteEvent == null) {
            return;
        }
        // Events are published through RemoteApi, not through RemoteMessage, which only manages
        // incoming listeners.
        mRemoteApi.publish(remoteEvent);
    }
}
