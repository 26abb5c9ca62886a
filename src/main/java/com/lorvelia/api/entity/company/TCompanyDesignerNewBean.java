/*
 * Designer profile decoded by Gson. Its contact checks combine flags from the nested
 * appointEntrance with values held on this bean, and each has*() method returns false when
 * appointEntrance is null.
 */
package com.lorvelia.api.entity.company;

import android.text.TextUtils;

import java.io.Serializable;

public class TCompanyDesignerNewBean implements Serializable {
    public int isPass;
    public String designIdeas;//设计理念
    public String awards;//设计师获得的奖项
    public int designerId;//设计师id
    public String designerName;
    public String designerAvatar;
    public int workExperience;
    public String companyLogo;
    public String companyShortName;
    public String designerIntroduction;
    public String jobTitle;//设计头衔

    public int customerId; // 标识登录客户

    public String axnPhone;//负责人电话
    public String cityName;//城市名称
    public String companyName;//公司名称
    public int companyId;
    public AppointEntranceBean appointEntrance;

    public String h5IndexUrl;//H5首页地址

    /**
     * 显示标签，
     * 0-隐藏、1-显示
     */
    public int showLabel;

    
    public boolean hasRegister() {
        return appointEntrance != null && appointEntrance.hasRegister;
    }

    /**
     * Takes the number from this bean's axnPhone rather than from appointEntrance.phoneNo, so
     * AppointEntranceBean.hasPhone() plays no part.
     */
    public boolean hasPhone() {
        return appointEntrance != null && appointEntrance.hasPhone && !TextUtils.isEmpty(axnPhone);
    }

    /**
     * Requires customerId above 0 instead of the IM string check in AppointEntranceBean.hasIM().
     * For example, the flag true with customerId 0 gives false.
     */
    public boolean hasIM() {
        return appointEntrance != null && appointEntrance.hasIM && customerId > 0;
    }

    public boolean hasIntention() {
        return appointEntrance != null
                && appointEntrance.hasIntention
                && !TextUtils.isEmpty(appointEntrance.intentionUrl);
    }

    /**
     * Returns "" only when appointEntrance is null. An entrance with a null url passes null
     * through.
     */
    public String getIntentionUrl() {
        return appointEntrance == null ? "" : appointEntrance.intentionUrl;
    }
    
}
