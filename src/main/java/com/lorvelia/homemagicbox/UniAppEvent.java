/*
 * Receives named events from uni mini-program apps, routes each one by event name to a handler,
 * and answers through the supplied DCUniMPJSCallback with objects built by createCallBackObj. Many
 * handlers only read fields from the event data and pass them to UniAppEventActivity static
 * starters, several after checking that the IWXAPI app is installed. The saveFile path downloads
 * on a worker thread into MediaStore.Downloads and then opens a share chooser from the top
 * activity. Meanwhile a static ProgressDialog is shown and dismissed on the main thread. Every
 * incoming callback is also stored per event name in a static map, and the camera and album
 * handlers keep their callback in an instance field so that callbackSelectPhoto can answer later.
 */
package com.lorvelia.homemagicbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.homemagicbox.util.AppUtil;
import com.lorvelia.homemagicbox.util.ChannelManager;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;

import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Used through the shared instance, so the callback field is common to all events: a later camera
 * or album request replaces the callback stored by an earlier one.
 */
public class UniAppEvent implements IOnUniMPEventCallBack {

    /**
     * Event names sent by the mini-program; the switch in onUniMPEventReceive matches them
     * exactly, and any other name falls to the default branch and is ignored.
     */
    public static final String UNI_EVENT_MINI_GO_SHARE = "min.goShare";//小程序分享
    public static final String UNI_EVENT_GO_MIN = "min.goMin";//小程序跳转
    public static final String UNI_EVENT_MINI_CONTACT = "uni.miniContact";//跳转客服
    public static final String UNI_EVENT_UNI_CALL_PHONE = "uni.callPhone";//拨打电话
    public static final String UNI_EVENT_GET_LOCATION = "map.getLocation";// 获取位置定位
    public static final String UNI_EVENT_UNI_MINI_PROGRESS_EXIT = "uni.miniProgressExit";// 退出小程序
    public static final String UNI_EVENT_UNI_SHARE = "uni.share";// 分享
    public static final String UNI_EVENT_PARAMS = "uni.getPublicParams";// 获取公共参数
    public static final String UNI_EVENT_APP_INFO = "uni.getAppInfo";// 获取app信息
    public static final String UNI_EVENT_MANAGE_APP_PERMISSION = "biz.openSystemAppNotification";// 管理app权限
    public static final String UNI_EVENT_BASE_GO_APP_STORE = "base.goAppstore";// 商店评分
    public static final String UNI_EVENT_BIZ_LOGIN = "biz.login";//登录
    public static final String UNI_EVENT_BIZ_LOGIN_OUT = "biz.loginOut";//退出登录
    public static final String UNI_EVENT_BIZ_AI_PICTURE_CAMERA = "biz.aiPictureCamera";//获取相机
    public static final String UNI_EVENT_BIZ_ALBUM = "biz.album";
    /**
     * Also used as the log tag along the whole save-file path.
     */
    public static final String UNI_EVENT_BIZ_SAVE_FILE = "biz.saveFile";

    /**
     * Dialog for the save-file flow, static and volatile because it is set by showLoading and
     * cleared by dismissLoading; while it is non-null and showing, no second dialog is created.
     */
    private static volatile ProgressDialog saveFileLoading;
    public static UniAppEvent instance = new UniAppEvent();

    /**
     * Callback of the last aiPictureCamera or selectPhoto request; callbackSelectPhoto answers
     * through it.
     */
    private DCUniMPJSCallback callback;
    /**
     * Latest callback per event name, overwritten each time that event arrives, so code outside
     * the handler can still answer an event through getEventJSCall.
     */
    private static final Map<String, DCUniMPJSCallback> eventJSCallMap = new HashMap<>();

    public static UniAppEvent getInstance() {
        return instance;
    }

    /**
     * Returns null for an event name that has never been received.
     */
    public DCUniMPJSCallback getEventJSCall(String eventName) {
        return eventJSCallMap.get(eventName);
    }

