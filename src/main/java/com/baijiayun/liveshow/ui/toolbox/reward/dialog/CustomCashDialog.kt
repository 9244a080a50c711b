/*
 * A full-width bottom dialog with a single number box for an amount. The base dialog builds its
 * body through contentView, and the number from generateBackValue is what confirm passes to
 * action.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BaseLiveShowDialog

/**
 * Asks for an amount of the user's own (yuan), to reward or to recharge; confirm hands it on, 0
 * when the box is empty.
 */
class CustomCashDialog(context: Context, action: (dialog: Dialog, value: Float) -> Unit) :
    BaseLiveShowDialog<Float>(context, action) {
    private var amountEt: EditText? = null

    override fun contentView(parent: ViewGroup): View? {
        val editText = EditText(context)
        // The keyboard offers digits and a decimal point but no minus sign.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.hint = "请输入金额"
        editText.setTextColor(ContextCompat.getColor(context, R.color.live_white))
        parent.addView(editText)
        // Kept so generateBackValue can read the box at confirm time.
        amountEt = editText
        return editText
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
    }

    /**
     * Text that won't parse as a number, such as "." or an empty box, gives 0; "12.5" gives 12.5.
     */
    override fun generateBackValue(): Float = amountEt?.text?.toString()?.toFloatOrNull() ?: 0f

    override fun title() = "自定义金额"
}
