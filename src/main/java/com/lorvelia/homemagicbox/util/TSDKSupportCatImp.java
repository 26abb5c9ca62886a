/*
 * Adapts the app to the network SDK's support interface so the SDK can read hosts, the user agent,
 * common request parameters and headers from the app. Host getters return constants from
 * OkHttpInit. Parameter getters each read one key from the map returned by
 * TCommonParamsManager.getPublicParams(). The user agent comes from Tools. Connectivity checks
 * report connected, debug is off, and logging and default-parameter setup do nothing; the
 * interceptor, listener-factory and error-report hooks return null.
 */
package com.lorvelia.homemagicbox.util;

import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.homemagicbox.okhttp.OkHttpInit;
import com.lorvelia.supreme.sdk.net.TSDKSupport;

import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public class TSDKSupportCatImp implements TSDKSupport {
    @Override
    public String getUserAgent() {
        return Tools.getUserAgent();
    }

    @Override
    public String JAVA_HOST_C1() {
        return OkHttpInit.JAVA_HOST_HTTP;
    }

    @Override
    public String JAVA_HOST_C2() {
        return OkHttpInit.JAVA_HOST_HTTP;
    }

    @Override
    public String WebConfigHost() {
        return OkHttpInit.HOST;
    }

    @Override
    public String getPublicJson()
    {
        return TCommonParamsManager.getPublicJson();
    }

    @Override
    public String getAppVersion() {
        // Each of these getters reads one key of the public parameter map, so a key absent from
        // that map yields null.
        return TCommonParamsManager.getPublicParams().get("appversion");
    }

    @Override
    public String getChannel() {
        return TCommonParamsManager.getPublicParams().get("channel");
    }

    @Override
    public String getCityName() {
        return TCommonParamsManager.getPublicParams().get("cityName");
    }

    @Override
    public String getCityId() {
        return TCommonParamsManager.getPublicParams().get("cityId");
    }

    @Override
    public String getAppVersionCode() {
        return TCommonParamsManager.getPublicParams().get("appversioncode");
    }

    @Override
    public String getSystemVersion()
    {
        return TCommonParamsManager.getPublicParams().get("systemversion");
    }

    @Override
    public boolean onNetWorIsConnected() {
        return true;
    }

    @Override
    public boolean onNetworkUtilsIsConnected(){
        return true;
    }

    @Override
    public void initDefaultParams() {
    }

    @Override
    public void attachHeader(Map<String, String> header) {
        TCommonParamsManager.attachHeader(header);
    }

    @Override
    public String JAVA_HOST_HTTP()
    {
        return OkHttpInit.JAVA_HOST_HTTP;
    }

    @Override
    public boolean isAppDebug() {
        return false;
    }

    @Override
    public void logW(String msg) {

    }

    @Override
    public void logE(String msg) {

    }

    @Override
    public int JSON_PARSE_EXCEPTION() {
        // Fixed value 101 is handed back as the JSON parse exception code.
        return 101;
    }

    @Override
    public String busErrEventReport(String path, int code, String errDesc, String errMsg) {
        return null;
    }

    @Override
    public Interceptor getEnvironmentInterceptor() {
        return null;
    }

    @Override
    public Interceptor getNetWorkInterceptor() {
        return null;
    }

    @Override
    public Map<String, String> getPublicParams() {
        return TCommonParamsManager.getPublicParams();
    }

    @Override
    public Map<String, String> getJavaUrlPublicParams() {
        return TCommonParamsManager.getJavaUrlPublicParams();
    }

    @Override
    public String getNewHost(String host) {
        // Returns the host it is given unchanged, so no host rewriting happens here.
        return host;
    }

    @Override
    public EventListener.Factory getEventListenerFactory() {
        return null;
    }
}
