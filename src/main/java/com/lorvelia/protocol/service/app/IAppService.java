/*
 * Provider contract through which other modules obtain the running Application instance.
 */
package com.lorvelia.protocol.service.app;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Application服务
 */

public interface IAppService extends IProvider {
    Application getApplication();
}
