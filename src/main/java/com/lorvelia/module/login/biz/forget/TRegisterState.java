/*
 * Runs the registration step inside ModuleLoginVerifyCodeActivity. It sends a text or voice code
 * to the encoded phone number and checks the typed code with the server. On success it opens
 * another ModuleLoginVerifyCodeActivity under request code 100, passing the codes, the plain phone
 * number and the verified code. When that screen returns RESULT_OK, this screen returns RESULT_OK
 * and closes as well.
 */
package com.lorvelia.module.login.biz.forget;

import android.app.Activity;
import android.content.Intent;

import com.lorvelia.api.network.TDataResult;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;
import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

public class TRegisterState extends TBaseVerifyCodeState {

    public TRegisterState(ModuleLoginVerifyCodeActivity activity, String codes, String uid, String phoneNumber, String deviceToken, String requestKey) {
        super(activity, codes, uid, phoneNumber, deviceToken, requestKey);
        activity.setTitle(R.string.register_two_title);
    }

    @Override
    public void getVerifyCode(String codes, final ReqCallback<TDataResult<String>> callback) {
        ModuleLoginUserApi api = new ModuleLoginUserApi();
        String phoneNumber = getEncodePhoneNumber();
        String deviceToken = getDeviceId();
        api.getRegisterVerifyCode(getActivity(), codes, phoneNumber, deviceToken,"0", callback);
    }

    @Override
    public void getVoiceVerifyCode(String codes, ReqCallback<TDataResult<String>> callback) {
        ModuleLoginUserApi api = new ModuleLoginUserApi();
        String phoneNumber = getEncodePhoneNumber();
        String deviceToken = getDeviceId();
        api.getRegisterVerifyCode(getActivity(), codes, phoneNumber, deviceToken,"1", callback);
    }

    @Override
    public void onSubmit() {
        getActivity().showDialog("正在提交验证码···");
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // The codes sent here are read from shared preferences under "codes", not taken from the
        // codes argument that the send methods receive.
        String codes = TSDKSPUtils.getInstance().getString("codes");
        String phoneNumber = getEncodePhoneNumber();
        String verifyCode = getActivity().getCurVerifyCode();
        String deviceToken = getDeviceId();
        userApi.checkRegisterVerifyCode(getActivity(), codes, phoneNumber, verifyCode, deviceToken, new ReqCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() != null) {
                    // The next screen gets the plain number from getPhoneNumber(), while the
                    // server received the encoded one. The dialog is hidden only after the launch
                    // call.
                    Intent intent = new Intent(getActivity(), ModuleLoginVerifyCodeActivity.class);
                    intent.putExtra("codes", TSDKSPUtils.getInstance().getString("codes"));
                    intent.putExtra("phoneNumber", getPhoneNumber());
                    intent.putExtra("verifyCode", getActivity().getCurVerifyCode());
                    getActivity().startActivityForResult(intent, 100);
                    getActivity().hideDialog();
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                if (getActivity() != null) {
                    // errorCount() runs on every failed check, before the dialog is hidden and the
                    // message is shown.
                    getActivity().errorCount();
                    getActivity().hideDialog();
                    ModuleLoginInteractionToast.show(error.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 from onSubmit is handled. If the next screen is cancelled, this
        // one stays open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
