/*
 * Static entry point to the networking layer. It holds the TSDKSupport that supplies defaults,
 * installs the HTTP client in RequestManager, registers interceptors, and hands out GroupManager
 * objects tied to a caller. Each caller object maps to one ContextManager, kept in
 * sContextManagerCache until clearCache removes it. with methods ask that manager for a new group,
 * attach methods ask for its single group, and the cancel methods dismiss all requests of a cached
 * manager. A null caller yields a standalone GroupManager flagged useless instead of touching the
 * cache.
 */
package com.lorvelia.supreme.sdk.net;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvelia.supreme.sdk.net.callback.NetWorkStateListener;
import com.lorvelia.supreme.sdk.net.core.ContextManager;
import com.lorvelia.supreme.sdk.net.core.GroupManager;
import com.lorvelia.supreme.sdk.net.core.RequestManager;
import com.lorvelia.supreme.sdk.net.interceptor.ExceptionInterceptor;
import com.lorvelia.supreme.sdk.net.interceptor.InterceptorManager;
import com.lorvelia.supreme.sdk.net.interceptor.ResultInterceptor;
import com.lorvelia.supreme.sdk.net.to8tosupport.client.THttpCertificateClient;
import com.lorvelia.supreme.sdk.net.to8tosupport.interceptor.TNetErrorInterceptor;
import com.lorvelia.supreme.sdk.net.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class TSDKHttpEngine {

    /**
     * Null until setSupport or the first call through initTSDKSupport, which falls back to
     * TSDKSupportDefaultImp.
     */
    private static TSDKSupport sTSDKSupport;

    /**
     * Keys are the caller objects themselves. Cancelling leaves entries in place, and only
     * clearCache removes them.
     */
    private static Map<Object,ContextManager> sContextManagerCache = new ConcurrentHashMap<>();

    public static void setSupport(TSDKSupport support) {
        // The support is initialised at once, and passing null throws a NullPointerException here.
        sTSDKSupport = support;
        sTSDKSupport.initDefaultParams();
    }

    public static TSDKSupport getTSDKSupport() {
        initTSDKSupport();
        return sTSDKSupport;
    }

    private static void initTSDKSupport() {
        if (sTSDKSupport == null){
            sTSDKSupport = new TSDKSupportDefaultImp();
            sTSDKSupport.initDefaultParams();
        }
    }

    /**
     * 使用带证书的默认客户端，调试模式下添加网络错误拦截器
     *
     * @param context
     */
    public static void to8toSupportEnabled(Context context) {
        initTSDKSupport();
        // The certificate client replaces any client set earlier through init. The network error
        // interceptor is added only when the support reports debug mode, which
        // TSDKSupportDefaultImp always does.
        RequestManager.get().setOkClient(THttpCertificateClient.defaultClient(context));
        if (sTSDKSupport != null && sTSDKSupport.isAppDebug()) {
            addExceptionInterceptor(new TNetErrorInterceptor());
        }
    }

    public static void init(AbstractHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("The http client cannot be null");
        }
        RequestManager.get().setClient(client);
    }

    public static void init(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("The http client cannot be null");
        }
        RequestManager.get().setOkClient(client);
    }

    public static void setNetWorkStateListener(NetWorkStateListener listener){
        RequestManager.get().setNetWorkStateListener(listener);
    }

    public static Map<Object, ContextManager> getContextManagerMap() {
        return sContextManagerCache;
    }

    public static GroupManager with() {
        // Unlike the other overloads, this builds a GroupManager with no owner that is neither
        // marked useless nor cached.
        return new GroupManager(null);
    }

    public static GroupManager with(Context context) {
        if (context == null) {
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(context).newGroup();
    }

    public static GroupManager with(Activity activity) {
        if (activity == null) {
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(activity).newGroup();
    }

    public static GroupManager with(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(fragmentActivity).newGroup();
    }

    public static GroupManager with(Fragment fragment) {
        if (fragment == null) {
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(fragment).newGroup();
    }

    public static GroupManager with(android.app.Fragment fragment) {
        if (fragment == null) {
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(fragment).newGroup();
    }

    public static GroupManager withTag(Object tag) {
        if (tag == null) {
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(tag).newGroup();
    }

    /**
     * Synchronized so that two threads cannot both pass containsKey and create two managers for
     * the same tag.
     */
    private synchronized static ContextManager contextManagerGet(Object tag) {
        ContextManager manager;
        if (!sContextManagerCache.containsKey(tag)) {
            if (tag instanceof Activity) {
                manager = new ContextManager((Activity) tag);
            }else if (tag instanceof FragmentActivity) {
                manager = new ContextManager((FragmentActivity) tag);
            } else if (tag instanceof Fragment) {
                manager = new ContextManager((Fragment) tag);
            } else if (tag instanceof android.app.Fragment) {
                manager = new ContextManager((android.app.Fragment) tag);
            } else if(tag instanceof ContextWrapper){
                //取被包装的基础Context对应的管理器
                manager = contextManagerGet(((ContextWrapper)tag).getBaseContext());
            } else {
                // Any other tag gets a manager built with no owner.
                manager = new ContextManager();
            }
            // Stores under tag even when the manager came from the base context. A ContextWrapper
            // and its base context therefore share one manager, and cancelling with either
            // dismisses the same requests.
            sContextManagerCache.put(tag, manager);
        } else {
            manager = sContextManagerCache.get(tag);
        }
        return manager;
    }

    public static GroupManager attach(Context context) {
        if (context == null){
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(context).singleGroup();
    }

    public static GroupManager attach(Activity activity){
        if (activity == null){
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(activity).singleGroup();
    }

    public static GroupManager attach(FragmentActivity activity){
        if (activity == null){
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(activity).singleGroup();
    }

    public static GroupManager attach(Fragment fragment){
        if (fragment == null){
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(fragment).singleGroup();
    }

    public static GroupManager attach(android.app.Fragment fragment){
        if (fragment == null){
            return new GroupManager(null).setUseless(true);
        }
        return contextManagerGet(fragment).singleGroup();
    }

    public static void cancelRequestWithTag(Object tag) {
        // tag must be non-null, since ConcurrentHashMap.get rejects null keys. An unknown tag does
        // nothing.
        ContextManager manager = sContextManagerCache.get(tag);
        if (manager != null) {
            manager.dismissAllRequest();
        }
    }

    public static void cancelRequest(Context context){
        ContextManager manager = sContextManagerCache.get(context);
        if (manager != null) {
            manager.dismissAllRequest();
        }
    }

    public static void clearCache(Object tag){
        // Removes only this key and dismisses nothing. A ContextWrapper's base-context entry
        // stays, and running requests go on unless cancelled first.
        sContextManagerCache.remove(tag);
    }

    /**
     * 添加请求结果拦截器
     * @param interceptors
     */
    public static void addResultInterceptor(ResultInterceptor... interceptors){
        InterceptorManager.get().addResultInterceptor(interceptors);
    }

    /**
     * 添加请求异常拦截器
     * @param interceptors
     */
    public static void addExceptionInterceptor(ExceptionInterceptor... interceptors){
        InterceptorManager.get().addExceptionInterceptor(interceptors);
    }

    public static void openLog(boolean openLog){
        LogUtil.openLog(openLog);
    }
}
