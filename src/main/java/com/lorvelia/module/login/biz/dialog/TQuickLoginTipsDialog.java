/*
 * A centred quick-login prompt dialog with two modes chosen by hasCheckedPrivacy. When it is true,
 * the dialog shows the quick_login_tips2 text and a single full-width one-login button. When it is
 * false, it shows quick_login_tips1. handleKeywords wraps privacy keywords from privacy_full_array
 * in anchor HTML, and getClickableHtml swaps the resulting URLSpans for CustomURLSpan objects
 * numbered by index. Tapping the first or second link routes to the page from
 * ModuleLoginEasyOneLoginUi.getUrl(1) or getUrl(2). The agree button only notifies the listener,
 * while cancel and the close icon dismiss the dialog.
 */
package com.lorvelia.module.login.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmuiteam.tmui.widget.round.TMUIRoundButton;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.arouter.ModuleLoginTRoute;
import com.lorvelia.module.login.biz.onelogin.ModuleLoginEasyOneLoginUi;
import com.lorvelia.module.login.utils.ModuleLoginDoubleClickHelper;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;
import com.lorvelia.supreme.sdk.utils.TSDKScreenUtils;

/**
 * 快捷登录时的提示弹框
 * 未勾选隐私政策时，内容中的协议关键字可点击跳转；已勾选时只显示一键登录按钮。
 */
public class TQuickLoginTipsDialog extends Dialog {

    private static final String TAG = "TQuickLoginTipsDialog";

    private Context mContext;

    private String[] privacyArray;

    private String mContent;

    private IQuickLoginListener onEasyLoginListener;

    /**
     * 是否已勾选协议
     */
    private boolean hasCheckedPrivacy;

    public interface IQuickLoginListener {
        void onAgreeClicked();
    }

    /**
     * This constructor and the themeResId one leave the listener null and hasCheckedPrivacy false,
     * so the dialog builds the privacy-link mode.
     */
    public TQuickLoginTipsDialog(Context context) {
        super(context, R.style.dialog_quick_login_tips);
        mContext = context;
    }

    public TQuickLoginTipsDialog(Context context, String mContent, IQuickLoginListener listener) {
        super(context, R.style.dialog_quick_login_tips);
        mContext = context;
        this.mContent = mContent;
        onEasyLoginListener = listener;
    }

    /**
     * 带【是否勾选隐私政策】参数
     */
    public TQuickLoginTipsDialog(Context context, boolean hasCheckedPrivacy, IQuickLoginListener listener) {
        super(context, R.style.dialog_quick_login_tips);
        mContext = context;
        this.hasCheckedPrivacy = hasCheckedPrivacy;
        onEasyLoginListener = listener;
    }

