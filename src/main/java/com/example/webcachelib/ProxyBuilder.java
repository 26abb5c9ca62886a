/*
 * Creates dynamic proxies for IWebCacheInterface types. Each method call looks up the concrete
 * class registered in HttpManager for that interface, instantiates it and invokes the same method
 * on that instance.
 */
package com.example.webcachelib;

import com.example.webcachelib.utils.IWebCacheInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

//通过代理构建 IWebCacheInterface参数
public class ProxyBuilder {

    @SuppressWarnings("unchecked")
    public Object build(Class<? extends IWebCacheInterface> clazz) {
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new MyInvocationHandler(clazz));
    }

    class MyInvocationHandler implements InvocationHandler {

        private final Class<? extends IWebCacheInterface> mClass;

        MyInvocationHandler(Class<? extends IWebCacheInterface> clazz) {
            mClass = clazz;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            //获取注册的IHttpCommParam对应类
            final Class<? extends IWebCacheInterface> paramClass = HttpManager.getInstance().httpCommParamMap.get(mClass);
            //如果有注册则的构建参数类，如果没有则为null
            final IWebCacheInterface paramClazzObject = (paramClass == null) ? null : paramClass.newInstance();
            return paramClazzObject != null ? method.invoke(paramClazzObject, args) : null;
        }
    }
}
