/*
 * A TextView that plays a looping dots animation. start() cancels any running animator and builds
 * a 500 ms ValueAnimator that repeats forever. On every frame the update listener writes the
 * current mContent. On each repeat the repeat listener advances mRepeatCount and picks the next
 * string from its remainder by 3. cancel() stops the animator and keeps the reference, so start()
 * can be called again.
 */
package com.lorvelia.module.login.custom_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvelia.supreme.sdk.log.TSDKLog;

public class ModuleLoginAnimTextView extends TextView {

    /**
     * At most one live animator per view; start() replaces it and cancel() stops it.
     */
    private ValueAnimator mAnimator;
    /**
     * Written to the view on every frame and changed only when the animation repeats.
     */
    private String mContent;

    public ModuleLoginAnimTextView(Context context) {
        super(context);
    }

    public ModuleLoginAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleLoginAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cycles the text "..." → "." → ".." → "...", one step per 500 ms repeat. Each call cancels
     * any earlier animator and builds a new one.
     */
    public void start() {
        cancel();
        mContent = "...";
        mAnimator = ObjectAnimator.ofInt(0, 1).setDuration(500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is used only in the log line; the displayed text comes from
                // mContent.
                final int value = (int) animation.getAnimatedValue();
                setText(mContent);
                TSDKLog.e("TAnimTextView", "onAnimationUpdate() ben>>  with: value = [" + value + "]");
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // mRepeatCount is not reset by start(), so a restart continues the cycle: after 4
                // repeats the next one makes 5, and 5 % 3 = 2 gives "..".
                mRepeatCount++;
                int i = mRepeatCount % 3;
                if (i == 1) {
                    mContent = ".";
                } else if (i == 2) {
                    mContent = "..";
                } else if (i == 0) {
                    mContent = "...";
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Counts repeats across every start() call on this view.
     */
    private int mRepeatCount;

    /**
     * Does nothing before the first start().
     */
    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
