/*
 * Project requests: changing the phone number tied to a project, hiding a project, listing
 * projects, fetching one project's detail and paging its live updates. Every call builds a map,
 * wraps it in ModuleLoginCommonPhpPostDataResultRequest with an action and module pair, and
 * attaches it to the caller's context. The callback receives the response parsed into its
 * TypeToken type. The phone-change calls use TDataResult wrappers. deleteProject, getProjectList,
 * getProject and getDecorateLive parse straight to String, List<TProject>, TProject and
 * TDecorateLiveBean.
 */
package com.lorvelia.module.login.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.api.entity.project.TDecorateLiveBean;
import com.lorvelia.api.entity.project.TProject;
import com.lorvelia.api.network.TDataResult;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpPostDataResultRequest;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;

import java.util.HashMap;
import java.util.List;

public class TProjectApi {

    /***
     *
     * @param isVerify  1 时走 Workeritem 接口，否则走 item 接口
     * @param yid
     * @param mobile
     * @param oldMobile
     * @param captcha
     * @param msgType
     * @param resultCallback
     */
    public void changeProjectMobile(Context context, int isVerify, String yid, String mobile, String oldMobile, String captcha, String msgType, ReqCallback<TDataResult<String>> resultCallback) {
        HashMap<String, Object> map = new HashMap<>();
        // isVerify picks the endpoint: 1 sends Changephone to Workeritem, any other value, such as
        // 0 or 2, sends Projectchangephonev3_2 to item; the parameters are the same either way.
        String action = isVerify == 1 ? "Changephone" : "Projectchangephonev3_2";
        String module = isVerify == 1 ? "Workeritem" : "item";
        map.put("oldPhone", oldMobile);
        map.put("newPhone", mobile);
        map.put("captcha", captcha);
        map.put("yid", yid);
        map.put("msgType", msgType);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest(action, module, map, new TypeToken<TDataResult<String>>() {
        }.getType()), resultCallback).queue();
    }

    /***
     * p-mat接口
     * @param phoneAuthCode
     * @param id
     * @param yid
     * @param mobile
     * @param oldMobile
     * @param captcha
     * @param msgType
     * @param resultCallback
     */
    public void changeProjectMobile(Context context, String phoneAuthCode, String id, String yid, String mobile, String oldMobile, String captcha, String msgType, ReqCallback<TDataResult<String>> resultCallback) {
        HashMap<String, Object> map = new HashMap<>();
        // Unlike the other overload, this one always calls Changephone on module Pmat and adds
        // platForm "1", phoneAuthCode and id to the same fields.
        map.put("platForm", "1");
        map.put("phoneAuthCode", phoneAuthCode);
        map.put("id", id);
        map.put("oldPhone", oldMobile);
        map.put("newPhone", mobile);
        map.put("captcha", captcha);
        map.put("yid", yid);
        map.put("msgType", msgType);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest("Changephone", "Pmat", map, new TypeToken<TDataResult<String>>() {
        }.getType()), resultCallback).queue();
    }


    /***
     * 删除项目
     * @param context
     * @param yid
     * @param mCallback
     */
    public void deleteProject(Context context, String yid, ReqCallback<String> mCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("yid", yid);
        // Deletion is sent as the Projecthide action, and the callback gets the response as a
        // plain String.
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest("Projecthide", "item", map, new TypeToken<String>() {
        }.getType()), mCallback).queue();
    }

    /***
     * 获取项目列表
     * @param context
     * @param mCallback
     */
    public void getProjectList(Context context, ReqCallback<List<TProject>> mCallback) {
        HashMap<String, Object> map = new HashMap<>();
        // No parameters are added; the list comes back as a bare List<TProject>.
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest("list", "item", map, new TypeToken<List<TProject>>() {
        }.getType()), mCallback).queue();
    }

    public void getProject(Context context, String yid, int isverify, ReqCallback<TProject> mCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("yid", yid);
        // The int goes into the map as an Integer under the key iswork, while getDecorateLive
        // converts its numbers to strings.
        map.put("iswork", isverify);
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest("detail", "item", map, new TypeToken<TProject>() {
        }.getType()), mCallback).queue();
    }

    public void getDecorateLive(Context context, int page, int perPageCount, String id, ReqCallback<TDecorateLiveBean> mCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        // Paging values are sent as strings, e.g. page 2 with perPageCount 10 sends page "2" and
        // perPage "10".
        map.put("page", String.valueOf(page));
        map.put("perPage", String.valueOf(perPageCount));
        TSDKHttpEngine.attach(context).add(new ModuleLoginCommonPhpPostDataResultRequest("gongdi", "Item", map, new TypeToken<TDecorateLiveBean>() {
        }.getType()), mCallback).queue();
    }
}
