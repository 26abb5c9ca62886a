/*
 * Read-only pair of strings; with no setters or constructor, both remain null unless filled
 * reflectively.
 */
package com.lorvelia.homemagicbox.bean;

/**
 * 隐私协议配置：id 与更新时间
 */
public class PrivacyBean {
    private String id;
    private String updateTime;

    public String getId() {
        return id;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
