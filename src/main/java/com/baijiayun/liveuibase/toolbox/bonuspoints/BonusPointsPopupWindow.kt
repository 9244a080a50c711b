/*
 * A focusable popup showing "+count" in a rounded, stroked, theme-coloured card, and forwarding
 * taps on it to clickListener. The constructor builds and styles the content view, hands it to
 * createView, and then records its measured size. show() makes the window dismissable by outside
 * taps or back, and places it below the anchor using an offset derived from the anchor's width.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

class BonusPointsPopupWindow(context: Context, val count: Int) :
    BaseAutoArrangePopupWindow(context) {


    /**
     * Read at tap time, so it can be assigned after construction.
     */
    var clickListener: View.OnClickListener? = null
    var selfWidth = 0
    var selfHeight = 0

    override fun initViewDataHashMap() {
    }

    override fun show(anchor: View) {
        isFocusable = true // 必须获得焦点
        isOutsideTouchable = true // 点击焦点外或者back按钮能关闭
        // Example: anchor width 200px at density 2 gives px2dip(100) = 50, so the x offset is 50 -
        // 60 = -10, with a fixed y offset of -10.
        initCustomOffset(DisplayUtils.px2dip(context, 0.5f * anchor.width) - 60, -10)
        showWithViewOfDirection(anchor, 1)
    }


    init {
        setDirectionMode(1)

        val view = (View.inflate(context, R.layout.uibase_layout_bonus_points_popup, null) as View)
        view.background = DrawableBuilder()
            .cornerRadius(DisplayUtils.dip2px(context, 8f))
            .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
            .strokeWidth(1)
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
            .build()
        view.findViewById<TextView>(R.id.bonus_points_add_tv).text = "+$count"
        view.setOnClickListener {
            clickListener?.onClick(it)
        }
        BaseUIUtils.setRoundCorner(view, DisplayUtils.dip2px(context, 8f))
        createView(view, false)
        // These hold the view's measured size as it stands just after createView; they are not
        // updated later.
        selfWidth = view.measuredWidth
        selfHeight = view.measuredHeight
    }
}
