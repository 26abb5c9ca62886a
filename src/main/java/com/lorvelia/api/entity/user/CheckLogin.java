package com.lorvelia.api.entity.user;

/**
 * 登录失效检测（user/app/login/lost/cause）的结果
 */
public class CheckLogin {
}
