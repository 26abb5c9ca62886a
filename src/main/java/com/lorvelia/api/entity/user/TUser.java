/*
 * Holds a user's account data as read from JSON by Gson: top-level identity fields plus five
 * nested info objects for user, project, identification, decoration and config data. Most
 * accessors delegate into those nested objects. Getters fall back to an empty string, 0, 1, null
 * or false when the nested object is absent, and setters then do nothing, so a value set before
 * the object exists is lost. Several flags are converted between the nested booleans and the 1/0
 * or "1"/"0" forms callers use. Only setPhoneNumber notifies data-binding observers.
 */
package com.lorvelia.api.entity.user;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.lorvelia.api.entity.filter.TBaseFilter;
import com.lorvelia.apicomponent.BR;

import java.io.Serializable;
import java.util.List;

/**
 * 用户实体
 */
public class TUser extends BaseObservable implements Serializable, Cloneable {
    /**
     * Gson reads and writes this field under the JSON key "uid" rather than the field name.
     */
    @SerializedName("uid")
    public String userId; // 通行证用户ID
    public String email; // 通行证E-mail
    public String phoneId;  // 通行证手机号码
    public String accountId;//账户Id
    public String temporaryAccountId;//标识临时形式的账户Id
    /**
     * The JSON key differs from the field name, so renaming this field keeps deserialization
     * working, but changing the annotation does not.
     */
    @SerializedName("to8toToken")
    public String token; // 加密的用户ID

    /**
     * Each of these nested objects stays null when the JSON lacks it, which is why every
     * delegating accessor below checks for null first.
     */
    public UserInfo userInfo;
    public ProjectInfo projectInfo;
    public IdentificationInfo identificationInfo;//身份信息
    public DecorationInfo decorationInfo;
    public ConfigInfo configInfo;


    private String salt;
    private String openid;
    private String phoneRsa;
    /**
     * Filled from the JSON key "mobiles"; it is the only property here exposed to data binding.
     */
    @SerializedName("mobiles")
    private String phoneNumber;
    private String newPhoneNumber;// 换绑手机号的新手机号
    private String oldPhoneNumber;// 换绑手机号的原手机号
    private String phoneAuthCode;// 换绑手机号返回的校验字符串
    private String yid;
    /**
     * A plain int that defaults to 0. It is kept separately from projectInfo.projectId, which is a
     * String inside the nested object.
     */
    private int currentProjectId;  //当前存在的项目id

