/*
 * Wraps the Application for start-up. onCreate runs the optional registration callback, then loads
 * the host map from IHostReformMap.DEFAULT into HostManager.
 */
package com.example.webcachelib;

import android.app.Application;

import com.example.webcachelib.utils.HostManager;
import com.example.webcachelib.utils.IHostReformMap;

import java.util.Map;

public class WebCacheModule {
    Application mApp;
    IRegisterInitCallBack mRegisterInitCallBack;
    public WebCacheModule(Application app) {
        mApp = app;
    }

    public void onCreate() {
        // The callback has to be set before onCreate. It runs first, so anything it registers is
        // in place before the host map is read.
        if (mRegisterInitCallBack != null) {
            mRegisterInitCallBack.onRegisterCallBack();
        }
        //初始化HostMap并配置
        Map<String, String> hostMap = IHostReformMap.DEFAULT.updateHostMap();
        HostManager.getInstance().setHostMap(hostMap);
    }

    public void setRegisterInitCallBack(IRegisterInitCallBack callBack) {
        this.mRegisterInitCallBack = callBack;
    }

    public interface IRegisterInitCallBack {
        void onRegisterCallBack();
    }

}
