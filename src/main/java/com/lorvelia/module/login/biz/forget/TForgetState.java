/*
 * Runs the first step of password recovery inside ModuleLoginVerifyCodeActivity. It asks the
 * server to send a code to the phone number the screen holds, checks the typed code with the
 * server, and on success opens TPasswordThreeActivity under request code 101. When that screen
 * reports RESULT_OK, onActivityResult passes RESULT_OK up and closes this screen too, so both
 * steps finish together.
 */
package com.lorvelia.module.login.biz.forget;

import android.app.Activity;
import android.content.Intent;

import com.lorvelia.api.network.TDataResult;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;
import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import java.util.HashMap;

public class TForgetState extends TBaseVerifyCodeState {

    public TForgetState(ModuleLoginVerifyCodeActivity activity, String codes, String uid, String phoneNumber, String deviceToken, String requestKey) {
        super(activity, codes, uid, phoneNumber, deviceToken, requestKey);
        // The title marks step 1 of 2, and TPasswordThreeActivity sets the matching step 2 title.
        activity.setTitle("找回密码(1/2)");
    }

    @Override
    public void getVerifyCode(String codes, final ReqCallback<TDataResult<String>> response) {
        // The number comes from the activity's current input, not from the phone number given to
        // the constructor, and it is sent here without encodeByPublic.
        String phoneNumber = getActivity().getUserName();
        HashMap<String, Object> map = new HashMap<>();
        map.put("msgType", 0);
        map.put("uids", getUid());
        VerifyCodeApi.commonSendVerifyCodePhoneNum(6, phoneNumber, map, new ReqCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The send call yields a bare String, so it is wrapped in a TDataResult to fit the
                // callback type that getVerifyCode receives.
                TDataResult tDataResult = new TDataResult();
                tDataResult.setData(result);
                response.onSuccess(tDataResult);
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                response.onError(error);
            }
        });
    }

    @Override
    public void onSubmit() {
        getActivity().showDialog("正在提交验证码···");
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // Codes are read from shared preferences under "codes" rather than from a parameter, and
        // the number is encoded with encodeByPublic before it is sent.
        String codes = TSDKSPUtils.getInstance().getString("codes");
        String phoneNumber = To8toDataCodeUtil.encodeByPublic(getActivity().getUserName());
        String verifyCode = getActivity().getCurVerifyCode();
        String deviceToken = getDeviceId();
        userApi.checkForgetVerifyCode(getActivity(), codes, phoneNumber, verifyCode, deviceToken, new ReqCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Nothing happens if getActivity() returns null by the time the response arrives.
                // The extras carry the plain number and the code as typed, under the keys
                // TPasswordThreeActivity reads in initParam. is_modify is forwarded so that screen
                // can pick its title and its bind handling.
                if (getActivity() != null) {
                    getActivity().hideDialog();
                    Intent intent = new Intent(getActivity(), TPasswordThreeActivity.class);
                    intent.putExtra("userId", getUid());
                    intent.putExtra("verifyCode", getActivity().getCurVerifyCode());
                    intent.putExtra("phoneNumber", getActivity().getUserName());
                    intent.putExtra("is_modify", getActivity().getIntent().getBooleanExtra("is_modify", false));
                    getActivity().startActivityForResult(intent, 101);
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                if (getActivity() != null) {
                    getActivity().hideDialog();
                    ModuleLoginInteractionToast.show(error.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void getVoiceVerifyCode(String codes, ReqCallback<TDataResult<String>> callback) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 101, the request code used in onSubmit, is handled. If the password screen is
        // cancelled, this one stays open so the user can retry.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

}
