/*
 * Observable decoration profile that stores community, house type and company type as separate
 * name and id strings. Data binding sees each pair as a TBaseFilter. Getters build a new
 * TBaseFilter on each call and return null when the checked field is empty. Setters split a filter
 * back into value and type id. For community, home type and area, they also call
 * notifyPropertyChanged so bound views refresh. Gson maps server keys such as communityName,
 * zxType and styleInfoList onto the fields.
 */
package com.lorvelia.api.entity.user;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.lorvelia.api.entity.filter.TBaseFilter;
import com.lorvelia.apicomponent.BR;

import java.io.Serializable;
import java.util.List;

public class DecorationInfo extends BaseObservable implements Serializable, Cloneable {

    /**
     * 装修小区名称
     */
    @SerializedName("communityName")
    public String community;

    /**
     * 装修小区id
     */
    @SerializedName("communityId")
    public String communityId;

    /**
     * 房屋面积
     */
    public String area;

    /**
     * 房屋户型
     */
    @SerializedName("houseTypeName")
    public String houseType;

    /**
     * 房屋户型ID
     */
    @SerializedName("houseType")
    public String houseTypeId;

    /**
     * 装修公司名称
     */
    public String companyName;

    /**
     * 装修公司id
     */
    public String companyId;

    /**
     * 装修项目渐进式id 目前只有1：全案  2：在标行为
     */
    public int progressId;

    /**
     * 装修类型
     */
    @SerializedName("zxType")
    public int decorationType;

    /**
     * 装修时间
     */
    @SerializedName("zxTime")
    public int decorationTime;

    /**
     * 装修预算 元
     */
    @SerializedName("zxBudget")
    public int decorationBudget;

    /**
     * 施工企业类型
     */
    @SerializedName("typeName")
    public String corpType;
    @SerializedName("typeId")
    public String corpTypeId;

    /**
     * 硬核功能 mps_submit 使用
     */
    @SerializedName("styleInfoList")
    public List<TBaseFilter> styles;




    public TBaseFilter getCorpType() {
        // Checks the id rather than the name, so an id with an empty name still yields a filter.
        if (TextUtils.isEmpty(corpTypeId)) {
            return null;
        }
        return new TBaseFilter(corpTypeId, corpType);
    }

    public void setCorpType(TBaseFilter filter) {
        // A null filter throws NullPointerException. Unlike the community and home-type setters,
        // this one sends no property-change notification.
        corpType = filter.getValue();
        corpTypeId = filter.getTypeId();
    }

    /**
     * @return 装修项目渐进式id，小于0时置为1
     */
    public int getProgressId() {
        // Clamps a negative value to 1 and writes it back to the field. A value of 0 is returned
        // unchanged.
        if (progressId < 0) progressId = 1;
        return progressId;
    }

    public void setProgressId(int progressId) {
        this.progressId = progressId;
    }

    /**
     * @return 装修小区名称
     */
    @Bindable
    public TBaseFilter getCommunity() {
        // Checks the name, not the id, unlike getCorpType and getHomeType.
        if (TextUtils.isEmpty(community)) return null;
        return new TBaseFilter(communityId, community);
    }

    /**
     * @param filter 装修小区
     */
    public void setCommunity(TBaseFilter filter) {
        this.community = filter.getValue();
        this.communityId = filter.getTypeId();
        // Uses BR.community, which data binding generates from the @Bindable getCommunity. The
        // getter name and this id must stay matched.
        notifyPropertyChanged(BR.community);
    }

    /**
     * @return 房屋户型
     */
    @Bindable
    public TBaseFilter getHomeType() {
        if (TextUtils.isEmpty(houseTypeId)) return null;
        return new TBaseFilter(houseTypeId, houseType);
    }

    /**
     * @param customHomeType 房屋户型
     */
    public void setHomeType(TBaseFilter customHomeType) {
        this.houseType = customHomeType.getValue();
        this.houseTypeId = customHomeType.getTypeId();
        notifyPropertyChanged(BR.homeType);
    }

    /**
     * @return 房屋面积
     */
    @Bindable
    public String getArea() {
        return area;
    }


    /**
     * @param area 房屋面积
     */
    public void setArea(String area) {
        this.area = area;
        notifyPropertyChanged(BR.area);
    }

}
