/*
 * Holds an identification type and a list of sub-category entries. Each entry carries an icon URL,
 * the icon size and an optional text style block. The SparseArray lookup is not built
 * automatically: notifySubCategoryMap must run after subCategory is filled, and until then
 * subCategoryMap stays null. Entries expose their data through IdentifyBeanInterface getters that
 * fall back to an empty string or zero when textData is absent.
 */
package com.lorvelia.api.entity.base;

import android.util.SparseArray;

import java.util.List;

/**
 * <p>描述：标识最外层类结构。</p>
 */
public class IdentifyBean {
    public int identificationType;
    private List<SubCategoryBean> subCategory;
    //subCategoryMap为subCategory的key为subCategory.subCategory,值为subCategory的映射
    public SparseArray<IdentifyBean.SubCategoryBean> subCategoryMap;

    /**
     * Null entries are skipped, and the map is created lazily, so a null or empty list leaves it
     * null. A repeated key keeps the later entry: keys 1, 2, 1 give two keys, with key 1 mapped to
     * the third entry. A second call adds to the existing map without clearing keys that are no
     * longer in the list.
     */
    public void notifySubCategoryMap() {
        if (subCategory != null && subCategory.size() > 0) {
            for (IdentifyBean.SubCategoryBean subCategoryBean : subCategory) {
                if (subCategoryBean != null) {
                    if (subCategoryMap == null) {
                        // Capacity 2 is only the starting size; SparseArray grows as entries are
                        // put.
                        subCategoryMap = new SparseArray<>(2);
                    }
                    subCategoryMap.put(subCategoryBean.subCategory, subCategoryBean);
                }
            }
        }
    }

    public static class SubCategoryBean implements IdentifyBeanInterface {
        public int subCategory;
        public int iconWidth;
        public int iconHeight;
        public String identificationPic;
        public TextDataBean textData;

        @Override
        public String getLeftImageUrl() {
            return identificationPic;
        }

        @Override
        public String getRightText() {
            // Returns "" only when textData is missing; a present textData can still yield a null
            // description.
            return textData == null ? "" : textData.identificationDesc;
        }

        @Override
        public String getBgColor() {
            return textData == null ? "" : textData.backgroundColor;
        }

        @Override
        public String getTextColor() {
            return textData == null ? "" : textData.textColor;
        }

        @Override
        public float getRightSize() {
            // Zero when textData is missing; otherwise the raw fontSize, which may itself be zero.
            return textData == null ? 0 : textData.fontSize;
        }

        @Override
        public int getLeftW() {
            return iconWidth;
        }

        @Override
        public int getLeftH() {
            return iconHeight;
        }

        @Override
        public String toString() {
            // The subCategory key is not included in the output.
            return "SubCategoryBean{" +
                    "identificationPic='" + identificationPic + '\'' +
                    ", iconWidth=" + iconWidth +
                    ", iconHeight=" + iconHeight +
                    ", textData=" + textData +
                    '}';
        }
    }

    public static class TextDataBean {
        public String identificationDesc;
        public String backgroundColor;
        public String textColor;
        public float fontSize;

        @Override
        public String toString() {
            return "TextDataBean{" +
                    "identificationDesc='" + identificationDesc + '\'' +
                    ", backgroundColor='" + backgroundColor + '\'' +
                    ", textColor='" + textColor + '\'' +
                    ", fontSize=" + fontSize +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "IdentifyBean{" +
                "identificationType=" + identificationType +
                ", subCategory=" + subCategory +
                '}';
    }
}
