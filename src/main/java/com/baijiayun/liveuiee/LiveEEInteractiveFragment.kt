/*
 * Builds the tab views in code and keeps the child fragments' visibility in step with
 * routerViewModel.interactiveIndex. A tap only writes the index; the observer then highlights the
 * tab and swaps which child is shown. The children are added once, on first creation, and found
 * again by tag, so after re-creation the restored fragments are reused.
 */
package com.baijiayun.liveuiee

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.chat.DiscussionFragment
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The interactive area under the tools bar: a row of tabs over their content. Tab 0 is the
 * courseware (LiveEEPPTFragment), tab 1 the chat (the room's messages as they come, and the input
 * that sends); both are made at once, so the chat hears the messages sent before it is shown. The
 * chosen tab goes to routerViewModel.interactiveIndex, which the speaker strip follows (it shows
 * over tab 0 only).
 */
class LiveEEInteractiveFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = LiveEEInteractiveFragment()

        /**
         * Tags under which the children are added here and later looked up by the observer.
         */
        private const val TAG_PPT = "ppt"
        private const val TAG_CHAT = "chat"
    }

    /**
     * Activity-scoped, so other fragments of the same activity share the same interactiveIndex.
     */
    private val routerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(RouterViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bjy_ee_fragment_interactive, container, false)
        val tabContainer = view.findViewById<LinearLayout>(R.id.interactive_tab_container)
        // The list position is the tab index, 0 for courseware and 1 for chat, and it is the value
        // a tap writes.
        val tabs = listOf(R.string.bjy_ee_tab_ppt, R.string.bjy_ee_tab_chat).mapIndexed { index, title ->
            TextView(requireContext()).apply {
                setText(title)
                gravity = Gravity.CENTER
                setTextColor(resources.getColorStateList(R.color.bjy_ee_tab_text, null))
                // The pair's second value is null here; this fragment reads only the first.
                setOnClickListener { routerViewModel.interactiveIndex.value = index to null }
                // Width 0 with weight 1 gives each tab an equal share of the row.
                tabContainer.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            }
        }
        // Runs only on first creation, because after a restore the fragment manager brings the
        // children back itself and adding them again would create duplicates.
        if (savedInstanceState == null) {
            val chat = DiscussionFragment(null)
            // The chat is added hidden so it exists from the start. commitAllowingStateLoss does
            // not throw if the state has already been saved.
            childFragmentManager.beginTransaction()
                    .add(R.id.interactive_content_container, LiveEEPPTFragment.newInstance(), TAG_PPT)
                    .add(R.id.interactive_content_container, chat, TAG_CHAT)
                    .hide(chat)
                    .commitAllowingStateLoss()
        }
        routerViewModel.interactiveIndex.observe(viewLifecycleOwner) {
            // A null value counts as tab 0.
            val index = it?.first ?: 0
            tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
            // If either child is not found, the highlight still changes but the shown content
            // stays as it was.
            val ppt = childFragmentManager.findFragmentByTag(TAG_PPT) ?: return@observe
            val chat = childFragmentManager.findFragmentByTag(TAG_CHAT) ?: return@observe
            childFragmentManager.beginTransaction().apply {
                // Any index other than 1 shows the courseware.
                if (index == 1) hide(ppt).show(chat) else show(ppt).hide(chat)
            }.commitAllowingStateLoss()
        }
        // Selects tab 0 now, so it looks chosen before the observer runs or while the index has no
        // value.
        tabs[0].isSelected = true
        return view
    }
}
