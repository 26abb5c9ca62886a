/*
 * Binds a login screen's agreement text row and optional check box, found either in an Activity or
 * in a given view, and fills the texts according to one of three display modes. Each tappable
 * agreement text passes an address to the registered OnItemTypeClickListener and also posts an
 * open-web event with the same address on the default EventBus. Both constructors follow the same
 * order: look up the four views, build the texts and click handlers, wire or hide the check box,
 * then store the listener. recycler drops the listener and the check box reference.
 */
package com.lorvelia.module.login.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvelia.module.login.R;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModuleLoginUserCheckBoxHelper {
    private TextView tv1,tv2,tv3;
    private CheckBox checkBox;
    /**
     * Mode values passed as type to the constructors. initType compares the type against them, and
     * any other value leaves the text views untouched.
     */
    public static int LOGIN = 1;
    public static int COMPANY = 2; //展示tv1登录代表您已同意和tv2《服务须知》
    public static int DIALOG = 3;
    /**
     * USER_SERVER and USER_PRIVATE are opened from the LOGIN and DIALOG modes. USER_NOTES is
     * opened only from COMPANY mode.
     */
    public static String USER_SERVER = "https://napp.homeapp.example/muwf/pages/content-details.html?c_detail_id=26&fromapp=app&appostype=1&reportEvent=1";
    public static String USER_NOTES = "https://mapp.homeapp.example/about/artical/detail/32";
    public static String USER_PRIVATE = "https://napp.homeapp.example/muwf/pages/content-details.html?c_detail_id=27&fromapp=app&appostype=1&reportEvent=1";
    public OnItemTypeClickListener mOnItemTypeClickListener; //页面跳转监听
    public ModuleLoginUserCheckBoxHelper(Activity activity, int type, CompoundButton.OnCheckedChangeListener mCompoundButton, OnItemTypeClickListener mOnItemTypeClickListener,boolean isChecked){
        // A null or finishing activity stops construction with every field still null.
        // setCheckStatus and recycler check for null, so calling them afterwards does nothing.
        if(activity == null || activity.isFinishing()) return;
        tv1 = activity.findViewById(R.id.module_login_tv_1);
        tv2 = activity.findViewById(R.id.module_login_tv_2);
        tv3 = activity.findViewById(R.id.module_login_tv_3);
        checkBox = activity.findViewById(R.id.module_login_cb_left);
        //初始化文本展示
        initType(type);
        //是否需要复选框
        if(mCompoundButton == null){
            // A null change listener means no check box is shown, and isChecked is then ignored.
            checkBox.setVisibility(View.GONE);
        }else {
            // The starting state is set before the change listener is attached, so setting it does
            // not call the passed listener.
            checkBox.setChecked(isChecked);
            initCheckBox(mCompoundButton);
        }
        //点击监听
        setOnItemTypeClickListener(mOnItemTypeClickListener);
    }

    /**
     * Same steps as the Activity constructor, but for a view that has already been inflated. Only
     * a null view stops it.
     */
    public ModuleLoginUserCheckBoxHelper(View contentView, int type, CompoundButton.OnCheckedChangeListener mCompoundButton, OnItemTypeClickListener mOnItemTypeClickListener,boolean isChecked){
        if(contentView == null) return;
        tv1 = contentView.findViewById(R.id.module_login_tv_1);
        tv2 = contentView.findViewById(R.id.module_login_tv_2);
        tv3 = contentView.findViewById(R.id.module_login_tv_3);
        checkBox = contentView.findViewById(R.id.module_login_cb_left);
        //初始化文本展示
        initType(type);
        //是否需要复选框
        if(mCompoundButton == null){
            checkBox.setVisibility(View.GONE);
        }else {
            checkBox.setChecked(isChecked);
            initCheckBox(mCompoundButton);
        }
        //点击监听
        setOnItemTypeClickListener(mOnItemTypeClickListener);
    }

    private void initType(int type) {
        // If any of the three text views is missing from the layout, no text or click handler is
        // set in any mode.
        if(tv1 == null || tv2 == null || tv3 == null)return;

        if(type == LOGIN){
            //登录注册后的展示文本
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv1.setText(ModuleLoginLoginSPTool.privacyStartTxt+" ");
            tv2.setTextColor(Color.parseColor("#979997"));
            tv2.setText(ModuleLoginLoginSPTool.privacyUserTxt+" ");
            tv3.setTextColor(Color.parseColor("#979997"));
            // The joining word is given the same grey and the privacy text is appended. The result
            // is parsed as HTML so the colour tag takes effect.
            String str3 = "<font color=\"#979997\">和</font> "+ ModuleLoginLoginSPTool.privacyUrlTxt;
            tv3.setText(Html.fromHtml(str3));
            // Every tap calls the optional listener and also posts the open-web event, so a screen
            // can react through either route.
            tv2.setOnClickListener(v -> {
                if(mOnItemTypeClickListener!=null){
                    mOnItemTypeClickListener.onItemTypeClick(USER_SERVER);
                }
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_OPEN_WEB,USER_SERVER));
            });
            tv3.setOnClickListener(v -> {
                if(mOnItemTypeClickListener!=null){
                    mOnItemTypeClickListener.onItemTypeClick(USER_PRIVATE);
                }
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_OPEN_WEB,USER_PRIVATE));

            });
        }else if(type == COMPANY){
            //公司登录
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            // Company mode shows only the fixed consent sentence and the service-notice title. tv3
            // is hidden and gets no click handler.
            tv3.setVisibility(View.GONE);
            tv1.setText(Html.fromHtml("<font color=\"#8e8e93\">登录代表您已同意 </font>"));
            tv2.setText(Html.fromHtml("<font color=\"#24c77e\">《服务须知》</font>"));
            tv2.setOnClickListener(v -> {
                if(mOnItemTypeClickListener!=null){
                    mOnItemTypeClickListener.onItemTypeClick(USER_NOTES);
                }
                EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_OPEN_WEB,USER_NOTES));
            });
        }else if (type == DIALOG){
            //弹窗登录
            tv1.setVisibility(View.VISIBLE);
            // Dialog mode builds its whole text in tv1, and the visibility of tv2 and tv3 is left
            // as the layout sets it. Each entry pairs a text with the handler to run for it, and
            // the list is passed to handlerPrivacy together with the getPrivacyHalf text.
            List<ModuleLoginLoginSPTool.ClickableSpanData> list = new ArrayList<>();
            list.add(new ModuleLoginLoginSPTool.ClickableSpanData(ModuleLoginLoginSPTool.privacyUserTxt, new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    if(mOnItemTypeClickListener!=null){//页面跳转
                        mOnItemTypeClickListener.onItemTypeClick(USER_SERVER);
                    }
                    EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_OPEN_WEB,USER_SERVER));
                }
            }));
            list.add(new ModuleLoginLoginSPTool.ClickableSpanData(ModuleLoginLoginSPTool.privacyUrlTxt, new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    if(mOnItemTypeClickListener!=null){
                        mOnItemTypeClickListener.onItemTypeClick(USER_PRIVATE);
                    }
                    EventBus.getDefault().post(new ModuleLoginEventLogin(ModuleLoginEventLogin.EVENT_OPEN_WEB,USER_PRIVATE));
                }
            }));
            ModuleLoginLoginSPTool.getInstance().handlerPrivacy(tv1,ModuleLoginLoginSPTool.getInstance().getPrivacyHalf(),list);
        }
    }

    private void initCheckBox(CompoundButton.OnCheckedChangeListener mCompoundButton) {
        if(checkBox != null && mCompoundButton != null){
            // Replaces any change listener already on the check box.
            checkBox.setOnCheckedChangeListener(mCompoundButton);
        }
    }

    public void setOnItemTypeClickListener(OnItemTypeClickListener mOnItemTypeClickListener) {
        this.mOnItemTypeClickListener = mOnItemTypeClickListener;
    }

    /**
     * 外界设置复选框的状态
     * @param isChecked
     */
    public void setCheckStatus(boolean isChecked){
        // Does nothing after recycler has run or when the layout had no check box.
        if(checkBox!=null){
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * 释放
     */
    public void recycler(){
        mOnItemTypeClickListener = null;
        if(checkBox!=null){
            // The change listener is removed before the reference is dropped, so later state
            // changes on the view no longer call the passed listener.
            checkBox.setOnCheckedChangeListener(null);
            checkBox = null;
        }
    }

    /**
     * 文本分点击类型监听处理
     */
    public interface OnItemTypeClickListener{
        /**
         * Receives the address of the agreement text that was tapped.
         */
        void onItemTypeClick(String urlStr);
    }
}
