/*
 * Shows the launch privacy dialog, which back presses and outside touches cannot close. Two
 * recoloured ranges of its text are clickable and open pages in WebActivity. Agreeing records
 * consent, starts app initialisation and hands off to UniAppIndex.goUniApp before the dialog
 * closes. Declining only sends the task to the background through UniAppIndex and leaves the
 * dialog in place.
 */
package com.lorvelia.homemagicbox;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * 隐私政策弹窗
 */
public class TPrivacyPolicyDialog extends DialogFragment {
    private boolean isClickAgree = false;

    public TPrivacyPolicyDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragment state under this key is cleared so nothing is restored from it. This has
        // to happen before super.onCreate, which reads the bundle.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 打开url
     */
    private void openUrl(Context context, String url) {
        WebActivity.start(context, url);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With no title bar and a transparent window background, only the inflated layout is
        // visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user must press one of the two buttons to leave the dialog.
        setCancelable(false);

        // Inflating with a null parent means the layout params of the root in the XML are not
        // applied.
        View root = inflater.inflate(R.layout.dialog_launch_policy_layout, null);
        root.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // Consent is recorded before the init calls. goUniApp reads getActivity() before
            // dismiss() runs, so the fragment is still attached at that point.
            AppCat.setAgree();
            AppCat.initMainProcess();
            AppCat.isOtherProcessInit();
            UniAppIndex.goUniApp(getActivity());
            dismiss();
        });
        root.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            // This does nothing if UniAppIndex has no top activity set.
            UniAppIndex.moveTaskToBack();
        });

        TextView policyTv = root.findViewById(R.id.dialog_policy_content);

        SpannableString spannableString = new SpannableString("\u4eb2\u7231\u7684\u7528\u6237\uff0c\u611f\u8c22\u60a8\u4fe1\u4efb\u5e76\u4f7f\u7528\u5bb6\u88c5\u9b54\u76d2\uff01\u6211\u4eec\u4f9d\u636e\u76f8\u5173\u6cd5\u5f8b\u6cd5\u89c4\u8981\u6c42\u5236\u5b9a\u4e86\u300a\u7528\u6237\u670d\u52a1\u534f\u8bae\u300b\u300a\u9690\u79c1\u653f\u7b56\u300b\uff0c\u8bf7\u60a8\u5728\u70b9\u51fb\u540c\u610f\u524d\u52a1\u5fc5\u4ed4\u7ec6\u9605\u8bfb\u5e76\u5145\u5206\u7406\u89e3\u76f8\u5173\u6761\u6b3e\uff0c\u5c24\u5176\u662f\u4ee5\u989c\u8272\u6216\u52a0\u7c97\u8fdb\u884c\u6807\u8bc6\u7684\u91cd\u8981\u6761\u6b3e\u3002 \u540c\u65f6\u6211\u4eec\u63d0\u9192\u60a8\u91cd\u70b9\u6ce8\u610f\u4ee5\u4e0b\u5185\u5bb9\uff1a\n 1\u3001\u5728\u60a8\u4f7f\u7528\u76f8\u5173\u529f\u80fd\u6216\u670d\u52a1\u65f6\uff0c\u6211\u4eec\u53ef\u80fd\u6536\u96c6\u3001\u4f7f\u7528\u6216\u5171\u4eab\u60a8\u7684\u5fc5\u8981\u7684\u4e2a\u4eba\u4fe1\u606f\uff1b\n 2\u3001\u4e3a\u4fdd\u969c\u76f8\u5173\u529f\u80fd\u5b9e\u73b0\u4e0e\u5b89\u5168\u7a33\u5b9a\u8fd0\u884c\u7684\u76ee\u7684\uff0c\u6211\u4eec\u53ef\u80fd\u4f1a\u7533\u8bf7\u6216\u4f7f\u7528\u8bbe\u5907\u7684\u6743\u9650\u3002\n \u611f\u8c22\u60a8\u5bf9\u6211\u4eec\u670d\u52a1\u7684\u5173\u6ce8\u4e0e\u652f\u6301\uff0c\u6211\u4eec\u5c06\u4e00\u5982\u65e2\u5f80\u5730\u4e3a\u80fd\u5411\u60a8\u63d0\u4f9b\u66f4\u597d\u7684\u670d\u52a1\u800c\u4e0d\u61c8\u52aa\u529b\uff01");

        // The span offsets are char indices into the text above: 34 to 42 covers eight chars and
        // 42 to 48 covers six. Any edit to the text means updating both pairs.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //"《用户服务协议》"
                openUrl(getActivity(), "https://mapp.company.example/about/artical/detail/309?fromapp=app&appostype=1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is removed and the text is drawn in opaque ARGB 0xFF22C787, so the
                // links stand out by colour alone.
                if (ds != null) {
                    ds.setUnderlineText(false);
                    ds.setColor(0xFF22C787);
                }
            }
        }, 34, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This span starts where the first one ends. With EXCLUSIVE_EXCLUSIVE, neither span grows
        // if text is inserted at their shared edge, index 42.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //"《隐私政策》"
                openUrl(getActivity(), "https://mapp.company.example/about/artical/detail/308?fromapp=app&appostype=1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds != null) {
                    ds.setUnderlineText(false);
                    ds.setColor(0xFF22C787);
                }
            }
        }, 42, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyTv.setMovementMethod(LinkMovementMethod.getInstance());//只有设置了这个才能 点击 ClickableSpan 中的点击事件。

        policyTv.setText(spannableString);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void showDialog(AppCompatActivity context) {
        try {
            // Any exception from show, such as one thrown after the activity has saved its state,
            // is swallowed and the dialog simply does not appear.
            show(context.getSupportFragmentManager(), "xxx");
        } catch (Exception e) {
        }
    }
}
