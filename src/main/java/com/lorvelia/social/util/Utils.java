package com.lorvelia.social.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * @return whether the app with this package name is installed
     */
    public static boolean checkInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
