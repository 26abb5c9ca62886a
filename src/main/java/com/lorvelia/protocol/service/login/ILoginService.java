package com.lorvelia.protocol.service.login;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lorvelia.protocol.listener.LoginInterceptCallback;
import com.lorvelia.protocol.service.login.entity.TProtocolUser;

/**
 * 登录服务
 */
public interface ILoginService<T> extends IProvider{

    /**
     * 获得User
     *
     * @return T extends User
     */
    T getUser();

    /**
     * 从内存读取多个参数
     */
    TProtocolUser getUserInfo();

    T getUnNullUser();

    boolean isLogin();

    /**
     * The callback reports whether the login became valid or was canceled.
     */
    void interceptLogin(Context context, LoginInterceptCallback callback);

    /**
     * 触发认证操作(登录 + 绑定手机号，对应于短信快捷授权功能)
     *
     * @param loginUiMode <br/>
     * @see LoginUiMode#UI_MODE_FULL_WINDOWS <br/>
     * @see LoginUiMode#UI_MODE_DIALOG <br/>
     * @see LoginUiMode#UI_MODE_BIND_PHONE<br/>
     * @see LoginUiMode#UI_MODE_LOGIN_PHONE<br/>
     */
    void loginAuth(Activity activity, int loginUiMode);

    /**
     * Takes the same modes as loginAuth, plus the H5 url that asked for the login.
     */
    void loginAuthFromH5(Activity activity, int loginUiMode, String url);

    /**
     * 缓存特定的数据
     *
     * @see ILoginService#getUserInfo()
     */
    void setUpCache();


}
