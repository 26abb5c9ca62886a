/*
 * Checks how JsBridge routes calls between a WebView and native handlers. JSON messages posted
 * from JavaScript through the interface object the bridge adds reach JsMethod handlers registered
 * by name in MethodLoader. Each reply goes back as a javascript: url that calls the message's
 * callback name with a status, errorMsg and data. Urls go to UrlMethod handlers registered in
 * UrlLoader, found by a query parameter named after the handler or by the handler's own
 * onInterceptMethod. The handlers here record what they got in static fields, which setUp resets
 * while registering again. Without its core, the X5 WebView falls back to a system WebView whose
 * shadow exposes the interface and the last loaded url.
 */
package com.lorvelia.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorvelia.jsbridge.method.JsMethod;
import com.lorvelia.jsbridge.method.UrlFunction;
import com.lorvelia.jsbridge.method.UrlMethod;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /** answers js with the data it got, plus the name of the context */
    public static class Echo extends JsMethod {
        @Override
        public void invoke(Context context, JSONObject object) {
            try {
                // Whatever is passed to callback becomes the data of a reply with status 200 and
                // errorMsg "success".
                callback(new JSONObject().put("got", object).put("ctx", context.getPackageName()));
            } catch (Exception e) {
                // JSONObject.put declares a checked JSONException, so it is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    public static class Fails extends JsMethod {
        @Override
        public void invoke(Context context, JSONObject object) {
            // Any exception from invoke turns into a reply with status 500.
            throw new IllegalStateException("no camera");
        }
    }

    public static class Share extends UrlMethod {
        /**
         * Static so the test can read it after the bridge builds and calls its own instance; setUp
         * sets it back to null.
         */
        static UrlFunction last;

        @Override
        public boolean invoke(Context context, UrlFunction function) {
            last = function;
            return true;
        }
    }

    public static class Tel extends UrlMethod {
        static String last;

        @Override
        public boolean onInterceptMethod(Context context, UrlFunction function) {
            // This handler claims only tel: urls, so doInterceptions returns false for other urls.
            return function.getUrl().startsWith("tel:");
        }

        @Override
        public boolean invoke(Context context, UrlFunction function) {
            last = function.getUrl();
            return true;
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private com.tencent.smtt.sdk.WebView webView;
    private JsBridge bridge;

    @Before
    public void setUp() {
        MethodLoader.register("echo", Echo.class);
        MethodLoader.register("fails", Fails.class);
        // In the tests below, share is found by its query parameter and tel by its
        // onInterceptMethod.
        UrlLoader.register("share", Share.class, false);
        UrlLoader.register("tel", Tel.class, true);
        // The static fields would otherwise keep the last call from an earlier test.
        Share.last = null;
        Tel.last = null;
        webView = new com.tencent.smtt.sdk.WebView(ctx);
        bridge = new JsBridge(ctx, webView);
    }

    /** the system WebView the X5 WebView falls back to without its core */
    private ShadowWebView inner() {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** what js does: window.T8TJSbridge.postMessage(json) */
    private String jsPost(String json) {
        ((JsBridgeInstance) inner().getJavascriptInterface(JsBridgeInstance.NAME)).postMessage(json);
        // The reply is loaded on the main looper, so the queue is run before the last loaded url
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // If no reply was loaded, this is whatever url was loaded before, which is how a dropped
        // message is detected.
        return inner().getLastLoadedUrl();
    }

    @Test
    public void jsMessageReachesRegisteredHandlerAndAnswersThroughCallback() throws Exception {
        assertSame(bridge.getJsBridgeInstance(), inner().getJavascriptInterface("T8TJSbridge"));

        String url = jsPost("{\"name\":\"echo\",\"callback\":\"onEcho\",\"data\":{\"msg\":\"it's\"}}");

        String prefix = "javascript:onEcho('";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("')"));
        // the single quote of the data is escaped inside the js string
        String json = url.substring(prefix.length(), url.length() - 2);
        assertTrue(json, json.contains("it\\'s"));
        // The escaping is undone so the text parses as JSON again.
        JSONObject answer = new JSONObject(json.replace("\\'", "'"));
        assertEquals(200, answer.getInt("status"));
        assertEquals("success", answer.getString("errorMsg"));
        assertEquals("it's", answer.getJSONObject("data").getJSONObject("got").getString("msg"));
        assertEquals(ctx.getPackageName(), answer.getJSONObject("data").getString("ctx"));
    }

    @Test
    public void unknownNameAnswers404AndBadMessageIsDropped() throws Exception {
        String url = jsPost("{\"name\":\"nope\",\"callback\":\"cb\"}");
        // An unknown name still gets a reply, with status 404 and the name in errorMsg.
        assertEquals("javascript:cb('{\"status\":404,\"errorMsg\":\"not found method nope\"}')", url);

        // a message without name is a protocol error: no answer
        assertEquals(url, jsPost("{\"callback\":\"cb2\"}"));
    }

    @Test
    public void throwingHandlerAnswers500() {
        String url = jsPost("{\"name\":\"fails\",\"callback\":\"onFail\",\"data\":{}}");
        assertEquals("javascript:onFail('{\"status\":500,\"errorMsg\":\"JsMethod invoke error\"}')", url);
    }

    @Test
    public void urlHandlerIsFoundByQueryParameter() throws Exception {
        // Without a share parameter in the query, the handler is not called.
        bridge.loadUrl("https://m.example.com/page?from=app");
        assertNull(Share.last);

        bridge.loadUrl("https://m.example.com/page?share=1&title=home");
        assertEquals("https://m.example.com/page?share=1&title=home", Share.last.getUrl());
        // Query parameters are parsed into getParams, so title=home can be read back as "home".
        assertEquals("home", Share.last.getParams().getString("title"));
    }

    @Test
    public void interceptingHandlerTakesTheUrlsItClaims() {
        // No handler claims a plain https url, so doInterceptions returns false and Tel records
        // nothing.
        assertFalse(bridge.doInterceptions("https://m.example.com/page"));
        assertNull(Tel.last);
        assertTrue(bridge.doInterceptions("tel:10086"));
        assertEquals("tel:10086", Tel.last);
    }
}
