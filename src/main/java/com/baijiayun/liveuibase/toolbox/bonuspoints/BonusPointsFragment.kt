/*
 * Shows a bonus-points ranking in one of two modes chosen by isAdmin: admins get a ListView of
 * every rank entry, everyone else gets a single panel with the first entry's rank and points. The
 * rank list lives in bonusPointsRankList; its setter pushes new data into whichever views already
 * exist. onViewCreated finds the views and fills them from the stored list, so data set before the
 * view exists is not lost. In admin mode the adapter built by initListView also reads the list's
 * type at bind time to decide how each row looks.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.baijiahulian.common.cropperv2.uikit.CircleColorView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPBonusPointsRankList
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.utils.DisplayUtils

/**
 * Only a value of true selects admin mode; false and null both give the single-entry panel.
 */
class BonusPointsFragment(val isAdmin: Boolean? = false) : Fragment() {

    private var listView: ListView? = null
    private var emptyLayout:View? = null
    private var singleLayout: View? = null
    private var bonusPointsRankTv: TextView? = null
    private var bonusPointsTv: TextView? = null
    private var adapter: BaseAdapter<LPBonusPointsRankList.LPBonusPointsRank>? = null

    /**
     * Before onViewCreated the views and adapter are still null, so the setter only stores the
     * value and the view setup applies it later.
     */
    var bonusPointsRankList: LPBonusPointsRankList? = null
        set(value) {
            field = value
            if (isAdmin == true) {
                adapter?.setNewData(value?.rankList)
            } else {
                // A null list or null rankList counts as size 0, which shows the unknown-rank text
                // and leaves the points text untouched.
                val size = value?.rankList?.size ?: 0
                if (size != 0) {
                    // Only element 0 is shown in this mode; any further entries are ignored.
                    val rank = value?.rankList?.get(0)
                    bonusPointsRankTv?.text = getString(R.string.base_rank_infix, rank?.rank)
                    bonusPointsTv?.text = "${rank?.points ?: 0}"
                } else bonusPointsRankTv?.text = getString(R.string.base_rank_unknown)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.uibase_layout_bonus_points_list, container, false)
    }

    /**
     * The visibility and text logic here mirrors the property setter, covering data that arrived
     * before the views were found.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.list_view)
        emptyLayout = view.findViewById(R.id.layout_empty)
        singleLayout = view.findViewById(R.id.layout_single)
        bonusPointsRankTv = view.findViewById(R.id.bonus_points_rank_tv)
        bonusPointsTv = view.findViewById(R.id.bonus_points_tv)
        if (isAdmin == true) {
            listView?.visibility = View.VISIBLE
            singleLayout?.visibility = View.GONE
            initListView()
        } else {
            listView?.visibility = View.GONE
            singleLayout?.visibility = View.VISIBLE
            val size = bonusPointsRankList?.rankList?.size ?: 0
            if (size != 0) {
                val rank = bonusPointsRankList?.rankList?.get(0)
                bonusPointsRankTv?.text = getString(R.string.base_rank_infix, rank?.rank)
                bonusPointsTv?.text = "${rank?.points ?: 0}"
            } else bonusPointsRankTv?.text = getString(R.string.base_rank_unknown)
        }
    }

    /**
     * Must run after emptyLayout is assigned, because it is installed as the list's empty view and
     * shown whenever the adapter has no rows.
     */
    private fun initListView() {
        listView?.apply {
            divider =
                ColorDrawable(ContextCompat.getColor(context, R.color.base_divider_line_other))
            // The divider is 0.5dp converted to pixels, e.g. 1px at density 2.
            dividerHeight = DisplayUtils.dip2px(context, 0.5f)
            emptyView = emptyLayout
            // keep the fragment's adapter reference so later rank list updates reach the list
            adapter = object : BaseAdapter<LPBonusPointsRankList.LPBonusPointsRank>(
                context,
                R.layout.uibase_item_bonus_points_rank,
                bonusPointsRankList?.rankList
            ) {
                // Binds one rank row: points text, medal or rank number, and an optional group
                // colour dot.
                override fun convert(
                    helper: ViewHolder,
                    item: LPBonusPointsRankList.LPBonusPointsRank,
                    position: Int
                ) {
                    var points = item.points.toString()
                    // The type is read from the current list on every bind, so a new list with a
                    // different type changes how rows render.
                    if (bonusPointsRankList?.type == LPConstants.BonusPointType.TYPE_GROUP) {
                        // For group rankings a score of exactly 0 shows as "-", e.g. points 0
                        // gives "-" and points 12 gives "12".
                        if (item.points == 0L) {
                            points = "-"
                        }
                    } else {
                        // For other types, rows with 0 or fewer points are hidden rather than
                        // removed, so they stay in the adapter.
                        helper.convertView.visibility =
                            if (item.points > 0L) View.VISIBLE else View.GONE
                    }
                    helper.setText(R.id.user_name_tv, item.name)
                    helper.setText(R.id.points_tv, points)
                    val rankTv = helper.getView<TextView>(R.id.rank_tv)
                    // Each branch sets both background and text, so nothing from a previously
                    // bound row survives in rank_tv.
                    when {
                        item.rank == 1 -> {
                            rankTv.setBackgroundResource(R.drawable.uibase_ic_study_rank_1)
                            rankTv.text = ""
                        }
                        item.rank == 2 -> {
                            rankTv.setBackgroundResource(R.drawable.uibase_ic_study_rank_2)
                            rankTv.text = ""
                        }
                        item.rank == 3 -> {
                            rankTv.setBackgroundResource(R.drawable.uibase_ic_study_rank_3)
                            rankTv.text = ""
                        }
                        else -> {
                            rankTv.background = null
                            rankTv.text = item.rank.toString()
                        }
                    }
                    val circleColorView = helper.getView<CircleColorView>(R.id.circle_color_view)
                    // The colour dot needs admin mode, a group ranking and a non-empty colour
                    // string; all other cases hide it.
                    if (isAdmin == true && bonusPointsRankList?.type == LPConstants.BonusPointType.TYPE_GROUP) {
                        if (TextUtils.isEmpty(item.color)) {
                            circleColorView.visibility = View.GONE
                        } else {
                            circleColorView.visibility = View.VISIBLE
                            circleColorView.setColor(Color.parseColor(item.color))
                        }
                    } else {
                        circleColorView.visibility = View.GONE
                    }
                }
            }.also { this@BonusPointsFragment.adapter = it }
        }
    }
}
