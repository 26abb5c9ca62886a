package com.lorvelia.module.login.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lorvelia.module.login.R;

/**
 * 为什么绑定手机号Dialog
 */
public class ModuleLoginWhyBindPhoneDialog {
    private Dialog mDialog;
    private void init(Context context) {

        if (context != null) {
            mDialog = new Dialog(context, R.style.TMUI_Dialog);
            // applyDimension multiplies dp by the screen density and the cast truncates: at
            // density 3.0, 317.7 dp gives 953.1, then 953 px.
            int dpToPxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 317.7f, context.getResources().getDisplayMetrics());
            int dpToPxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 473.7f, context.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(dpToPxWidth, dpToPxHeight);
            View view = LayoutInflater.from(context).inflate(R.layout.module_login_layout_dialog, null);

            // Must come before setContentView, which Android requires for window features.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(view,LayoutParams);
            // Only outside touches are blocked; the dialog keeps its default back-key cancel.
            mDialog.setCanceledOnTouchOutside(false);

            (view.findViewById(R.id.btn_i_know)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

        }
    }

    public ModuleLoginWhyBindPhoneDialog(Context context) {
        init(context);
    }

    /**
     * 显示Dialog
     */
    public void show(){
        // Null when the constructor got a null context.
        if(mDialog != null){
            mDialog.show();
        }
    }
}
