/*
 * Runs the app end to end so a person can inspect it. It launches with the privacy dialog, agrees,
 * waits for the mini-program to download and open, then fires a JS event and a module call and
 * prints what each did. show() draws each stage's windows into one 480×800 bitmap, prints their
 * visible texts and writes a PNG. NATIVE graphics mode is needed so that Canvas produces real
 * pixels.
 */
package com.lorvelia.homemagicbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMPActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppHost;
import testsupport.StandIn;

/**
 * The app in its host (Robolectric) against the stand-in server: mvn -B test -Dtest=AppRun.
 * Prints what each screen shows and writes its picture to target/app-run/. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * Size of every picture. The first window is measured to exactly this size, and later ones to
     * at most this size.
     */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Test
    public void run() throws Exception {
        StandIn.start();
        StandIn.routeApp();
        AppHost.publish(AppHost.MINI_PROGRAM, "1.0.0");

        LaunchActivity launcher = AppHost.launch();
        // The policy dialog is fetched by the fragment tag the launcher gives it, so that its own
        // window can be drawn.
        DialogFragment policy = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("xxx");
        // The launcher's decor view is passed first, so the dialog is drawn over it.
        show("1-launch", launcher.getWindow().getDecorView(), policy.getDialog().getWindow().getDecorView());

        System.out.println("-- tap 同意");
        AppHost.agree(launcher);
        AppHost.awaitVersion(AppHost.MINI_PROGRAM, "1.0.0");
        Intent opened = AppHost.awaitMiniProgram(launcher);
        // Robolectric only records the start, so the activity is built from the intent the
        // launcher started and then brought up.
        UniMPActivity miniProgram = Robolectric.buildActivity(UniMPActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("2-mini-program", miniProgram.getWindow().getDecorView());

        DCUniMPJSCallback answer = new DCUniMPJSCallback();
        // The callback collects whatever the app sends back, and its answers are printed as a
        // list.
        DCUniMPSDK.getInstance().fireEvent(AppHost.MINI_PROGRAM, "uni.getAppInfo", new com.alibaba.fastjson.JSONObject(), answer);
        System.out.println("-- the mini-program asks uni.getAppInfo: " + answer.answers);
        DCUniMPSDK.getInstance().callModule("TUniAppJsModule", "nativeJsFullApi", "enableSecureScreen",
                new com.alibaba.fastjson.JSONObject(), new UniJSCallback());
        // Reads FLAG_SECURE from the mini-program window's attributes to show whether the module
        // call took effect on that window.
        boolean secure = (miniProgram.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        System.out.println("-- the mini-program calls TUniAppJsModule.nativeJsFullApi(enableSecureScreen): screen secure " + secure);
        // This class has no @After, so the route is removed here.
        StandIn.unrouteApp();
    }

    /** Prints the texts of these windows (bottom first) and writes them, one over the other, as a PNG. */
    private static void show(String name, View... windows) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("== screen " + name);
        for (int i = 0; i < windows.length; i++) {
            View window = windows[i];
            // The first window fills the bitmap exactly. Later windows, such as dialogs, are
            // measured AT_MOST so they keep their own size.
            int mode = i == 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
            window.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, mode), View.MeasureSpec.makeMeasureSpec(HEIGHT, mode));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // save and restore keep each window's translation from carrying over to the next one.
            canvas.save();
            // Centers the window. For example, a 300×200 dialog is shifted by (90, 300).
            canvas.translate((WIDTH - window.getWidth()) / 2f, (HEIGHT - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            List<String> texts = new ArrayList<>();
            texts(window, texts);
            texts.forEach(text -> System.out.println("  " + text));
        }
        File out = new File("target/app-run/" + name + ".png");
        // Creates target/app-run on first use.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  (picture: " + out.getPath() + ")");
    }

    /**
     * Depth-first and pre-order. An invisible or gone view skips its whole subtree. A non-empty
     * TextView is added in brackets, with line breaks indented to line up under the text.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add("[" + ((TextView) view).getText().toString().replace("\n", "\n   ") + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
