package com.lorvelia.module.login.bean;

/**
 * 用户签约状态（get-user-label 的结果）
 */
public class MoudleLoginSigningInfo {
}
