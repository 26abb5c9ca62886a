/*
 * Observable identity-verification record. Each setter stores its value and then calls
 * notifyPropertyChanged with the matching generated BR id, so views bound to the @Bindable getters
 * refresh. Every field is also public and can be assigned directly. Such direct writes bypass the
 * setters and send no notification.
 */
package com.lorvelia.api.entity.user;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.lorvelia.apicomponent.BR;

import java.io.Serializable;

/**
 * 业主身份认证信息
 */
public class IdentificationInfo extends BaseObservable implements Serializable, Cloneable {
    //身份认证类型
    public int identificationType;
    //认证0-未认证|1-认证中|2-没有通过|3-已认证
    public int identificationStatus;
    //认证提交的时间
    public int identificationTime;
    //认证提交的证件图片
    public String identificationPic;
    //认证提交的审核信息
    public String identificationDesc;
    /**
     * Has no getter or setter, so it is read and written only as a field and never triggers a
     * binding update.
     */
    public int subCategory;

    @Bindable
    public int getIdentificationType() {
        return identificationType;
    }

    public void setIdentificationType(int identificationType) {
        this.identificationType = identificationType;
        // The notification follows the assignment, so listeners that re-read the getter see the
        // new value.
        notifyPropertyChanged(BR.identificationType);
    }

    @Bindable
    public int getIdentificationStatus() {
        return identificationStatus;
    }

    public void setIdentificationStatus(int identificationStatus) {
        this.identificationStatus = identificationStatus;
        notifyPropertyChanged(BR.identificationStatus);
    }

    @Bindable
    public int getIdentificationTime() {
        return identificationTime;
    }

    public void setIdentificationTime(int identificationTime) {
        this.identificationTime = identificationTime;
        notifyPropertyChanged(BR.identificationTime);
    }

    @Bindable
    public String getIdentificationPic() {
        return identificationPic;
    }

    public void setIdentificationPic(String identificationPic) {
        this.identificationPic = identificationPic;
        notifyPropertyChanged(BR.identificationPic);
    }

    @Bindable
    public String getIdentificationDesc() {
        return identificationDesc;
    }

    public void setIdentificationDesc(String identificationDesc) {
        this.identificationDesc = identificationDesc;
        notifyPropertyChanged(BR.identificationDesc);
    }
}