    /**
     * @param appId      发起事件的应用appid
     * @param event      事件名称
     * @param data       事件携带的数据，根据自定义事件不同，此处为自定义规范
     * @param jsCallback 通信towards js回调
     */
    @Override
    public void onUniMPEventReceive(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {

        Log.d("UniAppEvent", "onUniMPEventReceive() console bbc>> 总线: uniAppId = [" + appId + "], eventName = [" + event + "], eventData = [" + data + "], callback = [" + jsCallback + "]");
        // Stored before dispatch, so the callback is reachable by name even for events the switch
        // ignores.
        eventJSCallMap.put(event, jsCallback);

        // A switch on a String needs a non-null event; a null name throws NullPointerException
        // here.
        switch (event) {
            case UNI_EVENT_MINI_GO_SHARE:
                goShare(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_GO_MIN:
                goMin(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_MINI_CONTACT:
                goMiniContact(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_UNI_CALL_PHONE:
                callPhone(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_GET_LOCATION:
                getLocation(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_UNI_SHARE:
                uniShare(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_UNI_MINI_PROGRESS_EXIT:
                // Exit reads no data and sends no reply; it only moves the host task to the back.
                UniAppIndex.moveTaskToBack();
                break;
            case UNI_EVENT_MANAGE_APP_PERMISSION:
                // Data and callback are not used; the handler opens a settings screen and sends no
                // reply.
                manageAppPermission();
                break;
            case UNI_EVENT_PARAMS:
                getPublicParams(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_APP_INFO:
                getAppInfo(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_BASE_GO_APP_STORE:
                goAppstore(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_BIZ_AI_PICTURE_CAMERA:
                aiPictureCamera(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_BIZ_ALBUM:
                selectPhoto(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_BIZ_LOGIN:
                login(appId, event, data, jsCallback);
                break;
            case UNI_EVENT_BIZ_LOGIN_OUT:
                // Logout clears the stored user and sends no reply.
                ModuleLoginUserManager.getInstance().clearUser();
                break;
            case UNI_EVENT_BIZ_SAVE_FILE:
                saveFile(appId, event, data, jsCallback);
                break;
            default:
                break;
        }

    }

    /**
     * Expects data to be a JSONObject; an empty or missing url does nothing and sends no reply.
     */
    private void goAppstore(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {

        String url = ((JSONObject) data).getString("url");
        if (!TextUtils.isEmpty(url)) {
            UniAppEventActivity.goAppstore(event, appId, url);
        }
    }

    /**
     * Only the event name and appId are passed to startLogin; data and jsCallback are not read.
     */
    private void login(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {

        UniAppEventActivity.startLogin(event, appId);

    }

    private void aiPictureCamera(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {

        // Stored so that callbackSelectPhoto can answer this request later.
        callback = jsCallback;
        // getIntValue yields 0 for a missing key, so an absent shareScore is passed on as 0. An
        // absent max is passed on as 1, the relay's own default.
        int shareScore = ((JSONObject) data).getIntValue("shareScore");
        int max = ((JSONObject) data).containsKey("max") ? ((JSONObject) data).getIntValue("max") : 1;
        // Example: data {"shareScore":5} reaches takePhoto as shareScore 5 and max 1.
        UniAppEventActivity.takePhoto(event, appId, shareScore, max);

    }

    /**
     * 下载文件到手机「下载」目录（MediaStore.Downloads），完成后调起系统分享。
     * <p>
     * 主线程先展示「正在下载...」弹框，子线程下载；下载成功或失败都会关闭弹框。
     *
     * @param appId      uniapp appid
     * @param event      event name
     * @param data       JSONObject，需包含非空 url 字段
     * @param jsCallback uniapp 回调（未使用）
     */
    private void saveFile(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {
        Log.d(UNI_EVENT_BIZ_SAVE_FILE, "onUniMPEventReceive bbc>> uniAppId=[" + appId + "], eventName=[" + event + "], eventData=[" + data + "]");
        // Non-object data is only logged: no toast, no dialog and no reply.
        if (!(data instanceof JSONObject)) {
            Log.w(UNI_EVENT_BIZ_SAVE_FILE, "saveFile bbc>> eventData is not JSONObject, class="
                    + (data == null ? "null" : data.getClass().getName()));
            return;
        }
        final String url = ((JSONObject) data).getString("url");
        Log.d(UNI_EVENT_BIZ_SAVE_FILE, "saveFile bbc>> url=[" + url + "]");
        // A null or empty url shows a toast and returns before the dialog is shown.
        if (TextUtils.isEmpty(url)) {
            Log.w(UNI_EVENT_BIZ_SAVE_FILE, "saveFile bbc>> url is empty");
            AppUtil.showToast("文件链接不能为空");
            return;
        }

        // 展示「正在下载...」弹框
        showLoading();

        // A plain thread carries out the blocking network and MediaStore work. Both outcomes are
        // posted to the main looper, because the toast, the dialog and startActivity are all
        // handled there.
        new Thread(() -> {
            Uri uri = downloadToPublicDownload(url);
            if (uri == null) {
                // 失败时提示并关闭弹框
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    AppUtil.showToast("下载失败");
                    dismissLoading();
                });
                return;
            }
            Log.d(UNI_EVENT_BIZ_SAVE_FILE, "saveFile bbc>> download success, uri=[" + uri + "]");
            // 下载成功，主线程拉起系统分享（分享后关闭弹框）
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                // shareUriFromTopActivity dismisses the dialog in its finally block, so the
                // success path needs no separate dismissLoading call.
                shareUriFromTopActivity(uri, url);
            });
        }).start();
    }

    /**
     * 在主线程展示「正在下载...」弹框。
     * <p>
     * 弹框已在显示时不重复弹出；topActivity 为 null 或正在 finishing 时不弹。
     */
    private void showLoading() {
        runOnUiThread(() -> {
            // With two overlapping saves, the second one still downloads but reuses the shared
            // dialog; the first dismiss closes it, and the second dismiss finds null and returns.
            if (saveFileLoading != null && saveFileLoading.isShowing()) {
                return;
            }
            Activity topActivity = UniAppIndex.getTopActivity();
            if (topActivity == null || topActivity.isFinishing()) {
                Log.w(UNI_EVENT_BIZ_SAVE_FILE, "showLoading bbc>> topActivity null or finishing");
                return;
            }
            ProgressDialog pd = new ProgressDialog(topActivity);
            pd.setMessage("正在下载...");
            // Back and outside touches cannot close the dialog; it stays until dismissLoading
            // runs.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            // Assigned on the main thread, where dismissLoading also runs, so setting and clearing
            // the field cannot interleave.
            saveFileLoading = pd;
            pd.show();
            Log.d(UNI_EVENT_BIZ_SAVE_FILE, "showLoading bbc>> shown");
        });
    }

    /**
     * 在主线程关闭「正在下载...」弹框并释放静态引用，dismiss 出错时只记录日志。
     */
    private void dismissLoading() {
        runOnUiThread(() -> {
            ProgressDialog pd = saveFileLoading;
            if (pd == null) {
                return;
            }
            // Cleared before dismissing, so even if dismiss throws, no stale reference is left and
            // a later showLoading can build a new dialog.
            saveFileLoading = null;
            // dismiss can throw when the owning window is already gone; the error is only logged.
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                Log.w(UNI_EVENT_BIZ_SAVE_FILE, "dismissLoading bbc>> error", e);
            }
            Log.d(UNI_EVENT_BIZ_SAVE_FILE, "dismissLoading bbc>> dismissed");
        });
    }

    /**
     * 当前线程是主线程则直接执行，否则 post 到主线程执行。
     */
    private void runOnUiThread(Runnable block) {
        // On the main thread the block runs before this method returns; from any other thread it
        // is queued and runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.run();
            return;
        }
        new android.os.Handler(Looper.getMainLooper()).post(block);
    }

    /**
     * 通过 MediaStore 把 url 下载到公共下载目录 Download/homemagicbox，
     * 成功返回对应的 content uri，失败返回 null。
     */
    private Uri downloadToPublicDownload(String url) {
        Log.d(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> enter, url=[" + url + "]");
        // The top activity supplies the ContentResolver; without one nothing is inserted or
        // fetched, and saveFile shows the failure toast.
        Activity topActivity = UniAppIndex.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            Log.e(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> topActivity null or finishing");
            return null;
        }

        // 从 url 提取文件名，没有就用时间戳兜底
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        // 去掉查询参数
        int qIndex = fileName.indexOf('?');
        // The test is greater than zero, not non-negative, so a name that starts with '?' keeps
        // the whole string.
        if (qIndex > 0) {
            fileName = fileName.substring(0, qIndex);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "download_" + System.currentTimeMillis();
        }

        // For report.pdf the extension is pdf and the mime is application/pdf; an unknown or
        // absent extension leaves mime empty, and the generic octet-stream type is used instead.
        String ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(mime)) {
            mime = "application/octet-stream";
        }

        // Sanitizing happens after the mime lookup, so the type is taken from the unsanitized
        // name.
        String safeName = sanitizeFileName(fileName);
        Log.d(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> fileName=[" + safeName + "], mime=[" + mime + "]");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, safeName);
        values.put(MediaStore.Downloads.MIME_TYPE, mime);
        // Android 10+ 写入时先将 IS_PENDING 置 1，写完再置 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Places the file in a homemagicbox subfolder of the public Download directory.
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/homemagicbox");
            values.put(MediaStore.Downloads.IS_PENDING, 1);
        }

        ContentResolver resolver = topActivity.getContentResolver();
        // This check comes after the values are built, so below Android 10 nothing is inserted and
        // null is returned; MediaStore.Downloads exists only from API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.e(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> MediaStore.Downloads requires Android 10+");
            return null;
        }
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        Uri uri;
        try {
            // Insert creates the pending entry first; the uri it returns is both the write target
            // and the value returned on success.
            uri = resolver.insert(collection, values);
        } catch (Exception e) {
            Log.e(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> MediaStore insert error", e);
            return null;
        }
        if (uri == null) {
            Log.e(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> MediaStore insert returned null uri");
            return null;
        }
        Log.d(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> inserted uri=[" + uri + "]");

        // A new client for each download; execute blocks this worker thread until the response
        // arrives.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            response = client.newCall(request).execute();
            // A non-success code is turned into an IOException, so it reaches the catch that
            // deletes the inserted entry.
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> http not ok, code=[" + response.code() + "]");
                throw new IOException("http " + response.code());
            }
            os = resolver.openOutputStream(uri);
            if (os == null) {
                Log.e(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> openOutputStream null");
                return null;
            }
            is = response.body().byteStream();
            // Copies the body in 8 KB chunks; total is only logged. Example: a 20000-byte body may
            // arrive as 8192, 8192 and 3616, though read can return fewer bytes per call.
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            //noinspection ConstantConditions
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
                total += read;
            }
            os.flush();
            Log.d(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> write done, totalBytes=[" + total + "]");
            return uri;
        } catch (IOException e) {
            // Network, status and write failures delete the inserted entry, so no partial file
            // stays listed.
            Log.e(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> io error", e);
            try {
                resolver.delete(uri, null, null);
            } catch (Exception ignore) {
                Log.w(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> delete pending failed", ignore);
            }
            return null;
        } catch (Exception e) {
            Log.e(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> other error", e);
            try {
                resolver.delete(uri, null, null);
            } catch (Exception ignore) {
                Log.w(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> delete pending failed", ignore);
            }
            return null;
        } finally {
            // Streams and the response are closed on every path, including the successful return,
            // before IS_PENDING is cleared.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
            if (response != null) {
                response.close();
            }
            //noinspection ConstantConditions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
                try {
                    ContentValues finishValues = new ContentValues();
                    finishValues.put(MediaStore.Downloads.IS_PENDING, 0);
                    resolver.update(uri, finishValues, null, null);
                } catch (Exception ignore) {
                    Log.w(UNI_EVENT_BIZ_SAVE_FILE, "downloadToPublicDownload bbc>> clear IS_PENDING failed", ignore);
                }
            }
        }
    }

    private String sanitizeFileName(String name) {
        // An empty name gets the same kind of timestamp name as the caller's own fallback.
        if (TextUtils.isEmpty(name)) {
            return "download_" + System.currentTimeMillis();
        }
        // 替换非法字符
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * 用 ACTION_SEND 把下载得到的 content uri 交给系统分享面板，
     * 并加上 FLAG_GRANT_READ_URI_PERMISSION 授予读权限；结束后关闭加载弹框。
     *
     * @param contentUri 由 downloadToPublicDownload 返回的 content:// uri（MediaStore.Downloads）
     */
    private void shareUriFromTopActivity(Uri contentUri, String url) {
        Log.d(UNI_EVENT_BIZ_SAVE_FILE, "shareUriFromTopActivity bbc>> enter, contentUri=[" + contentUri + "]");
        try {
            // saveFile filters out null before posting, but a direct null call still gets a toast,
            // and the dialog is still dismissed by finally.
            if (contentUri == null) {
                Log.w(UNI_EVENT_BIZ_SAVE_FILE, "shareUriFromTopActivity bbc>> contentUri is null");
                AppUtil.showToast("文件不存在");
                return;
            }
            Activity topActivity = UniAppIndex.getTopActivity();
            if (topActivity == null || topActivity.isFinishing()) {
                Log.e(UNI_EVENT_BIZ_SAVE_FILE, "shareUriFromTopActivity bbc>> topActivity null or finishing");
                AppUtil.showToast("分享失败");
                return;
            }

            // 按 url 中的文件名推断 mime
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            int q = fileName.indexOf('?');
            if (q > 0) {
                fileName = fileName.substring(0, q);
            }
            String ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (TextUtils.isEmpty(mime)) {
                mime = "*/*";
            }
            Log.d(UNI_EVENT_BIZ_SAVE_FILE, "shareUriFromTopActivity bbc>> mime=[" + mime + "]");

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(mime);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(share, "分享文件");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            topActivity.startActivity(chooser);
            Log.d(UNI_EVENT_BIZ_SAVE_FILE, "shareUriFromTopActivity bbc>> startActivity chooser done");
        } catch (Exception e) {
            Log.e(UNI_EVENT_BIZ_SAVE_FILE, "shareUriFromTopActivity bbc>> startActivity error", e);
            AppUtil.showToast("分享失败");
        }finally {
            // Runs on every exit, including the early returns for a null uri or a missing
            // activity, so the dialog never outlives this call.
            dismissLoading();
        }
    }


    private void selectPhoto(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {
        callback = jsCallback;
        // getIntValue yields 0 when openType is missing.
        int openType = ((JSONObject) data).getIntValue("openType");
        // disableCrop is null when the key is absent, which means true (plain album/camera), as the
        // relay takes a missing extra.
        Boolean disableCrop = ((JSONObject) data).getBoolean("disableCrop");
        // Example: disableCrop false passes false; true or a missing key passes true.
        UniAppEventActivity.startAlbumCamera(event, appId, openType, disableCrop == null || disableCrop);

    }

    /**
     * Called from outside this class with the picked result. It answers with status 200 and the
     * string as data, and invokeAndKeepAlive leaves the callback usable for further results. It
     * does nothing when no request has stored a callback or when res is null or empty.
     */
    public void callbackSelectPhoto(String res) {
        if (callback != null && !TextUtils.isEmpty(res)) {
            callback.invokeAndKeepAlive(createCallBackObj(res, 200, ""));
        }
    }

    //管理app权限
    private void manageAppPermission() {

        // The top activity serves for the package lookup and for every startActivity call below.
        Activity ac = UniAppIndex.getTopActivity();
        PackageManager packageManager = ac.getPackageManager();
        final String PACKAGE_NAME_VIVO_PERMISSION_MANAGER = "com.iqoo.secure";

        // Tries to launch one vendor package, then a second, and opens this app's system details
        // page only when neither of them is installed.
        Intent intent = packageManager.getLaunchIntentForPackage(PACKAGE_NAME_VIVO_PERMISSION_MANAGER);
        if (intent != null) {
            ac.startActivity(intent);
        } else {
            final String PACKAGE_NAME_OPPO_PERMISSION_MANAGER = "com.oppo.safe";
            intent = packageManager.getLaunchIntentForPackage(PACKAGE_NAME_OPPO_PERMISSION_MANAGER);
            if (intent != null) {
                ac.startActivity(intent);
            } else {
                Intent settingsIntent = new Intent();
                // Only the settings intent gets NEW_TASK.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts("package", ac.getPackageName(), null));
                ac.startActivity(settingsIntent);
            }
        }

    }

    //拨打电话
    private void callPhone(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {
        // An empty phone shows a toast and sends no reply; otherwise success is reported to JS
        // before the dial is attempted.
        String phone = ((JSONObject) data).getString("phone");
        if (TextUtils.isEmpty(phone)) {
            AppUtil.showToast("手机号不能为空");
        } else {
            jsCallback.invoke(createCallBackObj("", 200, ""));
            AppUtil.callPhone(UniAppIndex.getTopActivity(), phone);
        }

    }

    //跳转小程序
    private void goMin(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {
        // A fresh IWXAPI is created on each call just for the install check; if the app is not
        // installed, a toast is shown and no reply is sent.
        final IWXAPI api = WXAPIFactory.createWXAPI(AppCat.getAppCatContext(), AppUtil.WX_APP_ID);
        if (api.isWXAppInstalled()) {
            // Non-object data is ignored silently, and no reply is sent on any path.
            if (data instanceof JSONObject) {
                String path = ((JSONObject) data).getString("path");
                String userName = ((JSONObject) data).getString("userName");
                // A missing miniprogramType becomes 0, while missing strings are passed on as
                // null.
                int miniprogramType = ((JSONObject) data).getIntValue("miniprogramType");
                UniAppEventActivity.startMiniProgress(event, appId, path, userName, miniprogramType);
            }
        } else {
            AppUtil.showToast("请先安装微信");
        }


    }

    //小程序分享
    private void goShare(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {
        // Same install check as goMin; the seven fields are forwarded as read, with null for
        // missing strings and 0 for a missing miniprogramType.
        final IWXAPI api = WXAPIFactory.createWXAPI(AppCat.getAppCatContext(), AppUtil.WX_APP_ID);
        if (api.isWXAppInstalled()) {
            if (data instanceof JSONObject) {
                String path = ((JSONObject) data).getString("path");
                String userName = ((JSONObject) data).getString("userName");
                int miniprogramType = ((JSONObject) data).getIntValue("miniprogramType");
                String title = ((JSONObject) data).getString("title");
                String desc = ((JSONObject) data).getString("desc");
                String thumbData = ((JSONObject) data).getString("thumbData");
                String h5Url = ((JSONObject) data).getString("h5Url");
                UniAppEventActivity.startMiniShare(event, appId, path, userName, miniprogramType, title, desc, thumbData, h5Url);
            }
        } else {
            AppUtil.showToast("请先安装微信");
        }


    }

    //分享
    private void uniShare(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {
        final IWXAPI api = WXAPIFactory.createWXAPI(AppCat.getAppCatContext(), AppUtil.WX_APP_ID);
        if (api.isWXAppInstalled()) {
            // A channel of -1 marks "none". Only the first element of the channel array is used,
            // and only when it is an Integer. Example: params {"fullCover":"c","channel":[2,5]}
            // starts a share with cover c on channel 2.
            String cover = "";
            int channel = -1;

            if (data instanceof JSONObject) {
                JSONObject jsonObject = ((JSONObject) data);

                JSONObject params;
                params = jsonObject.getJSONObject("params");
                if (params != null) {
                    cover = params.getString("fullCover");
                    JSONArray channels = params.getJSONArray("channel");
                    if (channels != null && !channels.isEmpty()) {
                        Object channelObj = (channels.get(0));
                        if (channelObj instanceof Integer) {
                            channel = (int) channelObj;
                        }
                    }
                }

                Log.d("UniAppEvent", "uniShare() bbc>> with: uniAppId = [" + appId + "], eventName = [" + event + "], channel = [" + channel + "], cover = [" + cover + "]");
                // With a missing params object, an empty channel array or a non-integer first
                // entry, nothing is started and no reply is sent; cover stays empty when params is
                // absent and is null when params lacks fullCover.
                if (channel > -1) {
                    UniAppEventActivity.startUniShare(event, appId, cover, channel);
                }
            }
        } else {
            AppUtil.showToast("请先安装微信");
        }


    }

    //跳转客服
    private void goMiniContact(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {
        // Same install check as goMin; corpId and url are passed on as read, so either may be
        // null.
        final IWXAPI api = WXAPIFactory.createWXAPI(AppCat.getAppCatContext(), AppUtil.WX_APP_ID);
        if (api.isWXAppInstalled()) {
            if (data instanceof JSONObject) {
                String corpId = ((JSONObject) data).getString("corpId");
                String url = ((JSONObject) data).getString("url");

                UniAppEventActivity.startMiniContact(event, appId, corpId, url);
            }
        } else {
            AppUtil.showToast("请先安装微信");
        }

    }


    //获取公共参数
    private void getPublicParams(String uniAppId, String eventName, Object eventData, DCUniMPJSCallback callback) {

        if (callback != null) {

            // Works on a copy, so the two source ids are not written into the map returned by
            // getPublicParams.
            Map<String, String> params = new HashMap<>(TCommonParamsManager.getPublicParams());
            params.put("pro_s_sourceid", Utils.getProSSourceId());
            params.put("pro_sourceid", Utils.getProSourceId());
            // fastjson turns a Map into a JSONObject, hence the cast; the reply nests it under
            // data with status 200.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(params);
            callback.invoke(createCallBackObj(jsonObject));
        }

    }

    //获取app信息
    private void getAppInfo(String uniAppId, String eventName, Object eventData, DCUniMPJSCallback callback) {

        if (callback != null) {

            // Replies with channel, debug flag and total memory nested under data, with status
            // 200.
            JSONObject info = new JSONObject();
            info.put("channel", ChannelManager.getChannel());
            info.put("isDebug", BuildConfig.IS_DEBUG);
            info.put("memory", Utils.getTotalMemory(AppCat.getAppCatContext()));
            callback.invoke(createCallBackObj(info));
        }

    }

    //获取位置定位
    public void getLocation(String appId, String event, Object data, DCUniMPJSCallback jsCallback) {
        if (jsCallback != null) {

            // The reply is sent from the location listener, not here. Status is 1 when either
            // coordinate is nonzero, so 0,0 counts as a failure. Example: latitude 31.2 with
            // longitude 0 gives status 1. Coordinates are sent as strings.
            LocationHelper.getInstance().startLocation((bdLocation, latitude, longitude) -> {
                JSONObject js = new JSONObject();
                int status = 0;
                if (latitude != 0 || longitude != 0) {
                    status = 1;
                }

                js.put("longitude", longitude + "");
                js.put("latitude", latitude + "");
                js.put("status", status);

                jsCallback.invoke(createCallBackObj(js));

            }, appId);
        }
    }


    /**
     * 构造回调js数据
     *
     * @param data 构建回调的数据对象
     */
    public static JSONObject createCallBackObj(JSONObject data) {
        // The log line dereferences data, so this form needs a non-null object, unlike the
        // three-argument form.
        Log.d("UniAppEvent", "createCallBackObj() console bbc>> data = [" + data.toJSONString() + "]");
        return createCallBackObj(data, 200, "");
    }


    /**
     * 构造回调js数据
     *
     * @param data 构建回调的数据对象
     * @param code 操作结果
     * @param msg  消息内容
     */
    public static JSONObject createCallBackObj(JSONObject data, int code, String msg) {
        // Reply shape is status, data and errorMsg; data is left out when null, while status and
        // errorMsg are always present.
        JSONObject obj = new JSONObject();
        obj.put("status", code);
        if (data != null) {
            obj.put("data", data);
        }
        obj.put("errorMsg", msg);
        Log.d("UniAppEvent", "createCallBackObj() console bbc>> data = [" + obj.toJSONString() + "]");
        return obj;
    }

    /**
     * 构造回调js数据
     *
     * @param data 构建回调的数据对象
     * @param code 操作结果
     * @param msg  消息内容
     */
    public static JSONObject createCallBackObj(String data, int code, String msg) {
        // Same shape with data as a string; an empty string, as callPhone passes, is still
        // included as data.
        JSONObject obj = new JSONObject();
        obj.put("status", code);
        if (data != null) {
            obj.put("data", data);
        }
        obj.put("errorMsg", msg);
        Log.d("UniAppEvent", "createCallBackObj() console bbc>> data = [" + obj.toJSONString() + "]");

        return obj;
    }
}
