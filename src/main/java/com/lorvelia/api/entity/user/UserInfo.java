/*
 * Profile model for data binding that can also be serialized. Only authorAvatar and authorName
 * raise change events, through their setters; every other field is public and written directly, so
 * bound views are not notified of those writes.
 */
package com.lorvelia.api.entity.user;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.lorvelia.apicomponent.BR;

import java.io.Serializable;

public class UserInfo extends BaseObservable implements Serializable, Cloneable {
    public String name;

    //用户名
    public String userName;
    //城市
    public String city;
    public String province;
    public String nick;
    //个人简介
    public String signature;
    //性别
    public String sex;
    //　生日:
    public String birthday;
    //　达人等级:
    public String authorName;
    //　达人等级code:
    public String authorAvatar;
    //　达人身份:
    public String authorIdentity;
    //　达人积分:
    public String credits;
    //　职位:
    public String positionId;
    //　公司名称:
    public String positionName;

    //我的主页封面图
    public String homepageCover;

    @Bindable
    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
        notifyPropertyChanged(BR.authorAvatar);
    }

    @Bindable
    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
        notifyPropertyChanged(BR.authorName);
    }

    public String getSex() {
        return sex;
    }

    /**
     * Raises no change event, unlike the author setters.
     */
    public void setSex(String sex) {
        this.sex = sex;

    }

}
