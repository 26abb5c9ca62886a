/*
 * Describes one display tag decoded by Gson, which accepts several alternative key names for the
 * same field, plus an image size and selection state. The two color getters normalise the stored
 * hex text by adding a missing leading '#', and fall back to fixed defaults when it is null or
 * empty.
 */
package com.lorvelia.api.entity.company;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Label implements Serializable {
    public static final int TYPE_SERVICE_LABEL = 1;    // 服务标签
    public static final int TYPE_BRAND_LABEL = 2;      // 品牌标签
    public static final int TYPE_BASIC_DATA_LABEL = 3; // 基础数据标签

    /**
     * 标签id
     */
    @SerializedName(value = "rainkId")
    public int id;

    /**
     * 标签名称
     */
    @SerializedName(value = "rankName", alternate = {"tabTitle", "rankingName"})
    public String name;

    /**
     * 标签前景色
     */
    @SerializedName(value = "tabColour", alternate = {"rankLabelColor", "fontColor", "font"})
    private String labelColor;

    /**
     * 标签背景色
     */
    @SerializedName(value = "rankBackgroundColor", alternate = {"backgroundColor", "background"})
    private String backgroundColor;

    /**
     * 标签href
     */
    @SerializedName(value = "rankingUrl", alternate = {"remark","tabUrl"})
    public String url;

    /**
     * tab标签图标
     */
    public String tabImage;

    private int width;
    private int height;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Divides height by width as floats, so width 200 and height 50 gives 0.25. A zero or negative
     * width returns 0 instead of dividing.
     */
    public float getRatio() {
        return width > 0 ? height * 1.0f / width : 0.0f;
    }

    /**
     * 是否已经显示
     */
    public boolean hasShow;
    public boolean selected;
    public String targetUrl;

    public Label(String name, String labelColor, String backgroundColor) {
        this.name = name;
        this.labelColor = labelColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Puts the given link in targetUrl, not in url, which is the field Gson fills from
     * "rankingUrl", "remark" or "tabUrl".
     */
    public Label(String name, String url, String labelColor, String backgroundColor) {
        this(name, labelColor, backgroundColor);
        this.targetUrl = url;
    }

    /**
     * Prefixes '#' only when it is missing, so "FFFFFF" becomes "#FFFFFF" and "#FFFFFF" is
     * returned unchanged. Null or empty text yields the default; getLabelColor follows the same
     * rule with its own default.
     */
    public String getBackgroundColor() {
        if (!TextUtils.isEmpty(backgroundColor)) {
            return backgroundColor.startsWith("#") ? backgroundColor : "#" + backgroundColor;
        }
        return "#F5FAFA";
    }

    public String getLabelColor() {
        if (!TextUtils.isEmpty(labelColor)) {
            return labelColor.startsWith("#") ? labelColor : "#" + labelColor;
        }
        return "#5F6277";
    }
}
