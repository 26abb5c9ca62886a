package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import standin.ApiRoutes;
import standin.LoginRoutes;
import standin.StandInServer;

/** The stand-in server for the tests of this JVM, and waiting for the engine's callbacks. */
public final class StandIn {

    public static StandInServer server;
    public static ApiRoutes api;
    public static LoginRoutes login;

    private StandIn() {
    }

    /** Starts the server once and points the network engine's client at it. */
    public static synchronized StandInServer start() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            api = ApiRoutes.install(server);
            login = LoginRoutes.install(server);
        }
        TSDKHttpEngine.init(new OkHttpClient.Builder().addInterceptor(server.redirect()).build());
        return server;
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
