package com.lorvelia.supreme.sdk.net;

import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;

/**
 * What the app tells the network SDK: hosts, public params, user agent, debug state and network
 * hooks. TSDKSupportDefaultImp answers when the app sets none.
 */
public interface TSDKSupport {

    boolean isAppDebug();

    String getUserAgent();

    String JAVA_HOST_C1();

    String JAVA_HOST_C2();

    String WebConfigHost();

    String JAVA_HOST_HTTP();

    /**
     * A host to use in place of the given one, or null to keep it.
     */
    String getNewHost(String host);

    Map<String, String> getPublicParams();

    void attachHeader(Map<String, String> headers);

    String getPublicJson();

    Map<String, String> getJavaUrlPublicParams();

    void logE(String msg);

    void logW(String msg);

    String getAppVersion();

    String getChannel();

    String getCityName();

    String getCityId();

    String getAppVersionCode();

    String getSystemVersion();

    void initDefaultParams();

    /**
     * Error code given to a reply whose body can't be parsed.
     */
    int JSON_PARSE_EXCEPTION();

    Interceptor getNetWorkInterceptor();

    boolean onNetWorIsConnected();

    boolean onNetworkUtilsIsConnected();

    String busErrEventReport(String error_event, int errCode, String message, String filePath);

    EventListener.Factory getEventListenerFactory();

    Interceptor getEnvironmentInterceptor();
}
