/*
 * Static helpers shared across the app: a config request that decides, from a remote JSON value,
 * whether the login screen offers account/password login; helpers that build image file paths,
 * copy content URIs into files, and launch camera, picker and crop screens with the request codes
 * declared below; encoders that turn a bitmap, URI or file into a JPEG data URI string; and
 * lookups of the current process name and device id. The login flag and the two cached strings are
 * static state written here and read by callers. createImageFile makes a file that
 * openSystemCamera can pass as the capture output.
 */
package com.lorvelia.homemagicbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lorvelia.homemagicbox.util.ChannelManager;
import com.lorvelia.homemagicbox.util.Tools;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;
import com.lorvelia.supreme.sdk.utils.TSDKImageUtils;
import com.lorvelia.tianeye.util.DeviceInfo;
import com.lorvelia.tianeye.util.OpenDeviceId;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Request codes that the launch helpers below pass to startActivityForResult, so the caller's
     * result handler can tell which screen returned.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0x01;
    public static final int REQUEST_CROP_REQUEST_CODE = 0x02;
    public static final int REQUEST_CAMERA_PIC = 0x03;
    public static final int REQUEST_TACK_PHOTO = 0x04;

    /**
     * Posts the config key to the common-config endpoint asynchronously; queue() returns at once
     * and the callback later sets ModuleLoginEasyOneLoginUi.showAccountLoginButton, so until the
     * reply arrives the flag keeps whatever value it had.
     */
    public static void syncAppReleaseStatus() {
        Map<String, Object> param = new HashMap<>();
        param.put("key", "t8t-tbt-css:pageConfig:moheDeco:appRelease");
        TCommonJavaC2PostRequest request = new TCommonJavaC2PostRequest(param, "css/app/commonConfig/getByKey", String.class);
        TSDKHttpEngine.with().add(request, new ReqCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("syncAppReleaseStatus", "onSuccess: " + response);
                try {
                    // An empty body leaves the flag untouched; only a parse failure or a network
                    // error forces it to false.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // commonValue is itself a JSON string, so it is parsed a second time to
                        // get the object of flags; getString throws if the key is missing, which
                        // lands in the catch below.
                        String commonValue = jsonObject.getString("commonValue");
                        JSONObject jsonValue = new JSONObject(commonValue);
                        handleAppReleaseStatus(jsonValue);
                    }
                } catch (JSONException e) {
                    ModuleLoginEasyOneLoginUi.showAccountLoginButton = false;
                    Log.d("handleAppReleaseStatus", "isUserPasswordLogin: " + ModuleLoginEasyOneLoginUi.showAccountLoginButton);
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                Log.d("syncAppReleaseStatus", "onError: " + error.getErrorMsg());
                // A failed request hides account login instead of keeping the previous value.
                ModuleLoginEasyOneLoginUi.showAccountLoginButton = false;
                Log.d("handleAppReleaseStatus", "isUserPasswordLogin: " + ModuleLoginEasyOneLoginUi.showAccountLoginButton);
            }
        }).queue();
    }

    /**
     * Starts from BuildConfig.IS_DEBUG and consults a per-channel key only when appReviewVersion
     * is non-empty and equals Tools.getVersion(). For example, appReviewVersion "3.2.0" with the
     * app at 3.2.0 on a matching channel reads that channel's key: 1 turns account login on, any
     * other value or a missing key (read as 0) turns it off. A different version, or a channel
     * matching none of the checks, keeps the debug-flag default.
     */
    private static void handleAppReleaseStatus(JSONObject jsonData) {
        boolean isUserPasswordLogin = BuildConfig.IS_DEBUG;
        String appReviewVersion = jsonData.optString("appReviewVersion", "");
        if (!TextUtils.isEmpty(appReviewVersion)) {
            if (appReviewVersion.equals(Tools.getVersion())) {
                // Checks run in this order and the first matching channel decides.
                if (ChannelManager.isHonorChannel()) {
                    isUserPasswordLogin = jsonData.optInt("honorUserPwdLogin", 0) == 1;
                } else if (ChannelManager.isHuaweiChannel()) {
                    isUserPasswordLogin = jsonData.optInt("huaWeiUserPwdLogin", 0) == 1;
                } else if (ChannelManager.isYingYongBaoChannel()) {
                    isUserPasswordLogin = jsonData.optInt("yingYongBaoUserPwdLogin", 0) == 1;
                } else if (ChannelManager.isVivoChannel()) {
                    isUserPasswordLogin = jsonData.optInt("vivoUserPwdLogin", 0) == 1;
                } else if (ChannelManager.isOppoChannel()) {
                    isUserPasswordLogin = jsonData.optInt("oppoUserPwdLogin", 0) == 1;
                } else if (ChannelManager.isXiaomiChannel()) {
                    isUserPasswordLogin = jsonData.optInt("xiaoMiUserPwdLogin", 0) == 1;
                }
            }
        }
        ModuleLoginEasyOneLoginUi.showAccountLoginButton = isUserPasswordLogin;
        Log.d("handleAppReleaseStatus", "isUserPasswordLogin: " + ModuleLoginEasyOneLoginUi.showAccountLoginButton);
    }

    /**
     * Builds a .png path under the external cache directory named by the current millisecond time,
     * e.g. <cache>/1700000000000.png; no file is created, and two calls within the same
     * millisecond return the same path.
     */
    public static String createImagePath() {
        String storagePath = AppCat.getAppCatContext().getExternalCacheDir().getAbsolutePath();
        return storagePath + "/" + System.currentTimeMillis() + ".png";
    }

    /**
     * Buffers the whole content URI in memory, then hands the bytes to writeFile. If the resolver
     * returns null or a read fails, whatever was read so far is still written, so the resulting
     * file may be empty or partial.
     */
    public static File readUrlFile(Context context, Uri uri, String path) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream != null) {
                byte[] bytes = new byte[1024];
                int len;
                while ((len = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = outputStream.toByteArray();
        return writeFile(data, path);
    }

    /**
     * Creates the file if absent, then overwrites it with data. I/O errors are only printed and
     * the File is returned either way, so the return value does not show whether the write
     * succeeded.
     */
    public static File writeFile(byte[] data, String filePath) {
        File out = new File(filePath);
        try {
            if (!out.exists()) {
                out.createNewFile();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(out)) {
                fileOutputStream.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Creates an empty JPEG in the external cache named IMG_yyyyMMdd_HHmmss_ plus a random suffix
     * that createTempFile adds, so calls within the same second still get distinct files.
     */
    public static File createImageFile(Activity context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = context.getExternalCacheDir();
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Wraps the file in a content URI from the app's FileProvider so the camera app can write the
     * full photo there; getUriForFile throws IllegalArgumentException if the file lies outside the
     * provider's configured paths. The photo is read back from the file when REQUEST_CAMERA_PIC
     * returns.
     */
    public static void openSystemCamera(Activity context, File file) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(context, "com.lorvelia.homemagicbox.fileprovider", file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        context.startActivityForResult(openCameraIntent, Utils.REQUEST_CAMERA_PIC);
    }

    public static void openSystemPhotoPicker(Activity activity) {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(openAlbumIntent, "选择图片"), Utils.REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Requests a 1:1 crop scaled to 300x300, and return-data asks for the cropped bitmap in the
     * result intent's extras; the result arrives as REQUEST_CROP_REQUEST_CODE.
     */
    public static void startSystemCrop(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, Utils.REQUEST_CROP_REQUEST_CODE);
    }

    /**
     * Decodes the URI into a bitmap, then returns a JPEG data URI at quality 80. The header is
     * attached only after encoding succeeds, so any failure returns an empty string, not a bare
     * header.
     */
    public static String getImageByUri(Activity activity, Uri uri) {
        String imgHead = "";
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
            String imgContent = Base64.encodeToString(bitmapToByteArray(bitmap, 80), Base64.NO_WRAP);
            imgHead = "data:image/jpeg;base64,";
            imgHead = imgHead + imgContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgHead;
    }

    /**
     * Same encoding for a bitmap already in memory; a null bitmap throws inside bitmapToByteArray,
     * which is caught here and yields an empty string.
     */
    public static String getImageByBitmap(Bitmap bitmap) {
        String imgHead = "";
        try {
            String imgContent = Base64.encodeToString(bitmapToByteArray(bitmap, 80), Base64.NO_WRAP);
            imgHead = "data:image/jpeg;base64,";
            imgHead = imgHead + imgContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgHead;
    }

    /**
     * If TSDKImageUtils.getBitmap throws or yields null, the exception is caught and the result is
     * an empty string.
     */
    public static String getImageByFile(File file) {
        String imgHead = "";
        try {
            Bitmap bitmap = TSDKImageUtils.getBitmap(file);
            String imgContent = Base64.encodeToString(bitmapToByteArray(bitmap, 80), Base64.NO_WRAP);
            imgHead = "data:image/jpeg;base64,";
            imgHead = imgHead + imgContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgHead;
    }

    /**
     * Compresses to JPEG at the given quality (0 to 100, 80 from the encoders above); the finally
     * block closes the stream after the array has been taken. A null bitmap throws
     * NullPointerException to the caller.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        } finally {
            try {
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Secondary processes of the app carry a colon suffix after this name, e.g.
     * com.lorvelia.homemagicbox:remote; the field is public and not final, so it can be
     * reassigned.
     */
    public static String MAIN_PROCESS_NAME = "com.lorvelia.homemagicbox";

    /**
     * Any name containing a colon counts as a secondary process; otherwise the name must equal
     * MAIN_PROCESS_NAME exactly, so a null name returns false.
     */
    public static boolean isMainProcess() {
        String processName = getCurProcessName(AppCat.getAppCatContext());
        if (processName != null && processName.contains(":")) {
            return false;
        }

        return MAIN_PROCESS_NAME.equals(processName);
    }

    /**
     * Cache for getCurProcessName; a null or empty value is not treated as cached, so the lookup
     * is repeated.
     */
    private static String processName;

    /**
     * Tries, in order, Application.getProcessName on API 28 and up, then the running-process entry
     * whose pid matches this one, then /proc/<pid>/cmdline; any exception in the first two steps
     * falls through to the /proc read.
     */
    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
                return processName;
            }

            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // getRunningAppProcesses can return null; the resulting exception is caught and
            // control goes to the /proc fallback.
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        processName = getCurProcessNameFromProc();
        return processName;
    }

    /**
     * cmdline holds the arguments separated by NUL bytes; the loop stops at the first NUL (read
     * returns 0) or at end of file (-1), so only the process name is kept. Any error returns null.
     */
    private static String getCurProcessNameFromProc() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/" + "cmdline"), StandardCharsets.ISO_8859_1));

            int readIntValue;
            StringBuilder stringValueBuilder = new StringBuilder();
            while ((readIntValue = bufferedReader.read()) > 0) {
                stringValueBuilder.append((char) readIntValue);
            }
            return stringValueBuilder.toString();

        } catch (Throwable e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    public static String getAppName() {
        return "t8t-moheDeco-app";
    }

    public static String getTrackAppName() {
        return "mohe_ceco_app_andr";
    }

    public static String getProSSourceId() {
        return "138";
    }

    public static String getProSourceId() {
        return "104";
    }

    /**
     * Returns the first non-empty of: DeviceInfo's oaid, DeviceInfo's first id, then the cached
     * OpenDeviceId value.
     */
    public static String getUniUseOaid() {
        String oaid = DeviceInfo.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            oaid = DeviceInfo.getFirstId();
        }
        if (TextUtils.isEmpty(oaid)) {
            return getDeviceId();
        }
        return oaid;
    }

    private static String deviceId;

    /**
     * On first use UniAppIndex must have a top activity, since its application context drives the
     * lookup; an empty result is not cached and is looked up again next time.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = OpenDeviceId.getDeviceId(UniAppIndex.getTopActivity().getApplicationContext());
        }
        return deviceId;
    }

    public static String getOaid() {
        return DeviceInfo.getOaid();
    }

    public static String getFirstId() {
        return DeviceInfo.getFirstId();
    }

    public static String getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // total memory in GiB
        double totalGigs = memoryInfo.totalMem / 1073741824D;
        // Locale.US keeps the decimal separator a dot; e.g. totalMem 4294967296 bytes gives
        // 4294967296 / 1073741824 = "4.00".
        return String.format(Locale.US, "%.2f", totalGigs);
    }

}
