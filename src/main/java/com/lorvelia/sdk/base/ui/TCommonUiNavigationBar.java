/*
 * A top navigation bar holding a title, a back icon on the left, an optional bottom shadow line
 * and a text menu on the right, styled from the shared TBaseUiConfig. The constructor adds these
 * children in a fixed order; later children draw over earlier ones, so the back icon and the menu
 * sit above the title. Taps on the back icon and the menu pass through TOnClickListener, which
 * drops quick repeats, and reach the OnNavigationBarClickListener set at that moment. Setters
 * change the title and the menu's text, color and enabled state after construction.
 */
package com.lorvelia.sdk.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TCommonUiNavigationBar extends RelativeLayout implements View.OnTouchListener {

    private TextView mMenuView;
    private TextView mTitleView;
    private TBaseUiConfig mConfig = TBaseUiConfig.getInstance();
    /**
     * Read at click time, so it can be set after construction; while it is null, both clicks do
     * nothing.
     */
    private OnNavigationBarClickListener mListener;

    public TCommonUiNavigationBar(Context context) {
        this(context, null);
    }

    public TCommonUiNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCommonUiNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initTitle(context);
        initBackUpLayout(context);
        initShadowLine(context);
        initMenuTextView(context);
    }

    /**
     * Adds a caller's view to the bar. With no layout params, the view is vertically centered
     * against the right edge with the configured right margin.
     */
    public void addMenu(View view, RelativeLayout.LayoutParams lp) {
        if (view != null) {
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(CENTER_VERTICAL);
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.rightMargin = (int) getResources().getDimension(R.dimen.base_ui_bar_menu_margin_right);
            }
            addView(view, lp);
        }
    }

    private void init() {
        setClickable(true);
        int barColor;
        //优先级：自定颜色>统一颜色
        if (mConfig.build().getBarColor() == 0) {
            barColor = getResources().getColor(R.color.base_ui_bar_bg);
        } else {
            barColor = mConfig.build().getBarColor();
        }
        setBackgroundColor(barColor);
    }

    private void initBackUpLayout(Context context) {
        // The back icon is a 44dp square, placed 8dp from the left edge and vertically centered.
        int width = TBaseUiUtil.dp2px(context, 44);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        ImageView imageBack = new ImageView(context);
        setIconBackgroundResource(imageBack);
        imageBack.setId(R.id.id_base_ui_bar_back);
        // The touch listener only changes alpha and returns false, so the click listener below
        // still gets the tap.
        imageBack.setOnTouchListener(this);
        lp.leftMargin = TBaseUiUtil.dp2px(context, 8);
        lp.addRule(CENTER_VERTICAL);
        addView(imageBack, lp);
        imageBack.setOnClickListener(new TOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    Log.d("click", "ok");
                    mListener.onNavigationClick();
                }
            }
        });
    }

    private void initMenuTextView(Context context) {
        mMenuView = new TextView(context);
        mMenuView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.rightMargin = (int) getResources().getDimension(R.dimen.base_ui_bar_menu_margin_right2);
        ColorStateList cs = getResources().getColorStateList(R.color.base_ui_bar_menu_selelct);
        mMenuView.setTextColor(cs);
        // The menu starts disabled, and a disabled view delivers no clicks, so
        // onNavigationMenuClick can fire only after setMenuViewEnabled(true). Its ColorStateList
        // picks the text color from the view's current state, such as enabled.
        mMenuView.setEnabled(false);
        mMenuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mMenuView, lp);
        mMenuView.setId(R.id.id_base_ui_bar_menu);
        mMenuView.setOnClickListener(new TOnClickListener() {
            @Override
            void onSingleClick(View v) {
                if (mListener != null) {
                    Log.d("click", "ok");
                    mListener.onNavigationMenuClick();
                }
            }
        });

    }

    private void setIconBackgroundResource(ImageView iv) {
        // A configured icon resource wins. Otherwise the ARROW type gives the arrow drawable and
        // any other type gives the close drawable.
        if (mConfig.build().getNavigationIconResID() == 0) {
            if (TBaseUiConfig.Builder.ARROW == mConfig.build().getNavigationIconType()) {
                iv.setBackgroundResource(R.drawable.base_ui_bar_back_up_arrow);
            } else {
                iv.setBackgroundResource(R.drawable.base_ui_bar_back_up_close);
            }
        } else {
            iv.setBackgroundResource(mConfig.build().getNavigationIconResID());
        }
    }


    /**
     * Returns the bar height dimension in pixels, truncated, not the measured height of this view.
     */
    public int getSize() {
        return (int) getResources().getDimension(R.dimen.base_ui_bar_height);
    }

    private void initTitle(Context context) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (mConfig.build().isTitleCenter()) {
            lp.addRule(CENTER_IN_PARENT);
        } else {
            lp.addRule(CENTER_VERTICAL);
            // The left margin equals the navigation layout size, so a left-aligned title starts
            // clear of the back icon.
            lp.leftMargin = (int) getResources().getDimension(R.dimen.base_ui_bar_navigation_layout_size);
        }
        // With a custom title view, mTitleView stays null, so setTitle does nothing and
        // getTitleView returns null. A view can have only one parent, so the configured view moves
        // from the bar that held it to the newest bar.
        if (mConfig.build().getTitleView() == null) {
            mTitleView = new TextView(context);
            int titleColor;
            //优先级：自定颜色>统一颜色
            if (mConfig.build().getTitleColor() == 0) {
                titleColor = getResources().getColor(R.color.base_ui_bar_title);
            } else {
                titleColor = mConfig.build().getTitleColor();
            }
            mTitleView.setTextColor(titleColor);
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            // A positive configured size is taken as dip; zero or less falls back to the pixel
            // dimension resource.
            if (mConfig.build().getTitleSize() > 0) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mConfig.build().getTitleSize());
            } else {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_ui_bar_title_font_size));
            }
            // A configured typeface replaces the bold default set above.
            if (mConfig.build().getTypeface() != null) {
                mTitleView.setTypeface(mConfig.build().getTypeface());
            }

            addView(mTitleView, lp);
        } else {
            View titleView = mConfig.build().getTitleView();
            if (titleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) titleView.getParent()).removeView(titleView);
            }
            addView(titleView, lp);
        }

    }


    private void initShadowLine(Context context) {
        if (mConfig.build().isShadowLine()) {
            View line = new View(context);
            line.setBackgroundColor(getResources().getColor(R.color.base_ui_bar_shadow_line));
            // The line is 1 pixel tall and pinned to the bottom edge.
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 1);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            line.setLayoutParams(lp);
            addView(line);
        }
    }


    /**
     * 设置导航栏标题
     *
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        // A null or empty title is ignored, so the title can't be cleared through this method.
        if (mTitleView != null && !TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    /**
     * 获取标题view
     *
     * @return TextView
     */
    public TextView getTitleView() {
        return mTitleView;
    }


    /**
     * 设置完成或者编辑类似的menu文字
     *
     * @param menuText 文字
     */
    public void setMenuText(CharSequence menuText) {
        // As with the title, null or empty text leaves the current menu text unchanged.
        if (mMenuView != null && !TextUtils.isEmpty(menuText)) {
            mMenuView.setText(menuText);
        }
    }

    /**
     * 设置完成按钮颜色
     *
     * @param resId id
     */
    public void setMenuTextColor(int resId) {
        if (mMenuView != null) {
            // If resId doesn't resolve to a color state list, the exception is swallowed and the
            // color stays as it was.
            try {
                ColorStateList cs = getResources().getColorStateList(resId);
                mMenuView.setTextColor(cs);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * 设置完成按钮是否可用
     *
     * @param enabled 是否可用
     */
    public void setMenuViewEnabled(boolean enabled) {
        if (mMenuView != null) {
            mMenuView.setEnabled(enabled);
        }
    }

    /**
     * 获取完成按钮view
     *
     * @return TextView
     */
    public TextView getMenuView() {
        return mMenuView;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any event other than ACTION_UP or ACTION_CANCEL dims the view to half alpha, and those
        // restore it.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            v.setAlpha(0.5f);
        } else {
            v.setAlpha(1.0f);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

    /**
     * 设置顶部导航事件监听
     *
     * @param listener 点击事件
     */
    public void setOnUiBarClickListener(OnNavigationBarClickListener listener) {
        this.mListener = listener;
    }


    /**
     * Callbacks for the back icon and the menu text, called only after TOnClickListener has
     * filtered out repeated taps.
     */
    public interface OnNavigationBarClickListener {

        void onNavigationClick();

        void onNavigationMenuClick();
    }
}
