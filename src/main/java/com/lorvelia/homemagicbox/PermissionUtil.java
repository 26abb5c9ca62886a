/*
 * Requests photo access in two steps. The permission set is chosen by API level. An XXPermissions
 * interceptor shows an explanation dialog before the system prompt. Only a full grant reaches the
 * caller's callback. A permanent denial offers the app's settings page.
 */
package com.lorvelia.homemagicbox;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.XXPermissions;
import com.lorvelia.homemagicbox.util.AppUtil;

import java.util.List;

/**
 * 权限申请：先说明用途，用户同意后再申请
 */
public class PermissionUtil {

    /**
     * 相册权限：API 33 起只申请 READ_MEDIA_IMAGES。全部授予后回调 callback
     */
    public static void checkPermissionMediaImages(Activity activity, OnPermissionCallback callback) {
        // Below API 33 both storage permissions are requested together.
        String[] permission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // TIRAMISU is API 33; from there this single permission replaces the pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        XXPermissions.with(activity).permission(permission).interceptor(new OnPermissionInterceptor() {
            @Override
            public void launchPermissionRequest(Activity act, List<String> allPermissions, OnPermissionCallback cb) {
                // The agree button runs the interceptor's default launch, which shows the system
                // prompt. The reject button has no handler, so no request is made and the caller's
                // callback is never called.
                AppUtil.showDialog(act, AppUtil.TXT_7, AppUtil.TXT_7_1, AppUtil.BTN_AGREE, AppUtil.BTN_REJECT,
                        (dialog, which) -> OnPermissionInterceptor.super.launchPermissionRequest(act, allPermissions, cb),
                        null);
            }
        }).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant, with all false, is dropped, so callback.onGranted only ever
                // sees all equal to true.
                if (all) {
                    callback.onGranted(permissions, true);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // An ordinary denial does nothing; only a permanent one offers the settings page
                // for the denied permissions.
                if (never) {
                    AppUtil.showDialog(activity, AppUtil.TXT_7, AppUtil.TXT_7_2, AppUtil.BTN_GO_SETTINGS, AppUtil.BTN_CANCEL,
                            (dialog, which) -> XXPermissions.startPermissionActivity(activity, permissions), null);
                }
            }
        });
    }
}
