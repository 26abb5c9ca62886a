/*
 * Stores a city both as Gson-parsed JSON and as an ORMLite row in the city_history table.
 * TCitySelectType holds int codes for the source of a selection. Equality and hashing use cityId,
 * name, provinceName and index, never the generated row id or showLine. The city name shown to
 * callers drops a trailing "市".
 */
package com.lorvelia.api.entity.filter;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "city_history")
public class TCity implements Serializable {
  /**
   * Source codes for a city choice; the values are 2, 3, 4, 6 and 7, with gaps at 1 and 5.
   */
  public static class TCitySelectType {
    public static final int HISTORY_CITY = 2;
    public static final int HOT_CITY = 3;
    public static final int ASSOCIATE_CITY = 4;
    public static final int LIST_CITY = 6;
    public static final int LOCATION_CITY = 7;
  }

  public boolean showLine = true;//是否显示下划线

  public boolean isShowLine() {
    return showLine;
  }

  public void setShowLine(boolean showLine) {
    this.showLine = showLine;
  }

  /**
   * Row key assigned by ORMLite on insert; it is left out of equals and hashCode, so a stored and
   * an unstored copy of the same city compare equal.
   */
  @DatabaseField(generatedId = true)
  private int _id;

  /**
   * Gson reads either "id" or "cityId" into this field and writes it back as "id"; the same
   * alternate pattern applies to index and name below.
   */
  @SerializedName(alternate = "cityId", value = "id")
  @DatabaseField
  private int cityId;

  @SerializedName(alternate = "search", value = "index")
  @DatabaseField
  private String index;

  @SerializedName(alternate = "cityName", value = "name")
  @DatabaseField
  private String name;

  @SerializedName("provincename")
  @Expose
  @DatabaseField
  private String provinceName;

  // 去掉城市名末尾的“市”
  public String getName() {
    // This strips one trailing "市" and also writes the shorter name back into the field, so
    // equals, hashCode and toString called after getName see the shortened value; for example,
    // "杭州市" becomes "杭州".
    if (!TextUtils.isEmpty(this.name) && this.name.endsWith("市")) {
      this.name = this.name.substring(0, this.name.length() - 1);
    }
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }


  public String getProvinceName() {
    return provinceName;
  }

  public void setProvinceName(String provinceName) {
    this.provinceName = provinceName;
  }

  public String getIndex() {
    return index;
  }

  public void setIndex(String index) {
    this.index = index;
  }

  public int getCityId() {
    return cityId;
  }

  public void setCityId(int cityId) {
    this.cityId = cityId;
  }

  @Override public String toString() {
    return "TCity{"
        + "name='"
        + name
        + '\''
        + ", provinceName='"
        + provinceName
        + '\''
        + ", index='"
        + index
        + '\''
        + ", cityId="
        + cityId
        + '}';
  }

  /**
   * Compares cityId, name, provinceName and index, with two nulls counting as equal; _id and
   * showLine are ignored.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TCity city = (TCity) o;

    if (cityId != city.cityId) return false;
    if (name != null ? !name.equals(city.name) : city.name != null) return false;
    if (provinceName != null ? !provinceName.equals(city.provinceName) : city.provinceName != null) {
      return false;
    }
    return index != null ? index.equals(city.index) : city.index == null;
  }

  /**
   * Combines the same four fields as equals using a factor of 31, with null strings counted as 0,
   * so equal cities hash alike.
   */
  @Override public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (provinceName != null ? provinceName.hashCode() : 0);
    result = 31 * result + (index != null ? index.hashCode() : 0);
    result = 31 * result + cityId;
    return result;
  }
}
