/*
 * One-time network setup. It registers a sign-in listener that copies the user's uid, token and
 * account id into TCommonParamsManager's public parameters, sets the login module's main process
 * name, loads the cached user, and stores fixed device and app parameters. Last, it installs the
 * support implementation and initialises TSDKHttpEngine with a certificate client. The listener is
 * registered before the cached user is loaded, and support is installed before the engine is
 * initialised.
 */
package com.lorvelia.homemagicbox.okhttp;

import android.os.Build;

import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.homemagicbox.AppCat;
import com.lorvelia.homemagicbox.Utils;
import com.lorvelia.homemagicbox.util.ChannelManager;
import com.lorvelia.homemagicbox.util.TSDKSupportCatImp;
import com.lorvelia.homemagicbox.util.Tools;
import com.lorvelia.module.login.receiver.ModuleLoginSimpleOnUserStatusImp;
import com.lorvelia.module.login.utils.ModuleLoginToolUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.to8tosupport.client.THttpCertificateClient;

public class OkHttpInit {
    /**
     * Public and non-final, so any code can repoint these base URLs at runtime.
     */
    public static String JAVA_HOST_HTTP = "https://apigw.vendor.example/cgi/";

    public static String HOST = "https://mobileapi.vendor.example";


    public static void init() {

        // 添加用户状态改变监听
        ModuleLoginUserStatusReceiverHelper.getInstance().addOnUserStatusListener(new ModuleLoginSimpleOnUserStatusImp() {
            @Override
            public void onSignIn() {
                super.onSignIn();
                // Only copies credentials when the user manager reports a logged-in user, so a
                // sign-in event without one leaves the earlier values in place.
                if (ModuleLoginUserManager.getInstance().isLogined()) {
                    TCommonParamsManager.setPublicParams("uid", ModuleLoginUserManager.getInstance().getuid());
                    TCommonParamsManager.setPublicParams("to8to_token", ModuleLoginUserManager.getInstance().getToken());
                    // The same token value is published under both to8to_token and ticket.
                    TCommonParamsManager.setPublicParams("ticket", ModuleLoginUserManager.getInstance().getToken());
                    TCommonParamsManager.setPublicParams("accountId", ModuleLoginUserManager.getInstance().getUser().getAccountId());
                }
            }
        });

        // 设置主进程
        ModuleLoginToolUtil.MAIN_PROCESS_NAME = "com.lorvelia.homemagicbox";

        // 读取用户缓存
        ModuleLoginUserManager.getInstance().setUpCache();

        // These public parameters are set once here; values such as channel and version are not
        // refreshed later in this method.
        TCommonParamsManager.setPublicParams("channel", ChannelManager.getChannel());
        TCommonParamsManager.setPublicParams("appversion", Tools.getVersion());
        TCommonParamsManager.setPublicParams("systemversion", String.valueOf(Tools.getAndroidSDKVersion()));
        TCommonParamsManager.setPublicParams("apkPackageName", AppCat.getAppCatContext().getPackageName());
        // appid, version and appostype are fixed literals, not read from the build.
        TCommonParamsManager.setPublicParams("appid", "15");
        TCommonParamsManager.setPublicParams("appName", Utils.getAppName());
        TCommonParamsManager.setPublicParams("version", "2.5");
        TCommonParamsManager.setPublicParams("appostype", "1");
        TCommonParamsManager.setPublicParams("appversioncode", String.valueOf(Tools.getVersionCode()));
        // deviceModel joins Build.BOARD with the model, while device joins Build.BRAND with the
        // model, so the two values can differ on the same phone.
        TCommonParamsManager.setPublicParams("deviceModel", Build.BOARD + "-" + Build.MODEL);
        TCommonParamsManager.setPublicParams("device",Build.BRAND+"-"+Build.MODEL);
        // Support is installed before init so the engine has it from the moment it starts.
        TSDKHttpEngine.setSupport(new TSDKSupportCatImp());
        TSDKHttpEngine.init(THttpCertificateClient.defaultClient(AppCat.getAppCatContext()));


    }
}
