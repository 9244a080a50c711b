/*
 * Wires the tools bar's buttons to the activity's RouterViewModel. Most taps only post a value for
 * other parts of the room to observe, while the toolbox tap calls the hosting activity directly.
 * Whether the toolbox and discussion entries show is decided when actionNavigateToMain turns true,
 * because the user role and the partner config are read from the live room at that point.
 */
package com.baijiayun.liveuiee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The bar under the main video: the function grid, Q&A and (for teachers and assistants, once the
 * room is entered) the toolbox; for the students of a room that keeps their chat apart, the
 * discussion panel.
 */
class LiveEEToolsFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = LiveEEToolsFragment()
    }

    private val routerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(RouterViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bjy_ee_fragment_tools, container, false)
        view.findViewById<View>(R.id.tools_menu_iv).setOnClickListener {
            // Unit is only an event: observers act on the change, not on its content.
            routerViewModel.action2MenuDialog.value = Unit
        }
        view.findViewById<View>(R.id.tools_qa_iv).setOnClickListener {
            routerViewModel.actionShowQAInteractiveFragment.value = true
        }
        val toolboxIv = view.findViewById<View>(R.id.tools_toolbox_iv)
        // Does nothing if the host is not a LiveEERoomActivity.
        toolboxIv.setOnClickListener { (activity as? LiveEERoomActivity)?.showToolboxWindow() }
        val discussionTv = view.findViewById<View>(R.id.tools_discussion_tv)
        discussionTv.setOnClickListener { routerViewModel.action2Discussion.value = true }
        routerViewModel.actionNavigateToMain.observe(viewLifecycleOwner) {
            // Only true re-evaluates visibility; false or null leaves both entries as the layout
            // defines them.
            if (it == true) {
                toolboxIv.visibility = if (routerViewModel.liveRoom.isTeacherOrAssistant) View.VISIBLE else View.GONE
                // Example: a student in a room whose distinguishChatIdentity is false gets no
                // discussion entry, and a host other than LiveEERoomActivity never shows it.
                val hasDiscussion = (activity as? LiveEERoomActivity)?.isCurrentStudentOrVisitor() == true
                        && routerViewModel.liveRoom.partnerConfig.distinguishChatIdentity
                discussionTv.visibility = if (hasDiscussion) View.VISIBLE else View.GONE
            }
        }
        return view
    }
}
