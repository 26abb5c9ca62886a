/*
 * Drives the app's handling of uni-app mini-program events end to end under Robolectric. Each test
 * fires an event through DCUniMPSDK with a fresh callback and picks up the UniAppEventActivity
 * relay that the launcher started. It then plays the user's and the device's part (explanation
 * dialogs, permissions, pickers, camera, crop, downloads, WeChat) and reads the JSON answers the
 * callback collected. setUp publishes and starts the mini-program and clears the user and the
 * WeChat call log first. Two nested content providers answer for WeChat's SDK endpoint and the
 * media store's Downloads table, and are registered only by the tests that need them.
 */
package com.lorvelia.homemagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lorvelia.homemagicbox.photo.TTakePhotoActivity;
import com.obtenor.tmui.common.actionbar.TMUIActionBar;
import com.lorvelia.homemagicbox.util.AppUtil;
import com.lorvelia.module.login.biz.floatlogin.ModuleLoginFloatLoginActivity;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LoginRoutes;
import testsupport.AppHost;
import testsupport.StandIn;

/**
 * The mini-program's events that UniAppEventActivity carries out, each fired through the uni-app
 * host at the started app and answered through its JS callback.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppEventActivityTest {

    /**
     * The mini-program id used both for the publish in setUp and for every fireEvent, so events
     * come from the mini-program the launcher is running.
     */
    private static final String ID = AppHost.MINI_PROGRAM;
    /**
     * Package name the fake WeChat is installed under; sentToWeChat checks that the SDK's intent
     * targets it.
     */
    private static final String WECHAT = "com.tencent.mm";

    /**
     * The application whose started-activity queue receives the float login page and the intents
     * meant for WeChat.
     */
    private Application app;
    /**
     * The activity from setUp: relays, the loading dialog's share sheet and task moves are read
     * from its shadow.
     */
    private LaunchActivity launcher;

    /**
     * The order matters: route and publish first, then launch and agree, then wait for version
     * 1.0.1 and the mini-program, so that fire() in each test has a running mini-program to come
     * from.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.start();
        // Routing is undone in tearDown, so each test starts it again here.
        StandIn.routeApp();
        // Called before the publish of 1.0.1 below, so that version is what awaitVersion waits
        // for.
        StandIn.app.withdrawUniApps();
        // ARouter keeps the application it was first started with: the app's start starts it again
        try {
            ARouter.getInstance().destroy();
        } catch (InitException firstStart) {
            // not started yet
        }
        AppHost.publish(ID, "1.0.1");
        launcher = AppHost.launch();
        AppHost.agree(launcher);
        AppHost.awaitVersion(ID, "1.0.1");
        AppHost.awaitMiniProgram(launcher);
        // A user left over from another test would make biz.login answer at once, as the second
        // half of the login test shows, so each test starts logged out.
        ModuleLoginUserManager.getInstance().clearUser();
        // calls is static and outlives a test, so it is emptied here rather than relying on a
        // fresh provider.
        WeChat.calls.clear();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a failing test does not leave the app routed for the
        // next one.
        StandIn.unrouteApp();
    }

    // ---- biz.login

    @Test
    public void loginLogsTheUserInAndAnswersTheUsersFields() throws Exception {
        // A fresh number per test, with a nickname that the answer must echo.
        LoginRoutes.Account deer = StandIn.login.addAccount(StandIn.login.newNumber(), "小鹿");
        DCUniMPJSCallback answer = fire("biz.login", new JSONObject());
        UniAppEventActivity relay = relay();
        // no carrier sign-in here: the float login page opens
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue that peek only looked at, so the
        // final assertNull sees an empty queue.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ModuleLoginFloatLoginActivity.class.getName(), page.getComponent().getClassName());
        // Robolectric does not launch started activities, so the login page is built here from its
        // intent; its form is the latest dialog.
        Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class, page).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.module_login_edit_account)).setText(deer.phone);
        // Tapping the countdown asks for the SMS code; the test waits until StandIn.login has one
        // for this phone before typing it in.
        dialog.findViewById(R.id.module_login_txt_countdown).performClick();
        StandIn.await(() -> StandIn.login.smsTo(deer.phone) != null);
        ((EditText) dialog.findViewById(R.id.module_login_edit_password)).setText(StandIn.login.smsTo(deer.phone));
        ((CheckBox) dialog.findViewById(R.id.module_login_cb_left)).setChecked(true);
        // Commit only after the agreement box is ticked.
        dialog.findViewById(R.id.module_login_btn_commit).performClick();

        StandIn.await(() -> !answer.answers.isEmpty());
        // data() reads the last answer and fails unless its status is 200.
        JSONObject user = data(answer);
        assertEquals(deer.uid, user.getString("uid"));
        assertEquals("小鹿", user.getString("nickName"));
        assertEquals(ModuleLoginUserManager.getInstance().getToken(), user.getString("token"));
        // The number comes back masked: first three digits, four stars, then everything from index
        // 7, e.g. 13812345678 gives 138****5678.
        assertEquals(deer.phone.substring(0, 3) + "****" + deer.phone.substring(7), user.getString("phoneNumber"));
        // The relay closes itself once it has answered.
        assertTrue(relay.isFinishing());

        // logged in: the next biz.login answers at once
        DCUniMPJSCallback again = fire("biz.login", new JSONObject());
        // Logged in, the new relay finishes without opening a page, and the answer is there
        // without waiting.
        assertTrue(relay().isFinishing());
        assertEquals(deer.uid, data(again).getString("uid"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- biz.album

    @Test
    public void albumPicksAPictureAndAnswersItsCompressedFile() throws Exception {
        // An 800x600 PNG of random pixels barely compresses, so a compressed JPEG of it should
        // come out smaller than the source file.
        File photo = noise(800, 600);
        DCUniMPJSCallback answer = fire("biz.album", new JSONObject().fluentPut("openType", 0).fluentPut("disableCrop", true));
        UniAppEventActivity relay = relay();
        // Before asking the system, the relay explains why it needs the album (TXT_7_1); the
        // permission is granted first so the system request that follows succeeds.
        assertEquals(AppUtil.TXT_7_1, message(ShadowDialog.getLatestDialog()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        agreeInDialog();
        // The permission tip stays visible on the relay while it asks.
        assertEquals(View.VISIBLE, relay.findViewById(R.id.permission_trip_tv).getVisibility());

        // forResult skips earlier started-for-result intents until one with this request code
        // turns up.
        IntentForResult picker = forResult(relay, Utils.REQUEST_CODE_PICK_IMAGE);
        // The album request is a chooser whose wrapped intent is an ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the PNG's bytes for the picked uri, which is what the app
        // reads and compresses.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        shadowOf(relay).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The relay finishes as soon as the result arrives; the answer comes later, hence the wait
        // below.
        assertTrue(relay.isFinishing());

        StandIn.await(() -> !answer.answers.isEmpty());
        // The answer's data is the path of the compressed file, e.g. something ending in .jpg and
        // smaller than the PNG.
        File sent = new File(((JSONObject) answer.answers.get(0)).getString("data"));
        assertTrue(sent.getName().endsWith(".jpg"));
        assertTrue(sent.length() > 0 && sent.length() < photo.length());
    }

    @Test
    public void albumCameraTakesThePictureIntoTheAppsFileAndAnswersIt() throws Exception {
        // Granted before firing, so the test answers no explanation dialog here.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DCUniMPJSCallback answer = fire("biz.album", new JSONObject().fluentPut("openType", 1).fluentPut("disableCrop", true));
        UniAppEventActivity relay = relay();

        IntentForResult camera = forResult(relay, Utils.REQUEST_CAMERA_PIC);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its picture where it was told to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(noise(800, 600).toPath()));
        }
        // No data intent: the picture is found only through the output uri handed over above.
        shadowOf(relay).receiveResult(camera.intent, Activity.RESULT_OK, null);

        StandIn.await(() -> !answer.answers.isEmpty());
        assertTrue(((JSONObject) answer.answers.get(0)).getString("data").endsWith(".jpg"));
        assertTrue(relay.isFinishing());
    }

    @Test
    public void albumWithCropAnswersTheCroppedPictureAsData() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        DCUniMPJSCallback answer = fire("biz.album", new JSONObject().fluentPut("openType", 0).fluentPut("disableCrop", false));
        UniAppEventActivity relay = relay();
        // No stream is registered for media/8; the app passes the uri on to the crop screen
        // instead of reading it.
        IntentForResult picker = forResult(relay, Utils.REQUEST_CODE_PICK_IMAGE);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(relay).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // With cropping on, the relay stays open after the pick, because the crop result is still
        // to come.
        assertFalse(relay.isFinishing());

        IntentForResult crop = forResult(relay, Utils.REQUEST_CROP_REQUEST_CODE);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back in the "data" extra, and is answered as a base64 JPEG data
        // URL.
        shadowOf(relay).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // No wait here: in this path the answer is already there once receiveResult returns.
        assertTrue(((JSONObject) answer.answers.get(0)).getString("data").startsWith("data:image/jpeg;base64,"));
        assertTrue(relay.isFinishing());
    }

    @Test
    public void albumWithoutDisableCropAnswersThePlainPicture() throws Exception {
        File photo = noise(800, 600);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // No disableCrop key at all: the plain JPEG path is taken, unlike disableCrop false in the
        // test above.
        DCUniMPJSCallback answer = fire("biz.album", new JSONObject().fluentPut("openType", 0));
        UniAppEventActivity relay = relay();
        IntentForResult picker = forResult(relay, Utils.REQUEST_CODE_PICK_IMAGE);
        Uri picked = Uri.parse("content://media/external/images/media/10");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        shadowOf(relay).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        StandIn.await(() -> !answer.answers.isEmpty());
        assertTrue(((JSONObject) answer.answers.get(0)).getString("data").endsWith(".jpg"));
    }

    @Test
    public void refusedOrDeniedPermissionsTakeNoPicture() throws Exception {
        // rejecting the explanation closes the relay without asking the system
        DCUniMPJSCallback camera = fire("biz.aiPictureCamera", new JSONObject().fluentPut("shareScore", 5).fluentPut("max", 1));
        // The positive button is the one that rejects; agreeInDialog clicks the negative one.
        UniAppEventActivity first = relay();
        assertEquals(AppUtil.TXT_6_1, message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, including the relay's finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        // started() drains the queue and finds no camera request.
        assertNull(started(first, Utils.REQUEST_TACK_PHOTO));

        // the system denies the album: the way to the settings is offered
        DCUniMPJSCallback album = fire("biz.album", new JSONObject().fluentPut("openType", 0).fluentPut("disableCrop", true));
        UniAppEventActivity second = relay();
        agreeInDialog();
        // The permission was never granted, so after the explanation the system denies it and a
        // second dialog (TXT_7_2) offers the settings.
        assertEquals(AppUtil.TXT_7_2, message(ShadowDialog.getLatestDialog()));
        agreeInDialog();
        // The settings screen opens for this app's own package, e.g. package:<app's package name>.
        Intent settings = shadowOf(second).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Neither a refusal nor a denial produces an answer.
        assertTrue(camera.answers.isEmpty() && album.answers.isEmpty());
    }

    // ---- biz.aiPictureCamera and TTakePhotoActivity

    /** opens the camera screen the relay asked for; its preview starts once the texture is there, then the shutter */
    private static TTakePhotoActivity shoot(Intent intent) {
        // Robolectric draws nothing, so the TextureView gets a SurfaceTexture by hand and its
        // listener is told it is available; only then does the preview start.
        TTakePhotoActivity screen = Robolectric.buildActivity(TTakePhotoActivity.class, intent).setup().get();
        DecoratedBarcodeView camera = screen.findViewById(R.id.camera_view);
        TextureView texture = (TextureView) camera.getBarcodeView().getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
        // The shutter is pressed only once the preview is active.
        StandIn.await(() -> camera.getBarcodeView().isPreviewActive());
        screen.findViewById(R.id.take_img_btn).performClick();
        return screen;
    }

    @Test
    public void aiPictureCameraTakesAShotWithTheCameraScreen() throws Exception {
        // Registers camera 0 so the camera screen has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        DCUniMPJSCallback answer = fire("biz.aiPictureCamera", new JSONObject().fluentPut("shareScore", 5).fluentPut("max", 1));
        UniAppEventActivity relay = relay();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        agreeInDialog();
        IntentForResult shot = forResult(relay, Utils.REQUEST_TACK_PHOTO);
        assertEquals(TTakePhotoActivity.class.getName(), shot.intent.getComponent().getClassName());
        // The event's max of 1 is passed on as maxCount.
        assertEquals(1, shot.intent.getIntExtra("maxCount", 0));
        TTakePhotoActivity screen = shoot(shot.intent);

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = result.getStringExtra("path");
        // With one picture, dataList holds just the path.
        assertEquals(List.of(path), List.of(result.getStringArrayExtra("dataList")));
        assertTrue(new File(path).length() > 0);
        shadowOf(relay).receiveResult(shot.intent, Activity.RESULT_OK, result);
        StandIn.await(() -> !answer.answers.isEmpty());
        assertEquals(1, data(answer).getIntValue("operate"));
        // imageUrl is compared as a File, since get returns the File object the app put in, not a
        // string.
        assertEquals(new File(path), data(answer).get("imageUrl"));
        assertTrue(relay.isFinishing());
    }

    @Test
    public void aiPictureCameraWithoutMaxTakesOnePicture() throws Exception {
        // Without max, one picture is taken: dataList still has a single entry.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        fire("biz.aiPictureCamera", new JSONObject());
        IntentForResult shot = forResult(relay(), Utils.REQUEST_TACK_PHOTO);
        TTakePhotoActivity screen = shoot(shot.intent);

        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultIntent().getStringArrayExtra("dataList").length);
    }

    @Test
    public void referencePicturesNeedPointsWhichASharingEarns() throws Exception {
        // putFile returns the url the thumbnail is served from; the listing below points at it.
        String thumb = StandIn.app.putFile("north.png", png(120, 90));
        StandIn.app.putReferencePics(10, new org.json.JSONArray().put(new org.json.JSONObject().put("name", "北欧")
                .put("urlThumbnail", thumb).put("urlSource", "https://img.example/north.jpg")
                .put("width", 1080).put("height", 1440).put("picType", 2)));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DCUniMPJSCallback answer = fire("biz.aiPictureCamera", new JSONObject().fluentPut("shareScore", 5).fluentPut("max", 1));
        UniAppEventActivity relay = relay();
        IntentForResult shot = forResult(relay, Utils.REQUEST_TACK_PHOTO);
        ActivityController<TTakePhotoActivity> controller = Robolectric.buildActivity(TTakePhotoActivity.class, shot.intent).setup();
        TTakePhotoActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.id_recycler);
        // The list is filled asynchronously from the listing; the test waits for its one item.
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
        // The main looper is advanced 100 ms before the item's view holder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("北欧", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());

        // no points: the share cover, with the points a share brings
        item.performClick();
        View cover = screen.findViewById(R.id.cons_cover_share);
        StandIn.await(() -> cover.getVisibility() == View.VISIBLE);
        // The cover's points text comes from the event's shareScore of 5.
        assertEquals("获得5积分", ((TextView) screen.findViewById(R.id.tv_score)).getText().toString());
        screen.findViewById(R.id.btn_share).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        // back from sharing: the share is reported and its points credited
        controller.pause().resume();
        StandIn.await(() -> "分享好友成功，获得5积分".equals(interactionToast()));
        // The credited points equal what StandIn.app grants per share.
        assertEquals(StandIn.app.sharePoints, StandIn.app.points(""));

        // With points now available, the same tap chooses the picture and closes the screen.
        item.performClick();
        StandIn.await(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("https://img.example/north.jpg", result.getStringExtra("picPath"));
        // A reference picture returns an empty path and the source url in picPath.
        assertEquals("", result.getStringExtra("path"));
        shadowOf(relay).receiveResult(shot.intent, Activity.RESULT_OK, result);
        // data() reads at once: this path answers without waiting, with width, height and picType
        // taken from the listing.
        JSONObject picture = data(answer);
        assertEquals("https://img.example/north.jpg", picture.getString("imageUrl"));
        assertEquals(1080, picture.getIntValue("width"));
        assertEquals(1440, picture.getIntValue("height"));
        assertEquals(2, picture.getIntValue("picType"));
    }

    @Test
    public void theCameraScreensGalleryGivesItsPictureAndBackGivesNone() throws Exception {
        File photo = noise(200, 150);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        DCUniMPJSCallback answer = fire("biz.aiPictureCamera", new JSONObject().fluentPut("max", 1));
        UniAppEventActivity relay = relay();
        IntentForResult shot = forResult(relay, Utils.REQUEST_TACK_PHOTO);
        TTakePhotoActivity screen = Robolectric.buildActivity(TTakePhotoActivity.class, shot.intent).setup().get();
        // The gallery button on the camera screen starts its own picker request, with the same
        // request code the relay uses.
        screen.findViewById(R.id.iv_pics).performClick();
        IntentForResult picker = forResult(screen, Utils.REQUEST_CODE_PICK_IMAGE);
        Uri picked = Uri.parse("content://media/external/images/media/9");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(screen.isFinishing());
        String path = shadowOf(screen).getResultIntent().getStringExtra("path");
        // The returned file has the picked PNG's exact length, so the picture is copied as is, not
        // recompressed.
        assertEquals(photo.length(), new File(path).length());
        shadowOf(relay).receiveResult(shot.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        StandIn.await(() -> !answer.answers.isEmpty());
        assertEquals(new File(path), data(answer).get("imageUrl"));

        // back out of the camera screen: no picture, no answer
        DCUniMPJSCallback none = fire("biz.aiPictureCamera", new JSONObject().fluentPut("max", 1));
        UniAppEventActivity again = relay();
        shot = forResult(again, Utils.REQUEST_TACK_PHOTO);
        screen = Robolectric.buildActivity(TTakePhotoActivity.class, shot.intent).setup().get();
        ((TMUIActionBar) screen.findViewById(R.id.action_bar)).getIvBack().performClick();
        // Back out of the camera screen sets result code 4, which the relay treats as no picture:
        // it finishes with no answer.
        assertEquals(4, shadowOf(screen).getResultCode());
        shadowOf(again).receiveResult(shot.intent, 4, null);
        assertTrue(again.isFinishing());
        assertTrue(none.answers.isEmpty());
    }

    // ---- biz.saveFile

    @Test
    public void saveFileDownloadsIntoDownloadsAndOpensTheShareSheet() throws Exception {
        // Short text with a PDF header stands in for the document; its bytes are compared after
        // the save.
        byte[] pdf = "%PDF-1.4 plan of the flat".getBytes(StandardCharsets.UTF_8);
        String url = StandIn.app.putFile("plan.pdf", pdf);
        // Registered under MediaStore.AUTHORITY, so the app's inserts into Downloads land in this
        // provider.
        Downloads downloads = Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        // The query string is dropped from the saved name: the row's display name is plan.pdf.
        fire("biz.saveFile", new JSONObject().fluentPut("url", url + "?v=2"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The share sheet is started from the launcher, since no relay opens for biz.saveFile.
        StandIn.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri saved = share.getParcelableExtra(Intent.EXTRA_STREAM);
        ContentValues row = downloads.rows.get(saved);
        assertEquals("plan.pdf", row.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        assertEquals("Download/homemagicbox", row.getAsString(MediaStore.Downloads.RELATIVE_PATH));
        // IS_PENDING is back to 0 once the file has been written.
        assertEquals(0, (int) row.getAsInteger(MediaStore.Downloads.IS_PENDING));
        assertEquals(new String(pdf, StandardCharsets.UTF_8), new String(Files.readAllBytes(downloads.file(saved).toPath()), StandardCharsets.UTF_8));
        // The loading dialog is closed once the share sheet is up.
        assertFalse(loading.isShowing());
    }

    @Test
    public void saveFileWhoseDownloadFailsSaysSo() throws Exception {
        Downloads downloads = Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        // Nothing was put at files/gone.pdf, so the download fails.
        fire("biz.saveFile", new JSONObject().fluentPut("url", StandIn.server.url() + "files/gone.pdf"));
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIn.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        // no empty file is left in Downloads
        assertTrue(downloads.rows.isEmpty());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // An empty url is rejected at once with a toast, before any download.
        fire("biz.saveFile", new JSONObject().fluentPut("url", ""));
        assertEquals("文件链接不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterARelayClosedSaveFileSharesFromTheLauncherAndExitMovesItBack() throws Exception {
        fire("biz.aiPictureCamera", new JSONObject().fluentPut("max", 1));
        UniAppEventActivity relay = relay();
        // rejecting the camera's explanation closes the relay
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(relay.isFinishing());

        Downloads downloads = Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        fire("biz.saveFile", new JSONObject().fluentPut("url", StandIn.app.putFile("plan.pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8))));
        StandIn.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(launcher).getNextStartedActivity().getAction());
        // One row, for the one file saved.
        assertEquals(1, downloads.rows.size());
        fire("uni.miniProgressExit", new JSONObject());
        // The exit event moves the launcher's task to the back.
        assertTrue(shadowOf(launcher).isTaskMovedToBack());
    }

    // ---- through the WeChat SDK

    @Test
    public void goMinOpensTheMiniProgramInWeChat() throws Exception {
        // Without this, the WeChat events only toast, as the last WeChat test shows.
        installWeChat();
        fire("min.goMin", new JSONObject().fluentPut("path", "pages/case?id=3").fluentPut("userName", "gh_a1b2").fluentPut("miniprogramType", 2));
        UniAppEventActivity relay = relay();
        // A confirmation dialog (TXT_1) comes before WeChat is opened.
        assertEquals(AppUtil.TXT_1, message(ShadowDialog.getLatestDialog()));
        agreeInDialog();
        // The provider records the call with Arrays.toString of its arguments: app id, userName,
        // path, miniprogramType, then an empty last argument.
        assertEquals(List.of("launchWXMiniprogram [" + AppUtil.WX_APP_ID + ", gh_a1b2, pages/case?id=3, 2, ]"), WeChat.calls);
        assertTrue(relay.isFinishing());
    }

    @Test
    public void goShareSendsTheMiniProgramCardWithTheThumbnail() throws Exception {
        installWeChat();
        String thumb = StandIn.app.putFile("card.png", png(400, 300));
        fire("min.goShare", new JSONObject().fluentPut("path", "pages/case").fluentPut("userName", "gh_a1b2")
                .fluentPut("title", "我的新家").fluentPut("desc", "三室两厅").fluentPut("thumbData", thumb));
        UniAppEventActivity relay = relay();
        // The thumbnail is downloaded first, so the relay finishes only after the request has gone
        // to WeChat.
        StandIn.await(relay::isFinishing);

        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("我的新家", req.message.title);
        assertEquals("三室两厅", req.message.description);
        WXMiniProgramObject card = (WXMiniProgramObject) req.message.mediaObject;
        // startsWith rather than equals: the card's userName need only begin with the given one.
        assertTrue(card.userName.startsWith("gh_a1b2"));
        assertEquals("https://www.share.example/app/", card.webpageUrl);
        // The thumbnail must be sent and stay within 28 * 1024 = 28672 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 28 * 1024);
    }

    @Test
    public void uniShareSendsTheCoverToTheTimeline() throws Exception {
        installWeChat();
        byte[] cover = png(640, 480);
        String url = StandIn.app.putFile("cover.png", cover);
        fire("uni.share", new JSONObject().fluentPut("params",
                new JSONObject().fluentPut("fullCover", url).fluentPut("channel", new JSONArray().fluentAdd(2).fluentAdd(1))));
        UniAppEventActivity relay = relay();
        StandIn.await(relay::isFinishing);

        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(((WXImageObject) req.message.mediaObject).imageData, 0,
                ((WXImageObject) req.message.mediaObject).imageData.length);
        // The cover is decoded from the request and keeps its 640 pixel width.
        assertEquals(640, sent.getWidth());
    }

    @Test
    public void miniContactOpensTheCustomerServiceChat() throws Exception {
        installWeChat();
        fire("uni.miniContact", new JSONObject().fluentPut("corpId", "ww7c3").fluentPut("url", "https://work.weixin.qq.com/kfid/kfc1"));
        UniAppEventActivity relay = relay();
        agreeInDialog();
        // corpId and the customer service url reach WeChat as given.
        assertEquals(List.of("openCustomerServiceChat [" + AppUtil.WX_APP_ID + ", ww7c3, https://work.weixin.qq.com/kfid/kfc1]"), WeChat.calls);
        assertTrue(relay.isFinishing());
    }

    @Test
    public void withoutWeChatTheWeChatEventsAskToInstallIt() throws Exception {
        for (String event : new String[]{"min.goMin", "min.goShare", "uni.share", "uni.miniContact"}) {
            // reset() clears the last toast, so each check sees this event's toast and not the
            // previous one's.
            ShadowToast.reset();
            fire(event, new JSONObject().fluentPut("userName", "gh_a1b2"));
            // The event name is the assertion message, so a failure says which event did not
            // toast.
            assertEquals(event, "请先安装微信", ShadowToast.getTextOfLatestToast());
        }
        // None of the four events starts anything from the launcher.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    // ---- the mini-program's side, the device's and WeChat's

    private DCUniMPJSCallback fire(String event, JSONObject data) {
        // A new callback per event, so answers holds only this event's replies.
        DCUniMPJSCallback answer = new DCUniMPJSCallback();
        DCUniMPSDK.getInstance().fireEvent(ID, event, data, answer);
        return answer;
    }

    private static JSONObject data(DCUniMPJSCallback answer) {
        // The last answer counts, so any earlier replies are ignored; its status must be 200.
        JSONObject reply = (JSONObject) answer.answers.get(answer.answers.size() - 1);
        assertEquals(200, reply.getIntValue("status"));
        return reply.getJSONObject("data");
    }

    /** The relay screen the event opened over the app's top screen. */
    private UniAppEventActivity relay() {
        // Takes the launcher's next started activity; it must be the relay, which is then created,
        // started and resumed.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UniAppEventActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UniAppEventActivity.class, intent).setup().get();
    }

    private static String interactionToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Null when there is no toast or it has no custom view, e.g. a plain text toast.
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tvToastContent);
        return text == null ? null : text.getText().toString();
    }

    private static IntentForResult forResult(Activity from, int requestCode) {
        // Fails the test when no request with this code was started.
        IntentForResult next = started(from, requestCode);
        assertNotNull(next);
        return next;
    }

    private static IntentForResult started(Activity from, int requestCode) {
        IntentForResult next;
        // Requests with other codes are taken off the queue and dropped; null once the queue is
        // empty.
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next != null && next.requestCode != requestCode);
        return next;
    }

    private static String message(Dialog dialog) {
        // The dialog's text view is android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The left button of the app's two-button dialogs (同意, 去设置). */
    private static void agreeInDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the click posted, such as the system permission request or the relay's
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat on the device: its package with its signing certificate (as the SDK knows it) and its provider. */
    private void installWeChat() throws Exception {
        // The SDK's own class file holds the signature it checks WeChat against.
        byte[] sdk = getClass().getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes();
        // ISO-8859-1 maps each byte to one char, so the hex text inside the class file stays
        // intact for the regex; the first run of hex digits starting with that prefix is taken.
        Matcher certificate = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(sdk, StandardCharsets.ISO_8859_1));
        assertTrue(certificate.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        // The signature is built from the hex text found above, so the SDK's check of WeChat's
        // signature passes.
        weChat.signatures = new Signature[]{new Signature(certificate.group())};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The SDK's requests reach WeChat through this authority; the provider records them in
        // calls.
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** The message the SDK handed to WeChat's entry screen. */
    private SendMessageToWX.Req sentToWeChat() {
        // The SDK starts WeChat's entry screen from the application, not from the launcher or
        // relay.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(WECHAT, sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the intent's extras so its scene and message can be
        // checked.
        req.fromBundle(sent.getExtras());
        return req;
    }

    private static File noise(int width, int height) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Seeded with the width, so equal sizes give the same pixels in every run.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Random colours keep the PNG large, as PNG compresses noise poorly.
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        // A new temporary PNG each call.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private static byte[] png(int width, int height) throws Exception {
        return Files.readAllBytes(noise(width, height).toPath());
    }

    /** WeChat's provider for the SDK's requests: records each (its path and arguments). */
    public static class WeChat extends ContentProvider {
        /**
         * Static, because the provider instance the SDK reaches is created by Robolectric and not
         * held by the test; setUp clears it.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The token request is left out of calls, so each recorded entry is one action: path
            // segment, then its arguments.
            if (!uri.getLastPathSegment().equals("genTokenForOpenSdk")) {
                calls.add(uri.getLastPathSegment() + " " + java.util.Arrays.toString(args));
            }
            // Every query returns an empty cursor with only an _id column.
            return new MatrixCursor(new String[]{"_id"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The system's media store, its Downloads part: rows and their files. */
    public static class Downloads extends ContentProvider {
        /**
         * Keyed by the row uri that insert hands back; the test reads it to check what the app
         * wrote.
         */
        final Map<Uri, ContentValues> rows = new ConcurrentHashMap<>();
        private File dir;

        @Override
        public boolean onCreate() {
            // Row files live under the context's cache dir, in media.
            dir = new File(getContext().getCacheDir(), "media");
            // True when the folder was made now or already exists.
            return dir.mkdirs() || dir.isDirectory();
        }

        File file(Uri row) {
            return new File(dir, row.getLastPathSegment());
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids follow the row count: the first insert gets id 1, the second id 2.
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            // A copy, so later changes to the caller's values do not alter the stored row.
            rows.put(row, new ContentValues(values));
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // An unknown uri changes nothing and returns 0.
            ContentValues row = rows.get(uri);
            if (row == null) {
                return 0;
            }
            // New values are merged into the row, e.g. IS_PENDING set to 0 once the write is done.
            row.putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Counts 1 only when both the row and its file are removed.
            return rows.remove(uri) != null && file(uri).delete() ? 1 : 0;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The app writes the download through this descriptor into the row's file, which the
            // test reads back.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
