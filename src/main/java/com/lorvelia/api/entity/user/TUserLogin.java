/*
 * Gson-mapped model of a login response. The annotated fields take their JSON keys from
 * @SerializedName, while title, subTitle, code and isbind rely on Gson's own field naming. token
 * and isbind have no setters, so apart from Gson they change only through setDate, which copies
 * the identity fields from another instance.
 */
package com.lorvelia.api.entity.user;

import com.google.gson.annotations.SerializedName;

public class TUserLogin {

    /**
     * operation_id
     */
    @SerializedName("operation_id")
    private int operationId;
    /**
     * userid
     */

    @SerializedName("userid")
    private String userId;
    /**
     * uid
     */
    @SerializedName("uid")
    private String uid;

    /**
     * indentity
     */
    @SerializedName("indentity")
    private String indentity;
    /**
     * to8to_token
     */
    @SerializedName("to8to_token")
    private String token;
    /**
     * 登录步骤
     */
    @SerializedName("loginStep")
    private String loginStep;
    /**
     * 是否已实名认证
     */
    @SerializedName("isVerify")
    private String isVerify;

    /**
     * 手机号
     */
    @SerializedName("mobiles")
    private String mobile;
    /**
     * 页面标题
     */
    private String title;
    /**
     * 副标题
     */
    private String subTitle;

    private int code;

    /**
     * Filled only by Gson or by setDate.
     */
    private int isbind;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Only exactly 1 counts as bound, so 0, 2 or a missing key (left at 0) all give false.
     */
    public boolean isBindPhone() {
        return isbind == 1;
    }


    public int getIsBind() {
        return isbind;
    }


    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIndentity() {
        return indentity;
    }

    public void setIndentity(String indentity) {
        this.indentity = indentity;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getLoginStep() {
        return loginStep;
    }

    public void setLoginStep(String loginStep) {
        this.loginStep = loginStep;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(String isVerify) {
        this.isVerify = isVerify;
    }

    /**
     * Backed by the JSON key mobiles, not mobile.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Copies operationId, userId, uid, indentity, token and isbind from userLogin; loginStep,
     * isVerify, mobile, title, subTitle and code keep this object's values. userLogin must be
     * non-null, since its getters are called directly.
     */
    public void setDate(TUserLogin userLogin) {
        this.operationId = userLogin.getOperationId();
        this.userId = userLogin.getUserId();
        this.uid = userLogin.getUid();
        this.indentity = userLogin.getIndentity();
        this.token = userLogin.getToken();
        this.isbind = userLogin.getIsBind();

    }



    /**
     * Debug text listing every field except title and subTitle; an unset string prints as null
     * inside the quotes, e.g. userId='null'.
     */
    public String toString1() {
        return "TUserLogin{" +
                "operationId=" + operationId +
                ", userId='" + userId + '\'' +
                ", uid='" + uid + '\'' +
                ", indentity='" + indentity + '\'' +
                ", token='" + token + '\'' +
                ", loginStep='" + loginStep + '\'' +
                ", isVerify='" + isVerify + '\'' +
                ", mobile='" + mobile + '\'' +
                ", isbind=" + isbind +
                ", code=" + code +
                '}';
    }
}
