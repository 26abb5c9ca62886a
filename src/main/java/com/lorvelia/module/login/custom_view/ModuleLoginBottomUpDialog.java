/*
 * Shows a given FrameLayout as a titleless dialog pinned to the bottom of the screen, full width
 * and as tall as its content.
 */
package com.lorvelia.module.login.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 从底部弹出的对话框，内容为传入的布局，宽度铺满
 */
public class ModuleLoginBottomUpDialog extends Dialog {

    public ModuleLoginBottomUpDialog(Context context, FrameLayout contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, so the layout is detached from any current one before
        // setContentView; otherwise Android throws IllegalStateException.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
