/*
 * Singleton that saves the last login as JSON in a named preference store and builds the privacy
 * agreement text. putUserInfo merges one login into a cached ModuleLoginLastLoginUserInfo, shifts
 * the login-type history and writes the whole object back. handlerPrivacy parses HTML text and
 * makes given substrings clickable in a TextView.
 */
package com.lorvelia.module.login.biz;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvelia.module.login.bean.ModuleLoginLastLoginUserInfo;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import java.util.List;

public class ModuleLoginLoginSPTool {

    /**
     * This cache is loaded from storage on the first putUserInfo and then changed in place.
     * getLastLoginUserInfo always reads storage and does not refresh it.
     */
    private ModuleLoginLastLoginUserInfo mUserInfo;
    /**
     * Set by the two setters and used by putUserInfoWithSafeLogin. Until set they are 0 and null.
     */
    private int safeLoginType;
    private String safeAccount;

    private Gson mGson;
    private TSDKSPUtils mUtils;
    /**
     * These static, mutable text parts are shared by every caller and are read each time
     * getPrivacy builds a string.
     */
    public static String privacyStartTxt = "登录代表您已同意";
    public static String privacySpace = " ";
    public static String privacyUrlTxt = "隐私政策";
    public static String privacyUserTxt = "土巴兔用户服务协议";
    private String privacyAgreementSuffix;

    private static ModuleLoginLoginSPTool sInstance;

