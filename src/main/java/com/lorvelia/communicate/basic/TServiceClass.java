/*
 * Enumerates every service interface that modules can register or look up, storing each one's
 * canonical class name. TLocalApi and TRemoteApi refer to these constants through their
 * serviceClass attribute, and getServiceClass returns the name string used as the lookup key.
 */
package com.lorvelia.communicate.basic;

import com.lorvelia.communicate.im.ImOperateInterface;
import com.lorvelia.communicate.test.ILocalTest;
import com.lorvelia.communicate.test.IRemoteTest;
import com.lorvelia.communicate.test.IRemoteTestV2;
import com.lorvelia.communicate.web.I3DWebApi;

/**
 * |----------------------------------------------------------------------------------------------|
 * |--------------------------------------------使用注意事项---------------------------------------|
 * |1.在进行模块间通信时，基础规格为TCommunicateApi/Api/api As a Module as a service. 但需要同时满足SOLID原则|
 * |2.每个模块需要创建一个自己模块的通信api，名字一定是同名的，保持原本的首字母大小写的规则           |
 * |3.每个提供的方法一定要保证是当前Api可以统一解决当前模块的需求                               |
 * |4.通信的参数必须按照当前的api中的方法参数进行配置                                       |
 * |5.通信返回的参数必须保持统一的base原则                                               |
 * |6.若拥有特殊场景方法需要拿出来，必须写在当前的实现类中（非当前模块不需要使用的方法都需要写到当前的实现类中）|
 * |----------------------------------------------------------------------------------------------|
 */


public enum TServiceClass {
    //测试本地注册及远程注册的Service接口
    iLocalTest(ILocalTest.class.getCanonicalName()),
    iRemoteTest(IRemoteTest.class.getCanonicalName()),
    iRemoteTestV2(IRemoteTestV2.class.getCanonicalName()),
    //im服务的Service接口
    imOperateInterface(ImOperateInterface.class.getCanonicalName()),
    //3D模块的服务接口
    i3DWebApi(I3DWebApi.class.getCanonicalName()),
    /**
     * The lone semicolon ends the constant list, which must come before the field and constructor;
     * the trailing comma on the last constant is allowed.
     */
    ;

    /**
     * Canonical name of the mapped interface. For example, iRemoteTest holds
     * IRemoteTest.class.getCanonicalName(). The name is fixed when the enum class is initialized.
     */
    private String serviceClass;

    TServiceClass(String value) {
        this.serviceClass = value;
    }

    public String getServiceClass() {
        return serviceClass;
    }
}
