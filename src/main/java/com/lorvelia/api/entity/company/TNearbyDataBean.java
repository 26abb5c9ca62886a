/*
 * Serializable data holders for a nearby-results payload: the top-level bean carries three lists
 * (cases, sites and companies), status ints, a service flag and a shared image config. Each list
 * element type extends NeighborDataVO, so every marker has coordinates, a rank, title text, a
 * router string and an optional appointment entrance. Because NeighborDataVO is Comparable by
 * rank, a mixed or single-type list can be sorted from highest rank to lowest. CommonImageVO and
 * LabelVo are small reusable pieces nested inside sites, companies and the platform recommendation
 * block.
 */
package com.lorvelia.api.entity.company;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class TNearbyDataBean implements Serializable {
  /**
   * Starts at 0 and is not set anywhere in this class.
   */
  public long currentMills = 0;
  public int                           caseStatus;
  public int                           siteStatus;
  public int                           hasService;       //是否显示 附近服务
  public List<NeighborCaseVO>          neighborCaseVOS;
  public List<NeighborSiteVO>          neighborSiteVOS;
  public List<NeighborCompanyVO>       neighborCompanyVOS;
  public CommonImageVO platformRecommendConfigImage;

  /**
   * Filled into NeighborCompanyVO.neighborPlatformRecommendVO, which sits beside the
   * hasShowPlatformRecommend flag on each company.
   */
  public static class NeighborPlatformRecommendVO implements Serializable {
    public String                        title;
    public String                        description;
    public String                        imgUrl;
    public CommonImageVO platformRecommendConfigImage;
}


  /**
   * Image reference with integer width and length, reused by the top-level bean, the platform
   * recommendation and the company activity image.
   */
  public static class CommonImageVO implements Serializable {
    public int    imageWidth;
    public int    imageLength;
    public String imageUrl;
  }

  /**
   * Display settings for one tab or label, listed in NeighborSiteVO.tags and
   * NeighborCompanyVO.label; colours and URLs are plain strings, and only the two size fields are
   * ints.
   */
  public static class LabelVo implements Serializable {
    public String tabTitle;          //tab标题
    public String tabImage;          //静态标签图片
    public String tabColour;         //tab标题颜色
    public String tabUrl;            //tab跳转webUrl
    public String borderColour;        //tab边框颜色
    public String backgroundColor; //tab背景色
    public String remark;          //tab标注
    public String fontColor;         //字体色号
    public String specialStyleImage; //特殊样式
    public int width;
    public int height;
  }

  /**
   * Shared marker base for cases, sites and companies; it holds position, rank, marker text, the
   * click router and the appointment entrance.
   */
  public static class NeighborDataVO implements Serializable, Comparable<NeighborDataVO> {
    public double    latitude;//"纬度
    public double    longitude; //经度
    public int       rank; //权重
    public String    markerTitle;// 非下述对象则都为此字段
    /**
     * Has no setter here and is read only through getMarkerSubTitle, so it stays null unless
     * filled by deserialization or reflection.
     */
    private String  markerSubTitle;
    //点击跳转的连接
    public String    router;
    //18 个人，27 选材， 29 city-active(马上存钱)，30 city-preference, 31：city-seed 活动
    public int       labelType;
    public int       tagDirection;   // 标签的方向：0上，1左
    public AppointEntranceVO appointEntranceVO;

    public String getMarkerSubTitle() {
      return markerSubTitle;
    }

    // 按权重从高到低排序
    @Override public int compareTo(NeighborDataVO vo) {
      // The argument's rank minus this rank puts higher ranks first: for this.rank 3 and vo.rank 7
      // the result is 4, so this item sorts after vo.
      return vo.rank - this.rank;
    }
  }

  public static class NeighborCaseVO extends NeighborDataVO {
    public String   coverUrl;//封面图
    public String   city;
    public String   communityName;//小区名称
    public String   companyName;
    public String   distanceStr;
    public String   recentVisitTxt;//近期有人预约看房
    public int      companyId;        //企业ID
    public int      caseId;              //案例ID
    public String   uniqueId;              //案例唯一ID
    public int      caseSource;            //案例来源 1:from neighbor,2: from  new live,
    public List<String> caseInfo;
    public boolean hasReportHor;//是否有房 水平
    public boolean hasReportVer;//是否有房 透明
  }

  public static class NeighborSiteVO extends NeighborDataVO {
    public String        coverPic; //封面图
    public String        siteName;//工地名称
    public String        companyName;
    public String        distanceStr;
    public String        recentVisitTxt;//近期有人预约看房
    public int           companyId;     //企业ID
    public int           siteId;     //工地ID
    public boolean hasReportHor;//是否有房 水平
    public boolean hasReportVer;//是否有房 透明
    public int dataType;     //0:普通，1:摄影作品
    /**
     * Starts as the string "0" and keeps that value unless it is assigned or supplied.
     */
    public String       mdmProjectId = "0";
    public List<LabelVo> tags;               //标签页
  }

  public static class NeighborCompanyVO extends NeighborDataVO {
    public float                     evaluationLevel;//服务评分
    public String                    recentVisitTxt;//近期约的
    public String                    recentGoodCommentRate;//近期好评度
    public String                    companySettingPic;//背景
    public String                    companySettingName;
    public String                    avgPrice;
    public int                       companyId;
    public String                    distanceStr;
    public boolean                   hasReportHor;//是否有房 水平
    public boolean                   hasReportVer;//是否有房 透明
    public NeighborPlatformRecommendVO neighborPlatformRecommendVO;
    public boolean                   hasShowPlatformRecommend; // 是否显示平台推荐 详见NeighborPlatformRecommendVO
    public List<LabelVo>          label;
    public CommonImageVO neighborCompanyConfigActivityImage;
    public boolean                   canShowTag;                   // 是否显示tag


    /**
     * Formats the rating for display, or returns an empty string when there is no positive rating.
     */
    public String getShowLevel() {
      // A rating of zero or below counts as unrated and shows as an empty string instead of ".00".
      if (evaluationLevel <= 0) return  "";
      String result = "";
      try {
        double value = Double.valueOf(evaluationLevel);
        // The ".00" pattern always gives two decimals and no leading zero: 4.5 becomes "4.50", and
        // 0.5 becomes ".50".
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        result = decimalFormat.format(value);
      } catch (Exception e) {
        result = "";
      }
      return result;
    }

  }

  /**
   * Appointment options for a marker; hasPhone, hasIM and hasIntention each pair with a value
   * field (phoneNo, iM, intentionUrl), while hasRegister and needRemind are plain flags.
   */
  public static class AppointEntranceVO implements Serializable {
    public boolean hasPhone;//是否支持电话预约
    public String  phoneNo;
    public boolean hasIM;//是否支持IM
    public String  iM;                //IM明文
    public boolean hasIntention;//是否支持意向预约
    public String  intentionUrl;      //意向跳转Url
    public boolean hasRegister;//是否支持申请免费量房
    public boolean needRemind;//是否需要提醒（说服预约）
  }
}
