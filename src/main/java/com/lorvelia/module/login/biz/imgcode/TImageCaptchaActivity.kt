/*
 * Screen that shows an image captcha, takes the typed answer and submits it, reporting the outcome
 * by toast and input hint. onCreate binds the views, then creates the view model, observes its
 * captcha LiveData and triggers the first fetch. Each fetched result is decoded into a bitmap, and
 * a successful decode also opens the keyboard. The confirm button sends the typed code with the
 * verifyKey of the latest captcha. Any failure loads a new image and replaces the hint. The view
 * model writes into static state on VerifyCodeApi, so onDestroy clears it and cancels the pending
 * keyboard task.
 */
package com.lorvelia.module.login.biz.imgcode

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tmuiteam.tmui.widget.round.TMUIRoundButton
import com.tmuiteam.tmui.widget.round.TMUIRoundRelativeLayout
import com.lorvelia.housekeeper.base.api.common.VerifyCodeApi
import com.lorvelia.module.login.R
import com.lorvelia.module.login.base.ModuleLoginBaseActivity
import com.lorvelia.module.login.custom_view.ModuleLoginBaseActionBar
import com.lorvelia.module.login.utils.ModuleLoginDoubleClickHelper
import com.lorvelia.module.login.utils.ModuleLoginToolUtil
import com.lorvelia.supreme.sdk.log.TSDKLog
import com.lorvelia.supreme.sdk.net.Error
import com.lorvelia.supreme.sdk.net.callback.ReqCallback
import com.lorvelia.supreme.sdk.utils.TSDKNetworkUtils

class TImageCaptchaActivity : ModuleLoginBaseActivity() {
    private lateinit var mViewModel: TImageCaptchaViewModel
    private lateinit var mBaseActionBar: ModuleLoginBaseActionBar
    private lateinit var ivCode: ImageView
    private lateinit var tvCodeTips: TextView//图形验证码加载失败
    private lateinit var tvRefresh: TextView
    lateinit var etCode: EditText

