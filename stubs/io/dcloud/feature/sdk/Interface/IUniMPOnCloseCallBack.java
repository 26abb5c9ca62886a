/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): told when a mini-program closes. */
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appId);
}
