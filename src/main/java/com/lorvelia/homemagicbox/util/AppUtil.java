/*
 * Holds shared dialog text for the location, camera and photo-album permission prompts, the WeChat
 * app id that ShareUtil reads, and small static helpers. The helpers find the current process
 * name, show a long toast through the application context, build a two-button dialog that cannot
 * be cancelled, and start intents for a web page or the phone dialer. The fields are public and
 * not final, so any code can reassign them.
 */
package com.lorvelia.homemagicbox.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorvelia.homemagicbox.AppCat;

import java.util.List;

public class AppUtil {
    /**
     * Notice that the app is about to open a WeChat mini program.
     */
    public static String TXT_1 = "“家装魔盒”将要打开“微信小程序”";
    /**
     * Location prompt: TXT_2 is the title, TXT_3 the text shown before asking, and TXT_4 the text
     * sending the user to system settings.
     */
    public static String TXT_2 = "定位权限申请";
    public static String TXT_3 = "本次操作需要获取您的位置信息用于为您提供当地的户型图搜索服务，请确保您已知晓并同意。请您授权定位权限以正常使用家装魔盒功能。";
    public static String TXT_4 = "本次操作需要获取您的位置信息用于为您提供当地的户型图搜索服务。请在【系统设置-应用管理-家装魔盒APP-权限】中开启定位使用权限，以正常使用家装魔盒功能。";
    public static String TXT_5 = "温馨提示";

    /**
     * Camera prompt with the same layout: the title, then _1 before asking, then _2 pointing to
     * settings.
     */
    public static String TXT_6 = "相机权限申请";
    public static String TXT_6_1 = "本次操作需要获取您的户型图图片用于产品功能如AI户型规划、3D方案设计等功能，请确保照片已获得本人授权同意。请您授权相机权限以正常使用家装魔盒功能。";
    public static String TXT_6_2 = "本次操作需要获取您的户型图图片用于产品功能如AI户型规划、3D方案设计等功能。请在【设置-应用管理-家装魔盒APP-权限】中开启相机使用权限，以正常使用家装魔盒APP功能。";
    /**
     * Photo-album prompt with the same layout as the camera prompt.
     */
    public static String TXT_7 = "相册权限申请";
    public static String TXT_7_1 = "本次操作需要获取您的户型图图片用于产品功能如AI户型规划、3D方案设计等功能，请确保照片已获得本人授权同意。请您授权相册权限以正常使用家装魔盒功能。";
    public static String TXT_7_2 = "本次操作需要获取您的户型图图片用于产品功能如AI户型规划、3D方案设计等功能。请在【设置-应用管理-家装魔盒APP-权限】中开启相册使用权限，以正常使用家装魔盒APP功能。";

    public static String BTN_REJECT = "拒绝";
    public static String BTN_AGREE = "同意";
    public static String BTN_GO_SETTINGS = "去设置";
    public static String BTN_CANCEL = "取消";


    /**
     * Passed to WXAPIFactory.createWXAPI when sharing.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Matches this process's pid against the running app processes and returns null when no entry
     * matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : appProcessInfoList) {
            if (runningAppProcess.pid == pid) {
                return runningAppProcess.processName;
            }
        }

        return null;
    }

    public static void showToast(String msg) {
        // Uses the application context from AppCat, so callers need no Context of their own.
        Toast.makeText(AppCat.getAppCatContext(), msg, Toast.LENGTH_LONG).show();
    }


    public static void showDialog(Context context,
                                  String title,
                                  String msg,
                                  String btnLeft,
                                  String btnRight,
                                  DialogInterface.OnClickListener clickLeft,
                                  DialogInterface.OnClickListener clickRight
    ) {
        // An empty title or message is not set on the dialog at all.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
            dialog.setTitle(title);
        if (!TextUtils.isEmpty(msg))
            dialog.setMessage(msg);
        // The left button is the negative one and the right button the positive one. A null
        // listener still lets the button close the dialog.
        dialog.setNegativeButton(btnLeft, (dialogInterface, which) -> {
            if (clickLeft != null)
                clickLeft.onClick(dialogInterface, which);
        });
        dialog.setPositiveButton(btnRight, (dialogInterface, which) -> {
            if (clickRight != null)
                clickRight.onClick(dialogInterface, which);
        });
        // Back presses and outside touches cannot dismiss the dialog, so the user must press one
        // of the two buttons.
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * 使用系统浏览器打开网页
     */
    public static void browserOpenUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);//设置Intent动作
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);//设置内容地址
        context.startActivity(intent);//打开浏览器
    }

    /**
     * 打电话
     */
    public static void callPhone(Context context, String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }
}
