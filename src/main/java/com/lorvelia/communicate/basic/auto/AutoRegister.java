/*
 * Builds the routing table at startup and registers the entries that belong to the current process
 * with TCommunicateApi. setContext must be called first: it stores the context and connection,
 * resolves the process name and runs init. init attaches a connection listener, loads a generated
 * class by a fixed name through reflection, calls its init() and reads its mMap field as the
 * table. Entries not marked remote are registered as local apis at once. Remote entries are
 * registered immediately when the connection is already up, and again whenever the listener
 * reports connected.
 */
package com.lorvelia.communicate.basic.auto;

import android.content.Context;
import android.text.TextUtils;

import com.lorvelia.communicate.annotation.TRouterEntity;
import com.lorvelia.communicate.basic.TCommunicateApi;
import com.lorvelia.communicate.basic.remote.Connection;
import com.lorvelia.communicate.basic.remote.IConnListener;
import com.lorvelia.communicate.basic.remote.InterfaceService;
import com.lorvelia.communicate.basic.remote.RemoteApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AutoRegister {

    /**
     * Must have a public no-arg constructor, a public init() method and a public field mMap; any
     * reflection failure is caught in init and leaves mRouterMap null.
     */
    private static final String REGISTER_CLASS = "com.lorvelia.communicate.TCommunicateInfo";

    private Context mContext;

    private String mProcessName;
    /**
     * True when the process name equals the package name; only then are entries with an empty
     * processName treated as belonging to this process.
     */
    private boolean isMainProcess;
    private Connection mConnection;

    private HashMap<String, TRouterEntity> mRouterMap;

    public void setContext(Context context, Connection connection) {
        mContext = context;
        mConnection = connection;
        init(RemoteApi.currentProcessName(context));
    }

    private void init(String processName) {
        if (TextUtils.isEmpty(processName)) {
            // An empty name falls back to the package name, which makes this process count as the
            // main one.
            mProcessName = mContext.getPackageName();
        } else {
            mProcessName = processName;
        }

        if (TextUtils.isEmpty(mProcessName)) {
            return;
        }
        // Attached before the isConnection check so that a connection that comes up later still
        // triggers remote registration.
        setIConnection();
        isMainProcess = mProcessName.equals(mContext.getPackageName());
        try {
            // 通过反射获取生成的路由表类，调用init()方法，获取路由配置并保存
            Class<?> itemCls = Class.forName(REGISTER_CLASS);
            Object instance = itemCls.newInstance();
            Method initMethod = itemCls.getMethod("init");
            // mMap is read only after init() has run on the same instance.
            initMethod.invoke(instance);
            Field mapField = itemCls.getField("mMap");
            mRouterMap = (HashMap<String, TRouterEntity>) mapField.get(instance);
            registerLocalApi();
            // If the connection is already up, remote apis are registered now instead of waiting
            // for connected().
            if (isConnection()) {
                registerRemoteApi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setIConnection() {
        if (null != mConnection) {
            mConnection.setConnListener(new IConnListener() {
                @Override
                public void connected() {
                    registerRemoteApi();
                }

                @Override
                public void disconnected() {

                }
            });
        }
    }

    private boolean isConnection() {
        return (null != mConnection && mConnection.isConnect());
    }

    /**
     * 注册本地api，Entity的isRemoteApi为false
     */
    @SuppressWarnings("notNull")
    private void registerLocalApi() {
        try {
            for (Map.Entry<String, TRouterEntity> entry : mRouterMap.entrySet()) {
                String apiName = entry.getKey();
                TRouterEntity entity = entry.getValue();
                // Local apis are registered only for entries not marked remote, in the process
                // that the entry names.
                if (entity.isRemoteApi) {
                    continue;
                }
                // && binds tighter than ||. Example: in process com.app:push only entries whose
                // processName is com.app:push match; in main process com.app, entries with an
                // empty processName also match.
                if (mProcessName.equals(entity.processName) || isMainProcess && TextUtils.isEmpty(entity.processName)) {
                    TCommunicateApi.getInstance().registerLocalApi(apiName, createInstance(entity.reflectionName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册远程api，Entity的isRemoteApi为true
     */
    @SuppressWarnings("notNull")
    private void registerRemoteApi() {
        try {
            for (Map.Entry<String, TRouterEntity> entry : mRouterMap.entrySet()) {
                String apiName = entry.getKey();
                TRouterEntity entity = entry.getValue();
                // Same process rule as for local apis, applied only to entries marked remote.
                if (isMainProcess) {
                    if (entity.isRemoteApi && (mProcessName.equals(entity.processName) || TextUtils.isEmpty(entity.processName))) {
                        handleRemoteApi(apiName, entity);
                    }
                } else {
                    if (entity.isRemoteApi && mProcessName.equals(entity.processName)) {
                        handleRemoteApi(apiName, entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 远程api处理
     * <p>
     * 根据ReflectionClass = instance,获取instance的接口InterfaceClass，再根据InterfaceClass和instance构建InterfaceService
     * 并注册api
     *
     * @param apiName 接口的key
     * @param entity  {@link TRouterEntity}
     */
    private void handleRemoteApi(String apiName, TRouterEntity entity) {
        Object object = createInstance(entity.reflectionName);
        if (object != null) {
            Class<?> apiCls = null;
            // Only interfaces declared directly by the created class are compared with
            // entity.serviceClass by canonical name; with no match apiCls stays null.
            for (Class<?> inCls : object.getClass().getInterfaces()) {
                if (entity.serviceClass.equals(inCls.getCanonicalName())) {
                    apiCls = inCls;
                    break;
                }
            }
            InterfaceService interfaceService = InterfaceService.newService(apiCls, object);
            TCommunicateApi.getInstance().registerRemoteApi(apiName, interfaceService);
        }
    }

    @SuppressWarnings("notNull")
    private Object createInstance(String className) {
        try {
            Class<?> cls = Class.forName(className);
            // Needs an accessible no-arg constructor; on any failure the stack trace is printed
            // and null is returned.
            return cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
