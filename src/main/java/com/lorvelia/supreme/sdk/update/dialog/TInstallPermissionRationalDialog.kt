/*
 * Builds the permission dialog in code: an optional guide picture, a fixed message and two equal
 * buttons on a white card with 8 dp corners. Both buttons dismiss first and then report to the
 * optional listener, and cancelling the dialog also reports onCancel.
 */
package com.lorvelia.supreme.sdk.update.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvelia.supreme.sdk.imageloader.TSDKImageLoader

/**
 * Asks for the "install unknown apps" permission before the upgrade package is installed, showing
 * the guide picture bgInstallGuideUrl. Confirm leads on to the settings screen (onConfirmed).
 */
class TInstallPermissionRationalDialog(
        context: Context,
        private val bgInstallGuideUrl: String,
        private val listener: OnPermissionCheckListener?
) : Dialog(context) {

    interface OnPermissionCheckListener {
        fun onConfirmed()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sizes below are in dp, multiplied by density to get pixels; e.g. at density 3 the 300 dp
        // card is 900 px wide.
        val dp = context.resources.displayMetrics.density
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8 * dp
        }
        // With an empty url no image view is added, so the message sits at the top.
        if (!TextUtils.isEmpty(bgInstallGuideUrl)) {
            val guide = ImageView(context)
            // adjustViewBounds with wrap-content height keeps the picture's aspect ratio at full
            // width.
            guide.adjustViewBounds = true
            root.addView(guide, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            TSDKImageLoader.with(guide).load(bgInstallGuideUrl).into(guide)
        }
        val message = TextView(context)
        message.text = "为了正常升级，请允许安装未知来源应用"
        message.setTextColor(Color.DKGRAY)
        message.gravity = Gravity.CENTER
        message.setPadding((16 * dp).toInt(), (20 * dp).toInt(), (16 * dp).toInt(), (20 * dp).toInt())
        root.addView(message)
        val buttons = LinearLayout(context)
        val cancelView = button("取消", Color.GRAY)
        val confirmView = button("去设置", Color.parseColor("#F5A623"))
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancelView, LinearLayout.LayoutParams(0, (48 * dp).toInt(), 1f))
        buttons.addView(confirmView, LinearLayout.LayoutParams(0, (48 * dp).toInt(), 1f))
        root.addView(buttons)
        setContentView(root, ViewGroup.LayoutParams((300 * dp).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        // The window background is made transparent so the card's rounded corners show.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        cancelView.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        confirmView.setOnClickListener {
            dismiss()
            listener?.onConfirmed()
        }
        // dismiss from the buttons does not fire this listener, so each close reports onCancel at
        // most once.
        setOnCancelListener { listener?.onCancel() }
    }

    private fun button(text: String, color: Int): TextView {
        val view = TextView(context)
        view.text = text
        view.setTextColor(color)
        view.gravity = Gravity.CENTER
        return view
    }
}
