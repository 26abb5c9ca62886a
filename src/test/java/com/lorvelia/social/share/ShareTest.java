/*
 * Robolectric tests that drive WeiboShare and SinaShare against a throwaway activity, then check
 * the started activities, the toasts and the events recorded by a ShareCallBack. WeiboShare hands
 * its message to the Weibo SDK through a started intent, and its result is fed back by hand
 * through onNewIntent. SinaShare posts directly when a token is stored. Without a token it first
 * opens the sign-in page and posts once the sign-in result is forwarded to its login service. Work
 * posted to the main looper only runs when idle() is called, so every SinaShare assertion comes
 * after it.
 */
package com.lorvelia.social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.lorvelia.social.TSConstans;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.share.ShareTransActivity;
import com.sina.weibo.sdk.web.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Rebuilt before each test by setUp. It is the context for both shares and the place where
     * their started intents are read back.
     */
    private Activity activity;
    /**
     * Callback events in arrival order, with errors written as "error <code> <msg>", so one
     * assertEquals can pin the whole sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private final ShareCallBack callBack = new ShareCallBack() {
        @Override public void onStart() { calls.add("start"); }
        @Override public void onSuccess() { calls.add("success"); }
        @Override public void onError(int code, String msg) { calls.add("error " + code + " " + msg); }
        @Override public void onCancel() { calls.add("cancel"); }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start activities
        // and show toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** How the Weibo SDK hands a share's result back to the app's activity (its new intent). */
    private static Intent shareResult(int code) {
        // Only the error code extra is set: the first test shows 0 ending in success, and the last
        // shows 2 ending in an error.
        return new Intent().putExtra("_weibo_resp_errcode", code);
    }

    /** A Weibo sign-in answer. */
    private static Bundle token() {
        // The three values that parseAccessToken reads; tests either store the result with
        // AccessTokenHelper or pass the bundle back as a sign-in result.
        Bundle b = new Bundle();
        b.putString("uid", "1001");
        b.putString("access_token", "2.00token");
        b.putString("expires_in", "3600");
        return b;
    }

    private File picture() throws Exception {
        // Writes a real 8x8 PNG, so SinaShare has a readable local image to upload; the stream is
        // closed before the path is returned.
        File file = new File(activity.getCacheDir(), "house.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        // Runs the tasks waiting on the paused main looper; until this is called, posted work such
        // as the toast has not happened yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weiboShareSendsTheMessageThroughTheSdk() {
        WeiboShare share = new WeiboShare(activity);
        // The ShareInfo form of share, with no image.
        share.share(new ShareInfo("标题", "好房子", null, "https://m.home.example/a"), callBack);

        // no Weibo app here: the SDK shares through its own page
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareTransActivity.class.getName(), sent.getComponent().getClassName());
        // The extras are read back into a fresh message to see exactly what the SDK was given.
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.readFromBundle(sent.getExtras());
        // The text and the link are joined with no separator, giving "好房子" followed directly by
        // the URL.
        assertEquals("好房子https://m.home.example/a", message.textObject.text);

        // "start" was recorded when share was called; code 0 then adds "success".
        share.onNewIntent(shareResult(0));
        assertEquals(Arrays.asList("start", "success"), calls);
    }

    @Test
    public void sinaSharePostsWithTheStoredToken() throws Exception {
        // With a stored token, SinaShare posts at once and opens no sign-in page.
        AccessTokenHelper.writeAccessToken(activity, Oauth2AccessToken.parseAccessToken(token()));
        new SinaShare(activity).share("标题", "好房子", picture().getPath(), "https://m.home.example/a", callBack);
        idle();
        // Both the toast and the callback confirm that the upload was answered.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("start", "success"), calls);
    }

    @Test
    public void sinaShareSignsInFirstWithoutAToken() {
        SinaShare share = new SinaShare(activity);
        share.share("标题", "好房子", "https://img.home.example/a.png", "https://m.home.example/a", callBack);
        idle();
        // No toast yet, because nothing can be posted before sign-in.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Weibo's sign-in answer, forwarded from the activity's onActivityResult: the post goes ahead
        share.getMloginService().onActivityResult(32973, Activity.RESULT_OK, new Intent().putExtras(token()));
        idle();
        // The same toast as on the token path shows the deferred post ran after the forwarded
        // sign-in.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorAnswersReachTheUser() throws Exception {
        WeiboShare weibo = new WeiboShare(activity);
        weibo.share("标题", "好房子", null, null, callBack);
        // Code 2 reaches the callback as the Weibo error constant with a fixed message; the "auth
        // fail" text is not passed on.
        weibo.onNewIntent(shareResult(2).putExtra("_weibo_resp_errstr", "auth fail"));
        assertEquals(Arrays.asList("start", "error " + TSConstans.ErrorCode_WeiBoException + " 分享失败"), calls);

        // Weibo refuses a post with no text; SinaShare shows its error answer
        AccessTokenHelper.writeAccessToken(activity, Oauth2AccessToken.parseAccessToken(token()));
        new SinaShare(activity).share("标题", "", picture().getPath(), null, callBack);
        idle();
        assertEquals("error: content is null!, error_code: 20008, request: /2/statuses/upload.json",
                ShadowToast.getTextOfLatestToast());
        // Entries 0 and 1 came from the WeiboShare half, so SinaShare's events sit at indexes 2
        // and 3.
        assertEquals("start", calls.get(2));
        // Only the code prefix is checked here; the message after it is left open.
        assertTrue(calls.get(3).startsWith("error " + TSConstans.ErrorCode_WeiBoException + " "));
    }
}
