/*
 * Company home-page header decoded by Gson. It holds a cooperation status, the appointment-entry
 * flags and two content blocks: one for media (banners, scrolling items and videos) and one for
 * company facts and service rows. The has*() methods join flags from appointEntranceVO with values
 * held on this object or on headV4BlockTwoVO, and return false whenever a needed part is null.
 * Every nested type is Serializable so the whole header can go through Java serialization. The
 * toString methods chain into nested objects for logging.
 */
package com.lorvelia.api.entity.company;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TCompanyHeader implements Serializable {
    public AppointEntranceBean appointEntranceVO;
    public int companyId;
    /**
     * hasIM() needs this above 0. The default 0, when the key is absent, turns IM off even if the
     * entrance flag is set.
     */
    public int phoneStaffId;//有手机（IM）入口时显示，im人员id
    /**
     * Only 0 is tested here, by withoutCooperation(). Values 1 and 2 both count as cooperating.
     */
    public int subBusinessCooperationStatus; //1付费公司、2商城宝公司；0免费公司

    /**
     * No has*() method reads this block; only headV4BlockTwoVO feeds hasPhone().
     */
    public HeadBlockOne headV4BlockOneVO;
    public HeadBlockTwo headV4BlockTwoVO;
    /**
     * Separate from headV4BlockTwoVO.cityName. Nothing copies one into the other, and toString
     * omits this one.
     */
    public String cityName;

    /**
     * True only for 0, so an unlisted value such as 3 counts as cooperating.
     */
    public boolean withoutCooperation() {
        return subBusinessCooperationStatus == 0;
    }

    /**
     * Depends on the entrance flag alone. Unlike the other checks, no accompanying value has to be
     * present.
     */
    public boolean hasRegister() {
        return appointEntranceVO != null && appointEntranceVO.hasRegister;
    }

    /**
     * Needs both blocks: the flag comes from appointEntranceVO and the number from
     * headV4BlockTwoVO.axnPhone, not from AppointEntranceBean.phoneNo. For example, the flag true
     * with an empty axnPhone gives false.
     */
    public boolean hasPhone() {
        return appointEntranceVO != null && headV4BlockTwoVO != null
                && appointEntranceVO.hasPhone
                && !TextUtils.isEmpty(headV4BlockTwoVO.axnPhone);
    }

    /**
     * Gates on phoneStaffId rather than on the IM string that AppointEntranceBean.hasIM() parses.
     */
    public boolean hasIM() {
        return appointEntranceVO != null && appointEntranceVO.hasIM && phoneStaffId > 0;
    }

    /**
     * A flag of true with intentionUrl "" gives false, so the url is non-empty whenever this
     * returns true.
     */
    public boolean hasIntention() {
        return appointEntranceVO != null && appointEntranceVO.hasIntention
                && !TextUtils.isEmpty(appointEntranceVO.intentionUrl);
    }

    /**
     * Returns "" when the entrance is absent but passes a null url through. Check hasIntention()
     * first when text is required.
     */
    public String getIntentionUrl() {
        return appointEntranceVO == null ? "" : appointEntranceVO.intentionUrl;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString. AppointEntranceBean defines none, so it
        // prints in the default Object form, and a null block prints as "null".
        return "TCompanyHeader{" +
                "appointEntranceVO=" + appointEntranceVO +
                ", companyId=" + companyId +
                ", phoneStaffId=" + phoneStaffId +
                ", subBusinessCooperationStatus=" + subBusinessCooperationStatus +
                ", headV4BlockOneVO=" + headV4BlockOneVO +
                ", headV4BlockTwoVO=" + headV4BlockTwoVO +
                '}';
    }

    public static class HeadBlockOne implements Serializable {
        public boolean isGrounded;
        public String h5IndexUrl;
        public List<Banner> bannerList;

        public List<RollItem> rollItems;
        public List<Video> videoList;
        /**
         * actualVideoSize and mediaSize are separate counts taken from the data. Nothing here
         * checks them against videoList, and toString leaves mediaSize out.
         */
        public int actualVideoSize;
        public int mediaSize;

        @Override
        public String toString() {
            // The list fields print through List.toString, which calls each element's toString, so
            // banners, roll items and videos appear in full.
            return "HeadBlockOne{" +
                    "actualVideoSize=" + actualVideoSize +
                    ", bannerList=" + bannerList +
                    ", h5IndexUrl='" + h5IndexUrl + '\'' +
                    ", isGrounded=" + isGrounded +
                    ", rollItems=" + rollItems +
                    ", videoList=" + videoList +
                    '}';
        }

        /**
         * Pairs a video with its cover image by id and url. The public fields and the bean
         * accessors reach the same values, so Gson and callers may use either.
         */
        public static class Video implements Serializable {
            public int imgId;
            public int videoId;
            public String imgUrl;
            public String videoUrl;

            public int getImgId() {
                return imgId;
            }

            public void setImgId(int imgId) {
                this.imgId = imgId;
            }

            public int getVideoId() {
                return videoId;
            }

            public void setVideoId(int videoId) {
                this.videoId = videoId;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            @Override
            public String toString() {
                return "Video{" +
                        "imgId=" + imgId +
                        ", videoId=" + videoId +
                        ", imgUrl='" + imgUrl + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        '}';
            }
        }

        /**
         * One scrolling entry. Its type, isNotice, countDown and livePreviewId values are passed
         * through as received, with no range check.
         */
        public static class RollItem implements Serializable {
            public int countDown;
            public int type;
            public int isNotice;
            public int livePreviewId;

            public String description;
            public String imgUrl;
            public String title;
            /**
             * Its accessors are isReport() and setReport(), the JavaBeans pattern for a boolean
             * whose name already starts with "is".
             */
            public boolean isReport;
            /**
             * Null when the key is absent. toString leaves it out, along with isReport.
             */
            public ReportData reportData;

            public int getCountDown() {
                return countDown;
            }

            public void setCountDown(int countDown) {
                this.countDown = countDown;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getIsNotice() {
                return isNotice;
            }

            public void setIsNotice(int isNotice) {
                this.isNotice = isNotice;
            }

            public int getLivePreviewId() {
                return livePreviewId;
            }

            public void setLivePreviewId(int livePreviewId) {
                this.livePreviewId = livePreviewId;
            }

            public boolean isReport() {
                return isReport;
            }

            public void setReport(boolean report) {
                isReport = report;
            }

            public static class ReportData implements Serializable {
                public String widget_class;
                public String widget_title;
            }

            @Override
            public String toString() {
                return "RollItem{" +
                        "countDown=" + countDown +
                        ", type=" + type +
                        ", isNotice=" + isNotice +
                        ", livePreviewId=" + livePreviewId +
                        ", description='" + description + '\'' +
                        ", imgUrl='" + imgUrl + '\'' +
                        ", title='" + title + '\'' +
                        '}';
            }
        }

        public static class Banner implements Serializable {
            public int id;
            public String imgUrl;

            @Override
            public String toString() {
                return "Banner{" +
                        "id=" + id +
                        ", imgUrl='" + imgUrl + '\'' +
                        '}';
            }
        }
    }

    /**
     * Like HeadBlockOne, this block and its ServiceInfo are Serializable. Count- and size-like
     * values such as area, price, designerNum, storeNum and workerNum are kept as strings; nothing
     * here parses them.
     */
    public static class HeadBlockTwo implements Serializable {
        public String address;
        public String area;//面积
        public String axnPhone;//负责人电话
        public String businessHours;//营业时间
        public String cityCode;//城市编码
        public String companyFullName;
        public String companyLogo;
        public String companyName;
        public String decLogo;
        public String decShortName;
        public String decorateMode;//经营模式
        public String decorateRange;//经营范围
        public String designerNum;//员工数
        /**
         * Null when the key is absent. getEnvironment() and getHonor() return these same list
         * objects, so changes made through them show here.
         */
        public List<String> environment;//公司环境
        public String establishedTime;//成立时间
        public String businessArea;//商圈
        public String baseInfoIntro;//基础信息简介
        public List<String> honor;//公司荣誉
        public String price;
        public String storeNum;//门店店面数
        public String workerNum;//工人
        /**
         * cityId is numeric while cityCode is text. Both come straight from the data and are not
         * cross-checked.
         */
        public int cityId; //城市id
        public String cityName;
        public String townName;
        /**
         * Kept alongside gradeTitle and gradeDescription, but no title or description is derived
         * from the grade here.
         */
        public int companyGrade;//公司评级
        public String gradeTitle;//评级标签文字
        public String gradeDescription;//评级描述
        /**
         * Float holds about seven significant digits, so a longitude such as 120.123456 is kept
         * only to within roughly 0.00001. TCompanyList uses double for its coordinates.
         */
        public float latitude;
        public float longitude;
        public List<ServiceInfo> serviceInfos;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getTownName() {
            return townName;
        }

        public void setTownName(String townName) {
            this.townName = townName;
        }

        /**
         * These getters return fields exactly as stored, with no trimming or null replacement.
         * Only some fields have setters; the rest are changed through the public fields or by
         * Gson.
         */
        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getAxnPhone() {
            return axnPhone;
        }

        public String getBaseInfoIntro() {
            return this.baseInfoIntro;
        }

        public void setBaseInfoIntro(String baseInfoIntro) {
            this.baseInfoIntro = baseInfoIntro;
        }

        public String getBusinessHours() {
            return businessHours;
        }

        public String getBusinessArea() {
            return this.businessArea;
        }

        public void setBusinessArea(String businessArea) {
            this.businessArea = businessArea;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCompanyFullName() {
            return companyFullName;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getDecLogo() {
            return decLogo;
        }

        public String getDecShortName() {
            return decShortName;
        }

        public String getDecorateMode() {
            return decorateMode;
        }

        public String getDecorateRange() {
            return decorateRange;
        }

        public String getDesignerNum() {
            return designerNum;
        }

        public List<String> getEnvironment() {
            return environment;
        }

        public String getEstablishedTime() {
            return establishedTime;
        }

        public String getGradeTitle() {
            return this.gradeTitle;
        }

        public void setGradeTitle(String gradeTitle) {
            this.gradeTitle = gradeTitle;
        }

        public String getGradeDescription() {
            return this.gradeDescription;
        }

        public void setGradeDescription(String gradeDescription) {
            this.gradeDescription = gradeDescription;
        }

        public List<String> getHonor() {
            return honor;
        }

        public String getPrice() {
            return price;
        }

        public String getStoreNum() {
            return storeNum;
        }

        public String getWorkerNum() {
            return workerNum;
        }

        public int getCityId() {
            return cityId;
        }

        public int getCompanyGrade() {
            return companyGrade;
        }

        public float getLatitude() {
            return latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public List<ServiceInfo> getServiceInfos() {
            return serviceInfos;
        }

        @Override
        public String toString() {
            // Puts quotes around the environment and honor lists as if they were strings. It
            // leaves out businessArea, baseInfoIntro, cityName, townName, gradeTitle and
            // gradeDescription.
            return "HeadBlockTwo{" +
                    "address='" + address + '\'' +
                    ", area='" + area + '\'' +
                    ", axnPhone='" + axnPhone + '\'' +
                    ", businessHours='" + businessHours + '\'' +
                    ", cityCode='" + cityCode + '\'' +
                    ", companyFullName='" + companyFullName + '\'' +
                    ", companyLogo='" + companyLogo + '\'' +
                    ", companyName='" + companyName + '\'' +
                    ", decLogo='" + decLogo + '\'' +
                    ", decShortName='" + decShortName + '\'' +
                    ", decorateMode='" + decorateMode + '\'' +
                    ", decorateRange='" + decorateRange + '\'' +
                    ", designerNum='" + designerNum + '\'' +
                    ", environment='" + environment + '\'' +
                    ", establishedTime='" + establishedTime + '\'' +
                    ", honor='" + honor + '\'' +
                    ", price='" + price + '\'' +
                    ", storeNum='" + storeNum + '\'' +
                    ", workerNum='" + workerNum + '\'' +
                    ", cityId=" + cityId +
                    ", companyGrade=" + companyGrade +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", serviceInfos=" + serviceInfos +
                    '}';
        }

        /**
         * A service row of five text fields passed on as received. Unlike Label's color getters,
         * titleColor and valueColor get no '#' prefix and no default.
         */
        public static class ServiceInfo implements Serializable {
            public String route;
            public String title;
            public String titleColor;
            public String value;
            public String valueColor;

            @Override
            public String toString() {
                return "ServiceInfo{" +
                        "route='" + route + '\'' +
                        ", title='" + title + '\'' +
                        ", titleColor='" + titleColor + '\'' +
                        ", value='" + value + '\'' +
                        ", valueColor='" + valueColor + '\'' +
                        '}';
            }
        }
    }
}
