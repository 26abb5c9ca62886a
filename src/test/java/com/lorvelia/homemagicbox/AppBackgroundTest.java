/*
 * Tests the work that an agreed start sets going in the background. This covers queued
 * mini-program downloads with retries, the release-status config that shows or hides the
 * account-login button, a new consent request when a privacy entry's update time changes, and the
 * states the connectivity receiver reports. setUp starts StandIn's server, routes the app to it
 * and withdraws published mini-programs, and tearDown removes the route. start() stores consent
 * before initMainProcess runs. Because results arrive on other threads, tests poll with
 * StandIn.await instead of asserting at once.
 */
package com.lorvelia.homemagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lorvelia.homemagicbox.okhttp.Api;
import com.lorvelia.homemagicbox.okhttp.TNetworkBroadcastReceiver;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import io.dcloud.feature.sdk.UniMPActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.AppRoutes;
import testsupport.AppHost;
import testsupport.StandIn;

/** U2, U3, U4, U6: what the app's start sets going in the background (U5: TOaidUtilTest). */
@RunWith(RobolectricTestRunner.class)
public class AppBackgroundTest {

    /**
     * The config key under which StandIn serves the release-status JSON. The test swaps its value
     * to drive both outcomes.
     */
    private static final String RELEASE_KEY = "t8t-tbt-css:pageConfig:moheDeco:appRelease";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.routeApp();
        // Clears mini-programs that an earlier test published, so only this test's packages are
        // listed and the download and file counts start from zero.
        StandIn.app.withdrawUniApps();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandIn.unrouteApp();
    }

    /** The user agreed at an earlier start: this start sets everything up. */
    private void start() {
        AppCat.setAgree();
        AppCat.initMainProcess();
    }

    @Test
    public void updateUniAppQueuesSeveralPackagesAndGivesUpOnADamagedOneAfterThreeTries() throws Exception {
        start();
        List<AppRoutes.UniAppPackage> packages = new ArrayList<>();
        // Five packages at 2.0.0. The third one, __UNI__C at index 2, is damaged below.
        for (String code : new String[]{"__UNI__A", "__UNI__B", "__UNI__C", "__UNI__D", "__UNI__E"}) {
            packages.add(AppHost.publish(code, "2.0.0"));
        }
        AppRoutes.UniAppPackage damaged = packages.get(2);
        damaged.damage();
        TUniAppManager.updateUniApp(app);
        // Waits until the damaged package has been downloaded exactly three times and each of the
        // other four has its version stored as "2.0.0"; the default "0" means not yet stored.
        StandIn.await(() -> damaged.downloads.get() == 3 && packages.stream().filter(p -> p != damaged)
                .allMatch(p -> "2.0.0".equals(TSDKSPUtils.getInstance().getString(p.appCode, "0"))));
        File dir = new File(app.getExternalCacheDir(), "UniAPP");
        // Exactly four files remain, the good packages. The damaged package's .wgt is not kept, as
        // the next line checks.
        StandIn.await(() -> dir.list().length == 4);
        assertFalse(new File(dir, "__UNI__C.wgt").exists());

        TUniAppManager.getInstance().openUniApp(app, "__UNI__B", "pages/index/index", null);
        // The activity start is posted, so the main looper runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UniMPActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("__UNI__B", opened.getStringExtra("appid"));
        assertEquals("pages/index/index", opened.getStringExtra("path"));
        assertTrue(TUniAppManager.getInstance().isRunIng());
        // The count is still 3 after opening another app, so the retries stopped and opening did
        // not trigger another download.
        assertEquals(3, damaged.downloads.get());
    }

    @Test
    public void releaseStatusShowsTheAccountLoginAndAMissingConfigHidesIt() throws Exception {
        // The flag is set to false before start, so the await below shows that the config sync
        // turned it on.
        StandIn.app.putConfig(RELEASE_KEY, new JSONObject().put("appReviewVersion", "1.0.0").put("huaWeiUserPwdLogin", 0).toString());
        ModuleLoginEasyOneLoginUi.showAccountLoginButton = false;
        start();
        // a debug build on no store's channel: the default, shown
        StandIn.await(() -> ModuleLoginEasyOneLoginUi.showAccountLoginButton);

        // Unparsable JSON. A fresh sync then hides the button, so an unreadable config leads to
        // the hidden state.
        StandIn.app.putConfig(RELEASE_KEY, "{not json");
        Utils.syncAppReleaseStatus();
        StandIn.await(() -> !ModuleLoginEasyOneLoginUi.showAccountLoginButton);
    }

    @Test
    public void changedPrivacyPolicyAsksForConsentAgain() throws Exception {
        // Category "108" with two entries that share one update time.
        StandIn.app.putPrivacy("108", new JSONArray()
                .put(new JSONObject().put("id", "u4a").put("updateTime", "2024-01-01 10:00:00"))
                .put(new JSONObject().put("id", "u4b").put("updateTime", "2024-01-01 10:00:00")));
        start();
        // Waits until u4b's update time is stored under "privacyId" plus its id. Consent survives
        // this first sync.
        StandIn.await(() -> !TSDKSPUtils.getInstance().getString("privacyIdu4b").isEmpty());
        assertTrue(AppCat.isAgree());

        // Only u4b's update time changes, which is enough to withdraw consent.
        StandIn.app.putPrivacy("108", new JSONArray()
                .put(new JSONObject().put("id", "u4a").put("updateTime", "2024-01-01 10:00:00"))
                .put(new JSONObject().put("id", "u4b").put("updateTime", "2024-06-01 09:00:00")));
        Api.checkPrivacyVersion();
        StandIn.await(() -> !AppCat.isAgree());
        assertEquals("2024-06-01 09:00:00", TSDKSPUtils.getInstance().getString("privacyIdu4b"));
        // A fresh launch shows the policy dialog again, since consent was withdrawn.
        assertNotNull(AppHost.policyDialog(AppHost.launch()));
    }

    @Test
    public void networkReceiverReportsWifiMobileAndNoNetwork() {
        start();
        TNetworkBroadcastReceiver receiver = null;
        // Scans the registered receivers for the TNetworkBroadcastReceiver whose filter has
        // CONNECTIVITY_ACTION. If there are several, the last one is kept.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver registered = wrapper.getBroadcastReceiver();
            if (registered instanceof TNetworkBroadcastReceiver
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver = (TNetworkBroadcastReceiver) registered;
            }
        }
        assertNotNull(receiver);
        List<Integer> states = new CopyOnWriteArrayList<>();
        receiver.addNetWorkCallBack(states::add);

        // Wi-Fi only reports 1, mobile only reports 2, and neither reports 0, in the order the
        // calls were made.
        network(true, false);
        network(false, true);
        network(false, false);
        assertEquals(List.of(1, 2, 0), states);
        assertFalse(TNetworkBroadcastReceiver.isConnected);
        // The static isConnected follows the last broadcast: false after no network, true once
        // both networks are up.
        network(true, true);
        assertTrue(TNetworkBroadcastReceiver.isConnected);
    }

    /**
     * Sets both network types on the shadow ConnectivityManager, then broadcasts and idles the
     * main looper so the receiver has run before this returns.
     */
    private void network(boolean wifi, boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo info(int type, boolean connected) {
        // A connected flag maps to CONNECTED for both the detailed state and the state, otherwise
        // to DISCONNECTED. Subtype is 0 and availability is true.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
