/*
 * Stand-in server paths of the app (com.lorvelia.homemagicbox): the mini-program packages
 * (ias/batchGet/uniapp/resource/package and the package files, each a zip with its real MD5 and
 * size, and the diff to it a publisher offers), the common configs (css/app/commonConfig/getByKey), the privacy list (PHP config/privacy),
 * the MSA certificates (eas/oaid/url/get and the certificate files), the AI room's reference
 * pictures and each user's AI design points (css/wap/aiRoom/commonInfo,
 * css/mini/aiDesignPoints/preCheckConsume and .../share) and plain files (files/<name>). Its state
 * is what a run or test publishes here.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRoutes {
    /** The app's id at the mini-program package service. */
    public static final int NATIVE_APP_ID = 3;

    public static final class UniAppPackage {
        public final String appCode;
        public final String version;
        public final byte[] wgt;
        public final String md5;
        public final String url;
        /** How often the file host sent it. */
        public final AtomicInteger downloads = new AtomicInteger();
        /** What the file host sends: the package, or damaged bytes after damage(). */
        volatile byte[] served;
        /** How often the file host sent its diff. */
        public final AtomicInteger diffDownloads = new AtomicInteger();
        /** The diff offered with it (offerDiff), and whether the package's own url is listed too. */
        volatile byte[] diff;
        volatile boolean fullListed = true;

        UniAppPackage(String appCode, String version, byte[] wgt, String md5, String url) {
            this.appCode = appCode;
            this.version = version;
            this.wgt = wgt;
            this.md5 = md5;
            this.url = url;
            this.served = wgt;
        }

        /** The file host now sends other bytes than the ones listed (a damaged upload). */
        public void damage() {
            byte[] bad = wgt.clone();
            bad[bad.length / 2] ^= 0x5a;
            served = bad;
        }
    }

    private final StandInServer server;
    private final Map<String, UniAppPackage> packages = new ConcurrentSkipListMap<>();
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> privacy = new ConcurrentHashMap<>();
    private final Map<String, String> certs = new ConcurrentHashMap<>();
    private final Map<Integer, JSONArray> referencePics = new ConcurrentHashMap<>();
    private final Map<String, Integer> points = new ConcurrentHashMap<>();
    /** The points a share earns its user. */
    public volatile int sharePoints = 5;
    private volatile CountDownLatch packageCheckGate;
    /** The last package check's arguments, as the app sent them. */
    public volatile JSONObject lastPackageCheck;

    private AppRoutes(StandInServer server) {
        this.server = server;
    }

    public static AppRoutes install(StandInServer server) {
        AppRoutes routes = new AppRoutes(server);
        server.on("ias/batchGet/uniapp/resource/package", routes::packageCheck);
        server.on(".wgt", routes::packageFile);
        server.on(".patch", routes::diffFile);
        server.on("css/app/commonConfig/getByKey", routes::commonConfig);
        server.on("config/privacy", routes::privacy);
        server.on("eas/oaid/url/get", routes::certUrl);
        server.on(".cert.pem", routes::certFile);
        server.on("css/wap/aiRoom/commonInfo", routes::aiRoomInfo);
        server.on("css/mini/aiDesignPoints/preCheckConsume", routes::pointsLeft);
        server.on("css/mini/aiDesignPoints/share", routes::shared);
        return routes;
    }

    /** Publishes a mini-program package built from these files (path in the package → text). */
    public UniAppPackage publishUniApp(String appCode, String version, Map<String, String> files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        byte[] wgt = bytes.toByteArray();
        UniAppPackage pkg = new UniAppPackage(appCode, version, wgt, WebCacheRoutes.md5(wgt),
                server.url() + "uniapp/pkg/" + appCode + "_" + version + ".wgt");
        packages.put(appCode, pkg);
        return pkg;
    }

    /**
     * Lists the package also as a diff (bsdiff bytes, made by the publisher from the version the
     * app has), served at the package's address with ".patch" for ".wgt"; withFull false: the
     * package's own url is not listed.
     */
    public void offerDiff(UniAppPackage pkg, byte[] diff, boolean withFull) {
        pkg.diff = diff;
        pkg.fullListed = withFull;
    }

    public void withdrawUniApps() {
        packages.clear();
    }

    /** Package checks wait until releasePackageCheck() (a slow gateway). */
    public void holdPackageCheck() {
        packageCheckGate = new CountDownLatch(1);
    }

    public void releasePackageCheck() {
        CountDownLatch gate = packageCheckGate;
        packageCheckGate = null;
        if (gate != null) {
            gate.countDown();
        }
    }

    public void putConfig(String key, String commonValue) {
        configs.put(key, commonValue);
    }

    /** The privacy documents of an app id: each {id, updateTime}. */
    public void putPrivacy(String appId, JSONArray documents) {
        privacy.put(appId, documents);
    }

    public void putCert(String name, String pem) {
        certs.put(name, pem);
    }

    /** The reference pictures of a business type: each {name, urlThumbnail, urlSource, width, height, picType}. */
    public void putReferencePics(int businessType, JSONArray pics) {
        referencePics.put(businessType, pics);
    }

    /** A user's AI design points (uid "" = a guest). */
    public int points(String uid) {
        return points.getOrDefault(uid, 0);
    }

    /** Serves these bytes at url() + "files/" + name; returns that address. */
    public String putFile(String name, byte[] data) {
        server.on("files/" + name, call -> StandInServer.Reply.bytes(data));
        return server.url() + "files/" + name;
    }

    private StandInServer.Reply aiRoomInfo(StandInServer.Call call) throws Exception {
        int businessType = call.args().optInt("businessType");
        return StandInServer.Reply.ok(new JSONObject()
                .put("referencePics", referencePics.getOrDefault(businessType, new JSONArray())));
    }

    private StandInServer.Reply pointsLeft(StandInServer.Call call) throws Exception {
        return StandInServer.Reply.ok(points(user(call)));
    }

    private StandInServer.Reply shared(StandInServer.Call call) throws Exception {
        return StandInServer.Reply.ok(String.valueOf(points.merge(user(call), sharePoints, Integer::sum)));
    }

    private static String user(StandInServer.Call call) {
        return call.query.getOrDefault("uid", "");
    }

    /** Lists, in appCode order, each package of the app whose version differs from the one the app has (none = all). */
    private StandInServer.Reply packageCheck(StandInServer.Call call) throws Exception {
        CountDownLatch gate = packageCheckGate;
        if (gate != null) {
            gate.await();
        }
        JSONObject args = call.args();
        lastPackageCheck = args;
        JSONArray list = new JSONArray();
        if (args.optInt("nativeAppId") != NATIVE_APP_ID) {
            return StandInServer.Reply.ok(list);
        }
        Map<String, String> local = new HashMap<>();
        JSONArray sent = args.optJSONArray("getUniAppOfflineFrontendListDTO");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            local.put(sent.getJSONObject(i).optString("appCode"), sent.getJSONObject(i).optString("packageVersion"));
        }
        for (UniAppPackage pkg : packages.values()) {
            if (!pkg.version.equals(local.get(pkg.appCode))) {
                JSONObject item = new JSONObject().put("appCode", pkg.appCode).put("packageLatestVersion", pkg.version)
                        .put("fileMd5", pkg.md5).put("packageSize", pkg.wgt.length);
                if (pkg.fullListed) {
                    item.put("packageUrl", pkg.url);
                }
                if (pkg.diff != null) {
                    item.put("diffPackageUrl", diffUrl(pkg)).put("diffFileMd5", WebCacheRoutes.md5(pkg.diff))
                            .put("diffPackageSize", pkg.diff.length);
                }
                list.put(item);
            }
        }
        return StandInServer.Reply.ok(list);
    }

    private StandInServer.Reply packageFile(StandInServer.Call call) {
        for (UniAppPackage pkg : packages.values()) {
            if (pkg.url.endsWith(call.path)) {
                pkg.downloads.incrementAndGet();
                return StandInServer.Reply.bytes(pkg.served);
            }
        }
        return StandInServer.Reply.notFound();
    }

    private StandInServer.Reply diffFile(StandInServer.Call call) {
        for (UniAppPackage pkg : packages.values()) {
            if (pkg.diff != null && diffUrl(pkg).endsWith(call.path)) {
                pkg.diffDownloads.incrementAndGet();
                return StandInServer.Reply.bytes(pkg.diff);
            }
        }
        return StandInServer.Reply.notFound();
    }

    private static String diffUrl(UniAppPackage pkg) {
        return pkg.url.replace(".wgt", ".patch");
    }

    /** {key, commonValue}; an unknown key has no result. */
    private StandInServer.Reply commonConfig(StandInServer.Call call) throws Exception {
        String key = call.args().optString("key");
        String value = configs.get(key);
        return StandInServer.Reply.ok(value == null ? null : new JSONObject().put("key", key).put("commonValue", value));
    }

    /** PHP answer: {"errorCode":0,"data":[...]}. */
    private StandInServer.Reply privacy(StandInServer.Call call) throws Exception {
        JSONArray documents = privacy.getOrDefault(String.valueOf(call.query.get("appid")), new JSONArray());
        return StandInServer.Reply.json(200, new JSONObject().put("errorCode", 0).put("data", documents).toString());
    }

    /** The certificate's address, as a one-row list: the app reads it with a list callback. */
    private StandInServer.Reply certUrl(StandInServer.Call call) throws Exception {
        String name = call.args().optString("oaidName");
        if (!certs.containsKey(name)) {
            return StandInServer.Reply.fail(404, "no certificate for " + name);
        }
        return StandInServer.Reply.ok(new JSONObject().put("rows", server.url() + "oaid/" + name).put("total", 1));
    }

    private StandInServer.Reply certFile(StandInServer.Call call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        String pem = certs.get(name);
        return pem == null ? StandInServer.Reply.notFound() : StandInServer.Reply.bytes(pem.getBytes(StandardCharsets.UTF_8));
    }
}
