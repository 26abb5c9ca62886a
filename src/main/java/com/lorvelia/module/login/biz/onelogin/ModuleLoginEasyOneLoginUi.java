/*
 * Builds the screen settings and custom views for a one-tap phone-number login page run through
 * EasyLogin and the GenAuthnHelper SDK, then adjusts the SDK's own auth activity once it is on
 * screen. getUiConfig picks a dialog, full-screen or bind-phone builder by type. Each builder adds
 * a custom content view from getEasyLoginCustomView, then passes the same builder through
 * setPrivacyCommon and setPrivacyWebUi before build(). After the auth page is shown,
 * checkLoginViewsIsInit and initLoginViews walk its view tree and cache the checkbox and login
 * button in ckLogin, tvLogin and relLogin; the agreement dialog and autoClickLogin later act on
 * those cached views. Operator data from getNetworkType chooses the privacy text and the
 * operator-terms link through mCurrentOperatorName, and mContext, set by getUiConfig, is read by
 * several later helpers.
 */
package com.lorvelia.module.login.biz.onelogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.easylogin.config.TAuthThemeConfig;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.biz.ModuleLoginLoginRetardationActivity2;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.biz.floatlogin.ModuleLoginLoginCallbackHelper;
import com.lorvelia.module.login.custom_view.ModuleLoginLoadingAnimation;
import com.lorvelia.module.login.custom_view.ModuleLoginWhyBindPhoneDialog;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.utils.ModuleLoginDoubleClickHelper;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.supreme.sdk.imageloader.TSDKImageLoader;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.utils.TSDKActivityUtils;
import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;
import com.lorvelia.supreme.sdk.utils.TSDKScreenUtils;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @discription 一键登录的UI
 */
public class ModuleLoginEasyOneLoginUi {

    /**
     * Canonical class name of the SDK auth activity; it is compared against the top activity to
     * decide whether the one-tap page is in front before views are scanned, dialogs are shown or
     * the activity is finished.
     */
    public static final String LOGIN_AUTH_CLASS_NAME = "com.cmic.gen.sdk.view.GenLoginAuthActivity";
    //登陆的按钮tag
    public static final String LOGIN_BTN_TEXT1 = "本机号码一键登录";
    // 用户未注册的按钮tag
    public static final String LOGIN_BTN_TEXT_NEW_USER = "一键登录后领取";
    /**
     * initLoginViews finds the SDK's login button by exact text match against each of these button
     * texts, so a button text set elsewhere that matches none of them leaves tvLogin and relLogin
     * unset.
     */
    public static final String LOGIN_BTN_TEXT2 = "本机号码快速登录";
    public static final String LOGIN_BTN_TEXT3 = "本机号码一键绑定";
    /**
     * Indexed by the SDK's operatortype value; getOperatorInfo only reads indexes 1 to 3, so the
     * placeholder at index 0 is never turned into an operator sentence.
     */
    private static String[] operatorArray = {"未知", "移动", "联通", "电信"};
    // 中国移动协议全称
    public static final String URL_PRIVACY_TYPE1 = "https://wap.cmpassport.com/uni-access/contactCm.html";
    // 中国联通协议全称
    public static final String URL_PRIVACY_TYPE2 = "https://wap.cmpassport.com/uni-access/contactCu.html";
    // 中国电信协议全称
    public static final String URL_PRIVACY_TYPE3 = "https://wap.cmpassport.com/uni-access/contactCt.html";

    private int retryTimes = 0;
    /**
     * Shown by the SDK as its check tip and by checkPrivacyPolicyStatus as a toast when the
     * agreement is not ticked.
     */
    private String mCheckboxTips = "请先阅读并勾选同意相关协议";
    /**
     * Static and mutable, read through getUrl; appendIsOneLogin joins its extra parameter with
     * "&", which relies on this URL already carrying a query string.
     */
    public static String userServiceUrl = "https://napp.example/muwf/pages/content-details.html?c_detail_id=26&fromapp=app&appostype=1&reportEvent=1";
    public static String privacyUrl = "https://napp.example/muwf/pages/content-details.html?c_detail_id=27&fromapp=app&appostype=1&reportEvent=1";
    public static boolean showAccountLoginButton = false;
    /**
     * Holds at most one live agreement dialog, because showCheckDialog dismisses any dialog still
     * showing before it creates a new one.
     */
    private ModuleLoginEasyLoginCheckTipsDialog mCheckTipsDialog;

    private int urlType = 0;
    /**
     * Arguments for getUrl: 1 selects userServiceUrl and 2 selects privacyUrl, and any other value
     * makes getUrl return an empty string.
     */
    public static final int urlType_UserServiceUrl = 1;
    public static final int urlType_PrivacyUrl = 2;
    /**
     * Set to the full operator sentence by getPrivacyContent, or to its first four characters by
     * getOperatorView; getJumpUrl only checks it with contains, so either form selects the same
     * operator terms link.
     */
    private String mCurrentOperatorName;
    /**
     * Slot order matches the link positions used for clicks: 0 is the operator clause name, which
     * handleKeywords fills in, 1 is the user agreement name and 2 is the privacy policy name.
     */
    private String[] privacyArray = {"", ModuleLoginLoginSPTool.privacyUserTxt,
            ModuleLoginLoginSPTool.privacyUrlTxt};
    private ModuleLoginLoadingAnimation mLoadingAnimation;
    /**
     * Cached by initLoginViews and null until the auth page has been scanned; getLoginBtnTxt falls
     * back to LOGIN_BTN_TEXT1 while it is null.
     */
    private TextView tvLogin;
    /**
     * Parent container of the login button, found by initLoginViews; it is the view that
     * autoClickLogin clicks after the user agrees in the dialog.
     */
    private RelativeLayout relLogin;
    private Context mContext;
    /**
     * Agreement checkbox found by initLoginViews; while it is null, checkPrivacyPolicyStatus2
     * treats the agreement as unticked and checkLoginViewsIsInit rescans.
     */
    private CheckBox ckLogin;

    /**
     * 获取UI配置.
     *
     * @param context The context.
     * @param type    The type.
     *
     * @return The ui config.
     */
    public TAuthThemeConfig getUiConfig(Context context, int type) {
        // Stored before any builder runs, because getLogoView, getPrivacyContent and
        // handleUnderline read mContext later and depend on this call having happened first.
        mContext = context;
        // Type 3 selects the bind-phone page and type 1 the full-screen page; every other value,
        // including 2, falls through to the small dialog.
        if (type == 3) {
            return getBindPhoneConfig(context, 3);
        }
        if (type == 1) {
            return getFullWindowsConfig(context, 1);
        }
        return getDialogConfig(context, type);
    }

