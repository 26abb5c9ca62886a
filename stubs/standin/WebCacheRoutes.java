/*
 * Stand-in for the web cache's update server (com.example.webcachelib): the check URL given to
 * To8toWebCache.init and the host of the packages it lists. Its state is the published packages;
 * each is a zip built from the files given, under a folder named after the resource code (the cache
 * looks a file up as "<resCode>/<path>"), with its real MD5.
 * The real server AES-encrypts the answer's "data" with the app's key, which the code holds only as
 * a placeholder: this one sends the data Base64-encoded only, so the client's decryption fails on it
 * as it does on any answer.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebCacheRoutes {
    public static final String CHECK_PATH = "webcache/check";

    public static final class Package {
        public final String resCode;
        public final String version;
        public final List<String> domains;
        public final byte[] zip;
        public final String md5;
        public final String url;

        Package(String resCode, String version, List<String> domains, byte[] zip, String md5, String url) {
            this.resCode = resCode;
            this.version = version;
            this.domains = domains;
            this.zip = zip;
            this.md5 = md5;
            this.url = url;
        }
    }

    private final StandInServer server;
    private final Map<String, Package> packages = new ConcurrentHashMap<>();
    /** The last check request's body, as the client sent it. */
    public volatile JSONObject lastCheck;

    private WebCacheRoutes(StandInServer server) {
        this.server = server;
    }

    public static WebCacheRoutes install(StandInServer server) {
        WebCacheRoutes routes = new WebCacheRoutes(server);
        server.on(CHECK_PATH, routes::check);
        server.on(".zip", routes::file);
        return routes;
    }

    /** Publishes a package: files maps a path inside the package to its text. */
    public Package publish(String resCode, String version, List<String> domains, Map<String, String> files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(resCode + "/" + file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        byte[] zip = bytes.toByteArray();
        Package pkg = new Package(resCode, version, domains, zip, md5(zip),
                server.url() + "webcache/pkg/" + resCode + "_" + version + ".zip");
        packages.put(resCode, pkg);
        return pkg;
    }

    /** Lists each published package whose version differs from the one the client sent. */
    private StandInServer.Reply check(StandInServer.Call call) throws Exception {
        JSONObject request = new JSONObject(call.bodyText());
        lastCheck = request;
        Map<String, String> local = new HashMap<>();
        JSONArray sent = request.optJSONArray("resInfos");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            local.put(sent.getJSONObject(i).optString("resCode"), sent.getJSONObject(i).optString("resVersion"));
        }
        JSONArray resInfos = new JSONArray();
        for (Package pkg : packages.values()) {
            if (!pkg.version.equals(local.get(pkg.resCode))) {
                resInfos.put(new JSONObject().put("resCode", pkg.resCode).put("resVersion", pkg.version)
                        .put("fullUrl", pkg.url).put("fullMd5", pkg.md5)
                        .put("userData", new JSONObject().put("domains", new JSONArray(pkg.domains)).toString()));
            }
        }
        String data = new JSONObject().put("appStatus", 1).put("resInfos", resInfos).toString();
        return StandInServer.Reply.ok(new JSONObject()
                .put("data", Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8))));
    }

    private StandInServer.Reply file(StandInServer.Call call) {
        for (Package pkg : packages.values()) {
            if (pkg.url.endsWith(call.path)) {
                return StandInServer.Reply.bytes(pkg.zip);
            }
        }
        return StandInServer.Reply.notFound();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
