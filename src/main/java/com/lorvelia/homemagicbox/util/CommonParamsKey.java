/*
 * Defines the key names for common parameters describing the app, user, device, channel, version
 * and city.
 */
package com.lorvelia.homemagicbox.util;

public interface CommonParamsKey {
    String APP_ID = "appid";
    String Sub_Engine = "sub_engine";
    String UID = "uid";
    String TO8TO_TOKEN = "to8to_token";
    String T8T_DEVICE_ID = "t8t_device_id";
    String TICKET = "ticket";
    String PARAMS_FIRST_ID = "first_id";
    String CHANNEL = "channel";
    String APP_VERSION = "appversion";
    String APP_VERSION_CODE = "appversioncode";
    /**
     * CITY_iD maps to lowercase "cityid", while CITY_ID maps to "cityId", so the two are distinct
     * keys.
     */
    String CITY_iD = "cityid";
    String VERSION = "version";
    String CITY_ID = "cityId";
    String CITY_NAME = "cityName";
    String CITY_SOURCE = "citySource";
    String APK_PACKAGE_NAME = "apkPackageName";
    String APP_NAME = "appName";
    String DEVICE_MODEL = "deviceModel";
    String IMEI = "imei";
    String OA_ID = "oaid";
    String SYSTEM_VERSION = "systemversion";
    String DEVICE = "device";
    String APP_OS_TYPE = "appostype";
    String ACCOUNTID = "accountId";
    String IS_NEW = "isnew";
}
