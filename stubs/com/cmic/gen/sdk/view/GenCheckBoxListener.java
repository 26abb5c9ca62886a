/*
 * Stand-in for the China Mobile sign-in SDK's agreement-checkbox listener (com.cmic.gen, not
 * served): called when login is tapped with the box unticked.
 */
package com.cmic.gen.sdk.view;

import android.content.Context;
import android.view.View;

public interface GenCheckBoxListener {
    void onLoginClick(Context context, View checkBoxView);
}
