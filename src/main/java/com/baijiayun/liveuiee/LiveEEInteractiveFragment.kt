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
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The interactive area under the tools bar: a row of tabs over their content. Tab 0 is the
 * courseware (LiveEEPPTFragment); the chosen tab goes to routerViewModel.interactiveIndex, which
 * the speaker strip follows (it shows over tab 0 only).
 */
class LiveEEInteractiveFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = LiveEEInteractiveFragment()
    }

    private val routerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(RouterViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bjy_ee_fragment_interactive, container, false)
        val tabContainer = view.findViewById<LinearLayout>(R.id.interactive_tab_container)
        val pptTab = TextView(requireContext()).apply {
            setText(R.string.bjy_ee_tab_ppt)
            gravity = Gravity.CENTER
            setTextColor(resources.getColor(R.color.bjy_ee_title_text, null))
            isSelected = true
            setOnClickListener { routerViewModel.interactiveIndex.value = 0 to null }
        }
        tabContainer.addView(pptTab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.interactive_content_container, LiveEEPPTFragment.newInstance())
                    .commitAllowingStateLoss()
        }
        return view
    }
}
