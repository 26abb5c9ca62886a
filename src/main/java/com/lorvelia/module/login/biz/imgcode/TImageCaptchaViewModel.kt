/*
 * Holds the latest image captcha in LiveData and sends the fetch and submit requests.
 * getImageCaptcha posts to user/pic/captcha/info and, on success, publishes the parsed
 * VerifyCodeResult to that LiveData; errors are only logged. submitImageCaptcha adds the key and
 * code to VerifyCodeApi's shared parameter map. It sends a copy through one of two VerifyCodeApi
 * calls, chosen by verifyCodeSourceType, and the caller's callback receives the outcome.
 */
package com.lorvelia.module.login.biz.imgcode

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.reflect.TypeToken
import com.lorvelia.api.entity.user.VerifyCodeResult
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi
import com.lorvelia.supreme.sdk.log.TSDKLog
import com.lorvelia.supreme.sdk.net.Error
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine
import com.lorvelia.supreme.sdk.net.callback.ReqCallback
import com.lorvelia.supreme.sdk.net.to8tosupport.java.TCommonJavaC1PostRequest

import java.util.HashMap

class TImageCaptchaViewModel : ViewModel() {
    private var mImageCaptchaData = MutableLiveData<VerifyCodeResult>()

    /**
     * Returns the instance the activity observes, so every successful fetch reaches its observer.
     */
    fun getImageCaptchaLiveData(): MutableLiveData<VerifyCodeResult> {
        if (mImageCaptchaData == null) {
            mImageCaptchaData = MutableLiveData()
        }
        return mImageCaptchaData
    }

    /**
     * user/pic/captcha/info
     * 获取图片验证码
     *
     * @param context
     */
    fun getImageCaptcha(context: Context) {
        val hashMap: HashMap<String, Any> = HashMap()
        hashMap["type"] = 1
        TSDKHttpEngine.with(context)
            .add(TCommonJavaC1PostRequest<VerifyCodeResult>(
                hashMap,
                "user/pic/captcha/info",
                object : TypeToken<VerifyCodeResult?>() {}.type
            ),
            object : ReqCallback<VerifyCodeResult>() {
                override fun onSuccess(result: VerifyCodeResult) {
                    // Assigning value uses LiveData's setValue, which is only allowed on the main
                    // thread.
                    mImageCaptchaData.value = result
                }

                override fun onError(error: Error) {
                    // On failure the LiveData is left unchanged, so the screen keeps showing the
                    // previous image.
                    TSDKLog.e("TImageCaptchaViewModel", "onError getImageCaptcha :" + error.errorMsg)

                }
            }).queue()
    }

    /**
     * 提交图形验证
     * @param code  验证码
     * @param key   验证码key
     */
    fun submitImageCaptcha(
        context: Context,
        code: String,
        key: String,
        reqCallback: ReqCallback<String>
    ) {
        TSDKLog.w("TImageCaptchaViewModel", "submitImageCaptcha code = $code,  key = $key")

        val hashMap = HashMap<String, Any>()
        // Both entries go into the shared static map, so they stay there after this call until the
        // activity's onDestroy clears it. The copy also carries any other entries already present.
        VerifyCodeApi.verifyCodeParamsMap["imgUuid"] = key
        VerifyCodeApi.verifyCodeParamsMap["imgCode"] = code
        hashMap.putAll(VerifyCodeApi.verifyCodeParamsMap)
        /**
         * 账号验证码登录
         */
        if (VerifyCodeApi.verifyCodeSourceType == 2) {
            VerifyCodeApi.commonSendVerifyCodeForLoginPhoneNum(
                context,
                true,
                null,
                hashMap,
                reqCallback
            )
        } else {
            VerifyCodeApi.commonSendVerifyCode(
                context,
                true,
                VerifyCodeApi.verifyCodeSourceType,
                null,
                hashMap,
                reqCallback
            )
        }


    }
}