    /**
     * 设置协议webview的样式
     *
     * @return The builder.
     */
    private TAuthThemeConfig.Builder setPrivacyWebUi(Context context,
            TAuthThemeConfig.Builder builder) {

        // Styles the SDK's clause page: a white navigation bar and status bar with dark title
        // text, and a custom clause layout whose back button is passed by its id name
        // "iv_back_clause".
        builder.setNavTextColor(0xff333333)
                .setStatusBar(Color.WHITE, false)
                .setNavColor(Color.WHITE)
                .setClauseLayoutResID(R.layout.module_login_layout_easy_login_clause,
                        "iv_back_clause");

        return builder;
    }

    /**
     * Shows the dialog only while the SDK auth activity is the live top activity, so a click that
     * arrives after the page has closed does nothing.
     */
    private void showCheckDialog(View loginButton) {
        Activity topActivity = TSDKActivityUtils.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        if (!checkTopActivityIsAuthLogin(topActivity)) {
            return;
        }
        if (mCheckTipsDialog != null && mCheckTipsDialog.isShowing()) {
            mCheckTipsDialog.dismiss();
        }

        // Must run before the dialog is built, because it refreshes mCurrentOperatorName, which is
        // passed on the next line and read later by getJumpUrl when link 0 is clicked.
        String privacyContent = getPrivacyContent();
        mCheckTipsDialog = new ModuleLoginEasyLoginCheckTipsDialog(topActivity, privacyContent,
                mCurrentOperatorName,
                new ModuleLoginEasyLoginCheckTipsDialog.IOnEasyLoginListener() {
                    @Override
                    public void onAgreeClicked() {
                        dismissCheckDialog();
                        // Ticks the checkbox before the click, so the login button is pressed with
                        // the agreement already accepted.
                        autoClickLogin(loginButton);
                    }

                    @Override
                    public void onHtmlLinkClicked(int position) {
                        // Positions follow privacyArray order; for position 0, nothing opens when
                        // getJumpUrl recognises no operator in mCurrentOperatorName.
                        if (position == 0) {
                            String mobileOperatorUrl = getJumpUrl();
                            if (!TextUtils.isEmpty(mobileOperatorUrl)) {
                                ModuleLoginTRoute.go(mobileOperatorUrl);
                            }
                        } else if (position == 1) {
                            ModuleLoginTRoute.go(getUrl(urlType_UserServiceUrl));
                        } else if (position == 2) {
                            ModuleLoginTRoute.go(getUrl(urlType_PrivacyUrl));
                        }
                    }
                });
        mCheckTipsDialog.show();
    }

    /**
     * 获取分位移动运营商
     *
     * @return
     */
    private String getPrivacyContent() {
        // getOperatorInfo always returns a non-null sentence, falling back to the unknown label,
        // so the privacy template lookup always gets a key.
        mCurrentOperatorName = ModuleLoginEasyOneLoginUi.getOperatorInfo(mContext);
        return ModuleLoginLoginSPTool.getInstance().getPrivacy(mCurrentOperatorName);
    }

    /**
     * Maps the operator name to one of three fixed terms URLs by substring test, checked in a
     * fixed order; an empty name or one matching none of the three returns null, and callers skip
     * navigation in that case.
     */
    private String getJumpUrl() {
        if (TextUtils.isEmpty(mCurrentOperatorName)) {
            return null;
        }
        if (mCurrentOperatorName.contains("中国移动")) {
            return URL_PRIVACY_TYPE1;
        }
        if (mCurrentOperatorName.contains("中国联通")) {
            return URL_PRIVACY_TYPE2;
        }
        if (mCurrentOperatorName.contains("中国电信")) {
            return URL_PRIVACY_TYPE3;
        }
        return null;
    }

    private void dismissCheckDialog() {
        if (mCheckTipsDialog != null && mCheckTipsDialog.isShowing()) {
            mCheckTipsDialog.dismiss();
        }
    }

    /**
     * Public entry point that tolerates nulls: if initLoginViews never found the checkbox, only
     * the click is performed, and a null view skips the click.
     */
    public void autoClickLogin(View view) {
        if (ckLogin != null) {
            ckLogin.setChecked(true);
            TSDKLog.d("#login# 自动勾选了checkbox");
        }
        if (view != null) {
            view.performClick();
            TSDKLog.d("#login# 自动点击了登录按钮");
        }
    }

    /**
     * 设置协议文本
     *
     * @param builder
     * @return The builder.
     */
    private TAuthThemeConfig.Builder setPrivacyCommon(TAuthThemeConfig.Builder builder, boolean showToastBar) {

        // The showToastBar flag, true only for the full-screen configurations, chooses the
        // full-screen variants of the click reports in the listeners below.
        builder.setCheckTipText(mCheckboxTips);

        if (showToastBar) {
            builder
                    .setCheckBoxImgPath("icon_full_screen_checkbox_p", "icon_full_screen_checkbox_n", 12,
                            12)
                    .setCheckBoxLocation(0);
            builder.setPrivacyText(12, 0xff979997, 0xff979997, false, true);
            // Passes the stored privacy template for the operator-clause placeholder, then the
            // user agreement name and URL and the privacy policy name and URL, each URL tagged
            // through appendIsOneLogin; the trailing nulls fill the remaining arguments.
            builder.setPrivacyAlignment(
                    ModuleLoginLoginSPTool.getInstance().getPrivacy("$$运营商条款$$"),
                    ModuleLoginLoginSPTool.privacyUserTxt,
                    appendIsOneLogin(getUrl(urlType_UserServiceUrl)),
                    ModuleLoginLoginSPTool.privacyUrlTxt,
                    appendIsOneLogin(getUrl(urlType_PrivacyUrl)), null, null, null, null);
        } else {
            builder
                    .setCheckBoxImgPath("icon_full_screen_checkbox_p", "icon_full_screen_checkbox_n",
                            12, 12)
                    .setCheckBoxLocation(0);
            builder.setPrivacyText(12, 0xff979997, 0xff979997, false, true);
            builder.setPrivacyAlignment(
                    ModuleLoginLoginSPTool.getInstance().getPrivacy("$$运营商条款$$"),
                    ModuleLoginLoginSPTool.privacyUserTxt,
                    appendIsOneLogin(getUrl(urlType_UserServiceUrl)),
                    ModuleLoginLoginSPTool.privacyUrlTxt,
                    appendIsOneLogin(getUrl(urlType_PrivacyUrl)), null, null, null, null);
        }

        builder.setPrivacyBookSymbol(false);

        // 未勾选协议时点击登录, 弹出协议确认框
        builder.setCheckBoxListener((context, checkBoxView) -> {
            // Per the comment above, a null view marks a login tap with the box unticked: the tap
            // is reported and the confirm dialog opens on relLogin, so agreeing re-clicks the
            // button container; if relLogin is still null, agreeing only ticks the box.
            if (null == checkBoxView) {
                if (showToastBar) {
                    ModuleLoginLoginClickEvent
                            .reportLoginBtnClickEventFullScreen(getLoginBtnTxt());
                } else {
                    ModuleLoginLoginClickEvent.reportLoginBtnClickEvent(getLoginBtnTxt());
                }
                showCheckDialog(relLogin);
            }
        });
        builder.setLogBtnClickListener(new GenLoginClickListener() {
            @Override
            public void onLoginClickStart(Context context, JSONObject json) {
                TSDKLog.d("#login# onLoginClickStart  ");
                if (showToastBar) {
                    ModuleLoginLoginClickEvent
                            .reportLoginBtnClickEventFullScreen(getLoginBtnTxt());
                } else {
                    ModuleLoginLoginClickEvent.reportLoginBtnClickEvent(getLoginBtnTxt());
                }
                // The loading overlay starts when the SDK accepts the click; it stays up until
                // dismissLoading is called on this instance, which nothing in this class does.
                showLoading(TSDKActivityUtils.getTopActivity());
                if (json != null) {
                    TSDKLog.d("#login# onLoginClickStart json: " + json);
                }
            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject json) {
                TSDKLog.d("#login# onLoginClickComplete  ");
                if (json != null) {
                    TSDKLog.d("#login# onLoginClickComplete json: " + json);
                }
            }
        });
        return builder;
    }

