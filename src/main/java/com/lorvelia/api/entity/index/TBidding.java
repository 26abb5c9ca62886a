/*
 * Plain data holder for a discovery-page header recommendation. It has an integer id, a text field
 * and three URL strings, each with a getter and setter that do no checks, so null or empty values
 * pass through unchanged.
 */
package com.lorvelia.api.entity.index;

/**
 * 加载发现页头图功能热门推荐型 bean
 */
public class TBidding {
    private int id;
    private String paperwork;
    private String pic_url;
    private String android_url;
    private String pic_url_pro;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPaperwork() {
        return paperwork;
    }

    public void setPaperwork(String paperwork) {
        this.paperwork = paperwork;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getPic_url_pro() {
        return pic_url_pro;
    }

    public void setPic_url_pro(String pic_url_pro) {
        this.pic_url_pro = pic_url_pro;
    }

    @Override
    public String toString() {
        // Builds a debug string of all five fields. The int id is wrapped in single quotes like
        // the string fields, and a null string prints as the text null.
        return "TBidding{" +
                "id='" + id + '\'' +
                ", paperwork='" + paperwork + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", android_url='" + android_url + '\'' +
                ", pic_url_pro='" + pic_url_pro + '\'' +
                '}';
    }
}
