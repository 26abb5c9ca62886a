/*
 * Stand-in for the app's servers (the gateway, the PHP API and the file hosts), which can't be had:
 * a small HTTP server on 127.0.0.1 built on the JDK's HttpServer. Each part registers the paths its
 * jobs call, answering from its own in-memory state. redirect() gives an OkHttp interceptor that
 * sends every request to this server, keeping its path and query, so the app's hosts stay as they are.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** Header carrying the host the app meant, set by redirect(). */
    public static final String ORIGINAL_HOST = "X-Original-Host";

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** One request as the server received it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;

        Call(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            this.host = headers.containsKey(ORIGINAL_HOST.toLowerCase())
                    ? headers.get(ORIGINAL_HOST.toLowerCase()) : headers.get("host");
            this.body = body;
            this.contentType = headers.get("content-type");
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The parameters of the request: query, then a form or JSON body (JSON objects flattened one level as text). */
        public Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                all.putAll(parseForm(bodyText()));
            } else if (contentType != null && contentType.startsWith("application/json")) {
                try {
                    JSONObject json = new JSONObject(bodyText());
                    for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        all.put(key, json.isNull(key) ? null : String.valueOf(json.get(key)));
                    }
                } catch (JSONException ignored) {
                    // not an object: no parameters
                }
            }
            return all;
        }

        /**
         * The business arguments of a gateway call: the "args" object the Java requests wrap their
         * map in (a form field or a JSON member), or the plain parameters.
         */
        public JSONObject args() throws JSONException {
            String args = params().get("args");
            if (args != null) {
                return new JSONObject(args);
            }
            return new JSONObject(params());
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        /** A gateway success: {"status":200,"result":value}. */
        public static Reply ok(Object result) throws JSONException {
            return json(200, new JSONObject().put("status", 200).put("result", result == null ? JSONObject.NULL : result).toString());
        }

        /** A gateway refusal: {"status":code,"message":message}. */
        public static Reply fail(int code, String message) throws JSONException {
            return json(200, new JSONObject().put("status", code).put("message", message).toString());
        }

        public static Reply bytes(byte[] data) {
            return new Reply(200, "application/octet-stream", data);
        }

        public static Reply notFound() {
            return new Reply(404, "text/html", "<html><head><title>404 Not Found</title></head></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInServer standIn = new StandInServer(http);
        http.createContext("/", standIn::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server's own base address, e.g. for files it lists in its answers. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Answers every request whose path ends with this one (e.g. "user/pwd/login", "index.php"). */
    public StandInServer on(String pathSuffix, Handler handler) {
        routes.put(pathSuffix, handler);
        return this;
    }

    /** Sends each request of the client to this server, keeping path and query. */
    public Interceptor redirect() {
        return chain -> {
            okhttp3.Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
            return chain.proceed(request.newBuilder().url(url)
                    .header(ORIGINAL_HOST, request.url().host()).build());
        };
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange, readAll(exchange.getRequestBody()));
            Handler handler = null;
            int best = -1;
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (call.path.endsWith(route.getKey()) && route.getKey().length() > best) {
                    handler = route.getValue();
                    best = route.getKey().length();
                }
            }
            reply = handler == null ? Reply.notFound() : handler.handle(call);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
