/*
 * String constants for code delivery type, code purpose and step. Values repeat even within one
 * group; for example, TYPE_FIND_PROJECT and TYPE_FIRST_REGISTER_CODE are both "6".
 */
package com.lorvelia.module.login.biz.forget;

public interface TCheckCodeType {

    String TYPE_SMS = "0";
    String TYPE_VOICE = "1";

    String TYPE_REGISTER = "1";
    String TYPE_PASSWORD= "2";
    String TYPE_MODIFY_PHONENUM = "3";
    String TYPE_BIND_PHONENUM = "4";
    String TYPE_AGREE_PAY = "5";
    String TYPE_FIND_PROJECT = "6";
    String TYPE_FIRST_REGISTER_SET = "7";
    String TYPE_FIRST_REGISTER_CODE = "6";
    String TYPE_FIRST_REGISTER_GET = "4";
    String TYPE_MODIFY_USER_PROJECT_PHONENUM="7";
    String TYPE_UNBIND_PHONENUM = "8";

    String TYPE_STEP_GET = "1";
    String TYPE_STEP_POS = "2";
    String TYPE_STEP_HAS = "3";
}
