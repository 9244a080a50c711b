/*
 * Shows a titled window that hosts a ToolboxWindow's content view, sized and shaped by the
 * activity's requested orientation and screen width. The content is built in onCreateContentView,
 * and toolboxWindow is assigned only there. setClickListener forwards to that instance, so it
 * works only after onCreateContentView has run; before that, the lateinit access throws. A close
 * of this window is passed to the optional WindowCloseListener.
 */
package com.baijiayun.liveuiee

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baijiayun.liveuibase.base.BaseTitleWindow
import com.baijiayun.liveuibase.toolbox.ToolboxWindow
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getScreenWidth

class LiveEEToolboxWindow(context: Context) : BaseTitleWindow(context) {

    /**
     * Assigned in every branch of onCreateContentView; lateinit, so any access before that throws.
     */
    private lateinit var toolboxWindow: ToolboxWindow
    private var windowCloseListener: WindowCloseListener? = null

    init {
        setTitle(context.getString(R.string.bjy_ee_toolbox))
    }

    override fun onCreateContentView(context: Context) {
        val layoutParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParam.bottomMargin = getDp(20f).toInt()
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT)

        // Only the exact SCREEN_ORIENTATION_LANDSCAPE value counts here; any other requested
        // orientation takes the portrait branch.
        if (context is Activity && context.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Landscape: full-height side panel, narrower grid on small screens
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Example: if the screen is narrower than 700dp, the panel is 264dp wide and
            // ToolboxWindow gets 264 and 3; otherwise it is 350dp and gets 350 and 4.
            if (getScreenWidth(context) < getDp(700f).toInt()) {
                layoutParam.width = getDp(264f).toInt()
                toolboxWindow = ToolboxWindow(context, 264, 3, true)
            } else {
                layoutParam.width = getDp(350f).toInt()
                toolboxWindow = ToolboxWindow(context, 350, 4, true)
            }
        } else {
            // In portrait the layout params stay WRAP_CONTENT, centered with a 20dp bottom margin.
            toolboxWindow = ToolboxWindow(context, 0, 0, true)
        }
        toolboxWindow.setTouchable(false)
        allowTouch = false
        clContentContainer.addView(toolboxWindow.contentView, layoutParam)
        val drawable = DrawableBuilder().rectangle().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
        // Repeats the orientation test above, so the corner shape matches the branch that sized
        // the panel; both sets use a 12dp radius.
        if (context is Activity && context.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            drawable.cornerRadii(getDp(12f).toInt(), 0, 0, getDp(12f).toInt())
        } else {
            drawable.cornerRadii(getDp(12f).toInt(), getDp(12f).toInt(), 0, 0)
        }
        view.background = drawable.build()
    }

    override fun onCloseWindow() {
        // Does nothing if no listener has been set.
        windowCloseListener?.onCloseWindow()
    }

    fun setClickListener(clickListener: ToolboxWindow.OnClickListener) {
        toolboxWindow.setClickListener(clickListener)
    }

    fun setWindowCloseListener(listener: WindowCloseListener) {
        this.windowCloseListener = listener
    }

    interface WindowCloseListener {
        fun onCloseWindow()
    }
}
