/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): how to open a mini-program. */
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    /** Start page; null = the package's first page. */
    public String path;
    public Class<?> splashClass;
    public JSONObject extraData = new JSONObject();
}
