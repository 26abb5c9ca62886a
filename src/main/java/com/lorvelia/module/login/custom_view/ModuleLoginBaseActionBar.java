/*
 * A configurable title bar, built in code rather than from a layout file. The constructors read
 * the TBaseActionBar styleable attributes into fields and recycle the TypedArray. They then create
 * an inner RelativeLayout (rlMain), add an optional bottom line, and fill rlMain with the right,
 * center and left sections in that order. Each section is chosen by an integer type attribute: the
 * left always holds a back icon plus optional text, image-and-text, close-icon-and-text or a
 * custom layout; the center holds text, an empty container or a custom layout; the right holds
 * text, one image, two items or a custom layout. The public right-side setters rebuild
 * llRightLayout with the same init helpers, so they share tvRight, ivRight and ivRight2 with the
 * constructor path. Clicks on the built views pass through onClick, which maps the clicked view to
 * an action code for one OnTitleBarClickListener, while onTouch dims pressed icons.
 */
package com.lorvelia.module.login.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvelia.module.login.R;
import com.lorvelia.supreme.sdk.imageloader.TSDKImageLoader;
import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The bar registers itself as click and touch listener on the views it creates, so onClick must
 * tell them apart by object identity.
 */
public class ModuleLoginBaseActionBar extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Lint-only check for action arguments. ACTION_LEFT_TEXT is not listed, but it shares the
     * value 6 with ACTION_TEXT_FOCUS, so it passes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ACTION_SEARCH, ACTION_COLLECT, ACTION_SHARE, ACTION_FOCUS, ACTION_RIGHT_TEXT, ACTION_TEXT_FOCUS,
            ACTION_LEFT_BACK, ACTION_CUSTOM})
    public @interface Action {
    }

    /**
     * Action codes reported through onTitleBarClick and read from the rightAction and rightAction2
     * attributes. 0 and -1 are not actions, and onClick puts 0 in whichever argument is unused.
     */
    public static final int ACTION_SEARCH = 1;
    public static final int ACTION_COLLECT = 2;
    public static final int ACTION_SHARE = 3;
    public static final int ACTION_FOCUS = 4;
    public static final int ACTION_RIGHT_TEXT = 5;
    /**
     * {@link ModuleLoginBaseActionBar#ACTION_LEFT_TEXT}
     */
    public static final int ACTION_TEXT_FOCUS = 6;
    /**
     * Same value as ACTION_TEXT_FOCUS, so the two constants are interchangeable in comparisons.
     * onClick reports this code for taps on tvLeft or roundedImageView.
     */
    public static final int ACTION_LEFT_TEXT = 6;
    public static final int ACTION_LEFT_BACK = 7;
    public static final int ACTION_CUSTOM = 8;
    /**
     * Left selectors matched against leftType. The back icon is added for every value, so NONE, or
     * any value outside 0..4, shows only the back icon.
     */
    private static final int TYPE_VIEW_LEFT_NONE = 0;
    private static final int TYPE_VIEW_LEFT_TEXT = 1;
    private static final int TYPE_VIEW_LEFT_IMAGE_TXT = 2;
    private static final int TYPE_VIEW_LEFT_CUSTOM = 3;
    /**
     * 居左显示关闭按钮
     */
    private static final int TYPE_VIEW_CLOSE = 4;
    /**
     * 居中类型
     */
    private static final int TYPE_VIEW_CENTER_NONE = 0;
    /**
     * Center selectors matched against centerType. VIEWPAGE only creates the empty centered
     * llMainCenter container.
     */
    private static final int TYPE_VIEW_CENTER_TEXT = 1;
    private static final int TYPE_VIEW_CENTER_VIEWPAGE = 2;
    private static final int TYPE_VIEW_CENTER_CUSTOM = 3;
    /**
     * Right selectors matched against rightType. NONE skips initRightView, leaving llRightLayout
     * null, and the public right-side setters then dereference it.
     */
    private static final int TYPE_VIEW_RIGHT_NONE = 0;
    private static final int TYPE_VIEW_RIGHT_TEXT = 1;
    private static final int TYPE_VIEW_RIGHT_IMAGE = 2;
    private static final int TYPE_VIEW_RIGHT_DOUBLE = 3;
    private static final int TYPE_VIEW_RIGHT_CUSTOM = 4;
    /**
     * Values allowed by the CollectImage annotation; setCustomCollectImage takes a drawable
     * resource id instead.
     */
    public static final int COLLECT_IMAGE_WHITE = 0;
    public static final int COLLECT_IMAGE_BLACK = 1;
    public static final int COLLECT_IMAGE_YELLOW = 2;
    private Context context;
    private LayoutInflater inflater;
    /**
     * MainLeft
     */
    private LinearLayout linearMainLeftLayout;
    private ImageView ivLeft;
    public ViewPager viewPager;
    public FragmentPagerAdapter adapter;
    private RelativeLayout rlMain;
    private int bottomLineColor;
    private float bottomLineHeight;
    private int titleBarHeight;
    private int titleBarColor;
    private boolean bShowBottomLine;
    /**
     * leftText, leftTextColor and leftTextSize are read for every leftType, because the TEXT,
     * IMAGE_TXT and CLOSE types all show tvLeft.
     */
    private int leftType;
    private String leftText;
    private int leftTextSize;
    private int leftTextColor;
    private int leftCustomViewRes;
    /**
     * centerText, centerTextColor and centerTextSize are read only when centerType is TEXT; for
     * other types they stay null or 0.
     */
    private int centerType;
    private String centerText;
    private float centerTextSize;
    private int centerTextColor;
    private int centerCustomViewRes;
    private int rightType;
    private int rightTextSize;
    private int rightImageResource;
    /**
     * 双按钮的情况，最左边一个按钮时使用，因为右边默认是ivRight
     * 因为两个图标的点击事件的 Action 不同，所以点击事件要区分Action，增加一个 rightAction2 来处理
     */
    private int rightImageResource2;
    private int closeResource;
    /**
     * Defaults to module_login_base_ic_back_black and is shown by ivLeft for every leftType.
     */
    private int backImageResource;
    private boolean backImageResourceWrapContent = false;
    private int rightCustomViewRes;
    private String rightText;
    /**
     * 第一个按钮，最右边一个按钮 用于保存按钮对应的按钮类型，比如收藏，关注或者分享，搜索
     */
    private int rightAction;
    /**
     * 第二个按钮，最左边一个按钮 用于保存按钮对应的按钮类型，比如收藏，关注或者分享，搜索
     */
    private int rightAction2;
    private int rightTextColor;
    /**
     * Single receiver for all clicks; onClick returns early while it is null.
     */
    OnTitleBarClickListener titleBarClickListener;
    /**
     * Shared WRAP_CONTENT params. The same instance is handed to each tvLeft in the left
     * container, so mutating it would change every LinearLayout child that holds it.
     */
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout llRightLayout, llMainCenter;
    private ImageView roundedImageView;
    private View centerCustomView, viewCustomLeft, viewCustomRight, viewBottomLine;
    private TextView tvLeft, tvRight, tvCenter;
    private ImageView ivRight;
    private ImageView ivRight2;
    private int padding15, padding3;
    /**
     * 24dp converted to pixels once per instance; it sizes the back, close and right icons.
     */
    private final int iconSize = TSDKDensityUtils.dip2px(24);
    /**
     * RelativeLayout params reused for icons placed in LinearLayouts. LinearLayout converts
     * foreign params on addView, so each icon gets its own 24x24 copy.
     */
    RelativeLayout.LayoutParams iconSizeLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
    RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    public View getViewBottomLine() {
        return viewBottomLine;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public LinearLayout getLlMainCenter() {
        return llMainCenter;
    }

    /**
     * INVISIBLE keeps the layout space, so ivLeft and tvLeft do not move. The center and right
     * custom views sit directly in rlMain and are not touched here.
     */
    public void hideViewExceptBack() {

        if (roundedImageView != null) {
            roundedImageView.setVisibility(INVISIBLE);
        }
        if (viewCustomLeft != null) {
            viewCustomLeft.setVisibility(INVISIBLE);
        }
        if (llRightLayout != null) {
            llRightLayout.setVisibility(INVISIBLE);
        }
        if (llMainCenter != null) {
            llMainCenter.setVisibility(INVISIBLE);
        }
    }

    /**
     * Reverses hideViewExceptBack for the same four views. The null checks cover sections that
     * were never built for the configured types.
     */
    public void showAllView() {
        if (roundedImageView != null) {
            roundedImageView.setVisibility(VISIBLE);
        }
        if (viewCustomLeft != null) {
            viewCustomLeft.setVisibility(VISIBLE);
        }
        if (llRightLayout != null) {
            llRightLayout.setVisibility(VISIBLE);
        }
        if (llMainCenter != null) {
            llMainCenter.setVisibility(VISIBLE);
        }
    }

    public ModuleLoginBaseActionBar(Context context) {
        this(context, null);
    }

    public ModuleLoginBaseActionBar(Context context, AttributeSet attrs) {
        // -1 is passed as defStyleAttr. With the null AttributeSet from the one-argument
        // constructor, every attribute read falls back to its default.
        this(context, attrs, -1);
    }

    public ModuleLoginBaseActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        padding15 = TSDKDensityUtils.dip2px(15);
        padding3 = TSDKDensityUtils.dip2px(3);
        // Attributes must be loaded first, because initView reads the resulting type, color and
        // height fields to decide which views to create.
        loadAttrs(context, context.obtainStyledAttributes(attrs, R.styleable.TBaseActionBar));
        initView(context);
    }

    private void loadAttrs(Context context, TypedArray typedArray) {
        loadGlobalAttrs(context, typedArray);
        loadLeftAttrs(context, typedArray);
        loadCenterAttrs(context, typedArray);
        loadRightAttrs(context, typedArray);
        // Recycled only after all four loaders have read from it; no read may come after this.
        typedArray.recycle();
    }

    private void loadGlobalAttrs(Context context, TypedArray typedArray) {
        //背景颜色
        titleBarColor = typedArray.getColor(R.styleable.TBaseActionBar_titleBarColor, Color.parseColor("#ffffff"));
        // Default 56dp, truncated to whole pixels; it becomes the total height of rlMain plus the
        // bottom line.
        titleBarHeight = (int) (typedArray.getDimension(R.styleable.TBaseActionBar_titleBarHeight,
                TSDKDensityUtils.dip2px(56)));
        bShowBottomLine = typedArray.getBoolean(R.styleable.TBaseActionBar_showBottomLine, false);
        bottomLineHeight = typedArray.getDimension(R.styleable.TBaseActionBar_bottomLineHeight, 0.5f);
        // When the line is shown, the line color gets its default and bottomLineHeight is reread
        // with a 1dp default, truncated to whole pixels.
        if (bShowBottomLine) {
            bottomLineColor = typedArray.getColor(R.styleable.TBaseActionBar_bottomLineColor,
                    Color.parseColor("#EBECF5"));
            bottomLineHeight = (int) (typedArray.getDimension(R.styleable.TBaseActionBar_bottomLineHeight,
                    TSDKDensityUtils.dip2px(1)));
        }
        //返回图标
        backImageResource = typedArray.getResourceId(R.styleable.TBaseActionBar_backImageResource,
                R.drawable.module_login_base_ic_back_black);
        backImageResourceWrapContent = typedArray.getBoolean(R.styleable.TBaseActionBar_backImageResourceWrapContent, false);
        //关闭图标
        closeResource = typedArray.getResourceId(R.styleable.TBaseActionBar_closeImageResource, R.drawable.base_web_close);
    }


    private void loadLeftAttrs(Context context, TypedArray typedArray) {
        //左边类型
        leftType = typedArray.getInt(R.styleable.TBaseActionBar_leftType, 0);
        //左边文字
        leftText = typedArray.getString(R.styleable.TBaseActionBar_leftTxt);
        //左边字体颜色
        leftTextColor = typedArray.getColor(R.styleable.TBaseActionBar_leftTextColor,
                getResources().getColor(R.color.color_111));
        //左边字体大小
        leftTextSize = (int) typedArray.getDimension(R.styleable.TBaseActionBar_leftTextSize, 16);

        // Only CUSTOM needs an extra attribute here. For every other left type, leftCustomViewRes
        // stays 0.
        switch (leftType) {
            case TYPE_VIEW_LEFT_NONE:
                break;
            case TYPE_VIEW_LEFT_TEXT:
                break;
            case TYPE_VIEW_LEFT_CUSTOM:
                leftCustomViewRes = typedArray.getResourceId(R.styleable.TBaseActionBar_leftCustomView, 0);
                break;
        }
    }

    private void loadCenterAttrs(Context context, TypedArray typedArray) {
        //中间类型
        centerType = typedArray.getInt(R.styleable.TBaseActionBar_centerType, 0);
        // The center text color defaults to white, unlike the left and right text colors, which
        // default to color_111.
        switch (centerType) {
            case TYPE_VIEW_CENTER_NONE:
                break;
            case TYPE_VIEW_CENTER_TEXT:
                //中间文字
                centerText = typedArray.getString(R.styleable.TBaseActionBar_centerText);
                //中间字体颜色
                centerTextColor = typedArray.getColor(R.styleable.TBaseActionBar_centerTextColor,
                        Color.parseColor("#ffffff"));
                //中间字体大小
                centerTextSize = (int) typedArray.getDimension(R.styleable.TBaseActionBar_centerTextSize, 16);
                break;
            case TYPE_VIEW_CENTER_VIEWPAGE:
                break;
            case TYPE_VIEW_CENTER_CUSTOM:
                centerCustomViewRes = typedArray.getResourceId(R.styleable.TBaseActionBar_centerCustomView, 0);
                break;
        }
    }

    private void loadRightAttrs(Context context, TypedArray typedArray) {
        //右边类型
        rightType = typedArray.getInt(R.styleable.TBaseActionBar_rightType, 0);
        // Both default to -1 when unset; the tvRight branch of onClick treats values of 0 or below
        // as absent.
        rightAction = typedArray.getInt(R.styleable.TBaseActionBar_rightAction, -1);
        rightAction2 = typedArray.getInt(R.styleable.TBaseActionBar_rightAction2, -1);
        //右边字体颜色
        rightTextColor = typedArray.getColor(R.styleable.TBaseActionBar_rightTextColor,
                getResources().getColor(R.color.color_111));
        //右边字体大小
        rightTextSize = (int) typedArray.getDimension(R.styleable.TBaseActionBar_rightTextSize, 14);

        // IMAGE and DOUBLE default the image to module_login_arrow_right2. CUSTOM leaves
        // rightCustomViewRes 0 when its attribute is missing, yet that value must be a valid
        // layout id for the inflate in initTypeViewOfRightCustom.
        switch (rightType) {
            case TYPE_VIEW_RIGHT_NONE:
                break;
            case TYPE_VIEW_RIGHT_TEXT:
                //右边文字
                rightText = typedArray.getString(R.styleable.TBaseActionBar_rightTxt);
                break;
            case TYPE_VIEW_RIGHT_IMAGE:
                rightImageResource = typedArray.getResourceId(R.styleable.TBaseActionBar_rightImageResource,
                        R.drawable.module_login_arrow_right2);
                break;
            case TYPE_VIEW_RIGHT_DOUBLE:
                rightImageResource = typedArray.getResourceId(R.styleable.TBaseActionBar_rightImageResource,
                        R.drawable.module_login_arrow_right2);
                // Only ACTION_RIGHT_TEXT or ACTION_LEFT_TEXT loads rightTxt here. Any other value,
                // including unset (-1), loads rightImageResource2 instead.
                if (rightAction2 == ACTION_RIGHT_TEXT || rightAction2 == ACTION_LEFT_TEXT) {
                    rightText = typedArray.getString(R.styleable.TBaseActionBar_rightTxt);
                } else {
                    rightImageResource2 = typedArray.getResourceId(R.styleable.TBaseActionBar_rightImageResource2,
                            R.drawable.module_login_arrow_right2);
                }
                break;
            case TYPE_VIEW_RIGHT_CUSTOM:
                rightCustomViewRes = typedArray.getResourceId(R.styleable.TBaseActionBar_rightCustomView, 0);
                break;
        }
    }

    private void initView(Context context) {
        initGlobalViewGroupView(context);
        initMainViews(context);
    }

    /**
     * 布局自定义view
     *
     * @param context
     */
    private void initGlobalViewGroupView(Context context) {
        // The local padding15 shadows the field of the same name; both are 15dp, applied as
        // rlMain's left and right padding.
        int padding15 = TSDKDensityUtils.dip2px(15);
        int padding15_2 = TSDKDensityUtils.dip2px(15);
        rlMain = new RelativeLayout(context);
        rlMain.setPadding(padding15, 0, padding15_2, 0);
        // The id lets viewBottomLine be placed BELOW rlMain.
        rlMain.setId(generateViewId());
        rlMain.setBackgroundColor(titleBarColor);
        rlMain.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
        params.addRule(ALIGN_PARENT_TOP);
        if (bShowBottomLine) {
            params.height = titleBarHeight - TSDKDensityUtils.dip2px(1);
        } else {
            params.height = titleBarHeight;
        }

        this.addView(rlMain, params);
        if (bShowBottomLine) {
            viewBottomLine = new View(context);
            viewBottomLine.setBackgroundColor(bottomLineColor);
            LayoutParams paramBottom = new LayoutParams(LayoutParams.MATCH_PARENT,
                    TSDKDensityUtils.dip2px(1));
            paramBottom.addRule(RelativeLayout.BELOW, rlMain.getId());
            this.addView(viewBottomLine, paramBottom);
        }
    }

    private void initMainViews(Context context) {
        // Right and center are built before left, so initLeftViewContainer can see whether
        // llRightLayout and llMainCenter exist when it picks its layout rules.
        if (rightType != TYPE_VIEW_RIGHT_NONE) {
            initRightView(context);
        }

        if (centerType != TYPE_VIEW_CENTER_NONE) {
            initCenterView(context);
        }

        initLeftView(context);
    }

    /**
     * 左边View的初始化
     *
     * @param context
     */
    private void initLeftView(Context context) {
        initLeftViewContainer(context);
        initLeftImageView(context);
        switch (leftType) {
            case TYPE_VIEW_LEFT_TEXT:
                initLeftTypeViewTxt(context);
                break;
            case TYPE_VIEW_LEFT_IMAGE_TXT:
                initLeftTypeViewImageAndTxt(context);
                break;
            case TYPE_VIEW_LEFT_CUSTOM:
                initLeftTypeViewCustom(context);
                break;
            case TYPE_VIEW_CLOSE:
                initLeftTypeFinishWebView(context);
                break;
        }
    }

    private void initLeftViewContainer(Context context) {
        LayoutParams paramMain = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        paramMain.addRule(RelativeLayout.CENTER_VERTICAL);
        // The left container is bounded by the right container only when there is no center
        // section. For example, rightType TEXT with centerType NONE makes the left side end where
        // llRightLayout begins; with a center section, only ALIGN_PARENT_START applies.
        if ((llRightLayout != null) && (llMainCenter == null)) {
            paramMain.addRule(RelativeLayout.LEFT_OF, llRightLayout.getId());
        }
        paramMain.addRule(RelativeLayout.ALIGN_PARENT_START);
        linearMainLeftLayout = new LinearLayout(context);
        linearMainLeftLayout.setId(generateViewId());

        linearMainLeftLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linearMainLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Clicks on the container itself reach onClick but match no branch there, so tapping its
        // empty area reports nothing.
        linearMainLeftLayout.setOnClickListener(this);
        rlMain.addView(linearMainLeftLayout, paramMain);
    }

    private void initLeftImageView(Context context) {
        ivLeft = new ImageView(context);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivLeft.setImageResource(backImageResource);
        ivLeft.setOnClickListener(this);
        ivLeft.setOnTouchListener(this);
        // When true, the drawable's own size replaces the fixed 24dp square from iconSizeLp.
        if (backImageResourceWrapContent) {
            linearMainLeftLayout.addView(ivLeft, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            linearMainLeftLayout.addView(ivLeft, iconSizeLp);
        }
    }

    /**
     * 初始化左边文字View
     *
     * @param context
     */
    private void initLeftTextView(Context context) {
        // Called from the TEXT, IMAGE_TXT and CLOSE paths. The text is bold, single line,
        // ellipsized at the end, and leftTextSize (default 16) is applied as dip.
        tvLeft = new TextView(context);
        tvLeft.setTextColor(leftTextColor);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, leftTextSize);
        tvLeft.setGravity(Gravity.CENTER);
        tvLeft.setTypeface(Typeface.DEFAULT_BOLD);
        tvLeft.setSingleLine(true);
        tvLeft.setEllipsize(TextUtils.TruncateAt.END);
        tvLeft.setText(leftText);
        tvLeft.setOnClickListener(this);
    }

    private void initLeftTypeViewTxt(Context context) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 15dp gap between the back icon and the text.
        param.leftMargin = TSDKDensityUtils.dip2px(15);
        initLeftTextView(context);
        linearMainLeftLayout.addView(tvLeft, param);
    }

    private void initLeftTypeViewImageAndTxt(Context context) {
        roundedImageView = new ImageView(context);
        roundedImageView.setOnClickListener(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(TSDKDensityUtils.dip2px(26),
                TSDKDensityUtils.dip2px(26));
        // The arrow drawable is loaded through TSDKImageLoader with its asCircle option into a
        // 26dp square. Callers reach this view through getRoundedImageView.
        TSDKImageLoader.with(context).asCircle().load(R.drawable.module_login_arrow_right2).into(roundedImageView);
        linearMainLeftLayout.addView(roundedImageView, param);
        //空白间隔
        Space space = new Space(context);
        LinearLayout.LayoutParams paramSpace = new LinearLayout.LayoutParams(TSDKDensityUtils.dip2px(10), LayoutParams.WRAP_CONTENT);
        linearMainLeftLayout.addView(space, paramSpace);
        initLeftTextView(context);
        linearMainLeftLayout.addView(tvLeft, linearParams);
    }

    private void initLeftTypeFinishWebView(Context context) {
        // The close icon follows the back icon with a 10dp margin, then comes a 10dp Space and
        // tvLeft. Close taps report ACTION_LEFT_TEXT, the same as tvLeft.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(iconSize, iconSize);
        param.leftMargin = TSDKDensityUtils.dip2px(10);
        roundedImageView = new ImageView(context);
        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedImageView.setImageResource(closeResource);
        roundedImageView.setOnClickListener(this);
        linearMainLeftLayout.addView(roundedImageView, param);
        //空白间隔
        Space space = new Space(context);
        LinearLayout.LayoutParams paramSpace = new LinearLayout.LayoutParams(TSDKDensityUtils.dip2px(10), LayoutParams.WRAP_CONTENT);
        linearMainLeftLayout.addView(space, paramSpace);
        initLeftTextView(context);
        linearMainLeftLayout.addView(tvLeft, linearParams);
    }

    private void initLeftTypeViewCustom(Context context) {
        // rlMain is passed as parent only to resolve layout params, not to attach. The view is
        // then added to rlMain itself, not to the left container, with linearParams converted to
        // RelativeLayout params and no position rules.
        View custom = inflater.inflate(leftCustomViewRes, rlMain, false);
        // An id set in the layout is replaced with a generated one, while a view without an id
        // keeps NO_ID; the center custom view follows the same rule.
        if (custom.getId() != View.NO_ID) {
            custom.setId(generateViewId());
        }
        viewCustomLeft = custom;
        rlMain.addView(viewCustomLeft, linearParams);
    }

    private void initCenterView(Context context) {
        initCenterContainerView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // llMainCenter is created and centered for every non-NONE center type, including CUSTOM,
        // where it stays empty and the custom view is centered on its own in rlMain.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlMain.addView(llMainCenter, params);

        switch (centerType) {
            case TYPE_VIEW_CENTER_TEXT:
                initTypeViewOfCenterTxt(context);
                break;
            case TYPE_VIEW_CENTER_CUSTOM:
                initTypeCenterCustomView(context);
                break;
        }
    }

    private void initCenterContainerView(Context context) {
        llMainCenter = new LinearLayout(context);
        llMainCenter.setId(generateViewId());
        llMainCenter.setGravity(Gravity.CENTER);
        llMainCenter.setOrientation(LinearLayout.HORIZONTAL);
        llMainCenter.setOnClickListener(this);
    }

    private void initTypeViewOfCenterTxt(Context context) {
        tvCenter = new TextView(context);
        // centerTextSize is applied as dip. When centerType is TEXT and the attribute is unset, it
        // defaults to 16.
        tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, centerTextSize);
        tvCenter.setGravity(Gravity.CENTER);
        tvCenter.setTextColor(centerTextColor);
        tvCenter.setText(centerText);
        tvCenter.setSingleLine(true);
        tvCenter.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        llMainCenter.addView(tvCenter, params);
    }

    private void initTypeCenterCustomView(Context context) {
        View custom = inflater.inflate(centerCustomViewRes, rlMain, false);
        if (custom.getId() != View.NO_ID) {
            custom.setId(generateViewId());
        }
        centerCustomView = custom;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlMain.addView(centerCustomView, params);
    }

    private void initRightView(Context context) {
        // The container is always pinned to the end of rlMain, so the left container can anchor to
        // it. For CUSTOM it stays empty, and the custom view is pinned to the same end.
        initRightContainer(context);
        switch (rightType) {
            case TYPE_VIEW_RIGHT_TEXT:
                initTypeViewOfRightTxt(context);
                llRightLayout.addView(tvRight, rightTextParams);
                break;
            case TYPE_VIEW_RIGHT_IMAGE:
                initTypeViewOfRightOneView(context);
                llRightLayout.addView(ivRight, iconSizeLp);
                break;
            case TYPE_VIEW_RIGHT_DOUBLE:
                // DOUBLE builds tvRight and ivRight first because initTypeViewOfRightDoubleView
                // only arranges them; tvRight is built even when it will not be attached.
                initTypeViewOfRightTxt(context);
                initTypeViewOfRightOneView(context);
                initTypeViewOfRightDoubleView(context);
                break;
            case TYPE_VIEW_RIGHT_CUSTOM:
                initTypeViewOfRightCustom(context);
                break;

        }
    }

    private void initRightContainer(Context context) {
        llRightLayout = new LinearLayout(context);
        llRightLayout.setId(generateViewId());
        llRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        llRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(CENTER_VERTICAL);
        rlMain.addView(llRightLayout, params);
    }

    private void initTypeViewOfRightTxt(Context context) {
        tvRight = new TextView(context);
        tvRight.setOnClickListener(this);
        tvRight.setTextColor(rightTextColor);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, rightTextSize);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setSingleLine(true);
        // Width is capped at six ems on a single line.
        tvRight.setMaxEms(6);
        tvRight.setText(rightText);
    }

    private void initTypeViewOfRightOneView(Context context) {
        ivRight = new ImageView(context);
        // rightImageResource is 0 unless rightType was IMAGE or DOUBLE at load time, and
        // setImageResource(0) leaves the icon empty.
        ivRight.setImageResource(rightImageResource);
        ivRight.setOnClickListener(this);
        ivRight.setOnTouchListener(this);
    }

    public TextView getTvRight() {
        return tvRight;
    }

    /**
     * 更新右边为文字
     */
    public void updateRightAction() {
        // Requires llRightLayout and tvRight, which exist only when rightType is not NONE and
        // tvRight was built by the TEXT or DOUBLE path or a right-side setter; otherwise this
        // throws NullPointerException. removeAllViews first detaches tvRight, so it can be
        // re-added.
        llRightLayout.removeAllViews();
        llRightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvRight.setGravity(Gravity.CENTER);
        llRightLayout.addView(tvRight,rightTextParams);
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    /**
     * Only swaps the reference; the given view is not added to the layout, and onClick compares
     * clicks against the new reference.
     */
    public void setIvRight(ImageView ivRight) {
        this.ivRight = ivRight;
    }

    public ImageView getIvRight2() {
        return ivRight2;
    }

    public void setIvRight2(ImageView ivRight2) {
        this.ivRight2 = ivRight2;
    }

    private void initTypeViewOfRightDoubleView(Context context) {
        // Text variant: tvRight, a 10dp Space, then ivRight. Otherwise ivRight2 takes the first
        // slot with a 10dp right margin before ivRight, and tvRight stays detached.
        if (rightAction2 == ACTION_RIGHT_TEXT || rightAction2 == ACTION_LEFT_TEXT) {
            llRightLayout.addView(tvRight, rightTextParams);
            Space space = new Space(context);
            LinearLayout.LayoutParams paramSpace = new LinearLayout.LayoutParams(TSDKDensityUtils.dip2px(10), LayoutParams.WRAP_CONTENT);
            llRightLayout.addView(space, paramSpace);
            llRightLayout.addView(ivRight, iconSizeLp);
        } else {
            ivRight2 = new ImageView(context);
            ivRight2.setImageResource(rightImageResource2);
            ivRight2.setOnClickListener(this);
            ivRight2.setOnTouchListener(this);
            LayoutParams paramRight2 = new LayoutParams(iconSize, iconSize);
            paramRight2.rightMargin = TSDKDensityUtils.dip2px(10);
            llRightLayout.addView(ivRight2, paramRight2);
            llRightLayout.addView(ivRight, iconSizeLp);
        }
    }

    private void initTypeViewOfRightCustom(Context context) {
        View custom = inflater.inflate(rightCustomViewRes, rlMain, false);
        // A generated id is assigned only when the layout sets none, so an id from the layout
        // survives for lookups.
        if (custom.getId() == View.NO_ID) {
            custom.setId(generateViewId());
        }
        viewCustomRight = custom;
        LayoutParams paramRightCustom = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        paramRightCustom.addRule(RelativeLayout.ALIGN_PARENT_END);
        paramRightCustom.addRule(CENTER_VERTICAL);
        rlMain.addView(viewCustomRight, paramRightCustom);
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvCenter() {
        return tvCenter;
    }

    public ImageView getRoundedImageView() {
        return roundedImageView;
    }

    /**
     * Colors rlMain only; the outer view's own background is unchanged.
     */
    public void setBgColor(int color) {
        if (rlMain != null) {
            rlMain.setBackgroundColor(color);
        }
    }

    /**
     * setBackgroundColor(0) gives the outer view a ColorDrawable, so getBackground is non-null for
     * the setAlpha call.
     */
    public void setTransparent() {
        rlMain.setBackgroundColor(0);
        ModuleLoginBaseActionBar.this.setBackgroundColor(0);
        ModuleLoginBaseActionBar.this.getBackground().setAlpha(0);
    }

    public void setBgRes(int bgRes) {
        if (rlMain != null) {
            rlMain.setBackgroundResource(bgRes);
        }
    }

    /**
     * Rebuilds the right row in double mode with new tvRight, ivRight and ivRight2 instances, so
     * views returned earlier by the getters are no longer shown. With ACTION_RIGHT_TEXT or
     * ACTION_LEFT_TEXT, the image argument is stored, but the row shows tvRight with the stored
     * rightText and ivRight.
     */
    public void setRightViewWith2Image(@Action int action, int rightImageResource) {
        llRightLayout.removeAllViews();
        this.rightAction2 = action;
        this.rightImageResource2 = rightImageResource;
        initTypeViewOfRightTxt(context);
        initTypeViewOfRightOneView(context);
        initTypeViewOfRightDoubleView(context);
    }

    /**
     * Because rightAction2 becomes positive, taps on tvRight report ACTION_RIGHT_TEXT as
     * viceAction.
     */
    public void setRightViewWithTxtAndImage() {
        llRightLayout.removeAllViews();
        this.rightAction2 = ACTION_RIGHT_TEXT;
        initTypeViewOfRightTxt(context);
        initTypeViewOfRightOneView(context);
        initTypeViewOfRightDoubleView(context);
    }

    public void setRightImage(int rightImageResource) {
        llRightLayout.removeAllViews();
        // The new ivRight gets neither a click nor a touch listener, so its taps never reach
        // onClick; every other right view is detached first.
        ivRight = new ImageView(context);
        ivRight.setImageResource(rightImageResource);
        llRightLayout.addView(ivRight, iconSizeLp);
    }

    public void setRightTxt() {
        llRightLayout.removeAllViews();
        // onClick still prefers rightAction2 for tvRight when it is above 0. For example, with
        // rightAction2 = 2 from XML, a tap reports viceAction 2, not ACTION_RIGHT_TEXT.
        this.rightAction = ACTION_RIGHT_TEXT;
        initTypeViewOfRightTxt(context);
        llRightLayout.addView(tvRight, rightTextParams);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any event other than ACTION_UP or ACTION_CANCEL dims the view to half opacity as press
        // feedback. Returning false leaves the event to the view, so its click listener still fires.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP
                && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
            view.setAlpha(0.5f);
        } else {
            view.setAlpha(1f);
        }
        return false;
    }

    /**
     * Source-only lint constraint for the COLLECT_IMAGE constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {COLLECT_IMAGE_WHITE, COLLECT_IMAGE_BLACK, COLLECT_IMAGE_YELLOW})
    public @interface CollectImage {
    }

    public void setCustomCollectImage(@DrawableRes int collectImage) {
        // ivRight2 is non-null only once the double-image variant has been built, from XML or from
        // setRightViewWith2Image with a non-text action; while it is null the call does nothing.
        if (ivRight2 != null) {
            ivRight2.setImageResource(collectImage);
        }
    }

    public static int generateViewId() {
        // Static wrapper so callers can get a fresh view id from View.generateViewId without a
        // View instance.
        return View.generateViewId();
    }

    @Override
    public void onClick(View view) {
        // Without a listener, every click is dropped, including taps on the back icon; the bar
        // performs no action itself.
        if (titleBarClickListener == null) {
            return;
        }
        // Views are matched by identity, and every branch passes an empty string as text. Clicks
        // on the left and center containers match no branch.
        if (view == roundedImageView || view == tvLeft) {
            titleBarClickListener.onTitleBarClick(view, ACTION_LEFT_TEXT, 0, "");
        } else if (view == ivLeft) {
            titleBarClickListener.onTitleBarClick(view, ACTION_LEFT_BACK, 0, "");
        } else if (view == ivRight2) {
            // The code goes in the viceAction slot, with 0 in action.
            titleBarClickListener.onTitleBarClick(view, 0, rightAction2, "");
        } else if (view == ivRight) {
            // rightAction is passed through unchanged, so it may be -1 when the attribute was
            // unset.
            titleBarClickListener.onTitleBarClick(view, rightAction, 0,"");
        } else if (view == tvRight) {
            // rightAction2 wins when positive, else rightAction. With both at the -1 default,
            // nothing is reported.
            if (rightAction2 > 0) {
                titleBarClickListener.onTitleBarClick(view, 0, rightAction2, "");
            } else if (rightAction > 0) {
                titleBarClickListener.onTitleBarClick(view, rightAction, 0,"");
            }
        }
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener titleBarClickListener) {
        // Replaces any earlier listener; passing null turns dispatch off.
        this.titleBarClickListener = titleBarClickListener;
    }

    public interface OnTitleBarClickListener {
        /**
         * 视图view点击回调方法
         *
         * @param view       点击的视图
         * @param action     左侧按钮、最右边按钮对应的按钮类型，其余情况为 0
         * @param viceAction 第二个按钮（rightAction2）对应的按钮类型，其余情况为 0
         * @param text       附带的文字
         */
        void onTitleBarClick(View view, @Action int action, int viceAction, String text);
    }

}