    public TQuickLoginTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The reported label depends on the mode, and the event fires each time onCreate runs.
        ModuleLoginLoginClickEvent.quickLoginDialog(hasCheckedPrivacy ? "快捷登录" : "带隐私政策登录");
    }

    private void initView() {
        setContentView(R.layout.dialog_quick_login_tips);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        // The width is 90% of the screen, so a 1080px-wide screen gives 972px.
        lp.width = (int) (TSDKScreenUtils.getScreenWidth() * 0.90);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setHighlightColor(Color.TRANSPARENT); //去掉点击时的背景色
        TMUIRoundButton btnAgree = findViewById(R.id.btn_agree);
        TMUIRoundButton btnCancel = findViewById(R.id.btn_cancel);

        if (hasCheckedPrivacy) {
            btnCancel.setVisibility(View.GONE);
            // mContent is overwritten here and in the other branch, so content passed to the
            // constructor is never shown.
            tvContent.setText(mContent = getContext().getString(R.string.quick_login_tips2));
            btnAgree.setText(getContext().getString(R.string.one_login));
            // The cast requires the button's parent to be a LinearLayout, or it throws
            // ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnAgree.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = TSDKDensityUtils.dip2px(20);
            params.rightMargin = TSDKDensityUtils.dip2px(20);
            btnAgree.setLayoutParams(params);
        } else {
            privacyArray = getContext().getResources().getStringArray(R.array.privacy_full_array);
            mContent = getContext().getString(R.string.quick_login_tips1);

            // Any exception, including an index error from a short privacy array, falls back to
            // the plain text.
            try {
                //使用Html设置一段含有链接的文本；
                String htmlContent = handleKeywords();
                // A null or empty result means there was no content or no keyword array, so no
                // links are built.
                if (TextUtils.isEmpty(htmlContent)) {
                    tvContent.setText(mContent);
                } else {
                    //使用URLSpan转换文本中的可浏览网页的链接超链接
                    tvContent.setText(getClickableHtml(htmlContent));
                    //使TextView内容可点击
                    tvContent.setClickable(true);
                    //让超链接拥有指定的跳转功能。
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } catch (Exception e) {
                tvContent.setText(mContent);
                TSDKLog.e(TAG, "handleKeywords Exception:" + e.getLocalizedMessage());
            }
        }

        // The button does not dismiss the dialog; closing is left to the listener. With no
        // listener, only the click event is logged.
        btnAgree.setOnClickListener(v -> {
            ModuleLoginLoginClickEvent.quickLoginButtonClick(btnAgree.getText().toString());
            if (null != onEasyLoginListener) {
                onEasyLoginListener.onAgreeClicked();
            }
        });

        // The cancel button is hidden in checked mode, so this runs only in privacy-link mode.
        btnCancel.setOnClickListener(v -> {
            dismiss();
            ModuleLoginLoginClickEvent.quickLoginButtonClick(btnCancel.getText().toString());
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
    }

    private CharSequence getClickableHtml(String htmlString) {
        //使用URLSpan转换文本中的可浏览网页的链接超链接
        Spanned spanned = Html.fromHtml(htmlString);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spanned);
        //获取到所有的链接，逐个替换为自定义的可点击span
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spanned.length(), URLSpan.class);
        // With no links parsed, the styled text is returned as it is.
        if (null == urls || urls.length == 0) {
            return clickableHtmlBuilder;
        }
        // Each link's index in the getSpans result becomes its position, and CustomURLSpan uses
        // that position to pick a destination.
        for (int i = 0, len = urls.length; i < len; i++) {
            URLSpan span = urls[i];
            setLinkClickable(clickableHtmlBuilder, span, i);
            // The original URLSpan is removed so that only the custom span handles taps, instead
            // of the href being opened as a URL.
            clickableHtmlBuilder.removeSpan(span);
        }
        return clickableHtmlBuilder;
    }

    private String handleKeywords() {
        // Either missing input ends the method before any HTML is built.
        if (TextUtils.isEmpty(mContent) || null == privacyArray || privacyArray.length == 0) {
            return null;
        }

        int len = privacyArray.length;
        String htmlContent = mContent;
        String keyword;
        for (int i = 0; i < len; i++) {
            keyword = privacyArray[i];
            if (htmlContent.indexOf(keyword) > -1) {
                // Each loop pass reads privacyArray[2], so an array with fewer than three entries
                // throws on the first match, and a matched third keyword needs a fourth entry. The
                // third keyword is replaced by a link whose text and href are both
                // privacyArray[3]. Every other keyword becomes a link to itself, so for keywords
                // [A, B, C, D] the text C turns into a link showing D. replaceAll treats each
                // keyword as a regex and replaces every occurrence.
                if (keyword.equals(privacyArray[2])) {
                    htmlContent = htmlContent.replaceAll(keyword, "<font color=\"#8e8e93\"><a href=\"" + privacyArray[3] + "\">" + privacyArray[3] + "</a></font>");
                } else {
                    htmlContent = htmlContent.replaceAll(keyword, "<font color=\"#8e8e93\"><a href=\"" + keyword + "\">" + keyword + "</a></font>");
                }
            }
        }
        TSDKLog.w(TAG, "htmlContent:" + htmlContent);
        return htmlContent;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan, final int position) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        CustomURLSpan clickableSpan = new CustomURLSpan(position, urlSpan.getURL());
        // The span is set only when the URLSpan's bounds were found. EXCLUSIVE_INCLUSIVE lets text
        // inserted at the span's end join the link.
        if (start > -1 && end > -1) {
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Holds the link's position and URL. Only the position decides where a tap routes; the URL is
     * just logged.
     */
    private class CustomURLSpan extends ClickableSpan {
        private int mPosition;
        private String mUrl;

        CustomURLSpan(int pos, String url) {
            mPosition = pos;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            TSDKLog.w(TAG, "onClick " + " Url=" + mUrl + ", Position=" + mPosition);

            // A false result is treated as a repeated tap on the shared "loginAuth" key, and the
            // tap is ignored.
            if (!ModuleLoginDoubleClickHelper.intercept("loginAuth")) {
                TSDKLog.w(TAG, "协议入口重复点击了");
                return;
            }
            IQuickLoginListener easyLoginListener = onEasyLoginListener;

            // Position 0 opens getUrl(1) and position 1 opens getUrl(2); taps on any later link
            // are only logged.
            if (mPosition == 0) {
                ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(1));
            } else if (mPosition == 1) {
                ModuleLoginTRoute.go(ModuleLoginEasyOneLoginUi.getUrl(2));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The gray with no underline matches the font colour written into the HTML, so links
            // look like the surrounding styled keywords.
            ds.setColor(Color.parseColor("#8e8e93"));
            ds.setUnderlineText(false);
        }
    }
}
