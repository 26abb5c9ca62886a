/*
 * Clips a view to a rounded rectangle. setRound converts a dp radius to pixels, installs this
 * provider and turns clipping on. getOutline then draws the rectangle from the view's current size
 * each time it is called.
 */
package com.lorvelia.homemagicbox.android;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角裁剪
 */
public class ViewOutlineProviderX extends ViewOutlineProvider {
    /**
     * In dp, for setRound; the constructor itself takes pixels.
     */
    public static final int ROUND_BOUND_24DP = 24;

    private final float radius;

    public ViewOutlineProviderX(float radius) {
        this.radius = radius;
    }

    /**
     * Clips the view to a rounded rectangle with this corner radius in dp.
     */
    public static void setRound(View view, int radiusDp) {
        // Converts dp to pixels: 24 dp at density 3.0 gives a 72 px radius.
        view.setOutlineProvider(new ViewOutlineProviderX(radiusDp * view.getResources().getDisplayMetrics().density));
        view.setClipToOutline(true);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Reads the view's size at the time of the call, so the outline matches the view's current
        // bounds.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
