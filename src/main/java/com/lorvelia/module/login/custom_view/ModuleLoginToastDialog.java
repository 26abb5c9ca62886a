/*
 * Shows a short centered text tip in a Dialog. The dialog is built on the first show with that
 * call's context and reused afterwards. show sets the text only when the dialog is not already
 * visible. A positive delay schedules dismiss through a Handler posted on the calling thread.
 */
package com.lorvelia.module.login.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvelia.module.login.R;
import com.lorvelia.supreme.sdk.log.TSDKLog;

public class ModuleLoginToastDialog {
    private Dialog mDialog;
    /**
     * Shared by all instances and writable from outside.
     */
    public static int DELAY_MILLIS = 1500;
    /**
     * Created together with the dialog and reused to update the text.
     */
    private TextView mTip;

    public void show(Context context) {
        show(context, "加载中");
    }


    public void show(Context context, String content) {
        show(context, content, 0);
    }

    /**
     * @param delayMillis 自动关闭
     */
    public void show(Context context, String content, int delayMillis) {
        if (context != null) {
            try {
                // Built once; contexts passed to later calls are used only for the null check.
                if (mDialog == null) {
                    mDialog = new Dialog(context, R.style.TMUI_TipDialog);
                    mTip = new TextView(context);
                    mTip.setBackgroundResource(R.drawable.module_login_rabbit_coin_bg);
                    mTip.setTextColor(Color.WHITE);
                    mTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mTip.setText(content);
                    mTip.setGravity(Gravity.CENTER);
                    mDialog.setContentView(mTip);
                    if (mDialog.getWindow() != null) {
                        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                }
                // While the dialog is showing, new content is not applied: show("A") then
                // show("B") before a dismiss keeps "A".
                if (!mDialog.isShowing()) {
                    if (mTip != null) {
                        mTip.setText(content);
                    }
                    mDialog.show();
                }
                // A zero or negative delay leaves the dialog up until dismiss(). Each call with a
                // positive delay posts another dismiss.
                if (delayMillis > 0) {
                    dismiss(delayMillis);
                }
            } catch (Exception e) {
                TSDKLog.e(e.getMessage());
            }
        }
    }

    public void dismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            TSDKLog.e(e.getMessage());
        }
    }

    public void dismiss(int delayMillis) {
        // new Handler() uses the calling thread's looper, so this needs a thread that has one,
        // such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis);
    }

}
