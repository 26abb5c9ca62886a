/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): one opened mini-program. */
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    String getAppid();

    boolean isRuning();
}
