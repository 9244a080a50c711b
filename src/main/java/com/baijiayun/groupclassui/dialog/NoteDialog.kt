/*
 * Shows a confirmation dialog with a main message, an optional checkbox line and negative and
 * positive buttons, all styled through public properties. Callers set the text, color, visibility
 * and drawable properties before the view exists. onViewCreated then copies each one onto its
 * view, where an empty string, a color of 0 or a null drawable leaves the layout's own value in
 * place. Either button calls its listener and then dismisses the dialog, and the positive button
 * also passes the checkbox state. onStart and setWindowParams give the window a rounded, stroked
 * background, a fixed centered size and an optional dim.
 */
package com.baijiayun.groupclassui.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView

open class NoteDialog : BaseDialogFragment() {


    /**
     * These texts are read only in onViewCreated, so setting them after the view is created has no
     * visible effect. An empty string keeps the layout text.
     */
    var mainText: String = ""
    var assistantText: String = ""


    var negativeText: String = ""
    var positiveText: String = ""


    /**
     * hideCheckBox only removes the check mark drawable and leaves the label visible.
     * hideAssistantText sets the whole CheckBox, label included, to GONE.
     */
    var hideCheckBox: Boolean = false
    var hideAssistantText: Boolean = false

    var hideNegativeButton: Boolean = false



    var positiveBackgroundDrawable: Drawable? = null
    var negativeBackgroundDrawable: Drawable? = null

    /**
     * A value of 0 means the layout's color is kept, so a color whose int value is 0 cannot be
     * applied through these fields.
     */
    var mainTextColor: Int = 0
    var assistantTextColor: Int = 0

    var negativeTextColor: Int = 0
    var positiveTextColor: Int = 0



    /**
     * Unlike the plain properties, this also updates the positive button at once. It may only be
     * called while the view exists, because requireView throws otherwise. An empty text is stored
     * but leaves the button's current text.
     */
    fun setText(text: String)  {
        positiveText = text
        if(text.isNullOrEmpty().not()){
            requireView().findViewById<StateTextView>(R.id.tvPositive)!!.text = text
        }
    }



    override fun getLayout(): Int  = R.layout.bjysc_dialog_note


    /**
     * Outside touches no longer close the dialog. The default window frame is replaced by a
     * theme-colored rounded shape with a 1dp stroke.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        val dialogWindow = dialog?.window
        val context = requireContext()
        val drawable = DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(context,1f))
                .strokeColor(ContextCompat.getColor(context,R.color.bjysc_bg_stroke_10))
                .build()
        dialogWindow?.setBackgroundDrawable(drawable)
    }

    override fun initView(view: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is called first and the dialog is dismissed right after, whatever the
        // listener does. The state-loss-allowing dismiss avoids an exception if the fragment's
        // state has already been saved.
        requireView().findViewById<StateTextView>(R.id.tvNegative).setOnClickListener {
            onNegativeClickListener?.onClick(this)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<StateTextView>(R.id.tvPositive).setOnClickListener {
            // The checkbox state is read at click time, so the positive listener gets true or
            // false, never null.
            onPositiveClickListener?.onClick(this ,
                    requireView().findViewById<CheckBox>(R.id.checkbox).isChecked)
            dismissAllowingStateLoss()
        }



        if(negativeText.isNullOrEmpty().not()){
            requireView().findViewById<StateTextView>(R.id.tvNegative).text = negativeText
        }
        if(positiveText.isNullOrEmpty().not()){
            requireView().findViewById<StateTextView>(R.id.tvPositive).text = positiveText
        }


        if(negativeTextColor != 0){
            requireView().findViewById<StateTextView>(R.id.tvNegative).setTextColor(negativeTextColor)
        }
        if(positiveTextColor != 0){
            requireView().findViewById<StateTextView>(R.id.tvPositive).setTextColor(positiveTextColor)
        }



        if(hideCheckBox){
            requireView().findViewById<CheckBox>(R.id.checkbox).buttonDrawable = null
        }
        if(hideAssistantText){
            requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.GONE
        }
        if(hideNegativeButton){
            requireView().findViewById<StateTextView>(R.id.tvNegative).visibility = View.GONE
        }



        if(mainText.isNullOrEmpty().not()){
            requireView().findViewById<TextView>(R.id.tvMainText).text = mainText
        }
        if(assistantText.isNullOrEmpty().not()){
            requireView().findViewById<CheckBox>(R.id.checkbox).text = assistantText
        }



        if(mainTextColor != 0){
            requireView().findViewById<TextView>(R.id.tvMainText).setTextColor(mainTextColor)
        }
        if(assistantTextColor != 0){
            requireView().findViewById<CheckBox>(R.id.checkbox).setTextColor(assistantTextColor)
        }



        positiveBackgroundDrawable?.let {
            requireView().findViewById<StateTextView>(R.id.tvPositive).background = it
        }


        negativeBackgroundDrawable?.let {
            requireView().findViewById<StateTextView>(R.id.tvNegative).background = it
        }



    }

    /**
     * The size comes from fixed dimension resources rather than from the content, and the window
     * is centered.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        val context = requireContext()
        windowParams.width = context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_width)
        windowParams.height = context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_height)
        windowParams.gravity = Gravity.CENTER

        // 0 keeps the default dim of the window
        if (dimAmount != 0F) {
            windowParams.dimAmount = dimAmount
        }
    }


    var onNegativeClickListener: OnClickListener? = null
    var onPositiveClickListener: OnClickListener? = null

    var dimAmount = 0F

    /**
     * checked keeps its default null when the negative button fires, and holds the checkbox state
     * when the positive button fires.
     */
    interface OnClickListener {
        fun onClick(dialog: NoteDialog,checked: Boolean? = null )
    }



}
