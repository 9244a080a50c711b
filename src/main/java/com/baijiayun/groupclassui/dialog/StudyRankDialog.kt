/*
 * Shows a ranked list of study-room users, each with a status, name and study time, in a centered
 * dialog. The list comes from two places: setStudyRankList, called before the view exists, and,
 * when the host context is a RouterListener, the router's StudyRankList subject. Each non-empty
 * emission from that subject replaces the stored list and is pushed into the adapter on the main
 * thread. An empty-state layout is shown whenever the current list is null or empty. The
 * subscription is made in onViewCreated and disposed in onDestroyView, so it lasts only as long as
 * the view. StudyRankAdapter binds each LPStudyUserStatus row, choosing the status text and
 * enabled state from the leave, hang-up, active and tutor flags, and a medal image for ranks 1 to
 * 3.
 */
package com.baijiayun.groupclassui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.RouterListener
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.groupclassui.util.convertTime
import com.baijiayun.livecore.models.LPStudyUserStatus
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class StudyRankDialog : BaseDialogFragment() {

    override fun getLayout() = R.layout.bjysc_dialog_study_rank

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var disposableOfTimeRank: Disposable? = null
    /**
     * The latest known ranking. The caller sets it before showing the dialog, and each non-empty
     * router emission replaces it.
     */
    private var lpStudyTimeRanks: List<LPStudyUserStatus>? = null
    /**
     * Only stores the list and does not touch the adapter, so a list set from outside after
     * onViewCreated is not displayed until setNewData runs again.
     */
    fun setStudyRankList(lpStudyTimeRanks: List<LPStudyUserStatus>) {
        this.lpStudyTimeRanks = lpStudyTimeRanks
    }

    private var studyRankAdapter: StudyRankAdapter? = null


    override fun initView(view: View) {
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Without a RouterListener host there are no live updates, and the dialog shows only the
        // list that was set beforehand.
        if (context is RouterListener) {
            // Emissions are moved to the main thread because the subscriber changes views.
            disposableOfTimeRank = (context as RouterListener).router
                .getSubjectByKey(EventKey.StudyRankList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // An empty emission shows the empty layout but leaves lpStudyTimeRanks and the
                    // adapter's rows as they were.
                    if (it.isNullOrEmpty()) {
                        requireView().findViewById<View>(R.id.layoutEmpty)
                            .visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.layoutEmpty)
                            .visibility = View.GONE
                        setStudyRankList(it)
                        studyRankAdapter?.setNewData(lpStudyTimeRanks)
                    }
                }
        }


        requireView()
            .findViewById<AppCompatImageView>(R.id.ivClose)
            .setOnClickListener {
                dismissAllowingStateLoss()
            }

        // The divider, adapter and list are wired whatever the initial list, so that later
        // updates show; only the empty layout depends on it.
        requireView().findViewById<ListView>(R.id.listView)
            .divider = DrawableBuilder().solidColor(
            ContextCompat.getColor(
                view.context,
                R.color.base_divider_line_other
            )
        ).build()
        // This is set after the divider because ListView.setDivider replaces the divider height
        // with the drawable's intrinsic height.
        requireView().findViewById<ListView>(R.id.listView)
            .dividerHeight = DisplayUtils.dip2px(context, 1f)

        // The adapter starts with no data; setNewData below fills it.
        studyRankAdapter = StudyRankAdapter(context)
        requireView().findViewById<ListView>(R.id.listView)
            .adapter = studyRankAdapter
        if (!lpStudyTimeRanks.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.layoutEmpty)
                .visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.layoutEmpty)
                .visibility = View.VISIBLE
        }

        // Hands the adapter whatever was set before the view existed; later rows arrive through
        // the router subscriber.
        studyRankAdapter?.setNewData(lpStudyTimeRanks)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }
        // The corners are rounded on the content view itself, with a 4dp radius.
        view?.let {
            InteractiveUtils.setRoundCorner(it, DisplayUtils.dip2px(it.context, 4f))
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // The height is 330/376 of the screen height, truncated: a 1080-pixel-tall screen gives
        // 330 × 1080 / 376 ≈ 947.9, so 947 pixels. The width is a fixed 320dp.
        windowParams.height =
            ((330f) * DisplayUtils.getScreenHeightPixels(context) / 376).toInt()
        windowParams.width = DisplayUtils.dip2px(context, 320f)
        windowParams.gravity = Gravity.CENTER
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops router emissions from reaching requireView after the view is gone,
        // where it would throw.
        LPRxUtils.dispose(disposableOfTimeRank)
    }

    /**
     * Passes null as the initial data; rows appear only after setNewData.
     */
    class StudyRankAdapter(
        context: Context?
    ) : BaseAdapter<LPStudyUserStatus>(
        context,
        R.layout.bjysc_item_study_rank,
        null
    ) {

        override fun convert(
            helper: ViewHolder,
            item: LPStudyUserStatus,
            position: Int
        ) {
            // Leave or hang-up is checked first, so a user who is also active still gets the
            // seat_leave text and disabled views.
            val statusString =
                when {
                    // isEnabled is set in every branch because list rows can be reused views, and
                    // otherwise a previous row's disabled state would carry over.
                    item.isLeave == 1 || item.isHangUp == 1 -> {
                        helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus)
                                .isEnabled = false
                        helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration)
                                .isEnabled = false
                        mContext.getString(R.string.bjysc_study_room_study_seat_leave)
                    }
                    item.isActive == 1 -> {
                        helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus)
                                .isEnabled = true
                        helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration)
                                .isEnabled = true
                        // The tutor flag matters only for active users; an active tutor gets the
                        // tutor_status_helping text instead of seat_up.
                        if (item.isTutor == 1) {
                            mContext.getString(R.string.bjysc_study_room_tutor_status_helping)
                        } else {
                            mContext.getString(R.string.bjysc_study_room_study_seat_up)
                        }
                    }
                    else -> {
                        helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus)
                                .isEnabled = true
                        helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration)
                                .isEnabled = true
                        mContext.getString(R.string.bjysc_study_room_study_seat_down)
                    }
                }


            helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus)
                    .text = statusString
            helper.convertView.findViewById<TextView>(R.id.tvStudyUserName)
                    .text = item.userName
            helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration)
                    .text = convertTime(item.duration)

            // Ranks 1 to 3 show a medal background with blank text. Any other value, including 0
            // or a negative one, clears the background and shows the number, so rank 7 shows "7".
            when (item.rank) {
                1 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank)
                            .setBackgroundResource(R.drawable.uibase_ic_study_rank_1)
                    helper.convertView.findViewById<TextView>(R.id.tvRank)
                            .text = ""
                }
                2 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank)
                            .setBackgroundResource(R.drawable.uibase_ic_study_rank_2)
                    helper.convertView.findViewById<TextView>(R.id.tvRank)
                            .text = ""
                }
                3 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank)
                            .setBackgroundResource(R.drawable.uibase_ic_study_rank_3)
                    helper.convertView.findViewById<TextView>(R.id.tvRank)
                            .text = ""
                }
                else -> {
                    // Clearing the background is needed because a reused row may still carry a
                    // medal.
                    helper.convertView.findViewById<TextView>(R.id.tvRank)
                            .background = null
                    helper.convertView.findViewById<TextView>(R.id.tvRank)
                            .text = item.rank.toString()
                }
            }
        }
    }
}
