/*
 * Holds the result of the cover-info request sent by Api.getPhotoBottomCover: an integer design
 * type and a list of reference pictures. Each picture records a name, pixel width and height, a
 * thumbnail URL, a source URL and an integer picture type. All members are plain getters and
 * setters with no checks.
 */
package com.lorvelia.homemagicbox.bean;

import java.util.List;

public class PhotoBottomCover {
    /**
     * Stays null until set; the getter returns this same list object, so changes a caller makes to
     * it show up here.
     */
    private List<ReferencePicsBean> referencePics;
    private int aiDesignType;

    public int getAiDesignType() {
        return aiDesignType;
    }

    public void setAiDesignType(int aiDesignType) {
        this.aiDesignType = aiDesignType;
    }

    public List<ReferencePicsBean> getReferencePics() {
        return referencePics;
    }

    public void setReferencePics(List<ReferencePicsBean> referencePics) {
        this.referencePics = referencePics;
    }

    /**
     * One reference picture entry; width and height default to 0 when never set.
     */
    public static class ReferencePicsBean {
        private String name;
        private int width;
        private String urlThumbnail;
        private int height;
        private String urlSource;
        /**
         * Integer category of the picture; its meaning is decided by whoever fills or reads the
         * bean.
         */
        private int picType;

        public int getPicType() {
            return picType;
        }

        public void setPicType(int picType) {
            this.picType = picType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getUrlThumbnail() {
            return urlThumbnail;
        }

        public void setUrlThumbnail(String urlThumbnail) {
            this.urlThumbnail = urlThumbnail;
        }

        public String getUrlSource() {
            return urlSource;
        }

        public void setUrlSource(String urlSource) {
            this.urlSource = urlSource;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
