/*
 * Connects live-room event streams to shared state on the router view model. Each stream is moved
 * to the main thread, tied to this view model's lifecycle by AutoDispose, and then written to a
 * router field, counter or one-shot signal. Gift effects go through a bounded queue so their
 * animations play one after another: a gift that arrives when the queue is empty is shown at once,
 * later ones wait, and giftAnimationEnd moves to the next. Reward config updates rebuild the
 * router's cash and gift lists before the matching change signal is sent.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPRewardDataModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

class LiveShowRoomViewModel(val routerViewModel: LiveShowRouterViewModel) : BaseViewModel() {

    /**
     * Gifts waiting to animate, with the head being the gift currently on screen. Capacity is 10,
     * counting the one being shown, and offer drops anything past that.
     */
    private val showGiftsBlockingQueue = ArrayBlockingQueue<LPLiveRewardConfigModel>(10, true)

    /**
     * Every chain switches to the main thread before it writes to the router, so router fields are
     * only set from the main thread.
     */
    override fun subscribe() {

        // 直播点赞
        routerViewModel.liveRoom.liveShowVM.observableOfLiveLikeCountChange
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.actionLiveLikeCount.value = it
                }

        // 直播礼物
        routerViewModel.liveRoom.liveShowVM.observableOfSpecialEffectsDisplay
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    addToShowReward(it)
                }

        // 显示商品
        routerViewModel.liveRoom.liveShowVM.observableOfProductVisible
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.actionProductVisible.value = it
                }

        // 踢出用户
        routerViewModel.liveRoom.onlineUserVM.observableOfKickOut
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.actionKickOut.value = it
                }

        // 上课
        routerViewModel.liveRoom.observableOfClassStart
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Only the started flag is set here; class end below also sends a separate
                    // classEnd signal.
                    routerViewModel.isClassStarted().value = true
                }

        // 下课
        routerViewModel.liveRoom.observableOfClassEnd
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.isClassStarted().value = false
                    // Unit works as a one-shot event, sent after the started flag is already
                    // false.
                    routerViewModel.classEnd.value = Unit
                }

        // 老师进入
        routerViewModel.liveRoom.onlineUserVM.observableOfUserIn
                .filter {
                    // Only teacher arrivals pass; the emitted pair is (true, user), and the
                    // teacher-out stream below emits (false, user).
                    it.user.type == LPConstants.LPUserType.Teacher
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.teacherIn.value = true to it.user
                }

        // 老师离开
        routerViewModel.liveRoom.onlineUserVM.observableOfUserOut
                .filter {
                    // The user-out event is the user itself, while the user-in event wraps it in a
                    // user field.
                    it.type == LPConstants.LPUserType.Teacher
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.teacherIn.value = false to it
                }

        // 演讲申请
        routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApply
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // The counter is null until the first apply, so null becomes 1; otherwise it
                    // goes up by one, e.g. 2 becomes 3.
                    if (routerViewModel.speakApplyCount.value == null) {
                        routerViewModel.speakApplyCount.value = 1
                    } else {
                        routerViewModel.speakApplyCount.value = routerViewModel.speakApplyCount.value!! + 1
                    }
                    routerViewModel.updateTeacherSpeakButton.value = Unit
                }

        // 演讲申请拒绝
        routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApplyDeny
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Elvis binds tighter than the comparison, so this reads (value ?: 0) > 0. A
                    // null or zero count stays as it is, so the count never goes negative, and the
                    // !! is reached only when the value is non-null and positive.
                    if (routerViewModel.speakApplyCount.value ?: 0 > 0) {
                        routerViewModel.speakApplyCount.value = routerViewModel.speakApplyCount.value!! - 1
                    }
                    routerViewModel.updateTeacherSpeakButton.value = Unit
                }

        // 演讲邀请
        routerViewModel.liveRoom.speakQueueVM.observableOfSpeakInvite
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Invites addressed to other users are ignored. An invite value of 1 shows the
                    // dialog, and any other value hides it.
                    if (routerViewModel.liveRoom.currentUser.userId == it.to) {
                        routerViewModel.showSpeakInviteDlg.value = it.invite == 1
                    }
                }

        // 抽奖指令
        routerViewModel.liveRoom.toolBoxVM.observableOfLottery
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // The role check runs after observeOn, on the main thread, so non-student
                    // users never get lottery actions.
                    routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.action2Lottery.value = it
                }

        // 口令抽奖指令
        routerViewModel.liveRoom.toolBoxVM.observableOfCommandLotteryStart
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.actionCommandLotteryStart.value = it
                }

        // 红包
        routerViewModel.liveRoom.observableOfRedPacket
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // The pair's first element, true, asks for the red-packet fragment to be shown
                    // with this payload.
                    routerViewModel.showRedPacketFragment.value = true to it
                }

        // 打赏
        routerViewModel.liveRoom.chatVM.observableOfReceiveMessage
                .observeOn(AndroidSchedulers.mainThread())
                .filter { iMessageModel ->
                    iMessageModel.messageType == LPConstants.MessageType.Reward && "reward-gift" == iMessageModel.data?.type
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Only reward messages whose data type is "reward-gift" get here.
                    receiveGiftMessage(it)
                }

        // 打赏相关
        routerViewModel.liveRoom.liveShowVM.requestLiveLikeCount()
        // Cash and gift parts are applied only when present, and their own change signals fire for
        // every role. Only the combined notifyRewardConfigChange is held back for teachers and
        // assistants.
        routerViewModel.liveRoom.liveShowVM.observableOfRewardConfigUpdate
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    it.cashRewardModel?.let { it1 -> updateCashConfig(it1) }
                    it.giftRewardModel?.let { it1 -> updateGiftConfig(it1) }
                    if (!routerViewModel.liveRoom.isTeacherOrAssistant()) {
                        routerViewModel.notifyRewardConfigChange.value = Unit
                    }
                }

        // 在线人数
        routerViewModel.userCount.value = routerViewModel.liveRoom.onlineUserVM.allCount
        // userCount is seeded from allCount first, so it has a value before the first count event
        // arrives.
        routerViewModel.liveRoom.onlineUserVM.observableOfOnLineUserCount
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    routerViewModel.userCount.value = it
                }

        // 在线人数
        routerViewModel.liveRoom.onlineUserVM.observableOfOnlineUser
                .throttleLast(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // List changes are throttled to the last one per second, and their payload is
                    // ignored. The count is read again from allCount, so this stream and the count
                    // stream above both write userCount.
                    routerViewModel.userCount.value = routerViewModel.liveRoom.onlineUserVM.allCount
                }
    }

    /**
     * The emptiness check comes before offer. An arriving gift is shown immediately only when
     * nothing is queued, and it is then also queued as the head that stands for the running
     * animation. For example, A on an empty queue is shown, giving [A]. B then only waits, giving
     * [A, B]. When A's animation ends, A is removed and B is shown.
     */
    private fun addToShowReward(lpGiftAnimCompatibleModel: LPLiveRewardConfigModel) {
        if (showGiftsBlockingQueue.isEmpty()) {
            LPLogger.e("reward", "empty first launch")
            routerViewModel.actionLiveGiftSend.value = lpGiftAnimCompatibleModel
        }
        LPLogger.d("reward", "add to  blockingQueue " + lpGiftAnimCompatibleModel.imgUrl)
        // When 10 gifts are already queued, offer returns false and the gift is dropped with only
        // a log line.
        if (!showGiftsBlockingQueue.offer(lpGiftAnimCompatibleModel)) {
            LPLogger.e("reward", "blockingQueue full, skip " + lpGiftAnimCompatibleModel.imgUrl)
        }
    }

    /**
     * A closed config empties the list but leaves minSetupMoney unchanged. An open one replaces
     * the list reference with configs and updates the minimum. The change signal fires in both
     * cases.
     */
    private fun updateCashConfig(cashReward: LPRewardDataModel<String>) {
        if (!cashReward.isOpen) {
            routerViewModel.cashModels.clear()
        } else {
            routerViewModel.cashModels = cashReward.configs as ArrayList<String>
            routerViewModel.minSetupMoney = cashReward.minMoney
        }
        routerViewModel.notifyCashConfigChange.value = Unit
    }

    /**
     * The list is rebuilt from scratch on each update, keeping only entries with isShow in config
     * order. A closed config leaves it empty, and the signal still fires.
     */
    private fun updateGiftConfig(mGiftReward: LPRewardDataModel<LPLiveRewardConfigModel>) {
        routerViewModel.giftModels.clear()
        if (mGiftReward.isOpen) {
            for (giftModel in mGiftReward.configs) {
                if (giftModel.isShow) {
                    routerViewModel.giftModels.add(giftModel)
                }
            }
        }
        routerViewModel.notifyGiftConfigChange.value = Unit
    }

    /**
     * Floating gifts go straight to actionMessageGift and do not pass through the animation queue.
     */
    private fun receiveGiftMessage(iMessageModel: IMessageModel) {
        val data = iMessageModel.data
        if (data == null) {
            return
        }

        // Only isFloat == 1 produces a model, built from the gift image and the sender's name;
        // other values are ignored.
        if (data.isFloat == 1) {
            val model = LPLiveRewardConfigModel(data.giftImg, true, iMessageModel.from.name)
            routerViewModel.actionMessageGift.value = model
        }
    }

    /**
     * This must be called once per finished animation. On an empty queue, poll returns null and
     * nothing is emitted. The next addToShowReward then sees an empty queue and starts showing at
     * once.
     */
    fun giftAnimationEnd() {
        // the head of the queue is the gift that just finished; the next one stays queued while it is shown
        showGiftsBlockingQueue.poll()
        // peek leaves the next gift in the queue as the new head, so a later arrival does not see
        // an empty queue and start a second animation.
        val model = showGiftsBlockingQueue.peek()
        if (model != null) {
            routerViewModel.actionLiveGiftSend.value = model
            LPLogger.d("reward", "giftAnimationEnd next " + model.imgUrl)
        } else {
            LPLogger.e("reward", "giftAnimationEnd next empty")
        }
    }
}
