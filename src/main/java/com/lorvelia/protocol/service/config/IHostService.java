package com.lorvelia.protocol.service.config;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

/**
 * 描述：指定SDKConfig的host配置信息
 */
public interface IHostService extends IProvider {

    /**
     * Key-to-host pairs for switching; getSwitchHost looks up a single key.
     */
    HashMap<String, String> getHostMap();

    /**
     * 切换h5中的域名
     *
     * @param url 需要切换域名的url
     *
     * @return 切换后的url
     */
    String switchUrlHost(String url);

    /**
     * 是否允许切换h5中的域名
     */
    boolean isSwitchHostEnable();

    /**
     * 切换对应页面的域名
     *
     * @param key h5对应页面的ip
     *
     * @return 域名地址
     */
    String getSwitchHost(String key);
}
