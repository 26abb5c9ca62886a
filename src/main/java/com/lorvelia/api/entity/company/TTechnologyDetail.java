/*
 * Holds one technology entry: a name plus a list of groups, and each group is a list of
 * TechnologyDetailItem. Gson fills the items from JSON keys that differ from the field names. The
 * image getter prefers a thumbnail when one is present, and setShowTitle is a display flag set
 * after parsing.
 */
package com.lorvelia.api.entity.company;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TTechnologyDetail implements Serializable {
  // technologyName : "贴膜"
  private String technologyName;
  /**
   * Outer list holds groups and inner lists hold the items of one group; neither level is checked
   * for null here.
   */
  private List<List<TechnologyDetailItem>> technologyInfoMaps;



  public String getTechnologyName() {
    return technologyName;
  }

  public List<List<TechnologyDetailItem>> getTechnologyInfoMaps() {
    return technologyInfoMaps;
  }

  @Override public String toString() {
    return "TTechnologyDetail{"
        + "technologyName='"
        + technologyName
        + '\''
        + ", technologyInfoMaps="
        + technologyInfoMaps
        + '}';
  }

  /**
   * This is a non-static inner class, so each instance is tied to an enclosing TTechnologyDetail.
   */
  public class TechnologyDetailItem implements Serializable {
    @SerializedName("detailDescribe") private String description;
    @SerializedName("detailTitle") private String title;
    @SerializedName("imageUrlForApp") private String imageUrl;

    private boolean showTitle;

    // 缩略图片，存在时优先使用
    String webpThumb;

    public String getDescription() {
      return description;
    }

    public String getTitle() {
      return title;
    }

    public String getImageUrl() {
      // When webpThumb is null or empty, imageUrl is returned unchanged, and it may itself be
      // null.
      if(!TextUtils.isEmpty(webpThumb)){
        return webpThumb;
      }
      return imageUrl;
    }

    public void setShowTitle(boolean showTitle) {
      this.showTitle = showTitle;
    }

    public boolean isShowTitle() {
      return showTitle;
    }


    /**
     * Prints the raw imageUrl field, not the thumbnail-first value that getImageUrl returns.
     */
    @Override public String toString() {
      return "TechnologyDetailItem{"
          + "description='"
          + description
          + '\''
          + ", title='"
          + title
          + '\''
          + ", imageUrl='"
          + imageUrl
          + '\''
          + '}';
    }
  }
}
