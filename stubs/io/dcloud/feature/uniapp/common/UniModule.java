/* Stand-in for the uni-app SDK (not served): base of a native module; the host sets its instance. */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public class UniModule {
    public WXSDKInstance mWXSDKInstance;
}
