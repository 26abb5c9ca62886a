/* Stand-in for the uni-app SDK's WeChat Pay callback screen (not served): a plain activity. */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

public class AbsWXPayCallbackActivity extends Activity {
}
