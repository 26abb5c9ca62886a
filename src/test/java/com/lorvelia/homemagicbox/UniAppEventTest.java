/*
 * Opens a mini-program through the uni-app host and checks how the app answers each event or
 * module call that program sends. setUp withdraws earlier uni-apps and publishes version 1.0.1. It
 * then launches and agrees on the launch screen, waits for that version and builds the
 * UniMPActivity from the intent the launcher started. Tests reach the app through DCUniMPSDK, with
 * fireEvent wrapped by fire and callModule wrapped by module. They read the reply from a
 * callback's answers list and the side effects from started intents, toasts, the mini-program's
 * window and the login user manager. tearDown clears the signed-in user and the password account,
 * so every test starts signed out.
 */
package com.lorvelia.homemagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorvelia.api.network.TCommonParamsManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.lorvelia.homemagicbox.wxapi.WXEntryActivity;
import com.lorvelia.homemagicbox.wxapi.WXPayEntryActivity;
import com.lorvelia.module.login.biz.ModuleLoginLoginRetardationActivity2;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMPActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.LoginRoutes;
import testsupport.AppHost;
import testsupport.StandIn;

/** The opened mini-program's events and module calls, through the uni-app host. */
@RunWith(RobolectricTestRunner.class)
public class UniAppEventTest {

    /**
     * The same id is used to publish, to await the version and in every fireEvent, so each event
     * reaches the instance setUp opened.
     */
    private static final String ID = AppHost.MINI_PROGRAM;

