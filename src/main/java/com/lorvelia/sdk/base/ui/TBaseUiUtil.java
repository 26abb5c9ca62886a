/*
 * Converts dp to whole pixels: at density 2.75, 10 dp gives 27.5, rounded to 28.
 */
package com.lorvelia.sdk.base.ui;

import android.content.Context;

public class TBaseUiUtil {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
