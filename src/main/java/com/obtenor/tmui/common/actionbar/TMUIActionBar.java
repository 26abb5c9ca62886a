/*
 * A FrameLayout that builds its children in code: a 44 dp square back image pinned to the start
 * edge and centered vertically, and a 17 sp title centered across the whole bar. Callers reach the
 * back image through its getter to configure it; the title has only a setter.
 */
package com.obtenor.tmui.common.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标题栏：左侧返回按钮，居中标题
 */
public class TMUIActionBar extends FrameLayout {

    private final ImageView ivBack;
    private final TextView tvTitle;

    public TMUIActionBar(Context context) {
        this(context, null);
    }

    public TMUIActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, 44 dp at density 3 is 132 px.
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()));
        ivBack = new ImageView(context);
        ivBack.setScaleType(ImageView.ScaleType.CENTER);
        addView(ivBack, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
