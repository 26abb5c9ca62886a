/*
 * Holds the filter lists for local filtering, parsed from one JSON object with Gson. Some fields
 * carry @Expose with an explicit key, others rely on the field name, and that difference matters
 * when Gson is set to require @Expose. Most accessors just return the parsed list, which stays
 * null if its key is absent. getCorpTypes is the exception and builds its options in code.
 */
package com.lorvelia.api.entity.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地筛选的集合
 */
public class TFilterCollection  {

  @Expose
  @SerializedName("ask")

  private List<TAskFilter> ask;
  private List<TBaseFilter> areaTag;


  @Expose
  @SerializedName("cityBudget")

  private List<TBaseFilter> cityBudget;
  private List<TBaseFilter> colorTag;


  @Expose
  @SerializedName("comStyle")

  private List<TBaseFilter> comStyle;


  @Expose
  @SerializedName("comType")

  private List<TBaseFilter> comType;
  private List<TBaseFilter> caseBudget;
  private List<TBaseFilter> elementTag;
  private List<TBaseFilter> houseTag;

  /**
   * Mapped from the JSON key "newDiaryStyle", not from the field name.
   */
  @Expose
  @SerializedName("newDiaryStyle")

  private List<TBaseFilter> createLiveStyles;


  @Expose
  @SerializedName("hotCity")

  private List<TCity> hotCity;


  @Expose
  @SerializedName("homeType")

  private List<TBaseFilter> homeTypes; // 户型


  @Expose
  @SerializedName("mobileRegular")

  private List<TBaseFilter> mobileRegular;
  private List<TBaseFilter> styleTag;

  @Expose
  @SerializedName("addAsk")
  private List<TAskFilter> addAsk;

  private List<TBaseFilter> zoneId;//附近施工的城市id
  // 0 默认 1水电2泥木3油工
  @Expose
  @SerializedName("progresses")
  private List<TBaseFilter> progress;
  /**
   * Public and unannotated, so it can be set directly or through setFeaturedType; the designer
   * variant has no accessors.
   */
  public List<TBaseFilter> featuredType;
  public List<TBaseFilter> featuredTypeDesigner;
  //服务商 承包方式
  public List<TBaseFilter> getCorpTypes() {

    // Builds a new list of three options with type ids "1", "2" and "3" on every call, so changes
    // to a returned list are not kept.
    List<TBaseFilter> corpTypes = new ArrayList<>();
    TBaseFilter type1 = new TBaseFilter();
    type1.setTypeId("1");
    type1.setValue("清包（预算最低，只包施工）");
    TBaseFilter type2 = new TBaseFilter();
    type2.setTypeId("2");
    type2.setValue("半包（大众首选，包施工和辅料）");
    TBaseFilter type3 = new TBaseFilter();
    type3.setTypeId("3");
    type3.setValue("全包（省时省力，包施工和所有材料）");

    corpTypes.add(type1);
    corpTypes.add(type2);
    corpTypes.add(type3);
    return corpTypes;
  }

  /**
   * Declared after the getCorpTypes method, but it is still read from the "workerProcess" key like
   * the other annotated fields.
   */
  @Expose
  @SerializedName("workerProcess")
  private List<TBaseFilter> workerProcess; // 工人筛选

  /**
   * Returns null if the payload has no "workerProcess" key.
   */
  public List<TBaseFilter> getWorkerProcess() {
    return workerProcess;
  }

  public List<TBaseFilter> getProgress() {
    return progress;
  }

  public void setProgress(List<TBaseFilter> progress) {
    this.progress = progress;
  }

  public List<TBaseFilter> getHomeTypes() {
    return homeTypes;
  }

  public List<TBaseFilter> getCityBudget() {
    return cityBudget;
  }


  public List<TBaseFilter> getMobileRegular() {
    return mobileRegular;
  }

  public List<TCity> getHotCity() {
    return hotCity;
  }

  public List<TAskFilter> getAsk() {
    return ask;
  }

  public void setAsk(List<TAskFilter> ask) {
    this.ask=ask;
  }

  public List<TAskFilter> getAddAsk() {
    return addAsk;
  }

  public List<TBaseFilter> getComType() {
    return comType;
  }

  public List<TBaseFilter> getComStyle() {
    return comStyle;
  }

  public List<TBaseFilter> getCaseBudget() {
    return caseBudget;
  }

  public List<TBaseFilter> getHouseTag() {
    return houseTag;
  }

  public List<TBaseFilter> getAreaTag() {
    return areaTag;
  }

  public List<TBaseFilter> getColorTag() {
    return colorTag;
  }

  public List<TBaseFilter> getCreateLiveStyles() {
    return createLiveStyles;
  }

  public List<TBaseFilter> getStyleTag() {
    return styleTag;
  }

  public List<TBaseFilter> getElementTag() {
    return elementTag;
  }

  public List<TBaseFilter> getZoneId() {
    return zoneId;
  }
  public List<TBaseFilter> getFeaturedType() {
    return featuredType;
  }

  public void setFeaturedType(List<TBaseFilter> featuredType) {
    this.featuredType = featuredType;
  }
}