    /**
     * Static, so the agreement dialog, the privacy alignment and CustomURLSpan all read the same
     * current URL fields.
     */
    public static String getUrl(int urlType) {
        String url1 = "";
        if (urlType == urlType_PrivacyUrl) {
            url1 = privacyUrl;
        } else if (urlType == urlType_UserServiceUrl) {
            url1 = userServiceUrl;
        }
        if (TextUtils.isEmpty(url1)) {
            return "";
        }
        TSDKLog.d(
                "#login# getUrl() bank>>  with: urlType = [" + urlType + "]"
                        + " url1 = [" + url1 + "]");

        Uri parse = Uri.parse(url1);
        String host = parse.getHost();
        // No replacement host is supplied, so the ternary returns url1 as it is; the parsed host
        // only appears in the log line below.
        String url = !TextUtils.isEmpty(null) ? url1.replace(host, null) : url1;
        TSDKLog.d(
                "#login# getUrl() bank>>  with: urlType = [" + urlType + "]"
                        + " oldHost = [" + host + "] newHost = [" + null
                        + "] url2 = [" + url + "]");
        return url;
    }

    /**
     * 获取小窗口配置.
     *
     * @param context The context.
     *
     * @return The dialog config.
     */
    private TAuthThemeConfig getDialogConfig(Context context, int type) {
        ModuleLoginOneLoginHelper
                .isNavigationBarExist(TSDKActivityUtils.getTopActivity());
        // Dialog size comes from ModuleLoginOneLoginHelper and is passed to setAuthPageWindowMode,
        // with the window anchored by setWindowBottom.
        int width = ModuleLoginOneLoginHelper.getInstance().getDialogWidth(context);
        int height = ModuleLoginOneLoginHelper.getInstance().getDialogHeight(context);

        // Number field at offset 145 and login button at 178, so the button sits just under the
        // masked number; the custom view for this type supplies the title bar and the other-login
        // row.
        TAuthThemeConfig.Builder builder
                = new TAuthThemeConfig.Builder()
                .setAuthPageWindowMode(width, height)
                .setWindowBottom(1)

                .setNumberColor(0xff333533)
                .setNumFieldOffsetY(145)
                .setNumberSize(24, true)

                .setLogBtn(320, 90).setLogBtnText(LOGIN_BTN_TEXT1, 0xff333533, 16, true)
                .setLogBtnImgPath("module_login_selector_24c77e_r25").setLogBtnOffsetY(178)
                .setLogBtnMargin(10, 10)

                .setPrivacyOffsetY_B(16)

                .setThemeId(R.style.module_login_dialog_easy_login)
                .setAuthContentView(getEasyLoginCustomView(context, type));
        // Both helpers change this same builder, so they must run before build() for their
        // checkbox, privacy and clause-page settings to take effect.
        setPrivacyCommon(builder, false);
        setPrivacyWebUi(context, builder);
        return builder.build();
    }

    /**
     * 判断是否为短屏机型
     *
     * @return
     */
    private static boolean isShortDevice() {
        // Uses raw pixel height: a 1080x1920 screen counts as short and gets number offset 290,
        // button offset 380 and operator margin 325 dp, while 1080x2340 gets 324, 395 and 370.
        int height = TSDKScreenUtils.getScreenHeight();
        int width = TSDKScreenUtils.getScreenWidth();
        TSDKLog.d("getFullWindowsConfig", "height:" + height + " , width:" + width);
        return height <= 1920;
    }

    /**
     * 获取全屏配置.
     *
     * @return The full windows config.
     */
    private TAuthThemeConfig getFullWindowsConfig(Context context, int type) {
        // Full-screen layout: setLogBtn(0, 90) with zero margins, and vertical offsets that depend
        // on isShortDevice so the number and button move up together on short screens.
        TAuthThemeConfig.Builder builder = new TAuthThemeConfig.Builder()
                .setThemeId(R.style.module_login_full_easy_login)
                .setNumberColor(0xff333533)
                .setNumFieldOffsetY(isShortDevice() ? 290 : 324)
                .setNumberSize(28, true)

                .setLogBtn(0, 90).setLogBtnText(LOGIN_BTN_TEXT1, 0xff333533, 16, true)
                .setLogBtnImgPath("easy_dialog_login_bg")
                .setLogBtnOffsetY(isShortDevice() ? 380 : 395)
                .setLogBtnMargin(0, 0)

                .setAuthContentView(getEasyLoginCustomView(context, type));
        setPrivacyCommon(builder, true);
        setPrivacyWebUi(context, builder);
        return builder.build();
    }

    /**
     * 获取新用户(没己注册手机号)的全屏配置
     *
     * @param context
     * @param type
     * @return
     */
    private TAuthThemeConfig getFullWindowsConfigNewUser(Context context, int type) {
        // New-user full-screen variant: smaller unbolded number at 276, a 240 by 50 button
        // labelled LOGIN_BTN_TEXT_NEW_USER at 340, which initLoginViews also recognises by that
        // text.
        TAuthThemeConfig.Builder builder = new TAuthThemeConfig.Builder()
                .setThemeId(R.style.module_login_full_easy_login)
                .setNumberColor(0xff222222)
                .setNumFieldOffsetY(276)
                .setNumberSize(18, false)

                .setLogBtnText(LOGIN_BTN_TEXT_NEW_USER)
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath("selector_24c77e_r25")
                .setLogBtnOffsetY(340)
                .setLogBtn(240, 50)
                .setPrivacyOffsetY_B(30)

                .setAuthContentView(getEasyLoginCustomView(context, type));
        setPrivacyCommon(builder, true);
        setPrivacyWebUi(context, builder);
        return builder.build();
    }

