/*
 * Process-wide holder for the third-party account details gathered before registration, created
 * lazily on the first getInstance call. setData replaces the open id, name, union id, head image
 * URL and login type together. The phone is set separately and survives later setData calls.
 */
package com.lorvelia.module.login.biz;

public class ModuleLoginRegisterData {

    private String openId;
    private String userName;
    private String unionid;
    private int loginType;
    private String phone;
    private String headImgUrl;

    private static ModuleLoginRegisterData instance;

    public static ModuleLoginRegisterData getInstance() {
        if(instance == null) {
            instance = new ModuleLoginRegisterData();
        }
        return instance;
    }

    /**
     * The argument order differs from the field order: the head image URL comes before the login
     * type.
     */
    public void setData(String openId, String userName, String unionid, String headImgUrl,int loginType) {
        this.openId = openId;
        this.userName = userName;
        this.unionid = unionid;
        this.loginType = loginType;
        this.headImgUrl = headImgUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
