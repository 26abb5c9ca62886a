/*
 * Runs one uni-app mini-program request per launch and then closes itself. Each static helper
 * packs an event name, the uni-app id and that event's extras into an Intent, and starts this
 * activity from UniAppIndex's top activity. onCreate copies the extras into fields and switches on
 * the event name to a single handler. Media handlers first ask for permission through
 * XXPermissions behind an explanation dialog, then open the picker, the camera or the custom photo
 * screen; results come back in onActivityResult, pass through Luban compression and go to
 * UniAppEvent. Login results are sent from onPassLoginCheck and again from onResume, and an
 * EventBus subscription that lives from onCreate to onDestroy opens web pages requested during
 * login.
 */
package com.lorvelia.homemagicbox;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.homemagicbox.photo.TTakePhotoActivity;
import com.lorvelia.homemagicbox.util.AppUtil;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.imageloader.TSDKImageLoader;
import com.lorvelia.supreme.sdk.imageloader.core.TSDKLoaderOption;
import com.lorvelia.supreme.sdk.imageloader.listener.TSDKBitmapRequestListener;
import com.lorvelia.supreme.sdk.imageloader.target.TSDKBitmapTarget;
import com.lorvelia.supreme.sdk.utils.TSDKActivityUtils;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * uni-app的事件分发统一分发
 */
public class UniAppEventActivity extends BaseActivity {

    private final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * These fields are filled from Intent extras in onCreate. getStringExtra returns null for any
     * extra the launching helper did not set, so for most events these empty defaults end up as
     * null.
     */
    private String uniAppId = "";
    private String eventName = "";
    private String path = "";
    private String userName = "";
    private String corpId = "";
    private String url = "";
    private String title = "";
    private String desc = "";
    private String thumbData = "";
    private String h5Url = "";

    /**
     * Read with a default of 0 when absent; per the inline comments below, 0 is the release build,
     * 1 the development build and 2 the trial build.
     */
    private int miniprogramType;
    private int mediaOpenType;
    /**
     * Only the values 1 and 2 are checked, in handlerUniShareImage; -1 (no extra) and any other
     * value fall back to the chat scene.
     */
    private int channel = -1;
    /**
     * Read with a default of true. When true, album goes to getAppImageFile and a picked image is
     * compressed directly. When false, the picker result is sent to the system crop screen first.
     */
    private boolean disableCrop;
    /**
     * shareScore and max are handed to TTakePhotoActivity as "shareScore" and "maxCount"; max
     * defaults to 1 when the extra is missing.
     */
    private int shareScore;
    private int max;

    /**
     * Generic launcher for events that need no extras beyond the name and id.
     * UniAppIndex.getTopActivity() is called twice, once as the Intent context and once as the
     * activity that starts it.
     */
    public static void start(String eventName,String uniAppId) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * openType is read back as mediaOpenType: 0 chooses the photo picker and any other value the
     * system camera, but only when disableCrop is true. With cropping enabled the picker is always
     * used.
     */
    public static void startAlbumCamera(String eventName,String uniAppId,int openType,boolean disableCrop) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        intent.putExtra("openType", openType);
        intent.putExtra("disableCrop", disableCrop);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * Used for "biz.aiPictureCamera"; shareScore and max are forwarded unchanged to the custom
     * photo screen.
     */
    public static void takePhoto(String eventName,String uniAppId,int shareScore,int max) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        intent.putExtra("shareScore", shareScore);
        intent.putExtra("max", max);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * Carries the mini-program user name, page path and build type that goMin copies into a
     * WXLaunchMiniProgram request.
     */
    public static void startMiniProgress(String eventName,String uniAppId,String path,String userName,int miniprogramType) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        intent.putExtra("path", path);
        intent.putExtra("userName", userName);
        intent.putExtra("miniprogramType", miniprogramType);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * Carries everything shareMiniProgramInternal needs for a mini-program card. thumbData is
     * loaded as an image and also becomes the card thumbnail.
     */
    public static void startMiniShare(String eventName,String uniAppId,String path,String userName,int miniprogramType,String title,String desc,String thumbData,String h5Url) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        intent.putExtra("path", path);
        intent.putExtra("userName", userName);
        intent.putExtra("miniprogramType", miniprogramType);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("thumbData", thumbData);
        intent.putExtra("h5Url", h5Url);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * thumbData may be an http(s) URL or a local file path; channel 2 shares to the timeline and
     * anything else to a chat.
     */
    public static void startUniShare(String eventName,String uniAppId,String thumbData,int channel) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        intent.putExtra("thumbData", thumbData);
        intent.putExtra("channel", channel);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * corpId and url are passed as-is into the WXOpenCustomerServiceChat request.
     */
    public static void startMiniContact(String eventName, String uniAppId, String corpId, String url) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        intent.putExtra("corpId", corpId);
        intent.putExtra("url", url);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * Carries the same extras as start; the "biz.login" event name alone selects the login flow in
     * onCreate and in onResume.
     */
    public static void startLogin(String eventName,String uniAppId) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * An empty url makes goAppstore close the activity without opening anything.
     */
    public static void goAppstore(String eventName,String uniAppId, String url) {
        Intent intent = new Intent(UniAppIndex.getTopActivity(), UniAppEventActivity.class);
        intent.putExtra("uniAppId", uniAppId);
        intent.putExtra("eventName", eventName);
        intent.putExtra("url", url);
        UniAppIndex.getTopActivity().startActivity(intent);
    }

