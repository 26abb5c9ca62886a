/*
 * Shows a fixed-width, centered tips dialog whose message turns selected keywords into tappable
 * links and whose buttons report clicks. initView, run from onCreate, asks handleKeywords to wrap
 * each keyword found in mContent in an HTML anchor. getClickableHtml then parses that markup and
 * swaps every URLSpan for a CustomURLSpan that carries its index. Tapping a link forwards that
 * index to the IOnEasyLoginListener; the agree button only notifies the listener, while cancel and
 * close dismiss the dialog. Which keywords become links depends on the constructor used, since the
 * constructors are what set mContent and privacyArray.
 */
package com.lorvelia.module.login.biz.onelogin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.TextView;

import com.lorvelia.module.login.R;
import com.lorvelia.module.login.biz.ModuleLoginLoginSPTool;
import com.lorvelia.module.login.utils.ModuleLoginDoubleClickHelper;
import com.lorvelia.module.login.utils.ModuleLoginLoginClickEvent;
import com.lorvelia.supreme.sdk.log.TSDKLog;
import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;

public class ModuleLoginEasyLoginCheckTipsDialog extends Dialog {

    /**
     * 协议关键字，在提示内容中会被替换为可点击的链接
     */
    private String[] privacyArray = new String[0];

    /**
     * This and the next constructor leave mContent null and privacyArray empty, so handleKeywords
     * returns null and the content view is given no text.
     */
    public ModuleLoginEasyLoginCheckTipsDialog(Context context) {
        super(context, R.style.dialog_easy_login_check_tips);
        mContext = context;
    }

    public ModuleLoginEasyLoginCheckTipsDialog(Context context, int flag) {
        super(context, R.style.dialog_easy_login_check_tips);
        mContext = context;
    }

    public ModuleLoginEasyLoginCheckTipsDialog(Context context, String content, IOnEasyLoginListener listener) {
        super(context, R.style.dialog_easy_login_check_tips);
        mContext = context;
        mContent = content;
        privacyArray = new String[]{ModuleLoginLoginSPTool.privacyUserTxt, ModuleLoginLoginSPTool.privacyUrlTxt};
        onEasyLoginListener = listener;
    }

    public ModuleLoginEasyLoginCheckTipsDialog(Context context, String content, String operatorName, IOnEasyLoginListener listener) {
        super(context, R.style.dialog_easy_login_check_tips);
        mContext = context;
        mContent = content;
        mOperatorName = operatorName;
        // The operator name is matched before the two agreement texts. A null operatorName makes
        // String.contains throw inside handleKeywords, and initView then shows the plain text
        // instead.
        privacyArray = new String[]{mOperatorName, ModuleLoginLoginSPTool.privacyUserTxt, ModuleLoginLoginSPTool.privacyUrlTxt};
        onEasyLoginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        ModuleLoginLoginClickEvent.privacyDialogShowEventFullScreen();
    }

