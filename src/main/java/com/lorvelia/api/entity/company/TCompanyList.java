/*
 * One row of a company list, decoded by Gson and exposed as a MultiItemEntity so a list adapter
 * can choose its layout from getItemType(). A row whose rank data is present becomes a
 * recommendation row; otherwise it is a common row. Small helpers turn the cooperation status and
 * ad type ints into booleans or a short label, and RankData trims its company list to three
 * entries on read.
 */
package com.lorvelia.api.entity.company;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TCompanyList implements Serializable, MultiItemEntity {
    public static final int COMMON_ITEM = 1;
    public static final int RECOMMEND_ITEM = 2;

    /**
     * 公司id
     */
    @SerializedName(value = "companyId")
    public int id;

    /**
     * 标签
     */
    public List<Label> label;

    /**
     * 合作状态
     * 0-未合作
     * 1-合作
     * 2-商城宝合作
     */
    private int subBusinessCooperationStatus;

    /**
     * Together, shopTreasure, withoutCooperation and isBaseCooperation test for 2, 0 and 1. Any
     * other status makes all three false.
     */
    public boolean shopTreasure() {
        return 2 == subBusinessCooperationStatus;
    }

    public boolean withoutCooperation() {
        return subBusinessCooperationStatus == 0;
    }

    public boolean isBaseCooperation() {
        return 1 == subBusinessCooperationStatus;
    }

    /**
     * 星级
     */
    public String companyGrade;

    /**
     * 公司名称
     */
    @SerializedName(value = "companySettingName")
    public String cname;

    /**
     * 公司头图
     */
    @SerializedName(value = "companySettingPic")
    public String headPhoto;

    /**
     * 距离
     */
    public double distance;

    /**
     * 用于显示距离的字符串
     */
    public String distanceStr;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 广告唯一标识
     */
    @SerializedName(value = "expenseNo")
    public String creativeId;

    /**
     * isCptAD() and isCpcAD() read only adType, so this separate int never affects them.
     */
    public int isAd;

    public int adType;

    public boolean isCptAD() {
        return adType == 1;
    }

    public boolean isCpcAD() {
        return adType == 2;
    }

    /**
     * Maps adType 1 to "CPT" and 2 to "CPC". Anything else, including the default 0, gives "".
     */
    public String getADType() {
        return isCptAD() ? "CPT" : (isCpcAD() ? "CPC" : "");
    }

    /**
     * 广告跳转地址
     */
    public String destUrl;

    /**
     * 近期签约量
     */
    public float recentSignedNum;

    /**
     * 近期服务满意度
     */
    public String recentGoodCommentRate;

    @SerializedName(value = "variousData")
    public List<String> secondLine;

    public int caseNum;
    public int commentNum;
    public int sceneNum;

    /**
     * The float level and the int count are used as given. Nothing here rounds or clamps the
     * level.
     */
    public float evaluationLevel;
    public int evaluationNum;

    /**
     * 第一行的活动提示
     */
    @SerializedName(value = "diaryOrService")
    public String firstLine;

    /**
     * 第一行分数提示
     */
    public String recentServiceNumStr;


    public List<Label> brandLabel;

    /**
     * 均价字符串表示实例：**元/㎡（其中**为数字）
     */
    public String avgPrice;

    public String townName;

    /**
     * 均价解释
     */
    public String avgPriceDetail;

    /**
     * 优惠率
     */
    public float discount;

    /**
     * 是否是评价体系
     */
    public boolean evaluationElement;

    /**
     * 是否有眼镜体验标
     */
    public boolean isEyeReport;

    public List<TipsBean> tips;
    /*
     *标签集合
     */
    public TCompanyGradeVO companyCharacterVO;

    public RankData rankDataVO;

    /**
     * True when both the block and its companies list are non-null. An empty list still counts, so
     * getItemType() returns RECOMMEND_ITEM for it.
     */
    public boolean hasRankData() {
        return rankDataVO != null && rankDataVO.companies != null;
    }

    /**
     * Single Label objects rather than lists. Each is null when the payload omits it.
     */
    public Label diaryLabel;

    public Label qualityInspectLabel;

    public Label activityLabel;

    /**
     * Recomputed on every call, so setting rankDataVO or its list after binding changes the type
     * the adapter sees.
     */
    @Override
    public int getItemType() {
        return hasRankData() ? RECOMMEND_ITEM : COMMON_ITEM;
    }

    public static class RankData implements Serializable {
        public String sectionTitle;//区域标签

        public String seeMoreUrl;
        public List<RankDataItem> companies;

        /**
         * Call only after hasRankData(), because a null list is dereferenced. More than three
         * entries are cut to the first three, and the cut list replaces the field. For example,
         * five entries become entries 0 to 2, and later calls return that same list.
         */
        public List<RankDataItem> getCompanies() {
            if (companies.size() > 3) {
                return companies = new ArrayList<>(companies.subList(0, 3));
            }
            return companies;
        }
    }

    /**
     * Here companyId is text, while TCompanyList.id is an int.
     */
    public static class RankDataItem implements Serializable {
        public String companyId;
        public String name;// 公司简称
        public String logo;// 公司logo
        public String targetUrl;
    }

    public static class TipsBean implements Serializable {
        public int type;
        public String tip;
        public String icon;
    }
}
