/*
 * Hosts the live room screen. onCreate inflates the layout, hands its containers to the
 * LiveRoomActivity base and enters the room. When actionNavigateToMain fires with true, it wires
 * title auto-hide, the class-switch listener and the more-menu button. The tool windows
 * (announcement, Q&A, setting, courseware manager, bonus points, toolbox) are each cached in a
 * field and placed in toolboxLayer behind a shadow container, and a destroyed instance is replaced
 * on the next open. The menu dialog is rebuilt from numbered CommonModel entries whose type codes
 * drive its click handler. Orientation changes re-run refreshLayout through a posted Runnable, and
 * release disposes the Rx subscriptions started here.
 */
package com.baijiayun.liveuiee

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.announcement.AnnouncementPresenter
import com.baijiayun.liveuibase.base.BaseUIConstant.UploadType
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.LiveRoomActivity
import com.baijiayun.liveuibase.chat.DiscussionFragment
import com.baijiayun.liveuibase.listeners.share.LPShareModel
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.toolbox.ToolboxWindow
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsWindow
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.removeViewFromParent
import com.baijiayun.liveuibase.utils.getScreenWidth
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.showToastMessage
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuibase.widgets.setting.SettingWindow
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingOtherFragment
import com.baijiayun.liveuiee.common.CommonModel
import com.baijiayun.liveuiee.common.LiveEECommonDialog
import com.baijiayun.liveuiee.databinding.BjyEeActivityLiveRoomBinding
import com.baijiayun.liveuiee.menu.announcement.LiveEEAnnouncementWindow
import com.baijiayun.liveuiee.menu.pptmanage.PPTManagerWindow
import com.baijiayun.liveuiee.spealist.LiveEESpeakFragment
import com.baijiayun.liveuiee.widget.ClickFrameLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * LiveEE 直播间
 */
class LiveEERoomActivity : LiveRoomActivity(), ToolboxWindow.OnClickListener {

    /**
     * Assigned in onCreate before any view work; every method that touches binding assumes
     * onCreate has already run.
     */
    private lateinit var binding: BjyEeActivityLiveRoomBinding

    /**
     * Each window field holds null or the last window shown. The navigate methods reuse a window
     * that is still present and not isDestroy, and the dismiss callbacks set the field back to
     * null.
     */
    private var bonusPointsWindow: BaseWindow? = null
    private var qaInteractiveWindow: QAInteractiveWindow? = null
    private var settingWindow: SettingWindow? = null
    private var liveEEAnnouncementWindow: LiveEEAnnouncementWindow? = null
    private var pptManageWindow: PPTManagerWindow? = null

    /**获取房间标题栏显示隐藏*/
    private var showTitle = true
    /**
     * Counts seconds since the last tap on the main video container. The one-second interval in
     * initEnterRoomSuccess raises it, a tap resets it to 0, and it is compared with
     * AUTO_HIDE_TIME_OUT.
     */
    private var noTouchTime = 0
    /**
     * Set only by the setting window's music-mode listener. The actionNavigateToMain observer
     * replays it to the recorder when it is true.
     */
    private var isMusicModeOn = false
    private var toolboxWindow: LiveEEToolboxWindow? = null
    /**
     * Cleared and refilled on every navigateToMenu. onSwitchClass also reads it to refresh the
     * type-6 entry while the dialog may still be open.
     */
    private val menuList = ArrayList<CommonModel>()
    /**
     * A single dialog instance, reused each time menu type 7 is picked. Its listener, count and
     * index are reset before every show.
     */
    private val cdnSwitchDialog = CDNSwitchDialog()
    /**
     * The most recent menu dialog. onSwitchClass pushes updated menu data into it.
     */
    private var commonDialog: LiveEECommonDialog? = null

    /**
     * Lottery countdown subscription. startLotteryTimer replaces it, and the timer's own last
     * tick, an action2Lottery event of type 1 or release dispose it.
     */
    private var disposableOfLotteryTimer: Disposable? = null
    /**
     * Title auto-hide ticker started in initEnterRoomSuccess and disposed in release.
     */
    private var disposeOfAutoHide : Disposable? = null
    /**
     * Subscription to class-switch events, disposed in release.
     */
    private var disposableOfClassSwitch: Disposable? = null
    /**
     * Subscription to branch-hall lists started in observeSuccess, disposed in release.
     */
    private var disposableOfBranchHall: Disposable? = null

    /**
     * Created lazily and kept for the activity's lifetime. It hosts the interactive fragment and
     * is moved between interactionFragmentContainer and fullscreenContainer by
     * switch2FullScreenObserver; initView gives it a fresh id on each call.
     */
    private val pptContainer by lazy { FrameLayout(this) }

    /**
     * initFullScreen runs before super.onCreate. The base is given its containers before enterRoom
     * is called, so room callbacks find them already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initFullScreen()
        super.onCreate(savedInstanceState)
        binding = BjyEeActivityLiveRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        /**将房间根布局写入Base中*/
        setRootContainer(binding.root)
        /**将跑马灯容器写入Base中*/
        setMarqueeContainer(binding.root)
        /**设置toolbox的layer*/
        toolboxLayer = binding.liveToolboxLayer
        /**设置TimerShowy的容器*/
        timerShowyFragmentAssignParentView = binding.timerShowyContainer
        responderButtonContainer = binding.responderButtonContainer
        // Looked up by id rather than through binding; the view must exist in the inflated layout.
        lotteryContainer = findViewById(R.id.lottery_container)
        // Cleared before enterRoom so the flag is already false when the room starts up.
        LiveSDK.IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = false
        enterRoom()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        /**屏幕方向变化后跑马灯宽度发生变化，故移除原先的跑马灯并取消动画，再重新布局*/
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Stops the marquee tickers so no scheduled step touches the views that are removed
            // below.
            LPRxUtils.dispose(disposeOfMarquee)
            LPRxUtils.dispose(disposeOfMarqueeDouble)
            marqueeContainer.removeView(marqueeBlinkTextView)
            marqueeContainer.removeView(marqueeBlinkDoubleTextView)