    public static ModuleLoginLoginSPTool getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleLoginLoginSPTool();
        }
        return sInstance;
    }

    public void setSafeLoginType(int safeLoginType) {
        this.safeLoginType = safeLoginType;
    }

    public void setSafeAccount(String safeAccount) {
        this.safeAccount = safeAccount;
    }

    /**
     * If setSafeLoginType was never called, type 0 reaches putUserInfo. Since 0 is neither 1 nor
     * 2, the third-party fields are set and thrType becomes 0.
     */
    public void putUserInfoWithSafeLogin(String nick, String avatar) {
        Log.e("LoginSPTool", "putUserInfoWithSafeLogin() bank>>  with: safeLoginType = [" + safeLoginType + "], safeAccount = [" + safeAccount + "], nick = [" + nick + "], avatar = [" + avatar + "]");
        putUserInfo(safeLoginType, safeAccount, nick, avatar);
    }

    public void putUserInfo(int loginType, String account, String nick, String avatar) {
        Log.e("LoginSPTool", "putUserInfo() bank>>  with: loginType = [" + loginType + "], account = [" + account + "], nick = [" + nick + "], avatar = [" + avatar + "]");
        if (mUserInfo == null) {
            mUserInfo = getLastLoginUserInfo();
        }
        // Phone (1) and account (2) update the local fields. Any other code updates the
        // third-party fields. So one record keeps the last local and the last third-party login
        // side by side.
        if (loginType == ModuleLoginLoginKey.Login.LOGIN_PHONE
                || loginType == ModuleLoginLoginKey.Login.LOGIN_ACCOUNT) {
            mUserInfo.localType = loginType;
            mUserInfo.account = account;
        } else {
            mUserInfo.thrType = loginType;
            mUserInfo.nick = nick;
        }
        // A null or empty avatar keeps the previously stored one.
        if (!TextUtils.isEmpty(avatar)) {
            mUserInfo.avatar = avatar;
        }
        // 保存最后一次登陆的方式
        if (mUserInfo.typeArr != null && mUserInfo.typeArr.length == 2) {
            // Two-slot history, newest first. For example, [1,3] with a login of 4 becomes [4,1].
            // If the array is null or not exactly two long, the history is left unchanged.
            int old = mUserInfo.typeArr[0];
            mUserInfo.typeArr[0] = loginType;
            mUserInfo.typeArr[1] = old;
        }
        saveToSP();
    }

    private void saveToSP() {
        if (mUserInfo != null) {
            // The whole object is serialized, so each save replaces the earlier JSON under the one
            // key.
            String json = getGson().toJson(mUserInfo);
            getSP().put(ModuleLoginLoginKey.SP.SP_KEY, json);
        }
    }

    public ModuleLoginLastLoginUserInfo getLastLoginUserInfo() {
        // A missing or empty entry yields a fresh default object. A stored value is parsed with
        // Gson into a new object each call.
        String json = getSP().getString(ModuleLoginLoginKey.SP.SP_KEY);
        if (!TextUtils.isEmpty(json)) {
            return getGson().fromJson(json, ModuleLoginLastLoginUserInfo.class);
        } else {
            return new ModuleLoginLastLoginUserInfo();
        }
    }

    public int getLastLoginType() {
        return getLastLoginType(getLastLoginUserInfo());
    }

    /**
     * Defaults to LOGIN_PHONE (1) when info is null, the array is null or empty, or the first slot
     * is 0. For example, [0,3] gives 1.
     */
    public int getLastLoginType(ModuleLoginLastLoginUserInfo info) {
        int type = ModuleLoginLoginKey.Login.LOGIN_PHONE;
        if (info != null) {
            if (info.typeArr != null && info.typeArr.length > 0 && info.typeArr[0] != 0) {
                type = info.typeArr[0];
            }
        }
        return type;
    }

    private Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    private TSDKSPUtils getSP() {
        if (mUtils == null) {
            mUtils = TSDKSPUtils.getInstance(ModuleLoginLoginKey.SP.SP_NAME);
        }
        return mUtils;
    }

    public String getPrivacyAgreementSuffix() {
        return !TextUtils.isEmpty(privacyAgreementSuffix) ? privacyAgreementSuffix : "";
    }

    public void setPrivacyAgreementSuffix(String privacyAgreementSuffix) {
        this.privacyAgreementSuffix = privacyAgreementSuffix;
    }

    /**
     * With no company, the output is: start text, agreement, policy, suffix, joined by spaces.
     * With a company, the company comes after the start text, followed by a list separator, the
     * agreement, a conjunction and the policy. Both forms end with a space even when the suffix is
     * empty.
     */
    public String getPrivacy(String company) {
        if (TextUtils.isEmpty(company)) {
            return new StringBuilder()
                    .append(privacyStartTxt)
                    .append(privacySpace)
                    .append(privacyUserTxt)
                    .append(privacySpace)
                    .append(privacyUrlTxt)
                    .append(privacySpace)
                    .append(getPrivacyAgreementSuffix()).toString();
        }
        return new StringBuilder()
                .append(privacyStartTxt)
                .append(privacySpace)
                .append(company)
                .append("、")
                .append(privacyUserTxt)
                .append(" 和 ")
                .append(privacyUrlTxt)
                .append(privacySpace)
                .append(getPrivacyAgreementSuffix()).toString();
    }

    /**
     * These three methods all return getPrivacy(""), so they currently produce the same text.
     */
    public String getPrivacyDialog() {
        return getPrivacy("");
    }

    public String getPrivacyHalf() {
        return getPrivacy("");
    }

    public String getPrivacyFull() {
        return getPrivacy("");
    }

    public void handlerPrivacy(TextView txtPrivacy, String text, List<ClickableSpanData> spans) {
        // The text is parsed as HTML first, so tags are dropped and entities decoded. Span texts
        // must match the shown text, not the markup.
        Spanned spanned = Html.fromHtml(text);
        SpannableString stringBuilder = new SpannableString(spanned);
        for (ClickableSpanData data : spans) {
            setClickableSpan(stringBuilder, data.txt, data.listener);
        }
        txtPrivacy.setText(stringBuilder);
        // Without LinkMovementMethod the ClickableSpan clicks are not delivered.
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setClickableSpan(SpannableString str, String txt, final View.OnClickListener listener) {
        // Only the first occurrence is linked. Text that is absent gives -1 and is skipped.
        int start = str.toString().indexOf(txt);
        int end = start + txt.length();
        if (start >= 0) {
            str.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Links are drawn in a fixed opaque colour with no underline, overriding the
                    // default link style.
                    ds.setColor(0xff979997);
                    ds.setUnderlineText(false);
                }
            }, start, end, 33);
        }
    }

    /**
     * Pairs a piece of visible text with the listener run when that text is tapped.
     */
    public static class ClickableSpanData {
        public String txt;
        public View.OnClickListener listener;

        public ClickableSpanData(String txt, View.OnClickListener listener) {
            this.txt = txt;
            this.listener = listener;
        }
    }
}
