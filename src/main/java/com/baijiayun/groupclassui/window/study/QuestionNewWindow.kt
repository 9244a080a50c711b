/*
 * Builds a one-entry popup menu that is shown next to an anchor view. Clicking its single text row
 * reports the click to the listener and then closes the popup. The constructor builds a vertical
 * container with rounded corners, adds the row through addViews and passes the container to
 * createView. show then shifts the popup sideways by half of the width stored during construction.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

class QuestionNewWindow(context: Context, val router: IRouter) : BaseAutoArrangePopupWindow(context) {

    /**
     * Callback for the row. Position is always 0 because only one row exists.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    var itemClickListener: OnItemClickListener? = null

    /**
     * Taken once from the row's measuredWidth in the constructor and read by show to set the
     * horizontal offset. Nothing refreshes it later.
     */
    private var viewWidth: Int = 0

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

        val question = addViews(rootLayout, context.getString(R.string.bjysc_study_room_question_new_msg))
        // The listener is optional. With none set, a click still dismisses the popup.
        question.setOnClickListener {
            itemClickListener?.onItemClick(0)
            dismiss()
        }

        viewWidth = question.measuredWidth
        createView(rootLayout, false)
    }
    
    override fun initViewDataHashMap() {

    }

    private fun addViews(rootLayout: LinearLayout, text: String): TextView {
        val textView = TextView(context)
        textView.setTextColor(
            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                context,
                R.attr.base_theme_window_main_text_color
            )
        )

        val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam.gravity = Gravity.CENTER
        val tv8Padding = DisplayUtils.dip2px(context, 8f)
        // Horizontal padding is twice the vertical padding. If 8dp converts to 16px, the row gets
        // 32px left and right and 16px top and bottom.
        textView.setPadding(tv8Padding * 2, tv8Padding, tv8Padding * 2, tv8Padding)
        textView.text = text
        rootLayout.addView(textView, layoutParam)
        return textView
    }

    override fun show(anchor: View?) {
        // The x offset is minus half the stored width and the y offset is 0. For example, a 200px
        // row gives -100 and 0. The offset is set before the popup is shown.
        initCustomOffset(-viewWidth/2, 0)
        showWithViewOfDirection(anchor, 1)
    }

}
