/*
 * Builds a row of branch-hall labels once, in onCreateView, from a list the host hands in
 * beforehand. Later changes to the list appear only when the view is built again. The current room
 * id travels in the fragment arguments, while the list and the click listener are plain fields the
 * host sets. The current hall is labelled and selected but not clickable; every other hall
 * forwards its model to the listener.
 */
package com.baijiayun.liveuiee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.models.LPBranchHallModel

/**
 * The event's branch halls in a row; the hall of this room (roomId) is marked, a tap on another
 * one goes to the item click listener.
 */
class BranchHallFragment : Fragment() {

    companion object {
        private const val ROOM_ID = "ROOM_ID"

        fun newInstance(roomId: String): BranchHallFragment {
            val fragment = BranchHallFragment()
            // The id is stored as a String, and onCreateView compares it with each model's roomId
            // turned into text.
            fragment.arguments = Bundle().apply { putString(ROOM_ID, roomId) }
            return fragment
        }
    }

    private var itemClickListener: OnItemClickListener? = null
    /**
     * Empty by default, so a view built before setBranchHallInfoList is called shows no halls.
     */
    private var branchHallInfoList: ArrayList<LPBranchHallModel> = ArrayList()

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Keeps the caller's list object itself, and reads it only when the view is created.
     */
    fun setBranchHallInfoList(list: ArrayList<LPBranchHallModel>) {
        branchHallInfoList = list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bjy_ee_fragment_branch_hall, container, false)
        val listContainer = view.findViewById<LinearLayout>(R.id.branch_hall_list_container)
        // requireArguments throws if the fragment has no arguments, so instances are meant to come
        // from newInstance.
        val roomId = requireArguments().getString(ROOM_ID)
        for (model in branchHallInfoList) {
            val item = inflater.inflate(R.layout.bjy_ee_item_branch_hall, listContainer, false) as TextView
            // The comparison is on text: a numeric roomId of 123 becomes "123" and matches an
            // argument of "123".
            val isCurrent = model.roomId.toString() == roomId
            item.text = if (isCurrent) getString(R.string.bjy_ee_branch_hall_current) + " " + model.title else model.title
            item.isSelected = isCurrent
            // The current hall gets no click listener, so tapping it does nothing.
            if (!isCurrent) {
                // The listener field is read at tap time, so a listener set after the view was
                // built still receives taps.
                item.setOnClickListener { itemClickListener?.onItemClick(model) }
            }
            listContainer.addView(item)
        }
        return view
    }

    interface OnItemClickListener {
        fun onItemClick(model: LPBranchHallModel)
    }
}
