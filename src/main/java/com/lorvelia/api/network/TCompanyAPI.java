/*
 * Static wrappers around backend POST endpoints. Each method wraps the caller's params, a relative
 * path and a Gson TypeToken describing the expected result in a request object, then adds it with
 * the callback to TSDKHttpEngine and queues it. Nothing is returned; results arrive through the
 * callback. The anonymous TypeToken subclass keeps the generic type, such as List<TCompanyList>,
 * for parsing. Methods differ in engine entry (attach with a context or activity, or with()), in
 * request class (TCommonJavaPostRequest, TCommonJavaC2PostRequest or TCompanyJavaPostRequest), and
 * in whether an anonymous subclass switches the body to JSON.
 */
package com.lorvelia.api.network;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.api.entity.company.AppointEntranceBean;
import com.lorvelia.api.entity.company.DetailMarqueeItem;
import com.lorvelia.api.entity.company.TAreaInfo;
import com.lorvelia.api.entity.company.TCommentDesignateList;
import com.lorvelia.api.entity.company.TCompanyActiveResult;
import com.lorvelia.api.entity.company.TCompanyConstructionMemberInfo;
import com.lorvelia.api.entity.company.TCompanyDesignerNewBean;
import com.lorvelia.api.entity.company.TCompanyDiaryDetail;
import com.lorvelia.api.entity.company.TCompanyHeader;
import com.lorvelia.api.entity.company.TCompanyList;
import com.lorvelia.api.entity.company.TCompanyPlatformServiceBean;
import com.lorvelia.api.entity.company.TCompanyReportData;
import com.lorvelia.api.entity.company.TCompanyShopListBean;
import com.lorvelia.api.entity.company.TDetailRecommendCompanyItem;
import com.lorvelia.api.entity.company.TLiveAppointListItem;
import com.lorvelia.api.entity.company.TLiveAppointRecordItem;
import com.lorvelia.api.entity.company.TNearbyDataBean;
import com.lorvelia.api.entity.company.TNotifactionBean;
import com.lorvelia.api.entity.company.TPhoneResultBean;
import com.lorvelia.api.entity.company.TProposalListBean;
import com.lorvelia.api.entity.company.TTechnologyDetail;
import com.lorvelia.api.network.request.TCompanyJavaPostRequest;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.net.callback.ReqListCallback;
import com.lorvelia.supreme.sdk.net.to8tosupport.TCommonJavaPostRequest;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TCompanyAPI {

    /**
     * Uses TCommonJavaC2PostRequest with a JSON body, bound through attach(context), and delivers
     * a List<TProposalListBean> to a list callback.
     */
    public static void queryPageDesignReport(Context context, Map<String, Object> params,
                                             ReqListCallback<List<TProposalListBean>> callback) {
        TSDKHttpEngine.attach(context)
                .add(new TCommonJavaC2PostRequest(params, "dsp/fls/presaleService/queryPageDesignReport",
                        new TypeToken<List<TProposalListBean>>() {}.getType()) {
                    // This override is what makes the body JSON; requests without it keep their
                    // class's own media type.
                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                }, callback)
                .queue();
    }


    /**
     * Queued through with(), so no context is passed; the reply parses as a List<TCompanyList> for
     * a list callback.
     */
    public static void V4appList(Map<String, Object> params,
                                 ReqListCallback<List<TCompanyList>> callback) {
        TSDKHttpEngine.with().add(
                new TCommonJavaPostRequest(params, "dcs/companyInfo/v4/appList",
                        new TypeToken<List<TCompanyList>>() {}.getType()),
                callback).queue();

    }

    /**
     * Params go unchanged to the area lookup; the reply parses to a single TAreaInfo.
     */
    public static void getAreaInfoByLocation(Map<String, Object> params, ReqCallback<TAreaInfo> callback) {
        TSDKHttpEngine.with().add(
                new TCommonJavaPostRequest(params, "dst/configAreaInfo/get/byLocation",
                        new TypeToken<TAreaInfo>() {}.getType()),
                callback).queue();
    }

    /**
     * Unlike the list-callback methods, the parsed List<TCompanyDiaryDetail> goes to a plain
     * ReqCallback.
     */
    public static void requestUserRecommendData(Map<String, Object> params, ReqCallback<List<TCompanyDiaryDetail>> callback) {
        TSDKHttpEngine.with().add(
                new TCommonJavaPostRequest(params, "diarybook/company/diary/list",
                        new TypeToken<List<TCompanyDiaryDetail>>() {}.getType()),
                callback).queue();
    }
    /**
     * The reply parses as one TCompanyDesignerNewBean.
     */
    public static void getCompanyInfoAndDesignerInfo(Map<String, Object> params, ReqCallback<TCompanyDesignerNewBean> callback) {
        TSDKHttpEngine.with().add(
                new TCommonJavaPostRequest(params, "dcs/designer/getCompanyInfoAndDesignerInfo",
                        new TypeToken<TCompanyDesignerNewBean>() {}.getType()), callback).queue();
    }

    /**
     * Bound to the calling activity through attach; the result parses as TPhoneResultBean.
     */
    public static void getPhoneNumber(Activity activity, Map<String, Object> params,
                                      ReqCallback<TPhoneResultBean> callback) {
        TSDKHttpEngine.attach(activity).add(
                new TCommonJavaPostRequest(params, "ppm/secret/axn/bind/timed",
                        new TypeToken<TPhoneResultBean>() {}.getType()),
                callback).queue();

    }

    /**
     * Default media type and with(); a List<TLiveAppointListItem> is delivered to a plain
     * ReqCallback.
     */
    public static void appointmentOrderQueryPage(Map<String, Object> params,
                                                 ReqCallback<List<TLiveAppointListItem>> callback) {
        TSDKHttpEngine.with().add(
                new TCommonJavaPostRequest(params, "lms/app/appointmentOrder/queryPage",
                        new TypeToken<List<TLiveAppointListItem>>() {}.getType()),
                callback).queue();

    }


    /**
     * Same shape as appointmentOrderQueryPage, with List<TLiveAppointRecordItem> as the result.
     */
    public static void goodsOrderQueryPage(Map<String, Object> params,
                                           ReqCallback<List<TLiveAppointRecordItem>> callback) {
        TSDKHttpEngine.with().add(
                new TCommonJavaPostRequest(params, "lms/app/goodsOrder/queryPage",
                        new TypeToken<List<TLiveAppointRecordItem>>() {}.getType()),
                callback).queue();

    }

    /**
     * The target type is String, so the callback receives no bean.
     */
    public static void appointmentOrderModifyStatus(Map<String, Object> params,
                                                    ReqCallback<String> callback) {
        TSDKHttpEngine.with().add(
                new TCommonJavaPostRequest(params, "lms/app/appointmentOrder/modifyStatus",
                        new TypeToken<String>() {}.getType()),
                callback).queue();

    }

    /**
     * Uses a JSON body and activity attach; it shares TNearbyDataBean as its result type with
     * getTabData.
     */
    public static void myNeighborV2(Activity activity, Map<String, Object> params,
                                    ReqCallback<TNearbyDataBean> callback) {
        TSDKHttpEngine.attach(activity).add(
                new TCommonJavaPostRequest(params, "dcs/neighbor/myNeighbor/v2",
                        new TypeToken<TNearbyDataBean>() {}.getType()){
                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                },
                callback).queue();
    }

    /**
     * Queued through with() with the default body type; it parses to TCompanyActiveResult.
     */
    public static void appointCompanyActive(Map<String, Object> params,
                                            ReqCallback<TCompanyActiveResult> callback) {
        TSDKHttpEngine.with().add(
                new TCommonJavaPostRequest(params, "dcs/activityForOnlineShop/getBlindBoxGift",
                        new TypeToken<TCompanyActiveResult>() {}.getType()),
                callback).queue();

    }

    /**
     * Same shape as queryPageDesignReport (C2 request, JSON body, attach(context)), but with a
     * single TCompanyReportData result and a plain callback.
     */
    public static void companyNearbyProjectPage(Context context,Map<String, Object> params,
                                                      ReqCallback<TCompanyReportData> callback) {
        TSDKHttpEngine.attach(context)
                .add(new TCommonJavaC2PostRequest(params, "views/nearby/companyNearbyProjectPage",
                        new TypeToken<TCompanyReportData>() {}.getType()) {
                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                }, callback)
                .queue();
    }

    /**
     * isFastCommit picks the endpoint: true posts to commentService/edit and false to
     * commentService/add; both send the same params and expect a String result.
     */
    public static void commentService(boolean isFastCommit , Map<String, Object> params,
                                      ReqCallback<String> callback) {
        String url = isFastCommit ? "dsp/fls/commentService/edit" : "dsp/fls/commentService/add";
        TSDKHttpEngine.with().add(
                new TCompanyJavaPostRequest(params, url,
                        new TypeToken<String>() {}.getType()),
                callback).queue();

    }

    /**
     * From here through initPlatformGuaranteeData, calls use TCompanyJavaPostRequest through
     * with(); this one parses to TCompanyHeader.
     */
    public static void companyHeadPath2(Map<String, Object> params,
                                      ReqCallback<TCompanyHeader> callback) {
        String url = "dcs/companyinfo/appDetail/v4/head";

        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<TCompanyHeader>() {}.getType());
        TSDKHttpEngine.with()
                .add(request, callback).queue();
    }

    /**
     * Target type is String, as for commentService.
     */
    public static void postCpc(Map<String, Object> params,
                                        ReqCallback<String> callback) {
        String url = "dcs/companyinfo/appDetail/v4/makeUp";

        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<String>() {}.getType());
        TSDKHttpEngine.with()
                .add(request, callback).queue();
    }

    /**
     * The callback is raw, so nothing ties it to the TNotifactionBean.Result parse type; the
     * caller's handler must expect that type.
     */
    public static void requestNotifLive(Map<String, Object> params,
                                        ReqCallback callback) {
        String url = "lms/trailer/remindForUser";

        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<TNotifactionBean.Result>() {}.getType());
        TSDKHttpEngine.with()
                .add(request, callback).queue();
    }

    /**
     * Parses to List<TCommentDesignateList> for a plain callback.
     */
    public static void bindCommentStage(Map<String, Object> params,
                                        ReqCallback<List<TCommentDesignateList>> callback) {
        String url = "dsp/fls/commentService/bindCommentStage";

        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<List<TCommentDesignateList>>() {}.getType());
        TSDKHttpEngine
                .with()
                .add(request, callback).queue();

    }

    /**
     * The result is an Integer, handed to a ReqCallback<Integer>.
     */
    public static void verifyCommentCount(Map<String, Object> params,
                                        ReqCallback<Integer> callback) {
        String url = "dsp/fls/commentService/canCommentWhole";

        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<Integer>() {}.getType());
        TSDKHttpEngine
                .with()
                .add(request, callback).queue();

    }

    /**
     * Same Integer result type as verifyCommentCount.
     */
    public static void deleteComment(Map<String, Object> params,
                                          ReqCallback<Integer> callback) {
        String url = "dcs/comment/delete";

        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<Integer>() {}.getType());
        TSDKHttpEngine
                .with()
                .add(request, callback).queue();

    }

    /**
     * Declared as ArrayList rather than List, so both the TypeToken and the callback type use the
     * concrete class.
     */
    public static void loadMarqueeData(Map<String, Object> params,
                                       ReqCallback<ArrayList<DetailMarqueeItem>> callback) {
        String url = "dcs/activityForOnlineShop/getActivityCarousel";
        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<ArrayList<DetailMarqueeItem>>() {}.getType());
        TSDKHttpEngine
                .with()
                .add(request, callback).queue();

    }
    /**
     * The only TCompanyJavaPostRequest call here that takes a ReqListCallback; the list type is
     * List<TDetailRecommendCompanyItem>.
     */
    public static void loadRecommendData(Map<String, Object> params,
                                         ReqListCallback<List<TDetailRecommendCompanyItem>> callback) {
        String url = "dcs/companyInfo/detail/recommend/list";

        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<List<TDetailRecommendCompanyItem>>() {}.getType());
        TSDKHttpEngine
                .with()
                .add(request, callback).queue();

    }

    /**
     * Parses to List<TCompanyShopListBean> for a plain callback.
     */
    public static void getShopList(Map<String, Object> params,
                                   ReqCallback<List<TCompanyShopListBean>> callback) {
        String url = "dcs/companyInfo/branch/get";
        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<List<TCompanyShopListBean>>() {}.getType());
        TSDKHttpEngine
                .with()
                .add(request, callback).queue();
    }

    /**
     * A single TCompanyPlatformServiceBean is the result.
     */
    public static void initPlatformGuaranteeData(Map<String, Object> params,
                                                 ReqCallback<TCompanyPlatformServiceBean> callback) {
        String url = "dcs/companyInfo/3rd/labelList";
        TCompanyJavaPostRequest request = new TCompanyJavaPostRequest(params, url,
                new TypeToken<TCompanyPlatformServiceBean>() {}.getType());
        TSDKHttpEngine
                .with()
                .add(request, callback).queue();

    }

    /**
     * Goes back to TCommonJavaPostRequest with attach(context) and the default body; a
     * List<TCompanyConstructionMemberInfo> goes to a list callback.
     */
    public static void getConstructionMemberListData(Context context, Map<String, Object> params,
                                                     ReqListCallback<List<TCompanyConstructionMemberInfo>> callback) {
        String url = "ppm/member/designinfo";
        TSDKHttpEngine.attach(context).add(
                new TCommonJavaPostRequest(params, url,
                        new TypeToken<List<TCompanyConstructionMemberInfo>>() {}.getType()),
                callback).queue();
    }

    /**
     * Same engine path as getConstructionMemberListData, but with a single TTechnologyDetail
     * result.
     */
    public static void getTechnologyDetail(Context context, Map<String, Object> params,
                                                     ReqCallback<TTechnologyDetail> callback) {
        String url = "dcs/TechnologyInfo/queryTechnologyInfoDetailForApp";
        TSDKHttpEngine.attach(context).add(
                new TCommonJavaPostRequest(params, url,
                        new TypeToken<TTechnologyDetail>() {}.getType()),
                callback).queue();
    }

    /**
     * Takes a FragmentActivity for attach and switches the body to JSON like myNeighborV2, whose
     * TNearbyDataBean result type it reuses.
     */
    public static void getTabData(FragmentActivity activity, Map<String, Object> params,
                                                              ReqCallback<TNearbyDataBean> callback) {
        TSDKHttpEngine.attach(activity).add(
                new TCommonJavaPostRequest(params, "dcs/neighbor/myNeighborTabs",
                        new TypeToken<TNearbyDataBean>() {}.getType()){
                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                },
                callback).queue();

    }

    /**
     * Same shape as getTabData, with an AppointEntranceBean result.
     */
    public static void getRegisterData(FragmentActivity activity, Map<String, Object> params,
                                       ReqCallback<AppointEntranceBean> callback) {
        TSDKHttpEngine.attach(activity).add(
                new TCommonJavaPostRequest(params, "dcs/companyinfo/appDetail/appointEntrance",
                        new TypeToken<AppointEntranceBean>() {}.getType()){
                    @Override
                    public PostMediaType getPostMediaType() {
                        return PostMediaType.JSON;
                    }
                },
                callback).queue();
    }
}
