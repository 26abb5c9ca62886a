/*
 * Shared base for the verify-code screen modes. It holds the hosting activity and the user, device
 * and phone values given at construction. It gives subclasses the encoded phone number, the
 * default menu and item, and the message type, while subclasses supply the requests and the submit
 * handling.
 */
package com.lorvelia.module.login.biz.forget;

import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;

public abstract class TBaseVerifyCodeState implements ModuleLoginVerifyCodeState{

    /**
     * Delivery types passed to code requests; they are the same strings as TCheckCodeType.TYPE_SMS
     * and TYPE_VOICE.
     */
    public static final String MSG_TYPE_SMS = "0";
    public static final String MSG_TYPE_VOICE = "1";

    private String code;

    private String imgCode;

    private String userName;

    private String deviceId;

    private String phoneNumber;

    private String uid;

    private ModuleLoginVerifyCodeActivity activity;

    public TBaseVerifyCodeState(ModuleLoginVerifyCodeActivity activity, String uid, String phoneNumber, String userName, String deviceId, String code){

        this.code = code;
        this.activity = activity;
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.userName = userName;
        this.deviceId = deviceId;

    }

    private String getCode(){
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Encodes on every call with To8toDataCodeUtil.encodeByPublic; subclasses send this encoded
     * form, not the raw number.
     */
    public String getEncodePhoneNumber(){

        return To8toDataCodeUtil.encodeByPublic(phoneNumber);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public ModuleLoginVerifyCodeActivity getActivity() {
        return activity;
    }

    @Override
    public int getListenerMenuItemId() {
        return R.id.action_next;
    }

    @Override
    public int getMenuResId() {
        return R.menu.module_login_register;
    }

    /**
     * Read from the shared TDataCenter singleton on each call, so it returns whatever was last set
     * there rather than a value held by this state.
     */
    public String getMsgType(){
        return TDataCenter.getInstance().getMsgType();
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

}