    //延时器，onDestroy() 时取消掉延时任务
    private val delayHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_login_activity_img_code)
        initBaseActionBar()
        // Views must be bound before initViewModel runs, because its observer writes to ivCode,
        // tvCodeTips and etCode, which are lateinit and would throw if still unset.
        initView()
        initViewModel()
    }

    private fun initBaseActionBar() {
        mBaseActionBar = findView(R.id.action_bar)
        mBaseActionBar.ivLeft.setOnClickListener { finish() }
        mBaseActionBar.tvCenter.typeface = Typeface.DEFAULT_BOLD //加粗
        mBaseActionBar.tvCenter.textSize = 18F
    }

    private fun initView() {
        ivCode = findViewById(R.id.iv_code)
        tvCodeTips = findViewById(R.id.tv_code_tips)
        tvRefresh = findViewById(R.id.tv_refresh)
        etCode = findViewById(R.id.et_code)

        tvRefresh.setOnClickListener { refreshImage() }
        findViewById<TMUIRoundRelativeLayout>(R.id.rel_code)
            .setOnClickListener { refreshImage() }

        findViewById<TMUIRoundButton>(R.id.btn_confirm).setOnClickListener {
            // intercept returns false for a repeated tap, which is then dropped; submit and
            // refresh use different keys, so a recent refresh does not block a submit.
            if (!ModuleLoginDoubleClickHelper.intercept("submitImageCaptcha")) {
                TSDKLog.w("TImageCaptchaActivity", "提交图形验证码-重复点击了 ...")
                return@setOnClickListener
            }
            if (!TSDKNetworkUtils.isConnected()) {
                showToast(getString(R.string.image_captcha_net_error))
                return@setOnClickListener
            }

            // An empty field sends no request; the hint is swapped instead, and it stays visible
            // because the field is empty.
            if (etCode.text.isEmpty()) {//空
                etCode.hint = getString(R.string.hint_image_captcha_input_empty)
            } else {
                showLoadingAnimation()
                // The key comes from the captcha currently held in the LiveData, or an empty
                // string if no captcha has been loaded yet.
                mViewModel.submitImageCaptcha(
                    this,
                    etCode.text.toString(),
                    mViewModel.getImageCaptchaLiveData().value?.verifyKey ?: "",
                    object :
                        ReqCallback<String>() {
                        override fun onSuccess(result: String?) {
                            showToast(getString(R.string.image_captcha_check_pass))
                            finish()
                        }

                        override fun onError(error: Error?) {
                            // Every failure first requests a new image, so the next attempt is
                            // made against a fresh captcha; this call passes through
                            // refreshImage's own repeat-tap and network checks.
                            refreshImage()
                            // 90609 gets the input-error hint, and 90607 and 90608 share the
                            // try-later hint. Any other code, or a null error, toasts errorMsg
                            // (null when error is null) and restores the default hint. The text is
                            // cleared in all four branches.
                            when (error?.errorCode) {
                                90609 -> {
                                    etCode.setText(null)
                                    etCode.hint =
                                        getString(R.string.hint_image_captcha_input_error)
                                }
                                90607 -> {
                                    etCode.setText(null)
                                    etCode.hint =
                                        getString(R.string.hint_image_captcha_input_error_many_times_try_later)
                                }
                                90608 -> {
                                    etCode.setText(null)
                                    etCode.hint =
                                        getString(R.string.hint_image_captcha_input_error_many_times_try_later)
                                }
                                else -> {
                                    showToast(error?.errorMsg)
                                    etCode.setText(null)
                                    etCode.hint = getString(R.string.hint_image_captcha_input_default)
                                }
                            }
                        }

                        override fun onEnd() {
                            super.onEnd()
                            // Hides the loading animation shown just before the submit call.
                            hideLoadingAnimation()
                        }
                    })
            }
        }
    }

    /**
     * Used by the refresh text, the image frame, onNewIntent and the submit error path. The new
     * image arrives through the LiveData observer, not as a return value. This uses a different
     * no-network message than submit does.
     */
    internal fun refreshImage() {
        if (!ModuleLoginDoubleClickHelper.intercept("getImageCaptcha")) {
            TSDKLog.w("TImageCaptchaActivity", "获取图形验证码-重复点击了 ...")
            return
        }
        if (!TSDKNetworkUtils.isConnected()) {
            showToast(getString(R.string.image_captcha_net_error_try))
            return
        }

        mViewModel.getImageCaptcha(this)
    }

    /**
     * An intent delivered to this existing instance loads a new captcha instead of keeping the one
     * already shown.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        TSDKLog.w("TImageCaptchaActivity", "onNewIntent ...")
        refreshImage()
    }

    private fun initViewModel() {
        // Built directly rather than through a ViewModelProvider, so every new activity instance
        // gets its own view model and fetches its own captcha.
        mViewModel = TImageCaptchaViewModel()
        //初始化Live Data
        mViewModel.getImageCaptchaLiveData().observe(this) {
            // A null result means realImgStr could not be turned into a bitmap. The image is then
            // hidden and the failure tip is shown in its place.
            val imageCode = ModuleLoginToolUtil.getCheckCodeImage(it.realImgStr)
            if (imageCode == null) {//解析图片失败，显示加载失败提示
                tvCodeTips.visibility = View.VISIBLE
                ivCode.visibility = View.GONE
            } else {
                ivCode.setImageBitmap(imageCode)
                ivCode.visibility = View.VISIBLE
                tvCodeTips.visibility = View.GONE

                // The keyboard opens only after an image is decoded, so a failed load never pops
                // it up.
                showInputKeyboard(etCode)
            }
        }

        //第一次进入页面，立即拉取一次数据
        mViewModel.getImageCaptcha(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        //释放-图形验证码参数
        VerifyCodeApi.verifyCodeParamsMap.clear()
        VerifyCodeApi.verifyCodeCallback = null
        // Drops a keyboard task still pending from showInputKeyboard, so it cannot run against a
        // destroyed activity.
        delayHandler.removeCallbacksAndMessages(null)
    }

    private fun showInputKeyboard(view: EditText) {
        // The 200 ms delay gives the just-shown image a moment before focus is requested and the
        // keyboard is forced open with SHOW_FORCED.
        delayHandler.postDelayed({
            view.requestFocus()
            val inputManager: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(
                view,
                InputMethodManager.SHOW_FORCED
            )
        }, 200L)
    }
}
