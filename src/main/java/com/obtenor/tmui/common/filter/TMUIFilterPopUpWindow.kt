/*
 * Shows a full-width drop-down panel below an anchor view and animates three child views: a
 * content view, a background view behind it that is resized to match, and an outer translucent
 * layer. setContentView must run first so the three views are found by id. showAsDropDown then
 * sizes the window from the screen, the anchor and the navigation bar. It either slides the panel
 * in or, when the panel is already showing, morphs the background from the old content height to
 * the new one. A single ValueAnimator serves both showing and dismissing, and an animated dismiss
 * closes the window only when its slide-up ends.
 */
package com.obtenor.tmui.common.filter

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.obtenor.tmui.common.R
import com.lorvelia.supreme.sdk.utils.TSDKActivityUtils
import com.lorvelia.supreme.sdk.utils.TSDKScreenUtils

class TMUIFilterPopUpWindow(var mContext: Context) : PopupWindow(mContext) {
    private var duration: Long = -1
    private var mContentLayout // 弧形顶部区域
            : View? = null
    private var mContentBgLayout // 弧形顶部区域的 bg 区域
            : View? = null
    private var mBgLayout // 最外层半透明区域
            : View? = null
    /**
     * Background height at the start of a content swap, used as the starting point of the height
     * morph.
     */
    var lastHeight = 0
    var valueAnimator: ValueAnimator? = null
    /**
     * When true, dismiss closes the window at once without the slide-up; it is false until
     * setNoAnimDismiss changes it.
     */
    private var noAnimDismiss: Boolean
    private var lastIsBottomBarShow = false
    override fun setContentView(contentView: View) {
        super.setContentView(contentView)
        mContentBgLayout = contentView.findViewById(R.id.filter_content_bg)
        mContentLayout = contentView.findViewById(R.id.filter_type)
        mBgLayout = contentView.findViewById(R.id.filter_bg)
    }

