/*
 * Builds and drives the bonus points rank window: it lays out a one- or two-page pager, then
 * subscribes to rank list updates and requests the first lists. The init block runs initView
 * before subscribe, so the fragments that subscribe feeds are created first. Which views show, and
 * which labels they get, depend on two flags: whether the user is a teacher or assistant, and
 * whether showBonusPointsTab allows the group tab. Each incoming list is sent to the first or
 * second fragment by its type. The top-N selector in the header sends new TYPE_ALL requests and
 * keeps selectIndex in step with its label.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.showBonusPointsTab
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseSelectWindow
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers

class BonusPointsWindow(context: Context) : BaseWindow(context) {

    /**
     * Called with the clicked close icon. If it is left null, clicking close does nothing.
     */
    var closeListener: View.OnClickListener? = null
    private var remainTv: TextView? = null
    private var helpIv: ImageView? = null
    private var tabHelpIv: ImageView? = null
    /**
     * Resolved lazily on first use, so the lookup happens only after the inflated view exists.
     */
    private val viewPager: ViewPager by lazy {
        view.findViewById(R.id.bonus_points_viewpager)
    }
    private val tabLayout: TabLayout by lazy {
        view.findViewById(R.id.bonus_points_tab)
    }

    // 我的积分排行榜card
    var allUserFragment: BonusPointsFragment? = null
    // 组排行榜card
    var groupRankFragment: BonusPointsFragment? = null
    /**
     * Five help lines, loaded from resources the first time the help popup opens.
     */
    private val helpList: ArrayList<String> by lazy {
        ArrayList<String>().apply {
            add(getString(R.string.base_bouns_points_help_tip_1))
            add(getString(R.string.base_bouns_points_help_tip_2))
            add(getString(R.string.base_bouns_points_help_tip_3))
            add(getString(R.string.base_bouns_points_help_tip_4))
            add(getString(R.string.base_bouns_points_help_tip_5))
        }
    }
    /**
     * Index of the chosen top-N entry. It stays at -1 until subscribe sets it to 1, or the user
     * picks an entry.
     */
    var selectIndex = -1

    override fun onCreateView(context: Context): View {
        val rootView = View.inflate(context, R.layout.uibase_window_bonus_points, null)
        // Portrait and landscape use different window backgrounds.
        rootView.background = if (DisplayUtils.isPortrait(context)) {
            ThemeDataUtil.getBiggerHalfCornerWindowBg(context)
        } else {
            ThemeDataUtil.getCommonWindowBg(context)
        }
        allowTouch = false
        return rootView
    }

    init {
        initView()
        subscribe()
    }

    private fun initView() {
        // Fragments need a FragmentActivity's manager. Without one, no views are wired, no
        // fragments exist, and rank updates from subscribe fall on null references and are
        // dropped.
        if (context !is FragmentActivity) {
            return
        }
        // True when the live room exists and the user is a teacher or assistant, or when the user
        // is a group teacher or assistant. A null live room gives false, which means the student
        // layout.
        val isTeacherOrAssistant = (null != routerListener.liveRoom &&
                routerListener.liveRoom.isTeacherOrAssistant) || (routerListener.liveRoom?.isGroupTeacherOrAssistant == true)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val selectLlContainer = view.findViewById<View>(R.id.select_ll_container)
        val selectTopArrowIv = view.findViewById<ImageView>(R.id.select_top_arrow_iv)
        val selectArray = context.resources.getStringArray(R.array.base_rank_select_top)
        val list = selectArray.toList()
        val selectTopTv = view.findViewById<TextView>(R.id.select_top_tv)
        val pointsRankDescContainer = view.findViewById<View>(R.id.points_rank_desc_container)
        helpIv = view.findViewById(R.id.bonus_points_help_iv)
        tabHelpIv = view.findViewById(R.id.bonus_points_tab_help_iv)
        val bonusPointsIv = view.findViewById<View>(R.id.bonus_points_iv)
        val bonusPointsMyTv = view.findViewById<TextView>(R.id.bonus_points_my_tv)
        val bonusPointsTv = view.findViewById<TextView>(R.id.bonus_points_tv)
        val divTab = view.findViewById<View>(R.id.div_tab)
        val divSubtitle = view.findViewById<View>(R.id.div_subtitle)

        view.findViewById<View>(R.id.bonus_points_close_iv).setOnClickListener {
            closeListener?.onClick(it)
        }

        // Only teachers and assistants see the bottom container and the help icons. Students lose
        // both help icons here, and the tab branch below does not bring them back.
        if (isTeacherOrAssistant) {
            titleTv.text = getString(R.string.base_bonus_points_rank)
            view.findViewById<View>(R.id.bottom_container).visibility = View.VISIBLE
        } else {
            titleTv.text = getString(R.string.base_my_bonus_points)
            view.findViewById<View>(R.id.bottom_container).visibility = View.GONE
            helpIv?.visibility = View.GONE
            tabHelpIv?.visibility = View.GONE
        }

        helpIv?.setOnClickListener {
            showBonusPointsHelpPopupWindow()
        }
        tabHelpIv?.setOnClickListener {
            showBonusPointsHelpPopupWindow()
        }

        // The label starts at entry 1, which matches the initial request of 10 in subscribe and
        // selectIndex = 1. The string array must have at least two entries.
        selectTopTv.text = list[1]

        remainTv = view.findViewById(R.id.remain_tv)
        // Shows the placeholder remaining value until the first TYPE_ALL or TYPE_MY list replaces
        // it with remainPoints.
        remainTv?.text = getString(R.string.base_bonus_points_ramain, getString(R.string.base_bonus_points_endless))

        val showTab = showBonusPointsTab(routerListener.liveRoom)

        // With tabs, two fragments back the two pages. Teachers get the tab help icon instead of
        // the header help icon and no description row. Without tabs, only allUserFragment exists,
        // so group lists later sent to groupRankFragment are ignored.
        if (showTab) {
            allUserFragment = BonusPointsFragment(isTeacherOrAssistant)
            groupRankFragment = BonusPointsFragment(isTeacherOrAssistant)
            tabLayout.visibility = View.VISIBLE
            if (isTeacherOrAssistant) {
                pointsRankDescContainer.visibility = View.GONE
                divSubtitle.visibility = View.GONE
                helpIv?.visibility = View.GONE
                tabHelpIv?.visibility = View.VISIBLE
            } else {
                pointsRankDescContainer.visibility = View.VISIBLE
                bonusPointsMyTv.text = getString(R.string.base_my_rank)
                bonusPointsTv.text = getString(R.string.base_bonus_points)
            }
        } else {
            allUserFragment = BonusPointsFragment(isTeacherOrAssistant)
            tabLayout.visibility = View.GONE
            divTab.visibility = View.GONE
            pointsRankDescContainer.visibility = View.VISIBLE
            if (isTeacherOrAssistant) {
                bonusPointsIv.visibility = View.GONE
                bonusPointsMyTv.text = getString(R.string.base_rank)
                bonusPointsMyTv.typeface = Typeface.DEFAULT_BOLD
                bonusPointsMyTv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
                helpIv?.visibility = View.VISIBLE
                tabHelpIv?.visibility = View.GONE
            } else {
                bonusPointsMyTv.text = getString(R.string.base_my_rank)
            }
        }

        val fragmentMgr = (context as FragmentActivity).supportFragmentManager
        // The page count must match the fragments created above: 2 with tabs, 1 without.
        val adapterCount = if (showTab) 2 else 1
        viewPager.adapter = BonusPointsPagerAdapter(adapterCount, this, fragmentMgr)
        viewPager.addOnPageChangeListener(
            BonusPointsPageChangeListener(
                isTeacherOrAssistant,
                bonusPointsMyTv,
                this,
                bonusPointsTv,
                selectLlContainer
            )
        )
        // Creates one tab per adapter page, so getTabAt(1) exists only when adapterCount is 2.
        tabLayout.setupWithViewPager(viewPager)

        // The unselected tab look: a thin stroked outline with 2dp corners. The selected look
        // below fills the same shape with the product color.
        val allUserTabNormalBg = DrawableBuilder().rectangle()
            .cornerRadii(com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2f), com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2f), 0, 0)
            .strokeWidth(DisplayUtils.dip2px(context, 0.5f))
            .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
            .build()
        val allUserTabSelectBg = DrawableBuilder().rectangle()
            .cornerRadii(com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2f), com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2f), 0, 0)
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build()
        // Tab text uses the first color when selected and the second otherwise.
        val tabTextColorList = DisplayUtils.getColorStateList(
            ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color),
            ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color),
            BaseUIConstant.ResStateType.selected
        )
        val firstTab = tabLayout.getTabAt(0)
        val secondTab = if (adapterCount == 2) tabLayout.getTabAt(1) else null
        firstTab?.let {
            it.setCustomView(R.layout.uibase_custom_tab_item)
            val tabTv = it.customView?.findViewById<TextView>(R.id.tab_tv)
            tabTv?.text = getString(
                if (isTeacherOrAssistant) R.string.base_all_user else R.string.base_my
            )
            tabTv?.setTextColor(tabTextColorList)
            tabTv?.background = StateListDrawableBuilder().normal(allUserTabNormalBg).selected(allUserTabSelectBg).build()
            // Selecting the first tab at the start makes its selected background and text color
            // show.
            it.select()
        }
        secondTab?.let {
            it.setCustomView(R.layout.uibase_custom_tab_item)
            val tabTv = it.customView?.findViewById<TextView>(R.id.tab_tv)
            tabTv?.text = getString(
                if (isTeacherOrAssistant) R.string.base_group_rank else R.string.base_my_group
            )
            tabTv?.setTextColor(tabTextColorList)
            tabTv?.background = StateListDrawableBuilder().normal(allUserTabNormalBg).selected(allUserTabSelectBg).build()
        }

        val selectLlContainerBg = DrawableBuilder().solidColor(ContextCompat.getColor(context, R.color.base_main_color_layer_10))
            .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build()
        selectLlContainer.background = selectLlContainerBg
        // Each click builds a new popup marked at the current selectIndex. The arrow points up
        // while the popup is open and goes back down on dismiss.
        selectLlContainer.setOnClickListener {
            val popupWindow = BaseSelectWindow(context, list, selectIndex)
            popupWindow.setItemClickListener(object : BaseSelectWindow.OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // Picking the entry already chosen only closes the popup, with no new request.
                    // Example: position 2 sets the label to list[2] and requests 20 ranks.
                    // Position 0, or any position above 3, requests 5.
                    if (selectIndex != position) {
                        selectIndex = position
                        selectTopTv.text = list[position]
                        // selected entry decides how many ranks are requested
                        routerListener.liveRoom?.toolBoxVM?.requestBonusPointsRankList(
                            LPConstants.BonusPointType.TYPE_ALL,
                            if (position == 1) 10 else if (position == 2) 20 else if (position == 3) 100 else 5
                        )
                    }
                    popupWindow.dismiss()
                }
            })
            popupWindow.setOnDismissListener {
                selectTopArrowIv.setImageResource(R.drawable.base_ic_baseline_keyboard_arrow_down)
            }
            popupWindow.show(it)
            selectTopArrowIv.setImageResource(R.drawable.base_ic_baseline_keyboard_arrow_up)
        }
    }

    private fun showBonusPointsHelpPopupWindow() {
        // A read-only list popup of the help lines, with no selected index.
        val popupWindow = BaseSelectWindow(context, helpList, null, null, true)
        popupWindow.setOnDismissListener {
            if (Build.VERSION.SDK_INT >= 21) {
                tabHelpIv?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.base_local_icon_color_normal))
                helpIv?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.base_local_icon_color_normal))
            }
        }
        // The popup is anchored to the help icon that is visible in the current layout: the tab
        // one when tabs show, the header one otherwise.
        popupWindow.initCustomOffset(-50, -8)
        if (showBonusPointsTab(routerListener.liveRoom)) {
            popupWindow.show(tabHelpIv, -2)
        } else {
            popupWindow.show(helpIv, -2)
        }
        // Both icons are tinted with the product color while the popup is open, and the dismiss
        // listener restores the normal color. imageTintList needs API 21, so older devices skip
        // the tint.
        if (Build.VERSION.SDK_INT >= 21) {
            helpIv?.imageTintList = ColorStateList.valueOf(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            tabHelpIv?.imageTintList = ColorStateList.valueOf(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
        }
    }

    private fun subscribe() {
        // With no live room, nothing is subscribed or requested, and selectIndex stays -1.
        routerListener.liveRoom?.let {
            compositeDisposable.addAll(
                it.toolBoxVM.observableOfBonusPointsRankList.observeOn(AndroidSchedulers.mainThread()).subscribe { bonusPointsRankList ->
                    if (bonusPointsRankList.type == LPConstants.BonusPointType.TYPE_ALL || bonusPointsRankList.type == LPConstants.BonusPointType.TYPE_MY) {
                        allUserFragment?.bonusPointsRankList = bonusPointsRankList
                        remainTv?.text = getString(R.string.base_bonus_points_ramain, bonusPointsRankList.remainPoints.toString())
                    } else {
                        groupRankFragment?.bonusPointsRankList = bonusPointsRankList
                    }
                }
            )
            // The initial requests match the layout. Teachers and assistants ask for TYPE_ALL (10)
            // and TYPE_GROUP (100). Students ask for TYPE_MY (10) and TYPE_MY_GROUP (100). The
            // group request is sent only when the group tab is shown.
            if (it.isTeacherOrAssistant || it.isGroupTeacherOrAssistant) {
                it.toolBoxVM.requestBonusPointsRankList(LPConstants.BonusPointType.TYPE_ALL, 10)
                if (showBonusPointsTab(it)) {
                    it.toolBoxVM.requestBonusPointsRankList(LPConstants.BonusPointType.TYPE_GROUP, 100)
                }
            } else {
                it.toolBoxVM.requestBonusPointsRankList(LPConstants.BonusPointType.TYPE_MY, 10)
                if (showBonusPointsTab(it)) {
                    it.toolBoxVM.requestBonusPointsRankList(LPConstants.BonusPointType.TYPE_MY_GROUP, 100)
                }
            }
            // Marks entry 1 as chosen, matching the initial label and the count of 10 requested
            // above.
            selectIndex = 1
        }
    }
}
