/*
 * Plain data record for one annotated class: its package, full and simple names, process, mapped
 * service class name, and whether it is a remote or local API.
 */
package com.lorvelia.communicate.annotation;

public class TRouterEntity {
    /**
     * 加注解的类的包名
     */
    public String packageName;
    /**
     * 当前的类名
     */
    public String reflectionName;
    /**
     * 当前类的简化类名。
     */
    public String simpleName;
    /**
     * 本地Api或者远程Api所在进程
     */
    public String processName;
    /**
     * 默认映射到通信标准接口文件的类名
     */
    public String serviceClass;
    /**
     * true:是一个远程注册的Api
     * false:是一个本地注册的Api
     */
    public boolean isRemoteApi;

    /**
     * Copies the six arguments into the public fields in order with no validation, so null or
     * empty values are stored as given; the fields stay mutable afterwards.
     */
    public TRouterEntity(String packageName,
                         String reflectionName,
                         String simpleName,
                         String processName,
                         String serviceClass,
                         boolean isRemoteApi) {
        this.packageName = packageName;
        this.reflectionName = reflectionName;
        this.simpleName = simpleName;
        this.processName = processName;
        this.serviceClass = serviceClass;
        this.isRemoteApi = isRemoteApi;
    }
}
