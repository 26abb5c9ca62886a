package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvelia.supreme.sdk.net.AbstractHttpClient;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.core.RequestManager;

import java.io.IOException;
import java.net.ConnectException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import standin.ApiRoutes;
import standin.AppRoutes;
import standin.LoginRoutes;
import standin.StandInServer;

/** The stand-in server for the tests of this JVM, and waiting for the engine's callbacks. */
public final class StandIn {

    public static StandInServer server;
    public static ApiRoutes api;
    public static LoginRoutes login;
    public static AppRoutes app;
    /** With routeApp(): the device has no network, no request of the engine gets out. */
    public static volatile boolean offline;

    private StandIn() {
    }

    /** Starts the server once and points the network engine's client at it. */
    public static synchronized StandInServer start() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            api = ApiRoutes.install(server);
            login = LoginRoutes.install(server);
            app = AppRoutes.install(server);
        }
        TSDKHttpEngine.init(new OkHttpClient.Builder().addInterceptor(server.redirect()).build());
        return server;
    }

    /**
     * For the app's start (AppCat), which gives the engine a client of its own: the engine's own
     * hook for an app's client, which it prefers, sends every request to the server.
     */
    public static void routeApp() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(server.redirect()).build();
        TSDKHttpEngine.init(new AbstractHttpClient() {
            @Override
            public Response execute(okhttp3.Request request) throws IOException {
                if (offline) {
                    throw new ConnectException("no network");
                }
                return client.newCall(request).execute();
            }
        });
    }

    public static void unrouteApp() {
        offline = false;
        RequestManager.get().setClient(null);
    }

    /** Runs the main looper until done, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
