/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served): runs before the system prompt; its
 * default asks the system and reports what it then reads.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface OnPermissionInterceptor {
    default void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        XXPermissions.askSystem(activity, allPermissions, callback);
    }
}
