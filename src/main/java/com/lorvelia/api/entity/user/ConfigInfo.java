/*
 * Observable, serializable holder of int flags and hint strings for nickname, avatar and
 * password-change messages. They are public fields with no bindable getters or change
 * notifications.
 */
package com.lorvelia.api.entity.user;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

/**
 * 消息通知配置
 */
public class ConfigInfo extends BaseObservable implements Serializable, Cloneable {
    public int allowModNick;
    public int allowModAvatar;
    public int defaultName;
    public String nickHint;
    public String avatarHint;
    public String pwdChangeMsg;
    // 1: 个人入口不常驻有惊喜入口 （提供给IOS，客户端暂时不处理）
    public int popUp;
}