    /**
     * While the system permission prompt is showing, this view displays the explanation text the
     * user agreed to in the pre-request dialog.
     */
    private TextView permissionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_activity);
        // Must be registered before login() can trigger ModuleLoginEventLogin posts; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        permissionTextView = findViewById(R.id.permission_trip_tv);
        init();
        Intent intent = getIntent();
        if (intent != null) {
            uniAppId = getIntent().getStringExtra("uniAppId");
            eventName = getIntent().getStringExtra("eventName");
            userName = getIntent().getStringExtra("userName");
            path = getIntent().getStringExtra("path");
            corpId = getIntent().getStringExtra("corpId");
            url = getIntent().getStringExtra("url");
            miniprogramType = getIntent().getIntExtra("miniprogramType",0);
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
            thumbData = getIntent().getStringExtra("thumbData");
            h5Url = getIntent().getStringExtra("h5Url");
            mediaOpenType = getIntent().getIntExtra("openType",0);
            // Default true means callers other than startAlbumCamera never crop.
            disableCrop = getIntent().getBooleanExtra("disableCrop",true);
            shareScore = getIntent().getIntExtra("shareScore",0);
            // Default 1 so the photo screen gets a positive count even when takePhoto was not the
            // launcher.
            max = getIntent().getIntExtra("max",1);
            channel = getIntent().getIntExtra("channel",-1);
        }
        // Exactly one handler runs per launch. An unknown name starts nothing, and the activity
        // stays until a touch reaches onTouchEvent.
        switch (eventName) {
            case "map.getLocation":
                requestPermissions();
                break;
            case "min.goMin":
                goMin();
                break;
            case "min.goShare":
                goShare();
                break;
            case "uni.miniContact":
                goMiniContact();
                break;
            case "biz.login":
                login();
                break;
            case "biz.album":
                album();
                break;
            case "base.goAppstore":
                goAppstore();
                break;
            case "biz.aiPictureCamera":
                checkStartTakePhoto();
                break;
            case "uni.share":
                goUniShare();
                break;
            default:
                break;
        }

        Log.d("UniAppEventActivity", "onCreate() bbc>> with: uniAppId = [" + uniAppId + "] eventName = [" + eventName + "]");
    }

    /**
     * Opens the URL through AppUtil.browserOpenUrl and closes in both cases, so nothing is
     * reported back to the mini-program.
     */
    private void goAppstore() {
        if (!TextUtils.isEmpty(url)) {
            AppUtil.browserOpenUrl(this, url);
        }
        finish();
    }

    /**
     * The result returns to onActivityResult under Utils.REQUEST_TACK_PHOTO, where resultCode 4, a
     * "path" extra and the "pic*" extras are handled differently.
     */
    private void startTakePhoto() {
        Intent intent = new Intent(this, TTakePhotoActivity.class);
        intent.putExtra("maxCount",max);
        intent.putExtra("shareScore",shareScore);
        startActivityForResult(intent,Utils.REQUEST_TACK_PHOTO);
    }

    /**
     * Uses the callback overload of checkPermissionCamera, so a camera grant opens the custom
     * photo screen rather than the system camera.
     */
    private void checkStartTakePhoto() {
        checkPermissionCamera(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                startTakePhoto();
            }
        });
    }

    /**
     * If the check passes immediately, the user is sent back at once. Cancelling only logs and
     * leaves the activity open, and onResume calls setUserCallback again when the user returns.
     */
    private void login() {
        ModuleLoginLoginHelper.performWithLoginCheck(this, new ModuleLoginLoginHelper.OnCheckLoginListener() {
            @Override
            public void onPassLoginCheck() {
                Log.d("UniAppEventActivity", "onPassLoginCheck() bbc>>");
                setUserCallback();
            }

            @Override
            public void onCancelLogin() {
                Log.d("UniAppEventActivity", "onCancelLogin() bbc>>");
            }
        });
    }

    /**
     * disableCrop true takes the picker-or-camera path chosen by mediaOpenType. False always uses
     * the picker, and cropping is decided later in onActivityResult.
     */
    private void album() {
        if (disableCrop) {
            getAppImageFile();
        } else {
            getAppChooseAvatarUrl();
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later, the storage pair is replaced by READ_MEDIA_IMAGES alone,
     * because the storage permissions no longer cover images there.
     */
    private void checkPermissionMediaImages() {
        String[] permission = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = new String[] {
                    Manifest.permission.READ_MEDIA_IMAGES};
        }

        // The interceptor shows an explanation dialog before the system prompt. Agree shows the
        // explanation text and continues with the library's default request; Reject closes the
        // activity without asking.
        XXPermissions.with(this).permission(permission).interceptor(new OnPermissionInterceptor() {
            @Override
            public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                AppUtil.showDialog(UniAppEventActivity.this,
                        AppUtil.TXT_7, AppUtil.TXT_7_1, AppUtil.BTN_AGREE, AppUtil.BTN_REJECT,
                        (dialog, which) -> {
                            permissionTextView.setText(AppUtil.TXT_7_1);
                            permissionTextView.setVisibility(View.VISIBLE);
                            OnPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                        }, (dialog, which) -> UniAppEventActivity.this.finish());
            }
        }).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The picker opens only when every requested permission was granted; a partial
                // grant leaves the activity open with nothing started.
                if (all) {
                    openSystemPhotoPicker();
                }
            }

            @Override
            public void onDenied(final List<String> permissions, boolean never) {
                // never is true when the permission was permanently denied, so the only remedy
                // offered is the app settings screen; a plain denial shows nothing.
                if (never) {
                    AppUtil.showDialog(UniAppEventActivity.this,
                            AppUtil.TXT_7, AppUtil.TXT_7_2, AppUtil.BTN_GO_SETTINGS, AppUtil.BTN_CANCEL,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XXPermissions.startPermissionActivity(UniAppEventActivity.this, permissions);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
            }
        });
    }

    /**
     * Same permission-then-picker path as the no-crop case; the crop step is chosen afterwards
     * from disableCrop when the picker returns.
     */
    private void getAppChooseAvatarUrl() {
        checkPermissionMediaImages();
    }

    /**
     * Variant whose grant opens the system camera into a new file; the photo comes back under
     * Utils.REQUEST_CAMERA_PIC.
     */
    private void checkPermissionCamera()  {

        XXPermissions.with(this).permission(Manifest.permission.CAMERA).interceptor(new OnPermissionInterceptor() {
            @Override
            public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                AppUtil.showDialog(UniAppEventActivity.this,
                        AppUtil.TXT_6, AppUtil.TXT_6_1, AppUtil.BTN_AGREE, AppUtil.BTN_REJECT,
                        (dialog, which) -> {
                            permissionTextView.setText(AppUtil.TXT_6_1);
                            permissionTextView.setVisibility(View.VISIBLE);
                            OnPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                        }, (dialog, which) -> UniAppEventActivity.this.finish());
            }
        }).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    openSystemCamera();
                }
            }

            @Override
            public void onDenied(final List<String> permissions, boolean never) {
                if (never) {
                    AppUtil.showDialog(UniAppEventActivity.this,
                            AppUtil.TXT_6, AppUtil.TXT_6_2, AppUtil.BTN_GO_SETTINGS, AppUtil.BTN_CANCEL,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XXPermissions.startPermissionActivity(UniAppEventActivity.this, permissions);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UniAppEventActivity.this.finish();
                                }
                            });
                }
            }
        });
    }

    /**
     * Inside the interceptor, callback is the library's own parameter, which shadows this method's
     * argument. In onGranted, callback is this method's argument, called with all=true; a null
     * argument makes a grant do nothing.
     */
    private void checkPermissionCamera(OnPermissionCallback callback)  {

        XXPermissions.with(this).permission(Manifest.permission.CAMERA).interceptor(new OnPermissionInterceptor() {
            @Override
            public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                AppUtil.showDialog(UniAppEventActivity.this,
                        AppUtil.TXT_6, AppUtil.TXT_6_1, AppUtil.BTN_AGREE, AppUtil.BTN_REJECT,
                        (dialog, which) -> {
                            permissionTextView.setText(AppUtil.TXT_6_1);
                            permissionTextView.setVisibility(View.VISIBLE);
                            OnPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                        }, (dialog, which) -> UniAppEventActivity.this.finish());
            }
        }).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    if (callback != null) {
                        callback.onGranted(permissions,true);
                    }
                }
            }

            @Override
            public void onDenied(final List<String> permissions, boolean never) {
                if (never) {
                    AppUtil.showDialog(UniAppEventActivity.this,
                            AppUtil.TXT_6, AppUtil.TXT_6_2, AppUtil.BTN_GO_SETTINGS, AppUtil.BTN_CANCEL,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XXPermissions.startPermissionActivity(UniAppEventActivity.this, permissions);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UniAppEventActivity.this.finish();
                                }
                            });
                }
            }
        });
    }

    /**
     * The picked image returns under Utils.REQUEST_CODE_PICK_IMAGE.
     */
    private void openSystemPhotoPicker() {
        Utils.openSystemPhotoPicker(this);
    }

    private File currentPhotoFile;
    /**
     * currentPhotoFile is assigned only after the camera was opened without an exception. If
     * creating the file fails, it keeps its previous value, a toast is shown and the activity
     * closes.
     */
    private void openSystemCamera() {
        try {
            // The camera writes into this file. The result handler later requires it to exist and
            // be non-empty before compressing it.
            File cfile = Utils.createImageFile(this);
            Utils.openSystemCamera(this, cfile);
            currentPhotoFile = cfile;
        } catch (Exception e) {
            Log.e("UniAppEventActivity", "openSystemCamera() failed", e);
            handleFile(null);
            finish();
        }
    }

    /**
     * mediaOpenType 0 (the default) means the photo picker; any other value means the system
     * camera.
     */
    private void getAppImageFile() {
        if (mediaOpenType == 0) {
            checkPermissionMediaImages();
        } else {
            checkPermissionCamera();
        }
    }

    private void init() {
        StatusBarUtil.init2(this);
    }

    /**
     * The LocationHelper callback passes the coordinates on to sendLocation; uniAppId is handed to
     * the helper alongside the callback.
     */
    private void getLocation() {
        LocationHelper.getInstance().startLocation(new OnLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, double latitude, double longitude) {
                sendLocation(latitude, longitude);
            }
        },uniAppId);
    }

    /**
     * A consent dialog comes first. Both buttons close the activity, so the JS side gets no result
     * from this event either way.
     */
    private void goMin() {
        AppUtil.showDialog(UniAppEventActivity.this,
                AppUtil.TXT_5, AppUtil.TXT_1, "同意", "取消",
                (dialog, which) -> {
                    // The API is built with the application context from AppCat. When WeChat is
                    // not installed, a toast is shown instead of the request.
                    IWXAPI api = WXAPIFactory.createWXAPI(AppCat.getAppCatContext(), AppUtil.WX_APP_ID);
                    if (api.isWXAppInstalled()) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = userName; // 小程序原始id
                        req.path = path;              //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = miniprogramType;// 可选0正式版，1开发版，2体验版
                        api.sendReq(req);
                    } else {
                        AppUtil.showToast("请先安装微信");
                    }
                    finish();
                }, (dialog, which) -> {
                    finish();
                });
    }

    /**
     * The image is loaded and shared to a chat in handlerShareImage, which also closes the
     * activity.
     */
    private void goShare() {
        handlerShareImage();
    }

    /**
     * The image and scene are chosen in handlerUniShareImage from thumbData and channel.
     */
    private void goUniShare() {
        handlerUniShareImage();
    }

    /**
     * Same consent-dialog pattern as goMin, but it opens a customer-service chat from corpId and
     * url.
     */
    private void goMiniContact() {
        AppUtil.showDialog(UniAppEventActivity.this,
                AppUtil.TXT_5, AppUtil.TXT_1, "同意", "取消",
                (dialog, which) -> {
                    IWXAPI api = WXAPIFactory.createWXAPI(AppCat.getAppCatContext(), AppUtil.WX_APP_ID);
                    if (api.isWXAppInstalled()) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = corpId;
                        req.url = url;
                        api.sendReq(req);
                    } else {
                        AppUtil.showToast("请先安装微信");
                    }
                    finish();
                }, (dialog, which) -> {
                    finish();
                });
    }

    /**
     * Asks for fine and coarse location together. Rejecting the explanation dialog reports (0, 0)
     * and closes without reaching the system prompt.
     */
    private void requestPermissions() {
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .interceptor(new OnPermissionInterceptor() {
                    @Override
                    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                        AppUtil.showDialog(UniAppEventActivity.this,
                                AppUtil.TXT_2, AppUtil.TXT_3, AppUtil.BTN_AGREE, AppUtil.BTN_REJECT,
                                (dialog, which) -> {
                                    permissionTextView.setText(AppUtil.TXT_3);
                                    permissionTextView.setVisibility(View.VISIBLE);
                                    OnPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                                }, (dialog, which) -> {
                                    sendLocation(0,0);
                                    finish();
                                });
                    }
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // finish runs whether or not every permission was granted, immediately
                        // after the location request is started.
                        if (all) {
                            getLocation();
                        }
                        finish();
                    }

                    @Override
                    public void onDenied(final List<String> permissions, boolean never) {
                        // (0, 0) is reported on every denial, before the settings dialog is
                        // offered for a permanent one.
                        sendLocation(0,0);
                        if (never) {
                            AppUtil.showDialog(UniAppEventActivity.this,
                                    AppUtil.TXT_2, AppUtil.TXT_4, AppUtil.BTN_GO_SETTINGS, AppUtil.BTN_CANCEL,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            XXPermissions.startPermissionActivity(UniAppEventActivity.this, permissions);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UniAppEventActivity.this.finish();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Each request code has its own if block rather than an else-if chain; each block that
     * finishes the activity decides for itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1025 restarts location through LocationHelper without a callback and closes
        // the activity.
        if (requestCode == 1025) {
            LocationHelper.getInstance().startLocation();
            finish();
        }

        // 选择系统图片回调
        if (requestCode == Utils.REQUEST_CODE_PICK_IMAGE) {
            // A null data Intent, such as when the picker is cancelled, just closes the activity.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    if (disableCrop) {
                        // finish is called without waiting for Luban's compress listener; the
                        // compressed file later reaches UniAppEvent through handleFile.
                        handleLubanUriForAITakePhoto(uri);
                        finish();
                    } else {
                        // The activity stays open so the crop result can return under
                        // Utils.REQUEST_CROP_REQUEST_CODE.
                        Utils.startSystemCrop(this,uri);
                    }

                }
            } else {
                finish();
            }
        }

        // 获取系统裁剪回调
        if (requestCode == Utils.REQUEST_CROP_REQUEST_CODE) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop screen returns the image as a Bitmap under the "data" extra.
                    // handleBitmap saves it and reports the path, or shows a toast when it is
                    // null.
                    Bitmap head = extras.getParcelable("data");
                    handleBitmap(head);
                }
            }
            // Closes whether or not a bitmap arrived.
            finish();
        }

        // 系统相机回调
        if (requestCode == Utils.REQUEST_CAMERA_PIC) {
            // A cancelled camera usually leaves the target file missing or empty, so this check
            // skips the callback and only closes.
            if (currentPhotoFile != null && currentPhotoFile.exists() && currentPhotoFile.length() > 0) {
                handleLubanFile(currentPhotoFile.getAbsolutePath());
            }
            finish();

        }

        //自定义拍照回调
        if (requestCode == Utils.REQUEST_TACK_PHOTO) {
            // Result code 4 closes the activity without calling the JS side.
            if (resultCode == 4){
                finish();
            } else  if (data != null) {
                // A non-empty "path" goes through compression and is reported with operate=1.
                // Otherwise the picture fields are sent back unchanged, with width, height and
                // picType defaulting to 0 when missing.
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    handleLubanUriForAITakePhoto(path);
                } else {
                    String imageUrl = data.getStringExtra("picPath");
                    int width = data.getIntExtra("picWidth", 0);
                    int height = data.getIntExtra("picHeight", 0);
                    int type = data.getIntExtra("picType", 0);
                    // Looks up the JS callback stored in UniAppEvent under this request's event
                    // name and replies with status 200 and an empty message.
                    DCUniMPJSCallback eventCallback = UniAppEvent.getInstance().getEventJSCall(eventName);
                    JSONObject result = new JSONObject();
                    result.put("imageUrl",imageUrl);
                    result.put("width",width);
                    result.put("height",height);
                    result.put("picType", type);
                    eventCallback.invokeAndKeepAlive(UniAppEvent.createCallBackObj(result, 200, ""));
                    finish();
                }
            }
        }
    }

    /**
     * Compresses the file at filePath; ignoreBy(100) tells Luban to leave files under 100 KB
     * uncompressed. Success replies to the event's JS callback directly, unlike the Uri overload,
     * which goes through callbackSelectPhoto.
     */
    private void handleLubanUriForAITakePhoto(String filePath) {
        File file = new File(filePath);
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // A null result gives a toast and closes instead of calling back.
                        if (file == null) {
                            Toast.makeText(UniAppEventActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        String imagePath = file.getAbsolutePath();
                        if (!TextUtils.isEmpty(imagePath)) {
                            DCUniMPJSCallback eventCallback = UniAppEvent.getInstance().getEventJSCall(eventName);
                            JSONObject result = new JSONObject();
                            // The value stored is the File returned by getAbsoluteFile, not the
                            // imagePath string checked above.
                            result.put("imageUrl",file.getAbsoluteFile());
                            result.put("operate",1);
                            eventCallback.invokeAndKeepAlive(UniAppEvent.createCallBackObj(result, 200, ""));
                        } else {
                            Toast.makeText(UniAppEventActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only shows the failure toast through handleFile(null); this listener
                        // does not call finish.
                        handleFile(null);
                    }
                }).ignoreBy(100)
                .launch();
    }

    /**
     * Used for the crop result. Utils.getImageByBitmap turns the bitmap into a file path, and an
     * empty path is treated as failure.
     */
    private void handleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(UniAppEventActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String imagePath = Utils.getImageByBitmap(bitmap);
        if (!TextUtils.isEmpty(imagePath)) {
            UniAppEvent.getInstance().callbackSelectPhoto(imagePath);
        } else {
            Toast.makeText(UniAppEventActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The common end point for compressed picker and camera images: the absolute path goes to
     * UniAppEvent.callbackSelectPhoto, and a null file or empty path shows a toast.
     */
    private void handleFile(File file) {
        if (file == null) {
            Toast.makeText(UniAppEventActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String imagePath = file.getAbsolutePath();
        if (!TextUtils.isEmpty(imagePath)) {
            UniAppEvent.getInstance().callbackSelectPhoto(imagePath);
        } else {
            Toast.makeText(UniAppEventActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Utils.readUrlFile reads the picked content Uri into a file at Utils.createImagePath(), and
     * that copy is what Luban compresses.
     */
    private void handleLubanUriForAITakePhoto(Uri data) {
        File file =  Utils.readUrlFile(this, data, Utils.createImagePath());
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        handleFile(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleFile(null);
                    }
                }).ignoreBy(100)
                .launch();
    }

    /**
     * Compresses the camera file by path with the same 100 KB threshold and reports through
     * handleFile.
     */
    private void handleLubanFile(String tempFile) {
        Luban.with(this)
                .load(tempFile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        handleFile(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleFile(null);
                    }
                }).ignoreBy(100)
                .launch();
    }

    /**
     * Any touch the views do not consume closes the activity; this is also the only exit when no
     * handler was started.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Loads thumbData resized to 200x200 px and shares it to a chat. finish is called only from
     * onReady, after the share request when a bitmap arrived.
     */
    public void handlerShareImage() {
        TSDKImageLoader.with(this).load(thumbData).resizePX(200,200).loaderListener(new TSDKBitmapRequestListener() {
            @Override
            public void onReady(Bitmap bitmap) {
                if (bitmap != null){
                    // The cap is 28 * 1024 = 28672 bytes. compressByQualityFix returns null only
                    // for an empty bitmap or a non-positive cap.
                    byte[] data = compressByQualityFix(bitmap, 28 * 1024 /** 28KB */);
                    shareMiniProgramInternal(data,SendMessageToWX.Req.WXSceneSession);
                }
                finish();
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onLoading(int progress) {

            }
        }).into(new TSDKBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap resource) {

            }
        });
    }

    public void handlerUniShareImage() {
        // The "http" prefix also matches "https". Any other value, empty included, is loaded as a
        // local File.
        boolean thumbIsUrl = !TextUtils.isEmpty(thumbData) && thumbData.startsWith("http");
        TSDKLoaderOption option = TSDKImageLoader.with(this);
        if (thumbIsUrl) {
            option.load(thumbData);
        } else {
            option.load(new File(thumbData));
        }
        option.loaderListener(new TSDKBitmapRequestListener() {
            @Override
            public void onReady(Bitmap bitmap) {
                if (bitmap != null){
                    // channel 1 and every other value give WXSceneSession; only 2 gives
                    // WXSceneTimeline.
                    int shareChannel = SendMessageToWX.Req.WXSceneSession;
                    if (channel == 1) {
                        shareChannel = SendMessageToWX.Req.WXSceneSession;
                    } else if (channel == 2) {
                        shareChannel = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    // The cap here is 10 * 1024 * 1024 = 10485760 bytes, so most images keep
                    // quality 100.
                    byte[] data = compressByQualityFix(bitmap,  10 * 1024 * 1024 /** 10MB */);
                    shareMiniProgramInternalV2(data,shareChannel);
                }
                finish();
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onLoading(int progress) {

            }
        }).into(new TSDKBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap resource) {

            }
        });
    }

    /**
     * Sends the bytes as a plain image message with no thumbnail; the current time in milliseconds
     * becomes the transaction id.
     */
    private void shareMiniProgramInternalV2(byte[] data,int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppUtil.WX_APP_ID);
        WXImageObject imageObject = new WXImageObject();
        imageObject.imageData = data;
        WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Builds a mini-program card when path or userName is set, and otherwise a plain image message
     * whose image and thumbnail are the same bytes.
     */
    private void shareMiniProgramInternal(byte[] data,int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppUtil.WX_APP_ID);
        WXMediaMessage msg;
        if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(userName)) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = userName;     // 小程序原始id
            miniProgramObj.path = path;            //小程序页面路径；
            // Fallback page for WeChat versions without mini-program cards, per the inline
            // comment; a non-empty h5Url replaces it.
            miniProgramObj.webpageUrl = "https://www.share.example/app/"; // 兼容低版本微信信息
            if (!TextUtils.isEmpty(h5Url)) {
                miniProgramObj.webpageUrl = h5Url;
            }
            msg = new WXMediaMessage(miniProgramObj);
            // The title is cut to its first 500 characters and the description to 1000; null or
            // empty values are passed through unchanged.
            if (!TextUtils.isEmpty(title) && title.length() > 500) {
                msg.title = title.substring(0,500);
            } else {
                msg.title = title;
            }
            if (!TextUtils.isEmpty(desc) && desc.length() > 1000) {
                msg.description = desc.substring(0,1000);
            } else {
                msg.description = desc;
            }

            msg.thumbData = data;
        } else {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imageData = data;
            msg = new WXMediaMessage(imageObject);
            msg.thumbData = data;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * A null bitmap or one with zero width or height counts as empty.
     */
    private static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * Quality 100 is used when it fits. Otherwise, if quality 0 is still not under the cap, those
     * bytes are returned even when they exceed it. Otherwise a binary search runs where start
     * always fits and end is too big. Example where qualities up to 37 fit: 50 too big, end 50; 25
     * fits, start 25; 37 fits, start 37; 43, 40 and 38 too big; with start 37 and end 38 the final
     * pass compresses at 37 and returns it.
     */
    public static byte[] compressByQualityFix(Bitmap src, long maxByteSize) {
        if (isEmptyBitmap(src) || maxByteSize <= 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.size() > maxByteSize) {
            baos.reset();// 重置baos即清空baos
            src.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            if (baos.size() < maxByteSize) {
                int start = 0;
                int end = 100;
                boolean isEnd = false;
                // 二分查找满足大小上限的压缩质量
                while (start < end) {
                    // When end is start + 1, middle equals start, which is known to fit, so the
                    // last compression pass yields the highest quality that fits.
                    if (start == end - 1) {
                        isEnd = true;
                    }
                    int middle = (start + end) / 2;
                    baos.reset();// 重置baos即清空baos
                    src.compress(Bitmap.CompressFormat.JPEG, middle, baos);
                    if (isEnd) {
                        break;
                    }
                    // An exact match stops early with that quality's bytes.
                    if (baos.size() == maxByteSize) {
                        break;
                    } else if (baos.size() > maxByteSize) {
                        end = middle;
                    } else {
                        start = middle;
                    }
                }
            }
        }
        return baos.toByteArray();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the destroyed activity no longer receives login
        // events.
        EventBus.getDefault().unregister(this);
        Log.d("UniAppEventActivity", "onDestroy() bbc>>");
    }

    /**
     * 重要：登录结果在这里回调
     */
    @Override
    protected void onResume() {
        // This also runs on the first resume after onCreate, so for one login request
        // setUserCallback can run both here and from onPassLoginCheck.
        super.onResume();
        Log.d("UniAppEventActivity", "onResume() bbc>>");
        if (eventName.equals("biz.login")) {
            setUserCallback();
        }

    }

    /**
     * invalidateUser is called with whatever getUser returned, null included, before the null
     * check. With a user, the id, account, token, phone id, nickname, avatar and phone number are
     * sent with status 200 and the activity closes.
     */
    private void setUserCallback() {
        TUser tUser = ModuleLoginUserManager.getInstance().getUser();
        ModuleLoginUserManager.getInstance().invalidateUser(tUser);
        if (tUser != null) {
            Log.d("UniAppEventActivity", "setUserCallback() bbc>>");
            DCUniMPJSCallback eventCallback = UniAppEvent.getInstance().getEventJSCall(this.eventName);
            JSONObject result = new JSONObject();
            result.put("uid", tUser.getUserId());
            result.put("accountId", tUser.getAccountId());
            result.put("token", tUser.getToken());
            result.put("phoneId", tUser.getPhoneId());
            result.put("nickName", tUser.getNick());
            result.put("avatarUrl", tUser.getAvatar());
            result.put("phoneNumber", tUser.getPhoneNumber());
            eventCallback.invokeAndKeepAlive(UniAppEvent.createCallBackObj(result, 200, ""));
            finish();
        } else {
            // With no user, it waits 1000 ms. If a web page was opened in the meantime, it clears
            // the flag and stays; otherwise it closes when this activity class is still on top.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity act = TSDKActivityUtils.getTopActivity();
                    if (isOpenWeb){
                        isOpenWeb = false;
                    } else if (act instanceof UniAppEventActivity) {
                        finish();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Reacts only to EVENT_OPEN_WEB with a router starting with "http"; it opens WebActivity and
     * sets isOpenWeb so the delayed check in setUserCallback does not close this activity.
     */
    @Subscribe
    public void onEvent(ModuleLoginEventLogin event) {
        if (event.type == ModuleLoginEventLogin.EVENT_OPEN_WEB
                && !TextUtils.isEmpty(event.router) && event.router.startsWith("http")) {
            WebActivity.start(this, event.router);
            isOpenWeb = true;
        }
    }

    private void sendLocation(double latitude,double longitude) {
    }

    /**
     * Set in onEvent and cleared by the next delayed check in setUserCallback, so each web open
     * suppresses exactly one close.
     */
    private boolean isOpenWeb = false;

    /**
     * Created lazily on the first getHandler call; the no-argument Handler constructor binds to
     * the calling thread's Looper.
     */
    private Handler handler;
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }
}
