/*
 * Base class for the live-show bottom dialogs: it supplies a shared layout with a title and a
 * close button, hides the base title bar and makes the content background transparent. In
 * onViewCreated it sets the subclass's title, then calls initContent, then wires the close button.
 * The window fills the screen width and height and slides in with a show animation. An optional
 * outside listener is called after each dismissal.
 */
package com.baijiayun.liveshow.ui.toolbox.more

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils

abstract class LiveShowCommonDialogFragment : BaseDialogFragment() {
    /**
     * Holds only one listener; each setOnDismissListener call replaces the previous one.
     */
    private var clickListener: DialogInterface.OnDismissListener? = null
    override fun getLayoutId(): Int {
        return R.layout.bjy_show_common_layout_fragment
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentBackgroundColor(resources.getColor(R.color.base_transparent))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = getTitle()
        initContent()
        // Dismisses while allowing state loss, so closing after the state has been saved does not
        // throw.
        requireView().findViewById<AppCompatImageView>(R.id.close_iv).setOnClickListener { _ -> dismissAllowingStateLoss() }
    }

    abstract fun initContent()

    abstract fun getTitle(): String
    /**
     * Calls the base dismissal first, then notifies the outside listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        clickListener?.onDismiss(dialog)
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Uses the full screen height instead of MATCH_PARENT, taken from DisplayUtils.
        windowParams.height = DisplayUtils.getScreenHeight(context)
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        clickListener = listener
    }

}
