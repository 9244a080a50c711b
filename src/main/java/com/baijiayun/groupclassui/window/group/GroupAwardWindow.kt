/*
 * Shows a small group-discussion trophy window with an award count. A single tap toggles a detail
 * panel next to it, in the same parent layout. The panel is inflated when the room becomes active,
 * which also records the parent. A tap then picks one of four corners that keeps the panel inside
 * the parent, adds the panel there and fills it with the current user's group name, color, member
 * count, award count and rank. While the window is dragged, the move handler re-picks the corner
 * through the shared groupPopupState and moves the panel's margins with it.
 */
package com.baijiayun.groupclassui.window.group

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.baijiahulian.common.cropperv2.uikit.CircleColorView
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.model.GroupAwardInfoModel
import com.baijiayun.groupclassui.window.InteractiveBaseWindow
import com.baijiayun.livecore.models.LPGroupItem
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

/**
 * 分组讨论 奖杯 小窗
 */
class GroupAwardWindow(context: Context) : InteractiveBaseWindow(context) {
    /**
     * Corner codes: the sign marks top (positive) or bottom (negative) alignment and the magnitude
     * marks left (1) or right (2). Multiplying by -1 flips vertically and multiplying or dividing
     * by 2 switches side, e.g. RIGHT_TOP 2 / 2 = LEFT_TOP 1 and RIGHT_BOTTOM -2 / 2 = LEFT_BOTTOM
     * -1.
     */
    private val LEFT_TOP = 1
    private val RIGHT_TOP = 2
    private val LEFT_BOTTOM = -1
    private val RIGHT_BOTTOM = -2
    private var groupPopupState = LEFT_TOP

    /**
     * The detail panel, inflated anew on each activation; it counts as shown while it is a child
     * of parentView.
     */
    private var contentView: View? = null
    private var parentView: ViewGroup? = null

