/*
 * Models a version-check reply with a status code, optional result data and an optional message.
 * fromJsonString reads status from the outer JSON, AES-decrypts the result's data string, and
 * parses the decrypted text into a VersionCheckResponseData holding the resource list and
 * appStatus. It copies message only when that key is present.
 */
package com.example.webcachelib.model;

import com.example.webcachelib.utils.AESUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckResponseModel {

    private int status;     // 接口返回码
    private VersionCheckResponseData result;    // 业务返回数据
    private String message;    // 失败时的错误信息

    public VersionCheckResponseModel() {
    }

    /**
     * Builds a failure reply whose result stays null.
     */
    public VersionCheckResponseModel(int code, String errmsg) {
        this.status = code;
        this.message = errmsg;
        this.result = null;
    }

    public int getCode() {
        return status;
    }

    public void setCode(int code) {
        this.status = code;
    }

    public VersionCheckResponseData getData() {
        return result;
    }

    public void setData(VersionCheckResponseData data) {
        this.result = data;
    }

    public String getErrMsg() {
        return message;
    }

    public void setErrMsg(String errMsg) {
        this.message = errMsg;
    }

    /**
     * Invalid JSON, a missing status, or a result without data throws JSONException to the caller,
     * while errors during decryption or inner parsing are only printed.
     */
    public static VersionCheckResponseModel fromJsonString(String jsonString) throws JSONException {
        JSONObject responseJsonObj = new JSONObject(jsonString);

        VersionCheckResponseModel vcrResponse = new VersionCheckResponseModel();
        vcrResponse.setCode(responseJsonObj.getInt("status"));

        if (responseJsonObj.has("result")){
            JSONObject resultJsonObject = responseJsonObj.getJSONObject("result");
            // getString sits outside the try, so a missing data key is not caught here.
            String data = resultJsonObject.getString("data");
            //解密data
            String decode = null;
            try {
                decode = AESUtils.aesDecryptString(data,"AES_KEY_PLACEHOLDER");
                VersionCheckResponseData vcrData = new VersionCheckResponseData();
                // Data is attached only after decryption succeeds, so a decryption failure leaves
                // getData null, while a later parse failure leaves an empty data object.
                vcrResponse.setData(vcrData);
                JSONObject decodeJsonObject = new JSONObject(decode);
                List<ResponseResInfo> resInfoList = VersionCheckResponseData.fromJsonObject(decodeJsonObject);
                if (resInfoList != null){
                    vcrData.setResInfos(resInfoList);
                }
                // appStatus is read after the resource list, so a missing appStatus still keeps
                // any list that was already set.
                vcrData.appStatus = decodeJsonObject.getInt("appStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (responseJsonObj.has("message")){
            vcrResponse.setErrMsg(responseJsonObj.getString("message"));
        }
        return vcrResponse;
    }
}