    private void initView() {
        setContentView(R.layout.module_login_dialog_easy_login_check_tips);
        setCanceledOnTouchOutside(false);
        // 285dp is converted to pixels for the current screen density, and the height wraps the
        // content.
        int dialogWidth = TSDKDensityUtils.dip2px(285);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = dialogWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        // A transparent highlight hides the background tint that a pressed link would otherwise
        // show.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        try {
            // A null or empty result means there was nothing to turn into links, so the raw text
            // is shown. Any exception while building the links also falls back to the raw text.
            String content = handleKeywords();
            if (TextUtils.isEmpty(content)) {
                tvContent.setText(mContent);
            } else {
                tvContent.setText(getClickableHtml(content));
                tvContent.setClickable(true);
                // LinkMovementMethod is what delivers touches to the ClickableSpans; without it
                // the links would not react.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            tvContent.setText(mContent);
            TSDKLog.e("handleKeywords", "Exception:" + e.getLocalizedMessage());
        }

        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            ModuleLoginLoginClickEvent.privacyDialogClickEventFullScreen("同意");
            // Agreeing does not dismiss the dialog in this method; only cancel and close do.
            if (null != onEasyLoginListener) onEasyLoginListener.onAgreeClicked();
        });

        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            ModuleLoginLoginClickEvent.privacyDialogClickEventFullScreen("取消");
        });

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            ModuleLoginLoginClickEvent.privacyDialogClickEventFullScreen("关闭");
        });
    }

    /**
     * 将HTML文本通过Html.fromHtml转为Spanned对象，并把其中的URLSpan替换为可点击的CustomURLSpan
     */
    private CharSequence getClickableHtml(String htmlContent) {
        // Html.fromHtml turns each anchor into a URLSpan and each font tag into a color span,
        // which stays in place after the swap below.
        Spanned spannedContent = Html.fromHtml(htmlContent);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedContent);
        URLSpan[] currentSpans = clickableHtmlBuilder.getSpans(0, spannedContent.length(), URLSpan.class);
        if (null == currentSpans || currentSpans.length == 0) return clickableHtmlBuilder;

        // The position is the index in the array getSpans returns, not the index in privacyArray.
        // If only two of three keywords appear in the content, positions run 0 and 1. A keyword
        // that appears twice yields two spans, each with its own index.
        for (int i = 0, len = currentSpans.length; i < len; i++) {
            setLinkClickable(clickableHtmlBuilder, currentSpans[i], i);
            // Removing the URLSpan leaves CustomURLSpan as the only handler of the tap. The href
            // holds only the keyword text, not a real address.
            clickableHtmlBuilder.removeSpan(currentSpans[i]);
        }
        return clickableHtmlBuilder;
    }

    private String handleKeywords() {
        // Returns null when there is no content or no keyword, which initView treats as a request
        // to show plain text.
        if (TextUtils.isEmpty(mContent) || null == privacyArray || privacyArray.length == 0) return null;
        int len = privacyArray.length;
        String htmlContent = mContent;
        //  将内容中的协议关键字替换为HTML链接
        String keyword;
        for (int i = 0; i < len; i++) {
            keyword = privacyArray[i];
            if (htmlContent.contains(keyword)) {
                // Every occurrence is rewritten, and the keyword itself serves as both the href
                // and the visible link text.
                htmlContent = htmlContent.replaceAll(keyword, "<font color=\"#333533\"><a href=\"" + keyword + "\">" + keyword + "</a></font>");
            }
        }
        TSDKLog.w("EasyLoginCheckTipsDialog", "htmlContent:" + htmlContent);
        return htmlContent;
    }

    private void setLinkClickable(SpannableStringBuilder clickableHtmlBuilder, URLSpan urlSpan, int position) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        CustomURLSpan clickableSpan = new CustomURLSpan(position, urlSpan.getURL());
        // getSpanStart and getSpanEnd return -1 when the span is not attached. In that case no
        // clickable span is added, but the caller still removes the URLSpan.
        if (start > -1 && end > -1) {
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    private class CustomURLSpan extends ClickableSpan {

        /**
         * Index of this link among the spans found by getClickableHtml, passed unchanged to
         * onHtmlLinkClicked.
         */
        private int mPosition;
        private String mUrl;

        CustomURLSpan(int position, String url) {
            this.mPosition = position;
            this.mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            TSDKLog.w("EasyLoginCheckTipsDialog", "onClick  Url=" + mUrl + ", Position=" + mPosition);
            // intercept with the key loginAuth returns false for a click that the helper treats as
            // a repeat, and such a click is ignored.
            if (!ModuleLoginDoubleClickHelper.intercept("loginAuth")) {
                TSDKLog.w("EasyLoginCheckTipsDialog", "协议入口重复点击了");
                return;
            }
            if (null != onEasyLoginListener) {
                onEasyLoginListener.onHtmlLinkClicked(mPosition);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so ClickableSpan's default link color and underline are skipped
            // and the text keeps the color from the font tag.
            ds.setUnderlineText(false);
        }

    }


    private Context mContext;
    private String mContent;
    private String mOperatorName;
    private IOnEasyLoginListener onEasyLoginListener;

    /**
     * onHtmlLinkClicked receives the span index built in getClickableHtml; onAgreeClicked fires
     * from the agree button.
     */
    public interface IOnEasyLoginListener {
        void onHtmlLinkClicked(int position);

        void onAgreeClicked();
    }
}
