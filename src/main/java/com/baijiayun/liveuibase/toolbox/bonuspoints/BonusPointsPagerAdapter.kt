/*
 * Supplies the pager's fragments from the window: position 0 is the window's allUserFragment and
 * every other position is its groupRankFragment, with the page count fixed at construction.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** The pages of the bonus points window: the users' ranking and (second page) the groups' ranking. */
class BonusPointsPagerAdapter(private val count: Int, private val window: BonusPointsWindow, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = count

    /**
     * If the window hasn't made that fragment yet, a new, empty BonusPointsFragment stands in, so
     * the pager never gets null.
     */
    override fun getItem(position: Int): Fragment =
        (if (position == 0) window.allUserFragment else window.groupRankFragment) ?: BonusPointsFragment()
}
