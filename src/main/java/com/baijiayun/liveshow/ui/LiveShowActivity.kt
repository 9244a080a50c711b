/*
 * Sets up every observer and click handler in onCreate, adds the main video and shop-explain
 * fragments, then enters the room from the intent; most panels wait for liveRoom, which only
 * onRoomEntered sets. Room events arrive through liveShowRouterViewModel's LiveData and the room's
 * Rx streams and become views, fragments and dialogs, while buttons write back into the same view
 * model or call the room. Host hooks for exit, login conflict, shop, share, rewards and marquee
 * live in the companion object and are read when needed. onDestroy stops the timers and delayed
 * posts and quits the room.
 */
package com.baijiayun.liveshow.ui

import android.app.ActivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.glide.Glide
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.LPCommandLotteryModel
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.models.livereward.LPRechargeParamsModel
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.chat.ChatViewModel
import com.baijiayun.liveshow.ui.chat.MessageSendFragment
import com.baijiayun.liveshow.ui.mainvideopanel.MainVideoFragment
import com.baijiayun.liveshow.ui.shop.ShopExplainFragment
import com.baijiayun.liveshow.ui.shop.ShopFragment
import com.baijiayun.liveshow.ui.toolbox.LiveShowLotteryFragment
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowMoreDialogFragment
import com.baijiayun.liveshow.ui.toolbox.more.redpacket.LiveShowRedPacketPublishWindow
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.CustomCashDialog
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.PhoneBindDialog
import com.baijiayun.liveshow.ui.toolbox.reward.fragment.CashFragment
import com.baijiayun.liveshow.ui.toolbox.reward.fragment.GiftFragment
import com.baijiayun.liveshow.ui.wxapi.SignModel
import com.baijiayun.liveshow.ui.wxapi.WePayAPI
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.error.ErrorFragmentModel
import com.baijiayun.liveuibase.listeners.share.LPShareListener
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketFragment
import com.baijiayun.liveuiee.widget.LotteryCommandBubbleView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The live-sell room: enters the room of the intent's "code" (join code) or "sign" model, shows
 * its title, online count, main video area (under the courseware in PPT mode), the chat banner,
 * likes (floating hearts), gifts (an animation, a still image or a floating "sent a gift" line),
 * the shop, the reward panel (cash and gifts), co-hosting (a student's request, the teacher's
 * list, invitations, the camera/mic panel), the "more" panel and the command lottery, and hands
 * the room's events to the host's listeners (LiveShowSDKWithUI). It is the router of the room's
 * windows (the teacher's red packet).
 */
class LiveShowActivity : AppCompatActivity(), RouterListener {

    /**
     * Made on first use and scoped to this activity through ViewModelProvider, so it outlives a
     * configuration change of the activity.
     */
    val liveShowRouterViewModel: LiveShowRouterViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory(EnterRoomViewModelFactory)).get(LiveShowRouterViewModel::class.java)
    }
    /**
     * Made only once the room is entered; until then gift-end calls reach nothing.
     */
    private var roomViewModel: LiveShowRoomViewModel? = null
    private var liveRoom: LiveRoom? = null
    /**
     * A plain object rather than one from ViewModelProvider, so it lives only as long as this
     * activity instance.
     */
    private val rewardViewModel by lazy { RewardViewModel(liveShowRouterViewModel) }
    private val mainHandler by lazy { MainLoopHandlerProvider() }

    /** Likes sent but not yet shown as hearts; LikeHeartListener spends one a tick. */
    var waitingShowLike = 0
    /**
     * Non-null while the heart ticker runs; like() starts the ticker only when this is null.
     */
    var disposableOfLikeHeart: Disposable? = null

    /** How far the like button sits from the end of the screen, where the hearts rise from. */
    val likeButtonEndMargin: Int
        get() = findViewById<View>(R.id.like_menu_iv).let { (it.parent as View).width - it.right }

    /** Set by showSVGAGift/showStaticGift while the gift of actionLiveGiftSend is on screen. */
    private var giftShowing = false

    /** The reward panel's tab last shown: the gifts, or cash. */
    private var giftTabShown = false
    private var redPacketPublishWindow: LiveShowRedPacketPublishWindow? = null
    /**
     * At most one invitation dialog: showSpeakInvite dismisses the one shown before making
     * another.
     */
    private var speakInviteDialog: MaterialDialog? = null
    private var disposableOfLotteryTimer: Disposable? = null
    private var disposableOfChatBanner: Disposable? = null
    private val chatBannerAdapter = ChatBannerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bjy_show_activity_live_show)
        val vm = liveShowRouterViewModel
        vm.actionLiveLikeCount.observe(this) { findViewById<TextView>(R.id.like_count_tv).text = it.toString() }
        vm.userCount.observe(this) { findViewById<TextView>(R.id.user_count_tv).text = getString(R.string.bjy_show_user_count, it) }
        val giftEffectListener = GiftEffectListener(vm, this)
        vm.actionLiveGiftSend.observe(this) {
            // Reset before each gift so that showSVGAGift or showStaticGift, called by the
            // listener, can set it; a gift shown only as a floating line leaves it false.
            giftShowing = false
            giftEffectListener(it)
            // A gift that shows nothing ends at once, or the gifts queued behind it would wait forever.
            if (!giftShowing) roomViewModel?.giftAnimationEnd()
        }
        vm.actionMessageGift.observe(this, Observer(FloatGiftListener(vm, this)))
        vm.actionProductVisible.observe(this, Observer(ShopMenuVisibilityObserver(vm, this)))
        vm.isClassStarted().observe(this, Observer(StartClassButtonVisibilityObserver(vm, this)))
        vm.speakApplyCount.observe(this, Observer(SpeakApplyCountListener(vm, this)))
        vm.updateTeacherSpeakButton.observe(this, Observer(SpeakQueueRefresher(vm, this)))
        vm.shouldShowTecSupport.observe(this, Observer(TechSupportFlagListener))
        vm.notifyRewardConfigChange.observe(this) {
            // The gift icon and its row always share one visibility, taken from
            // isShowRewardEntrance.
            val shown = if (vm.isShowRewardEntrance) View.VISIBLE else View.GONE
            findViewById<View>(R.id.gift_menu_iv).visibility = shown
            findViewById<View>(R.id.gift_menu_ll).visibility = shown
        }
        // the shop's word goes with its icon (ShopMenuVisibilityObserver)
        vm.actionProductVisible.observe(this) {
            // Relies on running after ShopMenuVisibilityObserver, which was registered first on
            // the same LiveData, so the icon already has its new visibility.
            findViewById<View>(R.id.shop_menu_tv).visibility = findViewById<View>(R.id.shop_menu_iv).visibility
        }
        // Kick-out shows the error page with its finish button.
        vm.actionKickOut.observe(this) { showError(getString(R.string.bjy_show_kick_out), it?.message ?: "", true) }
        vm.actionShowToast.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        vm.showRedPacketFragment.observe(this) {
            // it.first says whether to show, it.second is handed to RedPacketFragment; teachers
            // and assistants never get the fragment.
            if (it.first && !vm.liveRoom.isTeacherOrAssistant) RedPacketFragment.show(this, vm.liveRoom, it.second)
        }
        vm.showPhoneBindDialog.observe(this) {
            // Needs the entered room; a request before entry is dropped.
            liveRoom?.let { room -> PhoneBindDialog(this, room, PhoneBindCallback(this, vm)).show() }
        }
        vm.callUpWePay.observe(this) { callUpWePay(it) }
        // a lottery's result (students only, see LiveShowRoomViewModel): its panel shows it; a
        // command lottery's (type 1) also ends its bubble
        vm.action2Lottery.observe(this) {
            if (it?.lotteryType == 1) endCommandLottery()
            // The lottery panel is added only once; later results find it already in
            // lottery_container.
            if (supportFragmentManager.findFragmentById(R.id.lottery_container) == null) {
                supportFragmentManager.beginTransaction().add(R.id.lottery_container, LiveShowLotteryFragment())
                    .commitNowAllowingStateLoss()
            }
        }
        vm.actionCommandLotteryStart.observe(this) { it?.let { startCommandLottery(it) } }
        findViewById<LotteryCommandBubbleView>(R.id.lottery_command_bubble).apply {
            // A tap sends the command as a chat message and hides the bubble's container, while
            // the countdown bubble itself stays until the lottery ends.
            setBubbleClickListener { command ->
                liveRoom?.chatVM?.sendMessage(command)
                setBubbleContainerVisible(false)
            }
        }
        // Class start, speak status and the camera/mic setting all feed the same refresh of the
        // speak button and panel.
        vm.isClassStarted().observe(this) { showSpeakState() }
        vm.speakStatus.observe(this) { showSpeakState() }
        vm.settingCameraAndMicStatus.observe(this) { showSpeakState() }
        vm.speakMessage.observe(this) { if (!it.isNullOrEmpty()) Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        vm.showSpeakInviteDlg.observe(this) { showSpeakInvite(it == true) }
        vm.showStudentVideoMenu.observe(this) { it?.let { showStudentVideoMenu(it) } }
        vm.showRedPacketWindow.observe(this) { showRedPacketPublish() }
        vm.showShareFragment.observe(this) { showShare() }
        vm.showRechargeFragment.observe(this) {
            // A custom amount is ordered at once, without the confirmation that recharge() shows.
            if (it == true) CustomCashDialog(this) { dialog, yuan ->
                dialog.dismiss()
                startRecharge(yuan)
            }.show()
        }
        vm.clearScreen.observe(this) {
            // Clearing the screen hides the overlay and shows the restore button; it also asks for
            // the shop to close.
            val clear = it == true
            findViewById<View>(R.id.overlay_rl).visibility = if (clear) View.GONE else View.VISIBLE
            findViewById<View>(R.id.clear_screen_restore_tv).visibility = if (clear) View.VISIBLE else View.GONE
            if (clear) vm.actionCloseShopFragment.value = true
        }
        vm.actionCloseShopFragment.observe(this) {
            val shop = supportFragmentManager.findFragmentById(R.id.shop_container)
            if (it == true && shop != null) supportFragmentManager.beginTransaction().remove(shop).commitNowAllowingStateLoss()
        }
        rewardViewModel.notifyPhoneBind.observe(this) {
            // The reward panel closes before the phone-binding dialog, as it does before the
            // recharge prompt below.
            closeReward()
            vm.showPhoneBindDialog.value = Unit
        }
        rewardViewModel.notifyRecharge.observe(this) {
            closeReward()
            recharge()
        }
        findViewById<SVGAImageView>(R.id.svga_gift_iv).setCallback(object : SVGACallback {
            override fun onFinished() {
                // When an animation ends the view hides and the room view model hears that the
                // gift is done, so the next queued gift can show.
                findViewById<View>(R.id.svga_gift_iv).visibility = View.GONE
                roomViewModel?.giftAnimationEnd()
            }
        })

        findViewById<View>(R.id.exit_iv).setOnClickListener { exit() }
        findViewById<View>(R.id.like_menu_iv).setOnClickListener { like() }
        findViewById<View>(R.id.chat_input_tv).setOnClickListener { showMessageSend(false) }
        findViewById<View>(R.id.chat_emoji_iv).setOnClickListener { showMessageSend(true) }
        findViewById<Button>(R.id.btnStartClass).setOnClickListener { liveRoom?.requestClassStart() }
        // The host's shop page, if set, is used instead of ShopFragment; a second tap removes
        // whatever the container holds.
        findViewById<View>(R.id.shop_menu_iv).setOnClickListener { toggle(R.id.shop_container, liveShowShopFragment ?: ShopFragment()) }
        findViewById<AppCompatImageView>(R.id.gift_menu_iv).setOnClickListener {
            // Opens on the tab last shown and closes if already open.
            if (supportFragmentManager.findFragmentById(R.id.reward_container) == null) {
                showReward(giftTabShown)
            } else {
                closeReward()
            }
        }
        findViewById<View>(R.id.reward_cash_tv).setOnClickListener { showReward(false) }
        findViewById<View>(R.id.reward_gift_tv).setOnClickListener { showReward(true) }
        findViewById<View>(R.id.more_menu_iv).setOnClickListener {
            // Opens only once the room is entered.
            if (liveRoom != null) LiveShowMoreDialogFragment().show(supportFragmentManager, MORE_TAG)
        }
        findViewById<View>(R.id.clear_screen_restore_tv).setOnClickListener { vm.clearScreen.value = false }
        findViewById<View>(R.id.speak_apply_tv).setOnClickListener { onSpeakButton() }
        findViewById<View>(R.id.camera_tv).setOnClickListener { switchLocalMedia(true) }
        findViewById<View>(R.id.mic_tv).setOnClickListener { switchLocalMedia(false) }
        findViewById<ViewPager2>(R.id.chat_banner_vp).apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            adapter = chatBannerAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    // the copies at the ends stand for the other end: once the roll stops on one, it jumps there
                    val last = chatBannerAdapter.itemCount - 1
                    // Acts only when idle and with at least three pages; e.g. with 5 pages (last
                    // 4), stopping on 0 jumps to 3 and stopping on 4 jumps to 1.
                    if (state != ViewPager2.SCROLL_STATE_IDLE || last < 2) return
                    if (currentItem == 0) setCurrentItem(last - 1, false)
                    if (currentItem == last) setCurrentItem(1, false)
                }
            })
        }
        // commitNow, so both containers hold their fragments before entering the room starts.
        supportFragmentManager.beginTransaction().add(R.id.main_video_container, MainVideoFragment.newInstance())
            .add(R.id.shop_explain_container, ShopExplainFragment()).commitNow()
        enterRoom()
    }

    /** Enters the room of the intent; a failure shows the error page, whose retry comes back here. */
    fun enterRoom() {
        // On a retry the error page of the failed attempt goes first.
        supportFragmentManager.findFragmentById(R.id.error_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        val listener = object : LPLaunchListener {
            override fun onLaunchSteps(step: Int, totalStep: Int) {}

            override fun onLaunchError(error: LPError) {
                showError(getString(R.string.bjy_show_enter_room_failed), error.message ?: "", false)
            }

            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                onRoomEntered(liveRoom)
            }
        }
        // A join code wins over a sign model; with neither extra nothing is entered and the screen
        // stays without a room.
        val code = intent.getSerializableExtra("code") as? LPJoinCodeEnterRoomModel
        if (code != null) {
            LiveSDK.enterRoom(this, code, listener)
        } else {
            (intent.getSerializableExtra("sign") as? LPSignEnterRoomModel)?.let { LiveSDK.enterRoom(this, it, listener) }
        }
    }

    private fun onRoomEntered(room: LiveRoom) {
        // Set first, since every handler that needs the room returns early while it is null.
        liveRoom = room
        val vm = liveShowRouterViewModel
        vm.liveRoom = room
        findViewById<TextView>(R.id.title_tv).text = room.roomInfo.title
        // The text comes from the companion, set before entry; selecting the TextView is what
        // starts its marquee scrolling.
        marqueeTape?.let {
            findViewById<TextView>(R.id.marquee_tv).apply {
                text = it
                visibility = View.VISIBLE
                isSelected = true
            }
        }
        // AutoDispose ends the subscription with this activity's lifecycle, as with the other room
        // streams below.
        room.observableOfLoginConflict
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                val callback = NavigateToMainExitCallback(this)
                // The host's conflict listener decides with the callback; without one the activity
                // exits at once.
                enterRoomConflictListener?.onConflict(this, it.conflictEndType, callback) ?: callback.exit()
            }
        // Made only now, after the room was set on the router view model it is built on, and
        // subscribed once here.
        roomViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveShowRoomViewModel(vm) })
            .get(LiveShowRoomViewModel::class.java).also { it.subscribe() }
        ViewModelProvider(this, BaseViewModelFactory(ChatBannerViewModelCreator(this))).get(ChatViewModel::class.java).apply {
            subscribe()
            messages.observe(this@LiveShowActivity) { showChatBanner(it) }
        }
        room.liveShowVM.observableOfSpeakApplyVisible
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe { showSpeakState() }
        // In PPT mode the courseware view is shown and started, and its layout follows the speak
        // queue.
        if (isPPTMode(vm)) {
            findViewById<PPTView>(R.id.ppt_view).apply {
                visibility = View.VISIBLE
                setPPTBackgroundColor(getColor(R.color.live_white))
                start()
            }
            // the courseware and the videos share the screen by the speak queue
            val forList = PptGuidelineUpdateForList(room, this)
            val forModel = PptGuidelineUpdateForModel(room, this)
            room.speakQueueVM.observableOfActiveUsers
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { forList(it) }
            room.speakQueueVM.observableOfMediaPublish
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { forModel(it) }
        }
        vm.isClassStarted().value = room.isClassStarted
        vm.actionNavigateToMain.value = true
    }

    /** The newest message, then the banner rolls round the last ones. */
    private fun showChatBanner(messages: List<IMessageModel>) {
        val banner = findViewById<ViewPager2>(R.id.chat_banner_vp)
        banner.visibility = View.VISIBLE
        // Each update replaces the whole list; the callback in onCreate treats the first and last
        // pages as copies of the other end.
        chatBannerAdapter.messages = ChatBannerListRotator(messages.toMutableList())
        // Jumps without animation to itemCount - 2, the last page before the end copy; e.g. 5
        // pages show page 3.
        banner.setCurrentItem(chatBannerAdapter.itemCount - 2, false)
        // One roll timer for the activity's life, started by the first messages and disposed in
        // onDestroy; every CHAT_ROLL_SECONDS it moves one page on, but only with more than three
        // pages.
        if (disposableOfChatBanner == null) {
            disposableOfChatBanner = Observable.interval(CHAT_ROLL_SECONDS, CHAT_ROLL_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (chatBannerAdapter.itemCount > 3) banner.currentItem = banner.currentItem + 1 }
        }
    }

    /**
     * The speak button as the user stands (a student asks, waits, or leaves the stage; the teacher
     * opens the list), and the camera/mic panel of a user on the stage.
     */
    private fun showSpeakState() {
        val room = liveRoom ?: return
        val vm = liveShowRouterViewModel
        // Speak status: 0 none, 1 asked and waiting, 2 on the stage, as the button texts below
        // show.
        val status = vm.speakStatus.value ?: 0
        val button = findViewById<TextView>(R.id.speak_apply_tv)
        val allowed = room.partnerConfig.enableSellLiveStudentSpeak
        // Teachers and assistants: the button opens the list and shows whenever student speaking
        // is enabled.
        if (room.isTeacherOrAssistant) {
            button.visibility = if (allowed) View.VISIBLE else View.GONE
            button.setText(R.string.bjy_show_speak)
        } else {
            // A student sees it only when enabled and either already asking or on stage (status
            // not 0) or the teacher has opened requests.
            button.visibility = if (allowed && (status != 0 || room.liveShowVM.isSpeakApplyVisible)) View.VISIBLE else View.GONE
            button.setText(when (status) {
                1 -> R.string.bjy_show_speak_applying
                2 -> R.string.bjy_show_speak_end
                else -> R.string.bjy_show_speak_apply
            })
        }
        // && binds before ||: the panel shows for a student on stage, and for the teacher once
        // class has started; an assistant sees it only with status 2.
        val onStage = status == 2 || room.currentUser.type == LPConstants.LPUserType.Teacher && vm.isClassStarted().value == true
        findViewById<View>(R.id.camera_mic_ll).visibility = if (onStage) View.VISIBLE else View.GONE
        // The labels read the view model's flags, so callers change the flags before anything
        // triggers this refresh.
        findViewById<TextView>(R.id.camera_tv).text = getString(R.string.bjy_show_camera_state, getString(if (vm.isVideoOn) R.string.bjy_show_on else R.string.bjy_show_off))
        findViewById<TextView>(R.id.mic_tv).text = getString(R.string.bjy_show_mic_state, getString(if (vm.isAudioOn) R.string.bjy_show_on else R.string.bjy_show_off))
    }

    private fun onSpeakButton() {
        val room = liveRoom ?: return
        val vm = liveShowRouterViewModel
        if (room.isTeacherOrAssistant) {
            showSpeakList(room)
            return
        }
        // A tap while waiting (status 1) does nothing.
        when (vm.speakStatus.value ?: 0) {
            0 -> {
                room.speakQueueVM.requestSpeakApply()
                // The status is set right after the request, without waiting for an answer.
                vm.speakStatus.value = 1
                vm.speakMessage.value = getString(R.string.bjy_show_speak_apply_waiting)
            }
            // off the stage: the main video stops publishing and sets the status back
            2 -> {
                vm.isVideoOn = false
                vm.isAudioOn = false
                vm.notifyLocalVideoChanged.value = false
            }
        }
    }

    /** The teacher's list: whether viewers may ask, each request to agree to or refuse, the other students to invite. */
    private fun showSpeakList(room: LiveRoom) {
        val speakQueue = room.speakQueueVM
        val visible = room.liveShowVM.isSpeakApplyVisible
        // The first item switches whether students may ask; visible is read once, so the item
        // flips the state it showed.
        val items = arrayListOf<Pair<String, () -> Unit>>(getString(
            if (visible) R.string.bjy_show_speak_apply_open else R.string.bjy_show_speak_apply_closed
        ) to { room.liveShowVM.setSpeakApplyVisible(!visible) })
        for (user in speakQueue.applyList) {
            items.add(getString(R.string.bjy_show_speak_agree, user.name) to { answerSpeakApply(room, user.userId, true) })
            items.add(getString(R.string.bjy_show_speak_refuse, user.name) to { answerSpeakApply(room, user.userId, false) })
        }
        // Students already asking or on the stage are left out of the invitations.
        val busy = speakQueue.applyList.map { it.userId } + speakQueue.activeUserList.map { it.user.userId }
        for (user in room.onlineUserVM.userList) {
            if (user.type == LPConstants.LPUserType.Student && user.userId !in busy) {
                items.add(getString(R.string.bjy_show_speak_invite, user.name) to { speakQueue.requestSpeakInvite(user.userId, 1) })
            }
        }
        showMenu(getString(R.string.bjy_show_speak), items)
    }

    /** The answer leaves the list; the badge counts those still asking. */
    private fun answerSpeakApply(room: LiveRoom, userId: String, agree: Boolean) {
        room.speakQueueVM.responseSpeakApply(userId, agree)
        liveShowRouterViewModel.speakApplyCount.value = room.speakQueueVM.applyList.size
    }

    /** The teacher's invitation (closed when taken back); accepted, the student goes on the stage. */
    private fun showSpeakInvite(show: Boolean) {
        // Any invitation shown closes first, so show false only dismisses and show true replaces.
        speakInviteDialog?.dismiss()
        speakInviteDialog = null
        if (!show) return
        val vm = liveShowRouterViewModel
        speakInviteDialog = MaterialDialog.Builder(this)
            .content(getString(R.string.bjy_show_speak_invite_tip))
            .positiveText(R.string.bjy_show_accept)
            .negativeText(R.string.bjy_show_refuse)
            .onPositive { _, _ ->
                vm.isVideoOn = true
                vm.isAudioOn = true
                vm.speakStatus.value = 2
                vm.notifyLocalVideoChanged.value = true
            }
            .show()
    }

    /** The teacher's menu of a student's video: the student's camera, microphone, or off the stage. */
    private fun showStudentVideoMenu(media: IMediaModel) {
        val speakQueue = liveRoom?.speakQueueVM ?: return
        val user = media.user
        // Each item asks for the user's new audio and video pair: one flag flipped and the other
        // kept, or both off to end the stage.
        showMenu(user.name, listOf(
            getString(if (media.isVideoOn) R.string.bjy_show_camera_close else R.string.bjy_show_camera_open) to
                    { speakQueue.requestMediaControl(user, media.isAudioOn, !media.isVideoOn) },
            getString(if (media.isAudioOn) R.string.bjy_show_mic_close else R.string.bjy_show_mic_open) to
                    { speakQueue.requestMediaControl(user, !media.isAudioOn, media.isVideoOn) },
            getString(R.string.bjy_show_speak_end) to { speakQueue.requestMediaControl(user, false, false) }
        ))
    }

    /** The camera/mic panel: this user's camera or microphone on or off; with both off the user leaves the stage. */
    private fun switchLocalMedia(video: Boolean) {
        val room = liveRoom ?: return
        val vm = liveShowRouterViewModel
        // E.g. camera on, mic on, tap mic: audio detaches at once and notifyLocalVideoChanged gets
        // true for the camera alone.
        if (video) vm.isVideoOn = !vm.isVideoOn else vm.isAudioOn = !vm.isAudioOn
        // what is turned off goes at once; the main video publishes again what stays on
        if (!vm.isVideoOn) room.recorder.detachVideo()
        if (!vm.isAudioOn) room.recorder.detachAudio()
        vm.notifyLocalVideoChanged.value = vm.isVideoOn || vm.isAudioOn
        // Triggers showSpeakState so the panel labels follow.
        vm.settingCameraAndMicStatus.value = Unit
    }

    private fun showMenu(title: String, items: List<Pair<String, () -> Unit>>) {
        // Titles and actions share positions, so the tapped position runs its own action.
        MaterialDialog.Builder(this)
            .title(title)
            .items(items.map { it.first })
            .itemsCallback { _, _, position, _ -> items[position].second() }
            .show()
    }

    private fun showShare() {
        // Needs a host share listener and its list; otherwise nothing is shown.
        val listener = shareListener ?: return
        val shares = listener.setShareList() ?: return
        showMenu(getString(R.string.bjy_show_share), shares.map { share ->
            share.shareIconText to { listener.onShareClicked(this, share.shareType) }
        })
    }

    private fun showRedPacketPublish() {
        // One window at a time; onDismissRedPacketPublish lets a new one be made.
        if (redPacketPublishWindow != null || liveRoom == null) return
        val window = LiveShowRedPacketPublishWindow(this)
        redPacketPublishWindow = window
        findViewById<FrameLayout>(R.id.window_container).addView(window.view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /** The command lottery's bubble: its command (a tap sends it in the chat) and the seconds left. */
    private fun startCommandLottery(model: LPCommandLotteryModel) {
        // Seconds left, with the clock divided by 1000 to seconds; e.g. begin 1000, duration 60,
        // now 1030 gives 30. A lottery already over is ignored.
        val left = model.beginTime + model.duration - System.currentTimeMillis() / 1000
        if (left <= 0) return
        liveShowRouterViewModel.isLotterying = true
        val bubble = findViewById<LotteryCommandBubbleView>(R.id.lottery_command_bubble)
        bubble.visibility = View.VISIBLE
        bubble.setBubbleContainerVisible(model.showCommand)
        bubble.setCommandText(model.command)
        bubble.setCountdownText(left.toString())
        // Any earlier countdown is disposed first, so two timers never write into the bubble.
        LPRxUtils.dispose(disposableOfLotteryTimer)
        // intervalRange(1, left, …) emits 1 to left a second apart, so the text goes from left - 1
        // down to 0 and completion ends the lottery; e.g. left 30 shows 29 after one second and
        // hides after 30.
        disposableOfLotteryTimer = Observable.intervalRange(1, left, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bubble.setCountdownText((left - it).toString()) }, {}, { endCommandLottery() })
    }

    private fun endCommandLottery() {
        // Reached on the countdown's completion and on a command lottery's result, whichever comes
        // first.
        liveShowRouterViewModel.isLotterying = false
        findViewById<View>(R.id.lottery_command_bubble).visibility = View.GONE
        LPRxUtils.dispose(disposableOfLotteryTimer)
    }

    /** The chat input, with the emoji panel open (or the keyboard). */
    private fun showMessageSend(showEmoji: Boolean) {
        // At most one input sheet: a tap while it is shown is ignored.
        if (liveRoom == null || supportFragmentManager.findFragmentByTag(MESSAGE_SEND_TAG) != null) return
        MessageSendFragment.newInstance().apply {
            arguments = Bundle().apply { putBoolean(MessageSendFragment.SHOW_EMOJI, showEmoji) }
        }.show(supportFragmentManager, MESSAGE_SEND_TAG)
    }

    private fun showError(title: String, content: String, showFinish: Boolean) {
        // The error goes into the activity-scoped ErrorFragmentModel, then the page replaces any
        // error page already shown; allowing state loss lets this commit even after the state was
        // saved.
        ViewModelProvider(this).get(ErrorFragmentModel::class.java).setError(title, content, showFinish)
        supportFragmentManager.beginTransaction()
            .replace(R.id.error_container, ErrorPadFragmentProvider())
            .commitAllowingStateLoss()
    }

    private fun toggle(containerId: Int, fragment: Fragment?) {
        // No fragment: nothing happens. Otherwise a full container is emptied and an empty one
        // filled; the given fragment is used only when adding.
        fragment ?: return
        val shown = supportFragmentManager.findFragmentById(containerId)
        val transaction = supportFragmentManager.beginTransaction()
        if (shown == null) transaction.add(containerId, fragment) else transaction.remove(shown)
        transaction.commitNowAllowingStateLoss()
    }

    /** The reward panel on its cash or gift tab; a tab shows when the room has its rewards. */
    private fun showReward(gift: Boolean) {
        val vm = liveShowRouterViewModel
        // The gift tab shows when there are gifts and either gifts were asked for or there is no
        // cash; e.g. gift true with no gift models falls back to cash.
        giftTabShown = vm.giftModels.isNotEmpty() && (gift || vm.cashModels.isEmpty())
        supportFragmentManager.beginTransaction()
            .replace(R.id.reward_container, if (giftTabShown) GiftFragment(rewardViewModel) else CashFragment(rewardViewModel))
            .commitNowAllowingStateLoss()
        findViewById<View>(R.id.reward_ll).visibility = View.VISIBLE
        findViewById<View>(R.id.reward_cash_tv).apply {
            visibility = if (vm.cashModels.isEmpty()) View.GONE else View.VISIBLE
            // Each tab label hides when its list is empty, and the selected one matches the
            // fragment shown.
            isSelected = !giftTabShown
        }
        findViewById<View>(R.id.reward_gift_tv).apply {
            visibility = if (vm.giftModels.isEmpty()) View.GONE else View.VISIBLE
            isSelected = giftTabShown
        }
    }

    private fun closeReward() {
        findViewById<View>(R.id.reward_ll).visibility = View.GONE
        supportFragmentManager.findFragmentById(R.id.reward_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
    }

    private fun like() {
        val room = liveRoom ?: return
        // Each tap sends one like at once; the hearts catch up at one per 200 ms tick of the
        // shared ticker.
        room.liveShowVM.requestSendLiveLike(1)
        waitingShowLike++
        if (disposableOfLikeHeart == null) {
            val listener = LikeHeartListener(this)
            // No delay before the first tick; nothing here disposes the ticker, and onDestroy ends
            // it.
            disposableOfLikeHeart = Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener(it) }
        }
    }

    /** Too few coins for the chosen amount: the user may recharge it through WeChat pay. */
    private fun recharge() {
        val vm = liveShowRouterViewModel
        // The cash choice last selected, as a number; when the index is out of range or the text
        // is not a number, minSetupMoney is used.
        val yuan = vm.cashModels.getOrNull(vm.lastCashSelected)?.toFloatOrNull() ?: vm.minSetupMoney
        MaterialDialog.Builder(this)
            .content(getString(R.string.bjy_show_recharge_tip))
            .positiveText(R.string.bjy_show_recharge)
            .negativeText(R.string.base_live_cancel)
            .onPositive { _, _ -> startRecharge(yuan) }
            .show()
    }

    /** Orders the coins of the amount (yuan, sent in cents); WeChat is called up to pay it. */
    private fun startRecharge(yuan: Float) {
        val room = liveRoom ?: return
        val vm = liveShowRouterViewModel
        // Zero or negative amounts are ignored; e.g. 6.5 yuan is sent as 650, rounded to the
        // nearest cent.
        if (yuan <= 0) return
        // A created order goes to callUpWePay through the LiveData; a failure only shows a toast.
        room.liveShowVM.getObservableOfStartRecharge(Math.round(yuan * 100), "")
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ vm.callUpWePay.value = it }, { vm.showToast(it.message ?: "") })
    }

    /**
     * The order is paid only through the WeChat app (with the host's WeChat app id); without them
     * it stays unpaid. WeChat's result (WXPayEntryActivity) has the room ask for the order's state.
     */
    private fun callUpWePay(params: LPRechargeParamsModel) {
        // Kept for checkLastOrder, which asks about this order once WeChat answers.
        liveShowRouterViewModel.lastOrderCode = params.outTradeNo
        val signModel = SignModel().apply {
            appId = params.appId
            // The order's trade number is what is passed as the prepay id.
            prepayId = params.outTradeNo
        }
        val wePay = SignedWePay(signModel)
        wePay.registerPayCallback { _, _ -> checkLastOrder() }
        // Replaces any earlier pay object; onDestroy clears it.
        Companion.wePay = wePay
        val hasAppId = !params.appId.isNullOrEmpty()
        if (hasAppId) wePay.registerApp(this, wePay.appId)
        // || stops at the first failure, so the pay request is made only with an app id and the
        // WeChat app installed; any failure shows the same dialog.
        if (!hasAppId || !wePay.isWxAppInstalled || !wePay.requestWePay(signModel)) {
            MaterialDialog.Builder(this)
                .content(getString(R.string.bjy_show_wechat_not_installed))
                .positiveText(R.string.live_confirm)
                .show()
        }
    }

    private fun checkLastOrder() {
        val room = liveRoom ?: return
        val vm = liveShowRouterViewModel
        // Asks with the stored phone number and order code; the answer shows as a paid or unpaid
        // toast.
        room.liveShowVM.checkLastOrderStatus(vm.userPhoneNumber, vm.lastOrderCode)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ paid ->
                Toast.makeText(this, if (paid) R.string.bjy_show_pay_success else R.string.bjy_show_pay_unpaid, Toast.LENGTH_SHORT).show()
            }, { vm.showToast(it.message ?: "") })
    }

    private fun exit() {
        val callback = NavigateToMainExitCallback(this)
        // The host listener may hold the exit and call the callback later; without one the
        // activity exits at once.
        roomExitListener?.onRoomExit(this, callback) ?: callback.exit()
    }

    override fun onBackPressed() {
        exit()
    }

    fun hasEnoughMemory(): Boolean {
        val info = ActivityManager.MemoryInfo()
        (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // Only the system's low-memory flag is used.
        return !info.lowMemory
    }

    fun showSVGAGift(giftUrl: String, imgUrl: String?) {
        // Marked before any loading, so the actionLiveGiftSend observer does not end the gift
        // early.
        giftShowing = true
        // Fallback: the still image if there is one, else the gift ends at once.
        val onError = {
            if (!imgUrl.isNullOrBlank()) showStaticGift(imgUrl) else roomViewModel?.giftAnimationEnd()
        }
        val url = try {
            URL(giftUrl)
        } catch (e: MalformedURLException) {
            null
        }
        // A malformed URL takes the fallback without parsing anything.
        if (url == null) {
            onError()
            return
        }
        // Once parsed, the animation plays in the SVGA view, whose callback set in onCreate ends
        // the gift.
        SVGAParser(this).decodeFromURL(url, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.svga_gift_iv).apply {
                    visibility = View.VISIBLE
                    setVideoItem(videoItem)
                    startAnimation()
                }
            }

            override fun onError() {
                onError()
            }
        })
    }

    fun showStaticGift(url: String) {
        giftShowing = true
        val imageView = findViewById<ImageView>(R.id.static_gift_iv)
        imageView.visibility = View.VISIBLE
        Glide.with(this).load(url).into(imageView)
        // The image hides and the gift ends after GIFT_SHOW_MILLIS; onDestroy removes the pending
        // post.
        mainHandler.postDelayed({
            imageView.visibility = View.GONE
            roomViewModel?.giftAnimationEnd()
        }, GIFT_SHOW_MILLIS)
    }

    /** A floating line "<sender> sent a gift" with the gift's image, gone after a while. */
    fun addGiftAnim(sendUserName: String?, imageUrl: String) {
        val row = LinearLayout(this)
        row.background = getDrawable(R.drawable.bjy_show_bg_video_name)
        val name = TextView(this)
        // A null sender name shows as empty.
        name.text = getString(R.string.bjy_show_gift_sent, sendUserName ?: "")
        name.setTextColor(getColor(R.color.live_white))
        val image = ImageView(this)
        Glide.with(this).load(imageUrl).into(image)
        row.addView(name)
        row.addView(image, LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.bjy_show_gift_icon_size),
            resources.getDimensionPixelSize(R.dimen.bjy_show_gift_icon_size)))
        val list = findViewById<LinearLayout>(R.id.gift_float_ll)
        list.addView(row)
        // Each line removes itself after GIFT_SHOW_MILLIS, so gifts sent close together stack in
        // gift_float_ll for a while.
        mainHandler.postDelayed({ list.removeView(row) }, GIFT_SHOW_MILLIS)
    }

    // RouterListener: the room's windows

    override fun getLiveRoom(): LiveRoom? = liveRoom

    /**
     * This activity never uses the TV layout.
     */
    override fun isTvModel() = false

    override fun onDismissRedPacketPublish() {
        // Clearing the field lets showRedPacketPublish make a new window.
        redPacketPublishWindow?.onDestroy()
        redPacketPublishWindow = null
    }

    override fun inviteToSpeak(user: LPUserModel) {
        liveRoom?.speakQueueVM?.requestSpeakInvite(user.userId, 1)
    }

    override fun onDismissAnswerer() {}

    override fun onDismissAnnouncement() {}

    override fun onDismissQAInteractive() {}

    override fun onDismissSetting() {}

    override fun onDismissAdminTimer() {}

    override fun onDismissRollCall(isAdmin: Boolean) {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops what this activity started: the heart ticker, the banner roll, the lottery
        // countdown and the delayed gift posts; the pay object is cleared and the room quit last.
        disposableOfLikeHeart?.dispose()
        disposableOfLikeHeart = null
        disposableOfChatBanner?.dispose()
        LPRxUtils.dispose(disposableOfLotteryTimer)
        wePay = null
        mainHandler.removeCallbacksAndMessages(null)
        liveRoom?.quitRoom()
    }

    companion object {
        /**
         * How long a still gift or a floating gift line stays, in milliseconds.
         */
        private const val GIFT_SHOW_MILLIS = 3000L
        private const val MESSAGE_SEND_TAG = "message_send"
        private const val MORE_TAG = "more"
        /**
         * Seconds between two rolls of the chat banner.
         */
        private const val CHAT_ROLL_SECONDS = 3L

        /** The pay of the order the room waits for, which WeChat's result goes to (WXPayEntryActivity). */
        @JvmStatic
        var wePay: WePayAPI? = null

        @JvmStatic
        var roomExitListener: LiveShowSDKWithUI.LPRoomExitListener? = null

        @JvmStatic
        var enterRoomConflictListener: LiveShowSDKWithUI.RoomEnterConflictListener? = null

        /** The host's shop page, shown by the shop button instead of the room's own (ShopFragment). */
        @JvmStatic
        var liveShowShopFragment: Fragment? = null

        /** The least time between two rewards, in milliseconds. */
        @JvmStatic
        var giftSendTimeOut: Long = 1000L

        @JvmStatic
        var shareListener: LPShareListener? = null

        @JvmStatic
        var lPNewRoomGiftClickListener: LiveShowSDKWithUI.LPRoomNewGiftClickListener? = null

        @JvmStatic
        var lPRoomCashClickListener: LiveShowSDKWithUI.LPRoomCashClickListener? = null

        @JvmStatic
        var shouldShowTechSupport = true

        /**
         * Private, reached through the getter and setter below.
         */
        private var shopProductCallback: LiveShowSDKWithUI.LPShopProductCallback? = null
        private var marqueeTape: String? = null

        @JvmStatic
        fun setLPShopProductCallback(callback: LiveShowSDKWithUI.LPShopProductCallback?) {
            shopProductCallback = callback
        }

        @JvmStatic
        fun getLPShopProductCallback(): LiveShowSDKWithUI.LPShopProductCallback? = shopProductCallback

        @JvmStatic
        fun setLiveRoomMarqueeTape(text: String) {
            marqueeTape = text
        }

        /** The marquee runs all the time here: the interval is not used. */
        @JvmStatic
        fun setLiveRoomMarqueeTape(text: String, updateInterval: Int) {
            marqueeTape = text
        }
    }

    /** The chat banner's pages, one message each. */
    private inner class ChatBannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var messages: List<IMessageModel> = emptyList()
            set(value) {
                // Each new list redraws every page.
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                gravity = Gravity.CENTER_VERTICAL
                // The left padding is a quarter of the gift icon size.
                setPadding(resources.getDimensionPixelSize(R.dimen.bjy_show_gift_icon_size) / 4, 0, 0, 0)
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(getColor(R.color.live_white))
            }) {}

        override fun getItemCount() = messages.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Each page shows the sender's name and the message text through one format string.
            val message = messages[position]
            (holder.itemView as TextView).text = getString(R.string.bjy_show_chat_banner_message, message.from.name, message.content)
        }
    }
}
