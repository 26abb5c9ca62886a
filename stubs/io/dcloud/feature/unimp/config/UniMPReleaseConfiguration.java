/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): which .wgt to release. */
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
}
