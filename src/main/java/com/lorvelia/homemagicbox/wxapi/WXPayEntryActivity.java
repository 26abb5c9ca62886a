/*
 * Exposes the DCloud WeChat pay callback activity under this app's wxapi package.
 */
package com.lorvelia.homemagicbox.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
