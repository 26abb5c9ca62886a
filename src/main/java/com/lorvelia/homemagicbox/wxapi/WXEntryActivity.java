/*
 * Receives WeChat OpenSDK callbacks through a DCloud OAuth base class. It closes itself as soon as
 * it resumes and only logs successful send-message responses.
 */
package com.lorvelia.homemagicbox.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
    @Override
    protected void onResume() {
        super.onResume();
        // finish() only schedules closing, so the log line after it still runs on this resume.
        finish();
        Log.d("WXEntryActivity", "onResume() bbc>>");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("WXEntryActivity", "onPause() bbc>>");
    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        // Only a successful send-message response is logged; every other type or error code is
        // ignored here, and the superclass is not called.
        if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Log.d("WXEntryActivity", "onResp() bbc>> with: type = [" + type + "]");
            Log.d("WXEntryActivity", "onResp() bbc>> with: errCode = [" + resp.errCode + "]");
        }
    }
}
