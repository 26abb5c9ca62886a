/*
 * Supplies fixed fallback values for the TSDKSupport contract, which TSDKHttpEngine installs
 * whenever no support has been set. Hosts, version strings, channel and city values are constants,
 * not read from the package or device. Public parameters and headers are delegated to
 * TSDKSupportPublicParams. Most optional hooks return null, and both connectivity checks report
 * connected.
 */
package com.lorvelia.supreme.sdk.net;

import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public class TSDKSupportDefaultImp implements TSDKSupport {

    @Override
    public boolean isAppDebug() {
        // Always true, so TSDKHttpEngine adds the network error interceptor in its
        // certificate-client setup whenever this default is in use.
        return true;
    }

    @Override
    public String getUserAgent() {
        // Produces a product token, a slash and getAppVersion(), then brand;model;Android release
        // in parentheses, then "channel/" and getChannel(). Brand, model and release come from the
        // device, and URL-encoding leaves the fixed channel unchanged. If any step throws, the
        // text appended so far is returned.
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("to8to_andr");
            builder.append("/");
            builder.append(getAppVersion());

            builder.append(" ");
            builder.append("(");
            builder.append(Build.BRAND);
            builder.append(";");
            builder.append(Build.MODEL);
            builder.append(";");
            builder.append("Android ");
            builder.append(Build.VERSION.RELEASE);
            builder.append(")");
            builder.append(" ");

            builder.append("channel");
            builder.append("/");
            builder.append(URLEncoder.encode(getChannel(), "UTF-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    public String JAVA_HOST_C1() {
        return "https://apigwc1.homedeco.example/cgi/";
    }

    @Override
    public String JAVA_HOST_C2() {
        return "https://apigwc2.homedeco.example/cgi/";
    }

    @Override
    public String WebConfigHost() {
        return "https://mobileapi.homedeco.example";
    }

    @Override
    public String JAVA_HOST_HTTP() {
        return "https://apigw.homedeco.example/cgi/";
    }

    @Override
    public String getNewHost(String host){
        return null;
    }


    @Override
    public Map<String, String> getPublicParams() {
        return TSDKSupportPublicParams.getPublicParams();
    }

    @Override
    public void attachHeader(Map<String, String> headers) {
        TSDKSupportPublicParams.attachHeader(headers);
    }

    @Override
    public String getPublicJson() {
        return TSDKSupportPublicParams.getPublicJson();
    }

    @Override
    public Map<String, String> getJavaUrlPublicParams() {
        return TSDKSupportPublicParams.getJavaUrlPublicParams();
    }

    @Override
    public void logE(String msg) {
        Log.e("TSDKSupportDefaultImp",msg);
    }

    @Override
    public void logW(String msg) {
        Log.w("TSDKSupportDefaultImp",msg);
    }

    @Override
    public String getAppVersion() {
        return "8.17.1";
    }

    @Override
    public String getChannel() {
        return "to8tosdk";
    }

    @Override
    public String getCityName() {
        return "\u6df1\u5733";
    }

    @Override
    public String getCityId() {
        return "1130";
    }

    @Override
    public String getAppVersionCode() {
        return "18500";
    }

    @Override
    public String getSystemVersion() {
        // Fixed regardless of the device, while getUserAgent reads the real release from Build.
        return "28";
    }

    @Override
    public void initDefaultParams() {
        // TSDKHttpEngine calls this right after installing the support, both in setSupport and for
        // the lazy default.
        TSDKSupportPublicParams.initDefaultParams();
    }

    @Override
    public int JSON_PARSE_EXCEPTION() {
        return 101;
    }

    @Override
    public Interceptor getNetWorkInterceptor() {
        return null;
    }

    @Override
    public boolean onNetWorIsConnected() {
        return true;
    }

    @Override
    public boolean onNetworkUtilsIsConnected() {
        return true;
    }

    @Override
    public String busErrEventReport(String error_event, int errCode, String message, String filePath) {
        return null;
    }

    @Override
    public EventListener.Factory getEventListenerFactory() {
        return null;
    }

    @Override
    public Interceptor getEnvironmentInterceptor() {
        return null;
    }
}
