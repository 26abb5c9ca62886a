/*
 * Groups a diary entry's four Gson-decoded parts: the book it belongs to, the author, the company
 * and the entry itself. Each part is a nested holder reached through a getter and setter. All
 * holders are Serializable so the whole detail can go through Java serialization, which also
 * requires each TPic present in images to be serializable.
 */
package com.lorvelia.api.entity.company;

import com.lorvelia.api.entity.locale.TPic;

import java.io.Serializable;
import java.util.List;

public class TCompanyDiaryDetail implements Serializable {
    private BookInfoBean bookInfo;
    private UserInfoBean userInfo;
    private CompanyInfoBean companyInfo;
    private DiaryInfoBean diaryInfo;

    public BookInfoBean getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfoBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public CompanyInfoBean getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfoBean companyInfo) {
        this.companyInfo = companyInfo;
    }

    public DiaryInfoBean getDiaryInfo() {
        return diaryInfo;
    }

    public void setDiaryInfo(DiaryInfoBean diaryInfo) {
        this.diaryInfo = diaryInfo;
    }

    public static class BookInfoBean implements Serializable {
        public int id;
        public String title;
        public String routeUrl;
        public boolean hasProducts;
        /**
         * 风格
         */
        public String styleName;
        /**
         * 预算
         */
        public String budget;
        public int area;
    }

    public static class UserInfoBean implements Serializable {
        public String uid;
        public String authorAvatar;
        public String authorName;
        public String authorType;
        public int identificationStatus;
        public int authorIdentity;
        public int identificationType;
        public String identificationDesc;
        public int accountId;
        public String identificationPic;
        public int subCategory;
        public String routeUrl;
    }

    public static class CompanyInfoBean implements Serializable {
        public int id;
        public String shortName;
        public String logoURL;
        public String routeUrl;
    }

    public static class DiaryInfoBean implements Serializable {
        public int id;
        public String content;
        public String stageBigName;
        /**
         * Comes straight from the data. Nothing here ties it to the size of images, so the two can
         * differ.
         */
        public int imageNum;
        public List<TPic> images;

        /**
         * Set to false at construction. Being an ordinary field, Gson will also overwrite it if
         * the payload carries a "hasExpand" key.
         */
        public boolean hasExpand = false; // 用于判断是否展开
    }
}