    private Application app;
    private LaunchActivity launcher;
    /**
     * Built from the intent the launcher started; module calls that change a window are checked
     * against this activity's window.
     */
    private UniMPActivity miniProgram;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // StandIn is started before the app is routed to it, and earlier uni-apps are withdrawn so
        // only the version published next can be found.
        StandIn.start();
        StandIn.routeApp();
        StandIn.app.withdrawUniApps();
        AppHost.publish(ID, "1.0.1");
        // Publishing comes before the launch, and the test waits for version 1.0.1 and for the
        // opening intent only after the launch screen is agreed to; setup() takes the built
        // activity through create, start and resume.
        launcher = AppHost.launch();
        AppHost.agree(launcher);
        AppHost.awaitVersion(ID, "1.0.1");
        miniProgram = Robolectric.buildActivity(UniMPActivity.class, AppHost.awaitMiniProgram(launcher)).setup().get();
    }

    @After
    public void tearDown() {
        // Only loginOutSignsTheUserOut signs in, but clearing after every test keeps a user from
        // carrying over into the next one.
        ModuleLoginUserManager.getInstance().clearUser();
        StandIn.login.passwordAccount = null;
        StandIn.unrouteApp();
    }

    /** The mini-program sends an event; the answer the app gave it, or null. */
    private JSONObject fire(String event, Object data) {
        // A new callback for each call keeps answers limited to this event's replies.
        DCUniMPJSCallback callback = new DCUniMPJSCallback();
        DCUniMPSDK.getInstance().fireEvent(ID, event, data, callback);
        // The app's reply can be posted to the main looper, so the queue is run before answers is
        // read; without this the list could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first reply counts; events the app handles without replying give null, which
        // several tests assert.
        return callback.answers.isEmpty() ? null : (JSONObject) callback.answers.get(0);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        // Arguments are taken two at a time as key then value, so json("phone", "4008001234")
        // gives {"phone":"4008001234"}; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key, and a key that is not a String throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private Intent nextStarted() {
        // Each call takes the intent off the queue, so a second call returns the next started
        // intent or null.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The device's location service has a GPS fix. */
    private void deviceAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The shadow location manager reports this fix for the GPS provider from now on.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    @Test
    public void getLocationAnswersTheDevicesFix() {
        // Fine-location permission is granted first; the next test leaves it out and gets zeros
        // for the same fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceAt(30.5, 114.25);

        JSONObject answer = fire("map.getLocation", new JSONObject());
        assertEquals(200, answer.getIntValue("status"));
        // The coordinates come back as strings with status 1 inside data, while the outer status
        // is 200.
        assertEquals(json("longitude", "114.25", "latitude", "30.5", "status", 1), answer.getJSONObject("data"));
    }

    @Test
    public void getLocationWithoutPermissionAnswersNoFix() {
        deviceAt(30.5, 114.25);

        JSONObject answer = fire("map.getLocation", new JSONObject());
        // Without permission the answer still arrives, with both coordinates "0.0" and status 0.
        assertEquals(json("longitude", "0.0", "latitude", "0.0", "status", 0), answer.getJSONObject("data"));
    }

    @Test
    public void getPublicParamsAnswersTheAppsParamsAndSources() {
        JSONObject data = fire("uni.getPublicParams", new JSONObject()).getJSONObject("data");
        assertEquals("15", data.getString("appid"));
        assertEquals(app.getPackageName(), data.getString("apkPackageName"));
        assertEquals("138", data.getString("pro_s_sourceid"));
        assertEquals("104", data.getString("pro_sourceid"));
        // pro_sourceid is in the answer but absent from TCommonParamsManager's shared params, so
        // answering does not write it there.
        assertNull(TCommonParamsManager.getPublicParams().get("pro_sourceid"));
    }

    @Test
    public void getAppInfoAnswersChannelBuildAndMemory() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 6L << 30 is 6 × 2^30 bytes, and the answer shows "6.00", which is total memory divided
        // by 2^30 with two decimals.
        memory.totalMem = 6L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        // The event is sent with null data and still answered.
        JSONObject answer = fire("uni.getAppInfo", null);
        assertEquals(json("status", 200, "errorMsg", "",
                "data", json("channel", "android", "isDebug", BuildConfig.IS_DEBUG, "memory", "6.00")), answer);
    }

    @Test
    public void callPhoneAnswersAndOpensTheDialer() {
        JSONObject answer = fire("uni.callPhone", json("phone", "4008001234"));
        assertEquals(json("status", 200, "data", "", "errorMsg", ""), answer);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void callPhoneWithoutANumberOnlyShowsAToast() {
        // An empty number gets no reply, only a toast, and no dialer is started.
        assertNull(fire("uni.callPhone", json("phone", "")));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void miniProgressExitMovesTheAppToTheBack() {
        // Exiting gives no reply; the launcher's task is moved to the back instead.
        assertNull(fire("uni.miniProgressExit", new JSONObject()));
        assertTrue(shadowOf(launcher).isTaskMovedToBack());
    }

    @Test
    public void openSystemAppNotificationOpensTheAppsSettingsOrTheVendorsManager() {
        // With no matching vendor activity installed, the app-details settings screen for this
        // package opens.
        fire("biz.openSystemAppNotification", new JSONObject());
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        ComponentName vivo = new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        // The component in vivo is registered with a MAIN/LAUNCHER filter; after that the same
        // event starts that component instead of the settings screen.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vivo);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(vivo, launcherFilter);
        fire("biz.openSystemAppNotification", new JSONObject());
        assertEquals(vivo, nextStarted().getComponent());
    }

    @Test
    public void goAppstoreOpensTheStorePageThroughTheEventScreen() {
        String url = "market://details?id=" + app.getPackageName();
        // The store url is not opened directly; the first intent started is for
        // UniAppEventActivity.
        fire("base.goAppstore", json("url", url));
        Intent event = nextStarted();
        assertEquals(UniAppEventActivity.class.getName(), event.getComponent().getClassName());
        // Building that screen runs its setup, which starts the VIEW intent for the url and
        // finishes the screen.
        UniAppEventActivity screen = Robolectric.buildActivity(UniAppEventActivity.class, event).setup().get();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(url, store.getDataString());
        assertTrue(screen.isFinishing());

        // An empty url starts nothing, not even the event screen.
        fire("base.goAppstore", json("url", ""));
        assertNull(nextStarted());
    }

    @Test
    public void loginOutSignsTheUserOut() throws Exception {
        // A user is signed in through the password page first, so there is a session and a uid for
        // loginOut to clear.
        LoginRoutes.Account user = StandIn.login.addAccount(StandIn.login.newNumber(), "小鹿");
        StandIn.login.passwordAccount = user;
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        page.findViewById(com.lorvelia.module.login.R.id.txt_changed_login).performClick();
        ((EditText) page.findViewById(com.lorvelia.module.login.R.id.et_account_input)).setText("deer");
        ((EditText) page.findViewById(com.lorvelia.module.login.R.id.et_pwd)).setText("secret1");
        ((CheckBox) page.findViewById(com.lorvelia.module.login.R.id.ck_privacy)).setChecked(true);
        Thread.sleep(510); // the page ignores a tap within 500 ms of the last one
        page.findViewById(com.lorvelia.module.login.R.id.txt_account_login).performClick();
        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(user.uid, TCommonParamsManager.getPublicParams().get("uid"));

        // loginOut does not reply; its effect is the cleared user and the uid removed from the
        // shared params.
        assertNull(fire("biz.loginOut", new JSONObject()));
        assertFalse(ModuleLoginUserManager.getInstance().isLogined());
        assertNull(ModuleLoginUserManager.getInstance().getUser());
        assertNull(TCommonParamsManager.getPublicParams().get("uid"));
    }

    @Test
    public void anUnknownEventIsIgnored() {
        // The data carries a phone number, but an unknown event name does not lead to callPhone's
        // dialer or toast.
        assertNull(fire("biz.unknown", json("phone", "4008001234")));
        assertNull(nextStarted());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void jsModuleAnswersImageBase64AndSetsTheMiniProgramsWindow() throws Exception {
        File picture = new File(app.getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40×30 PNG is written to the cache directory; the module reads the picture from
            // this path.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UniJSCallback callback = new UniJSCallback();
        // The module is called by name with method nativeJsFullApi; the third argument picks the
        // action.
        DCUniMPSDK.getInstance().callModule("TUniAppJsModule", "nativeJsFullApi", "biz.imageBase64",
                json("filePath", picture.getPath()), callback);
        // The answer is read right after callModule returns, without idling the looper.
        JSONObject answer = (JSONObject) callback.answers.get(0);
        assertEquals(200, answer.getIntValue("status"));
        String data = answer.getString("data");
        // The PNG comes back as a JPEG data URL.
        assertTrue(data.startsWith("data:image/jpeg;base64,"));
        // Everything after the first comma is the Base64 payload; decoding it gives back the 40×30
        // size, so the image was not scaled.
        byte[] jpeg = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.NO_WRAP);
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(40, decoded.getWidth());
        assertEquals(30, decoded.getHeight());

        // Each call is checked on the mini-program's window: black then white navigation bar, and
        // FLAG_SECURE set then cleared.
        module("setNavigationBarBlack");
        assertEquals(Color.BLACK, miniProgram.getWindow().getNavigationBarColor());
        module("setNavigationBarWhite");
        assertEquals(Color.WHITE, miniProgram.getWindow().getNavigationBarColor());
        module("enableSecureScreen");
        assertTrue((miniProgram.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        module("disableSecureScreen");
        assertEquals(0, miniProgram.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void module(String type) throws Exception {
        // A new callback is passed for each call, and its answer is never read.
        DCUniMPSDK.getInstance().callModule("TUniAppJsModule", "nativeJsFullApi", type, new JSONObject(), new UniJSCallback());
    }

    /** WeChat answers the app: its SDK sends the answer to the app's callback screen. */
    private Intent fromWeChat(String screen, BaseResp resp) {
        // The wrapper reports WeChat's package name, so MMessageActV2.send sends the message as if
        // it came from WeChat.
        ContextWrapper weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        Bundle bundle = new Bundle();
        // The response is written into the bundle, and the token entry marks the bundle as a
        // message from the SDK.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen;
        args.bundle = bundle;
        // send must succeed; the intent it started is then taken from the application's queue of
        // started activities.
        assertTrue(MMessageActV2.send(weChat, args));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void weChatCallbackScreensTakeTheAnswerAndClose() {
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class.getName(), shared)).setup().get();
        assertTrue(entry.isFinishing());
        // The entry screen's first log line under its tag includes the type of the response it
        // received.
        assertEquals("onResp() bbc>> with: type = [2]", ShadowLog.getLogsForTag("WXEntryActivity").get(0).msg);

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class.getName(), paid)).setup().get();
        // The pay screen also finishes as soon as it has taken the payment response.
        assertTrue(pay.isFinishing());
    }
}
