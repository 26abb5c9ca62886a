/*
 * Binds a new phone number to the signed-in account. Both code requests go to the bind-phone
 * endpoint with the stored number in encoded form. Submit sends that number together with the code
 * typed in the activity. On success the cached user's number is updated and the activity finishes
 * with RESULT_OK; on error the message is shown and the screen stays open.
 */
package com.lorvelia.module.login.biz.forget;

import android.app.Activity;
import android.content.Intent;

import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.api.network.TDataResult;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;
import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

/**
 * 设置新手机号的验证码界面
 */

public class TBindMobileState extends TBaseVerifyCodeState {

    public TBindMobileState(ModuleLoginVerifyCodeActivity activity, String uid, String phoneNumber, String userName, String deviceId, String code) {
        super(activity, uid, phoneNumber, userName, deviceId, code);
        activity.setTitle(R.string.input_new_phone_number);
    }

    @Override
    public void getVerifyCode(String phoneNumber, ReqCallback<TDataResult<String>> callback) {
        // The phoneNumber argument is not used; the number stored at construction is sent in
        // encoded form with the SMS type.
        new ModuleLoginUserApi().getBindPhoneVerifyCode(getActivity(),getEncodePhoneNumber(), MSG_TYPE_SMS,callback);
    }

    @Override
    public void getVoiceVerifyCode(String phoneNumber, ReqCallback<TDataResult<String>> callback) {
        new ModuleLoginUserApi().getBindPhoneVerifyCode(getActivity(),getEncodePhoneNumber(), MSG_TYPE_VOICE,callback);
    }

    @Override
    public void onSubmit() {
        // Both callbacks hide the dialog, so it closes whether the request succeeds or fails.
        getActivity().showDialog("正在绑定手机号···");
        new ModuleLoginUserApi().bindMobile(getActivity(), getEncodePhoneNumber(), getActivity().getCurVerifyCode(), new ReqCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getActivity() != null) {
                    TSDKToastUtils.show("绑定手机号成功");
                    TUser user = ModuleLoginUserManager.getInstance().getUser();
                    if (user != null) {
                        // Stores the masked form from protectPhoneNumber rather than the raw
                        // number, and skips the update when no user is cached.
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
