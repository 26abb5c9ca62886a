/*
 * Last step of changing a project's contact phone. Code requests and submit both call
 * TProjectApi.changeProjectMobile: the requests pass an empty code, and submit passes the code
 * typed in the activity. Submit takes one of two paths depending on prjType. Both paths end in the
 * shared callback, which on success saves the returned phone auth code on the user, shows success
 * and finishes with RESULT_OK, and on error hides the dialog and shows the message.
 */
package com.lorvelia.module.login.biz.forget;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lorvelia.api.network.TDataResult;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.module.login.api.TProjectApi;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;
import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

/**
 * 修改签约或材料手机
 */

public class TChangeProjectNumberState extends TBaseVerifyCodeState {

    private String yid,oldPhoneNumber;
    private int prjType;
    private String mMaterialId;//材料单id

    /**
     * Leaves mMaterialId null; the other constructor also takes a material id, which the 666 path
     * of onSubmit sends.
     */
    public TChangeProjectNumberState(ModuleLoginVerifyCodeActivity activity, String yid, String oldPhoneNumber, String uid, String phoneNumber, String userName, String deviceId, int prjType, String code) {
        super(activity, uid, phoneNumber, userName, deviceId, code);
        this.yid = yid;
        this.oldPhoneNumber = oldPhoneNumber;
        activity.setTitle("修改手机号码(3/3)");
        this.prjType = prjType;
    }

    public TChangeProjectNumberState(ModuleLoginVerifyCodeActivity activity, String yid, String mMaterialId, String oldPhoneNumber, String uid, String phoneNumber, String userName, String deviceId, int prjType, String code) {
        super(activity, uid, phoneNumber, userName, deviceId, code);
        this.yid = yid;
        this.oldPhoneNumber = oldPhoneNumber;
        activity.setTitle("修改手机号码(3/3)");
        this.mMaterialId=mMaterialId;
        this.prjType = prjType;
    }

    public String getEncodeOldPhoneNumber(){

        return To8toDataCodeUtil.encodeByPublic(oldPhoneNumber);
    }

    @Override
    public void getVerifyCode(String phoneNumber, ReqCallback<TDataResult<String>> callback) {
        // An empty string goes in the code position, which onSubmit fills with the typed code. The
        // phoneNumber argument is not used.
        new TProjectApi().changeProjectMobile(getActivity(), prjType,yid,getEncodePhoneNumber(),getEncodeOldPhoneNumber(),"",MSG_TYPE_SMS,callback);
    }

    @Override
    public void getVoiceVerifyCode(String phoneNumber, ReqCallback<TDataResult<String>> callback) {
        new TProjectApi().changeProjectMobile(getActivity(), prjType,yid,getEncodePhoneNumber(),getEncodeOldPhoneNumber(),"",MSG_TYPE_VOICE,callback);
    }

    @Override
    public void onSubmit() {
        getActivity().showDialog("正在修改手机号···");
        /*
         *prjType 为 666 时按材料单id修改手机号
         */
        if(prjType==666){
            // This path takes both numbers and the phone auth code from the cached user instead of
            // this state's fields, and sends mMaterialId as well as yid.
            String oldNumber= ModuleLoginUserManager.getInstance().getUnNullUser().getOldPhoneNumber();
            String newNumber=ModuleLoginUserManager.getInstance().getUnNullUser().getNewPhoneNumber();
            new TProjectApi().changeProjectMobile(getActivity(),ModuleLoginUserManager.getInstance().getUser().getPhoneAuthCode(),mMaterialId,yid, To8toDataCodeUtil.encodeByPublic(newNumber),To8toDataCodeUtil.encodeByPublic(oldNumber),getActivity().getCurVerifyCode(),MSG_TYPE_SMS,mCheckCodeResponseCallback);
        }else{
            // Both submit paths send MSG_TYPE_SMS, whichever type was used to request the code.
            new TProjectApi().changeProjectMobile(getActivity(),prjType,yid,getEncodePhoneNumber(),getEncodeOldPhoneNumber(),getActivity().getCurVerifyCode(),MSG_TYPE_SMS,mCheckCodeResponseCallback);
        }
    }

    /**
     * Created together with the state and shared by both submit paths.
     */
    private ReqCallback<TDataResult<String>> mCheckCodeResponseCallback = new ReqCallback<TDataResult<String>>() {
        @Override
        public void onSuccess(TDataResult<String> data) {
            if (getActivity() != null) {
                getActivity().hideDialog();
                // Saves the returned data as the user's phone auth code, which the 666 path reads
                // on the next submit.
                ModuleLoginUserManager.getInstance().getUnNullUser().setPhoneAuthCode(data.getData());
                Toast.makeText(getActivity(), "修改手机号码成功", Toast.LENGTH_SHORT).show();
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
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
