/*
 * Shows a custom-layout toast from any thread. show() calls didShow, which reposts itself to the
 * main looper when needed. checkToastExist then cancels any current toast and builds a fresh one
 * from the coin-toast layout. Empty messages are dropped. The coin amount and icon views are
 * hidden, the text is set, and the toast is shown at once or when the main queue goes idle.
 * Reflected fields for the toast internals are looked up once when the class loads and read by
 * hook before each show.
 */
package com.lorvelia.module.login.custom_view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.module.login.R;
import com.lorvelia.module.login.application.ModuleLoginApplication;
import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;

import java.lang.reflect.Field;

public class ModuleLoginInteractionToast {
    /**
     * A single static toast, so a new message replaces the one on screen instead of queueing
     * behind it.
     */
    private static volatile Toast mToast;
    /**
     * Converted to pixels once, when the class loads.
     */
    private final static int DP_BOTTOM = TSDKDensityUtils.dip2px(75);//底部高度 dp

    private static Field sField_TN;
    private static Field sField_TN_Handler;

    static {
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
        }
    }

    /**
     * show() only ever passes other, and the empty-message skip applies only to that type.
     */
    private enum ToastType {
        comment, collect, other
    }

    /**
     * 默认toast
     */
    public static void show(String msg) {
        didShow(msg, ToastType.other, false);
    }

    private static void checkToastExist() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        // Created with LENGTH_LONG, but the duration is set to LENGTH_SHORT two lines below.
        mToast = Toast.makeText(ModuleLoginApplication.moduleContext, "", Toast.LENGTH_LONG);
        View view = LayoutInflater.from(ModuleLoginApplication.moduleContext).inflate(R.layout.module_login_layout_rabbit_coin_toast, null);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        // Anchored to the bottom, raised by the 75 dp offset.
        mToast.setGravity(Gravity.BOTTOM, 0, DP_BOTTOM);
    }

    private static void didShow(String msg, final ToastType toastType, boolean isIdle) {
        // Reposts the whole call, so all view work below runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> didShow(msg, toastType, isIdle));
            return;
        }
        try {
            checkToastExist();
            // Toast isEmpty
            if (checkEmptyMsg(msg) && toastType == ToastType.other) {
                return;
            }
            // Guards against a toast whose view is missing.
            if (mToast.getView() == null) { //非法调用，处理部分手机出现兼容性问题
                return;
            }
            TextView mMessage = mToast.getView().findViewById(R.id.tvToastContent);
            ImageView mIcon = mToast.getView().findViewById(R.id.ivRabbitCoin);
            TextView mCoinAmount = mToast.getView().findViewById(R.id.tvCoinAmount);
            // The layout's coin icon and amount are hidden so only the message shows.
            if (mCoinAmount.getVisibility() == View.VISIBLE) {
                mCoinAmount.setVisibility(View.GONE);
            }
            if (mIcon.getVisibility() == View.VISIBLE) {
                mIcon.setVisibility(View.GONE);
            }
            // A null message would keep the layout's default text, but null is already rejected as
            // empty for type other.
            if (msg != null) {
                mMessage.setText(msg);
            }
            hook(mToast);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //判断执行线程是否为主线程
                if (isIdle) {
                    // The idle handler returns false, so it runs once and removes itself; the
                    // toast appears only after pending main-thread work finishes.
                    Looper.myQueue().addIdleHandler(() -> {
                        mToast.show();
                        return false;
                    });
                } else {
                    mToast.show();
                }
            } else {
                //非主线程的话,切换到主线程再执行toast的显示
                new Handler(Looper.getMainLooper()).post(() -> mToast.show());
            }
        } catch (Exception e) {

        }
    }

    /**
     * True for null or ""; a message of only spaces counts as non-empty.
     */
    public static boolean checkEmptyMsg(String msg) {
        return "".equals(msg) || msg == null;
    }

    /**
     * A Handler that sends message handling to a wrapped handler and logs and swallows any
     * exception thrown during dispatch.
     */
    private static class SafelyHandlerWarpper extends Handler {

        private Handler impl;

        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage ends in the handleMessage override below, which forwards
                // to the wrapped handler.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Log.e("com.lorvelia.housekeeper", "InteractionToast 兜住了 e =" + e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //需要委托给原Handler执行
            impl.handleMessage(msg);
        }
    }

    /**
     * Reads the toast's internal TN object and its handler through the reflected fields; any
     * failure, including null fields, is ignored.
     */
    private static void hook(Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
        } catch (Exception e) {
        }
    }
}