    init {
        allowTouch = true
        // A tap removes the panel if it counts as shown, otherwise it places and fills the panel.
        setOnSingleTapListener {
            if (isShowInfoWindow()) {
                parentView?.removeView(contentView)
            } else {
                showGroupInfoPopupWindow()
            }
        }

        setOnWindowRepositionListener(object : BaseWindow.OnWindowRepositionListener {
            override fun onWindowMove(x: Int, y: Int) {
                // Moves only matter while the panel is shown; x and y are not read, the window's
                // current bounds in its parent are used instead.
                if (!isShowInfoWindow()) return

                val parentView = view.parent as? ViewGroup ?: return

                val contentWidth = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_width)
                val contentHeight = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_height)

                var left = view.left
                var top = view.top
                var right = view.right

                // A top-aligned panel switches to bottom alignment once it would reach the
                // parent's bottom edge.
                if (top + contentHeight >= parentView.measuredHeight && isStateTop()) {
                    groupPopupState *= -1
                }
                // A bottom-aligned panel goes back to the top once its top (view.bottom -
                // contentHeight) would reach 0; with contentHeight 200 and a window 80 high this
                // happens at top <= 120.
                if (top <=  contentHeight - view.measuredHeight && !isStateTop()) {
                    groupPopupState *= -1
                }

                // A right-side panel that would reach the parent's right edge moves to the left
                // side.
                if (right + contentWidth >= parentView.measuredWidth && !isStateLeft()) {
                    groupPopupState /= 2
                }
                // A left-side panel with no room on the left goes right; this runs after the check
                // above, so if neither side fits the panel ends on the right.
                if (left <= contentWidth && isStateLeft()) {
                    groupPopupState *= 2
                }
                val layoutParams = contentView?.layoutParams
                // Margins are written into the panel's existing params object, so the panel must
                // already be in a FrameLayout parent.
                if (layoutParams !is FrameLayout.LayoutParams) return
                when (groupPopupState) {
                    LEFT_TOP -> {
                        layoutParams.topMargin = view.top
                        layoutParams.leftMargin = left - contentWidth
                    }
                    LEFT_BOTTOM -> {
                        // Bottom corners line the panel's bottom edge up with the window's bottom
                        // edge.
                        layoutParams.topMargin = view.bottom - contentHeight
                        layoutParams.leftMargin = left - contentWidth
                    }
                    RIGHT_TOP -> {
                        layoutParams.topMargin = view.top
                        layoutParams.leftMargin = right
                    }
                    RIGHT_BOTTOM -> {
                        layoutParams.topMargin = view.bottom - contentHeight
                        layoutParams.leftMargin = right
                    }
                }
            }

            override fun OnWindowScale(newWidth: Int, newHeight: Int) {

            }

        })
    }

    override fun onCreateView(context: Context): View {
        return View.inflate(context, R.layout.bjy_window_group_award, null)
    }

    /**
     * On activation, records the parent the window sits in and inflates a new panel with a 4dp
     * rounded, theme-colored background; parentView stays null until this runs while the window
     * has a parent.
     */
    override fun onRoomStatusChange(isActive: Boolean): Boolean {
        if (isActive) {
            (view.parent as? ViewGroup)?.let {
                parentView = it
            }

            contentView = View.inflate(context, R.layout.bjy_layout_award_group_info, null)
            contentView?.background =
                    DrawableBuilder()
                            .cornerRadius(DisplayUtils.dip2px(context, 4f))
                            .solidColor(
                                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                            context,
                                            R.attr.base_theme_window_bg_color
                                    )
                            ).build()
        }
        return super.onRoomStatusChange(isActive)
    }

    /**
     * Top states are the positive codes; left states have magnitude 1.
     */
    private fun isStateTop() = groupPopupState == LEFT_TOP || groupPopupState == RIGHT_TOP
    private fun isStateLeft() = groupPopupState == LEFT_TOP || groupPopupState == LEFT_BOTTOM

    /**
     * 设置 分组 奖杯数量
     */
    fun setGroupAwardCount(groupAwardCount: Int) {
        // Writes to the trophy window's own label, not to the detail panel.
        view.findViewById<TextView>(R.id.tvAwardCount).text = groupAwardCount.toString()
    }

    /**
     * 显示分组详情浮层
     */
    private fun showGroupInfoPopupWindow() {
        val contentWidth = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_width)
        val contentHeight = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_height)

        val right = view.right
        val top = view.top

        // Without a recorded parent nothing is shown.
        if (parentView == null) return

        // The checks use the window's bounds in the parent, as the margins below do.
        val isBottom = parentView?.measuredHeight?.let { height -> top + contentHeight >= height } == true
        val isRight = parentView?.measuredWidth?.let { width -> right + contentWidth >= width } == true

        // 显示的位置 默认右上
        val layoutParams = FrameLayout.LayoutParams(contentWidth, contentHeight)
        // The default is to the right of the window and top-aligned; each blocked direction moves
        // the panel to the other side. Example: parent 1000 wide, panel 300, window right 800: 800
        // + 300 >= 1000, so the panel goes left of the window.
        groupPopupState = when {
            isBottom && isRight -> {
                layoutParams.topMargin = view.bottom - contentHeight
                layoutParams.leftMargin = view.left - contentWidth
                LEFT_BOTTOM
            }
            isBottom -> {
                layoutParams.topMargin = view.bottom - contentHeight
                layoutParams.leftMargin = view.right
                RIGHT_BOTTOM
            }
            isRight -> {
                layoutParams.topMargin = view.top
                layoutParams.leftMargin = view.left - contentWidth
                LEFT_TOP
            }
            else -> {
                layoutParams.topMargin = view.top
                layoutParams.leftMargin = view.right
                RIGHT_TOP
            }
        }

        parentView?.addView(contentView, layoutParams)
        // Content is filled on every show, so the numbers are current each time the panel opens.
        setGroupAwardContent(getGroupAwardInfoModel())
    }

    /**
     * Ranks groups by award count so that tied groups share a rank and the next distinct count
     * skips the tied places. Counts 5, 5, 3 give ranks 1, 1, 3, because rankIndex counts the extra
     * ties and is added when the count changes. Returns 0 for an empty map, and the last group's
     * rank if groupId is absent.
     */
    private fun getGroupRank(groupId: Int): Int {
        val groupMap = iRouter.liveRoom.toolBoxVM.awardGroupMap
        val groupRankList: MutableList<LPGroupItem> = ArrayList()
        for (group in groupMap.keys) {
            val lpGroup = LPGroupItem(group)
            // !! holds because each key comes from the same map's key set.
            lpGroup.count = groupMap[group]!!
            groupRankList.add(lpGroup)
        }
        groupRankList.sortByDescending { lpGroup -> lpGroup.count }

        var rank = 0
        var oldTies = -1
        var rankIndex = 0
        for (lpGroup in groupRankList) {
            if (lpGroup.count - oldTies == 0) {
                ++rankIndex
            } else {
                ++rank
                rank += rankIndex
                oldTies = lpGroup.count
                rankIndex = 0
            }
            if (lpGroup.id == groupId) {
                break
            }
        }
        return rank
    }

    /**
     * 设置分组内容
     */
    private fun setGroupAwardContent(model: GroupAwardInfoModel?) {
        contentView?.let {
            val tvGroupName = it.findViewById<TextView>(R.id.tv_group_name)
            val viewGroupColor =
                    it.findViewById<CircleColorView>(R.id.view_group_color)
            val tvAwardCount =
                    it.findViewById<TextView>(R.id.tv_group_award_count)
            val tvGroupCount = it.findViewById<TextView>(R.id.tv_group_count)
            val tvGroupRank = it.findViewById<TextView>(R.id.tv_group_rank)

            // With a null model, the member count falls back to 0, the rank to 1, and the color
            // circle is left unchanged.
            tvGroupName.text = model?.groupName
            model?.groupColor?.let { it1 -> viewGroupColor.setColor(it1) }
            tvAwardCount.text = model?.groupAwardCount.toString()
            tvGroupCount.text = context.getString(R.string.bjysc_group_count, model?.groupCount ?: 0)
            tvGroupRank.text = context.getString(R.string.bjysc_group_rank, model?.groupRank ?: 1)
        }
    }

    /***
     * 获取分组数据
     */
    private fun getGroupAwardInfoModel(): GroupAwardInfoModel? {
        val infoModel = GroupAwardInfoModel()
        val groupId = iRouter.liveRoom.currentUser.group
        // The current user's group must be present in onlineUserVM.groupMap; the cast does not
        // accept null.
        val lpGroup = iRouter.liveRoom.onlineUserVM.groupMap[groupId] as LPGroupItem
        // A group with no awards yet counts as 0.
        val count: Int = iRouter.liveRoom.toolBoxVM.awardGroupMap[groupId] ?: 0
        infoModel.groupId = groupId
        infoModel.groupName = lpGroup.groupItemModel.name
        infoModel.groupCount = lpGroup.count
        infoModel.groupAwardCount = count
        try {
            // An unparsable color string is logged and leaves groupColor at the model's default.
            infoModel.groupColor = Color.parseColor(lpGroup.groupItemModel.color)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //计算排名
        infoModel.groupRank = getGroupRank(groupId)
        return infoModel
    }

    /**
     * Refreshes the panel only while it is shown; a hidden panel is refilled when it is next
     * opened.
     */
    fun updateGroupAwardContent() {
        if (isShowInfoWindow()) {
            val infoModel = getGroupAwardInfoModel()
            infoModel?.run {
                setGroupAwardContent(infoModel)
            }
        }
    }

    private fun isShowInfoWindow(): Boolean {
        // Reports shown unless a parent is recorded and the panel is not among its children, so it
        // is also true while no parent has been recorded.
        return !(parentView != null && parentView!!.indexOfChild(contentView) == -1)
    }

    fun dismissInfoWindow() {
        if (isShowInfoWindow()) {
            parentView?.removeView(contentView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the panel from the parent so it does not stay behind after the window is
        // destroyed.
        dismissInfoWindow()
    }
}
