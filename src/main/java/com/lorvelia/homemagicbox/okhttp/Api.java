/*
 * Static entry points that build a request, queue it on TSDKHttpEngine and report through the
 * caller's ReqCallback. Three methods POST to relative paths, and the first two send businessType
 * 10. checkPrivacyVersion sends a GET and handles the reply itself. It compares each privacy
 * entry's update time with the value cached in TSDKSPUtils under "privacyId" plus its id, and
 * calls AppCat.updatePrivacy once if any cached time changed.
 */
package com.lorvelia.homemagicbox.okhttp;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.homemagicbox.AppCat;
import com.lorvelia.homemagicbox.bean.PhotoBottomCover;
import com.lorvelia.homemagicbox.bean.PrivacyBean;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.module.login.net.ModuleLoginCommonPhpGetRequest;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    public static void getPhotoBottomCover(ReqCallback<PhotoBottomCover> callback) {
        Map<String, Object> params = new HashMap<>();
        // Same businessType value as checkConsume, so both calls target the same business.
        params.put("businessType", 10);
        TSDKHttpEngine.with()
            .add(new TCommonJavaC2PostRequest<PhotoBottomCover>(params, "css/wap/aiRoom/commonInfo", new TypeToken<PhotoBottomCover>() {}.getType()) {},
                callback).queue();
    }

    /**
     * 检查剩余积分（获取生成装修效果图预览状态
     */
    public static void checkConsume(ReqCallback<Integer> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("businessType", 10);
        TSDKHttpEngine.with()
            .add(new TCommonJavaC2PostRequest<Integer>(params, "css/mini/aiDesignPoints/preCheckConsume",
                new TypeToken<Integer>(){}.getType()) {}, callback).queue();
    }

    /**
     * 上报分享操作
     */
    public static void shareConsume(ReqCallback<String> callback) {
        // No parameters are sent; the request carries only what the request class itself adds.
        Map<String, Object> params = new HashMap<>();
        TSDKHttpEngine.with()
            .add(new TCommonJavaC2PostRequest<String>(params, "css/mini/aiDesignPoints/share",
                new TypeToken<String>(){}.getType()) {}, callback).queue();
    }

    public static void checkPrivacyVersion() {
        HashMap<String, Object> params = new HashMap<>();
        TSDKHttpEngine.with().add(new ModuleLoginCommonPhpGetRequest<List<PrivacyBean>>("https://appapi.vendor.example/config/privacy?appid=108", params,
                new TypeToken<List<PrivacyBean>>() {}.getType()), new ReqCallback<List<PrivacyBean>>() {
            @Override
            public void onSuccess(List<PrivacyBean> bean) {
                int updateCount = 0;
                TSDKSPUtils sp = TSDKSPUtils.getInstance();
                // A null or empty list skips the loop, so updateCount stays 0 and nothing is
                // cached.
                if (bean != null && !bean.isEmpty()) {
                    for (PrivacyBean privacyBean : bean) {
                        String privacyId = "privacyId" + privacyBean.getId();
                        String cachePrivacyTime = sp.getString(privacyId);
                        // An id with no cached time counts as first seen, not as an update.
                        // Example: cached "A", server "B" adds 1; nothing cached adds 0; cached
                        // "B", server "B" adds 0.
                        if (!TextUtils.isEmpty(cachePrivacyTime) && !TextUtils.equals(cachePrivacyTime, privacyBean.getUpdateTime())) {
                            updateCount++;
                        }

                        // Always stores the latest time, so the next check compares against this
                        // reply and an unchanged entry is not counted again.
                        sp.put(privacyId, privacyBean.getUpdateTime());
                    }
                }

                // Fires once per reply however many entries changed.
                if (updateCount > 0) {
                    AppCat.updatePrivacy();
                }
            }

            // On failure nothing is cached and updatePrivacy is not called.
            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error err) {

            }
        }).queue();
    }
}
