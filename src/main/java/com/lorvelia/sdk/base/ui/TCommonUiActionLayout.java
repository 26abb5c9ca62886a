/*
 * A clickable overlay that swaps its single content between a centered progress spinner and a tip
 * block made of an image above a text. The spinner sits on the configured background color in
 * init-load mode and on a transparent one in load mode. The current mode is kept in the view tag
 * as one of the TAG_ constants. Each show method creates its child lazily, cancels any running
 * fade-out, and rebuilds the content only when the tag differs, so repeated calls are cheap.
 * hideLoadingView fades the overlay out and resets the tag to TAG_INIT when the fade ends, while
 * hideTipView hides it at once.
 */
package com.lorvelia.sdk.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TCommonUiActionLayout extends RelativeLayout {

    private Context mContext;
    private final static int TAG_INIT = 0;
    private final static int TAG_INIT_LOAD = 2;
    private final static int TAG_LOAD = 3;
    private final static int TAG_TIP = 4;
    private ProgressBar mLoadingView;
    private TextView mTipTv;
    private ImageView mTipImg;
    private LinearLayout mTipLayout;
    /**
     * True from the fade-out's start until it ends or is cancelled; it stops hideLoadingView from
     * starting a second fade.
     */
    private boolean isAnimationIng;
    /**
     * Kept so that a later show call can cancel a fade-out that is still running.
     */
    private ObjectAnimator mHideAnimator;

    public TCommonUiActionLayout(Context context) {
        this(context, null);
    }

    public TCommonUiActionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCommonUiActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Being clickable, the overlay consumes taps, so views underneath it don't get them while
        // it is shown.
        setClickable(true);
        // Seeds the tag with an Integer before any show or hide call, because those unbox getTag()
        // to int and would throw on a null tag.
        setTag(TAG_INIT);
    }

    private void initLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(mContext);
            // getDimension returns pixels as a float; the cast truncates it.
            int size = (int) getResources().getDimension(R.dimen.base_ui_loading_size);
            RelativeLayout.LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT);
            mLoadingView.setLayoutParams(params);
        }
    }

    private void initTipView() {
        if (mTipTv == null) {
            mTipTv = new TextView(mContext);
            //初始化TextView
            mTipTv.setId(R.id.id_base_ui_tip_txt);
            mTipTv.setTextColor(getResources().getColor(R.color.base_ui_tip_txt));
            mTipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_ui_tip_txt_size));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // This margin separates the text from the image above it.
            lp.topMargin = (int) getResources().getDimension(R.dimen.base_ui_tip_icon_margin_bottom);
            mTipTv.setLayoutParams(lp);
            mTipTv.setGravity(Gravity.CENTER);
        }
        if (mTipImg == null) {
            mTipImg = new ImageView(mContext);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.gravity = Gravity.CENTER;
            mTipImg.setLayoutParams(lp1);
        }
        if (mTipLayout == null) {
            mTipLayout = new LinearLayout(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The tip block is centered horizontally at a fixed distance from the top, not
            // centered vertically.
            lp.topMargin = (int) getResources().getDimension(R.dimen.base_ui_tip_icon_margin_top);
            mTipLayout.setOrientation(LinearLayout.VERTICAL);
            mTipLayout.setLayoutParams(lp);
            // Adding the image first puts it above the text in the vertical layout.
            mTipLayout.addView(mTipImg);
            mTipLayout.addView(mTipTv);
        }
    }

    /**
     * 展示初始化加载页面
     */
    public void showInitLoadingView() {
        initLoadingView();
        // Cancelled first; otherwise a fade already running would end by hiding the overlay just
        // shown and resetting its tag.
        cancelHideAnimation();
        if (TAG_INIT_LOAD != (int) getTag()) {
            removeAllViews();
            //调整背景色
            setBackgroundColor(getResources().getColor(R.color.base_ui_action_view_bg));
            addView(mLoadingView);
            //展示初始化加载页面
            setVisibility(VISIBLE);
            setTag(TAG_INIT_LOAD);
        }
    }

    /**
     * 展示加载页面
     */
    public void showLoadingView() {
        initLoadingView();
        cancelHideAnimation();
        /**
         *  mLoadingView，mTipLayout不展示即可，父类点击事件会拦截点击
         */
        if (TAG_LOAD != (int) getTag()) {
            removeAllViews();
            //背景色:保持透明
            setBackgroundColor(Color.TRANSPARENT);
            addView(mLoadingView);
            setVisibility(VISIBLE);
            setTag(TAG_LOAD);
        }
    }

    /**
     * 隐藏加载页面
     */
    public void hideLoadingView() {
        // Only a visible loading mode that is not already fading is faded; with the tip shown or
        // the overlay gone this does nothing.
        if ((TAG_LOAD == (int) getTag() || TAG_INIT_LOAD == (int) getTag()) && getVisibility() != View.GONE && !isAnimationIng) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            mHideAnimator = oa;
            oa.setDuration(250);
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.GONE);
                    // Alpha goes back to 1 so that the next show call is not invisible.
                    setAlpha(1);
                    // Resetting to TAG_INIT makes the next show call rebuild the content.
                    setTag(TAG_INIT);
                    isAnimationIng = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimationIng = true;
                }
            });
            oa.start();
        }
    }

    private void cancelHideAnimation() {
        if (mHideAnimator != null && mHideAnimator.isRunning()) {
            // Listeners are removed before cancel, because cancel still calls onAnimationEnd,
            // which would hide the view and reset the tag. The tag keeps the current mode, so a
            // following show call of that same mode skips the rebuild and the view simply stays
            // visible at full alpha.
            mHideAnimator.removeAllListeners();
            mHideAnimator.cancel();
            setAlpha(1);
            isAnimationIng = false;
        }
    }


    /**
     * 展示占位文字及图片
     *
     * @param strTip 文字
     * @param bm     图片
     */
    public void showTipView(String strTip, Bitmap bm) {
        initTipView();
        cancelHideAnimation();
        mTipTv.setText(strTip);
        // A null bitmap leaves the previous image in place, while the text is replaced on every
        // call.
        if (bm != null) {
            mTipImg.setImageBitmap(bm);
        }
        if (TAG_TIP != (int) getTag()) {
            removeAllViews();
            //调整背景色
            setBackgroundColor(getResources().getColor(R.color.base_ui_action_view_bg));
            addView(mTipLayout);
            setVisibility(View.VISIBLE);
            setTag(TAG_TIP);
        }
    }

    /**
     * 隐藏占位文字及图片
     */
    public void hideTipView() {
        // Unlike hideLoadingView, this hides the overlay without a fade.
        if (TAG_TIP == (int) getTag() && getVisibility() != View.GONE) {
            setVisibility(View.GONE);
            setTag(TAG_INIT);
        }
    }

}
