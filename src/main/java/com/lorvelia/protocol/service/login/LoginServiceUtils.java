/*
 * Static facade over the login provider. Every call resolves the provider through the login route.
 * When that lookup returns null, it answers with defaults instead: null user info, not logged in,
 * or no interception with no callback fired.
 */
package com.lorvelia.protocol.service.login;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvelia.protocol.listener.LoginInterceptCallback;
import com.lorvelia.protocol.service.ServiceRoutePath;
import com.lorvelia.protocol.service.login.entity.TProtocolUser;

/**
 * 登录服务
 */

public class LoginServiceUtils {

    private static ILoginService getService(){
        return (ILoginService) ARouter.getInstance().build(ServiceRoutePath.Login.login).navigation();
    }
    /**
     * @return 不为空则已登录
     */
    public static TProtocolUser getUserInfo(){
      // Looks the provider up twice, once for the null check and once for the actual call.
      return getService()==null?null:getService().getUserInfo();
    }


    /**
     * 处理登陆逻辑
     */
    public static void interceptLogin(Context context, LoginInterceptCallback loginInterceptCallback){
       if(getService()==null){return;}
       getService().interceptLogin(context, loginInterceptCallback);
    }

    /**
     * 用户是否登陆
     */
    public static boolean isLogin(){
        return getService()==null?false:getService().isLogin();
    }
}
