/*
 * An EditText that copies its own focus onto its parent's background drawable, so the parent's
 * selector can draw a focused look. Focus changes and window focus changes both post one shared
 * Runnable. The Runnable reads hasFocus and sets the parent drawable to the focused or empty state
 * set. Detaching removes any pending post.
 */
package com.lorvelia.module.login.custom_view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

public class TParentFocusEditView extends EditText {

    public TParentFocusEditView(Context context) {
        super(context);
    }

    public TParentFocusEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TParentFocusEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Posted rather than run here, so the update happens in a later message on the UI thread.
        postUpdateFocusedState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Window focus changes refresh the parent state as well.
        postUpdateFocusedState();
    }

    private void updateFocusedState() {
        final boolean focused = hasFocus();
        // Assumes the parent is a ViewGroup; any other parent makes this cast throw.
        ViewGroup parent = (ViewGroup) getParent();
        final Drawable drawable = parent.getBackground();
        if (drawable != null) {
            // EMPTY_STATE_SET replaces the whole state, so states such as pressed are cleared
            // along with focused.
            drawable.setState(focused ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
        }
    }

    private void postUpdateFocusedState() {
        post(mUpdateDrawableStateRunnable);
    }

    /**
     * A single instance, so removeCallbacks can match and cancel it.
     */
    private Runnable mUpdateDrawableStateRunnable = new Runnable() {
        @Override
        public void run() {
            updateFocusedState();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels a pending update after detach, when the parent could be gone.
        removeCallbacks(mUpdateDrawableStateRunnable);
    }
}
