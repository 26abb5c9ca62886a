/*
 * Root layout that turns its own height changes into keyboard events for its one listener. When
 * the height shrinks at the same width it reports KEYBOARD_STATE_SHOW, and when it grows it
 * reports KEYBOARD_STATE_HIDE.
 */
package com.lorvelia.module.login.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出/收起的根布局：窗口缩小（键盘弹出）报 KEYBOARD_STATE_SHOW，恢复报 KEYBOARD_STATE_HIDE
 */
public class TKeyboardLayout extends FrameLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface OnKbdStateListener {
        void onKeyBoardStateChange(int state);
    }

    private OnKbdStateListener mListener;

    public TKeyboardLayout(Context context) {
        super(context);
    }

    public TKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnkbdStateListener(OnKbdStateListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) and width-only changes are not keyboard changes.
        if (mListener == null || oldh == 0 || w != oldw || h == oldh) {
            return;
        }
        // Example: at width 1080, a height change from 1800 to 1000 reports SHOW, and 1000 back to
        // 1800 reports HIDE; a change that also alters the width reports nothing.
        mListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }
}
