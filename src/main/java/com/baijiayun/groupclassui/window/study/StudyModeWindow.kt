/*
 * Builds a popup menu for choosing the study room mode. It has a tutor row and a discussion row
 * when the room view model enables them, and always has a self-study row. addViews inflates each
 * row from one shared layout and follows it with a divider. The row for the mode currently in
 * effect is highlighted. Clicking a row notifies the listener only if that row names a different
 * mode, and any click closes the popup.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

class StudyModeWindow(context: Context, val router: IRouter) : BaseAutoArrangePopupWindow(context) {

    /**
     * Receives the newly chosen mode. It is never called for the mode that is current when the row
     * is clicked.
     */
    interface OnItemClickListener {
        fun onItemClick(studyRoomMode: LPConstants.StudyRoomMode)
    }

    var itemClickListener: OnItemClickListener? = null

    init {
        val rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.VERTICAL
        setDirectionMode(1)
        rootLayout.background = DrawableBuilder()
            .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10)).strokeWidth(1)
            .solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    context,
                    R.attr.base_theme_brand_container_color
                )
            ).build()
        InteractiveUtils.setRoundCorner(rootLayout, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))

        // Rows appear in the order tutor, discussion, self study, following the order of these
        // blocks.
        if (router.getLiveRoom().studyRoomVM.enableTutorMode()) {
            val tutorMode = addViews(
                rootLayout,
                context.getString(R.string.bjysc_study_room_mode_tutor),
                R.drawable.bjysc_ic_mode_tutor
            )
            tutorMode.setOnClickListener {
                // The mode is read again at click time, so a change made after the popup was built
                // is respected. Picking the current mode only dismisses the popup.
                if (router.getLiveRoom().studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.Tutor) {
                    itemClickListener?.onItemClick(LPConstants.StudyRoomMode.Tutor)
                }
                dismiss()
            }
            // The highlight uses the mode at construction time and does not follow later changes
            // while the popup is open.
            if (router.getLiveRoom().studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Tutor) {
                // imageTintList needs API 21. Older devices get only the background highlight,
                // without the tinted icon and text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val iconColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color)
                    // The lookup stays inside this row, so the same ids in other rows are
                    // untouched.
                    tutorMode.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(iconColor)
                    tutorMode.findViewById<TextView>(R.id.tvMode).setTextColor(iconColor)
                }
                tutorMode.setBackgroundColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_live_product_color
                    )
                )
            }
        }

        // Built only when the view model enables discussion. Otherwise the menu goes straight from
        // tutor to self study.
        if (router.getLiveRoom().studyRoomVM.enableDiscussMode()) {
            val discussMode = addViews(
                rootLayout,
                context.getString(R.string.bjysc_study_room_mode_discuss),
                R.drawable.bjysc_ic_mode_discuss
            )
            discussMode.setOnClickListener {
                if (router.getLiveRoom().studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.Discuss) {
                    itemClickListener?.onItemClick(LPConstants.StudyRoomMode.Discuss)
                }
                dismiss()
            }
            if (router.getLiveRoom().studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Discuss) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val iconColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color)
                    discussMode.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(iconColor)
                    discussMode.findViewById<TextView>(R.id.tvMode).setTextColor(iconColor)
                }
                discussMode.setBackgroundColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_live_product_color
                    )
                )
            }
        }

        // Self study has no enable check, so the menu always holds at least this row.
        val selfStudyMode = addViews(
            rootLayout,
            context.getString(R.string.bjysc_study_room_mode_study),
            R.drawable.bjysc_ic_mode_study
        )
        selfStudyMode.setOnClickListener {
            if (router.getLiveRoom().studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.SelfStudy) {
                itemClickListener?.onItemClick(LPConstants.StudyRoomMode.SelfStudy)
            }
            dismiss()
        }
        if (router.getLiveRoom().studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.SelfStudy) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val iconColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color)
                selfStudyMode.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(iconColor)
                selfStudyMode.findViewById<TextView>(R.id.tvMode).setTextColor(iconColor)
            }
            selfStudyMode.setBackgroundColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    context,
                    R.attr.base_theme_live_product_color
                )
            )
        }

        // Passed to createView only after every row and divider has been added.
        createView(rootLayout, false)
    }
    
    override fun initViewDataHashMap() {

    }

    /**
     * Inflates one row from bjysc_window_study_mode, fills in its icon and label, appends it to
     * the container and returns it. The caller uses the returned row to attach a click handler and
     * apply the highlight. isAddDiv defaults to true and no caller changes it, so a divider 1dp
     * high follows every row, the last one included.
     */
    private fun addViews(rootLayout: LinearLayout, text: String, @DrawableRes resId: Int, isAddDiv: Boolean = true): View {
        val parent = View.inflate(context, R.layout.bjysc_window_study_mode, null)
        parent.findViewById<AppCompatImageView>(R.id.ivMode).setImageResource(resId)
        parent.findViewById<TextView>(R.id.tvMode).text = text
        rootLayout.addView(parent)
        if (isAddDiv) {
            val view = TextView(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
            val divLayoutParam =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1f))
            rootLayout.addView(view, divLayoutParam)
        }
        return parent
    }

    override fun show(anchor: View?) {
        showWithViewOfDirection(anchor, 1)
    }

}
