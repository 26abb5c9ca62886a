/*
 * Helpers for the login module: main-process detection, network type, alert dialogs, Base64 image
 * decoding, date formatting and email checking. The process name is looked up once and cached in a
 * static field, trying Application.getProcessName on API 28 and above, then the running process
 * list, then /proc/<pid>/cmdline.
 */
package com.lorvelia.module.login.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.lorvelia.module.login.application.ModuleLoginApplication;
import com.lorvelia.social.pay.Base64;
import com.lorvelia.tianeye.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModuleLoginToolUtil {

    /**
     * Compared exactly against the current process name in isMainProcess.
     */
    public static String MAIN_PROCESS_NAME = "com.lorvelia.housekeeper";
    private static String processName;


    /**
     * 是否是主进程
     *
     * @return true 为主进程
     */
    public static boolean isMainProcess() {
        String curProcessName = getCurProcessName(ModuleLoginApplication.moduleContext);
        // A colon marks a secondary process, so "com.lorvelia.housekeeper:push" returns false
        // before the exact comparison.
        if (curProcessName != null && curProcessName.contains(":")) {
            return false;
        }

        return MAIN_PROCESS_NAME.equals(curProcessName);
    }

    /**
     * 获取当前进程的名字
     *
     * @param context 上下文
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {
        // Only a non-empty name is treated as cached, so a null or empty result repeats the lookup
        // next time.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            // Application.getProcessName exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
                return processName;
            }

            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // If no entry matches the pid or the call throws, control falls through to the /proc
            // lookup.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fallback can return null, which isMainProcess treats as not the main process.
        processName = getCurProcessNameFromProc();
        return processName;
    }

    /**
     * 获取设备 id
     *
     * @return 设备 id
     */
    public static String getDeviceId() {
        return DeviceInfo.getFirstId();
    }

    private static String getCurProcessNameFromProc() {
        BufferedReader cmdlineStream = null;
        String result;
        try {
            int pid = android.os.Process.myPid();

            // ISO-8859-1 maps each byte to one char. cmdline is NUL-separated, so stopping at the
            // first 0 byte (or at end of stream, -1) yields just the process name.
            cmdlineStream = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = cmdlineStream.read()) > 0) {
                sb.append((char) c);
            }
            result = sb.toString();
        } catch (Throwable e) {
            // Any failure gives null; the finally block still closes the stream.
            return null;
        } finally {
            if (cmdlineStream != null) {
                try {
                    cmdlineStream.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * 手机没有网络
     */
    public static final int NO_NETWORK = 0;

    /**
     * WIFI网络
     */
    public static final int NETWORK_WIFI = 1;

    /**
     * 3G/4G/5G网络
     */
    public static final int NETWORK_MOBILE = 2;

    /**
     * 返回手机网络类型
     *
     * @param context
     * @return 网络类型
     */
    public static int checkNetwork(final Context context) {
        // A null context is reported as Wi-Fi rather than as no network.
        if (context == null) {
            return NETWORK_WIFI;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi is checked first, so when both are connected the result is NETWORK_WIFI.
        NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return NETWORK_WIFI;
        }

        NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return NETWORK_MOBILE;
        }
        return NO_NETWORK;
    }

    public static void showIKnowDialog(Context context, String message) {
        // A null message shows nothing, and exceptions while building or showing the dialog are
        // printed, not thrown.
        if (message != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setTitle("温馨提示");
                // A null listener means the button only dismisses the dialog.
                builder.setPositiveButton("我知道了", null);
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap getCheckCodeImage(String checkCodeBase64) {
        Bitmap bitmap = null;
        try {
            // Returns null when decoding throws or when BitmapFactory cannot decode the bytes.
            byte[] bytes = Base64.decode(checkCodeBase64);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Unlike showIKnowDialog, exceptions from building or showing the dialog reach the caller.
     */
    public static void showDefinedDialog(Context context, String title, String message, String neg, String pos, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(pos, positive);
        builder.setNegativeButton(neg, negative);
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    /**
     * @param date   日期
     * @param format 日期格式，如 "yyyy-MM-dd HH:mm:ss"
     * @return 日期字符串
     */
    public static String dateFormat(Date date, String format) {
        // A new formatter is made for each call, using the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 验证email
     * 验证标准：xx@xx.xx  xx只能包含(数字字母_-.)
     *
     * @param email
     * @return true or false
     */
    public static boolean isEmail(String email) {
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

        // email must not be null; Pattern.matcher throws on null.
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }


}
