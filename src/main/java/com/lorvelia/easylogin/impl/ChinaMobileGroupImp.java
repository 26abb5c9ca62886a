/*
 * Drives one-tap phone-number login through the GenAuthnHelper SDK and turns its JSON callbacks
 * into QuickLoginListener calls. init must run first: it stores the helper plus appId and appKey,
 * which every later SDK request reuses. preFetchPhone, login and mobileAuth each start an
 * asynchronous SDK request and answer through a callback that reads resultCode from the returned
 * JSON. login keeps a retry counter on this object across its own re-invocations, so a chain of
 * retries shares that state. onPageListener and closeAuthActivity pass straight through to the
 * helper.
 */
package com.lorvelia.easylogin.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.lorvelia.easylogin.IEasyLogin;
import com.lorvelia.easylogin.QuickLoginListener;
import com.lorvelia.easylogin.config.TAuthThemeConfig;

import org.json.JSONObject;

public class ChinaMobileGroupImp implements IEasyLogin {
    private String TAG = "EasyLogin";
    GenAuthnHelper authnHelper;
    public String appId;
    public String appKey;
    /**
     * Retries already made in the current login chain; login(listener, false) resets it to 0 and
     * onLoginResult raises it by one per retry.
     */
    public int retryCount = 0;
    /**
     * With 3, a run that keeps getting a retry code makes one first attempt plus three retries,
     * then gives up.
     */
    public int maxRetryCount = 3;
    public boolean preFetchPhoneSuccess;

