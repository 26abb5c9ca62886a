/*
 * Adds and manages overlays on an Activity's content frame (android.R.id.content). These are a
 * navigation bar or custom navigation view laid over the first child, and an action layout for
 * loading and tip states. The first child of that frame is treated as the page's whole content,
 * and its top margin is shifted to make room for the bar. Bar clicks and reload taps on the tip
 * view are relayed to an OnUiHelperListener. After finish(), the show methods return early and the
 * other methods do nothing.
 */
package com.lorvelia.sdk.base.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 描述：UI辅助类：我们推荐您Activity基础控件布局为相对布局或者帧布局，且第一个控件为整个内容布局
 */

public class TBaseUiHelper implements TCommonUiNavigationBar.OnNavigationBarClickListener {

    /**
     * Activity上下文
     */
    private Activity mActivity;
    /**
     * Pixel margins for the action layout, used only when there is no navigation bar. 0 means
     * unset, and the setFloatMargin methods fill them by converting from a unit.
     */
    private int mFloatMarginTop = 0;
    private int mFloatMarginBottom = 0;
    /**
     * 根布局
     */
    private FrameLayout mContentRootView;
    /**
     * Receives navigation, menu and reload clicks; while it is null, those clicks are ignored.
     */
    private OnUiHelperListener mOnUiHelperListener;
    /**
     * 导航条对象
     */
    private TCommonUiNavigationBar mBarLayout;
    /**
     * 动作布局对象
     */
    private TCommonUiActionLayout mActionLayout;

    /**
     * Only the root frame is looked up here; this constructor never creates a navigation bar. A
     * null Activity leaves every view field null.
     */
    public TBaseUiHelper(Activity activity) {
        mActivity = activity;
        if (mActivity != null) {
            initContentRootView();
        }
    }

