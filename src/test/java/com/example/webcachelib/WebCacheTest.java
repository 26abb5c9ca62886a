/*
 * Robolectric tests of the web cache library against a local HTTP server whose routes answer
 * version checks, record the last check body and serve published packages. setUp() clears both
 * singletons by reflection. Each test initializes the cache with automatic checks off and then
 * drives it by hand: refetching a lost package, running a serial task before a check, rejecting an
 * md5 mismatch, deleting an installed app, and rewriting hosts in the library's client. Results
 * are read back through CacheManager's records, a second DatabaseManager on the same db file, and
 * the files under cacheDir.
 */
package com.example.webcachelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.example.webcachelib.core.CacheConfig;
import com.example.webcachelib.core.CacheManager;
import com.example.webcachelib.core.To8toWebCache;
import com.example.webcachelib.db.DatabaseManager;
import com.example.webcachelib.model.FileInfo;
import com.example.webcachelib.model.VersionCheckResponseModel;
import com.example.webcachelib.model.WebAppInfo;
import com.example.webcachelib.utils.IHostReformMap;
import com.example.webcachelib.utils.Md5Utils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServer;
import standin.WebCacheRoutes;

@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {
    /**
     * A single host-and-path prefix; a URL on another host is not served.
     */
    private static final List<String> DOMAINS = Collections.singletonList("m.webcache.example/demo");
    /**
     * Plain http, while the js request below uses https on the same prefix and is still served.
     */
    private static final String INDEX_URL = "http://m.webcache.example/demo/index.html";

    private StandInServer server;
    private WebCacheRoutes routes;
    private Application app;
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        // a new process: the singletons of an earlier test are gone
        for (Class<?> c : new Class<?>[]{To8toWebCache.class, CacheManager.class}) {
            // Nulling sInstance makes the next getsInstance() build a new object tied to this
            // test's application and server URL.
            java.lang.reflect.Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server = StandInServer.start();
        // The routes are installed on the fresh server; lastCheck holds the body of the latest
        // check the library posts.
        routes = WebCacheRoutes.install(server);
        app = RuntimeEnvironment.getApplication();
        cacheDir = new File(app.getFilesDir(), "to8toWebCache/cache");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkAndUpdateFetchesLostPackageUnpacksAndServesIt() throws Exception {
        WebCacheRoutes.Package pkg = publishDemo();
        // a ready record whose package file is gone: the load marks it 9 (package lost)
        seed(new WebAppInfo(DOMAINS, pkg.url, "demo", "2", new File(cacheDir, "demo").getPath(), 0,
                new File(cacheDir, "demo/demo.zip").getPath(), pkg.md5, 8));
        To8toWebCache cache = initCache();
        // Checking is off at init, so this call is what starts the check and the download.
        cache.startCheckAndUpdate();

        // The record is ready again once the package is fetched; the db and file checks below
        // confirm the work happened.
        waitFor(() -> status("demo") == 8);
        // The check body names each resource by resCode and carries the platform.
        assertEquals("demo", routes.lastCheck.getJSONArray("resInfos").getJSONObject(0).getString("resCode"));
        assertEquals("android", routes.lastCheck.getString("platform"));
        // the check answer's data is AES-encrypted with a key the code holds only as a placeholder
        try (Response r = OkHttpHelper.defaultClient().newCall(new Request.Builder()
                .url(server.url() + WebCacheRoutes.CHECK_PATH).post(RequestBody.create("{}", null)).build()).execute()) {
            // Parsed with the library's own model: code 200, data null.
            VersionCheckResponseModel model = VersionCheckResponseModel.fromJsonString(r.body().string());
            assertEquals(200, model.getCode());
            assertNull(model.getData());
        }
        // A separate manager on the same db file sees what the library committed.
        DatabaseManager db = new DatabaseManager(app, new File(cacheDir, "db").getPath());
        assertEquals(8, db.getAllWebappInfo().get(0).mStatus);
        // One FileInfo row per published file: index.html and js/app.js.
        assertEquals(2, db.getFileInfos().size());
        assertTrue(new File(cacheDir, "demo/demo.zip").exists());
        db.closeDB();

        // served once the records are loaded again (as at the next start)
        CacheManager.getsInstance().startLoadLocalCacheInfo();
        // The cast selects the getResponse overload that takes a WebView.
        waitFor(() -> cache.getResponse((WebView) null, INDEX_URL) != null);
        assertEquals("<html>demo</html>", read(cache.getResponse((WebView) null, INDEX_URL)));
        assertEquals("var a = 1;", read(cache.getResponse((WebView) null, "https://m.webcache.example/demo/js/app.js")));
        // A path under the prefix but not in the package: nothing is served.
        assertNull(cache.getResponse((WebView) null, "http://m.webcache.example/demo/missing.html"));
        // The same path on another host falls outside DOMAINS.
        assertNull(cache.getResponse((WebView) null, "http://other.example/demo/index.html"));
    }

    @Test
    public void aSerialTaskRunsOnceAndTheNextCheckStillStarts() throws Exception {
        To8toWebCache cache = initCache();
        AtomicInteger runs = new AtomicInteger();
        cache.startUpdateWithSerialTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                runs.incrementAndGet();
                return null;
            }
        });
        waitFor(() -> runs.get() == 1);

        // Cleared so the wait below sees a new check, not one from before.
        routes.lastCheck = null;
        cache.startCheckAndUpdate();
        waitFor(() -> routes.lastCheck != null);
        // The serial task has not run a second time during the check.
        assertEquals(1, runs.get());
    }

    @Test
    public void packageFailingItsMd5IsNotInstalled() throws Exception {
        WebCacheRoutes.Package pkg = publishDemo();
        seed(new WebAppInfo(DOMAINS, pkg.url, "demo", "2", new File(cacheDir, "demo").getPath(), 0,
                new File(cacheDir, "demo/demo.zip").getPath(), "0123456789abcdef0123456789abcdef", 8));
        To8toWebCache cache = initCache();
        cache.startCheckAndUpdate();

        // 5 is the status the record ends in after that failure.
        waitFor(() -> status("demo") == 5);
        DatabaseManager db = new DatabaseManager(app, new File(cacheDir, "db").getPath());
        assertEquals(5, db.getAllWebappInfo().get(0).mStatus);
        // No file rows and no res directory: nothing was unpacked or recorded.
        assertTrue(db.getFileInfos().isEmpty());
        assertFalse(new File(cacheDir, "demo/res").exists());
        db.closeDB();
    }

    @Test
    public void deleteWebAppRemovesFilesAndRecords() throws Exception {
        // an installed package: its file, its unpacked file and their records
        File appDir = new File(cacheDir, "demo");
        // Written by hand under res, where the FileInfo record below points.
        File index = new File(appDir, "res/demo/index.html");
        write(index, "<html>demo</html>");
        write(new File(appDir, "demo.zip"), "zip");
        DatabaseManager db = new DatabaseManager(app, new File(cacheDir, "db").getPath());
        // The record carries the zip's real md5 and status 8, so the load treats it as ready.
        db.insertWebappInfo(new WebAppInfo(DOMAINS, "", "demo", "1", appDir.getPath(), 20,
                new File(appDir, "demo.zip").getPath(), Md5Utils.calculateMd5(new File(appDir, "demo.zip")), 8));
        List<FileInfo> files = new ArrayList<>();
        files.add(new FileInfo(Md5Utils.calculateMd5(index), index.getPath(), "demo", "demo/index.html", 0, 1));
        db.updateFileInfos(files);
        To8toWebCache cache = initCache();
        // initCache loads the records; polling until the page is served shows the hand-made
        // install is accepted.
        waitFor(() -> cache.getResponse((WebView) null, INDEX_URL) != null);

        CacheManager.getsInstance().deleteWebApp("demo");

        assertNull(cache.getResponse((WebView) null, INDEX_URL));
        assertFalse(appDir.exists());
        // The record stays in the db, now with status 7, while its file rows go.
        assertEquals(7, db.getAllWebappInfo().get(0).mStatus);
        assertTrue(db.getFileInfos().isEmpty());
        assertNull(CacheManager.getsInstance().getWebAppInfo("demo"));
        db.closeDB();
    }

    public static class HostMap implements IHostReformMap {
        /**
         * regist() receives only the class, so the target reaches any instance through a static
         * field; it is volatile because it may be read on another thread.
         */
        static volatile String target;

        @Override
        public Map<String, String> updateHostMap() {
            Map<String, String> map = new HashMap<>();
            map.put("m.webcache.example", target);
            return map;
        }
    }

    @Test
    public void webCacheModuleReformsHostsOfTheLibrarysClient() throws Exception {
        WebCacheRoutes.Package pkg = publishDemo();
        // Maps the example host to the local server's address and port.
        HostMap.target = "127.0.0.1:" + server.port();
        WebCacheModule module = new WebCacheModule(app);
        module.setRegisterInitCallBack(() -> HttpManager.getInstance().regist(HostMap.class));
        module.onCreate();

        // The package URL with the server's base removed, leaving its path.
        String path = pkg.url.substring(server.url().length());
        try (Response r = OkHttpHelper.defaultClient().newCall(new Request.Builder()
                .url("http://m.webcache.example/" + path).build()).execute()) {
            // Getting the zip's bytes back from a request to the example host shows that the
            // library's client sent it to the mapped address.
            assertArrayEquals(pkg.zip, r.body().bytes());
        }
    }

    /**
     * Publishes demo version 2 with two files in insertion order; the returned package carries its
     * url, md5 and zip bytes.
     */
    private WebCacheRoutes.Package publishDemo() throws Exception {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("index.html", "<html>demo</html>");
        files.put("js/app.js", "var a = 1;");
        return routes.publish("demo", "2", DOMAINS, files);
    }

    private void seed(WebAppInfo info) {
        DatabaseManager db = new DatabaseManager(app, new File(cacheDir, "db").getPath());
        // Asserting the insert catches a seed that did not land; closing frees the db for the
        // library.
        assertTrue(db.insertWebappInfo(info));
        db.closeDB();
    }

    private To8toWebCache initCache() throws Exception {
        To8toWebCache cache = To8toWebCache.getsInstance();
        // Automatic check and update is off, so each test decides when a check starts; the check
        // URL points at the local route.
        cache.init(app, CacheConfig.createConfigBuilder().setAutoCheckAndUpdate(false).build(),
                "homemagicbox", "1.0.0", server.url() + WebCacheRoutes.CHECK_PATH);
        // init completes in the background; hasInited turns true once it is done.
        waitFor(cache::hasInited);
        return cache;
    }

    private static int status(String name) {
        WebAppInfo info = CacheManager.getsInstance().getWebAppInfo(name);
        // -1 means CacheManager holds no record for the name.
        return info == null ? -1 : info.mStatus;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds plus
        // idle time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails with a message instead of passing silently.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(WebResourceResponse response) throws IOException {
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
