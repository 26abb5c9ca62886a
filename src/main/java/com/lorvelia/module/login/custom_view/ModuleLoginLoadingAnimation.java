/*
 * Wraps a TMUITipDialog loading indicator for a screen. The constructor builds the dialog once
 * when given a non-null context. The showLoading variants set the tip word and show the dialog if
 * it is not already showing. dismissLoading hides it now or after a delay. onDestroy dismisses the
 * dialog and drops it, so later calls do nothing. The deprecated showLoading(Context, String)
 * dismisses the current dialog and builds a new one with the given context.
 */
package com.lorvelia.module.login.custom_view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tmuiteam.tmui.widget.dialog.TMUITipDialog;
import com.lorvelia.supreme.sdk.log.TSDKLog;

import java.lang.ref.WeakReference;

public class ModuleLoginLoadingAnimation {

    /**
     * @param context 加载请先调用show方法
     */
    public ModuleLoginLoadingAnimation(Context context) {
        // With a null context no dialog is built, and every show method does nothing until the
        // deprecated context overload builds one.
        if (context != null) {
            WeakReference<Context> contextInfo = new WeakReference<>(context);
            mLoading = new TMUITipDialog.Builder(contextInfo.get())
                    .setIconType(1)
                    .setTipWord("加载中")
                    .create();
            if (mLoading.getWindow() != null) {
                mLoading.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

        }
    }

    /**
     * Null before a successful build and after onDestroy; each method checks it before use.
     */
    private TMUITipDialog mLoading;

    @Deprecated
    public void showLoading(Context mContext) {
        // Goes through the rebuilding overload, so each call replaces the dialog.
        showLoading(mContext, "加载中");
    }

    public void showLoading(String content) {
        if (mLoading != null) {
            // An empty content keeps the previous tip word, for example the initial "加载中".
            if (!TextUtils.isEmpty(content)) {
                mLoading.setTipWord(content);
            }
            show();
        }
    }

    public void showLoading() {
        show();
    }

    public boolean isShowing() {
        if (mLoading != null) {
            return mLoading.isShowing();
        }
        return false;
    }


    /**
     * @param mContext 加载请先调用show方法
     */
    @Deprecated
    public void showLoading(Context mContext, String content) {
        // A null context leaves the current dialog untouched.
        if (mContext != null) {
            try {
                // The old dialog is dismissed before the reference is replaced.
                dismissLoading();
                mLoading = new TMUITipDialog.Builder(mContext)
                        .setIconType(1)
                        .setTipWord(content)
                        .create();
                if (mLoading.getWindow() != null) {
                    mLoading.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
                // The dialog was just created, so this check passes and it is shown.
                if (!mLoading.isShowing()) {
                    mLoading.show();
                }
            } catch (Exception e) {
                TSDKLog.e(e.getMessage());
            }
        }
    }

    private void show() {
        try {
            // Showing an already visible dialog is skipped; exceptions are swallowed without
            // logging.
            if (mLoading != null && !mLoading.isShowing()) {
                mLoading.show();
            }
        } catch (Exception e) {

        }
    }


    /**
     * 加载失败或者失败时
     */
    public void dismissLoading() {
        try {
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
        } catch (Exception e) {
            TSDKLog.e(e.getMessage());
        }
    }

    /**
     * 跳转页面用
     *
     * @param delayMillis 延迟时间
     */
    public void dismissLoading(int delayMillis) {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread. If onDestroy runs before the delay ends, the
        // dismiss finds null and does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, delayMillis);
    }

    public void onDestroy() {
        dismissLoading();
        // After this only the deprecated context overload can build a dialog again.
        mLoading = null;
    }
}
