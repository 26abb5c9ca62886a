/*
 * Runs the final step of changing the bound phone number inside ModuleLoginVerifyCodeActivity.
 * Sending a text or voice code and submitting the code all go through the same modifyBindNumber
 * call, with the old and new numbers encoded. The calls differ only in the code argument, which is
 * empty to send and the typed code to submit, and in the last flag, which is "1" for the voice
 * request and "0" otherwise. A successful submit updates the cached user's number and closes the
 * screen with RESULT_OK.
 */
package com.lorvelia.module.login.biz.forget;

import android.app.Activity;
import android.content.Intent;

import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.api.network.TDataResult;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

public class TModifyBindState extends TBaseVerifyCodeState {

    /**
     * This must be set through setOldPhoneNumber before any request, because every request encodes
     * it from this field.
     */
    private String oldPhoneNumber;

    public TModifyBindState(ModuleLoginVerifyCodeActivity activity, String codes, String uid, String phoneNumber, String deviceToken, String requestKey) {
        super(activity, codes, uid, phoneNumber, deviceToken, requestKey);
        activity.setTitle("修改已绑定手机(3/3)");
    }

    public void setOldPhoneNumber(String oldPhoneNumber) {
        this.oldPhoneNumber = oldPhoneNumber;
    }

    /**
     * The number is encoded on each call, so a later setOldPhoneNumber is picked up by the next
     * request.
     */
    public String getEncodeOldPhoneNumber() {
        return To8toDataCodeUtil.encodeByPublic(oldPhoneNumber);
    }

    @Override
    public void getVerifyCode(String codes, final ReqCallback<TDataResult<String>> response) {
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // An empty verify code with flag "0" makes this the text-code send request rather than the
        // submission.
        userApi.modifyBindNumber(getActivity(), getEncodeOldPhoneNumber(), getEncodePhoneNumber(),"","0", new ReqCallback<TDataResult<String>>() {
            @Override
            public void onSuccess(TDataResult<String> result) {
                response.onSuccess(result);
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                response.onError(error);
            }
        });
    }

    @Override
    public void getVoiceVerifyCode(String codes, ReqCallback<TDataResult<String>> response) {
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        userApi.modifyBindNumber(getActivity(), getEncodeOldPhoneNumber(), getEncodePhoneNumber(),"","1", new ReqCallback<TDataResult<String>>() {
            @Override
            public void onSuccess(TDataResult<String> result) {
                response.onSuccess(result);
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                response.onError(error);
            }
        });
    }

    @Override
    public void onSubmit() {
        getActivity().showDialog("正在绑定手机号码···");
        ModuleLoginUserApi userApi = new ModuleLoginUserApi();
        // The submission passes the code read from the activity at submit time.
        userApi.modifyBindNumber(getActivity(), getEncodeOldPhoneNumber(), getEncodePhoneNumber(), getActivity().getCurVerifyCode(),"0", new ReqCallback<TDataResult<String>>() {
            @Override
            public void onSuccess(TDataResult<String> result) {
                if (getActivity() != null) {
                    // If a user is cached, the new number is stored on it locally with
                    // protectPhoneNumber applied, and no user is fetched from the server.
                    TUser user = ModuleLoginUserManager.getInstance().getUser();
                    if (user != null) {
                        user.setPhoneNumber(ModuleLoginVerifyCodeActivity.protectPhoneNumber(getPhoneNumber()));
                    }
                    getActivity().hideDialog();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                if (getActivity() != null) {
                    // The dialog is hidden before the message, so the screen stays open for
                    // another try.
                    getActivity().hideDialog();
                    TSDKToastUtils.show(error.getErrorMsg());
                }
            }
        });
    }

    /**
     * This is empty because this state starts no child screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
