/*
 * Static helpers that build an AlertDialog and show it immediately. Every overload funnels into
 * the eight-argument show and fills in defaults: the dialog is not cancelable, the negative
 * listener is null, and the title or message is empty.
 */
package com.lorvelia.module.login.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog 工具类
 */
public class DialogUtil {

    public static void show(Context context, String title, String message, String positiveText, String negativeText,
                            boolean cancelable,
                            DialogInterface.OnClickListener positiveListener,
                            DialogInterface.OnClickListener negativeListener) {

        // Any exception from building or showing the dialog is caught and ignored, so the caller
        // gets no signal when no dialog appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(cancelable);
            builder.setPositiveButton(positiveText, positiveListener);
            builder.setNegativeButton(negativeText, negativeListener);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }catch (Exception e){

        }

    }

    public static void show(Context context, String title, String message, String positiveText, String negativeText,
                            DialogInterface.OnClickListener positiveListener,
                            DialogInterface.OnClickListener negativeListener) {
        // Passes false for cancelable, so the back key and outside taps do not dismiss the dialog;
        // only the buttons do.
        show(context, title, message, positiveText, negativeText, false, positiveListener, negativeListener);
    }

    public static void show(Context context, String title, String message, String positiveText, String negativeText,
                            DialogInterface.OnClickListener positiveListener) {
        // With a null negative listener, the negative button still dismisses the dialog but runs
        // no code.
        show(context, title, message, positiveText, negativeText, positiveListener, null);
    }


    public static void showMessage(Context context, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        // An empty title is passed, so only the message and the two buttons are shown.
        show(context, "", message, positiveText, negativeText, listener);
    }

    public static void showTitle(Context context, String title, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        // An empty message is passed, so the dialog shows only the title and buttons.
        show(context, title, "", positiveText, negativeText, listener);
    }

    public static void showNiceMessage(Context context, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        // Same as showMessage but with a fixed title.
        show(context, "温馨提示", message, positiveText, negativeText, listener);
    }
}
