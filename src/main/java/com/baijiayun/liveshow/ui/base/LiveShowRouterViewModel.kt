/*
 * Holds the state that the live show screens share. Plain vars keep selections, payment details
 * and the reward config lists. MutableLiveData fields act as event channels: one component sets a
 * value and others observe it, and the Unit-typed ones carry only the signal. LiveData keeps its
 * last value, so an observer added later still receives the most recent event.
 * isShowRewardEntrance is computed from the two config lists on each read.
 */
package com.baijiayun.liveshow.ui.base

import androidx.lifecycle.MutableLiveData

import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPRechargeParamsModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

import java.util.ArrayList

import kotlin.Pair
import kotlin.Unit

class LiveShowRouterViewModel : RouterViewModel() {
    var lastClickTimeMillis: Long = 0
    var token: String = ""
    var userPhoneNumber: String = ""
    var giftModels: ArrayList<LPLiveRewardConfigModel> = ArrayList()
    var cashModels: ArrayList<String> = ArrayList()
    /**
     * Both selections start at -1, which is no valid list index, so no entry counts as selected
     * until one is set.
     */
    var lastCashSelected = -1
    var lastGiftSelected = -1
    var minSetupMoney = 0.01f
    var lastOrderCode: String = ""
    val teacherIn: MutableLiveData<Pair<Boolean, IUserModel>> = MutableLiveData()
    val shouldShowTecSupport: MutableLiveData<Boolean> = MutableLiveData()
    val userCount: MutableLiveData<Int> = MutableLiveData()
    val actionLiveLikeCount: MutableLiveData<Int> = MutableLiveData()
    val actionLiveGiftSend: MutableLiveData<LPLiveRewardConfigModel> = MutableLiveData()
    val actionMessageGift: MutableLiveData<LPLiveRewardConfigModel> = MutableLiveData()
    val actionProductVisible: MutableLiveData<Boolean> = MutableLiveData()
    var isVideoOn = true
    var isAudioOn = true
    var speakStatus: MutableLiveData<Int> = MutableLiveData()
    /**
     * Posting Unit still delivers a change, so every set reaches active observers even though it
     * carries no data.
     */
    var updateTeacherSpeakButton: MutableLiveData<Unit> = MutableLiveData()
    var speakApplyCount: MutableLiveData<Int> = MutableLiveData()
    var speakMessage: MutableLiveData<String> = MutableLiveData()
    var showStudentVideoMenu: MutableLiveData<IMediaModel> = MutableLiveData()
    val actionCloseShopFragment: MutableLiveData<Boolean> = MutableLiveData()
    val switchFullScreen: MutableLiveData<Boolean> = MutableLiveData()
    val showShareFragment: MutableLiveData<Unit> = MutableLiveData()
    val showRedPacketFragment: MutableLiveData<Pair<Boolean, LPRedPacketModel>> = MutableLiveData()
    val showRedPacketWindow: MutableLiveData<Unit> = MutableLiveData()
    var showSpecialEffects = true
    val showRechargeFragment: MutableLiveData<Boolean> = MutableLiveData()
    val showPhoneBindDialog: MutableLiveData<Unit> = MutableLiveData()
    val notifyRewardConfigChange: MutableLiveData<Unit> = MutableLiveData()
    val notifyCashConfigChange: MutableLiveData<Unit> = MutableLiveData()
    val notifyGiftConfigChange: MutableLiveData<Unit> = MutableLiveData()
    val callUpWePay: MutableLiveData<LPRechargeParamsModel> = MutableLiveData()
    val showSpeakInviteDlg: MutableLiveData<Boolean> = MutableLiveData()
    val clearScreen: MutableLiveData<Boolean> = MutableLiveData()
    val settingCameraAndMicStatus: MutableLiveData<Unit> = MutableLiveData()
    /**
     * This is computed on every read: with both lists empty it is false, and one cash entry and no
     * gifts makes it true.
     */
    val isShowRewardEntrance get() = cashModels.size != 0 || giftModels.size != 0
}
