package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.livecore.models.LPCommandLotteryModel
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.speaklist.Switchable

/**
 * The room screen's router: the entered room, and the actions and states its parts (fragments,
 * windows, the activity) hand each other through LiveData.
 */
class RouterViewModel : ViewModel() {
    lateinit var liveRoom: LiveRoom

    fun isLiveRoomInitialized() = ::liveRoom.isInitialized

    var isLiveEE = false
    var isLotterying = false

    /** true once the room is entered and the room screen is up. */
    val actionNavigateToMain = MutableLiveData<Boolean?>()
    val action2UpdateTheme = MutableLiveData<Unit>()
    val isClassStarted = MutableLiveData<Boolean>()
    val broadcastStatus = MutableLiveData<Boolean>()

    val action2MenuDialog = MutableLiveData<Unit>()
    val actionShowAnnouncementFragment = MutableLiveData<Boolean>()
    val actionShowPPTManager = MutableLiveData<Boolean?>()
    val actionShowBonusPointsWindow = MutableLiveData<Boolean>()
    val actionShowQAInteractiveFragment = MutableLiveData<Boolean>()
    val action2Setting = MutableLiveData<Unit>()
    val action2Share = MutableLiveData<Unit>()
    val actionExit = MutableLiveData<Unit>()
    val action2Discussion = MutableLiveData<Boolean>()

    val showTimerShowy = MutableLiveData<Pair<Boolean, LPBJTimerModel>>()
    val showRollCall = MutableLiveData<Pair<Int, Any?>>()
    val dismissRollCall = MutableLiveData<Boolean>()
    val startScreenShare = MutableLiveData<Unit>()

    val notifyLotteryEnd = MutableLiveData<Any?>()
    val actionCommandLotteryStart = MutableLiveData<LPCommandLotteryModel?>()
    val action2Lottery = MutableLiveData<LPLotteryResultModel?>()

    val switch2FullScreen = MutableLiveData<Pair<Boolean, Switchable?>>()
    val switch2MaxScreen = MutableLiveData<Switchable?>()
    /** false: leave full screen (the activity goes back to portrait). */
    val requestedOrientation = MutableLiveData<Boolean>()
    val pptViewData = MutableLiveData<Any?>()
    val speakListCount = MutableLiveData<Int>()
    val interactiveIndex = MutableLiveData<Pair<Int, Any?>>()
    val removeMainVideo = MutableLiveData<Switchable>()

    private var mainVideo: Switchable? = null
    val mainVideoItem: Switchable?
        get() = mainVideo

    fun setMainVideoItem(item: Switchable?) {
        mainVideo = item
    }

    private val musicModeOn = MutableLiveData<Boolean>()

    /** Music mode (set in the settings), kept while the room is open. */
    fun isMusicModeOn(): MutableLiveData<Boolean> = musicModeOn

    private val showEyeCare = MutableLiveData<Boolean>()

    fun isShowEyeCare(): MutableLiveData<Boolean> = showEyeCare

    /** Who may ask for the H5 courseware's operating right: a student of the room. */
    fun canOperateH5PPT(): Boolean = isLiveRoomInitialized() && !liveRoom.isTeacherOrAssistant
}
