/*
 * Switches the bonus points header as the pager moves. For a teacher or assistant it only shows
 * the selector container on page 0 and hides it on every other page. For anyone else it rewrites
 * both header texts, naming the own rank on page 0 and the group rank on any other page.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.baijiayun.liveuibase.R

/**
 * Follows the bonus points window's page: the top-N selector is for the staff's users ranking
 * only; a student's header names their own rank on the first page and the group's on the second.
 */
class BonusPointsPageChangeListener(
    private val isTeacherOrAssistant: Boolean,
    private val bonusPointsMyTv: TextView,
    private val window: BonusPointsWindow,
    private val bonusPointsTv: TextView,
    private val selectLlContainer: View
) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        if (isTeacherOrAssistant) {
            selectLlContainer.visibility = if (position == 0) View.VISIBLE else View.GONE
        } else {
            bonusPointsMyTv.text = window.getString(if (position == 0) R.string.base_my_rank else R.string.base_group_rank)
            bonusPointsTv.text = window.getString(R.string.base_bonus_points)
        }
    }
}
