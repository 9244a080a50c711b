/*
 * Shows a dialog fragment with a title and a four-column grid of CommonModel entries, both passed
 * in through newInstance's argument bundle. Tapping an entry reports its type to
 * commonClickListener and then dismisses the dialog. The window is a full-width bottom sheet when
 * the activity requests portrait; otherwise it is a right-side panel half the screen wide. The
 * adapter reads commonChannels each time it binds, so setNewData can swap the list and refresh a
 * single row while the dialog is showing.
 */
package com.baijiayun.liveuiee.common

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.getScreenWidth
import com.baijiayun.liveuiee.R

class LiveEECommonDialog : BaseDialogFragment() {

    companion object {
        private const val COMMON_CHANNELS = "COMMON_CHANNELS"
        private const val WINDOW_TITLE = "WINDOW_TITLE"

        @JvmStatic
        fun newInstance(commonChannels: ArrayList<CommonModel>, windowTitle: String): LiveEECommonDialog {
            val dialog = LiveEECommonDialog()
            val bundle = Bundle()
            bundle.putSerializable(COMMON_CHANNELS, commonChannels)
            bundle.putString(WINDOW_TITLE, windowTitle)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var commonChannels: ArrayList<CommonModel>? = null
    var commonClickListener: CommonClickListener? = null

    /** The room sets the listener with this call (the property's own setter has the same JVM name). */
    @JvmName("setCommonClickListenerOf")
    fun setCommonClickListener(listener: CommonClickListener) {
        commonClickListener = listener
    }
    /**
     * Created on first use and bound to the RecyclerView in init.
     */
    private val adapter: CommonAdapter by lazy {
        CommonAdapter()
    }
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.bjy_ee_dialog_common
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideBackground().contentBackgroundColor(ContextCompat.getColor(requireContext(), com.baijiayun.liveuibase.R.color.base_transparent))
        // The background shape depends on whether the activity requests exactly landscape.
        contentView.background = ThemeDataUtil.getBiggerHalfCornerWindowBg(context, activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        commonChannels = requireArguments().getSerializable(COMMON_CHANNELS) as ArrayList<CommonModel>?
        contentView.findViewById<TextView>(R.id.tv_window_title).text = arguments?.getString(WINDOW_TITLE) ?: ""
        recyclerView = contentView.findViewById(R.id.common_recycler)
        val gridLayoutManager = GridLayoutManager(activity, 4)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        // The position indexes the current commonChannels. An entry with a null type dismisses the
        // dialog without calling the listener. The listener always runs before the dismiss.
        LPRecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener { _, position, _ ->
            commonChannels!![position].type?.let {
                commonClickListener?.onCommonClick(it)
            }
            this.dismissAllowingStateLoss()
        }
        contentView.findViewById<ImageView>(R.id.window_exit).setOnClickListener { this.dismissAllowingStateLoss() }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams?) {
        windowParams?.run {
            // Portrait: bottom sheet; otherwise half-width panel on the right
            if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.gravity = Gravity.BOTTOM
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
                windowAnimations = R.style.BJYEELiveBaseDialogAnimBottomToTop
            } else {
                this.gravity = Gravity.RIGHT
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
                this.width = getScreenWidth(requireContext()) / 2
                windowAnimations = R.style.BJYEELiveBaseDialogAnimRightToLeft
            }
        }
    }

    /**
     * The whole list is replaced, but only the row at index is rebound; other rows show the new
     * data only when they are next bound.
     */
    fun setNewData(menuList: ArrayList<CommonModel>, index: Int) {
        commonChannels = menuList
        adapter.notifyItemChanged(index)
    }

    inner class CommonAdapter : RecyclerView.Adapter<CommonViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
            return CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bjy_item_common, parent, false))
        }

        override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
            // If the entry is null, the holder keeps whatever it showed before.
            commonChannels?.get(position)?.run {
                // A null iconRes leaves the ImageView's current image in place.
                iconRes?.let { holder.ivCommonIcon.setImageResource(it) }
                holder.tvCommonTitle.text = title
                // The corner text is set only when hasCorner is true; otherwise the badge is
                // hidden with GONE, so it takes no space.
                holder.tvCommonCorner.visibility = if (hasCorner) {
                    holder.tvCommonCorner.text = cornerText
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        override fun getItemCount(): Int {
            // Uses the list currently held, so it reflects any list passed to setNewData.
            return commonChannels!!.size
        }
    }

    inner class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCommonIcon: ImageView = itemView.findViewById(R.id.item_common_icon)
        val tvCommonTitle: TextView = itemView.findViewById(R.id.item_common_title)
        val tvCommonCorner: TextView = itemView.findViewById(R.id.item_common_corner)
    }

    interface CommonClickListener {
        /**
         * Receives the non-null type of the tapped entry.
         */
        fun onCommonClick(type: Int)
    }
}
