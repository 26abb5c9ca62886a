/*
 * Defines the string keys under which shared request parameters are stored and read.
 * ModuleLoginCommonParamsManager uses these keys for its map lookups, its JSON output and its URL
 * rewriting.
 */
package com.lorvelia.module.login.utils;

public interface ModuleLoginCommonParamsKey {
    /**
     * 系统版本
     */
    String SYSTEM_VERSION = "systemversion";
    /**
     * 手机型号
     */
    String DEVICE = "device";
    /**
     * app版本号
     */
    String APP_VERSION = "appversion";
    String APP_VERSION_CODE = "appversioncode";
    /**
     *   设备唯一ID号
     */
    String IMEI = "imei";
    String OA_ID = "oaid";
    /**
     * 平台
     */
    String APP_OS_TYPE = "appostype";
    String Sub_Engine = "sub_engine";
    /**
     * 渠道名
     */
    String CHANNEL = "channel";
    /**
     * 是否新用户
     */
    String IS_NEW = "isnew";
    String VERSION = "version";
    String ACCOUNTID = "accountId";
    String DEVICE_MODEL = "deviceModel";
    String T8T_DEVICE_ID = "t8t_device_id";
    String UID="uid";
    String TICKET = "ticket";
    String TO8TO_TOKEN = "to8to_token";
    String CITY_ID="cityId";

    String CITY_NAME="cityName";
    /**
     * The value differs from CITY_ID only in letter case, and getPublicJson treats both keys as
     * the city id.
     */
    String CITY_iD="cityid";

    String APK_PACKAGE_NAME="apkPackageName";
    String APP_ID = "appid";
    String PARAMS_FIRST_ID = "first_id";

}
