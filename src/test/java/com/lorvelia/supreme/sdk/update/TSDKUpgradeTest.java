/*
 * Robolectric tests for the TSDKUpgrade singleton's flow: download an APK from a local server,
 * check its MD5, then install it or ask for the unknown-sources permission first. setUp resets the
 * singleton's listener, status and expected MD5, since that state outlives a test. It also
 * registers a package installer that resolves the install intent and clears FileProvider's cached
 * roots. Tests start the flow through download(), wait on listener events gathered in events, and
 * then inspect the file, status, dialog, started activities and notification. tearDown waits for a
 * started download's final notification so its flow cannot run into the next test. A separate test
 * covers downloadQuickStart with its own listener.
 */
package com.lorvelia.supreme.sdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lorvelia.supreme.sdk.update.dialog.TInstallPermissionRationalDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer.Reply;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TSDKUpgradeTest {

    /**
     * Must match the authority passed to downloadStart and the one in the expected install URI.
     */
    private static final String AUTHORITY = "com.lorvelia.homemagicbox.fileprovider";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * Filled from a fixed seed, so its bytes and MD5 are the same in every run.
     */
    private static final byte[] APK = new byte[150_000];

    static {
        new Random(7).nextBytes(APK);
    }

    /**
     * Listener calls can come from a thread other than the test's polling reads; a copy-on-write
     * list lets both use it without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Hits on the APK route; the mobile-data test uses it to show that a refused download fetched
     * nothing.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private Activity activity;
    private String apkUrl;
    /** Set by download(): the test ends only once that download's flow has posted its last notification. */
    private boolean downloading;

    private final TUpgradeListener listener = new TUpgradeListener() {
        public void onDownloadStart() { events.add("start"); }
        public void onDownloadProgress(long total, long current, int percent) { events.add("progress " + percent); }
        public void onDownloadSuccess() { events.add("success"); }
        public void onDownloadFailed() { events.add("failed"); }
        public void onPackageValidate(boolean isValid) { events.add("valid " + isValid); }
        public void onInstalled() { events.add("installed"); }
    };

    @Before
    public void setUp() throws Exception {
        StandIn.start().on("upgrade/homemagicbox-2.0.0.apk", call -> {
            requests.incrementAndGet();
            return Reply.bytes(APK);
        });
        // The query string is not part of the saved name: apkFile() expects just
        // "homemagicbox-2.0.0.apk".
        apkUrl = StandIn.server.url() + "upgrade/homemagicbox-2.0.0.apk?channel=test";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TSDKUpgrade.INSTANCE.setUpgradeListener(listener);
        TSDKUpgrade.INSTANCE.setUpgradeStatus(TUpgradeStatus.IDLE);
        // The real MD5 of APK, so the check passes unless a test overrides it.
        TSDKUpgrade.INSTANCE.setMd5ValueRemote(md5(APK));
        // the system's package installer
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType(APK_TYPE);
        // Matches the install intent (VIEW, default category, content scheme, APK type) so
        // starting it resolves to an activity.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, filter);
        // FileProvider keeps the roots it found in a static cache; each test has its own external dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is reached by reflection.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Only tests that called download() start a flow worth waiting for.
        if (downloading) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Waits until notification 0 shows the success or the failure text.
            StandIn.await(() -> List.of("下载成功", "下载失败").contains(notificationText(manager)));
        }
    }

    private void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi; without it, downloads with allowMobileData false do not start.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void download(String url, boolean allowMobileData, boolean needCheckSum) {
        downloading = true;
        TSDKUpgrade.INSTANCE.downloadStart(activity, url, "", android.R.drawable.stat_sys_download,
                "正在下载安装包", allowMobileData, AUTHORITY, needCheckSum);
    }

    private File apkFile() {
        // Lands in the app's external Downloads directory under the URL's last path segment.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "homemagicbox-2.0.0.apk");
    }

    private void assertInstallIntent(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(APK_TYPE, intent.getType());
        // The installer gets a content URI under AUTHORITY with the path upgrade_download, not a
        // file path.
        assertEquals(Uri.parse("content://" + AUTHORITY + "/upgrade_download/homemagicbox-2.0.0.apk"), intent.getData());
        // The read grant lets the installer open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Starting the install also kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void downloadsChecksMd5AndInstallsOnceUnknownSourcesAreAllowed() throws Exception {
        onWifi();
        // Installs are not yet allowed, so a valid package leads to the rationale dialog rather
        // than the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        download(apkUrl, false, true);
        // Both must hold: the MD5 verdict and the dialog come at different points in the flow.
        StandIn.await(() -> events.contains("valid true") && ShadowDialog.getLatestDialog() != null);

        assertArrayEquals(APK, Files.readAllBytes(apkFile().toPath()));
        assertEquals("start", events.get(0));
        // Only the last three events are fixed in order; how many progress events come before them
        // is left open.
        assertEquals(List.of("progress 100", "success", "valid true"), events.subList(events.size() - 3, events.size()));
        assertEquals(TUpgradeStatus.UPGRADE_SUCCEEDED, TSDKUpgrade.INSTANCE.getUpgradeStatus());

        // the rationale dialog leads to the system setting
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TInstallPermissionRationalDialog);
        // click searches the whole decor tree for a view with this text.
        click(dialog.getWindow().getDecorView(), "去设置");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // allowed there, back in the app the package is installed
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Called again once the permission is granted, the flow now installs.
        TSDKUpgrade.INSTANCE.checkAndInstallUpdate(activity, "");
        assertInstallIntent(shadowOf(activity).getNextStartedActivity());
        assertTrue(events.contains("installed"));
    }

    @Test
    public void installsAtOnceWhenAllowedAndNoCheckSumIsAsked() {
        onWifi();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // No remote MD5 and no checksum requested, yet the flow still reports "valid true".
        TSDKUpgrade.INSTANCE.setMd5ValueRemote(null);
        download(apkUrl, false, false);
        StandIn.await(() -> events.contains("valid true"));

        assertTrue(events.contains("installed"));
        assertInstallIntent(shadowOf(activity).getNextStartedActivity());
        // No dialog, because installs were already allowed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongMd5StopsBeforeTheInstall() {
        onWifi();
        // 32 hex digits that differ from the APK's real MD5.
        TSDKUpgrade.INSTANCE.setMd5ValueRemote("0123456789abcdef0123456789abcdef");
        download(apkUrl, false, true);
        StandIn.await(() -> events.contains("valid false"));

        assertFalse(events.contains("installed"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a file that cannot be read fails the check too
        assertFalse(TSDKUpgrade.INSTANCE.checkForMD5(activity, new File(apkFile().getParentFile(), "gone.apk")));
    }

    @Test
    public void failedDownloadReportsAndResetsTheStatus() {
        onWifi();
        // There is no such route, so the server answers with an error.
        download(StandIn.server.url() + "upgrade/missing-1.0.apk", false, true);
        StandIn.await(() -> events.contains("failed"));

        // Exactly two events: no progress and no validation after a failed fetch.
        assertEquals(List.of("start", "failed"), events);
        assertEquals(TUpgradeStatus.IDLE, TSDKUpgrade.INSTANCE.getUpgradeStatus());
        assertFalse(TSDKUpgrade.INSTANCE.isUpgradingNow());
        // No file is left behind under the missing APK's name.
        assertFalse(new File(apkFile().getParentFile(), "missing-1.0.apk").exists());
    }

    @Test
    public void downloadPostsItsNotificationAndUpdatesItToSuccessAndFailure() {
        onWifi();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        download(apkUrl, false, true);
        StandIn.await(() -> "下载成功".equals(notificationText(manager)));
        PendingIntent tapIntent = shadowOf(manager).getNotification(0).contentIntent;
        // The tap intent must be immutable.
        assertTrue(shadowOf(tapIntent).isImmutable());
        Intent tap = shadowOf(tapIntent).getSavedIntent();
        assertEquals(BackupRestoreServiceController.NotificationBR.class.getName(), tap.getComponent().getClassName());
        assertEquals(BackupRestoreServiceController.NotificationBR.INTENT_INSTALL_QUIT, tap.getAction());

        download(StandIn.server.url() + "upgrade/missing-1.0.apk", false, true);
        StandIn.await(() -> "下载失败".equals(notificationText(manager)));
        // The failure updates the same notification instead of adding a second one.
        assertEquals(1, shadowOf(manager).size());
    }

    private static String notificationText(NotificationManager manager) {
        Notification notification = shadowOf(manager).getNotification(0);
        // Returns null when nothing is posted; a missing text becomes "null", which matches
        // neither awaited value.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void mobileDataDownloadsOnlyWhenAllowed() {
        // Robolectric's default network is mobile data
        download(apkUrl, false, true);
        // Checked at once without waiting: on mobile data without permission the flow does not
        // even report a start.
        assertTrue(events.isEmpty());

        download(apkUrl, true, true);
        StandIn.await(() -> events.contains("valid true"));
        // One request in total shows the first, refused call never fetched the file.
        assertEquals(1, requests.get());
    }

    @Test
    public void quickDownloadReachesTheAppsListenerMethods() throws Exception {
        File dir = new File(activity.getCacheDir(), "UniAPP");
        List<String> calls = new CopyOnWriteArrayList<>();
        List<Double> progress = new CopyOnWriteArrayList<>();
        TUpgradeQuickDownloadListener appListener = new TUpgradeQuickDownloadListener() {
            @Override
            public void onDownLoadComplete(String fileName, String savePath) {
                calls.add("complete " + fileName + " " + savePath);
            }

            @Override
            public void onDownLoadFailed() {
                calls.add("failed");
            }

            @Override
            public void onDownLoadState(String state, double value) {
                progress.add(value);
            }

            @Override
            public void onDownloadStart() {
                calls.add("start");
            }
        };
        // Takes the URL, a target directory, a file name and a listener; download() is not used,
        // so tearDown does not wait on a notification.
        TSDKUpgrade.INSTANCE.downloadQuickStart(apkUrl, dir.getPath(), "__UNI__A.wgt-1.temp", appListener);
        // Two calls means start plus either complete or failed.
        StandIn.await(() -> calls.size() == 2);
        assertEquals(List.of("start", "complete __UNI__A.wgt-1.temp " + dir.getPath()), calls);
        // This listener's final progress is the fraction 1.0, while TUpgradeListener reports
        // percent 100.
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "__UNI__A.wgt-1.temp").toPath()));

        calls.clear();
        TSDKUpgrade.INSTANCE.downloadQuickStart(StandIn.server.url() + "missing.wgt", dir.getPath(), "__UNI__B.wgt-2.temp", appListener);
        StandIn.await(() -> calls.contains("failed"));
        assertEquals(List.of("start", "failed"), calls);
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Every matching view in the tree is clicked, not just the first.
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static String md5(byte[] data) throws Exception {
        // %032x keeps leading zeros: a digest starting with byte 0x0a prints as "0a…", still 32
        // characters. Signum 1 keeps the BigInteger positive.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
