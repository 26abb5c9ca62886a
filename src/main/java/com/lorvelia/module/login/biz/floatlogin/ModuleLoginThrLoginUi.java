/*
 * Shows the third-party login panel of the floating login UI: QQ, WeChat and Weibo icons, plus the
 * last third-party account with a button to continue with it. Every login path first calls
 * checkPrivacyPolicy. When that check fails, a tips dialog opens; its agree button ticks the
 * checkbox and replays the click on the view that opened it, so the original request runs again.
 * Accepted clicks pass a ModuleLoginLoginKey type to the listener's onThrLogin. The switch button
 * moves the floating UI to phone login. recycler drops the view references, after which the
 * view-dependent methods return early.
 */
package com.lorvelia.module.login.biz.floatlogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.module.login.R;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.biz.ModuleLoginLoginKey;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.biz.ModuleLoginLoginTool;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyLoginCheckTipsDialog;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.module.login.custom_view.ModuleLoginToastDialog;
import com.lorvelia.module.login.utils.ModuleLoginDoubleClickHelper;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.module.login.utils.ModuleLoginOnSingClickListener;
import com.lorvelia.social.util.Utils;
import com.lorvelia.supreme.sdk.imageloader.TSDKImageLoader;

public class ModuleLoginThrLoginUi extends ModuleLoginBaseUi {

    private Button commitBtn;

    private ImageView thrQQ, thrWx, thrWb;


    @Override
    protected void onPrivacyTxtClicked() {

    }

    @Override
    protected void onCheckedChange(boolean isChecked) {
        // Copies the checkbox state into the inherited isCheck field.
        isCheck = isChecked;
    }

    @Override
    protected String getChangedButtonTxt() {
        return "验证码登录";
    }

    @Override
    protected String getTitleTxt() {
        // For example, when the last login type is the WeChat key the title becomes "上次以微信登录". An
        // unrecognised type gives "上次以登录", because getThrName returns an empty string.
        return mLastLoginUserInfo != null ? "上次以" + getThrName(mLastLoginUserInfo.thrType) + "登录" : "第三方登录";
    }

    @Override
    protected void onChangedUi() {
        if (mFloatLoginUi != null) {
            // The click event is reported before the floating UI switches to the phone login page.
            ModuleLoginLoginClickEvent.clickEvent("other_phone_number");
            mFloatLoginUi.changeUi(ModuleLoginLoginKey.Login.LOGIN_PHONE);
        }
    }

    public ModuleLoginThrLoginUi(Context context, ModuleLoginFloatLoginUi floatLoginUi, ModuleLoginFloatLoginListenerImp floatLoginListenerImp) {
        super(context, floatLoginUi, floatLoginListenerImp);
        // The layout is inflated with no parent.
        setContentView(LayoutInflater.from(context).inflate(R.layout.module_login_login_dialog_thr, null));
    }


    @Override
    protected void onCloseLayoutClicked() {

    }

