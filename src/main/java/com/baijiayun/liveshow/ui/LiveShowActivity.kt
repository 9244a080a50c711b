package com.baijiayun.liveshow.ui

import android.app.ActivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.glide.Glide
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.livecore.models.livereward.LPRechargeParamsModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.chat.MessageSendFragment
import com.baijiayun.liveshow.ui.mainvideopanel.MainVideoFragment
import com.baijiayun.liveshow.ui.shop.ShopExplainFragment
import com.baijiayun.liveshow.ui.shop.ShopFragment
import com.baijiayun.liveshow.ui.toolbox.LiveShowLotteryFragment
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.PhoneBindDialog
import com.baijiayun.liveshow.ui.toolbox.reward.fragment.CashFragment
import com.baijiayun.liveshow.ui.wxapi.SignModel
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.error.ErrorFragmentModel
import com.baijiayun.liveuibase.listeners.share.LPShareListener
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketFragment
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
 * its title, online count, main video area, likes (floating hearts), gifts (an animation, a still
 * image or a floating "sent a gift" line), the shop and the reward panel, and hands the room's
 * events to the host's listeners (LiveShowSDKWithUI).
 */
class LiveShowActivity : AppCompatActivity() {

    val liveShowRouterViewModel: LiveShowRouterViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory(EnterRoomViewModelFactory)).get(LiveShowRouterViewModel::class.java)
    }
    private var roomViewModel: LiveShowRoomViewModel? = null
    private var liveRoom: LiveRoom? = null
    private val rewardViewModel by lazy { RewardViewModel(liveShowRouterViewModel) }
    private val mainHandler by lazy { MainLoopHandlerProvider() }

    /** Likes sent but not yet shown as hearts; LikeHeartListener spends one a tick. */
    var waitingShowLike = 0
    var disposableOfLikeHeart: Disposable? = null

    /** How far the like button sits from the end of the screen, where the hearts rise from. */
    val likeButtonEndMargin: Int
        get() = findViewById<View>(R.id.like_menu_iv).let { (it.parent as View).width - it.right }

    /** Set by showSVGAGift/showStaticGift while the gift of actionLiveGiftSend is on screen. */
    private var giftShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bjy_show_activity_live_show)
        val vm = liveShowRouterViewModel
        vm.actionLiveLikeCount.observe(this) { findViewById<TextView>(R.id.like_count_tv).text = it.toString() }
        vm.userCount.observe(this) { findViewById<TextView>(R.id.user_count_tv).text = getString(R.string.bjy_show_user_count, it) }
        val giftEffectListener = GiftEffectListener(vm, this)
        vm.actionLiveGiftSend.observe(this) {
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
            findViewById<View>(R.id.gift_menu_iv).visibility = if (vm.isShowRewardEntrance) View.VISIBLE else View.GONE
        }
        vm.actionKickOut.observe(this) { showError(getString(R.string.bjy_show_kick_out), it?.message ?: "", true) }
        vm.actionShowToast.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        vm.showRedPacketFragment.observe(this) {
            if (it.first && !vm.liveRoom.isTeacherOrAssistant) RedPacketFragment.show(this, vm.liveRoom, it.second)
        }
        vm.showPhoneBindDialog.observe(this) {
            liveRoom?.let { room -> PhoneBindDialog(this, room, PhoneBindCallback(this, vm)).show() }
        }
        vm.callUpWePay.observe(this) { callUpWePay(it) }
        // a lottery's result (students only, see LiveShowRoomViewModel): its panel shows it
        vm.action2Lottery.observe(this) {
            if (supportFragmentManager.findFragmentById(R.id.lottery_container) == null) {
                supportFragmentManager.beginTransaction().add(R.id.lottery_container, LiveShowLotteryFragment())
                    .commitNowAllowingStateLoss()
            }
        }
        rewardViewModel.notifyPhoneBind.observe(this) {
            closeReward()
            vm.showPhoneBindDialog.value = Unit
        }
        rewardViewModel.notifyRecharge.observe(this) {
            closeReward()
            recharge()
        }
        findViewById<SVGAImageView>(R.id.svga_gift_iv).setCallback(object : SVGACallback {
            override fun onFinished() {
                findViewById<View>(R.id.svga_gift_iv).visibility = View.GONE
                roomViewModel?.giftAnimationEnd()
            }
        })

        findViewById<View>(R.id.exit_iv).setOnClickListener { exit() }
        findViewById<View>(R.id.like_menu_iv).setOnClickListener { like() }
        findViewById<View>(R.id.chat_input_tv).setOnClickListener { showMessageSend(false) }
        findViewById<View>(R.id.chat_emoji_iv).setOnClickListener { showMessageSend(true) }
        findViewById<Button>(R.id.btnStartClass).setOnClickListener { liveRoom?.requestClassStart() }
        findViewById<View>(R.id.shop_menu_iv).setOnClickListener { toggle(R.id.shop_container, liveShowShopFragment ?: ShopFragment()) }
        findViewById<AppCompatImageView>(R.id.gift_menu_iv).setOnClickListener {
            if (supportFragmentManager.findFragmentById(R.id.reward_container) == null) {
                toggle(R.id.reward_container, CashFragment(rewardViewModel))
            } else {
                closeReward()
            }
        }
        supportFragmentManager.beginTransaction().add(R.id.main_video_container, MainVideoFragment.newInstance())
            .add(R.id.shop_explain_container, ShopExplainFragment()).commitNow()
        enterRoom()
    }

    /** Enters the room of the intent; a failure shows the error page, whose retry comes back here. */
    fun enterRoom() {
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
        val code = intent.getSerializableExtra("code") as? LPJoinCodeEnterRoomModel
        if (code != null) {
            LiveSDK.enterRoom(this, code, listener)
        } else {
            (intent.getSerializableExtra("sign") as? LPSignEnterRoomModel)?.let { LiveSDK.enterRoom(this, it, listener) }
        }
    }

    private fun onRoomEntered(room: LiveRoom) {
        liveRoom = room
        val vm = liveShowRouterViewModel
        vm.liveRoom = room
        findViewById<TextView>(R.id.title_tv).text = room.roomInfo.title
        marqueeTape?.let {
            findViewById<TextView>(R.id.marquee_tv).apply {
                text = it
                visibility = View.VISIBLE
                isSelected = true
            }
        }
        room.observableOfLoginConflict
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                val callback = NavigateToMainExitCallback(this)
                enterRoomConflictListener?.onConflict(this, it.conflictEndType, callback) ?: callback.exit()
            }
        roomViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveShowRoomViewModel(vm) })
            .get(LiveShowRoomViewModel::class.java).also { it.subscribe() }
        vm.isClassStarted().value = room.isClassStarted
        vm.actionNavigateToMain.value = true
    }

    /** The chat input, with the emoji panel open (or the keyboard). */
    private fun showMessageSend(showEmoji: Boolean) {
        if (liveRoom == null || supportFragmentManager.findFragmentByTag(MESSAGE_SEND_TAG) != null) return
        MessageSendFragment.newInstance().apply {
            arguments = Bundle().apply { putBoolean(MessageSendFragment.SHOW_EMOJI, showEmoji) }
        }.show(supportFragmentManager, MESSAGE_SEND_TAG)
    }

    private fun showError(title: String, content: String, showFinish: Boolean) {
        ViewModelProvider(this).get(ErrorFragmentModel::class.java).setError(title, content, showFinish)
        supportFragmentManager.beginTransaction()
            .replace(R.id.error_container, ErrorPadFragmentProvider())
            .commitAllowingStateLoss()
    }

    private fun toggle(containerId: Int, fragment: Fragment?) {
        fragment ?: return
        val shown = supportFragmentManager.findFragmentById(containerId)
        val transaction = supportFragmentManager.beginTransaction()
        if (shown == null) transaction.add(containerId, fragment) else transaction.remove(shown)
        transaction.commitNowAllowingStateLoss()
    }

    private fun closeReward() {
        supportFragmentManager.findFragmentById(R.id.reward_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
    }

    private fun like() {
        val room = liveRoom ?: return
        room.liveShowVM.requestSendLiveLike(1)
        waitingShowLike++
        if (disposableOfLikeHeart == null) {
            val listener = LikeHeartListener(this)
            disposableOfLikeHeart = Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener(it) }
        }
    }

    /** Too few coins for the chosen amount: the user may recharge it (in cents) through WeChat pay. */
    private fun recharge() {
        val room = liveRoom ?: return
        val vm = liveShowRouterViewModel
        val yuan = vm.cashModels.getOrNull(vm.lastCashSelected)?.toFloatOrNull() ?: vm.minSetupMoney
        MaterialDialog.Builder(this)
            .content(getString(R.string.bjy_show_recharge_tip))
            .positiveText(R.string.bjy_show_recharge)
            .negativeText(R.string.base_live_cancel)
            .onPositive { _, _ ->
                room.liveShowVM.getObservableOfStartRecharge(Math.round(yuan * 100), "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe({ vm.callUpWePay.value = it }, { vm.showToast(it.message ?: "") })
            }
            .show()
    }

    /** The order is paid only through the WeChat app (with the host's WeChat app id); without them it stays unpaid. */
    private fun callUpWePay(params: LPRechargeParamsModel) {
        liveShowRouterViewModel.lastOrderCode = params.outTradeNo
        val signModel = SignModel().apply {
            appId = params.appId
            prepayId = params.outTradeNo
        }
        val wePay = SignedWePay(signModel)
        val hasAppId = !params.appId.isNullOrEmpty()
        if (hasAppId) wePay.registerApp(this, wePay.appId)
        if (!hasAppId || !wePay.isWxAppInstalled || !wePay.requestWePay(signModel)) {
            MaterialDialog.Builder(this)
                .content(getString(R.string.bjy_show_wechat_not_installed))
                .positiveText(R.string.live_confirm)
                .show()
        }
    }

    private fun exit() {
        val callback = NavigateToMainExitCallback(this)
        roomExitListener?.onRoomExit(this, callback) ?: callback.exit()
    }

    override fun onBackPressed() {
        exit()
    }

    fun hasEnoughMemory(): Boolean {
        val info = ActivityManager.MemoryInfo()
        (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return !info.lowMemory
    }

    fun showSVGAGift(giftUrl: String, imgUrl: String?) {
        giftShowing = true
        val onError = {
            if (!imgUrl.isNullOrBlank()) showStaticGift(imgUrl) else roomViewModel?.giftAnimationEnd()
        }
        val url = try {
            URL(giftUrl)
        } catch (e: MalformedURLException) {
            null
        }
        if (url == null) {
            onError()
            return
        }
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
        name.text = getString(R.string.bjy_show_gift_sent, sendUserName ?: "")
        name.setTextColor(getColor(R.color.live_white))
        val image = ImageView(this)
        Glide.with(this).load(imageUrl).into(image)
        row.addView(name)
        row.addView(image, LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.bjy_show_gift_icon_size),
            resources.getDimensionPixelSize(R.dimen.bjy_show_gift_icon_size)))
        val list = findViewById<LinearLayout>(R.id.gift_float_ll)
        list.addView(row)
        mainHandler.postDelayed({ list.removeView(row) }, GIFT_SHOW_MILLIS)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposableOfLikeHeart?.dispose()
        disposableOfLikeHeart = null
        mainHandler.removeCallbacksAndMessages(null)
        liveRoom?.quitRoom()
    }

    companion object {
        private const val GIFT_SHOW_MILLIS = 3000L
        private const val MESSAGE_SEND_TAG = "message_send"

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
}