    /**
     * 获取新布局间的全屏配置 (手机号绑定页面)
     *
     * @param context
     * @param type
     * @return
     */
    private TAuthThemeConfig getBindPhoneConfig(Context context, int type) {
        // Bind-phone layout: number at 250 and the bind button labelled LOGIN_BTN_TEXT3 at 303,
        // and it uses the non-full-screen click reports.
        TAuthThemeConfig.Builder builder = new TAuthThemeConfig.Builder()
                .setThemeId(R.style.module_login_full_easy_login)
                .setNumberColor(0xff222222)
                .setNumFieldOffsetY(250)
                .setNumberSize(18, false)

                .setLogBtnText(LOGIN_BTN_TEXT3)
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath("selector_24c77e_r25")
                .setLogBtnOffsetY(303)
                .setLogBtn(240, 50)
                .setLogBtnMargin(66, 0)
                .setPrivacyOffsetY_B(16)

                .setAuthContentView(getEasyLoginCustomView(context, type));
        setPrivacyCommon(builder, false);
        setPrivacyWebUi(context, builder);
        return builder.build();
    }

    /**
     * 获取改变手机号按钮
     *
     * @param context The context.
     *
     * @return The changed phone button view.
     */
    private View getChangedPhoneButtonView(Context context) {
        // Centered text placed 406 dp from the top of the content view; the caller attaches the
        // click listener.
        TextView textView = new TextView(context);
        textView.setText("切换其他手机号");
        textView.setTextColor(0xff24c77e);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = TSDKDensityUtils.dip2px(context, 406);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * 获取其他登录类型按钮
     *
     * @param context
     * @return
     */
    private View getOtherLoginTypeView(Context context) {
        // Anchored to the parent bottom, and the 110 dp bottom padding lifts the visible text
        // above the edge while keeping a tall touch area.
        TextView textView = new TextView(context);
        textView.setText("其它登录方式");
        textView.setTextColor(0xff304e7a);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, 0, 0, TSDKDensityUtils.dip2px(110));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);//居中
        textView.setLayoutParams(layoutParams2);

        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams2);
        return textView;
    }

    /**
     * 获取改变账号按钮
     *
     * @param context The context.
     *
     * @return The changed account button view.
     */
    private View getChangedAccountButtonView(Context context) {
        // Wrapper layout anchored to the bottom; the caller finds the text through getChildAt(0),
        // so the text view must stay the first and only child.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView textView = new TextView(context);
        textView.setText("账号密码登录");
        textView.setTextColor(0xff24c77e);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(TSDKDensityUtils.dip2px(context, 30), 0, TSDKDensityUtils.dip2px(context, 30),
                0);

        // A 160 dp bottom margin inside the wrapper, together with the 30 dp side padding, places
        // the text and widens its tap target.
        relLayoutParam.bottomMargin = TSDKDensityUtils.dip2px(160);
        textView.setLayoutParams(relLayoutParam);
        relativeLayout.addView(textView);
        return relativeLayout;
    }

    /**
     * 获取分割线
     *
     * @param context
     * @return
     */
    private View getLineView(Context context) {
        // A 260 dp wide, 1 px high line wrapped in a bottom-anchored LinearLayout whose 140 dp
        // bottom padding sets the line's height above the edge.
        View view = new View(context);
        LinearLayout linearLayout = new LinearLayout(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ViewGroup.LayoutParams lineLayoutParams = new ViewGroup.LayoutParams(
                TSDKDensityUtils.dip2px(context, 260), 1);
        view.setBackgroundColor(0xfff4f4f4);
        view.setLayoutParams(lineLayoutParams);

        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(0, 0, 0, TSDKDensityUtils.dip2px(140));
        linearLayout.addView(view);
        return linearLayout;
    }

    /**
     * 获取自定义的三级页面
     *
     * @param context
     * @param type
     * @return
     */
    private View getThrViewV3(Context context, int type) {
        // Bottom-anchored row; the bottom padding is 110 dp for the full-screen type 1 and 90 dp
        // for other types.
        View loginView = View.inflate(context, R.layout.module_login_login_item_thr3_v3, null);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        loginView.setPadding(0, 0, 0, TSDKDensityUtils.dip2px(type == 1 ? 110 : 90));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//居中
        loginView.setLayoutParams(layoutParams);
        loginView.findViewById(R.id.module_login_txt_changed_login)
                .setOnClickListener(v -> {
                    // clickIntercept suppresses rapid repeat taps; the page-switch flag is set
                    // before the dialog login route opens with loginType 1, and only then is the
                    // SDK auth activity closed.
                    if (ModuleLoginDoubleClickHelper.clickIntercept()) {
                        ModuleLoginLoginClickEvent.clickEvent("other_phone_number");
                        ModuleLoginLoginTool.setPageSwitch(true);
                        ModuleLoginTRoute.obtain("/module_login/login/dialogAct/")
                                .withInt("loginType", 1)
                                .navigation();
                        EasyLogin.getInstance().closeAuthActivity();
                    }
                });
        return loginView;
    }

    /**
     * 是否是新用户
     *
     * @return
     */
    public static boolean isNewUser() {
        // Only the exact string "1" counts as new; a missing or any other value returns false.
        String isnew = TCommonParamsManager.getPublicParams().get("isnew");
        if ("1".equals(isnew)) {
            return true;
        }
        return false;
    }

    /**
     * 获取顶部bg
     *
     * @param context
     * @return
     */
    private View getTopBgView(Context context) {
        // Full-width top background image stretched with FIT_XY to fill its bounds.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoView.setImageResource(R.drawable.icon_login_full_screen_top_bg);
        logoView.setLayoutParams(layoutParams);
        return logoView;
    }

    /**
     * 获取logo
     *
     * @param context
     * @return
     */
    private View getLogoView(Context context, int type) {
        // Type 3 shows the bind icon 80 dp from the top; type 1 loads the logo URL stored under
        // "loginLogo" through mContext, or the default logo when none is stored, 95 dp down; every
        // other type uses the loading logo 80 dp down.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView logoView = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.item_full_screen_logo, null);
        if (type == 3) {
            logoView.setImageResource(R.drawable.module_login_login_bind_phone_head_icon);
            layoutParams.topMargin = TSDKDensityUtils.dip2px(80);
        } else if (type == 1) {
            String logoUrl = TSDKSPUtils.getInstance().getString("loginLogo");
            if (!TextUtils.isEmpty(logoUrl)) {
                TSDKImageLoader.with(mContext).load(logoUrl).into(logoView);
            } else {
                logoView.setImageResource(R.drawable.icon_login_default_logo);
            }
            layoutParams.topMargin = TSDKDensityUtils.dip2px(95);
        } else {
            logoView.setImageResource(R.drawable.module_login_login_logo_load);
            layoutParams.topMargin = TSDKDensityUtils.dip2px(80);
        }
        logoView.setLayoutParams(layoutParams);
        return logoView;
    }

    /**
     * 获取当前 3G/4G/5G网络对应的运营商信息
     */
    public static String getOperatorInfo(Context context) {
        // optString yields "" for a missing key, so a missing or non-numeric operatortype makes
        // parseInt throw; that is caught and the unknown label is returned. Only values 1 to 3
        // build the sentence, for example 2 gives the "中国" prefix, operatorArray[2] and the
        // "提供认证服务" suffix.
        String operatorStr = "未知";
        try {
            JSONObject result = GenAuthnHelper.getInstance(context).getNetworkType(context);
            if (result == null) {
                TSDKLog.d("#login# getNetworkType 返回Json数据为空");
            } else {
                int networkType = Integer.parseInt(result.optString("operatortype"));
                if (networkType > 0 && networkType <= 3) {
                    String operator = operatorArray[networkType];
                    if (operator != null && operator.length() > 0) {
                        operatorStr = "中国" + operator + "提供认证服务";
                        TSDKLog.d("#login# getOperatorInfo  : " + operatorStr);
                    }
                }
            }
            return operatorStr;
        } catch (Exception e) {
            TSDKLog.e("EasyOneLoginUi", "getOperatorInfo Exception : " + e.getLocalizedMessage());
            return operatorStr;
        }
    }

    /**
     * 检测移动数据(GPRS)是否可用
     */
    public static boolean checkGPRSAvailable(Context context) {
        // Returns true only when networktype parses to 1 or 3; a null result, a missing or
        // non-numeric value, or any exception returns false.
        try {
            JSONObject result = GenAuthnHelper.getInstance(context).getNetworkType(context);
            if (result == null) {
                TSDKLog.d("#login# getNetworkType 返回Json数据为空");
                return false;
            } else {
                int networkType = Integer.parseInt(result.optString("networktype"));
                TSDKLog.d("#login# checkGPRSAvailable 当前网络类型 : " + networkType);
                return (networkType == 1 || networkType == 3);
            }
        } catch (Exception e) {
            TSDKLog.e("EasyOneLoginUi", "checkGPRSAvailable Exception : " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * 获取运营商信息
     *
     * @param context The context.
     *
     * @return The operator view.
     */
    private View getOperatorView(Context context) {
        getOperatorInfo(context);
        TextView textView = new TextView(context);
        // Keeps the first four characters as mCurrentOperatorName only when the sentence is longer
        // than four; the two-character unknown label leaves the previous value in place.
        String operatorInfo = getOperatorInfo(context);
        if (!TextUtils.isEmpty(operatorInfo) && operatorInfo.length() > 4) {
            mCurrentOperatorName = operatorInfo.substring(0, 4);
        }
        TSDKLog.d("#login# getOperatorView  : " + operatorInfo);
        textView.setText(operatorInfo);
        textView.setTextColor(0xff979997);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical position follows isShortDevice so the operator line stays just under the login
        // button placed by getFullWindowsConfig.
        layoutParams.topMargin = TSDKDensityUtils.dip2px(context, isShortDevice() ? 325 : 370);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * 检查登录界面相关控件的显示与否
     *
     * @param eventLogin
     */
    public void checkLoginViewsIsInit(int eventLogin) {
        // A rescan happens while ckLogin is still null; when some other activity is on top,
        // initLoginViews changes nothing, so repeat calls are harmless.
        String canonicalName = TSDKActivityUtils.getTopActivity().getClass().getCanonicalName();
        if (!LOGIN_AUTH_CLASS_NAME.equals(canonicalName) || ckLogin == null) {
            initLoginViews(eventLogin);
        }
    }

    /**
     * Null-safe check, by canonical class name, of whether the given activity is the SDK auth
     * page.
     */
    public static boolean checkTopActivityIsAuthLogin(Activity activity) {
        if (activity == null) {
            return false;
        }
        String canonicalName = activity.getClass().getCanonicalName();
        if (LOGIN_AUTH_CLASS_NAME.equals(canonicalName)) {
            return true;
        }
        return false;
    }


    /**
     * Extends the layout under the status bar, switches to dark status bar icons and makes the bar
     * transparent, so the top background shows through.
     */
    protected void initFullTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // 布局延伸到状态栏下, 并使用浅色状态栏
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        //设置透明
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 遍历所有的view, 找到自己要处理的view
     */
    private void initLoginViews(int eventLogin) {
        // The whole scan runs inside a try block, so an unexpected view structure only logs an
        // error instead of crashing the auth page.
        try {
            Activity topActivity = TSDKActivityUtils.getTopActivity();
            if (topActivity != null) {
                TSDKLog.d("#login# the top activity is : " + topActivity.getClass().getCanonicalName());
                // 设置透明状态栏
                if (LOGIN_AUTH_CLASS_NAME.equals(topActivity.getClass().getCanonicalName())) {
                    initFullTransparentStatusBar(topActivity);
                    retryTimes = 0;
                    // Flattened pre-order list of every descendant of the decor view; if several
                    // checkboxes exist, the last one found is cached.
                    List<View> allChildViews = getAllChildViews(topActivity.getWindow().getDecorView());
                    for (int i = 0; i < allChildViews.size(); i++) {
                        View temp = allChildViews.get(i);
                        if (temp instanceof CheckBox) {
                            ckLogin = (CheckBox) temp;
                            TSDKLog.d("#login# CheckBox status is  : " + ((CheckBox) temp).isChecked());
                            // The 2 dp top margin is applied only when the checkbox sits in a
                            // RelativeLayout, since other parents use other LayoutParams types.
                            if (ckLogin.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                RelativeLayout.LayoutParams checkLayParam = (RelativeLayout.LayoutParams)ckLogin.getLayoutParams();
                                checkLayParam.topMargin = TSDKDensityUtils.dip2px(2);
                                ckLogin.setLayoutParams(checkLayParam);
                            }
                            ckLogin.setOnClickListener(v -> {
                                if (eventLogin == 1) {
                                    TSDKLog.d("#login# ckLogin setOnClickListener ..." + ckLogin.isChecked());
                                    ModuleLoginLoginClickEvent.privacyCheckEventFullScreen(ckLogin.isChecked() ? "1" : "0");
                                }
                            });
                        }
                        if (temp instanceof TextView) {
                            TextView item = (TextView) temp;
                            String titleText = item.getText().toString();
                            TSDKLog.d("#login# TextView content  : " + titleText);
                            // An exact text match identifies the login button among all text
                            // views; its parent is then cached as relLogin for auto-clicking.
                            if (LOGIN_BTN_TEXT1.equals(titleText) || LOGIN_BTN_TEXT2.equals(titleText)
                                    || LOGIN_BTN_TEXT3.equals(titleText)
                                    || LOGIN_BTN_TEXT_NEW_USER.equals(titleText)) {
                                tvLogin = item;
                                if (item.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                    RelativeLayout.LayoutParams loginViewLayoutParam = (RelativeLayout.LayoutParams) item.getLayoutParams();
                                    loginViewLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    item.setLayoutParams(loginViewLayoutParam);
                                }

                                if (item.getParent() instanceof RelativeLayout) {
                                    TSDKLog.d("#login# getParent is RelativeLayout  ");
                                    RelativeLayout rlLogin = (RelativeLayout) item.getParent();
                                    relLogin = rlLogin;
                                    if (rlLogin.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                        TSDKLog.d("#login# getParent is RelativeLayout.LayoutParams  ");
                                        RelativeLayout.LayoutParams rllayoutParams = (RelativeLayout.LayoutParams) rlLogin.getLayoutParams();
                                        // Only in full-screen mode (eventLogin 1) is the button
                                        // container stretched to screen width with 40 dp side
                                        // margins and the text set to 16 sp; every mode centres
                                        // it.
                                        if (eventLogin == 1) {
                                            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                            rllayoutParams.width = TSDKScreenUtils.getScreenWidth();
                                            rllayoutParams.leftMargin = TSDKDensityUtils.dip2px(40);
                                            rllayoutParams.rightMargin = TSDKDensityUtils.dip2px(40);
                                        }
                                        rllayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        rlLogin.setLayoutParams(rllayoutParams);
                                    }
                                }

                            } else if (titleText.indexOf("****") > -1) {
                                if (eventLogin == 1) {
                                    item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                                    item.setTypeface(Typeface.DEFAULT_BOLD);
                                }

                            } else if (titleText.indexOf("隐私政策") > -1) {
                                if (eventLogin == 1) {
                                    handleUnderline(item);
                                }

                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            TSDKLog.e("EasyOneLoginUi", "initLoginViews Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * 处理协议文本的下划线链接
     *
     * @param item
     */
    private void handleUnderline(TextView item) {
        // Rebuilds the agreement line: the plain text becomes HTML links in handleKeywords, then
        // clickable spans in getClickableHtml; LinkMovementMethod is needed for those spans to
        // receive taps.
        if (null == item) {
            return;
        }
        String privacyContent = item.getText().toString();
        item.setTextColor(ContextCompat.getColor(mContext, R.color.color_privacy_txt_1));
        item.setText(null);
        item.setText(getClickableHtml(handleKeywords(privacyContent)));
        item.setClickable(true);
        item.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The i-th URLSpan returned by getSpans is replaced by a CustomURLSpan with position i on the
     * same range, so click routing assumes the links come back in privacyArray order.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        int len = spannedHtml.length();
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, len, URLSpan.class);
        if (urls != null && urls.length != 0) {
            for (int i = 0; i < urls.length; i++) {
                URLSpan span = urls[i];
                setLinkClickable(clickableHtmlBuilder, span, i);
                clickableHtmlBuilder.removeSpan(span);
            }
        }
        return clickableHtmlBuilder;
    }

    /**
     * An empty or null input returns "", and any failure, such as a missing user agreement name,
     * is logged and leaves the text without links.
     */
    private String handleKeywords(String privacyContent) {
        if (TextUtils.isEmpty(privacyContent)) {
            return "";
        }
        try {
            int startIndex = ModuleLoginLoginSPTool.privacyStartTxt.length();
            // The operator clause name lies between the start prefix and the user agreement name,
            // minus one separator character; for example, with a 5-character prefix and the
            // agreement name at index 12, slot 0 gets characters 5 to 10.
            int endIndex = privacyContent.indexOf(ModuleLoginLoginSPTool.privacyUserTxt) - 1;
            privacyArray[0] = privacyContent.substring(startIndex, endIndex);
            for (int i = 0; i < privacyArray.length; i++) {
                String name = privacyArray[i];
                int index = privacyContent.indexOf(name);
                if (index > -1) {
                    String userServiceNameHtml = "<font color=\"#4C4E4C\">";
                    // The href is the clause name itself; its value is not used for routing,
                    // because CustomURLSpan routes by position.
                    userServiceNameHtml += "<a href=\"" + name + "\">" + name + "</a>";
                    userServiceNameHtml += "</font>";
                    privacyContent = privacyContent.replaceAll(name, userServiceNameHtml);
                }
            }
        } catch (Exception e) {
            TSDKLog.e("ModuleLoginEasyOneLoginUi",
                    "handleKeywords Exception : " + e.getLocalizedMessage());
        }
        return privacyContent;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
            final URLSpan urlSpan, int position) {
        // getSpanStart and getSpanEnd return -1 for a span that is not attached, and in that case
        // no replacement span is set.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        CustomURLSpan mSpan = new CustomURLSpan(position, urlSpan.getURL());
        if (start > -1 && end > -1) {
            clickableHtmlBuilder.setSpan(mSpan, start, end, Spannable.SPAN_MARK_MARK);
        }


    }

    /**
     * An inner class, not a static one, so onClick can reach getJumpUrl and privacyArray on the
     * enclosing instance.
     */
    private class CustomURLSpan extends ClickableSpan {

        private String mUrl;
        private int mPosition;

        CustomURLSpan(int position, String url) {
            mPosition = position;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            TSDKLog.w("EasyLoginCheckTipsDialog",
                    "onClick  Url=" + mUrl + ", Position=" + mPosition);
            // intercept returns false for a repeated tap under the "loginAuth" key, and such taps
            // are ignored.
            if (!ModuleLoginDoubleClickHelper.intercept("loginAuth")) {
                TSDKLog.w("EasyLoginCheckTipsDialog", "协议入口重复点击了");
                return;
            }
            if (mPosition == 0) {
                String operatorUrl = getJumpUrl();
                if (!TextUtils.isEmpty(operatorUrl)) {
                    ModuleLoginTRoute.go(operatorUrl);
                }
            } else if (mPosition == 1) {
                ModuleLoginTRoute.go(getUrl(urlType_UserServiceUrl));
            } else if (mPosition == 2) {
                ModuleLoginTRoute.go(getUrl(urlType_PrivacyUrl));
            }
            // The bounds check stops positions beyond the three known clauses from indexing past
            // privacyArray before the clause name is reported.
            if (mPosition < privacyArray.length) {
                String privacyName = privacyArray[mPosition];
                ModuleLoginLoginClickEvent.privacyDetailEventFullScreen(privacyName);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look with a fixed color and an underline.
            ds.setColor(Color.parseColor("#99979997"));
            ds.setUnderlineText(true);
        }
    }


    /**
     * 获取所有的子控件
     *
     * @param view The view.
     *
     * @return The all child views.
     */
    private List<View> getAllChildViews(View view) {
        // Recursive pre-order walk: each child comes before its descendants, the root itself is
        // excluded, and a non-ViewGroup returns an empty list.
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                //再次 调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * 获取一键登录的标题
     *
     * @param context
     * @return
     */
    private View getNavControlView(Context context, int type) {
        // Type 1 inflates the full-screen title bar and its taller dimension; every other type
        // uses the dialog title bar.
        View loginView;
        RelativeLayout.LayoutParams layoutParams;
        if (type == 1) {
            loginView = View.inflate(context, R.layout.module_login_login_dialog_nav_full_screen,
                    null);
            int navHeight = (int) context.getResources()
                    .getDimension(R.dimen.module_login_login_dialog_nav_height_full);
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    navHeight);
        } else {
            loginView = View.inflate(context, R.layout.module_login_login_dialog_nav_new, null);
            int navHeight = (int) context.getResources()
                    .getDimension(R.dimen.module_login_login_dialog_nav_height);
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    navHeight);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        loginView.setLayoutParams(layoutParams);
        TextView navExit = loginView.findViewById(R.id.module_login_txt_changed_login);
        TextView navTitle = loginView.findViewById(R.id.module_login_txt_title);
        RelativeLayout relImgClose = loginView.findViewById(R.id.module_login_layout_close);

        // The skip mode takes priority over type: the exit text becomes a skip action and the
        // close button is hidden.
        if (ModuleLoginLoginHelper.sIsSkip) {
            navExit.setText("跳过");
            navTitle.setText("手机号快捷注册登录");
            relImgClose.setVisibility(View.GONE);
        } else if (1 == type) {
            navTitle.setText("手机号快捷注册登录");
            relImgClose.setVisibility(View.VISIBLE);
            navExit.setVisibility(View.GONE);
            // Starts from the default title but replaces it with the stored "loginTitle" or, when
            // none is stored, with the welcome text, so the first setText never shows.
            String loginTitle = TSDKSPUtils.getInstance().getString("loginTitle");
            if (!TextUtils.isEmpty(loginTitle)) {
                navTitle.setText(loginTitle);
            } else {
                navTitle.setText("欢迎回家");
            }
        } else if (2 == type) {
            navExit.setVisibility(View.GONE);
            navTitle.setText("请放心登录");
        }

        // In skip mode this asks through a skip dialog; otherwise it sets the page-switch flag,
        // opens the dialog login with loginType 1 and closes the SDK page, guarded against repeat
        // taps.
        navExit.setOnClickListener(v -> {
            if (ModuleLoginDoubleClickHelper.clickIntercept()) {
                if (ModuleLoginLoginHelper.sIsSkip) {
                    ModuleLoginLoginTool.showSkipDialog(TSDKActivityUtils.getTopActivity());
                } else {
                    ModuleLoginLoginClickEvent.clickEvent("other_phone_number");
                    ModuleLoginLoginTool.setPageSwitch(true);
                    ModuleLoginTRoute.obtain("/module_login/login/dialogAct/")
                            .withInt("loginType", 1).navigation();
                    EasyLogin.getInstance().closeAuthActivity();
                }
            }
        });

        // The just-skip flag sends the user to the main screen; otherwise the SDK page is closed,
        // finished directly if it is still on top, and close listeners are notified.
        relImgClose.setOnClickListener(v -> {
            if (ModuleLoginLoginHelper.sJustSkip) {
                ModuleLoginLoginTool.goMain();
            } else {
                EasyLogin.getInstance().closeAuthActivity();
                Activity topActivity = TSDKActivityUtils.getTopActivity();
                if (topActivity != null && !topActivity.isFinishing()) {
                    if (checkTopActivityIsAuthLogin(topActivity)) {
                        topActivity.finish();
                    }
                }
                ModuleLoginLoginCallbackHelper.getInstance().notifyCloseClick();
            }
        });
        return loginView;
    }


    /**
     * 获取文本控件
     *
     * @param context
     * @param topMargin    距离顶部margin
     * @param bottomMargin 距离底部margin
     * @param text         文本内容
     * @param color        文本颜色
     * @param textSize     文本大小
     * @return
     */
    private View getTextView(Context context, int topMargin, int bottomMargin, String text,
            int color, int textSize) {
        // A margin of zero or less is not applied; a positive bottomMargin anchors the view to the
        // parent bottom and uses it as bottom padding, so whyBindPhone with 75 sits 75 dp above
        // the bottom edge.
        RelativeLayout.LayoutParams numberParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mNumTv = new TextView(context);
        numberParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (topMargin > 0) {
            numberParam.topMargin = TSDKDensityUtils.dip2px(topMargin);
        }
        if (bottomMargin > 0) {
            mNumTv.setPadding(0, 0, 0, TSDKDensityUtils.dip2px(bottomMargin));
            numberParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        mNumTv.setText(text);
        mNumTv.setTextColor(color);
        mNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mNumTv.setLayoutParams(numberParam);
        return mNumTv;
    }

    /**
     * 获取顶部自定义的导航栏
     *
     * @param context
     * @return
     */
    private View getNav(Context context) {
        // Title bar for the bind page, with the dialog nav height; its close button closes the SDK
        // page and then posts EVENT_BIND_NO.
        View loginView = View.inflate(context, R.layout.module_login_login_bind_nav, null);
        int navHeight = (int) context.getResources()
                .getDimension(R.dimen.module_login_login_dialog_nav_height);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        navHeight);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        loginView.setLayoutParams(layoutParams);
        loginView.findViewById(R.id.img_close).setOnClickListener(v -> {
            EasyLogin.getInstance().closeAuthActivity();
            Activity topActivity = TSDKActivityUtils.getTopActivity();
            if (topActivity != null && !topActivity.isFinishing()) {
                if (checkTopActivityIsAuthLogin(topActivity)) {
                    topActivity.finish();
                }
            }
            // Posted after the page is closed, so that subscribers are told that binding was
            // declined.
            EventBus.getDefault()
                    .post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_BIND_NO));
        });
        return loginView;
    }

    /**
     * 获取用户隐私协议的状态(是否己勾选)
     *
     * @return
     */
    private boolean getPrivacyPolicyStatus() {
        return ModuleLoginLoginTool.isPrivacyPolicyCheckBox();
    }

    /**
     * 检查隐私协议是否勾选
     *
     * @return
     */
    private boolean checkPrivacyPolicyStatus() {
        // Reads the stored agreement state rather than ckLogin, and shows mCheckboxTips as a toast
        // when it is not ticked.
        boolean isCheck = getPrivacyPolicyStatus();
        if (!isCheck) {
            TSDKToastUtils.show(mCheckboxTips);
        }
        return isCheck;
    }

    /**
     * 检查隐私协议是否勾选
     *
     * @return
     */
    private boolean checkPrivacyPolicyStatus2(View loginButton) {
        // A null ckLogin counts as unticked, so this opens the confirm dialog and returns false
        // until initLoginViews has found a ticked box.
        if (ckLogin != null && ckLogin.isChecked()) {
            return true;
        }
        showCheckDialog(loginButton);
        return false;
    }

    /**
     * 获取一键登录的自定义View(用来控制显示的切换和跳转)
     *
     * @param context
     * @param type    1: 全面登录,  2: one LoginDialog, 3:绑定手机号(微信已登录后绑定手机号)
     * @return
     */
    private View getEasyLoginCustomView(Context context, int type) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        // Within a RelativeLayout, children added later draw on top, so the title bar is added
        // after the bottom row.
        if (type == 2) {
            View navControlView = getNavControlView(context, type); //标题
            View changeLoginView = getThrViewV3(context, type);
            relativeLayout.addView(changeLoginView);//换成其它登录方式按钮

            relativeLayout.addView(navControlView);
        } else if (type == 1) {

            View navControlView = getNavControlView(context, type); //标题
            View tvOperator = getOperatorView(context);// 运营商
            getLogoView(context, type);
            View changedAccountButton = getChangedAccountButtonView(context);

            getThrViewV3(context, type);
            View changedPhoneButton = getChangedPhoneButtonView(context); //切换其它手机号

            View otherLoginTypeButton = getOtherLoginTypeView(context); // 其它登录方式
            // Closes the SDK page before reporting the click and opening the other-login screen
            // with argument 5.
            otherLoginTypeButton.setOnClickListener(v -> {
                //切换其它登录方式
                EasyLogin.getInstance().closeAuthActivity();
                ModuleLoginLoginClickEvent
                        .clickEventFullScreen("other_phone_number", "其它登录方式");
                ModuleLoginLoginRetardationActivity2.startActivity(context, 5);
            });
            //画线
            getLineView(context);
            changedPhoneButton.setOnClickListener(v -> {
                //切换其他手机号
                ModuleLoginLoginTool.setPageSwitch(true);
                ModuleLoginLoginClickEvent.clickEvent("other_phone_number");
                ModuleLoginLoginRetardationActivity2.checkLogin(context, 5);
            });
            // 监听账号密码登录按钮的点击
            if (changedAccountButton instanceof RelativeLayout) {
                ((RelativeLayout) changedAccountButton).getChildAt(0).setOnClickListener(v -> {
                    ModuleLoginLoginClickEvent.clickEvent("uid_auth_btn");
                    ModuleLoginLoginRetardationActivity2.checkLogin(context, 4);
                });
            }
            //当前全面登录的顶部自定义标题
            relativeLayout.addView(navControlView);
            //当前网络的运营商
            relativeLayout.addView(tvOperator);
            //切换其它登录方式
            relativeLayout.addView(otherLoginTypeButton);
        } else if (type == 3) {//绑定手机号
            View navView = getNav(context);//顶部导航栏
            View logoView = getLogoView(context, type);//logo
            //为了你的账号安全，请你绑定一个手机号
            View twoTips = getTextView(context, 172, 0, "为了你的账号安全，请你绑定一个手机号",
                    0xff5f6277,
                    14);

            //切换其它手机号
            View changeBindPhone = getTextView(context, 373, 0, "切换其它手机号", 0xff878b99, 14);
            // Opens the bind-phone screen, marked as coming from bind and carrying the
            // first-register flag.
            changeBindPhone.setOnClickListener(v -> {
                //跳转到绑定页面
                ModuleLoginTRoute.obtain("/bind/bindPhone/").withString("from", "bind")
                        .withBoolean("isFirstRegister", ModuleLoginLoginHelper.sIsFirstRegister)
                        .navigation();
            });
            //为什么绑定手机号?
            View whyBindPhone = getTextView(context,
                    TSDKDensityUtils.dip2px(302),
                    75,
                    "为什么绑定手机号?", 0xffcbcdd4, 13);

            // Prefers the live top activity as the dialog host and falls back to the context; any
            // failure while showing the dialog is caught and logged.
            whyBindPhone.setOnClickListener(v -> {
                try {
                    Activity topActivity = TSDKActivityUtils.getTopActivity();
                    if (topActivity != null && !topActivity.isFinishing()) {
                        ModuleLoginWhyBindPhoneDialog dialog = new ModuleLoginWhyBindPhoneDialog(
                                topActivity);
                        dialog.show();
                    } else if (context != null && !((Activity) context).isFinishing()) {
                        ModuleLoginWhyBindPhoneDialog dialog = new ModuleLoginWhyBindPhoneDialog(
                                context);
                        dialog.show();
                    }
                } catch (Exception exception) {
                    TSDKLog.e("EasyOneLoginUi",
                            "viewBind click: " + exception.getLocalizedMessage());
                }


            });

            relativeLayout.addView(navView);
            relativeLayout.addView(logoView);

            relativeLayout.addView(twoTips);
            relativeLayout.addView(changeBindPhone);
            relativeLayout.addView(whyBindPhone);

        }
        return relativeLayout;
    }

    /**
     * Appends is one login.
     *
     * @param url The url.
     *
     * @return The string.
     */
    private String appendIsOneLogin(String url) {
        // An empty URL stays empty, so an unknown getUrl type produces no link; otherwise a URL
        // ending in reportEvent=1 becomes one ending in reportEvent=1&isOneLogin=1.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url + "&isOneLogin=1";
    }

    /**
     * 显示加载中.
     *
     * @param topActivity The top activity.
     */
    public void showLoading(Activity topActivity) {
        // The animation is created once with the first live activity passed in and reused
        // afterwards; later calls only show it, and a null or finishing activity does nothing.
        if (topActivity != null && !topActivity.isFinishing()) {
            if (mLoadingAnimation == null) {
                mLoadingAnimation = new ModuleLoginLoadingAnimation(topActivity);
            }
            mLoadingAnimation.showLoading();
        }
    }

    /**
     * 隐藏加载中.
     *
     * @param delay The delay.
     */
    public void dismissLoading(int delay) {
        // A delay of 0 hides the loading at once and any other value passes the delay through;
        // nothing happens if showLoading never created the animation.
        if (mLoadingAnimation != null) {
            if (delay == 0) {
                mLoadingAnimation.dismissLoading();
            } else {
                mLoadingAnimation.dismissLoading(delay);
            }
        }
    }

    /**
     * 获取当前点击的登录按钮的文字
     *
     * @return
     */
    public String getLoginBtnTxt() {
        // Returns the text of the cached button, or LOGIN_BTN_TEXT1 when the button is not cached
        // or its text is empty, so click reports always carry a label.
        String tvLoginTxt = tvLogin != null ? tvLogin.getText().toString() : null;
        if (TextUtils.isEmpty(tvLoginTxt)) {
            tvLoginTxt = LOGIN_BTN_TEXT1;
        }
        return tvLoginTxt;
    }
}
