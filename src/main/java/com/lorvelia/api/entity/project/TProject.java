/*
 * Managed-project record that Gson fills from short server keys such as yid, chenghu and oarea.
 * Besides plain accessors, getkeyValues builds an ordered label-to-value map for display. Its rows
 * depend on isPass: 0 yields five basic rows, and any other value adds the contract dates and
 * managed funds for eight rows.
 */
package com.lorvelia.api.entity.project;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 托管项目
 */
public class TProject implements Serializable {
    @SerializedName("yid")
    private long projectID;//项目ID
    @SerializedName("title")
    private String title;//项目标题
    @SerializedName("chenghu")
    private String userName;
    @SerializedName("oarea")
    private int area;
    @SerializedName("zxys")
    private String budget; //装修预算
    @SerializedName("city")
    private String city; //所在城市
    private String company; //装修公司

    @SerializedName("ctime")
    private String limiTime; //更新时间
    @SerializedName("real_bzj")
    private String realBzj;

    @SerializedName("chuli")
    private int status;//审核状态

    @SerializedName("ispass")
    private int isPass = -1;
    /**
     * 项目类型   0：施工  1：验房  2：监理
     */
    @SerializedName("iswork")
    private int projectType;
    /**
     * 合同开始时间
     */
    private String stime = "";
    /**
     * 合同截止时间
     */
    private String ftime = "";

    private String phone;

    public long getProjectID() {
        return projectID;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLimiTime() {
        return limiTime;
    }

    public void setLimiTime(String limiTime) {
        this.limiTime = limiTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsPass() {
        return isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Map<String, String> getkeyValues() {
        String[] keys;
        String[] values;
        if (isPass == 0) {//   未通过
            keys = new String[]{"项目id", "称呼", "手机号码", "房屋面积", "所在城市"};
            // Numbers become strings by concatenation, so area 0 shows as "0" and a null phone
            // becomes the text "null".
            values = new String[]{projectID + "", userName, phone + "", area + "", city};
        } else {
            keys = new String[]{"项目id", "称呼", "手机号码", "房屋面积", "所在城市", "合同起期", "合同止期", "托管资金"};
            values = new String[]{projectID + "", userName, phone + "", area + "", city, stime, ftime, realBzj};
        }

        Map<String, String> keyValues = new LinkedHashMap<String, String>();
        // Loops over values.length. keys and values are built in pairs of equal length (5 or 8),
        // so each label matches the value at the same index.
        for (int i = 0; i < values.length; i++) {
            // The +"" turns a null userName, city or realBzj into the text null rather than
            // storing null. LinkedHashMap keeps the label order; for example, isPass 1 with
            // projectID 42 maps 项目id to "42" first and 托管资金 last.
            keyValues.put(keys[i], values[i]+"");
        }
        return keyValues;
    }

    public String getRealBzj() {
        return realBzj;
    }

    public void setRealBzj(String realBzj) {
        this.realBzj = realBzj;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }
}