    /**
     * The Bindable annotation lets data binding generate BR.phoneNumber, which setPhoneNumber uses
     * for its change notice. The getter returns the raw value, which may be null.
     */
    @Bindable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        // Without this call, bound views would keep showing the old number, because setting the
        // field alone does not refresh them.
        notifyPropertyChanged(BR.phoneNumber);
    }

    public String getAccountId() {
        // TextUtils.isEmpty is true for both null and "", so callers never get null here.
        // getUserId and getToken, by contrast, return their raw fields.
        return TextUtils.isEmpty(accountId) ? "" : accountId;
    }

    /**
     * 是否展示修改昵称界面
     */
    public boolean isShowChangedNickView() {
        // Only a popUp value of exactly 1 shows the view; 0, any other number, or a missing
        // configInfo gives false.
        return configInfo != null && configInfo.popUp == 1;
    }

    public String getHomepageCover() {
        // The "" fallback covers only a null userInfo. If userInfo exists but its field is null,
        // null is returned, and the same holds for the other userInfo getters below.
        return userInfo != null ? userInfo.homepageCover : "";
    }

    public void setHomepageCover(String homepageCover) {
        // When userInfo is null the value is dropped silently, as in every delegating setter in
        // this class.
        if (userInfo != null) {
            userInfo.homepageCover = homepageCover;
        }
    }

    public String getSex() {
        return userInfo != null ? userInfo.sex : "";
    }

    public void setSex(String sex) {
        if (userInfo != null) {
            userInfo.sex = sex;
        }
    }

    public String getBirthday() {
        return userInfo != null ? userInfo.birthday : "";
    }

    public void setBirthday(String birthday) {
        if (userInfo != null) {
            userInfo.birthday = birthday;
        }
    }

    public String getSignature() {
        return userInfo != null ? userInfo.signature : "";
    }

    public void setSignature(String signature) {
        if (userInfo != null) {
            userInfo.signature = signature;
        }
    }

    public String getPositionName() {
        return userInfo != null ? userInfo.positionName : "";
    }

    public void setPositionName(String positionName) {
        if (userInfo != null) {
            userInfo.positionName = positionName;
        }
    }

    public String getCity() {
        return userInfo != null ? userInfo.city : "";
    }

    public void setCity(String city) {
        if (userInfo != null) {
            userInfo.city = city;
        }
    }

    public String getCredits() {
        return userInfo != null ? userInfo.credits : "";
    }

    public void setCredits(String credits) {
        if (userInfo != null) {
            userInfo.credits = credits;
        }
    }

    public String getProvince() {
        return userInfo != null ? userInfo.province : "";
    }

    public void setProvince(String province) {
        if (userInfo != null) {
            userInfo.province = province;
        }
    }

    /**
     * 获取用户身份，1代表普通会员，2代表普通商家
     */
    public String getIndentity() {
        // Returns the raw string. isCompanyUser is the typed check built on this value.
        return userInfo != null ? userInfo.authorIdentity : "";
    }

    public boolean isCompanyUser() {
        if (userInfo == null)
            return false;
        try {
            // "2" gives true and "1" gives false. A null, empty, non-numeric or padded value such
            // as " 2" makes parseInt throw NumberFormatException, which is caught and treated as
            // false.
            return Integer.parseInt(userInfo.authorIdentity) == 2;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 客户的项目id
     */
    public String getProjectId() {
        return projectInfo != null ? projectInfo.projectId : "";
    }

    public void setProjectId(String projectId) {
        if (projectInfo != null) {
            projectInfo.projectId = projectId;
        }
    }

    public int getProjectNum() {
        return projectInfo != null ? projectInfo.projectNum : 0;
    }

    public void setProjectNum(int projectNum) {
        if (projectInfo != null) {
            projectInfo.projectNum = projectNum;
        }
    }

    public String getLiveId() {
        return projectInfo != null ? projectInfo.liveId : "";
    }

    public void setLiveId(String liveId) {
        if (projectInfo != null) {
            projectInfo.liveId = liveId;
        }
    }

    public int getSign() {
        // Turns the nested boolean into 1 or 0 for callers that expect an int.
        return projectInfo != null && projectInfo.sign ? 1 : 0;
    }

    public void setSign(int sign) {
        if (projectInfo != null) {
            // Any positive value is stored as true, while 0 and negatives are stored as false. For
            // example, setSign(3) followed by getSign() returns 1, not 3.
            projectInfo.sign = sign > 0;
        }
    }

    public String getHasName() {
        // Turns the nested boolean into the string "1" or "0".
        return projectInfo != null && projectInfo.hasName ? "1" : "0";
    }

    public void setHasName(String hasName) {
        if (projectInfo != null) {
            // Only the exact string "1" becomes true. "true", " 1" and null all become false, so
            // setHasName("yes") then getHasName() returns "0".
            projectInfo.hasName = "1".equals(hasName);
        }
    }


    public int getSubCategory() {
        return identificationInfo != null ? identificationInfo.subCategory : 0;
    }

    public void setSubCategory(int subCategory) {
        if (identificationInfo != null) {
            identificationInfo.subCategory = subCategory;
        }
    }

    public int getProgressId() {
        // The fallback is 1, not 0. A missing decorationInfo or a progressId of -1 both yield 1,
        // while a stored 0 is returned as 0.
        return (decorationInfo != null && decorationInfo.progressId >= 0) ? decorationInfo.progressId : 1;
    }

    public void setProgressId(int progressId) {
        if (decorationInfo != null) {
            decorationInfo.progressId = progressId;
        }
    }

    public List<TBaseFilter> getStyles() {
        // Returns the stored list itself, so changing the returned list changes the user's styles.
        // The result is null when decorationInfo is missing.
        return decorationInfo != null ? decorationInfo.styles : null;
    }

    public void setStyles(List<TBaseFilter> styles) {
        if (decorationInfo != null) {
            decorationInfo.styles = styles;
        }
    }

    public TBaseFilter getCompany() {
        // Both id and name must be non-empty; if either is null or "", the company counts as unset
        // and null is returned.
        if (decorationInfo != null && !TextUtils.isEmpty(decorationInfo.companyId)
                && !TextUtils.isEmpty(decorationInfo.companyName)) {
            return new TBaseFilter(decorationInfo.companyId, decorationInfo.companyName);
        }
        return null;
    }

    public void setCompany(TBaseFilter filter) {
        if (decorationInfo != null) {
            // The filter's value is stored as the company name and its type id as the company id.
            // A null filter throws NullPointerException, but only when decorationInfo exists.
            decorationInfo.companyName = filter.getValue();
            decorationInfo.companyId = filter.getTypeId();
        }
    }

    public TBaseFilter getCorpType() {
        // Unlike getCompany, only the id is checked here, so the returned filter may carry a null
        // or empty corpType name.
        if (decorationInfo != null && !TextUtils.isEmpty(decorationInfo.corpTypeId)) {
            return new TBaseFilter(decorationInfo.corpTypeId, decorationInfo.corpType);
        }
        return null;
    }

    public void setCorpType(TBaseFilter corpType) {
        if (decorationInfo != null) {
            // As in setCompany, a null argument throws when decorationInfo is present.
            decorationInfo.corpType = corpType.getValue();
            decorationInfo.corpTypeId = corpType.getTypeId();
        }
    }

    public void setDecorationTime(int decorationTime){
        if (decorationInfo != null) {
            decorationInfo.decorationTime = decorationTime;
        }
    }

    public int getDecorationTime(){
        return decorationInfo != null ? decorationInfo.decorationTime : 0;
    }

    public void setDecorationType(int decorationType){
        if (decorationInfo != null) {
            decorationInfo.decorationType = decorationType;
        }
    }

    public int getDecorationType(){
        return decorationInfo != null ? decorationInfo.decorationType : 0;
    }

    public int getDecorationBudget() {
        return decorationInfo != null ? decorationInfo.decorationBudget : 0;
    }

    public void setDecorationBudget(int decorationBudget) {
        if (decorationInfo != null) {
            decorationInfo.decorationBudget = decorationBudget;
        }
    }

    /**
     * 是否是设计师
     */
    public boolean isDesigner(){
        // Identification types 6 and 11 both count as designer. Any other type, or a missing
        // identificationInfo, gives false.
        return identificationInfo != null && (identificationInfo.identificationType == 6
                || identificationInfo.identificationType == 11);
    }

    public void setDefaultName(int defaultName) {
        if (configInfo != null) {
            configInfo.defaultName = defaultName;
        }
    }

    public boolean isDefaultName() {
        // True only for a stored value of exactly 1.
        return configInfo != null && configInfo.defaultName == 1;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TBaseFilter getHomeType() {
        // Delegates to decorationInfo, and yields null when decorationInfo is absent.
        return decorationInfo == null ? null : decorationInfo.getHomeType();
    }

    public void setHomeType(TBaseFilter homeType) {
        if (decorationInfo != null) {
            decorationInfo.setHomeType(homeType);
        }
    }

    public TBaseFilter getCommunity() {
        return decorationInfo == null ? null : decorationInfo.getCommunity();
    }

    public void setCommunity(TBaseFilter community) {
        if (decorationInfo != null) {
            decorationInfo.setCommunity(community);
        }
    }

    /**
     * Stored as the String needUpdate on projectInfo. In this class it is read back only by
     * toString.
     */
    public void setNeedUpdateUserInfo(String needUpdateUserInfo) {
        if (projectInfo != null) {
            projectInfo.needUpdate = needUpdateUserInfo;
        }
    }

    public String getArea() {
        // The getter reads the field directly, while setArea below goes through
        // decorationInfo.setArea.
        return decorationInfo != null ? decorationInfo.area : "";
    }

    public void setArea(String area) {
        if (decorationInfo != null) {
            decorationInfo.setArea(area);
        }
    }

    public void setPopUp(int popUp){
        if (configInfo != null) {
            configInfo.popUp = popUp;
        }
    }


//IdentificationInfo相关
    public int getIdentificationType() {
        // Returns 0 when identificationInfo is missing, which isDesigner also treats as not a
        // designer.
        return identificationInfo != null ? identificationInfo.identificationType : 0;
    }

    public int getIdentificationStatus() { //身份认证状态
        return identificationInfo != null ? identificationInfo.identificationStatus : 0;
    }

    public String getIdentificationPic() {
        return identificationInfo != null ? identificationInfo.identificationPic : "";
    }

    public void setIdentificationPic(String identificationPic) {
        if (identificationInfo != null) {
            identificationInfo.identificationPic = identificationPic;
        }
    }

    public String getIdentificationDesc() {
        return identificationInfo != null ? identificationInfo.identificationDesc : "";
    }

    public void setIdentificationDesc(String identificationDesc) {
        if (identificationInfo != null) {
            identificationInfo.identificationDesc = identificationDesc;
        }
    }

    /**
     * Unlike the nested-object accessors, these top-level getters return raw values, which may be
     * null for the String fields.
     */
    public int getCurrentProjectId() {
        return currentProjectId;
    }

    public void setCurrentProjectId(int currentProjectId){
        this.currentProjectId = currentProjectId;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getTemporaryAccountId() {
        return temporaryAccountId;
    }

    public void setTemporaryAccountId(String temporaryAccountId) {
        this.temporaryAccountId = temporaryAccountId;
    }

    public String getOldPhoneNumber() {
        return oldPhoneNumber;
    }

    public void setOldPhoneNumber(String oldPhoneNumber) {
        this.oldPhoneNumber = oldPhoneNumber;
    }

    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    public void setNewPhoneNumber(String newPhoneNumber) {
        this.newPhoneNumber = newPhoneNumber;
    }

    public String getPhoneAuthCode() {
        return phoneAuthCode;
    }

    public void setPhoneAuthCode(String phoneAuthCode) {
        this.phoneAuthCode = phoneAuthCode;
    }

    /**
     * Because the field is transient, Java serialization skips it, and Gson skips it by default
     * too. It starts false and is only reported in toString.
     */
    private transient boolean isHasDetail; //是否已经加载了详细信息

    @Override
    public TUser clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares userInfo, projectInfo and the
        // other nested objects with the original. Calling a delegating setter such as setNick on
        // the clone therefore also changes the original.
        return (TUser) super.clone();
    }

    public String getNick() {
        // getNick and getUsername both read authorName, so setting either one changes what both
        // return.
        return userInfo != null ? userInfo.authorName : "";
    }

    public void setNick(String nick) {
        if (userInfo != null) {
            userInfo.setAuthorName(nick);
        }
    }

    public String getUsername() {
        return userInfo != null ? userInfo.authorName : "";
    }

    public void setUsername(String username) {
        if (userInfo != null) {
            userInfo.setAuthorName(username);
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAvatar() {
        // Goes through userInfo's accessor rather than a field. The "" fallback applies only when
        // userInfo is null.
        return userInfo != null ? userInfo.getAuthorAvatar() : "";
    }

    public void setAvatar(String avatar){
        if (userInfo != null) {
            userInfo.setAuthorAvatar(avatar);
        }
    }

    public String getPhoneRsa() {
        return phoneRsa;
    }
    /**
     * Filled from the JSON key "cost_credits". It is separate from getCredits, which reads
     * userInfo.credits.
     */
    @SerializedName("cost_credits")
    private String costCredits; //可用积分
    /**
     * These counters are filled by Gson from JSON keys of the same names; of the three, only
     * newmessage has a getter here.
     */
    private int newmessage;
    private int newdiary;
    private int newservice;
    /**
     * Filled from snake_case JSON keys.
     */
    @SerializedName("latest_diary_id")
    private String latestDiaryId;
    @SerializedName("latest_diary_title")
    private String latestDiaryTitle;
    /**
     * getSign and setSign use projectInfo.sign, not this top-level field, which Gson fills only
     * from a top-level "sign" key.
     */
    private int sign;

    public int getNewmessage() {
        return newmessage;
    }

    /**
     * Kept as strings at the top level rather than in decorationInfo, next to the community data.
     */
    private String communityLongitude;
    private String communityLatitude;

    public String getCommunityLongitude() {
        return communityLongitude;
    }

    public void setCommunityLongitude(String communityLongitude) {
        this.communityLongitude = communityLongitude;
    }

    public String getCommunityLatitude() {
        return communityLatitude;
    }

    public void setCommunityLatitude(String communityLatitude) {
        this.communityLatitude = communityLatitude;
    }

    //项目经理绑定环信事件标识字段相关
    private String prjManagerIMGroupId;
    /**
     * A plain flag that defaults to false. It is kept together with prjManagerIMGroupId and set
     * only through its setter or by Gson.
     */
    private boolean prjManagerIMBinded;

    public boolean isPrjManagerIMBinded() {
        return prjManagerIMBinded;
    }

    public String getPrjManagerIMGroupId() {
        return prjManagerIMGroupId;
    }

    public void setPrjManagerIMGroupId(String prjManagerIMGroupId) {
        this.prjManagerIMGroupId = prjManagerIMGroupId;
    }

    public void setPrjManagerIMBinded(boolean prjManagerIMBinded) {
        this.prjManagerIMBinded = prjManagerIMBinded;
    }

    @Override
    public String toString() {
        // Most parts go through the getters, so a missing nested object appears as "", 0, or 1 for
        // progressId. Some keys, such as goodlevel and regdate, are always printed with empty
        // values.
        return "TUser{" +
                "userId='" + userId + '\'' +
                ", username='" + getUsername() + '\'' +
                ", area='" + getArea() + '\'' +
                ", indentity='" + getIndentity() + '\'' +
                ", goodlevel='" + '\'' +
                ", isactive='" + '\'' +
                ", nick='" + getNick() + '\'' +
                ", sex='" + getSex() + '\'' +
                ", positionName='" + getPositionName() + '\'' +
                ", birthday='" + getBirthday() + '\'' +
                ", signature='" + getSignature() + '\'' +
                ", homepageCover='" + getHomepageCover() + '\'' +
                ", homepageCoverPath='" + '\'' +
                ", email='" + email + '\'' +
                ", oldemail='" + '\'' +
                ", nameRZ='" + '\'' +
                ", subdomain='" + '\'' +
                ", salt='" + salt + '\'' +
                ", regdate='" + '\'' +
                ", credits='" + getCredits() + '\'' +
                ", costCredits='" + costCredits + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", phoneId='" + phoneId + '\'' +
                ", regsource='" + '\'' +
                ", openid='" + openid + '\'' +
                ", province='" + getProvince() + '\'' +
                ", city='" + getCity() + '\'' +
                ", avatar='" + getAvatar() + '\'' +
                ", newmessage=" + newmessage +
                ", newdiary=" + newdiary +
                ", newservice=" + newservice +
                ", hasname='" + getHasName() + '\'' +
                ", progressId=" + getProgressId() +
                ", latestDiaryId='" + latestDiaryId + '\'' +
                ", latestDiaryTitle='" + latestDiaryTitle + '\'' +
                ", styles=" + getStyles() +
                ", houseType='" + (decorationInfo != null ? decorationInfo.houseType : "") + '\'' +
                ", houseTypeId='" + (decorationInfo != null ? decorationInfo.houseTypeId : "") + '\'' +
                ", corpType='" + (decorationInfo != null ? decorationInfo.corpType : "") + '\'' +
                ", corpTypeId='" + (decorationInfo != null ? decorationInfo.corpTypeId : "") + '\'' +
                ", community='" + (decorationInfo != null ? decorationInfo.community : "") + '\'' +
                ", communityId='" + (decorationInfo != null ? decorationInfo.communityId : "") + '\'' +
                ", prjManagerIMBinded=" + prjManagerIMBinded +
                ", prjManagerIMGroupId='" + prjManagerIMGroupId + '\'' +
                ", communityLongitude='" + communityLongitude + '\'' +
                ", communityLatitude='" + communityLatitude + '\'' +
                ", company='" + (decorationInfo != null ? decorationInfo.companyName : "") + '\'' +
                ", companyId='" + (decorationInfo != null ? decorationInfo.companyId : "") + '\'' +
                ", liveId='" + getLiveId() + '\'' +
                ", needUpdateUserInfo='" + (projectInfo != null ? projectInfo.needUpdate : "") + '\'' +
                ", isHasDetail=" + isHasDetail +
                ", projectNum=" + getProjectNum() +
                ", projectId='" + getProjectId() + '\'' +
                ", sign=" + getSign() +
                ", iswork=" + getIsWork() +
                ", token='" + token + '\'' +
                ", decorationTime=" + getDecorationTime() +
                ", decorationType=" + getDecorationType() +
                ", decorationBudget=" + getDecorationBudget() +
                ", oldPhoneNumber='" + oldPhoneNumber + '\'' +
                ", newPhoneNumber='" + newPhoneNumber + '\'' +
                ", phoneAuthCode='" + phoneAuthCode + '\'' +
                ", account_id='" + accountId + '\'' +
                ", temporaryAccountId='" + temporaryAccountId + '\'' +
                ", identificationDesc='" + getIdentificationDesc() + '\'' +
                ", identificationType=" + getIdentificationType() +
                ", identificationTime=" + (identificationInfo != null ? identificationInfo.identificationTime : "") +
                ", identificationPic='" + getIdentificationPic() + '\'' +
                ", identificationStatus=" + getIdentificationStatus() +
                ", yid='" + yid + '\'' +
                ", defaultName='" + (configInfo != null ? configInfo.defaultName : "")  + '\'' +
                ", popUp='" + (configInfo != null ? configInfo.popUp : "") + '\'' +
                '}';
    }

    public int getIsWork() {
        // Turns projectInfo.isWork into 1 or 0, and gives 0 when projectInfo is missing.
        return projectInfo != null && projectInfo.isWork ? 1 : 0;
    }}
