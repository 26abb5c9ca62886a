/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): the app's receiver of the mini-programs' events. */
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String appId, String event, Object data, DCUniMPJSCallback callback);
}