    @Deprecated
    public TBaseUiHelper(Activity activity, boolean isInitBarLayout) {
        mActivity = activity;
        if (mActivity != null) {
            initContentRootView();
            if (isInitBarLayout) {
                initBarLayout();
            }
        }
    }
    /**
     * 设置自定义导航栏
     */
    public void setNavigationBar(TBaseUiConfigImg config){
        if(config == null){
            return;
        }
        if(mContentRootView == null){
            return;
        }
        // The first child is the page content. Moving its top margin down by the navigation height
        // leaves room for the view added on top.
        ViewGroup contentView=(ViewGroup) mContentRootView.getChildAt(0);
        if(contentView == null){
            return;
        }
        // A reported height of 0 selects the default base_ui_bar_height dimension.
        // TBaseUiConfigImg itself reports 0, so a subclass that does not override the height gets
        // the default.
        int navigationHeight=config.getNavigationViewHeight() == 0 ? getDefNavigationHeight() : config.getNavigationViewHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = navigationHeight;

        if(mContentRootView == null){
            return;
        }
        View navigationView=config.getNavigationView();
        // The custom view gets full width and the same height used for the margin. It is appended
        // last, so it draws above the content.
        FrameLayout.LayoutParams navigationViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);
        navigationView.setLayoutParams(navigationViewParams);
        mContentRootView.addView(navigationView);
    }

    /**
     * Returns 0 when the helper has no Activity.
     */
    private int getDefNavigationHeight(){
        if(mActivity != null){
            return (int) mActivity.getResources().getDimension(R.dimen.base_ui_bar_height);
        }

        return 0;
    }

    /**
     * 初始化根布局
     */
    private void initContentRootView() {
        try {
            // If the cast fails, the exception is printed and mContentRootView stays null.
            // setNavigationBar and initActionLayout check for that null.
            mContentRootView = (FrameLayout) mActivity.findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化导航条布局
     */
    private void initBarLayout() {
        if (mActivity == null) {
            return;
        }
        mBarLayout = new TCommonUiNavigationBar(mActivity);
        // The bar's own size is used both for its height and for the content's top margin, so the
        // two always match.
        int barSize = mBarLayout.getSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barSize);
        mBarLayout.setLayoutParams(params);
        // 使用Activity的label
        CharSequence label = mActivity.getTitle();
        if (!TextUtils.isEmpty(label)) {
            mBarLayout.setTitle(label);
        }
        ViewGroup contentRootLayout = (ViewGroup) mContentRootView.getChildAt(0);
        // The bar is added only when a first child exists, while the click listener below is
        // attached in both cases.
        if (contentRootLayout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentRootLayout.getLayoutParams();
            lp.topMargin = barSize;
            if (mContentRootView != null) {
                mContentRootView.addView(mBarLayout);
            }
        }
        mBarLayout.setOnUiBarClickListener(this);
    }

    private void initActionLayout() {
        // Creates the action layout once and later show calls reuse it, so its margins reflect the
        // state at first use.
        if (mActionLayout == null) {
            mActionLayout = new TCommonUiActionLayout(mActivity);
            // 设置#mActionLayout 的LayoutParams
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With a bar, the layout starts below it when it is VISIBLE and at the top otherwise.
            // Without a bar, the float margins apply: setFloatMarginTop(48) at density 3 gives a
            // top margin of 144 px.
            if (mBarLayout != null) {
                if (mBarLayout.getVisibility() == View.VISIBLE) {
                    params.topMargin = mBarLayout.getSize();
                } else {
                    params.topMargin = 0;
                }
            } else {
                if (mFloatMarginTop > 0) {
                    params.topMargin = mFloatMarginTop;
                }
                if (mFloatMarginBottom > 0) {
                    params.bottomMargin = mFloatMarginBottom;
                }
            }
            mActionLayout.setLayoutParams(params);
            if (mContentRootView != null) {
                // Added after any bar, so it covers the content and draws above the earlier
                // children.
                mContentRootView.addView(mActionLayout);
            }
        }
    }

    /**
     * Treats the value as dp.
     */
    public void setFloatMarginTop(float topMargin) {
        setFloatMarginTop(TypedValue.COMPLEX_UNIT_DIP, topMargin);
    }

    public void setFloatMarginTop(int unit, float topMargin) {
        if (mActivity != null) {
            // Converts to pixels at once with the current display metrics, and the int cast
            // truncates: 10.5 dp at density 1.5 is 15.75, stored as 15. With no Activity, the call
            // is ignored.
            mFloatMarginTop = (int) TypedValue.applyDimension(unit, topMargin, mActivity.getResources().getDisplayMetrics());
        }
    }

    public void setFloatMarginBottom(float bottomMargin) {
        setFloatMarginBottom(TypedValue.COMPLEX_UNIT_DIP, bottomMargin);
    }

    public void setFloatMarginBottom(int unit, float bottomMargin) {
        if (mActivity != null) {
            mFloatMarginBottom = (int) TypedValue.applyDimension(unit, bottomMargin, mActivity.getResources().getDisplayMetrics());
        }
    }

    public void setTitle(CharSequence label) {
        // A null or empty label is ignored, so the previous title stays.
        if (mBarLayout != null && !TextUtils.isEmpty(label)) {
            mBarLayout.setTitle(label);
        }
    }

    public TCommonUiNavigationBar getBaseUiBar() {
        return mBarLayout;
    }

    public void setBaseUiBarShow(boolean isShow) {
        if (mBarLayout == null) {
            return;
        }
        // Acts only on an actual change between GONE and VISIBLE, and the content's top margin
        // follows the bar: its size when shown, 0 when hidden. A bar that is INVISIBLE matches
        // neither branch and is left as it is.
        if (isShow) {
            if (mBarLayout.getVisibility() == View.GONE) {
                mBarLayout.setVisibility(View.VISIBLE);
                ViewGroup contentRootLayout = (ViewGroup) mContentRootView.getChildAt(0);
                if (contentRootLayout == null) {
                    return;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentRootLayout.getLayoutParams();
                lp.topMargin = mBarLayout.getSize();
            }
        } else {
            if (mBarLayout.getVisibility() == View.VISIBLE) {
                mBarLayout.setVisibility(View.GONE);
                ViewGroup contentRootLayout = (ViewGroup) mContentRootView.getChildAt(0);
                if (contentRootLayout == null) {
                    return;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentRootLayout.getLayoutParams();
                lp.topMargin = 0;
            }
        }
    }

    @Override
    public void onNavigationClick() {
        if (mOnUiHelperListener != null) {
            mOnUiHelperListener.onNavigationClick();
        }
    }

    @Override
    public void onNavigationMenuClick() {
        if (mOnUiHelperListener != null) {
            mOnUiHelperListener.onNavigationMenuClick();
        }
    }

    /**
     * The action layout is created on demand, and clearing its click listener removes any reload
     * handler set by showTipView, so taps while loading are not relayed.
     */
    public void showInitLoadingView() {
        if (mActivity == null) {
            return;
        }
        initActionLayout();
        mActionLayout.showInitLoadingView();
        mActionLayout.setOnClickListener(null);
    }

    public void showLoadingView() {
        if (mActivity == null) {
            return;
        }
        initActionLayout();
        mActionLayout.showLoadingView();
        mActionLayout.setOnClickListener(null);
    }

    /**
     * Does nothing until a show method has created the action layout.
     */
    public void hideLoadingView() {
        if (mActionLayout != null) {
            mActionLayout.hideLoadingView();
        }
    }

    /**
     * Unlike the loading views, the tip view makes the whole action layout clickable, and a tap is
     * reported as a reload request.
     */
    public void showTipView(String info, Bitmap bitmap) {
        if (mActivity == null) {
            return;
        }
        initActionLayout();
        mActionLayout.showTipView(info, bitmap);
        mActionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set or cleared after the tip is
                // shown still takes effect.
                if (mOnUiHelperListener != null) {
                    mOnUiHelperListener.onReloadViewClick();
                }
            }
        });
    }

    public void hideTipView() {
        if (mActionLayout != null) {
            mActionLayout.hideTipView();
        }
    }

    /**
     * Clears the same references as finish().
     */
    @Deprecated
    public void recycler() {
        mBarLayout = null;
        mActionLayout = null;
        mOnUiHelperListener = null;
        mContentRootView = null;
        mActivity = null;
    }

    /**
     * Drops the references to the Activity and views without removing the added views from the
     * layout.
     */
    public void finish() {
        mBarLayout = null;
        mActionLayout = null;
        mOnUiHelperListener = null;
        mContentRootView = null;
        mActivity = null;
    }

    public void setOnUiHelperListener(OnUiHelperListener onUiHelperListener) {
        mOnUiHelperListener = onUiHelperListener;
    }

    /**
     * Callbacks relayed by the helper: the navigation icon, the menu, and a tap on the tip view.
     */
    public interface OnUiHelperListener {
        void onNavigationClick();

        void onNavigationMenuClick();

        void onReloadViewClick();
    }
}
