/*
 * Image record filled by Gson, which reads url from imageUrl or from the alternate key url, and
 * size from spec. getUrl and getorgUrl rewrite the url field in place, switching between the full
 * image and its _180x180M variant. Each call therefore changes what later reads of url see. Only
 * urls that isNetImg accepts are rewritten.
 */
package com.lorvelia.api.entity.locale;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
图片数据实体类
 */
public class TPic implements Serializable {
    public String title;           //标题
    public String id;              //图片id
    @SerializedName(value = "imageUrl", alternate = "url")
    public String url;             //图片url
    public String diaryId;
    public String localeId;         //空间id
    public String progressId;
    public String progressName;
    public String subProgressName;
    @Expose
    @SerializedName("spec")
    private String size;
    public String originUrl;        //原图url
    public String thumbnailUrl;     //缩略图
    public int width;
    public int height;
    public int deleted;
    public int createTime;
    public int updateTime;
    public String thumLocalePath;   //用于显示的图片缩略图 url 占位
    public int position;
    public int imageWidth;
    public int imageHeight;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        if (!TextUtils.isEmpty(url)) {
            // Adds the thumbnail suffix to a network png or jpg url only once. For example, a.png
            // becomes a_180x180M.png, and a second call leaves it unchanged because of the
            // endsWith guard.
            if (isNetImg() && url.endsWith(".png") && !url.endsWith("_180x180M.png")) {
                url = url.replace(".png", "_180x180M.png");
            } else if (isNetImg() && url.endsWith(".jpg") && !url.endsWith("_180x180M.jpg")) {
                url = url.replace(".jpg", "_180x180M.jpg");
            }
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getorgUrl() {
        if (!TextUtils.isEmpty(url)) {
            // Reverses getUrl and stores the result back into url: a_180x180M.jpg becomes a.jpg. A
            // later getUrl call will add the suffix again.
            if (isNetImg() && url.endsWith("_180x180M.png")) {
                url = url.replace("_180x180M.png", ".png");
            } else if (isNetImg() && url.endsWith("_180x180M.jpg")) {
                url = url.replace("_180x180M.jpg", ".jpg");
            }
        }
        return url;

    }

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    public String getProgressId() {
        return progressId;
    }

    public void setProgressId(String progressId) {
        this.progressId = progressId;
    }

    public String getProgressName() {
        return progressName;
    }

    public void setProgressName(String progressName) {
        this.progressName = progressName;
    }

    public String getSubProgressName() {
        return subProgressName;
    }

    public void setSubProgressName(String subProgressName) {
        this.subProgressName = subProgressName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isNetImg() {
        // A null url counts as a network image. Any non-null url that does not start with http,
        // such as a local path, is left alone by getUrl and getorgUrl.
        return url == null || url.startsWith("http");
    }

    public String getThumLocalePath() {
        return thumLocalePath;
    }

    public void setThumLocalePath(String thumLocalePath) {
        this.thumLocalePath = thumLocalePath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 兼容接口缩略图字段为thumbnailUrl的情况，空时使用url
     *
     * @return string
     */
    public String getThumbnailUrl() {
        // Falls back to the raw url field when thumbnailUrl is null or empty, without the
        // thumbnail suffix that getUrl would add.
        if (TextUtils.isEmpty(thumbnailUrl)) return url;
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
