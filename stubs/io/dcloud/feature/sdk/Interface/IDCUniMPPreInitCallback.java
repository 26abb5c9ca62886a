/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): the end of its initialisation. */
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean isSuccess);
}
