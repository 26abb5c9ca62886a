/*
 * Requests a find-project code and submits it. Both code requests call
 * TFindRequireApi.getFindRequireVerifyCode with an empty first argument and the stored number in
 * encoded form. Submit sends the number, the typed code and the shared message type. On success
 * the activity finishes with RESULT_OK and the returned project in the result intent.
 */
package com.lorvelia.module.login.biz.forget;

import android.app.Activity;
import android.content.Intent;

import com.lorvelia.api.entity.project.TNewFindProject;
import com.lorvelia.api.network.TDataResult;
import com.lorvelia.module.login.api.TFindRequireApi;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;
import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

/**
 * Describe: 获取找项目验证码
 */

public class TFindProjectState extends TBaseVerifyCodeState {


    public TFindProjectState(ModuleLoginVerifyCodeActivity activity, String uid, String phoneNumber, String userName, String deviceId, String code) {
        super(activity, uid, phoneNumber, userName, deviceId, code);
        activity.setTitle("获取验证码");
    }

    @Override
    public void getVerifyCode(String phoneNumber, ReqCallback<TDataResult<String>> callback) {
        // The phoneNumber argument is not used; the number given at construction is sent instead.
        new TFindRequireApi().getFindRequireVerifyCode(getActivity(),"",getEncodePhoneNumber(),MSG_TYPE_SMS, callback);
    }

    @Override
    public void getVoiceVerifyCode(String phoneNumber, ReqCallback<TDataResult<String>> callback) {
        new TFindRequireApi().getFindRequireVerifyCode(getActivity(), "",getEncodePhoneNumber(),MSG_TYPE_VOICE, callback);
    }

    @Override
    public void onSubmit() {
        getActivity().showDialog("正在提交验证码···");
        // TBindMobileState and TChangeProjectNumberState submit a fixed SMS type, but this submit
        // sends the type held in TDataCenter.
        new TFindRequireApi().getFindRequire(
                getActivity(),
                getEncodePhoneNumber(),
                getActivity().getCurVerifyCode(),
                TDataCenter.getInstance().getMsgType(),
                new ReqCallback<TDataResult<TNewFindProject>>() {
                    @Override
                    public void onSuccess(TDataResult<TNewFindProject> data) {
                        if (getActivity() != null) {
                            getActivity().hideDialog();
                            Intent intent = new Intent();
                            // The project goes back through the result intent under the key
                            // "project".
                            intent.putExtra("project", data.getData());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