    @Override
    protected void bindView(View view) {
        commitBtn = view.findViewById(R.id.module_login_btn_commit);
        thrQQ = view.findViewById(R.id.module_login_img_login_qq);
        thrWx = view.findViewById(R.id.module_login_img_login_wx);
        thrWb = view.findViewById(R.id.module_login_img_login_wb);

        TextView txtName = view.findViewById(R.id.module_login_txt_name);
        ImageView imgAvatar = view.findViewById(R.id.module_login_img_avatar);

        thrQQ.setOnClickListener(this);
        thrWx.setOnClickListener(this);
        thrWb.setOnClickListener(this);


        // Both paths run the same privacy check and listener call, so a rapid repeat tap still
        // starts a login. Only a single click reports the button event.
        commitBtn.setOnClickListener(new ModuleLoginOnSingClickListener() {
            @Override
            public void onSingleClick(View v) {
                ModuleLoginLoginClickEvent.reportLoginBtnClickEvent(commitBtn.getText().toString());
                if (!checkPrivacyPolicy()) {
                    showCheckDialog(commitBtn);
                    return;
                }

                // With no stored last login, the button does nothing after the privacy check
                // passes.
                if (getListener() != null && mLastLoginUserInfo != null) {
                    getListener().onThrLogin(mLastLoginUserInfo.thrType);
                }
            }

            @Override
            public void onFastClick(View v) {
                super.onFastClick(v);
                if (!checkPrivacyPolicy()) {
                    showCheckDialog(commitBtn);
                    return;
                }
                if (getListener() != null && mLastLoginUserInfo != null) {
                    getListener().onThrLogin(mLastLoginUserInfo.thrType);
                }
            }
        });


        // Only types above 2 fill in the last-account block. The icon for that platform is hidden,
        // because the continue button already covers it. Otherwise the layout's default name,
        // avatar and button text stay.
        if (mLastLoginUserInfo != null && mLastLoginUserInfo.thrType > 2) {
            txtName.setText(mLastLoginUserInfo.nick);
            TSDKImageLoader.with(mContext).load(mLastLoginUserInfo.avatar).asCircle().into(imgAvatar);
            initThr(mLastLoginUserInfo.thrType);
            commitBtn.setText("继续使用" + getThrName(mLastLoginUserInfo.thrType) + "登录");
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three icons share the "thrLogin" key, so a tap on any icon is dropped while the
        // helper intercepts it.
        if (!ModuleLoginDoubleClickHelper.intercept("thrLogin")) {
            return;
        }
        // Type stays -1 for any other view, and the type > 0 check below then skips the listener.
        int type = -1;
        if (v.getId() == R.id.module_login_img_login_qq) {

            if (!checkPrivacyPolicy()) {
                showCheckDialog(thrQQ);
                return;
            }
            // Checks for the QQ client package and shows a toast instead of logging in when it is
            // absent. Weibo has no install check.
            boolean isInSatll = Utils.checkInstall(mContext, "com.tencent.mobileqq");
            if (!isInSatll) {//未安装QQ客户端
                new ModuleLoginToastDialog().show(mContext, "请安装QQ客户端", ModuleLoginToastDialog.DELAY_MILLIS);
                return;
            }
            type = ModuleLoginLoginKey.Login.LOGIN_QQ;
        } else if (v.getId() == R.id.module_login_img_login_wx) {

            if (!checkPrivacyPolicy()) {
                showCheckDialog(thrWx);
                return;
            }
            boolean isInstall = ModuleLoginLoginTool.checkInstallWeiXin(mContext);
            if (!isInstall) {
                new ModuleLoginToastDialog().show(mContext, "请安装微信客户端", ModuleLoginToastDialog.DELAY_MILLIS);
                return;
            }
            type = ModuleLoginLoginKey.Login.LOGIN_WX;
        } else if (v.getId() == R.id.module_login_img_login_wb) {
            if (!checkPrivacyPolicy()) {
                showCheckDialog(thrWb);
                return;
            }
            type = ModuleLoginLoginKey.Login.LOGIN_WB;
        }
        // The listener is called only when a known icon passed both checks.
        if (getListener() != null && type > 0) {
            getListener().onThrLogin(type);
        }
    }

    private void dismissCheckDialog() {
        if (mCheckTipsDialog != null && mCheckTipsDialog.isShowing()) {
            mCheckTipsDialog.dismiss();
        }
    }

    /**
     * Holds at most one tips dialog at a time, and showCheckDialog replaces it.
     */
    private ModuleLoginEasyLoginCheckTipsDialog mCheckTipsDialog;

    private void showCheckDialog(final View view) {

        if (mContext == null) {
            return;
        }
        // The old dialog is dismissed before the reference is overwritten, otherwise it would stay
        // on screen with nothing left to close it.
        if (mCheckTipsDialog != null && mCheckTipsDialog.isShowing()) {
            mCheckTipsDialog.dismiss();
        }
        mCheckTipsDialog = new ModuleLoginEasyLoginCheckTipsDialog(mContext, ModuleLoginLoginSPTool.getInstance().getPrivacyDialog(), new ModuleLoginEasyLoginCheckTipsDialog.IOnEasyLoginListener() {
            @Override
            public void onAgreeClicked() {
                dismissCheckDialog();
                if (mUserCheckBoxHelper != null) {
                    // The checkbox is ticked before performClick, so the replayed click on the
                    // same view goes back through its click handler with the agreement given.
                    mUserCheckBoxHelper.setCheckStatus(true);
                }
                if (view != null) {
                    view.performClick();
                }
            }

            @Override
            public void onHtmlLinkClicked(int index) {
                // Link index 0 opens URL 1 and index 1 opens URL 2; any other index is ignored.
                if (index == 0) {
                    //协议
                    ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(1));

                } else if (index == 1) {
                    //政策
                    ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(2));
                }
            }
        });
        mCheckTipsDialog.show();
    }


    private void initThr(int thr) {
        // After recycler these views are null, so the call does nothing.
        if (thrQQ != null && thrWx != null && thrWb != null) {
            if (thr == ModuleLoginLoginKey.Login.LOGIN_QQ) {
                thrQQ.setVisibility(View.GONE);
            } else if (thr == ModuleLoginLoginKey.Login.LOGIN_WX) {
                thrWx.setVisibility(View.GONE);
            } else if (thr == ModuleLoginLoginKey.Login.LOGIN_WB) {
                thrWb.setVisibility(View.GONE);
            }
        }
    }


    private String getThrName(int thr) {
        // Any unrecognised type returns an empty string, which callers put straight into visible
        // text.
        if (thr == ModuleLoginLoginKey.Login.LOGIN_QQ) {
            return "QQ";
        } else if (thr == ModuleLoginLoginKey.Login.LOGIN_WX) {
            return "微信";
        } else if (thr == ModuleLoginLoginKey.Login.LOGIN_WB) {
            return "微博";
        }
        return "";
    }

    public void reportShowEvent() {
        // After recycler the button is gone and no show event is reported.
        if (commitBtn == null) {
            return;
        }
        ModuleLoginLoginClickEvent.reportLoginBtnShowEvent(commitBtn.getText().toString());
    }


    @Override
    public void recycler() {
        // The base class is recycled first, then this class's view references are cleared so they
        // no longer hold the layout.
        super.recycler();
        commitBtn = null;
        thrWx = null;
        thrQQ = null;
        thrWb = null;
    }
}