            marqueeAnimator?.cancel()
            marqueeAnimatorDouble?.cancel()
            // refreshLayout reads liveRoom, so the relayout is only queued once the room is
            // initialized. Posting to the root queues it on the UI thread after the current
            // callback, and release removes it if it is still pending.
            if (routerViewModel.isLiveRoomInitialized()) {
                binding.root.post(refreshLayoutRunnable)
            }
        }
    }

    /**
     * Runs on setup and again after a theme update. Each run rebuilds the fragment host:
     * pptContainer is re-added to an emptied interactionFragmentContainer, and the four fragments
     * are replaced with new instances.
     */
    override fun initView() {
        super.initView()

        // A new id on each call. The replace below targets this id, so the interactive fragment
        // lands in the current pptContainer.
        pptContainer.id = View.generateViewId()
        // addView throws if the view still has a parent, so pptContainer is detached first. This
        // matters when a previous call, or fullscreen mode, left it attached somewhere.
        pptContainer.removeViewFromParent()
        binding.interactionFragmentContainer.removeAllViews()
        binding.interactionFragmentContainer.addView(pptContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // commitAllowingStateLoss lets this also run after the activity state was saved, for
        // example from the theme-update observer.
        supportFragmentManager.beginTransaction()
                .replace(binding.mainVideoFragmentContainer.id, LiveEEMainVideoFragment.newInstance())
                .replace(binding.toolsFragmentContainer.id, LiveEEToolsFragment.newInstance())
                .replace(pptContainer.id, LiveEEInteractiveFragment.newInstance())
                .replace(binding.speakContainer.id, LiveEESpeakFragment.newInstance())
                .commitAllowingStateLoss()

        /**动态获取interactionFragmentContainer高度*/
        binding.interactionFragmentContainer.post { defaultWindowHeight = binding.interactionFragmentContainer.height }

        // A tap on the shadow closes only the topmost window, which is the last child of
        // toolboxLayer, whose view tag is expected to be the window. An AdminAnswererWindow is
        // only removed, without onDestroy, and the shadow hides once the layer is empty; another
        // BaseWindow goes through destroyWindow. Any other tag is ignored.
        binding.liveToolboxShadowContainer.setOnClickListener {
            val toolboxLayer = toolboxLayer ?: return@setOnClickListener
            if (toolboxLayer.childCount == 0) {
                return@setOnClickListener
            }
            val tag = toolboxLayer.getChildAt(toolboxLayer.childCount - 1).tag
            if (tag is AdminAnswererWindow) {
                toolboxLayer.removeWindow(tag)
                if (toolboxLayer.childCount == 0) {
                    binding.liveToolboxShadowContainer.visibility = View.GONE
                }
            } else if (tag is BaseWindow) {
                destroyWindow(tag)
            }
        }
    }

    override fun observeActions() {
        super.observeActions()
        // Marks the shared view model as used by this room type before the observers below start
        // delivering.
        routerViewModel.isLiveEE = true
        // A theme change re-applies the skin, then rebuilds the views and listeners so they pick
        // up the new theme.
        routerViewModel.action2UpdateTheme.observe(this) {
            skinInflateFactory.updateTheme(ThemeDataUtil.themeConfig)
            initView()
            initLiveRoomListener()
        }

        routerViewModel.actionNavigateToMain.observe(this) {
            // Only a true value triggers setup; false and null are ignored.
            if (it == true) {
                // Copies the room's class-started state into the LiveData that other observers
                // read.
                routerViewModel.isClassStarted.value = routerViewModel.liveRoom.isClassStarted
                binding.roomTitleTv.text = routerViewModel.liveRoom.roomInfo.title
                initEnterRoomSuccess()
                // The more button is wired only here, so it does nothing until the main screen is
                // reached.
                binding.moreItemIv.setOnClickListener { view ->
                    showMoreMenu(routerViewModel, view)
                }
                /**进入房间后同步音乐模式*/
                if (isMusicModeOn) {
                    routerViewModel.liveRoom.recorder.changeMusicModeOn(isMusicModeOn)
                }
            }
        }

        // Inside run, this is the view model, so the activity is named explicitly as the lifecycle
        // owner.
        routerViewModel.run {
            action2MenuDialog.observe(this@LiveEERoomActivity) { navigateToMenu() }
            actionShowAnnouncementFragment.observe(this@LiveEERoomActivity) { navigateToAnnouncement() }
            // Null values are ignored; true opens the courseware manager window and false destroys
            // it.
            actionShowPPTManager.observe(this@LiveEERoomActivity) { it?.let { handlePPTManageWindow(it) } }
            // true opens the bonus points window. false destroys it, which is also how that
            // window's own close button ends up closing it.
            actionShowBonusPointsWindow.observe(this@LiveEERoomActivity) {
                if (it) {
                    navigateToBonusPoints()
                } else {
                    destroyWindow(bonusPointsWindow)
                }
            }
            action2Setting.observe(this@LiveEERoomActivity) { navigateToSetting() }
            // The pair's first value picks the case. On true, the showy timer is shown with the
            // second value and any plain timerWindow is destroyed and forgotten; on false,
            // closeTimer runs.
            showTimerShowy.observe(this@LiveEERoomActivity) {
                if (it.first) {
                    showTimerShowy(it.second)
                    destroyWindow(timerWindow)
                    timerWindow = null
                } else {
                    closeTimer()
                }
            }
        }
    }

    /**
     * Builds the label list for the more menu: cloud record when allowed, share when the feature
     * config enables it, then setting and exit. Because the first two are optional, the position
     * of setting and exit in the list varies.
     */
    private fun showMoreMenu(routerViewModel: RouterViewModel, view: View) {
        val listItems: MutableList<String> = ArrayList()
        val isHasCloudRecord = shouldShowCloudRecordItem()
        if (isHasCloudRecord) {
            // A record status of 1 selects the recording label; null or any other status selects
            // the start-record label.
            val recordModel = liveRoomViewModel.recordStatus.value
            if (recordModel != null && recordModel.status == 1) {
                listItems.add(getString(R.string.bjy_base_cloud_recording))
            } else {
                listItems.add(getString(R.string.bjy_base_cloud_record))
            }
        }
        // Reads the activity's own routerViewModel property, which has the same name as the
        // parameter.
        val featureConfig = this.routerViewModel.liveRoom.featureConfig
        if (featureConfig != null && featureConfig.isShareEnable()) {
            listItems.add(getString(R.string.live_share_window_title))
        }
        listItems.add(getString(R.string.bjy_base_setting_title))
        listItems.add(getString(R.string.bjy_base_window_loading_exit))
        ThemeMaterialDialogBuilder(this)
                .items(listItems)
                .itemsCallback(MenuItemCallback(this, routerViewModel))
                .show()
    }

    /**进入房间成功后的主要逻辑处理*/
    @SuppressLint("AutoDispose")
    private fun initEnterRoomSuccess() {

        /**业务逻辑：根据用户操作是否显示或隐藏标题栏*/
        binding.mainVideoFragmentContainer.setClickListener(object : ClickFrameLayout.ClickListener {
            override fun onClick(ev: MotionEvent?) {
                showTitle(true)
                noTouchTime = 0
            }

        })
        // Ticks once a second on the main thread. For example, with no tap, the fifth tick makes
        // noTouchTime 5, which reaches AUTO_HIDE_TIME_OUT and hides the title. showTitle is then
        // false, so no further hide calls happen until a tap shows the title and resets the count.
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            noTouchTime++
            if (showTitle && noTouchTime >= AUTO_HIDE_TIME_OUT) {
                showTitle(false)
            }
        }

        /**监听切换班实时指令*/
        disposableOfClassSwitch = routerViewModel.liveRoom.observableOfClassSwitchState.observeOn(AndroidSchedulers.mainThread()).subscribe { onSwitchClass() }
    }

    /**
     * Created on the first action2Discussion true and kept for later show and hide calls.
     */
    private val discussionFragment by lazy {
        DiscussionFragment(DiscussionFragmentCallback(this))
    }

    /**
     * True only when the current user's type is Student or Visitor.
     */
    fun isCurrentStudentOrVisitor(): Boolean {
        return routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
                || routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Visitor
    }

    /**全屏切换时移动对应的视图*/
    private val switch2FullScreenObserver by lazy {
        // The pair is (isFullScreen, item). On entry, LIVE_WALL rooms move the item's own view
        // into fullscreenContainer, and other templates move pptContainer there. On exit,
        // LIVE_WALL empties fullscreenContainer, while other templates put pptContainer back into
        // interactionFragmentContainer. Both then send the item back according to its
        // switchableStatus.
        Observer<Pair<Boolean, Switchable?>> { pair ->
            pair?.let { (isFullScreen, item) ->
                if (isFullScreen) {
                    if (routerViewModel.liveRoom.templateType == LPConstants.TemplateType.LIVE_WALL) {
                        // A null item makes view null; addView is still reached with that null
                        // view.
                        val view = item?.view
                        view?.removeViewFromParent()
                        binding.fullscreenContainer.addView(view,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                    } else {
                        pptContainer.removeViewFromParent()
                        binding.fullscreenContainer.addView(pptContainer,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                } else {
                    if (routerViewModel.liveRoom.templateType == LPConstants.TemplateType.LIVE_WALL) {
                        binding.fullscreenContainer.removeAllViews()
                        // LIVE_WALL sends a SpeakList item back to the speak list and an item in
                        // any other status to the main screen.
                        item?.let { switchableItem ->
                            when (switchableItem.switchableStatus) {
                                SwitchableStatus.SpeakList -> {
                                    switchableItem.switchToSpeakList()
                                }
                                else -> {
                                    switchableItem.switchToMainScreen()
                                }
                            }
                        }
                    } else {
                        pptContainer.removeViewFromParent()
                        binding.interactionFragmentContainer.addView(pptContainer,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                        item?.let { switchableItem ->
                            when (switchableItem.switchableStatus) {
                                SwitchableStatus.SpeakList -> {
                                    switchableItem.switchToSpeakList()
                                }
                                SwitchableStatus.MainVideo -> {
                                    switchableItem.switchToMainScreen()
                                }
                                SwitchableStatus.MaxScreen -> {
                                    // A placeholder that was maximized goes to the main screen
                                    // when no main video item exists or the current one is real.
                                    // Example: placeholder item, mainVideoItem is a real stream,
                                    // so switchToMainScreen. When both are placeholders, the item
                                    // returns to max screen instead.
                                    if (switchableItem.isPlaceholderItem &&
                                            (routerViewModel.mainVideoItem == null ||
                                                    !routerViewModel.mainVideoItem!!.isPlaceholderItem)) {
                                        switchableItem.switchToMainScreen()
                                    } else {
                                        switchableItem.switchToMaxScreen()
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }

    override fun observeSuccess() {
        super.observeSuccess()
        // observeForever does not stop with the lifecycle; removeObservers detaches both
        // observers.
        routerViewModel.switch2FullScreen.observeForever(switch2FullScreenObserver)
        routerViewModel.requestedOrientation.observeForever(requestedOrientationObserver)

        // The separate discussion panel exists only for students or visitors when the partner
        // config distinguishes chat identity; other users never register this observer.
        if (isCurrentStudentOrVisitor() && routerViewModel.liveRoom.partnerConfig.distinguishChatIdentity) {
            binding.discussionFragmentContainer.isClickable = true
            routerViewModel.action2Discussion.observe(this) {
                if (it) {
                    binding.discussionFragmentContainer.visibility = android.view.View.VISIBLE
                    // The first show adds the fragment with replace, and later shows only unhide
                    // it. Hiding keeps the fragment added and collapses its container.
                    if (discussionFragment.isAdded) {
                        showFragment(discussionFragment)
                    } else {
                        replaceFragment(
                                R.id.discussion_fragment_container, discussionFragment
                        )
                    }
                } else {
                    hideFragment(discussionFragment)
                    binding.discussionFragmentContainer.visibility = android.view.View.GONE
                }
            }
        }
        handleLotteryCommand()
        // Each non-empty branch-hall list creates a new fragment that replaces the previous one.
        // An empty list leaves the container and any shown fragment as they are.
        disposableOfBranchHall = routerViewModel.liveRoom.liveEEVM.observableOfBranchHallInfoList.subscribe {
            if (it.isNotEmpty()) {
                val fragment = BranchHallFragment.newInstance(routerViewModel.liveRoom.roomInfo.roomId.toString())
                fragment.setItemClickListener(BranchHallItemClickListener(this))
                // The list is copied into a new ArrayList before it is handed to the fragment.
                fragment.setBranchHallInfoList(ArrayList(it))
                binding.branchHallFragmentContainer.visibility = View.VISIBLE
                supportFragmentManager.beginTransaction().replace(binding.branchHallFragmentContainer.id, fragment).commitAllowingStateLoss()
            }
        }
    }

    /**绘制抽奖命令视图*/
    private fun handleLotteryCommand() {
        // The bubble's click value is passed to chatVM.sendMessage.
        binding.lotteryCommandBubbleView.setBubbleClickListener {
            routerViewModel.liveRoom.chatVM.sendMessage(it)
        }

        // Null values are ignored. The end notice hides only the bubble container, not the whole
        // bubble view or the countdown.
        routerViewModel.notifyLotteryEnd.observe(this) {
            it ?: return@observe
            binding.lotteryCommandBubbleView.setBubbleContainerVisible(false)
        }

        routerViewModel.actionCommandLotteryStart.observe(this) {
            if (it == null) return@observe
            // Seconds left, using the current time in whole seconds. Example: beginTime 1000,
            // duration 60, now 1030 s, so remainTime is 30. A result of 0 or less means the
            // lottery already ended, and the event is ignored.
            val remainTime = it.beginTime + it.duration - System.currentTimeMillis() / 1000
            if (remainTime > 0) {
                // The flag is set before the bubble appears and cleared when the countdown ends or
                // when a type-1 lottery result arrives.
                routerViewModel.isLotterying = true
                changeLotteryLayoutParams()
                binding.lotteryCommandBubbleView.visibility = View.VISIBLE
                binding.lotteryCommandBubbleView.setBubbleContainerVisible(it.showCommand)
                binding.lotteryCommandBubbleView.setCommandText(it.command)
                binding.lotteryCommandBubbleView.setCountdownText(remainTime.toString())
                startLotteryTimer(remainTime)
            }
        }

        routerViewModel.action2Lottery.observe(this) {
            if (it == null) return@observe
            // Only lotteryType 1 ends the command lottery here: the flag is cleared, the bubble is
            // hidden and the countdown is stopped. Other types are ignored.
            if (it.lotteryType == 1) {
                routerViewModel.isLotterying = false
                binding.lotteryCommandBubbleView.visibility = View.GONE
                LPRxUtils.dispose(disposableOfLotteryTimer)
            }
        }
    }

    /**设置抽奖消息布局位置*/
    private fun changeLotteryLayoutParams() {
        // Landscape pins the bubble to the parent's top with 12 dp margins. Any other orientation
        // places it below more_item_iv with zero margins. Each branch unsets the opposite top
        // constraint so only one vertical anchor stays active.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            val layoutParams = binding.lotteryCommandBubbleView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginEnd = 12.0f.getDp().toInt()
            layoutParams.topMargin = 12.0f.getDp().toInt()
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            binding.lotteryCommandBubbleView.layoutParams = layoutParams
        } else {
            val layoutParams = binding.lotteryCommandBubbleView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginEnd = 0.0f.getDp().toInt()
            layoutParams.topMargin = 0.0f.getDp().toInt()
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToBottom = R.id.more_item_iv
            binding.lotteryCommandBubbleView.layoutParams = layoutParams
        }
    }

    private fun startLotteryTimer(time: Long) {
        // Disposes any earlier countdown so only one timer writes to the bubble.
        LPRxUtils.dispose(disposableOfLotteryTimer)
        // The first tick carries 0 and arrives after one second, and the text shows time minus the
        // tick. Example: time 3 shows 3, 2, 1, then 0 at the fourth second, where it equals time
        // and the bubble hides and the timer stops.
        disposableOfLotteryTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.lotteryCommandBubbleView.setCountdownText((time - it).toString())
                    if (it == time) {
                        routerViewModel.isLotterying = false
                        binding.lotteryCommandBubbleView.visibility = View.GONE
                        LPRxUtils.dispose(disposableOfLotteryTimer)
                    }
                }
    }

    private fun showTitle(isShow: Boolean) {
        // The flag gates the auto-hide ticker, which hides the title only while it is true.
        showTitle = isShow
        binding.roomTitleTv.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to pipHelper when one exists.
        pipHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onUpload(uploadPath: Map<UploadType, String>) {
        // Uploads go only to an existing courseware manager window; with none open, the paths are
        // dropped.
        pptManageWindow?.onUpload(uploadPath)
    }

    private fun navigateToAnnouncement() {
        // Returns early while a live window exists, so repeated requests never stack a second
        // announcement window.
        if (liveEEAnnouncementWindow != null && !liveEEAnnouncementWindow!!.isDestroy) {
            return
        }
        liveEEAnnouncementWindow = LiveEEAnnouncementWindow(this, supportFragmentManager)
        val announcementPresenter = AnnouncementPresenter(liveEEAnnouncementWindow)
        // Links the new window to its presenter before it is shown.
        bindVP(liveEEAnnouncementWindow, announcementPresenter)
        liveEEAnnouncementWindow!!.setAllowTouch(false)
        showWindow(liveEEAnnouncementWindow, ViewGroup.LayoutParams.MATCH_PARENT)
    }


    /**重写以显示LiveEE样式的问答窗口*/
    override fun navigateToQAInteractive() {
        // Same reuse guard as the announcement window. The activity is passed both as the context
        // and as the third argument.
        if (qaInteractiveWindow != null && !qaInteractiveWindow!!.isDestroy) {
            return
        }
        qaInteractiveWindow = QAInteractiveWindow(this, supportFragmentManager, this)
        qaInteractiveWindow!!.setViewMode(routerViewModel)
        qaInteractiveWindow!!.setAllowTouch(false)
        showWindow(qaInteractiveWindow, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun navigateToSetting() {
        // Reuses a live setting window; a new one is created only when the field is null or the
        // window is destroyed.
        if (settingWindow != null && !settingWindow!!.isDestroy) {
            return
        }
        settingWindow = SettingWindow(this, supportFragmentManager)
        settingWindow?.setMusicModeChangeListener(object : SettingOtherFragment.MusicModeChangeListener {
            // Only records the choice. The actionNavigateToMain observer applies it to the
            // recorder when it fires with true.
            override fun onMusicModeChange(isOpen: Boolean) {
                isMusicModeOn = isOpen
            }

        })
        showWindow(settingWindow, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun handlePPTManageWindow(open: Boolean) {
        // A fresh window is built whenever none is usable, even for a close request; that new
        // window is then destroyed at once below.
        if (pptManageWindow == null || pptManageWindow!!.isDestroy) {
            pptManageWindow = PPTManagerWindow(this, supportFragmentManager)
        }
        if (open) {
            pptManageWindow?.setAllowTouch(false)
            showWindow(pptManageWindow, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            // Closing destroys the window and clears the field, so the next open builds a new one.
            destroyWindow(pptManageWindow)
            pptManageWindow = null
        }
    }

    private fun navigateToBonusPoints() {
        // The field is not cleared on close; the guard relies on isDestroy to allow a new window.
        if (bonusPointsWindow != null && !bonusPointsWindow!!.isDestroy) {
            return
        }
        bonusPointsWindow = BonusPointsWindow(this)
        (bonusPointsWindow as BonusPointsWindow).closeListener = View.OnClickListener {
            routerViewModel.actionShowBonusPointsWindow.value = false
        }
        bonusPointsWindow?.setAllowTouch(false)
        showWindow(bonusPointsWindow, ViewGroup.LayoutParams.MATCH_PARENT)
    }


    override fun navigateToShare() {
        // Nothing opens without a share listener or when it returns a null share list.
        val listener = shareListener ?: return
        if (listener.setShareList() == null) {
            return
        }
        val commonDialog = LiveEECommonDialog.newInstance(
                convertShare2CommonList(listener.setShareList()),
                getString(R.string.live_share_window_title))
        commonDialog.setCommonClickListener(object :LiveEECommonDialog.CommonClickListener{
            override fun onCommonClick(type: Int) {
                // The clicked entry's type is the shareType copied in convertShare2CommonList and
                // is passed back to the listener unchanged.
                shareListener?.onShareClicked(this@LiveEERoomActivity, type)
            }

        })
        showDialogFragment(commonDialog)
    }

    /**
     * Copies each share entry into a CommonModel in the same order. shareIconText is used both as
     * the title and as the corner text, and shareType becomes the click type.
     */
    private fun <T : LPShareModel> convertShare2CommonList(list: ArrayList<T>): ArrayList<CommonModel> {
        return ArrayList<CommonModel>(list.size).apply {
            for (i in list.indices) {
                CommonModel().also {
                    it.setIconRes(list[i].shareIconRes)
                    it.setTitle(list[i].shareIconText)
                    it.setType(list[i].shareType)
                    it.setCornerText(list[i].shareIconText)
                    it.setHasCorner(list[i].hasCorner())
                    add(it)
                }
            }
        }
    }

    /**
     * Rebuilds the menu on every open. The add calls fix the display order, and each entry's type
     * code is what onCommonClick switches on: 0 notice, 1 eye care, 2 operate courseware, 3 phone
     * camera, 4 homework entry, 5 bonus points, 6 class switch, 7 CDN, 8 my courseware.
     */
    private fun navigateToMenu() {
        menuList.clear()
        addNoticeModel()
        addEyeCareModel()
        addOperatePPTModel()
        addBonusPointsModel()
        addStudentHomeworkEntryModel()
        addAsCameraStatusModel()
        addDoubleTeacherClassChangeModel()//双师切班
        addSwitchCdnModel()
        addMyCoursewareModel()
        // Replaces the stored dialog, so onSwitchClass updates the newest one.
        commonDialog =
                LiveEECommonDialog.newInstance(menuList, getString(R.string.live_menu_window_title))
        commonDialog?.setCommonClickListener(object :LiveEECommonDialog.CommonClickListener{
            override fun onCommonClick(type: Int) {
                when (type) {
                    0 -> {
                        routerViewModel.actionShowAnnouncementFragment.value = true
                    }
                    1 -> {
                        // Toggles eye care. A null value is treated as off, so the first tap turns
                        // it on.
                        var isShow = true
                        if (routerViewModel.isShowEyeCare().value != null) {
                            val showEyeCare = routerViewModel.isShowEyeCare().value
                            isShow = !showEyeCare!!
                        }
                        routerViewModel.isShowEyeCare().value = isShow
                    }
                    2 -> {
                        // While studentSwitchPPTState is on, operating the courseware is refused
                        // with a toast. Without auth, auth is requested; with auth, a confirm
                        // dialog offers to give it up.
                        if (routerViewModel.liveRoom.studentSwitchPPTState) {
                            showToastMessage(this@LiveEERoomActivity, getString(R.string.bjy_live_operate_ppt_fail_tip))
                            return
                        }
                        if (!routerViewModel.liveRoom.hasH5PPTAuth()) {
                            routerViewModel.liveRoom.requestH5PPTAuth(true)
                        } else {
                            showH5PPTAuthDialog(false)
                        }
                    }
                    3 -> {
                        // Only a LocalItem main video reacts. A user already replaced by the phone
                        // camera stops the scanner; otherwise the scanner starts.
                        if (routerViewModel.liveRoom.speakQueueVM.isReplacedUser) {
                            if (routerViewModel.mainVideoItem is LocalItem) {
                                (routerViewModel.mainVideoItem as LocalItem).endScannerCamera()
                            }
                        } else {
                            if (routerViewModel.mainVideoItem is LocalItem) {
                                (routerViewModel.mainVideoItem as LocalItem).startScannerCamera()
                            }
                        }
                    }
                    4 -> {
                        // The homework entry (type 4) and my courseware (type 8) both open the
                        // courseware manager; only type 8 is blocked during a broadcast.
                        routerViewModel.actionShowPPTManager.value = true
                    }
                    5 -> routerViewModel.actionShowBonusPointsWindow.value = true
                    6 -> {
                        showDoubleTeaClassChange()
                    }
                    7 -> {
                        // The listener, CDN count and current index are reset from the player
                        // before each show, so the dialog reflects the current stream.
                        cdnSwitchDialog.setItemClickListener(CdnItemClickListener(this@LiveEERoomActivity))
                        cdnSwitchDialog.setCount(routerViewModel.liveRoom.player.cdnCountOfMixStream)
                        cdnSwitchDialog.setIndex(routerViewModel.liveRoom.player.cdnIndexOfMixStream)
                        showDialogFragment(cdnSwitchDialog)
                    }
                    8 -> {
                        // return leaves only this click handler; the dialog is not shown while
                        // broadcasting.
                        if (routerViewModel.broadcastStatus.value == true) {
                            showToastMessage(this@LiveEERoomActivity, getString(com.baijiayun.liveuibase.R.string.bjy_live_broadcast_operate_tip))
                            return
                        }
                        routerViewModel.actionShowPPTManager.value = true
                    }
                }
            }

        })
        showDialogFragment(commonDialog)
    }

    private fun addNoticeModel() {
        // The announcement entry is left out of OneOnOne rooms.
        if (routerViewModel.liveRoom.roomInfo.roomType != LPConstants.LPRoomType.OneOnOne) {
            val noticeModel = CommonModel()
            noticeModel.setType(0)
            noticeModel.setTitle(getString(R.string.live_menu_announcement))
            noticeModel.setIconRes(R.drawable.ic_pad_chat_notice)
            menuList.add(noticeModel)
        }
    }

    private fun addEyeCareModel() {
        val eyeCareModel = CommonModel()
        eyeCareModel.setType(1)
        eyeCareModel.setTitle(getString(R.string.live_menu_eye_care))
        // A null eye-care value counts as off when the icon is chosen.
        val showEyeCare = if (routerViewModel.isShowEyeCare().value == null) false else routerViewModel.isShowEyeCare().value!!
        eyeCareModel.setIconRes(if (showEyeCare) R.drawable.icon_eye_care_checked else R.drawable.icon_eye_care_normal)
        menuList.add(eyeCareModel)
    }

    private fun addOperatePPTModel() {
        if (routerViewModel.canOperateH5PPT()) {
            // The entry is added only when broadcastStatus is exactly false; true or null skips
            // it.
            if (routerViewModel.broadcastStatus.value != false) {
                return
            }
            val operatePPTModel = CommonModel()
            operatePPTModel.setType(2)
            operatePPTModel.setTitle(getString(R.string.live_menu_operate_ppt))
            operatePPTModel.setIconRes(if (routerViewModel.liveRoom.hasH5PPTAuth()) R.drawable.bjy_ic_ppt_auth_select else R.drawable.bjy_ic_ppt_auth)
            menuList.add(operatePPTModel)
        }
    }

    /*手机投屏相关*/
    private fun addAsCameraStatusModel() {
        if (routerViewModel.liveRoom.speakQueueVM.enableAttachPhoneCamera()) {
            val asCameraStatus = CommonModel()
            asCameraStatus.setType(3)
            asCameraStatus.setTitle(getString(R.string.live_menu_as_camera_status))
            // The icon shows on only when this user is replaced by the phone camera and the
            // recorder is publishing.
            val resource = if (routerViewModel.liveRoom.speakQueueVM.isReplacedUser &&
                    routerViewModel.liveRoom.recorder.isPublishing)
                R.drawable.bjy_ic_extsreen_on
            else R.drawable.bjy_ic_extsreen_off
            asCameraStatus.setIconRes(resource)
            menuList.add(asCameraStatus)
        }
    }

    private fun addStudentHomeworkEntryModel() {
        // Shown only to users who are neither teacher/assistant nor group teacher/assistant, and
        // only when enableUseHomeWork is 1.
        if (!routerViewModel.liveRoom.isTeacherOrAssistant) {
            if (!routerViewModel.liveRoom.isGroupTeacherOrAssistant
                    && routerViewModel.liveRoom.partnerConfig.enableUseHomeWork == 1) {
                val studentHomeworkEntryModel = CommonModel()
                studentHomeworkEntryModel.setType(4)
                studentHomeworkEntryModel.setTitle(getString(R.string.live_menu_student_homework_entry))
                studentHomeworkEntryModel.setIconRes(R.drawable.live_ic_homework_entry)
                menuList.add(studentHomeworkEntryModel)
            }
        }
    }

    private fun addBonusPointsModel() {
        if (routerViewModel.liveRoom.toolBoxVM.enableUseBonusPoints()) {
            val bonusPointsModel = CommonModel()
            bonusPointsModel.setType(5)
            bonusPointsModel.setTitle(getString(R.string.live_menu_bonus_points))
            bonusPointsModel.setIconRes(R.drawable.bjy_ic_bonus_points)
            menuList.add(bonusPointsModel)
        }
    }

    private fun addDoubleTeacherClassChangeModel() {
        if (routerViewModel.liveRoom.enableSwitchClass()) {
            val doubleTeacherClassModel = CommonModel()
            doubleTeacherClassModel.setType(6)
            // The label and icon come from setDoubleTeacherModel so onSwitchClass can refresh them
            // the same way.
            setDoubleTeacherModel(doubleTeacherClassModel)
            menuList.add(doubleTeacherClassModel)
        }
    }

    private fun onSwitchClass() {
        // Nothing to update before the menu has been built once.
        if (menuList.isEmpty()) {
            return
        }
        var index = -1
        var i =0
        // Relabels every type-6 entry; index ends at the last one found and stays -1 when there is
        // none.
        for (model in menuList) {
            if (model.getType() != null && model.getType() == 6) {
                setDoubleTeacherModel(model)
                index = i
            }
            i++
        }
        if (index != -1) {
            // Refreshes the last menu dialog only if one was created.
            commonDialog?.setNewData(menuList, index)
        }
    }

    private fun setDoubleTeacherModel(model: CommonModel) {
        // Four labels, chosen by whether everyone is in the parent room and by
        // isGroupTeacherSwitchRoom. The icon follows only the parent-room flag.
        if (routerViewModel.liveRoom.isAllInParentRoom) {
            if (!routerViewModel.liveRoom.isGroupTeacherSwitchRoom) {
                model.setTitle(getString(R.string.live_menu_double_teacher_class_child_room_1))
            } else {
                model.setTitle(getString(R.string.live_menu_double_teacher_class_child_room))
            }
            model.setIconRes(R.drawable.base_ic_enter_group_room)
        } else {
            if (!routerViewModel.liveRoom.isGroupTeacherSwitchRoom) {
                model.setTitle(getString(R.string.live_menu_double_teacher_class_parent_room_1))
            } else {
                model.setTitle(getString(R.string.live_menu_double_teacher_class_parent_room))
            }
            model.setIconRes(R.drawable.base_ic_enter_parent_room)
        }

    }

    private fun addSwitchCdnModel() {
        // CDN switching is offered only with more than one mixed-stream CDN, mix streaming
        // supported and on, and a user who is not the teacher.
        if (routerViewModel.liveRoom.player.cdnCountOfMixStream > 1
                && routerViewModel.liveRoom.speakQueueVM.isSupportMixStreaming
                && routerViewModel.liveRoom.speakQueueVM.isMixModeOn
                && !routerViewModel.liveRoom.isTeacher) {
            val switchCdnModel = CommonModel()
            switchCdnModel.setType(7)
            switchCdnModel.setTitle(getString(R.string.live_menu_switch_cdn))
            switchCdnModel.setIconRes(R.drawable.bjy_ic_switch_cdn)
            menuList.add(switchCdnModel)
        }
    }

    private fun addMyCoursewareModel() {
        // Offered to any non-student who is not a group teacher/assistant and is not in audition
        // mode.
        if (routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Student
                && !routerViewModel.liveRoom.isGroupTeacherOrAssistant
                && !routerViewModel.liveRoom.isAudition) {
            val myCoursewareModel = CommonModel()
            myCoursewareModel.setType(8)
            myCoursewareModel.setTitle(getString(R.string.live_menu_my_courseware))
            myCoursewareModel.setIconRes(R.drawable.bjy_ee_ic_my_courseware)
            menuList.add(myCoursewareModel)
        }
    }

    /**
     * The prompt text is picked first by isGroupTeacherSwitchRoom and then by isAllInParentRoom.
     * Only the positive button requests the class switch.
     */
    fun showDoubleTeaClassChange() {
        ThemeMaterialDialogBuilder(this)
                .title("")
                .content(if (!routerViewModel.liveRoom.isGroupTeacherSwitchRoom) R.string.bjy_live_switch_room_yes_or_no
                else if (routerViewModel.liveRoom.isAllInParentRoom) R.string.bjy_live_switch_group_room_yes_or_no
                else R.string.bjy_live_switch_parent_room_yes_or_no)
                .positiveText(com.baijiayun.liveuibase.R.string.base_live_confirm)
                .negativeText(com.baijiayun.liveuibase.R.string.base_live_cancel)
                .widgetColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(this
                        , com.baijiayun.liveuibase.R.attr.base_theme_live_product_color))
                .positiveColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(this
                        , com.baijiayun.liveuibase.R.attr.base_theme_live_product_color))
                .negativeColor(ContextCompat.getColor(this
                        , com.baijiayun.liveuibase.R.color.base_warning_color))
                .onPositive { dialog: MaterialDialog, _: DialogAction ->
                    routerViewModel.liveRoom.requestSwitchClass()
                    dialog.dismiss()
                }.show()
    }

    /**
     * The positive button, labeled as cancelling, sends requestH5PPTAuth(auth); the menu calls it
     * with false. The negative button only dismisses.
     */
    fun showH5PPTAuthDialog(auth: Boolean) {
        ThemeMaterialDialogBuilder(this)
                .title(getString(R.string.live_h5_ppt_auth_cancel_title))
                .content(getString(R.string.live_h5_ppt_auth_cancel_content))
                .positiveText(getString(R.string.live_ppt_auth_cancel))
                .positiveColorRes(com.baijiayun.liveuibase.R.color.base_warning_color)
                .onPositive { dialog, _ ->
                    routerViewModel.liveRoom.requestH5PPTAuth(auth)
                    dialog.dismiss()
                }
                .negativeText(getString(R.string.live_ppt_auth_confirm))
                .onNegative { dialog, _ -> dialog.dismiss() }
                .show()
    }

    // region 以下展示的是每个互动功能的窗口显示逻辑

    override fun closeToolbox() {
        // Destroys the toolbox window and clears the field, so showToolboxWindow builds a new one
        // next time.
        destroyWindow(toolboxWindow)
        toolboxWindow = null
    }

    fun showToolboxWindow() {
        // A live toolbox window is reused. Its close listener does the same cleanup as
        // closeToolbox.
        if (toolboxWindow != null && !toolboxWindow!!.isDestroy) {
            return
        }
        toolboxWindow = LiveEEToolboxWindow(this)
        toolboxWindow?.setClickListener(this)
        toolboxWindow?.setWindowCloseListener(object : LiveEEToolboxWindow.WindowCloseListener {
            override fun onCloseWindow() {
                destroyWindow(toolboxWindow)
                toolboxWindow = null
            }
        })
        // Width is WRAP_CONTENT, so the window only takes the space its content needs.
        showWindow(toolboxWindow, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**获取interactionFragmentContainer默认高度*/
    private var defaultWindowHeight = 400

    /**
     * Every window, centered or edge-docked, turns on the shadow container. destroyWindow and the
     * shadow tap turn it off when the layer empties.
     */
    override fun showWindow(window: BaseWindow?, windowWidth: Int, windowHeight: Int, center: Boolean) {
        if (center) {
            showWindowCenter(window, windowWidth, windowHeight)
        } else {
            showWindowEdge(window, windowWidth, windowHeight)
        }
        binding.liveToolboxShadowContainer.visibility = View.VISIBLE
    }

    private fun showWindowCenter(window: BaseWindow?, windowWidth: Int, windowHeight: Int) {
        // Centered windows keep the requested width and height.
        val params = FrameLayout.LayoutParams(windowWidth, windowHeight)
        params.gravity = Gravity.CENTER
        toolboxLayer?.addView(window?.view, params)
    }

    private fun showWindowEdge(window: BaseWindow?, windowWidth: Int, windowHeight: Int) {
        // Edge windows ignore windowWidth and fill the layer's width. They dock to the bottom in
        // portrait and to the end for any other requested orientation.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight)
        params.gravity = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            Gravity.BOTTOM else Gravity.END
        toolboxLayer?.addView(window?.view, params)
    }

    override fun destroyWindow(window: BaseWindow?) {
        // A null window is skipped, but the empty-layer check below still runs and hides the
        // shadow when nothing is left.
        window?.apply {
            toolboxLayer?.removeWindow(this)
            onDestroy()
        }
        toolboxLayer?.run {
            if (childCount == 0) {
                binding.liveToolboxShadowContainer.visibility = View.GONE
            }
        }
    }

    override fun onDismissAnnouncement() {
        // Clearing the field after destroying lets navigateToAnnouncement build a new window.
        destroyWindow(liveEEAnnouncementWindow)
        liveEEAnnouncementWindow = null
    }

    override fun onDismissQAInteractive() {
        // Clearing the field after destroying lets navigateToQAInteractive build a new window.
        destroyWindow(qaInteractiveWindow)
        qaInteractiveWindow = null
    }

    override fun onDismissSetting() {
        // Clearing the field after destroying lets navigateToSetting build a new window.
        destroyWindow(settingWindow)
        settingWindow = null
    }

    /** The "+N" bubble of bonus points shows at the menu, whose bonus points item opens them. */
    override fun getBonusPointsAnchor(): View? = findViewById(R.id.tools_menu_iv)

    private fun shouldShowCloudRecordItem(): Boolean {
        // Cloud record is offered only to users who are neither Student nor Visitor, when
        // liveHideRecordStatus is not 1 and secret cloud record is off.
        if (routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Student
                && routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Visitor
                && routerViewModel.liveRoom.partnerConfig.liveHideRecordStatus != 1
                && !routerViewModel.liveRoom.partnerConfig.useSecretCloudRecord) {
            val disableLiveRoomBottomMenus = routerViewModel.liveRoom.partnerConfig.disableLiveRoomBottomMenus
            // Entries are split on commas and compared exactly. Example: "share,cloud_record"
            // hides the item, but "share, cloud_record" with a space does not.
            if (!disableLiveRoomBottomMenus.split(",").contains("cloud_record")
                    && !routerViewModel.liveRoom.partnerConfig.useSecretCloudRecord) {
                return true
            }
        }
        return false
    }

    private fun refreshLayout() {

        LPLogger.e("marqueeContainer", "width:${marqueeContainer.width}" + "---height:${marqueeContainer.height}")

        // && binds tighter than ||, so the marquee restarts for anyone who is not teacher or
        // assistant, and for an assistant only when enableAssistantShowHorseLamp is set.
        val isControlListener = !isTeacherOrAssistant
                || routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Assistant
                && routerViewModel.liveRoom.partnerConfig.enableAssistantShowHorseLamp
        if (isControlListener) {
            startMarqueeTape()
        }

        // 竖屏
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            (timerShowyFragmentAssignParentView.layoutParams as ConstraintLayout.LayoutParams).run {
                // -1 is ConstraintLayout's UNSET value, which drops the parent-top anchor in favor
                // of sitting below the main video.
                topToTop = -1
                topToBottom = R.id.main_video_fragment_container
                topMargin = resources.getDimensionPixelSize(R.dimen.interactive_tab_item_height)
                timerShowyFragmentAssignParentView.layoutParams = this
            }
            toolboxLayer?.run {
                (layoutParams as FrameLayout.LayoutParams).let {
                    it.topMargin = 0
                    it.width =  ViewGroup.LayoutParams.MATCH_PARENT
                    // defaultWindowHeight is measured from interactionFragmentContainer after its
                    // layout; it stays 400 px until that post has run.
                    it.height = defaultWindowHeight
                    it.gravity = Gravity.BOTTOM
                    layoutParams = it
                }
            }
        } else { // 横屏
            (timerShowyFragmentAssignParentView.layoutParams as ConstraintLayout.LayoutParams).run {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = ConstraintLayout.LayoutParams.UNSET
                topMargin = 0
                timerShowyFragmentAssignParentView.layoutParams = this
            }
            toolboxLayer?.run {
                (layoutParams as FrameLayout.LayoutParams).let {
                    it.topMargin = 0
                    // In landscape, the toolbox layer takes half the screen width at the end edge
                    // and the full height.
                    it.width = this@LiveEERoomActivity.getScreenWidth() / 2
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.gravity = Gravity.END
                    layoutParams = it
                }
            }
        }
        // Re-shows an active showy timer so it is laid out again in the new position.
        if (timerShowyFragment?.isAdded == true && showyTimerPresenter?.lpbjTimerModel != null) {
            showTimerShowy(showyTimerPresenter?.lpbjTimerModel!!)
        }
        // Moves the responder button only when it is currently a child of its container.
        if (responderRobButton != null && (responderButtonContainer?.indexOfChild(responderRobButton) ?: -1) != -1) {
            responderRobButton!!.changePositionRandom(responderButtonContainer)
        }
        // Realigns the lottery bubble for the new orientation.
        changeLotteryLayoutParams()
    }

    /**退出全屏时恢复竖屏*/
    private val requestedOrientationObserver by lazy {
        Observer<Boolean> {
            // Only a false value acts: it returns a landscape screen to portrait. true is ignored.
            if (!it) {
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    /**
     * Kept as a single instance so release can remove it with removeCallbacks.
     */
    private val refreshLayoutRunnable = Runnable { refreshLayout() }

    override fun removeObservers() {
        super.removeObservers()
        // These observers were added with observeForever in observeSuccess and must be removed by
        // hand.
        routerViewModel.switch2FullScreen.removeObserver(switch2FullScreenObserver)
        routerViewModel.requestedOrientation.removeObserver(requestedOrientationObserver)
    }

    override fun isTvModel(): Boolean {
        return false
    }

    override fun release() {
        super.release()
        // Drops a relayout that may still be queued from onConfigurationChanged.
        binding.root.removeCallbacks(refreshLayoutRunnable)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Uses safe calls because any of these subscriptions may never have started.
        disposeOfAutoHide?.dispose()
        disposableOfClassSwitch?.dispose()
        disposableOfLotteryTimer?.dispose()
        disposableOfBranchHall?.dispose()
    }

    companion object {
        /**
         * Measured in seconds because the auto-hide ticker fires once per second; it is compared
         * with the Int counter noTouchTime.
         */
        const val AUTO_HIDE_TIME_OUT: Long = 5
    }
}
