/*
 * Tests first and later starts of the app against StandIn's server. It covers the privacy dialog
 * and its links, consent setting up the SDKs, and the mini-program's check, download, MD5 check
 * and opening. It also covers a slow check, no network, a damaged package and server-offered
 * binary diffs. Packages are published per test through AppHost, and each UniAppPackage counts its
 * full and diff downloads, which is how the tests tell which path ran. tearDown releases a held
 * package check before removing the route, so a test that holds the check leaves no request
 * waiting.
 */
package com.lorvelia.homemagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvelia.annotation_api.AppLifecycleManager;
import com.lorvelia.homemagicbox.okhttp.TNetworkBroadcastReceiver;
import com.lorvelia.lifecycle.apt.proxy.Lifecycle$$ModuleLoginApplication$$Proxy;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;
import com.taobao.weex.WXSDKEngine;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppRoutes;
import testsupport.AppHost;
import testsupport.StandIn;

/** S1–S3 and U1: the app's start, the privacy consent, the web page, the mini-program's update and opening. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The mini-program code that most tests publish and open.
     */
    private static final String ID = AppHost.MINI_PROGRAM;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.routeApp();
        StandIn.app.withdrawUniApps();
    }

    @After
    public void tearDown() {
        StandIn.app.releasePackageCheck();
        StandIn.unrouteApp();
    }

    private File wgt() {
        // A package is kept as <external cache>/UniAPP/<code>.wgt, and several tests count the
        // files in this directory.
        return new File(AppCat.getAppCatContext().getExternalCacheDir(), "UniAPP/" + ID + ".wgt");
    }

    private String openedVersion() {
        // The version name the SDK reports for the installed app. optString returns "" when the
        // name is missing.
        return DCUniMPSDK.getInstance().getAppVersionInfo(ID).optString("name");
    }

    /** First start: agreed, set up, the mini-program downloaded, checked, released and opened. */
    private LaunchActivity startAndAgree(String version) {
        // Launches, taps agree, waits until the version is stored and the mini-program is started,
        // then checks that the started intent names this code.
        LaunchActivity launcher = AppHost.launch();
        AppHost.agree(launcher);
        AppHost.awaitVersion(ID, version);
        Intent opened = AppHost.awaitMiniProgram(launcher);
        assertEquals(ID, opened.getStringExtra("appid"));
        return launcher;
    }

    /** 1.0.0 in place; 1.0.1 listed with a diff from 1.0.0 to these bytes (null: to 1.0.1). */
    private AppRoutes.UniAppPackage publishWithDiff(byte[] patchedTo, boolean withFull) throws Exception {
        // 1.0.0 is published and the first start installs it, so the diff below has a base on the
        // device.
        byte[] old = AppHost.publish(ID, "1.0.0").wgt;
        startAndAgree("1.0.0");
        AppRoutes.UniAppPackage pkg = AppHost.publish(ID, "1.0.1");
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        // The diff goes from the installed 1.0.0 bytes to the target. With patchedTo given,
        // patching yields bytes whose MD5 does not match 1.0.1.
        Diff.diff(old, patchedTo == null ? pkg.wgt : patchedTo, diff);
        // With withFull false, the server's answer offers only the diff.
        StandIn.app.offerDiff(pkg, diff.toByteArray(), withFull);
        return pkg;
    }

    /** A package over the queue's 2 MiB, listed first (appCodes are listed in order), so those after it wait. */
    private static AppRoutes.UniAppPackage publishBig() throws Exception {
        // 2,300,000 random bytes is above 2 MiB (2,097,152). Base64 turns it into 3,066,668
        // characters. The fixed seed keeps the content the same on every run.
        byte[] noise = new byte[2_300_000];
        new Random(3).nextBytes(noise);
        return StandIn.app.publishUniApp("__UNI__ABIG", "1.0.0", Map.of("noise.txt", Base64.getEncoder().encodeToString(noise)));
    }

    private static long loginLifecycleProxies() throws Exception {
        // Reads the private static LIFECYCLE_CALLBACKS list by reflection and counts the login
        // module's lifecycle proxies. The count shows how often setup ran.
        Field callbacks = AppLifecycleManager.class.getDeclaredField("LIFECYCLE_CALLBACKS");
        callbacks.setAccessible(true);
        return ((List<?>) callbacks.get(null)).stream().filter(c -> c instanceof Lifecycle$$ModuleLoginApplication$$Proxy).count();
    }

    @Test
    public void agreeSetsTheAppUpAndOpensTheDownloadedMiniProgram() throws Exception {
        AppRoutes.UniAppPackage pkg = AppHost.publish(ID, "1.0.1");
        LaunchActivity launcher = AppHost.launch();
        assertNotNull(AppHost.policyDialog(launcher));
        // Before consent, the launcher is the top activity that UniAppIndex tracks.
        assertEquals(launcher, UniAppIndex.getTopActivity());

        AppHost.agree(launcher);
        assertTrue(AppCat.isAgree());
        assertNull(AppHost.policyDialog(launcher));
        // Agreeing initializes DCUniMPSDK and registers TUniAppJsModule with Weex under that name.
        assertTrue(DCUniMPSDK.getInstance().isInitialize());
        assertEquals(TUniAppJsModule.class, WXSDKEngine.getModule("TUniAppJsModule"));

        AppHost.awaitVersion(ID, "1.0.1");
        AppHost.awaitMiniProgram(launcher);
        // the check named the app; the package was kept under its code after its MD5 matched
        assertEquals(AppRoutes.NATIVE_APP_ID, StandIn.app.lastPackageCheck.getInt("nativeAppId"));
        assertEquals(pkg.md5, TUniAppManager.getMD5Str(wgt().getPath()));
        assertEquals("1.0.1", openedVersion());
        assertTrue(UniAppIndex.getUni(ID).isRuning());
        // Exactly one file remains, the kept package, with no temp or diff file left over.
        assertEquals(1, wgt().getParentFile().list().length);
        // the opened mini-program's events reach the app
        DCUniMPJSCallback answer = new DCUniMPJSCallback();
        DCUniMPSDK.getInstance().fireEvent(ID, "uni.getAppInfo", new com.alibaba.fastjson.JSONObject(), answer);
        // The first answer to uni.getAppInfo carries status 200.
        assertEquals(200, ((com.alibaba.fastjson.JSONObject) answer.answers.get(0)).getIntValue("status"));
    }

    @Test
    public void disagreeMovesTheTaskBackAndALaterStartCleansUpAndOpensWithoutAsking() throws Exception {
        LaunchActivity first = AppHost.launch();
        // Tapping disagree moves the task to the back and leaves consent unset.
        AppHost.policyDialog(first).findViewById(R.id.btn_disagree).performClick();
        assertTrue(shadowOf(first).isTaskMovedToBack());
        assertFalse(AppCat.isAgree());

        // what an earlier run left: an unfinished download, a diff, a kept package, the run path
        File dir = wgt().getParentFile();
        // The run path is apps/<code>/www, two levels above the UniAPP directory.
        File runPath = new File(dir.getParentFile().getParentFile(), "apps/" + ID + "/www");
        assertTrue(dir.mkdirs() && runPath.mkdirs());
        for (String name : new String[]{ID + ".wgt-1.temp", ID + "_diff.zip", "__UNI__OLD.wgt"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        AppHost.publish(ID, "1.0.1");
        AppCat.setAgree();
        AppCat.initMainProcess();
        // The start deleted this code's partial download and diff file but kept another code's
        // package.
        assertEquals(List.of("__UNI__OLD.wgt"), List.of(dir.list()));
        // The whole apps directory above the run path is gone.
        assertFalse(runPath.getParentFile().getParentFile().exists());
        LaunchActivity later = AppHost.launch();
        // Consent is already stored, so a later launch shows no dialog.
        assertNull(AppHost.policyDialog(later));
        AppHost.awaitVersion(ID, "1.0.1");
        AppHost.awaitMiniProgram(later);
    }

    @Test
    public void policyLinksOpenWebActivityWhichShowsThePageAndItsTitle() {
        LaunchActivity launcher = AppHost.launch();
        TextView policy = AppHost.policyDialog(launcher).findViewById(R.id.dialog_policy_content);
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Spans are in text order. The second one opens detail 308 and the first opens detail 309,
        // each through WebActivity with a url extra.
        links[1].onClick(policy);
        Intent privacy = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").contains("/detail/308"));
        links[0].onClick(policy);
        Intent terms = shadowOf(launcher).getNextStartedActivity();
        assertTrue(terms.getStringExtra("url").contains("/detail/309"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, terms).setup().get();
        WebView webView = web.findViewById(R.id.id_web_view);
        assertEquals(terms.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        // Delivers a page title as the WebView would. The looper then runs 500 ms ahead before the
        // toolbar title is checked.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "用户服务协议");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("用户服务协议", ((Toolbar) web.findViewById(R.id.id_toolbar)).getTitle().toString());
        assertEquals(web, UniAppIndex.getTopActivity());
    }

    @Test
    public void noNewerPackageOpensTheOneInPlace() throws Exception {
        AppRoutes.UniAppPackage pkg = AppHost.publish(ID, "1.0.1");
        startAndAgree("1.0.1");
        LaunchActivity later = AppHost.launch();
        AppHost.awaitMiniProgram(later);
        // the app sent the version it has; the server had nothing newer; one download only
        StandIn.await(() -> StandIn.app.lastPackageCheck.has("getUniAppOfflineFrontendListDTO"));
        assertEquals("1.0.1", StandIn.app.lastPackageCheck.getJSONArray("getUniAppOfflineFrontendListDTO")
                .getJSONObject(0).getString("packageVersion"));
        // The server had nothing newer, so 1.0.1 was downloaded only once, at the first start.
        assertEquals(1, pkg.downloads.get());
        assertEquals("1.0.1", openedVersion());
    }

    @Test
    public void newerPackageWithAWrongMd5IsDroppedAndTheOneInPlaceOpens() throws Exception {
        AppHost.publish(ID, "1.0.1");
        startAndAgree("1.0.1");
        AppRoutes.UniAppPackage newer = AppHost.publish(ID, "1.0.2");
        newer.damage();
        LaunchActivity later = AppHost.launch();
        AppHost.awaitMiniProgram(later);
        // The damaged 1.0.2 is downloaded once and not kept, so UniAPP still holds one file and
        // the stored version stays at 1.0.1.
        StandIn.await(() -> newer.downloads.get() == 1 && wgt().getParentFile().list().length == 1);
        assertEquals("1.0.1", TSDKSPUtils.getInstance().getString(ID, "0"));
        assertEquals("1.0.1", openedVersion());
    }

    @Test
    public void slowCheckOpensTheOneInPlaceAfterFiveSecondsAndKeepsTheNewerForNextTime() throws Exception {
        AppHost.publish(ID, "1.0.1");
        LaunchActivity first = startAndAgree("1.0.1");
        AppHost.publish(ID, "1.0.2");
        // The package check is held with no answer, so the launcher falls back to opening the
        // installed version.
        StandIn.app.holdPackageCheck();
        LaunchActivity later = AppHost.launch();
        AppHost.awaitMiniProgram(later);
        assertEquals("1.0.1", openedVersion());

        StandIn.app.releasePackageCheck();
        // Once released, the check stores 1.0.2 for the next start.
        AppHost.awaitVersion(ID, "1.0.2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds of the main looper show that neither launcher starts the mini-program
        // a second time after the late answer.
        assertNull(shadowOf(later).getNextStartedActivity());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals("1.0.1", openedVersion());
    }

    @Test
    public void withoutNetworkTheOneInPlaceOpens() throws Exception {
        AppHost.publish(ID, "1.0.1");
        startAndAgree("1.0.1");
        AppHost.publish(ID, "1.0.2");
        // A static switch that makes the server unreachable, so only the installed package can
        // open.
        StandIn.offline = true;
        LaunchActivity later = AppHost.launch();
        AppHost.awaitMiniProgram(later);
        assertEquals("1.0.1", openedVersion());
    }

    @Test
    public void agreeingAgainInTheSameProcessSetsTheAppUpOnce() throws Exception {
        long proxies = loginLifecycleProxies();
        AppHost.agree(AppHost.launch());
        // Resets consent so the next launch asks again within the same process.
        AppCat.updatePrivacy();   // the privacy list changed: the launcher asks again
        AppHost.agree(AppHost.launch());
        // The login proxies grow by exactly one and only one network receiver is registered, so
        // agreeing twice does not repeat setup.
        assertEquals(proxies + 1, loginLifecycleProxies());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof TNetworkBroadcastReceiver).count());
    }

    @Test
    public void diffUpdateDownloadsOnlyTheDiffAndPatchesThePackageInPlace() throws Exception {
        AppRoutes.UniAppPackage pkg = publishWithDiff(null, true);
        TUniAppManager.updateUniApp(AppCat.getAppCatContext());
        AppHost.awaitVersion(ID, "1.0.1");
        // One diff download and no full download, and the patched file's MD5 matches the 1.0.1
        // package.
        assertEquals(1, pkg.diffDownloads.get());
        assertEquals(0, pkg.downloads.get());
        assertEquals(pkg.md5, TUniAppManager.getMD5Str(wgt().getPath()));
    }

    @Test
    public void diffPatchingToOtherBytesFallsBackToTheFullPackage() throws Exception {
        AppRoutes.UniAppPackage pkg = publishWithDiff("other bytes".getBytes(), true);
        TUniAppManager.updateUniApp(AppCat.getAppCatContext());
        AppHost.awaitVersion(ID, "1.0.1");
        assertEquals(1, pkg.diffDownloads.get());
        // The patched bytes fail the MD5 check, so the full package is downloaded once and
        // replaces them.
        assertEquals(1, pkg.downloads.get());
        assertEquals(pkg.md5, TUniAppManager.getMD5Str(wgt().getPath()));
    }

    @Test
    public void diffOnlyAnswerUpdatesThePackage() throws Exception {
        AppRoutes.UniAppPackage pkg = publishWithDiff(null, false);
        TUniAppManager.updateUniApp(AppCat.getAppCatContext());
        AppHost.awaitVersion(ID, "1.0.1");
        assertEquals(pkg.md5, TUniAppManager.getMD5Str(wgt().getPath()));
    }

    @Test
    public void queuedPackagesAfterADiffAreDownloadedToo() throws Exception {
        AppRoutes.UniAppPackage big = publishBig();
        AppRoutes.UniAppPackage pkg = publishWithDiff(null, true);
        // The big package is listed first, then the diff-updated code and three small ones. Each
        // must end at its version with a matching MD5.
        List<AppRoutes.UniAppPackage> listed = List.of(big, pkg, AppHost.publish("__UNI__S1", "1.0.0"),
                AppHost.publish("__UNI__S2", "1.0.0"), AppHost.publish("__UNI__S3", "1.0.0"));
        TUniAppManager.updateUniApp(AppCat.getAppCatContext());
        for (AppRoutes.UniAppPackage each : listed) {
            AppHost.awaitVersion(each.appCode, each.version);
            assertEquals(each.md5, TUniAppManager.getMD5Str(new File(wgt().getParentFile(), each.appCode + ".wgt").getPath()));
        }
        // The code with a diff still needed no full download while it was queued behind the big
        // package.
        assertEquals(0, pkg.downloads.get());
    }

    @Test
    public void diffOnlyItemsOpenTheOneInPlaceOnTheLauncherAndCountAsFailedWhenTheDiffFails() throws Exception {
        publishBig();
        publishWithDiff("other bytes".getBytes(), false);
        AppRoutes.UniAppPackage after = AppHost.publish("__UNI__S1", "1.0.0");
        // With a diff-only update that patches to other bytes, the launcher still opens the
        // installed 1.0.0.
        AppHost.awaitMiniProgram(AppHost.launch());
        assertEquals("1.0.0", openedVersion());

        TUniAppManager.updateUniApp(AppCat.getAppCatContext());
        AppHost.awaitVersion(after.appCode, after.version);
        // The failed diff leaves this code's stored version at 1.0.0, while __UNI__S1, queued
        // after it, is still updated.
        assertEquals("1.0.0", TSDKSPUtils.getInstance().getString(ID, "0"));
    }
}
