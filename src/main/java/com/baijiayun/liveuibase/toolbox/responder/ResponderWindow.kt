package com.baijiayun.liveuibase.toolbox.responder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.baijiahulian.common.cropperv2.uikit.CircleColorView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPGroupItem
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.utils.responderRecord
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class ResponderWindow(context: Context) : BaseWindow(context) {

    private val responderAdapter by lazy {
        ResponderAdapter(context)
    }

    private val responderRecordList: ListView by lazy {
        view.findViewById<ListView>(R.id.responder_record_listview)
    }

    private lateinit var groupCircleColorView: CircleColorView
    private var countdownTime: Int = 0
    private var responderStatus: ResponderStatus? = ResponderStatus.TO_PUBLISH
    private var preResponderStatus: ResponderStatus? = ResponderStatus.TO_PUBLISH
    internal var finishTimerDisposable: Disposable? = null
    private var lpUserModel: LPUserModel? = null

    init {
        initView()
        subscribe()
    }

    override fun onCreateView(context: Context): View {
        val view = View.inflate(context, R.layout.uibase_window_responder, null)
        if (DisplayUtils.isPortrait(context)) {
            view.background = DrawableBuilder().rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadii(12f.dp.toInt(), 12f.dp.toInt(), 0, 0)
                .build()
        } else {
            view.background = ThemeDataUtil.getCommonWindowBg(context)
        }
        groupCircleColorView = view.findViewById(R.id.view_group_color)
        return view
    }

    private fun initView() {
        addClickAction()
        responderRecordList.dividerHeight = 0
        responderRecordList.adapter = responderAdapter
        resetCountdownStatus()
    }

    private fun subscribe() {
        routerListener.liveRoom?.run {
            compositeDisposable.addAll(
                toolBoxVM.observableOfAnswerRacerStart.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { changeStatus(ResponderStatus.PUBLISHING, "") },
                toolBoxVM
                    .observableOfAnswerRacerEnd
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it.isRevoke) {
                            changeStatus(ResponderStatus.TO_PUBLISH, "")
                        } else {
                            if (it.winner != null) {
                                changeStatus(ResponderStatus.PUBLISHED, it.winner.name, it.winner)
                            } else {
                                changeStatus(ResponderStatus.PUBLISHED, "")
                            }
                        }
                    }
            )
        }
    }

    private fun addClickAction() {
        `$`.id(R.id.responder_plus_btn).clicked(View.OnClickListener {
            updateCountdownText(true)
        }).id(R.id.responder_reduce_btn).clicked(View.OnClickListener {
            updateCountdownText(false)
        }).id(R.id.responder_publish_btn).clicked(View.OnClickListener {
            routerListener.liveRoom?.run { toolBoxVM.requestAnswerRacerStart(countdownTime) }
        }).id(R.id.responder_revoke_btn).clicked(View.OnClickListener {
            routerListener.liveRoom?.run { toolBoxVM.requestAnswerRacerEnd(true) }
        })
            .id(R.id.responder_reset_btn).clicked(View.OnClickListener {
                resetCountdownStatus()
            }).id(R.id.responder_revoke_btn).clicked(View.OnClickListener {
                routerListener.liveRoom?.run { toolBoxVM.requestAnswerRacerEnd(true) }
            }).id(R.id.responder_finish_btn).clicked(View.OnClickListener {
                routerListener.liveRoom?.run { toolBoxVM.requestAnswerRacerEnd(false) }
            }).id(R.id.responder_edit_again_btn).clicked(View.OnClickListener {
                changeStatus(ResponderStatus.TO_PUBLISH, "")
            }).id(R.id.responder_record_tv).clicked(View.OnClickListener {
                if (responderStatus == ResponderStatus.RECORD) {
                    if (preResponderStatus == ResponderStatus.PUBLISHED && lpUserModel != null) {
                        changeStatus(ResponderStatus.PUBLISHED, lpUserModel!!.name, lpUserModel, true)
                    } else {
                        changeStatus(preResponderStatus, "")
                    }
                } else {
                    preResponderStatus = responderStatus
                    changeStatus(ResponderStatus.RECORD, "")
                }
            }).id(R.id.base_window_title_close).clicked(View.OnClickListener {
                    routerListener.liveRoom?.let {
                        it.toolBoxVM?.requestComponentDestroy(LPConstants.ComponentType.Responder)
                    }
                    if (responderStatus == ResponderStatus.PUBLISHING) {
                        routerListener.liveRoom?.toolBoxVM?.requestAnswerRacerEnd(true)
                    }
                }).id(R.id.responder_invite_answer_btn).clicked {
                    lpUserModel?.run {
                        routerListener.inviteToSpeak(this)
                    }
                }
    }

    private fun resetCountdownStatus() {
        countdownTime = 0
        `$`.id(R.id.responder_countdown_time_tv).text(countdownTime.toString())
    }

    private fun updateCountdownText(increase: Boolean) {
        if (increase) {
            countdownTime++
        } else {
            countdownTime--
        }

        if (countdownTime >= 10) {
            countdownTime = 10
        } else if (countdownTime <= 0) {
            countdownTime = 0
        }
        `$`.id(R.id.responder_countdown_time_tv).text(countdownTime.toString())
    }

    fun changeStatus(responderStatus: ResponderStatus?, winner: String?) {
        changeStatus(responderStatus, winner, null)
    }

    @JvmOverloads
    private fun changeStatus(
        responderStatus: ResponderStatus?,
        winner: String?,
        userModel: LPUserModel?,
        isRecordBack: Boolean = false
    ) {
        this.responderStatus = responderStatus
        when (this.responderStatus) {
            ResponderStatus.TO_PUBLISH -> {
                `$`.id(R.id.responder_to_publish_ll).visible()
                    .id(R.id.responder_publishing_rl).visibility(View.GONE)
                    .id(R.id.responder_to_publish_content_ll).visible()
                    .id(R.id.responder_publish_success).visibility(View.GONE)
                    .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                    .id(R.id.responder_record_listview).visibility(View.GONE)

                LPRxUtils.dispose(finishTimerDisposable)
            }
            ResponderStatus.PUBLISHING -> {
                `$`.id(R.id.responder_publishing_rl).visible()
                    .id(R.id.responder_to_publish_ll).visibility(View.GONE)
                    .id(R.id.responder_revoke_btn).visible()
                    .id(R.id.responder_finish_btn).visible()
                    .id(R.id.responder_edit_again_btn).visibility(View.GONE)

                `$`.id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                    .id(R.id.responder_publish_success).visible()
                    .text(R.string.base_responder_publish_success)
                    .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                    .id(R.id.rl_layout_group).visibility(View.GONE)
                    .id(R.id.responder_record_listview).visibility(View.GONE)

                startFinishTimer()
            }
            ResponderStatus.PUBLISHED -> {
                `$`.id(R.id.responder_publishing_rl).visible()
                    .id(R.id.responder_to_publish_ll).visibility(View.GONE)
                    .id(R.id.responder_revoke_btn).visibility(View.GONE)
                    .id(R.id.responder_finish_btn).visibility(View.GONE)
                    .id(R.id.responder_edit_again_btn).visible()

                `$`.id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                    .id(R.id.responder_publish_success).visibility(View.GONE)
                    .id(R.id.ll_responder_winner_container).visible()
                    .id(R.id.responder_record_listview).visibility(View.GONE)

                LPRxUtils.dispose(finishTimerDisposable)

                if (TextUtils.isEmpty(winner)) {
                    `$`.id(R.id.responder_publish_success).visible()
                        .text(R.string.base_responder_nobody_rob)
                        .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                } else {
                    (`$`.id(R.id.responder_bingo_user_tv).view() as TextView).text = CommonUtils.getEncodePhoneNumber(winner)
                    var groupItemModel: LPResRoomGroupInfoModel.GroupItem? = null
                    if (userModel != null) {
                        groupItemModel = showGroupName(userModel)
                    } else {
                        `$`.id(R.id.responder_bingo_group_tv).visibility(View.GONE)
                    }

                    // 添加抢答器记录
                    if (!isRecordBack) {
                        val list = responderRecord as MutableList<ResponderRecordModel>
                        ResponderRecordModel().apply {
                            userName = winner
                            publishCount = routerListener.liveRoom?.onlineUserVM?.studentList?.size ?: 0
                            groupItemModel?.run {
                                groupName = this.name
                            }
                        }.run {
                            list.add(this)
                            responderRecord = list
                        }
                    }
                }
                this.lpUserModel = userModel
            }
            ResponderStatus.RECORD -> {
                `$`.id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                    .id(R.id.responder_publish_success).visibility(View.GONE)
                    .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                    .id(R.id.responder_record_listview).visible()

                responderAdapter.setNewData(responderRecord)
            }
            else -> {
            }
        }

        `$`.id(R.id.responder_record_tv)
            .text(getString(if (responderStatus == ResponderStatus.RECORD) R.string.base_back else R.string.base_responder_review_record))

        `$`.id(R.id.responder_record_tv)
            .visibility(if (responderRecord.isEmpty()) View.GONE else View.VISIBLE)
    }

    private fun startFinishTimer() {
        LPRxUtils.dispose(finishTimerDisposable)
        val endTime = 30
        finishTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong ->
                if (aLong >= endTime) {
                    routerListener.liveRoom?.run { toolBoxVM.requestAnswerRacerEnd(false) }
                    `$`.id(R.id.responder_finish_btn).text(R.string.base_responder_finish)
                    LPRxUtils.dispose(finishTimerDisposable)
                } else {
                    `$`.id(R.id.responder_finish_btn).text(`$`.contentView().getContext().getString(R.string.base_responder_finish) + "(" + (endTime - aLong) + ")")
                }
            }
        compositeDisposable.add(finishTimerDisposable!!)
    }

    /**
     * 显示抢答人所在小组
     */
    private fun showGroupName(userModel: LPUserModel): LPResRoomGroupInfoModel.GroupItem? {
        val listGroupItem = getGroupItem(userModel.groupId)
        var groupItemModel: LPResRoomGroupInfoModel.GroupItem? = null
        if (listGroupItem != null && listGroupItem.id != 0 && listGroupItem.groupItemModel != null) {
            `$`.id(R.id.winner_group_item).visibility(View.VISIBLE)
            `$`.id(R.id.responder_bingo_group_tv).text(listGroupItem.groupItemModel.name)
            if (!TextUtils.isEmpty(listGroupItem.groupItemModel.color)) {
                groupCircleColorView.setColor(Color.parseColor(listGroupItem.groupItemModel.color))
                groupCircleColorView.visibility = View.VISIBLE
            } else {
                groupCircleColorView.visibility = View.GONE
            }
            groupItemModel = listGroupItem.groupItemModel
        } else {
            `$`.id(R.id.winner_group_item).visibility(View.GONE)
        }
        return groupItemModel
    }

    private fun getGroupItem(groupId: Int): LPGroupItem? {
        (routerListener.liveRoom?.onlineUserVM?.groupList as List<LPGroupItem>).run {
            for (li in 0 until size) {
                if (get(li).id == groupId) {
                    return get(li)
                }
            }
        }
        return null
    }

    override fun onDestroy() {
        routerListener.liveRoom?.let {
            it.toolBoxVM?.requestComponentDestroy(LPConstants.ComponentType.Responder)
        }
        if (responderStatus == ResponderStatus.PUBLISHING) {
            routerListener.liveRoom?.toolBoxVM?.requestAnswerRacerEnd(true)
        }
        super.onDestroy()
    }

    enum class ResponderStatus {
        // 待发布
        TO_PUBLISH,
        // 抢答中
        PUBLISHING,
        // 已结束
        PUBLISHED,
        // 查看历史记录
        RECORD
    }

    class ResponderAdapter(context: Context) :
        BaseAdapter<ResponderRecordModel>(context, R.layout.uibase_item_responder, null) {

        override fun convert(helper: ViewHolder, item: ResponderRecordModel, position: Int) {
            val tvSerialNumber = helper.getView(R.id.tv_serial_number) as TextView
            val tvUserName = helper.getView(R.id.tv_responder_username) as TextView
            val tvGroupName = helper.getView(R.id.tv_responder_group_name) as TextView
            val tvRespCount = helper.getView(R.id.tv_responder_count) as TextView
            tvSerialNumber.text = (position + 1).toString()
            tvUserName.text = CommonUtils.getEncodePhoneNumber(item.userName)
            tvRespCount.text = item.publishCount.toString() + "人"
            if (!TextUtils.isEmpty(item.groupName)) {
                tvGroupName.text = item.groupName
                tvGroupName.visibility = View.VISIBLE
                tvRespCount.visibility = View.VISIBLE
            } else {
                tvGroupName.visibility = View.GONE
            }
        }
    }
}
