/*
 * Runs the login module's pages end to end under Robolectric against StandIn.login, held as
 * server, which sends SMS and image codes, holds accounts and third-party bindings and tracks
 * sign-ins. Each test types into views and clicks after the 500 ms throttle. It then waits with
 * StandIn.await or awaitWithClock for the asynchronous answer and reads the result from
 * ModuleLoginUserManager, TCommonParamsManager's shared params, started intents, toasts and
 * dialogs. Pages that a page opens are taken up with start. setUp resets process-wide state that
 * outlives a test and registers the test on EventBus, so onLoginEvent collects the type of every
 * login event.
 */
package com.lorvelia.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.exception.InitException;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvelia.annotation_api.AppLifecycleManager;
import com.lorvelia.api.entity.user.TUser;
import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.module.login.api.ModuleLoginSafeLoginReqCallback;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.application.ModuleLoginSetup;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.biz.ModuleLoginLoginRetardationActivity2;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.biz.ModuleLoginSafeLoginActivity;
import com.lorvelia.module.login.biz.ModuleLoginSinaLoginMode;
import com.lorvelia.module.login.biz.ModuleLoginVerifyCodeActivity;
import com.lorvelia.module.login.biz.bind.TBindNewPhoneActivity;
import com.lorvelia.module.login.biz.dialog.TQuickLoginTipsDialog;
import com.lorvelia.module.login.biz.floatlogin.ModuleLoginFloatLoginActivity;
import com.lorvelia.module.login.biz.forget.TPasswordThreeActivity;
import com.lorvelia.module.login.biz.imgcode.TImageCaptchaActivity;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyLoginCheckTipsDialog;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.module.login.biz.smscode.TSmsCaptchaActivity;
import com.lorvelia.module.login.biz.welcome.TWelcomeToHomeLoadingActivity;
import com.lorvelia.module.login.custom_view.ModuleLoginBaseActionBar;
import com.lorvelia.module.login.custom_view.TVerificationCodeView;
import com.lorvelia.module.login.event.ModuleLoginEventLogin;
import com.lorvelia.module.login.impl.LoginServiceImpl;
import com.lorvelia.module.login.receiver.ModuleLoginSimpleOnUserStatusImp;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginDoubleClickHelper;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.module.login.utils.ModuleLoginUserStatusReceiverHelper;
import com.lorvelia.protocol.service.ServiceRoutePath;
import com.lorvelia.sdk.base.ui.TBaseUiConfig;
import com.lorvelia.sdk.base.ui.TCommonUiNavigationBar;
import com.lorvelia.social.TSConstans;
import com.lorvelia.protocol.service.login.LoginServiceUtils;
import com.lorvelia.sdk.base.ui.TBaseUiHelper;
import com.lorvelia.sdk.base.ui.TStatusBarUtil;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKActivityUtils;
import com.sina.weibo.sdk.web.WebActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.LoginRoutes;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;
    /**
     * The same object as StandIn.login: its passwordAccount, typedPhone, codes and clock are
     * changed by tests and read back after a page acts.
     */
    private LoginRoutes server;
    /**
     * A new account with a new number is added in every setUp, so codes and sign-ins left by
     * earlier tests do not match it.
     */
    private LoginRoutes.Account deer;
    /**
     * Types of the ModuleLoginEventLogin events received, in arrival order; tests check for
     * membership only.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TSDKActivityUtils.init(app);
        StandIn.start();
        server = StandIn.login;
        // ARouter keeps the application it was started with: start it again on this test's one
        try {
            ARouter.getInstance().destroy();
        } catch (InitException firstStart) {
            // not started yet
        }
        // The module's setup and the lifecycle onCreate run against this test's application after
        // ARouter is started over.
        ModuleLoginSetup.init(app);
        AppLifecycleManager.onCreate(app);
        ModuleLoginUserManager.getInstance().clearUser();
        ModuleLoginBindUtil.setIsBind(true);
        // as in a new process: no third-party sign-in tried yet, no login page opened a moment ago
        ModuleLoginLoginHelper.setFrom(null);
        // sTimeGroup is a private static field, read by reflection with a null target; clearing
        // its map drops click times recorded by earlier tests, so a first click is not ignored.
        Field lastCalls = ModuleLoginDoubleClickHelper.class.getDeclaredField("sTimeGroup");
        lastCalls.setAccessible(true);
        ((Map<?, ?>) lastCalls.get(null)).clear();
        deer = server.addAccount(server.newNumber(), "小鹿");
        // Registration makes onLoginEvent receive posts; tearDown unregisters so later tests do
        // not send events to an old test object.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLoginEvent(ModuleLoginEventLogin event) {
        events.add(event.type);
    }

    @Test
    public void loginCheckOpensTheLoginPageAndGoesOnAfterLogin() throws Exception {
        // A plain activity with nothing signed in hosts the check, so the check has to open a
        // login page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] passed = performWithLoginCheck(host);
        // no carrier here, so the local login page (the float login) opens
        ModuleLoginFloatLoginActivity page = start(ModuleLoginFloatLoginActivity.class);
        // The float login page shows its form in a dialog, so its views are found on the latest
        // dialog, not on the page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.module_login_edit_account)).setText(deer.phone);
        // The countdown view asks for the code, and the test waits until the server holds an SMS
        // for the number.
        dialog.findViewById(R.id.module_login_txt_countdown).performClick();
        StandIn.await(() -> server.smsTo(deer.phone) != null);
        ((EditText) dialog.findViewById(R.id.module_login_edit_password)).setText(server.smsTo(deer.phone));
        ((CheckBox) dialog.findViewById(R.id.module_login_cb_left)).setChecked(true);
        dialog.findViewById(R.id.module_login_btn_commit).performClick();

        // The test waits for the checked listener's pass, which comes after the login, not just
        // for the login itself.
        StandIn.await(() -> passed[0]);
        assertTrue(LoginServiceUtils.isLogin());
        assertEquals(deer.uid, LoginServiceUtils.getUserInfo().uid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        // The password route signs in passwordAccount whatever account text is typed; the next
        // test sets it to null to get a refusal.
        server.passwordAccount = deer;
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        typeAccountAndPassword(page);

        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
        assertEquals("小鹿", ModuleLoginUserManager.getInstance().getUser().getNick());
        assertTrue(server.isSignedIn(deer.uid));
        assertEquals(deer.uid, TCommonParamsManager.getPublicParams().get("uid"));
        // The token the user manager holds is also placed in the shared params under to8to_token.
        assertEquals(ModuleLoginUserManager.getInstance().getToken(), TCommonParamsManager.getPublicParams().get("to8to_token"));
        assertTrue(events.contains(ModuleLoginEventLogin.EVENT_FANWEI_SET_TOKEN));
        // Signing in also sends the com.broadcast.login broadcast with type 1.
        assertTrue(signInBroadcastSent());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        server.passwordAccount = null;
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        typeAccountAndPassword(page);

        // The refusal toast needs the main looper's clock to run on, so awaitWithClock is used.
        awaitWithClock(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ModuleLoginUserManager.getInstance().isLogined());
        // After a refusal no user is signed in and the page stays open for another try.
        assertFalse(page.isFinishing());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        ((EditText) page.findViewById(R.id.et_phone_input)).setText(deer.phone);
        ((CheckBox) page.findViewById(R.id.ck_privacy)).setChecked(true);
        // Tapping get-code with the privacy box ticked opens the code page without a consent
        // dialog.
        clickAfterThrottle(page.findViewById(R.id.txt_get_sms_code));

        TSmsCaptchaActivity codePage = start(TSmsCaptchaActivity.class);
        assertEquals(deer.phone, codePage.phone);
        // The page's sent message shows a masked number once the code is sent, so the test waits
        // for both the SMS and that text.
        StandIn.await(() -> server.smsTo(deer.phone) != null
                && ((TextView) codePage.findViewById(R.id.tv_send_msg)).getText().toString().contains("****"));
        ((TVerificationCodeView) codePage.findViewById(R.id.sms_code)).et_code.setText(server.smsTo(deer.phone));

        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
        assertTrue(codePage.isFinishing());
    }

    @Test
    public void anExpiredCodeIsRefused() throws Exception {
        TSmsCaptchaActivity codePage = openCodePage(deer.phone);
        StandIn.await(() -> server.smsTo(deer.phone) != null);
        // The server's clock moves one second past the code's lifetime, and finally moves it back
        // by the same amount so later tests see the normal clock.
        server.advanceClock(LoginRoutes.CODE_LIFETIME_MS + 1000);
        try {
            ((TVerificationCodeView) codePage.findViewById(R.id.sms_code)).et_code.setText(server.smsTo(deer.phone));
            StandIn.await(() -> "验证码已过期，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.advanceClock(-(LoginRoutes.CODE_LIFETIME_MS + 1000));
        }
        assertFalse(ModuleLoginUserManager.getInstance().isLogined());
        assertFalse(codePage.isFinishing());
    }

    @Test
    public void aSentCodeAnswersThePageOnce() {
        TSmsCaptchaActivity codePage = openCodePage(deer.phone);
        StandIn.await(() -> ((TextView) codePage.findViewById(R.id.tv_send_msg)).getText().toString().contains("****"));

        // Exactly one toast is shown for a single send.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCodePageWithoutAPhoneCloses() {
        // No phone extra is passed, so the page shows a toast and finishes.
        TSmsCaptchaActivity codePage = Robolectric.buildActivity(TSmsCaptchaActivity.class).setup().get();

        assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
        assertTrue(codePage.isFinishing());
    }

    @Test
    public void aRefusedSendAsksForTheImageCodeAndIsSentAgainWithIt() throws Exception {
        // SENDS_BEFORE_IMAGE_CODE sends go straight through the API, each waited for, so the send
        // the code page makes next is refused and needs the image code.
        for (int i = 0; i < LoginRoutes.SENDS_BEFORE_IMAGE_CODE; i++) {
            boolean[] sent = {false};
            new ModuleLoginUserApi().getCaptchaPhoneNum(app, deer.phone, new ReqCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    sent[0] = true;
                }

                @Override
                public void onError(Error error) {
                }
            });
            StandIn.await(() -> sent[0]);
        }
        // The code from before the image step is kept so the test can show that a new code was
        // sent after it.
        String lastCode = server.smsTo(deer.phone);
        openCodePage(deer.phone);

        TImageCaptchaActivity imagePage = start(TImageCaptchaActivity.class);
        // The test waits for the image to load before typing its text, which shownImageText gives.
        StandIn.await(() -> ((ImageView) imagePage.findViewById(R.id.iv_code)).getDrawable() != null);
        imagePage.etCode.setText(server.shownImageText());
        clickAfterThrottle(imagePage.findViewById(R.id.btn_confirm));

        StandIn.await(imagePage::isFinishing);
        assertEquals(imagePage.getString(R.string.image_captcha_check_pass), ShadowToast.getTextOfLatestToast());
        // Passing the image check sends the SMS again, so the server now holds a different code.
        assertNotEquals(lastCode, server.smsTo(deer.phone));
    }

    @Test
    public void logoutClosesTheSessionAndClearsTheUser() throws Exception {
        logIn(deer);

        @SuppressWarnings("unchecked")
        LoginServiceImpl<TUser> service = (LoginServiceImpl<TUser>) ARouter.getInstance().build(ServiceRoutePath.Login.login).navigation();
        service.setPhoneNumber(deer.phone);
        // The stored number comes back masked: the first three digits, four stars, then digits
        // from index 7 on, so 13800001111 shows as 138****1111.
        assertEquals(deer.phone.substring(0, 3) + "****" + deer.phone.substring(7), service.getUnNullUser().getPhoneNumber());
        boolean[] out = {false};
        // The callback flips out[0] when logout is done.
        service.loginOut(app, () -> out[0] = true);

        StandIn.await(() -> out[0]);
        assertFalse(service.isLogin());
        // Logout closes the session on the server, clears the uid from the shared params and posts
        // the un-set-token event.
        assertFalse(server.isSignedIn(deer.uid));
        assertNull(TCommonParamsManager.getPublicParams().get("uid"));
        assertTrue(events.contains(ModuleLoginEventLogin.EVENT_FANWEI_UN_SET_TOKEN));
    }

    @Test
    public void baseUiHelperGivesAPageItsBarAndOverlays() {
        // The page is only created; the content view and title are set before the helper is built,
        // and the bar's title is taken from the page title.
        Activity page = Robolectric.buildActivity(Activity.class).create().get();
        page.setContentView(new FrameLayout(page));
        page.setTitle("我的装修");
        // The status bar helper is set up before TBaseUiHelper is built.
        TStatusBarUtil.init(page, false);
        TBaseUiHelper helper = new TBaseUiHelper(page, true);
        List<String> calls = new ArrayList<>();
        helper.setOnUiHelperListener(new TBaseUiHelper.OnUiHelperListener() {
            @Override
            public void onNavigationClick() {
                calls.add("back");
            }

            @Override
            public void onNavigationMenuClick() {
                calls.add("menu");
            }

            @Override
            public void onReloadViewClick() {
                calls.add("reload");
            }
        });

        assertEquals("我的装修", helper.getBaseUiBar().getTitleView().getText().toString());
        // The bar's back button reaches onNavigationClick.
        page.findViewById(com.lorvelia.sdk.base.ui.R.id.id_base_ui_bar_back).performClick();
        helper.showTipView("网络不给力", null);
        View tip = page.findViewById(com.lorvelia.sdk.base.ui.R.id.id_base_ui_tip_txt);
        assertEquals("网络不给力", ((TextView) tip).getText().toString());
        ((View) tip.getParent().getParent()).performClick();
        assertEquals(List.of("back", "reload"), calls);
        assertEquals(Color.WHITE, page.getWindow().getStatusBarColor());

        // a configured title view goes to the next page's bar too, while this page still shows
        TextView title = new TextView(page);
        // A title view set on the shared config goes to each new bar; when the second bar is
        // built, the view's parent is that bar.
        TBaseUiConfig.getInstance().build().setTitleView(title);
        try {
            new TCommonUiNavigationBar(page);
            assertSame(new TCommonUiNavigationBar(page), title.getParent());
        } finally {
            // cleanData runs even if the check fails, so the configured title view does not reach
            // later tests.
            TBaseUiConfig.getInstance().cleanData();
        }
    }

    @Test
    public void safeLoginSendsTheCodeOnOpenAndLogsInWithIt() throws Exception {
        // With safeCheck set, the password login leads to the safe-login page instead of signing
        // in straight away.
        deer.safeCheck = true;
        server.passwordAccount = deer;
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        typeAccountAndPassword(page);

        ModuleLoginSafeLoginActivity safePage = start(ModuleLoginSafeLoginActivity.class);
        // sent: the page counts down
        StandIn.await(safePage.findViewById(R.id.btn_common_input_get_verify_code)::isSelected);
        EditText code = safePage.findViewById(R.id.edt_common_input_content);
        // A code is picked that differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        code.setText("000000".equals(server.smsTo(deer.phone)) ? "111111" : "000000");
        safePage.findViewById(R.id.btn_confirm).performClick();
        StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ModuleLoginUserManager.getInstance().isLogined());

        code.setText(server.smsTo(deer.phone));
        // Confirm was tapped moments ago, so the throttle wait is needed before the second tap.
        clickAfterThrottle(safePage.findViewById(R.id.btn_confirm));
        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
        assertTrue(server.isSignedIn(deer.uid));
        assertTrue(safePage.isFinishing());
    }

    @Test
    public void aLoginAnswerWithoutDataIsPassedOn() {
        List<TUserLogin> results = new ArrayList<>();
        // onSuccess is called with null; the wrapped callback still gets exactly one result, and
        // that result is null.
        new ModuleLoginSafeLoginReqCallback(new ReqCallback<TUserLogin>() {
            @Override
            public void onSuccess(TUserLogin result) {
                results.add(result);
            }

            @Override
            public void onError(Error error) {
            }
        }, new HashMap<>()).onSuccess(null);
        assertEquals(1, results.size());
    }

    @Test
    public void oneClickLoginSignsInTheCarriersNumber() throws Exception {
        carrierNetwork(deer.phone);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] passed = performWithLoginCheck(host);

        // One-click login opens the SDK's auth page showing the carrier's number masked as
        // 138****1111 is.
        GenLoginAuthActivity authPage = tapOneClick(ModuleLoginEasyOneLoginUi.LOGIN_BTN_TEXT1);
        assertNotNull(find(authPage.getWindow().getDecorView(), TextView.class, deer.phone.substring(0, 3) + "****" + deer.phone.substring(7)));

        StandIn.await(() -> passed[0]);
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
        // The checked listener passes, the carrier's number signs in as deer, and the auth page
        // finishes.
        assertTrue(authPage.isFinishing());
    }

    @Test
    public void theLocalNumberCheckOffersQuickLogin() throws Exception {
        carrierNetwork(deer.phone);
        // The server is given the same number the test types on the page.
        server.typedPhone = deer.phone;
        ModuleLoginFloatLoginActivity page = Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class,
                new Intent().putExtra("loginType", 1)).setup().get();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.module_login_edit_account)).setText(deer.phone);

        // The number typed matches the SIM's number, so the page shows the quick-login tip instead
        // of asking for a code.
        quickLoginFromTheTip();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theSimsOwnNumberTypedOnTheFullScreenPageOffersQuickLogin() throws Exception {
        carrierNetwork(deer.phone);
        server.typedPhone = deer.phone;
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        ((EditText) page.findViewById(R.id.et_phone_input)).setText(deer.phone);

        quickLoginFromTheTip();
        // Quick login from the tip also leaves the privacy box ticked.
        assertTrue(((CheckBox) page.findViewById(R.id.ck_privacy)).isChecked());
    }

    @Test
    public void theFloatLoginOpensTheUiOfItsLoginType() {
        ModuleLoginLoginSPTool.getInstance().putUserInfo(2, "deer", "小鹿", null);
        // Each pair is a loginType extra and the index of the only child expected visible: -1
        // shows child 1, 1 shows child 0 and 2 shows child 1.
        int[][] shownFor = {{-1, 1}, {1, 0}, {2, 1}};
        for (int[] pair : shownFor) {
            Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class, new Intent().putExtra("loginType", pair[0])).setup();
            // The first child under the dialog's content holds one child view for each login UI.
            ViewGroup uis = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < uis.getChildCount(); i++) {
                // For each child, being visible must match being the expected index, so exactly
                // one UI shows.
                assertEquals(i == pair[1], uis.getChildAt(i).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void theFullScreenPageAsksForConsentBeforeEachAction() throws Exception {
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        ((EditText) page.findViewById(R.id.et_phone_input)).setText(deer.phone);
        // The privacy box is not ticked, so no page starts; a consent dialog shows instead.
        clickAfterThrottle(page.findViewById(R.id.txt_get_sms_code));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Agreeing in the dialog ticks the box and carries on to the code page with the typed
        // number.
        clickAfterThrottle(shown(ModuleLoginEasyLoginCheckTipsDialog.class).findViewById(R.id.btn_agree));
        assertTrue(((CheckBox) page.findViewById(R.id.ck_privacy)).isChecked());
        assertEquals(deer.phone, start(TSmsCaptchaActivity.class).phone);
    }

    @Test
    public void theConsentDialogsLinkOpensTheAgreementInTheWebPage() throws Exception {
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        ((EditText) page.findViewById(R.id.et_phone_input)).setText(deer.phone);
        clickAfterThrottle(page.findViewById(R.id.txt_get_sms_code));
        TextView content = shown(ModuleLoginEasyLoginCheckTipsDialog.class).findViewById(R.id.tv_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);

        com.lorvelia.homemagicbox.WebActivity web = start(com.lorvelia.homemagicbox.WebActivity.class);
        // The web page loads userServiceUrl.
        assertEquals(ModuleLoginEasyOneLoginUi.userServiceUrl,
                shadowOf(find(web.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl());
    }

    @Test
    public void oneClickFromTheFullScreenLoginGoesThroughTheWelcomePage() throws Exception {
        carrierNetwork(deer.phone);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With a carrier network set and nobody signed in, checkLogin returns true.
        assertTrue(ModuleLoginLoginRetardationActivity2.checkLogin(host, ModuleLoginLoginRetardationActivity2.FROM_TYPE_DEF));

        GenLoginAuthActivity authPage = tapOneClick(ModuleLoginEasyOneLoginUi.LOGIN_BTN_TEXT1);

        // After the one-click login the welcome page opens and finishes by itself; by then deer is
        // signed in.
        TWelcomeToHomeLoadingActivity welcome = start(TWelcomeToHomeLoadingActivity.class);
        StandIn.await(welcome::isFinishing);
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
        assertTrue(authPage.isFinishing());
    }

    @Test
    public void qqSignInOfAKnownUserLogsIn() throws Exception {
        // The QQ openid qq-deer is bound to deer, so the sign-in logs in an existing account.
        server.bindThird("qq", "qq-deer", deer);
        ModuleLoginFloatLoginActivity page = Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class,
                new Intent().putExtra("loginType", 3)).setup().get();

        // loginType 3 makes the page ask QQ to sign in, and the answer is fed back as an activity
        // result.
        qqAnswers(page, Activity.RESULT_OK, "qq-deer");
        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCancelledSignInClosesThePageWithoutLogin() throws Exception {
        ModuleLoginFloatLoginActivity page = Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class,
                new Intent().putExtra("loginType", 3)).setup().get();

        // A cancelled result carries no openid; the page closes and nobody is signed in.
        qqAnswers(page, Activity.RESULT_CANCELED, null);
        assertTrue(events.contains(14));
        assertTrue(page.isFinishing());
        assertFalse(ModuleLoginUserManager.getInstance().isLogined());
    }

    @Test
    public void theBackKeyOnTheLoginPageCancelsTheLogin() {
        boolean[] cancelled = {false};
        ModuleLoginSimpleOnUserStatusImp listener = new ModuleLoginSimpleOnUserStatusImp() {
            @Override
            public void onLoginCancel() {
                cancelled[0] = true;
            }
        };
        // the process-wide receiver may still be registered with an earlier test's application
        ModuleLoginUserStatusReceiverHelper.getInstance().unregisterReceiver();
        ModuleLoginUserStatusReceiverHelper.getInstance().addOnUserStatusListener(listener);
        ModuleLoginFloatLoginActivity page = Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class).setup().get();

        page.onBackPressed();
        // The cancel reaches the listener through the main looper, so the queue is run before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is removed before the asserts, so a failed assert cannot leave it
        // registered for later tests.
        ModuleLoginUserStatusReceiverHelper.getInstance().removeOnUserStatusListener(listener);
        assertTrue(page.isFinishing());
        assertTrue(cancelled[0]);
    }

    @Test
    public void theCloseTypeBarShowsTheCloseIconBesideACustomBackIcon() {
        // leftType 4 with a custom back drawable still shows base_web_close in the rounded image
        // view.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftType, "4")
                .addAttribute(R.attr.backImageResource, "@drawable/module_login_base_ic_back_black")
                .build();
        ModuleLoginBaseActionBar bar = new ModuleLoginBaseActionBar(app, attrs);
        assertEquals(R.drawable.base_web_close, shadowOf(bar.getRoundedImageView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void weiboSignInThroughTheWeiboPageLogsIn() throws Exception {
        server.bindThird("weibo", "wb-deer", deer);
        ModuleLoginFloatLoginActivity page = Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class,
                new Intent().putExtra("loginType", 5)).setup().get();

        // The page starts the Weibo page after a delay, so the main looper's clock has to run.
        awaitWithClock(() -> shadowOf(app).peekNextStartedActivity() != null);
        WebActivity weiboPage = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = find(weiboPage.getWindow().getDecorView(), WebView.class, null);
        // The page-finished call gets the redirect url with token, expiry, uid and user name in
        // its query, as the Weibo page would after authorizing.
        shadowOf(web).getWebViewClient().onPageFinished(web, ModuleLoginSinaLoginMode.SINA_REDERECTURL
                + "?access_token=wb-token&expires_in=3600&uid=wb-deer&userName=deer");

        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatSignInOfANewUserBindsAPhoneAndRegisters() throws Exception {
        // WeChat has to look installed and correctly signed before the page will ask it to sign
        // in.
        weChatInstalled();
        LoginRoutes.WeChatUser weChatUser = server.addWeChatUser("微信小鹿");
        ActivityController<ModuleLoginFloatLoginActivity> page = Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class,
                new Intent().putExtra("loginType", 4)).setup();
        awaitWithClock(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The sign-in request goes to WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // newIntent passes WeChat's answer to the page already open, and the page carries on to
        // binding a phone.
        page.newIntent(weChatAnswers(server.weChatAuthorizes(weChatUser)));

        TBindNewPhoneActivity bindPage = start(TBindNewPhoneActivity.class);
        String number = newNumber();
        server.typedPhone = number;
        bindNumber(bindPage, number);

        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        // The server registered a new account bound to the WeChat openid, and its phone is the
        // number bound on the page.
        LoginRoutes.Account registered = server.thirdAccount("weixin", weChatUser.openid);
        assertEquals(registered.uid, ModuleLoginUserManager.getInstance().getuid());
        assertEquals(number, registered.phone);
        assertTrue(bindPage.isFinishing());
    }

    @Test
    public void aThirdPartyAccountWithoutAPhoneBindsOneAndLogsIn() throws Exception {
        // The account has no phone, so the QQ sign-in leads to the bind page instead of signing
        // in.
        LoginRoutes.Account fawn = server.addAccount(null, "小鹿");
        server.bindThird("qq", "qq-fawn", fawn);
        TBindNewPhoneActivity bindPage = qqLoginWithoutPhone("qq-fawn");
        String number = newNumber();
        server.typedPhone = number;
        bindNumber(bindPage, number);

        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(fawn.uid, ModuleLoginUserManager.getInstance().getuid());
        assertEquals(number, fawn.phone);
        assertTrue(bindPage.isFinishing());
    }

    @Test
    public void aNumberBoundToAnotherAccountShowsItsDialog() throws Exception {
        LoginRoutes.Account fawn = server.addAccount(null, "小鹿");
        server.bindThird("qq", "qq-fawn2", fawn);
        TBindNewPhoneActivity bindPage = qqLoginWithoutPhone("qq-fawn2");
        // deer already owns this number, so binding it to fawn shows the dialog and fawn keeps no
        // phone.
        server.typedPhone = deer.phone;
        bindNumber(bindPage, deer.phone);

        StandIn.await(() -> shown(AlertDialog.class) != null);
        assertEquals("该号码已被其他账号绑定，你可以用该手机号前往登录",
                ((TextView) shown(AlertDialog.class).findViewById(android.R.id.message)).getText().toString());
        assertNull(fawn.phone);
        assertFalse(ModuleLoginUserManager.getInstance().isLogined());
    }

    @Test
    public void oneClickBindsTheCarriersNumberToANewQQUser() throws Exception {
        String number = newNumber();
        carrierNetwork(number);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // QQ is installed, so tapping the QQ icon asks QQ to sign in.
        shadowOf(app.getPackageManager()).installPackage(qq);
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        ((CheckBox) page.findViewById(R.id.ck_privacy)).setChecked(true);
        clickAfterThrottle(page.findViewById(R.id.img_login_qq));
        qqAnswers(page, Activity.RESULT_OK, "qq-new");

        // An unknown QQ user is offered one-click with the bind button text (LOGIN_BTN_TEXT3), and
        // the carrier's number is bound to the newly registered account.
        tapOneClick(ModuleLoginEasyOneLoginUi.LOGIN_BTN_TEXT3);

        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        LoginRoutes.Account registered = server.thirdAccount("qq", "qq-new");
        assertEquals(number, registered.phone);
        assertEquals(registered.uid, ModuleLoginUserManager.getInstance().getuid());
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneClickBindsTheCarriersNumberToAnAccountWithoutOne() throws Exception {
        LoginRoutes.Account fawn = server.addAccount(null, "小鹿");
        // The password route signs in fawn, who has no phone, so one-click is offered to bind the
        // carrier's number.
        server.passwordAccount = fawn;
        String number = newNumber();
        carrierNetwork(number);
        ModuleLoginLoginRetardationActivity2 page = Robolectric.buildActivity(ModuleLoginLoginRetardationActivity2.class).setup().get();
        typeAccountAndPassword(page);

        GenLoginAuthActivity authPage = tapOneClick(ModuleLoginEasyOneLoginUi.LOGIN_BTN_TEXT3);

        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(fawn.uid, ModuleLoginUserManager.getInstance().getuid());
        assertEquals(number, fawn.phone);
        assertTrue(authPage.isFinishing());
    }

    @Test
    public void theBoundPhoneIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        logIn(deer);
        // The current number is set as the old one, so typing it again is refused.
        ModuleLoginUserManager.getInstance().getUser().setOldPhoneNumber(deer.phone);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TBindNewPhoneActivity.startActivity(host);
        TBindNewPhoneActivity changePage = Robolectric.buildActivity(TBindNewPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View verify = changePage.findViewById(R.id.ll_edit_verify_code);
        EditText phone = changePage.findViewById(R.id.ll_edit_phone_number).findViewById(R.id.edt_common_input_content);
        // a space where none belongs is dropped
        phone.setText(" ");
        // The space is dropped as it is typed, so the field stays empty.
        assertEquals("", phone.getText().toString());
        phone.setText(deer.phone);
        verify.findViewById(R.id.btn_common_input_get_verify_code).performClick();
        // The same number as the current one is refused with a toast before any code is sent.
        StandIn.await(() -> "该号码与当前绑定号码一致，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        String number = newNumber();
        server.typedPhone = number;
        bindNumber(changePage, number);

        // showedToast checks every toast shown, not only the latest, since later toasts can
        // follow.
        StandIn.await(() -> ShadowToast.showedToast("修改绑定手机号成功"));
        assertEquals(number, deer.phone);
        assertEquals(number, ModuleLoginUserManager.getInstance().getUser().getPhoneNumber());
    }

    @Test
    public void aForgottenPasswordIsSetAgainAndTheUserLoggedIn() throws Exception {
        ModuleLoginVerifyCodeActivity verifyPage = forgottenPasswordVerified();
        // The verify page starts the password step for a result; that intent builds the password
        // page.
        Intent passwordStep = shadowOf(verifyPage).getNextStartedActivityForResult().intent;
        TPasswordThreeActivity passwordPage = Robolectric.buildActivity(TPasswordThreeActivity.class, passwordStep).setup().get();
        ((EditText) passwordPage.findViewById(R.id.edit_password)).setText("secret2");
        ((EditText) passwordPage.findViewById(R.id.edit_affirm_password)).setText("secret3");
        next(passwordPage);
        // This toast uses a custom view, so its text is read from tvToastContent rather than
        // through getTextOfLatestToast.
        assertEquals("前后两次密码输入不一致", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText().toString());
        ((EditText) passwordPage.findViewById(R.id.edit_affirm_password)).setText("secret2");
        next(passwordPage);

        StandIn.await(passwordPage::isFinishing);
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
        // The password page's result code is passed back by hand, and the verify page then
        // finishes with RESULT_OK.
        shadowOf(verifyPage).receiveResult(passwordStep, shadowOf(passwordPage).getResultCode(), null);
        assertTrue(verifyPage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verifyPage).getResultCode());
    }

    @Test
    public void aNewPasswordFollowsTheRules() throws Exception {
        ModuleLoginVerifyCodeActivity verifyPage = forgottenPasswordVerified();
        TPasswordThreeActivity passwordPage = Robolectric.buildActivity(TPasswordThreeActivity.class,
                shadowOf(verifyPage).getNextStartedActivityForResult().intent).setup().get();
        EditText password = passwordPage.findViewById(R.id.edit_password);
        password.setText("abc");
        ((EditText) passwordPage.findViewById(R.id.edit_affirm_password)).setText("abc");
        next(passwordPage);
        // Three letters are refused with an error on the field, while the six-character secre6
        // below is accepted and signs deer in.
        assertEquals("请输入密码", String.valueOf(password.getError()));

        password.setText("secre6");
        ((EditText) passwordPage.findViewById(R.id.edit_affirm_password)).setText("secre6");
        next(passwordPage);
        StandIn.await(passwordPage::isFinishing);
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
    }

    @Test
    public void registrationChecksTheCodeSentToTheNewNumber() throws Exception {
        String number = newNumber();
        ModuleLoginVerifyCodeActivity page = registerPage(number);
        ((EditText) page.findViewById(R.id.edit_verify_code)).setText(server.smsTo(number));
        next(page);

        // A right code starts the next step for a result with the number and the code as extras.
        StandIn.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent nextStep = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(number, nextStep.getStringExtra("phoneNumber"));
        assertEquals(server.smsTo(number), nextStep.getStringExtra("verifyCode"));
    }

    @Test
    public void theVoiceButtonAsksForTheCodeByVoice() throws Exception {
        ModuleLoginVerifyCodeActivity page = registerPage(newNumber());
        // The first send is recorded as "0"; the voice button asks again and the server records
        // "1".
        assertEquals("0", server.registerCodeSentAs);

        page.findViewById(R.id.txt_voice_verify_code).performClick();
        StandIn.await(() -> "1".equals(server.registerCodeSentAs));
    }

    @Test
    public void rightRegisterCodesLeaveNoImageCode() throws Exception {
        String number = newNumber();
        ModuleLoginVerifyCodeActivity page = registerPage(number);
        ((EditText) page.findViewById(R.id.edit_verify_code)).setText(server.smsTo(number));
        for (int i = 0; i < LoginRoutes.REFUSALS_BEFORE_IMAGE_CODE; i++) {
            // Each right submission starts the next step, and getNextStartedActivityForResult
            // inside the wait takes it off the queue, so every round waits for a new one.
            next(page);
            StandIn.await(() -> shadowOf(page).getNextStartedActivityForResult() != null);
        }

        // After REFUSALS_BEFORE_IMAGE_CODE right submissions the image-code group is still gone.
        assertEquals(View.GONE, page.findViewById(R.id.ll_img_code_group).getVisibility());
    }

    @Test
    public void twoRefusedCodesBringTheImageCode() throws Exception {
        String number = newNumber();
        ModuleLoginVerifyCodeActivity page = registerPage(number);
        EditText code = page.findViewById(R.id.edit_verify_code);
        // The wrong code is picked to differ from the sent one, as in the safe-login test.
        String wrong = "000000".equals(server.smsTo(number)) ? "111111" : "000000";
        for (int i = 0; i < LoginRoutes.REFUSALS_BEFORE_IMAGE_CODE; i++) {
            code.setText(wrong);
            next(page);
        }

        // After the refusals the image-code group shows, and its image loads after that.
        StandIn.await(() -> page.findViewById(R.id.ll_img_code_group).getVisibility() == View.VISIBLE);
        StandIn.await(() -> ((ImageView) page.findViewById(R.id.img_check_code)).getDrawable() != null);
        code.setText(server.smsTo(number));
        next(page);
        // The right SMS code alone is now refused with a toast until the image's text is typed
        // too.
        StandIn.await(() -> "请输入图片验证码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.edit_check_code)).setText(server.shownImageText());
        next(page);
        StandIn.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void theOtherVerifyStatesChangeTheirNumberWithTheCode() throws Exception {
        logIn(deer);
        LoginRoutes.Project project = server.addProject(deer, deer.phone);
        int[] states = {ModuleLoginVerifyCodeActivity.BIND_VERIFY_STATE, ModuleLoginVerifyCodeActivity.MODIFY_PHONE_STATE,
                ModuleLoginVerifyCodeActivity.CHANGE_PROJECT_NUMBER, ModuleLoginVerifyCodeActivity.CHANGE_FIND_PROFECT};
        for (int state : states) {
            // Finding a project checks the project's own number; every other state changes to a
            // new number.
            String number = state == ModuleLoginVerifyCodeActivity.CHANGE_FIND_PROFECT ? project.phone : newNumber();
            server.typedPhone = number;
            ModuleLoginVerifyCodeActivity page = verifyPage(ModuleLoginVerifyCodeActivity.buildIntent(app, number, "小鹿", state)
                    .putExtra("oldPhoneNumber", deer.phone).putExtra("yid", project.yid));
            ((EditText) page.findViewById(R.id.edit_verify_code)).setText(server.smsTo(number));
            next(page);

            StandIn.await(page::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            // Changing the project number updates the project, finding a project returns it as a
            // serializable extra, and the other states change deer's own number.
            if (state == ModuleLoginVerifyCodeActivity.CHANGE_PROJECT_NUMBER) {
                assertEquals(number, project.phone);
            } else if (state == ModuleLoginVerifyCodeActivity.CHANGE_FIND_PROFECT) {
                assertNotNull(shadowOf(page).getResultIntent().getSerializableExtra("project"));
            } else {
                assertEquals(number, deer.phone);
            }
        }
    }

    private void typeAccountAndPassword(ModuleLoginLoginRetardationActivity2 page) throws InterruptedException {
        // The page switches to account login; the typed account and password are always the same,
        // so server.passwordAccount alone decides the result.
        page.findViewById(R.id.txt_changed_login).performClick();
        ((EditText) page.findViewById(R.id.et_account_input)).setText("deer");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("secret1");
        ((CheckBox) page.findViewById(R.id.ck_privacy)).setChecked(true);
        clickAfterThrottle(page.findViewById(R.id.txt_account_login));
    }

    private TSmsCaptchaActivity openCodePage(String phone) {
        // The SMS check page is opened through its ARouter path with the phone as an extra.
        ARouter.getInstance().build("/module_login/userCaptcha/sms/check").withString("phone", phone).navigation();
        return start(TSmsCaptchaActivity.class);
    }

    /** The next activity the app started, created. */
    private <T extends Activity> T start(Class<T> page) {
        // The wait ends at any started activity; a different page then fails the class check
        // rather than being waited past.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The login pages ignore a second tap within 500 ms of the last one. */
    private static void clickAfterThrottle(View view) throws InterruptedException {
        // 510 ms is just over the 500 ms in which the pages ignore a second tap.
        Thread.sleep(510);
        view.performClick();
    }

    private boolean signInBroadcastSent() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only an intent whose type extra is 1 counts; a missing extra reads as 0.
            if ("com.broadcast.login".equals(intent.getAction()) && intent.getIntExtra("type", 0) == 1) {
                return true;
            }
        }
        return false;
    }

    /** Signs the account in with the SMS code. */
    private void logIn(LoginRoutes.Account account) {
        TSmsCaptchaActivity codePage = openCodePage(account.phone);
        StandIn.await(() -> server.smsTo(account.phone) != null);
        ((TVerificationCodeView) codePage.findViewById(R.id.sms_code)).et_code.setText(server.smsTo(account.phone));
        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
    }

    /** A QQ sign-in of an account without a phone, up to the bind page it leads to. */
    private TBindNewPhoneActivity qqLoginWithoutPhone(String openId) throws Exception {
        ModuleLoginFloatLoginActivity page = Robolectric.buildActivity(ModuleLoginFloatLoginActivity.class,
                new Intent().putExtra("loginType", 3)).setup().get();
        qqAnswers(page, Activity.RESULT_OK, openId);
        TBindNewPhoneActivity bindPage = start(TBindNewPhoneActivity.class);
        assertEquals("bind", bindPage.getIntent().getStringExtra("from"));
        return bindPage;
    }

    /** The verify-code page of this intent, its code asked for again once the first one's countdown ran out. */
    private ModuleLoginVerifyCodeActivity verifyPage(Intent intent) {
        ModuleLoginVerifyCodeActivity page = Robolectric.buildActivity(ModuleLoginVerifyCodeActivity.class, intent).setup().get();
        // 61 s of main-looper time lets the first countdown run out, so the get-code button can be
        // tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        page.findViewById(R.id.txt_verify_code).performClick();
        // sent: the page counts down again
        StandIn.await(() -> !page.findViewById(R.id.txt_verify_code).isEnabled());
        return page;
    }

    /** The registration page of this new number, its first code sent. */
    private ModuleLoginVerifyCodeActivity registerPage(String number) {
        // The server is given the new number before the page asks for its first code.
        server.typedPhone = number;
        return verifyPage(ModuleLoginVerifyCodeActivity.buildIntent(app, number, null,
                ModuleLoginVerifyCodeActivity.REGISTER_VERIFY_STATE));
    }

    /** The forgotten-password page, its number and code typed: the password step started. */
    private ModuleLoginVerifyCodeActivity forgottenPasswordVerified() {
        ModuleLoginVerifyCodeActivity verifyPage = Robolectric.buildActivity(ModuleLoginVerifyCodeActivity.class,
                ModuleLoginVerifyCodeActivity.buildIntent(app)).setup().get();
        ((EditText) verifyPage.findViewById(R.id.edit_user_name)).setText(deer.phone);
        verifyPage.findViewById(R.id.txt_verify_code).performClick();
        // Disabled means the countdown started, so the code was sent.
        StandIn.await(() -> !verifyPage.findViewById(R.id.txt_verify_code).isEnabled());
        ((EditText) verifyPage.findViewById(R.id.edit_verify_code)).setText(server.smsTo(deer.phone));
        next(verifyPage);
        // Only peek here, so the started intent stays queued for the caller to take.
        StandIn.await(() -> shadowOf(verifyPage).peekNextStartedActivityForResult() != null);
        return verifyPage;
    }

    /** The title bar's "next" of a verify-code page. */
    private static void next(Activity page) {
        ((ModuleLoginBaseActionBar) page.findViewById(R.id.my_action_bar)).getTvRight().performClick();
    }

    /** The QQ app's answer to the sign-in the page asked it for (openId null: none). */
    private static void qqAnswers(Activity page, int result, String openId) throws Exception {
        // The QQ request starts after a delay, so the main looper's clock has to run until it
        // shows.
        awaitWithClock(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        // Besides the result request, an intent for QQ's package was started on the application.
        assertEquals("com.tencent.mobileqq", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
        Intent answer = new Intent();
        if (openId != null) {
            // The response JSON has ret 0, the openid, a token, expires_in and a nickname; with a
            // null openId the answer has no extra.
            answer.putExtra("key_response", new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", "qq-token").put("expires_in", 7776000).put("nickname", "小鹿").toString());
        }
        shadowOf(page).receiveResult(request, result, answer);
    }

    /** WeChat installed, signed as the WeChat SDK checks. */
    private void weChatInstalled() throws Exception {
        // The signature the WeChat SDK compares against is read by reflection, so the installed
        // package passes its check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** The intent WeChat sends back to the app when the user authorized it with this code. */
    private Intent weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token entry marks the bundle as an SDK message, as in the callback tests of the app
        // module.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The answer goes to the float login page, with the content url carrying the app's WeChat
        // appid.
        args.targetClassName = ModuleLoginFloatLoginActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + TSConstans.WX_APPID;
        args.bundle = bundle;
        args.launchMode = 1;
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Types the number on the bind page, asks for the code and types the code it got. */
    private void bindNumber(TBindNewPhoneActivity bindPage, String number) {
        ((EditText) bindPage.findViewById(R.id.ll_edit_phone_number).findViewById(R.id.edt_common_input_content)).setText(number);
        View verify = bindPage.findViewById(R.id.ll_edit_verify_code);
        View getCode = verify.findViewById(R.id.btn_common_input_get_verify_code);
        // The get-code button sends the code to the typed number; selected means the countdown
        // started.
        getCode.performClick();
        // sent: the page counts down
        StandIn.await(getCode::isSelected);
        ((EditText) verify.findViewById(R.id.edt_common_input_content)).setText(server.smsTo(number));
    }

    private static String newNumber() {
        return StandIn.login.newNumber();
    }

    /** Checks the login and counts the checked listener's pass. */
    private static boolean[] performWithLoginCheck(Activity host) {
        boolean[] passed = {false};
        ModuleLoginLoginHelper.performWithLoginCheck(host, new ModuleLoginLoginHelper.OnCheckLoginListener() {
            @Override
            public void onPassLoginCheck() {
                passed[0] = true;
            }

            @Override
            public void onCancelLogin() {
            }
        });
        return passed;
    }

    /** On the auth page the one-click SDK opened: ticks the agreement and taps the login button. */
    private GenLoginAuthActivity tapOneClick(String buttonText) {
        GenLoginAuthActivity authPage = start(GenLoginAuthActivity.class);
        View root = authPage.getWindow().getDecorView();
        // The first checkbox on the page is ticked, and the button is tapped through the parent of
        // the view showing its text.
        find(root, CheckBox.class, null).setChecked(true);
        ((View) find(root, TextView.class, buttonText).getParent()).performClick();
        return authPage;
    }

    /** A SIM of China Mobile with this number, on mobile data. */
    private void carrierNetwork(String number) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The SIM operator, line number and a connected mobile network are set.
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setLine1Number(number);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The quick-login tip the local-number check shows: its button logs the SIM's number in. */
    private void quickLoginFromTheTip() {
        StandIn.await(() -> shown(TQuickLoginTipsDialog.class) != null);
        shown(TQuickLoginTipsDialog.class).findViewById(R.id.btn_agree).performClick();
        StandIn.await(() -> ModuleLoginUserManager.getInstance().isLogined());
        assertEquals(deer.uid, ModuleLoginUserManager.getInstance().getuid());
    }

    /** The first view under root of this type whose text is text (any: null). */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, checking a view before its children; a text match casts to TextView, so a
        // non-text type with non-null text throws ClassCastException.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest showing dialog of this type, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are walked newest first, and only ones still showing count.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** As StandIn.await, letting the main thread's clock run on (for delayed messages). */
    private static void awaitWithClock(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 100 ms of looper time plus a 10 ms sleep, about 50 s of clock; the
        // final assert fails the test if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
