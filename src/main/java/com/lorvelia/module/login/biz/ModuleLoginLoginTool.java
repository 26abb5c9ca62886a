/*
 * Static helpers for the login module: phone checks, keyboard focus, navigation-bar detection, the
 * skip-login dialog and its event reports, and start-up state kept in the "MainIndex" and
 * "LoginState" preference stores. checkShowLogin works out once per process whether this launch is
 * a new install, the day's first open, or a day the guide was already shown. It caches that answer
 * in static fields and replays it to later callers. showSkipDialog builds on the instance method
 * showDialog and sends both its buttons and its exposure to onEventReport. The privacy-policy
 * checkbox lives in a static field that is reloaded from preferences unless a page switch was
 * flagged just before.
 */
package com.lorvelia.module.login.biz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvelia.api.entity.filter.TBaseFilter;
import com.lorvelia.easylogin.impl.EasyLogin;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.custom_view.ModuleLoginToastDialog;
import com.lorvelia.module.login.utils.ModuleLoginGuideConfigManager;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginToolUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.social.TSConstans;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;
import com.lorvelia.tianeye.event.AppWidgetClickEvent;
import com.lorvelia.tianeye.event.AppWidgetEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModuleLoginLoginTool {

    /**
     * Cached phone-number pattern; while it is empty, getMobileRegex tries again on every call.
     */
    private static String mMobileRegex;
    private static final String NAVIGATION = "navigationBarBackground";
    /**
     * Set by the first checkShowLogin call; after that, the method only replays the three flags
     * below and does not read preferences again.
     */
    private static boolean isOnce = false;
    private static boolean isNewInstall = false;
    private static boolean isTodayFirstOpen = false;
    private static boolean isTodayGuideShowedThisLifeCycle = false;
    /**
     * In-memory checkbox state; it can differ from the stored "PrivacyPolicyCheckBox" value,
     * because setPrivacyPolicyCheckBox and resetPrivacyPolicyCheckBox each change only one side.
     */
    private static boolean sIsCheckPrivacyPolicy = false;
    /**
     * One-shot flag: when true, the next getInitPrivacyPolicyStatus skips the preference reload
     * and then clears it.
     */
    private static boolean sIsSwitch = false;

    /**
     * Strips all whitespace, so "a b\tc" becomes "abc". The \s* alternative matches the empty
     * string, so find() succeeds on any non-null input; null input or an exception gives an empty
     * string.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            try {
                Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find()) {
                    dest = matcher.replaceAll("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return dest;
    }

    /**
     * Shows a toast and returns false when the number is empty, or when a pattern is known and the
     * number does not match all of it (String.matches needs a full match). With no pattern, any
     * non-empty number passes.
     */
    public static boolean checkPhone(Context mContext, String phoneNumber) {
        String regex = getMobileRegex(mContext);
        if (TextUtils.isEmpty(phoneNumber) || (!TextUtils.isEmpty(regex) && !phoneNumber.matches(regex))) {
            new ModuleLoginToastDialog().show(mContext, "请输入正确的手机号码", ModuleLoginToastDialog.DELAY_MILLIS);
            return false;
        }
        return true;
    }

    /**
     * Fills the cache from the first filter entry and cuts off its first and last characters, so
     * "/abc/" is stored as "abc". When no entry is found, the cache stays empty and the empty
     * value is returned.
     */
    public static String getMobileRegex(Context mContext) {
        if (TextUtils.isEmpty(mMobileRegex)) {
            List<TBaseFilter> filterList = new ArrayList<>();
            if (filterList.size() > 0) {
                mMobileRegex = filterList.get(0).getValue();
                mMobileRegex = mMobileRegex.substring(1, mMobileRegex.length() - 1);
            }
        }
        return mMobileRegex;
    }

    /**
     * Asks the WeChat SDK, created with the shared app id, whether the WeChat client is installed;
     * a new API object is made on each call.
     */
    public static boolean checkInstallWeiXin(Context mContext) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, TSConstans.WX_APPID, true);
        return wxapi.isWXAppInstalled();
    }


    /**
     * Looks for a direct child of the window's decor view whose id resource is named
     * "navigationBarBackground". Children without an id are skipped, because getResourceEntryName
     * needs a real resource id. Returns false for a null activity.
     */
    public static boolean isNavigationBarExist(Activity activity) {
        if (activity != null) {
            ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
            if (vp != null) {
                for (int i = 0; i < vp.getChildCount(); i++) {
                    vp.getChildAt(i).getContext().getPackageName();
                    if (vp.getChildAt(i).getId() != View.NO_ID && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                        TSDKLog.e("isNavigationBarExist2 ..");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Waits 100 ms before showing the keyboard.
     */
    public static void setFocusable(final Context context, final EditText view) {
        setFocusable(context, view, 100);
    }


    /**
     * Focus is taken at once, but the keyboard request is posted to the view's queue and runs
     * after delay ms.
     */
    public static void setFocusable(final Context context, final EditText view, int delay) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.postDelayed(new Runnable() {
                //实现弹出键盘的效果
                public void run() {
                    showSoftInput(context, view);
                }
            }, delay);
        }
    }

    /**
     * Does nothing when either argument is null; flag 0 asks for the keyboard without forcing it.
     */
    public static void showSoftInput(Context context, EditText editText) {
        if (context != null && editText != null) {
            //获取InputMethodManager实例对象
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            //调用显示键盘的方法
            imm.showSoftInput(editText, 0);
        }

    }

    /**
     * Works out the start-up flags once per process, then hands them to listener; every later call
     * skips the preference work and replays the cached flags. The checks run in order. First, a
     * finished guide gift on a still-new install by a logged-in user, or a guide already shown
     * this lifecycle, marks the guide as shown and writes today's date into both date keys. Next,
     * a stored guide date equal to today also counts as shown. Otherwise the launch intent's
     * "isShowLogin" extra decides whether install and first-open state are worked out; it counts
     * as true when activity or intent is null.
     */
    public static void checkShowLogin(Activity activity, ModuleLoginOnMainActShowLoginListener listener) {
        if (isOnce) {
            if (listener != null) {
                listener.onShowLogin(isNewInstall, isTodayFirstOpen, isTodayGuideShowedThisLifeCycle);
            }
            return;
        }
        isOnce = true;
        TSDKSPUtils sp = TSDKSPUtils.getInstance("MainIndex");
        String dateString = ModuleLoginToolUtil.dateFormat(new Date(), "yyyy-MM-dd");
        // Local value read from preferences, true when the key was never written; it shadows the
        // static field, which is set explicitly below.
        boolean isNewInstall = sp.getBoolean("isNewInstall", true);
        boolean isOddGuideGift = sp.getBoolean("isOddGuideGift");
        //如果登陆了包括完成抽奖则不再展示引导页
        if ((isOddGuideGift && isNewInstall && ModuleLoginUserManager.getInstance().isLogined()) || ModuleLoginGuideConfigManager.getInstance().isGuideShowedThisLifeCycle()) {
            sp.put("isNewInstall", false);
            sp.put("LastLoginTime", dateString);
            sp.put("LastGuideShowedThisLifeCycleTime", dateString);
            ModuleLoginLoginTool.isNewInstall = false;
            ModuleLoginLoginTool.isTodayFirstOpen = false;
            isTodayGuideShowedThisLifeCycle = true;
        } else if (TextUtils.equals(dateString, sp.getString("LastGuideShowedThisLifeCycleTime"))) {
            //今天已经展示过引导页
            ModuleLoginLoginTool.isNewInstall = false;
            ModuleLoginLoginTool.isTodayFirstOpen = false;
            isTodayGuideShowedThisLifeCycle = true;
        } else if ((activity==null||activity.getIntent()==null)?true:activity.getIntent().getBooleanExtra("isShowLogin", true)) {
            // First launch ever: the install flag is cleared for later launches, and the listener
            // sees both new install and first open today.
            if (isNewInstall) {
                sp.put("isNewInstall", false);
                sp.put("LastLoginTime", dateString);
                ModuleLoginLoginTool.isNewInstall = isNewInstall;
                isTodayFirstOpen = true;
                isTodayGuideShowedThisLifeCycle = false;
            } else {//非初次进入
                String LastLoginTime = sp.getString("LastLoginTime");
                // The same stored date as today means a repeat open. A different or missing date,
                // such as yesterday's string, stores today and reports the first open of the day.
                if (TextUtils.isEmpty(dateString) || dateString.equals(LastLoginTime)) {
                    ModuleLoginLoginTool.isNewInstall = false;
                    ModuleLoginLoginTool.isTodayFirstOpen = false;
                    isTodayGuideShowedThisLifeCycle = false;
                } else {
                    sp.put("LastLoginTime", dateString);
                    ModuleLoginLoginTool.isNewInstall = false;
                    ModuleLoginLoginTool.isTodayFirstOpen = true;
                    isTodayGuideShowedThisLifeCycle = false;
                }

            }

        }
        if (listener != null) {
            listener.onShowLogin(ModuleLoginLoginTool.isNewInstall, isTodayFirstOpen, isTodayGuideShowedThisLifeCycle);
        }
    }

    /**
     * Reads the stored flag directly, so on a fresh install this returns false after the first
     * checkShowLogin, even though that call reported true.
     */
    public static boolean isIsNewInstall() {
        return TSDKSPUtils.getInstance("MainIndex").getBoolean("isNewInstall", true);
    }

    public static boolean isOpenOddGuide() {
        return TSDKSPUtils.getInstance("MainIndex").getBoolean("isOddGuide", false);
    }

    public static void setIsOpenOddGuide() {
        TSDKSPUtils.getInstance("MainIndex").putBoolean("isOddGuide", true);
    }

    public static void setIsOpenOddGuideGift() {
        TSDKSPUtils.getInstance("MainIndex").putBoolean("isOddGuideGift", true);
    }


    /**
     * True only while both the in-progress flag and the guide-opened flag are set.
     */
    public static boolean isOpenOddGuideIng() {
        boolean ing = TSDKSPUtils.getInstance("MainIndex").getBoolean("isOddGuideIng", false);
        boolean is = TSDKSPUtils.getInstance("MainIndex").getBoolean("isOddGuide", false);
        return ing && is;
    }

    public static void setIsOpenOddGuideIng(boolean flag) {
        TSDKSPUtils.getInstance("MainIndex").putBoolean("isOddGuideIng", flag);
    }

    public static void setIsUITest(boolean flag) {
        TSDKSPUtils.getInstance("MainIndex").putBoolean("isUiTest", flag);
    }

    public static boolean isUITest() {
        return TSDKSPUtils.getInstance("MainIndex").getBoolean("isUiTest", false);
    }




    /**
     * Shows the skip-login dialog and reports its exposure and clicks as "redeem_window" events.
     * The page id is the activity's local class name, or empty for a context that is not an
     * activity. The one-element array lets the skip listener reach the dialog, which is assigned
     * only after showDialog returns. The positive button gets no listener, so showDialog's default
     * dismisses it and reports "back". The bundle is shared, so each report overwrites
     * widget_value first.
     */
    public static Dialog showSkipDialog(Context context) {

        String active = "";
        if (context instanceof Activity) {
            active = ((Activity) context).getLocalClassName();
        }
        final String finalActive = active;
        final Bundle bundle = new Bundle();
        final Dialog[] skipDialog = new Dialog[1];
        ModuleLoginLoginTool baseUIloginTool = new ModuleLoginLoginTool();
        skipDialog[0] = baseUIloginTool.showDialog(context, "未登录的用户，将无法获得礼包中的权益哦~", "继续登录", "仍然跳过", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putString("widget_value", "skip");
                ModuleLoginLoginTool.onEventReport(finalActive, "appWidgetClick", "redeem_window", bundle);
                skipDialog[0].dismiss();
                goMain();
            }
        }, new OnEventReportListener() {
            @Override
            public void onAppWidgetShow(String mockPageName) {
                bundle.putString("widget_value", "skip");
                ModuleLoginLoginTool.onEventReport(finalActive, "appWidgetShow", "redeem_window", bundle);
            }

            @Override
            public void onAppWidgetClick(String mockPageName) {
                bundle.putString("widget_value", "back");
                ModuleLoginLoginTool.onEventReport(finalActive, "appWidgetClick", "redeem_window", bundle);
            }
        });
        return skipDialog[0];
    }

    /**
     * Closes the EasyLogin auth activity and opens the main route with isOddGuide true and
     * isShowLogin false, the same extra that checkShowLogin reads from an activity intent.
     */
    public static void goMain() {
        EasyLogin.getInstance().closeAuthActivity();
        ModuleLoginTRoute.obtain("/app/main")
                .withBoolean("isShowLogin", false)
                .withBoolean("isOddGuide", true)
                .navigation();
    }

    /**
     * Inflates the alert layout into a new dialog and sets its three texts. A null button listener
     * is replaced by one that reports "positive" or "negative" through listener and then
     * dismisses. A supplied listener replaces both steps, so it must dismiss and report by itself.
     * The exposure report fires just before show(). Any exception, such as a view missing from the
     * layout, returns null instead of a dialog.
     */
    public Dialog showDialog(Context context, String contentText, String positive, String negative, View.OnClickListener onClickPositiveListener, View.OnClickListener onClickNegativeListener, OnEventReportListener listener) {
        try {
            Dialog dialog = new Dialog(context, R.style.TMUI_Dialog);
            View popupView = LayoutInflater.from(context).inflate(R.layout.module_login_base_ui_alert_dialog_layout, null);
            TextView tv_content = (TextView) popupView.findViewById(R.id.tv_msg);
            TextView tv_positive = (TextView) popupView.findViewById(R.id.tv_positive);
            TextView tv_negative = (TextView) popupView.findViewById(R.id.tv_negative);
            tv_content.setText(contentText);
            tv_negative.setText(negative);
            tv_positive.setText(positive);
            dialog.setContentView(popupView);
            if (null == onClickPositiveListener) {
                tv_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onAppWidgetClick("positive");
                        }

                        dialog.dismiss();
                    }
                });

            } else {
                tv_positive.setOnClickListener(onClickPositiveListener);

            }
            if (null == onClickNegativeListener) {
                tv_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onAppWidgetClick("negative");
                        }

                        dialog.dismiss();
                    }
                });

            } else {
                tv_negative.setOnClickListener(onClickNegativeListener);

            }
            if (listener != null) {
                listener.onAppWidgetShow("");
            }
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;

        }

    }


    /**
     * Report hooks for showDialog: one on exposure and one on a default button click, each given a
     * tag string.
     */
    public interface OnEventReportListener {
        //页面曝光
        void onAppWidgetShow(String mockPageName);

        //控件点击
        void onAppWidgetClick(String mockPageName);
    }

    /**
     * Builds a click-type widget event with the given event name, page id and widget id, attaches
     * the bundle only when it is non-null, and passes the event to the login reporter.
     */
    public static void onEventReport(String activeName, String eventName, String widgetUid, Bundle bundle) {
        AppWidgetEvent event = AppWidgetClickEvent.build().setEventName(eventName).setPageUid(activeName).setWidgetUid(widgetUid);
        if (bundle != null) {
            event.setBundle(bundle);
        }
        ModuleLoginLoginClickEvent.loginReport(event);


    }



   /**
    * Reloads the checkbox state from the "LoginState" store unless setPageSwitch(true) was called
    * since the last call; in that case the in-memory value is kept. The switch flag is cleared
    * either way, so it skips only one reload. For example, after setPageSwitch(true) and two
    * calls, the first returns the memory value and the second the stored one.
    */
   public static  boolean getInitPrivacyPolicyStatus(){
       if (!sIsSwitch) {
           TSDKSPUtils sp = TSDKSPUtils.getInstance("LoginState");
           sIsCheckPrivacyPolicy = sp.getBoolean("PrivacyPolicyCheckBox", false);
       }
           sIsSwitch = false;

      return sIsCheckPrivacyPolicy;
   }
    public static void setPageSwitch(boolean isSwitch) {
        sIsSwitch = isSwitch;
    }

    public static boolean isPrivacyPolicyCheckBox() {
        return sIsCheckPrivacyPolicy;
    }
     /**
      * Changes only the in-memory state; the stored value stays the same until
      * resetPrivacyPolicyCheckBox is called.
      */
     public static void setPrivacyPolicyCheckBox(boolean isCheckBox) {
        sIsCheckPrivacyPolicy = isCheckBox;
    }

    /**
     * Writes only the stored value; the in-memory state picks it up on the next
     * getInitPrivacyPolicyStatus call that reloads.
     */
    public static void resetPrivacyPolicyCheckBox(boolean isCheckedBox) {
        TSDKSPUtils.getInstance("LoginState").put("PrivacyPolicyCheckBox", isCheckedBox);
    }

}