    @Override
    public void init(Application application, String appId, String appKey) {
        // Until this is set, preFetchPhone, login, mobileAuth, onPageListener and
        // closeAuthActivity return without doing anything and call no listener.
        this.authnHelper = GenAuthnHelper.getInstance(application);
        // Debug mode is set through a static call on the SDK class, not on the helper instance
        // just fetched.
        GenAuthnHelper.setDebugMode(true);
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void preFetchPhone(final QuickLoginListener quickLoginListener) {
        GenAuthnHelper genAuthnHelper = this.authnHelper;
        if (genAuthnHelper == null) {
            return;
        }
        genAuthnHelper.getPhoneInfo(this.appId, this.appKey, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int code, JSONObject result) {
                // A success code alone is not enough: desc must also be the string "true" to get
                // onSuccess("OK"), and a success code with any other desc is reported as failure
                // code "-1" carrying that desc.
                if (result.optInt("resultCode") == ChinaMobileGroupErrCode.SUCCESS.code) {
                    if (result.optString("desc").equals("true")) {
                        QuickLoginListener listener = quickLoginListener;
                        if (listener != null) {
                            listener.onSuccess("OK");
                            return;
                        }
                        return;
                    }
                    QuickLoginListener listener = quickLoginListener;
                    if (listener != null) {
                        listener.onFailure("-1", result.optString("desc"));
                        return;
                    }
                    return;
                }
                // Any other code is passed on as a decimal string; a missing resultCode reads as 0
                // through optInt.
                QuickLoginListener listener = quickLoginListener;
                if (listener != null) {
                    listener.onFailure("" + result.optInt("resultCode"), result.optString("desc"));
                }
            }
        });
    }

    @Override
    public void configUi(Context context, TAuthThemeConfig tAuthThemeConfig) {
        GenAuthThemeConfig.Builder builder = new GenAuthThemeConfig.Builder();
        // Each intermediate variable holds the builder as returned by the previous setters, and
        // the chain carries on from it.
        GenAuthThemeConfig.Builder authContentView = builder.setClauseStatusColor(-1).setStatusBar(tAuthThemeConfig.getStatusBarColor(), tAuthThemeConfig.isLightColor()).setAuthPageWindowMode(tAuthThemeConfig.getWindowWidth(), tAuthThemeConfig.getWindowHeight()).setWindowBottom(tAuthThemeConfig.getWindowBottom()).setFitsSystemWindows(tAuthThemeConfig.isFitsSystemWindows()).setClauseLayoutResID(tAuthThemeConfig.getClauseLayoutResID(), tAuthThemeConfig.getClauseLayoutReturnID()).setAuthContentView(tAuthThemeConfig.getContentView());
        GenAuthThemeConfig.Builder setNavTextSize = authContentView.setNavColor(tAuthThemeConfig.getNavColor()).setNavTextColor(tAuthThemeConfig.getNavTextColor()).setNavTextSize(tAuthThemeConfig.getNavTextSize());
        GenAuthThemeConfig.Builder setNumberOffsetX = setNavTextSize.setNumberColor(tAuthThemeConfig.getNumberColor()).setNumberOffsetX(tAuthThemeConfig.getNumberOffsetX());
        GenAuthThemeConfig.Builder setNumberSize = setNumberOffsetX.setNumFieldOffsetY(tAuthThemeConfig.getNumFieldOffsetY()).setNumberSize(tAuthThemeConfig.getNumberSize(), tAuthThemeConfig.isNumberBold());
        GenAuthThemeConfig.Builder setLogBtnText = setNumberSize.setLogBtn(tAuthThemeConfig.getLogBtnWidth(), tAuthThemeConfig.getLogBtnHeight()).setLogBtnText(tAuthThemeConfig.getLogBtnText());
        GenAuthThemeConfig.Builder logBtnTextColor = setLogBtnText.setLogBtnTextColor(tAuthThemeConfig.getLogBtnTextColor());
        GenAuthThemeConfig.Builder setPrivacyState = logBtnTextColor.setLogBtnImgPath(tAuthThemeConfig.getLogBtnBackgroundPath()).setLogBtnOffsetY(tAuthThemeConfig.getLogBtnOffsetY()).setLogBtnMargin(tAuthThemeConfig.getLogBtnMarginLeft(), tAuthThemeConfig.getLogBtnMarginRight()).setPrivacyState(tAuthThemeConfig.isPrivacyState());
        GenAuthThemeConfig.Builder checkBoxListener = setPrivacyState.setCheckBoxImgPath(tAuthThemeConfig.getCheckedImgPath(), tAuthThemeConfig.getUncheckedImgPath(), tAuthThemeConfig.getCheckedImgWidth(), tAuthThemeConfig.getCheckedImgHeight()).setPrivacyBookSymbol(tAuthThemeConfig.isPrivacyBookSymbol()).setCheckTipText(tAuthThemeConfig.getCheckTipText()).setGenCheckBoxListener(tAuthThemeConfig.getCheckBoxListener());
        GenAuthThemeConfig.Builder logBtnClickListener = checkBoxListener.setLogBtnClickListener(tAuthThemeConfig.getLoginClickListener());
        // Four clause name and URL pairs go in order after the privacy text from getPrivacy.
        GenAuthThemeConfig.Builder privacyAlignment = logBtnClickListener.setPrivacyAlignment(tAuthThemeConfig.getPrivacy(), tAuthThemeConfig.getClauseName(), tAuthThemeConfig.getClauseUrl(), tAuthThemeConfig.getClauseName2(), tAuthThemeConfig.getClauseUrl2(), tAuthThemeConfig.getClauseName3(), tAuthThemeConfig.getClauseUrl3(), tAuthThemeConfig.getClauseName4(), tAuthThemeConfig.getClauseUrl4());
        GenAuthThemeConfig.Builder privacyText = privacyAlignment.setPrivacyOffsetY_B(tAuthThemeConfig.getPrivacyOffsetY_B()).setPrivacyText(tAuthThemeConfig.getPrivacyTextSize(), tAuthThemeConfig.getClauseBaseColor(), tAuthThemeConfig.getClauseColor(), tAuthThemeConfig.isPrivacyTextGravityCenter(), tAuthThemeConfig.isPrivacyTextBold());
        // authnHelper is used without a null check, so configUi before init throws
        // NullPointerException.
        this.authnHelper.setAuthThemeConfig(privacyText.setThemeId(tAuthThemeConfig.getThemeId()).build());
    }

    @Override
    public void login(QuickLoginListener quickLoginListener) {
        // The public entry always starts a fresh chain, so the retry counter goes back to 0.
        login(quickLoginListener, false);
    }

    public void login(final QuickLoginListener quickLoginListener, final boolean isRetry) {
        GenAuthnHelper genAuthnHelper = this.authnHelper;
        if (genAuthnHelper == null) {
            return;
        }
        // Retries pass isRetry true so the count built up in onLoginResult survives between
        // attempts.
        if (!isRetry) {
            this.retryCount = 0;
        }
        // The lambda keeps the original listener, so every retry in a chain reports to the same
        // caller.
        genAuthnHelper.loginAuth(this.appId, this.appKey, (code, result) -> onLoginResult(quickLoginListener, code, result));
    }

    private void onLoginResult(QuickLoginListener quickLoginListener, int code, JSONObject result) {
        // A null result ends the chain at once with code "404" and no retry; the listener is used
        // without a null check here, so login needs a non-null listener.
        if (result == null) {
            quickLoginListener.onFailure("404", "登录授权失败，中国移动没有返回任何数据");
            return;
        }
        Log.w(this.TAG, "onGetTokenComplete:" + code);
        int resultCode = result.optInt("resultCode");
        Log.w(this.TAG, "onGetTokenComplete resultCode:" + resultCode);
        // Network switch failures are retried up to maxRetryCount times
        if (resultCode != ChinaMobileGroupErrCode.SWITCH_NET_FAILURE.code && resultCode != 200027) {
            if (resultCode == ChinaMobileGroupErrCode.SUCCESS.code) {
                quickLoginListener.onSuccess(result.optString("token"));
                this.retryCount = 1;
                return;
            } else if (resultCode == ChinaMobileGroupErrCode.AUTH_LOGIN_PAGE_CLOSED.code) {
                quickLoginListener.onLoginPageClosed();
                return;
            } else {
                // Failures here take their message from resultDesc, while preFetchPhone and
                // mobileAuth read desc.
                quickLoginListener.onFailure(String.valueOf(resultCode), result.optString("resultDesc"));
                return;
            }
        }
        int currentRetryCount = this.retryCount;
        // Trace with maxRetryCount 3: counts 0, 1 and 2 pass this test, become 1, 2 and 3, and
        // each starts a new loginAuth; at 3 the test fails, so the fourth retry-code result falls
        // through to give up.
        if (currentRetryCount < this.maxRetryCount) {
            this.retryCount = currentRetryCount + 1;
            login(quickLoginListener, true);
            Log.w(this.TAG, "重试:" + this.retryCount);
            return;
        }
        // Giving up closes the auth page, then reports the last resultCode and resultDesc.
        this.authnHelper.quitAuthActivity();
        quickLoginListener.onFailure(String.valueOf(resultCode), result.optString("resultDesc"));
    }

    @Override
    public void mobileAuth(final QuickLoginListener quickLoginListener) {
        GenAuthnHelper genAuthnHelper = this.authnHelper;
        if (genAuthnHelper == null) {
            return;
        }
        // The trailing 1 goes to the SDK unchanged; the callback's own code argument is dropped,
        // and only resultCode in the JSON decides the outcome.
        genAuthnHelper.mobileAuth(this.appId, this.appKey, (code, result) -> onMobileAuthResult(quickLoginListener, result), 1);
    }

    private void onMobileAuthResult(QuickLoginListener quickLoginListener, JSONObject result) {
        int resultCode = result.optInt("resultCode");
        Log.w(this.TAG, "mobileAuth resultCode:" + resultCode);
        if (resultCode == ChinaMobileGroupErrCode.SUCCESS.code) {
            if (quickLoginListener != null) {
                quickLoginListener.onSuccess(result.optString("token"));
            }
        } else if (quickLoginListener != null) {
            String desc = result.optString("desc");
            // TextUtils.isEmpty catches both null and "", so the listener never gets an empty
            // description.
            quickLoginListener.onFailure("" + resultCode, TextUtils.isEmpty(desc) ? "验证失败" : desc);
        }
    }

    @Override
    public void onPageListener(GenLoginPageInListener genLoginPageInListener) {
        GenAuthnHelper genAuthnHelper = this.authnHelper;
        if (genAuthnHelper != null) {
            // Before init the page listener is dropped without notice.
            genAuthnHelper.setPageInListener(genLoginPageInListener);
        }
    }

    @Override
    public void closeAuthActivity() {
        GenAuthnHelper genAuthnHelper = this.authnHelper;
        if (genAuthnHelper != null) {
            genAuthnHelper.quitAuthActivity();
        }
    }
}
