/*
 * Stand-in for the TMUI tip dialog (com.tmuiteam.tmui, not served): a small dialog with a progress
 * icon (icon type 1, loading) and a tip word.
 */
package com.tmuiteam.tmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain untitled dialog showing a spinner only for icon type 1, then the tip text; the Builder's
 * default type 0 shows no spinner.
 */
public class TMUITipDialog extends Dialog {

    public static final int ICON_TYPE_LOADING = 1;

    private final TextView tipView;

    public TMUITipDialog(Context context, int iconType, String tipWord) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16 dp in pixels, e.g. 32 at density 2.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (iconType == ICON_TYPE_LOADING) {
            content.addView(new ProgressBar(context));
        }
        tipView = new TextView(context);
        tipView.setText(tipWord);
        content.addView(tipView);
        setContentView(content);
    }

    public void setTipWord(String tipWord) {
        tipView.setText(tipWord);
    }

    public static class Builder {
        private final Context context;
        private int iconType;
        private String tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(String tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public TMUITipDialog create() {
            return new TMUITipDialog(context, iconType, tipWord);
        }
    }
}
