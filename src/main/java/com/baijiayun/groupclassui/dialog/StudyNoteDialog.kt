/*
 * Shows a study-room note's title and content in a fixed-size, centered dialog whose only control,
 * the confirm button, closes it. The note must be assigned to studyRoomNote before the view is
 * created, because onViewCreated reads it once; if it is still null, the layout's own title and
 * content text stay. Colors come from theme attributes: the confirm button is filled with the
 * product color, and onStart gives the window a rounded background in the window background color.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.livecore.models.LPStudyRoomNote
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

class StudyNoteDialog : BaseDialogFragment() {

    /**
     * Read only in onViewCreated, so a note assigned after the view exists is not shown.
     */
    var studyRoomNote: LPStudyRoomNote? = null

    override fun getLayout() = R.layout.bjysc_dialog_study_note

    override fun initView(view: View) {

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The background is built in code from the theme's product color so the button follows the
        // configured theme, with the shared common corner radius.
        view.findViewById<TextView>(R.id.tvConfirm)
            .background = DrawableBuilder()
            .solidColor(
                ThemeDataUtil
                    .getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)
            )
            .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .build()


        //内容字间距适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // letterSpacing is measured in ems, so 0.05 adds a twentieth of the text size between
            // characters; the setter exists only from Lollipop on, which is why the version check
            // is needed.
            requireView().findViewById<TextView>(R.id.tvContent).letterSpacing = 0.05f
        }

        requireView().findViewById<TextView>(R.id.tvConfirm)
            .setOnClickListener {
                // Dismissing with state loss allowed means a tap that arrives after the host has
                // saved its state does not throw.
                dismissAllowingStateLoss()
            }

        if (studyRoomNote != null) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = studyRoomNote!!.title
            requireView().findViewById<TextView>(R.id.tvContent).text = studyRoomNote!!.content
        }
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Outside taps no longer close the dialog, which leaves the confirm button as the way
            // to close it.
            dialog!!.setCanceledOnTouchOutside(false)
        }

        // The window background is replaced here because by onStart the dialog's window exists.
        dialog?.window?.let {
            it.setBackgroundDrawable(
                DrawableBuilder().rectangle().solidColor(
                    ThemeDataUtil
                        .getColorFromThemeConfigByAttrId(
                            requireContext(),
                            R.attr.base_theme_window_bg_color
                        )
                )
                    .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build()
            )
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // Both sizes are given in dp and converted for the screen; at a density of 2 this is about
        // 1000 by 680 pixels.
        windowParams.width = DisplayUtils.dip2px(context, 500f)
        windowParams.height = DisplayUtils.dip2px(context, 340f)
        windowParams.gravity = Gravity.CENTER
    }
}
