package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.lorvelia.homemagicbox.LaunchActivity;
import com.lorvelia.homemagicbox.R;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import io.dcloud.feature.sdk.UniMPActivity;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import standin.AppRoutes;

/** The app started the way its user starts it: AppCat, then the launcher, against the stand-in server. */
public final class AppHost {

    public static final String MINI_PROGRAM = "__UNI__FB4E4E1";

    private AppHost() {
    }

    /** Publishes a version of the mini-program on the stand-in server. */
    public static AppRoutes.UniAppPackage publish(String appCode, String version) throws Exception {
        String manifest = new JSONObject().put("id", appCode).put("name", "家装魔盒")
                .put("version", new JSONObject().put("name", version).put("code", version.replace(".", ""))).toString();
        return StandIn.app.publishUniApp(appCode, version,
                Map.of("manifest.json", manifest, "index.html", "<html><body>" + appCode + "</body></html>"));
    }

    public static LaunchActivity launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The privacy dialog's view, or null when none is shown. */
    public static View policyDialog(LaunchActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("xxx");
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    public static void agree(LaunchActivity activity) {
        policyDialog(activity).findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going on, until the activity starts the mini-program's screen. */
    public static Intent awaitMiniProgram(Activity from) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(UniMPActivity.class.getName())) {
                return shadowOf(from).getNextStartedActivity();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        throw new AssertionError("the mini-program was not opened");
    }

    /** Waits (main looper idle, clock still) until the package of this version is in place. */
    public static void awaitVersion(String appCode, String version) {
        StandIn.await(() -> version.equals(TSDKSPUtils.getInstance().getString(appCode, "0")));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