    private var isInitUpdateWindow = true
    /**
     * Measures the navigation bar as screen height minus the bottom of the visible display frame
     * and stores it in navBarHeight, e.g. 2400 - 2280 = 120; a destroyed activity or a failure to
     * read the frame returns false and leaves navBarHeight unchanged.
     */
    private fun isShowNavBar(activity: Activity): Boolean {
        if (activity.isDestroyed) {
            return false
        }
        var rect = Rect()
        try {
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        val usableViewHeight = rect.bottom
        navBarHeight = TSDKScreenUtils.getScreenHeight() - usableViewHeight
        return navBarHeight != 0
    }

    fun setNoAnimDismiss(noAnimDismiss: Boolean) {
        this.noAnimDismiss = noAnimDismiss
    }

    /**
     * Taller content gets a longer slide: on a 2400 px screen, content over 1200 px animates for
     * 400 ms and anything else for 300 ms; a missing content view counts as height 0.
     */
    private fun getContentDuration(): Long {
        return if ((mContentLayout?.height ?: 0) > TSDKScreenUtils.getScreenHeight() / 2) 400 else 300
    }

    private var navBarHeight = -1

    /**
     * 更新 filter window 对应的高度
     * 区分是否是带有底部的主 tab 的页面
     */
    private fun updatePopUpWindow(isBottomBarShow: Boolean, anchor: View) {
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // The window fills the space from the anchor's bottom edge down to the navigation bar,
        // e.g. 2400 - 120 - 300 - 100 = 1880 for an anchor at y 300 with height 100; navBarHeight
        // must already be set by isShowNavBar.
        val heightTemp: Int =
            TSDKScreenUtils.getScreenHeight() - navBarHeight - (location[1]) - anchor.height

        setWidth(TSDKScreenUtils.getScreenWidth())
        setHeight(heightTemp)
        update()
        isInitUpdateWindow = false
        lastIsBottomBarShow = isBottomBarShow

    }

    override fun showAsDropDown(anchor: View) {
        val activity = if (mContext is Activity) {
            mContext as Activity
        } else {
            TSDKActivityUtils.getTopActivity()
        }

        val showNavBar = isShowNavBar(activity = activity)
        // Resizing happens only on the first show or when the navigation bar state differs from
        // the last resize, so update() is not called on every show.
        if (lastIsBottomBarShow != showNavBar || isInitUpdateWindow) {
            updatePopUpWindow(showNavBar, anchor)
        }
        resetContentBgLayout()
        initAnimator()
        // When the window is already showing it is not shown again; the current content height is
        // kept as lastHeight and the content is hidden while the background grows or shrinks
        // toward the content's present height.
        if (isShowing) {
            mContentLayout?.let {
                lastHeight = it.height
                it.alpha = 0f
            }
            valueAnimator?.apply {
                addUpdateListener { animation ->
                    mContentLayout?.let { contentLayout ->
                        // 80~1
                        val fraction = 1 - (animation.animatedValue as Float) / 80f
                        val heightFraction = fraction / 0.7f
                        if (heightFraction <= 1f) {
                            setContentBgLayout((lastHeight + heightFraction * (contentLayout.height - lastHeight)).toInt())
                        } else {
                            resetContentBgLayout()
                        }

                        // 显示补间透明渐变动画
                        if (fraction > 0.5f) {
                            contentLayout.alpha = fraction
                        }
                    }
                }
                setFloatValues(80f, 1f)
                duration = 600
            }
        } else {
            mContentLayout?.alpha = 1f
            mBgLayout?.alpha = 0f
            valueAnimator?.apply {
                addUpdateListener { animation ->
                    resetContentBgLayout()
                    mContentLayout?.let { contentLayout ->
                        val value = animation.animatedValue as Float
                        // At value 0 the content and background sit one full content height above
                        // their place and slide down to offset 0 at value 1, while the outer layer
                        // fades in.
                        val offset = -(1 - value) * contentLayout.height
                        mContentLayout?.translationY = offset
                        mContentBgLayout?.translationY = offset
                        mBgLayout?.alpha = value
                    }
                }
                setFloatValues(0f, 1f)
                setDuration(getContentDuration())
            }
            super.showAsDropDown(anchor)
        }
        valueAnimator?.start()
    }

    private fun setContentBgLayout(height: Int) {
        mContentBgLayout?.let {
            val params = it.layoutParams
            params.height = height
            it.layoutParams = params
        }
    }

    /**
     * Matches the background's height to the content's and its width to the screen; nothing
     * changes when the heights already agree, and with no content view the background keeps its
     * own height.
     */
    private fun resetContentBgLayout() {
        if (mContentBgLayout?.height != mContentLayout?.height) {
            mContentBgLayout?.let {
                val params = it.layoutParams
                params.height = mContentLayout?.height ?: it.height
                params.width = TSDKScreenUtils.getScreenWidth()
                it.layoutParams = params
            }
        }
    }

    private fun initAnimator() {
        mContentBgLayout?.let {
            clearAnimation(it)
        }
        mBgLayout?.let {
            clearAnimation(it)
        }
        mContentLayout?.let {
            clearAnimation(it)
        }
        if (valueAnimator == null) {
            // Created empty with ofInt, but every use sets float values before starting, which the
            // Float casts in the update listeners rely on.
            valueAnimator = ValueAnimator.ofInt()
            valueAnimator?.interpolator = DecelerateInterpolator()
        }

        // Each use starts by removing all listeners, so callbacks from an earlier show or dismiss
        // cannot fire during this run; the base listener resets the background and detaches
        // everything on end or cancel.
        valueAnimator?.let {
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    resetContentBgLayout()
                    it.removeAllListeners()
                    it.removeAllUpdateListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    it.removeAllListeners()
                    it.removeAllUpdateListeners()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    private fun clearAnimation(view: View) {
        val animation = view.animation
        animation?.cancel()
        view.clearAnimation()
    }

    override fun dismiss() {
        if (noAnimDismiss) {
            super.dismiss()
            return
        }

        // A dismiss that arrives while the shared animator is running, whether it is showing or
        // dismissing, is ignored and the window stays open.
        if (valueAnimator?.isRunning == true) {
            return
        }
        initAnimator()
        valueAnimator?.let {
            // Reverse of the show slide, from 1 to 0: content alpha follows the value only in the
            // last fifth and the outer layer only in the last half, so both stay visible for most
            // of the slide.
            it.addUpdateListener { animation ->
                mContentLayout?.let { contentLayout ->
                    val value = animation.animatedValue as Float
                    val offset = -(1 - value) * contentLayout.height
                    mContentLayout?.translationY = offset
                    mContentBgLayout?.translationY = offset
                    if (value < 0.2) {
                        contentLayout.alpha = value
                    }
                    if (value < 0.5) {
                        mBgLayout?.alpha = value
                    }
                }
            }
            // 收起动画结束后真正关闭 window
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    it.removeAllListeners()
                    it.removeAllUpdateListeners()
                    super@TMUIFilterPopUpWindow.dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            it.duration = getContentDuration()
            it.setFloatValues(1f, 0f)
            it.start()
        }
    }

    init {
        duration = -1
        isInitUpdateWindow = true
        navBarHeight = -1
        noAnimDismiss = false
        // Transparent window background; the window accepts touches without taking focus.
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent)))
        isFocusable = false
        isTouchable = true
    }
}
