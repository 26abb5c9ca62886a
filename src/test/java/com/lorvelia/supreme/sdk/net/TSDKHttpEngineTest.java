/*
 * Robolectric tests that push requests through TSDKHttpEngine to a local HTTP server started by
 * StandIn and check which callback method sees what. setUp registers an echo route that returns
 * the received arguments and the request's method and content type inside a bean-shaped result, so
 * tests can see how a request was encoded. send queues one request and blocks until some onEnd has
 * run. The results, errors and ends fields are shared by every callback built in a test, so counts
 * show whether a request answered at all. Further tests cover business errors, HTTP error pages,
 * unparseable replies, list callbacks, missing network, cancellation by tag, a null owner and file
 * downloads.
 */
package com.lorvelia.supreme.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.api.entity.interaction.TFollowResBean;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.net.callback.ReqListCallback;
import com.lorvelia.supreme.sdk.net.core.GroupManager;
import com.lorvelia.supreme.sdk.net.core.RequestManager;
import com.lorvelia.supreme.sdk.net.to8tosupport.more.FileDownloadRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServer.Reply;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TSDKHttpEngineTest {

    /**
     * Started fresh in setUp; tests add routes with on(path, handler).
     */
    private StandInServer server;
    /**
     * Objects passed to onSuccess, already converted to the type the request names.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<Error> errors = new ArrayList<>();
    /**
     * Number of onEnd calls; tests assert exactly 1 to show that a second, dropped request never
     * ended.
     */
    private int ends;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // echoes the business arguments and the request's form back as the result
        server.on("test/echo", call -> Reply.ok(new JSONObject().put("result", call.args().toString())
                .put("content", call.method + " " + call.contentType).put("followStatus", 2)));
    }

    /**
     * A new callback each time, but all of them write into the shared lists.
     */
    private <T> ReqCallback<T> callback() {
        return new ReqCallback<T>() {
            @Override
            public void onSuccess(T t) {
                results.add(t);
            }

            @Override
            public void onError(Error error) {
                errors.add(error);
            }

            @Override
            public void onEnd() {
                ends++;
            }
        };
    }

    private void send(AbstractReqParams request) {
        TSDKHttpEngine.with().add(request, callback()).queue();
        // Released by any onEnd, not this request's in particular; tests that queue two requests
        // check the counts afterwards.
        StandIn.await(() -> ends > 0);
    }

    private static Map<String, Object> args(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void jsonPostReachesOnSuccessAsTheTypedBean() throws Exception {
        // The anonymous subclass only switches the body to JSON.
        send(new TCommonJavaC2PostRequest<TFollowResBean>(args("followUid", "7"), "test/echo", TFollowResBean.class) {
            @Override
            public PostMediaType getPostMediaType() {
                return PostMediaType.JSON;
            }
        });
        TFollowResBean bean = (TFollowResBean) results.get(0);
        assertEquals(2, bean.getFollowStatus());
        assertTrue(bean.getContent(), bean.getContent().startsWith("POST application/json"));
        // The echoed args are parsed back: followUid arrives as sent, and the request has added a
        // pubArgs entry.
        JSONObject sent = new JSONObject(bean.getResult());
        assertEquals("7", sent.getString("followUid"));
        assertTrue(sent.has("pubArgs"));
        assertEquals(1, ends);
    }

    @Test
    public void formPostSendsTheWrappedArgsAsAField() throws Exception {
        // The default media type sends a form post, yet the echoed result still parses as JSON
        // with a = 1.
        send(new TCommonJavaC2PostRequest<TFollowResBean>(args("a", 1), "test/echo", TFollowResBean.class));
        TFollowResBean bean = (TFollowResBean) results.get(0);
        assertTrue(bean.getContent().startsWith("POST application/x-www-form-urlencoded"));
        assertEquals(1, new JSONObject(bean.getResult()).getInt("a"));
    }

    @Test
    public void businessErrorReachesOnErrorWithItsCodeAndMessage() throws Exception {
        // The code and message of Reply.fail surface as the Error's fields, and onEnd still runs
        // once.
        server.on("test/refuse", call -> Reply.fail(90606, "too many codes"));
        send(new TCommonJavaC2PostRequest<String>(args("a", 1), "test/refuse", String.class));
        assertTrue(results.isEmpty());
        assertEquals(90606, errors.get(0).getErrorCode());
        assertEquals("too many codes", errors.get(0).getErrorMsg());
        assertEquals(1, ends);
    }

    @Test
    public void httpErrorPageGivesItsStatusAndTitle() {
        // There is no route, so the server answers with its 404 page; the message is that page's
        // title.
        send(new TCommonJavaC2PostRequest<String>(args("a", 1), "test/nowhere", String.class));
        assertEquals(404, errors.get(0).getErrorCode());
        assertEquals("404 Not Found", errors.get(0).getErrorMsg());
        // an interceptor may hand it any error body: one without a title comes back as it is
        assertEquals("Bad Gateway", new TCommonJavaC2PostRequest<String>(args("a", 1), "test/nowhere", String.class)
                .depackErrorHtml("Bad Gateway"));
    }

    @Test
    public void unreadableReplyIsAParseError() {
        // Status 200 with a body that is not JSON.
        server.on("test/garbage", call -> Reply.json(200, "not json"));
        send(new TCommonJavaC2PostRequest<String>(args("a", 1), "test/garbage", String.class));
        // The code is the support's JSON_PARSE_EXCEPTION value, not an HTTP status.
        assertEquals(TSDKHttpEngine.getTSDKSupport().JSON_PARSE_EXCEPTION(), errors.get(0).getErrorCode());
    }

    @Test
    public void listCallbackGetsTheRowsAndTheTotal() throws Exception {
        server.on("test/list", call -> Reply.ok(new JSONObject().put("rows", new JSONArray().put("x").put("y")).put("total", 9)));
        // An array so the lambda can write it; -1 marks "not called", since a real total may be 0.
        int[] total = {-1};
        TSDKHttpEngine.with().add(new TCommonJavaC2PostRequest<List<String>>(args("page", 1), "test/list",
                new TypeToken<List<String>>() {}.getType()), new ReqListCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> rows, int count) {
                results.add(rows);
                total[0] = count;
            }

            @Override
            public void onError(Error error) {
                errors.add(error);
            }
        }).queue();
        // This callback counts no ends, so the wait watches its own outputs: a total or an error.
        StandIn.await(() -> total[0] >= 0 || !errors.isEmpty());
        assertEquals(List.of("x", "y"), results.get(0));
        assertEquals(9, total[0]);
    }

    @Test
    public void noNetworkFailsWithoutSending() {
        // The engine's network listener is static, so it is reset in finally to keep it from
        // leaking into later tests.
        TSDKHttpEngine.setNetWorkStateListener(() -> false);
        try {
            send(new TCommonJavaC2PostRequest<String>(args("a", 1), "test/echo", String.class));
        } finally {
            TSDKHttpEngine.setNetWorkStateListener(null);
        }
        // send still returned, so the request ended, but with CODE_NO_NETWORK instead of a server
        // reply.
        assertEquals(RequestManager.CODE_NO_NETWORK, errors.get(0).getErrorCode());
    }

    @Test
    public void dismissedRequestsReachNoCallback() {
        Object tag = new Object();
        // Cancelled right after queueing, through the tag its group was made with.
        TSDKHttpEngine.withTag(tag).add(new TCommonJavaC2PostRequest<String>(args("a", 1), "test/echo", String.class), callback()).queue();
        TSDKHttpEngine.cancelRequestWithTag(tag);
        // This second request gives send an end to wait for; one result and one end show the
        // cancelled one reached no callback.
        send(new TCommonJavaC2PostRequest<String>(args("a", 2), "test/echo", String.class));
        assertEquals(1, results.size());
        assertEquals(1, ends);
    }

    @Test
    public void nullOwnerGivesAUselessGroupThatSendsNothing() {
        // The cast picks the Context overload of with.
        GroupManager group = TSDKHttpEngine.with((android.content.Context) null);
        group.add(new TCommonJavaC2PostRequest<String>(args("a", 1), "test/echo", String.class), callback()).queue();
        send(new TCommonJavaC2PostRequest<String>(args("a", 2), "test/echo", String.class));
        // Only the second request ended, so the group with a null owner called back nothing.
        assertEquals(1, ends);
    }

    @Test
    public void fileDownloadWritesTheFileAndReportsIt() throws Exception {
        byte[] data = "certificate".getBytes(StandardCharsets.UTF_8);
        server.on("files/cert.pem", call -> Reply.bytes(data));
        // The target lies in a dl subdirectory of the files dir.
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/cert.pem");
        List<String> events = new ArrayList<>();
        // A full URL built from the server's base, not a route path.
        send(new FileDownloadRequest(server.url() + "files/cert.pem", new Request.DownLoadListener(target.getPath()) {
            @Override
            public void start() {
                events.add("start");
            }

            @Override
            public void loading(float progress) {
                events.add("loading");
            }

            @Override
            public void complete(File file) {
                events.add("complete");
            }

            @Override
            public void error(String msg) {
                events.add("error");
            }
        }));
        assertEquals("start", events.get(0));
        // Loading events may come any number of times, so only the first and last events are
        // pinned.
        assertEquals("complete", events.get(events.size() - 1));
        assertFalse(events.contains("error"));
        // onSuccess receives the absolute path of the written file.
        assertEquals(target.getAbsolutePath(), results.get(0));
        assertEquals("certificate", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
