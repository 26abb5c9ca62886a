/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): result of releasing a .wgt (code 1 = released). */
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int code, Object args);
}
