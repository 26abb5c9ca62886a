package com.lorvelia.module.login.bean;

/**
 * 最后一次登录的用户信息（ModuleLoginLoginSPTool 以 JSON 存储）
 */
public class ModuleLoginLastLoginUserInfo {
    /** 本地登录方式（手机号 / 账号密码）及其账号 */
    public int localType;
    public String account;
    /** 第三方登录方式及其昵称 */
    public int thrType;
    public String nick;
    public String avatar;
    /** 最近两次的登录方式，最新的在前 */
    public int[] typeArr = new int[2];
}
