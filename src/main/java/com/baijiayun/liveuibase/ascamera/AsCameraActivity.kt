/*
 * Turns the phone into a camera that publishes video into a live room, in a landscape full-screen
 * screen. onCreate sets the window flags and builds a device-specific menu, then enterRoom runs a
 * LoadingWindow device check and room entry. Once loading completes, camera and microphone
 * permissions are requested and enterRoomSuccess takes the room's recorder, and subscribe wires
 * room, speak-queue and recorder streams to attaching or detaching video or finishing. The
 * liveRoom, recorder and the disposes container are shared state, which release clears and
 * enterRoom rebuilds. Errors pass through showError, and the AsCameraListener callbacks
 * (reEnterRoom, dismissErrorDlg) drive retries from the error fragment.
 */
package com.baijiayun.liveuibase.ascamera

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.listeners.LPRoomListener
import com.baijiayun.liveuibase.loading.LoadingWindow
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getParentViewGroup
import com.baijiahulian.common.permission.AppPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * 手机作为摄像头推流的页面
 */
class AsCameraActivity : BaseScreenActivity(), AsCameraListener {
    /**
     * Request code passed by checkCameraPermission and matched again in
     * onRequestPermissionsResult; the two must stay equal.
     */
    private val REQUEST_CODE_PERMISSION_CAMERA = 1
    /**
     * Counted in seconds, because the auto-hide ticker in subscribe fires once per second and
     * compares noTouchTime against this value.
     */
    private val AUTO_HIDE_TIME = 30L

    companion object {
        /**
         * Static, so both listeners outlive any single activity instance; this class only reads
         * them, and while they are null finish and login conflict fall back to a plain finish.
         */
        var roomExitListener: LPRoomListener.LPRoomExitListener? = null
        var enterRoomConflictListener: LPRoomListener.RoomEnterConflictListener? = null
    }

    private var liveRoom: LiveRoom? = null
    private var recorder: LPRecorder? = null
    private var menuDialog: Dialog? = null
    private var url: String? = null
    /**
     * Holds every room subscription; enterRoom replaces it with a new container on each call, so
     * release must dispose the old one first or its observers keep firing.
     */
    internal var disposes: CompositeDisposable? = null
    /**
     * Kept apart from disposes so that the auto-hide ticker has its own handle; release disposes
     * both.
     */
    private var disposeOfAutoHide: Disposable? = null
    /**
     * Seconds since the last touch on the video area; the ticker increments it and the touch
     * listener resets it to 0.
     */
    private var noTouchTime = 0
    private var showMenu = true
    private var isReconnect = false
    /**
     * True from onStop until onResume; while it is set, media-control events only record the
     * wanted video state instead of touching the camera.
     */
    private var isBackstage = false
    /**
     * Makes the full mobile-network dialog appear at most once per activity; later -2 errors only
     * show a short toast.
     */
    private var mobileNetworkDialogShown = false
    private var loadingWindow: LoadingWindow? = null

    /**
     * Set in onStop from whether video was attached, or by a media-control event while in the
     * background; onResume reattaches the camera when it is true.
     */
    private var attachVideoOnResume = false

    override var showTechSupport: Boolean = false

    /**
     * Returns null until a room with a partner configuration exists.
     */
    override fun getErrorSuggestion(): String? {
        return liveRoom?.partnerConfig?.customerDefaultExceptionMessage
    }

    override fun reEnterRoom(checkUnique: Boolean, isReEnter: Boolean) {
        doReEnterRoom(checkUnique, isReEnter)
    }

    override fun isReconnect(): Boolean {
        return this.isReconnect
    }

    override fun dismissErrorDlg() {
        removeFragment(errorFragment)
    }

    /**
     * A null error is ignored. Code -21 goes to the blocking kick-out dialog; any other code hides
     * loading and shows the shared ErrorFragment, unless it is already added, so repeated errors
     * do not stack.
     */
    override fun showError(lpError: LPError?) {
        if (lpError != null) {
            // -21 时弹出踢出提示
            if (lpError.code == -21L) {
                showKickOutDlg(lpError)
            } else {
                hideLoading(loadingWindow?.view)
                if (errorFragment.isAdded) {
                    return
                }
                showErrorDlg(lpError)
            }
        }
    }

    private fun initFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * 隐藏 ActionBar
     */
    private fun hideSysUIComponent() {
        supportActionBar?.hide()
    }

    /**
     * Set only after entry succeeds and class has started, and cleared by release; onResume and
     * onStop use it to decide whether to report media state.
     */
    private var enterRoomSuccess = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content view is set, so full-screen setup comes
        // ahead of super.onCreate.
        initFullScreen()
        //weight: 若界面当中有软键盘弹出，会把 界面给 顶上去
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        //注释：开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        //注释：保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // android:support:fragments 删除掉
        savedInstanceState?.remove("android:support:fragments")

        // Set before super.onCreate so that views inflated during creation already use this theme.
        setTheme(R.style.BJYBaseLiveTheme)
        super.onCreate(savedInstanceState)

        //注释：设置横屏样式
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // The url has to be read before enterRoom, which passes it to the LoadingWindow.
        initRoomData(savedInstanceState, intent)

        // Needs the content view that super.onCreate provides, because it looks up videoContainer
        // and menuContainer.
        changeLayoutParams()

        hideSysUIComponent()
        initEvent()
        enterRoom()
    }

    private fun changeLayoutParams() {
        // With a ConstraintLayout ratio, "W,16:9" derives the width from the height and "H,16:9"
        // derives the height from the width. For example, a 1080 px tall container on a wide
        // screen gets a width of 1920 px.
        val videoLayoutParams = findViewById<ConstraintLayout>(R.id.videoContainer).layoutParams as ConstraintLayout.LayoutParams
        val menuContainer = findViewById<FrameLayout>(R.id.menuContainer)
        val layoutParams = menuContainer.layoutParams
        val context = this@AsCameraActivity
        if (DisplayUtils.isAspectRatioLarge(context)) {
            videoLayoutParams.dimensionRatio = "W,16:9"
        } else {
            videoLayoutParams.dimensionRatio = "H,16:9"
        }
        //设置视窗
        when {
            //注释：ipad
            DisplayUtils.isPad(context) -> {
                //注释：设置菜单布局
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = this.resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
                //注释：加载 menu 布局
                View.inflate(context, R.layout.uibase_layout_ascamera_menu_h, null).also { rootView ->
                    menuContainer.addView(rootView, layoutParams)

                    // recorder stays null until enterRoomSuccess, so this tap does nothing before
                    // entry completes.
                    rootView.findViewById<View>(R.id.ivSwitchCamera).setOnClickListener { recorder?.switchCamera() }

                    // Calls the overridden finish, so roomExitListener can still delay or cancel
                    // leaving.
                    rootView.findViewById<View>(R.id.ivClose).setOnClickListener { finish() }

                    rootView.findViewById<View>(R.id.tvMenu).setOnClickListener {
                        showDefinitionMenu()
                    }
                }
            }

            //注释：phone
            else -> {
                //注释：设置 menu 布局
                layoutParams.width = this.resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                //注释：加载 menu 布局
                View.inflate(context, R.layout.uibase_layout_ascamera_menu_v, null).also { rootView ->
                    menuContainer.addView(rootView, layoutParams)
                    rootView.findViewById<View>(R.id.ivSwitchCamera).setOnClickListener { recorder?.switchCamera() }

                    rootView.findViewById<View>(R.id.ivClose).setOnClickListener { finish() }

                    rootView.findViewById<View>(R.id.tvMenu).setOnClickListener {
                        showDefinitionMenu()
                    }
                }

            }
        }
    }


    /**
     * Options grow with the recorder's maximum definition; a null recorder counts as LOW. For
     * example, a HIGH maximum gives low, 360p and high, and in a Multi room 360p is removed,
     * leaving low and high.
     */
    private fun showDefinitionMenu() {
        val options = arrayListOf<String>()
        when (recorder?.maxVideoDefinition ?: LPConstants.LPResolutionType.LOW) {
            LPConstants.LPResolutionType._360 -> {
                options.add(getString(R.string.base_live_definition_low))
                options.add(getString(R.string.base_live_definition_360p))
            }
            LPConstants.LPResolutionType.HIGH -> {
                options.add(getString(R.string.base_live_definition_low))
                options.add(getString(R.string.base_live_definition_360p))
                options.add(getString(R.string.base_live_definition_high))
            }
            LPConstants.LPResolutionType._720, LPConstants.LPResolutionType._1080 -> {
                options.add(getString(R.string.base_live_definition_low))
                options.add(getString(R.string.base_live_definition_360p))
                options.add(getString(R.string.base_live_definition_high))
                options.add(getString(R.string.base_live_definition_720p))
            }
            else -> {
                options.add(getString(R.string.base_live_definition_low))
            }
        }

        // After this removal a _360 maximum leaves only the low option, so no dialog is shown.
        if (liveRoom?.roomInfo?.roomType == LPConstants.LPRoomType.Multi) {
            options.remove(getString(R.string.base_live_definition_360p))
        }

        // The dialog opens only when there are two or more options, because a single option leaves
        // nothing to choose.
        if (options.isNotEmpty() && options.size != 1) {
            //注释：弹出画质对话框
            this.menuDialog = MaterialDialog.Builder(this)
                    .itemsColorRes(R.color.base_theme_live_product)
                    .items(options)
                    .itemsCallback { dialog, _, _, sequence: CharSequence ->
                        val recorder = recorder
                        // Picks the definition by matching the displayed text; anything unmatched,
                        // including the low label, sets LOW.
                        val e = when (sequence) {
                            getString(R.string.base_live_definition_360p) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType._360)
                            getString(R.string.base_live_definition_high) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH)
                            getString(R.string.base_live_definition_720p) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType._720)
                            else -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW)
                        }
                        // A null result updates the label; when recorder is null the result is
                        // null too, and the label falls back to the low text.
                        if (e == null) {
                            // The label is read back from the recorder's current definition, not
                            // from the option that was picked.
                            setDefinitionText(this.recorder?.videoDefinition)
                        }
                        dialog.dismiss()
                    }
                    .build()
            menuDialog?.show()
        }
    }

    private fun initRoomData(savedInstanceState: Bundle?, intent: Intent) {
        // On recreation the url comes from the saved state written in onSaveInstanceState;
        // otherwise it comes from the "url" intent extra. Either one may be null.
        url = when (savedInstanceState) {
            null -> intent.getStringExtra("url")
            else -> savedInstanceState.getString("url")
        }
    }

    override fun onResume() {
        super.onResume()
        isBackstage = false
        // Brings back the camera that onStop detached, or that a media-control event asked for
        // while the activity was hidden.
        if (attachVideoOnResume) {
            attachLocalVideo()
        }

        if (enterRoomSuccess) {
            liveRoom?.onlineUserVM?.updateMediaState()
        }
    }

    override fun onStop() {
        super.onStop()
        isBackstage = true

        // When finishing, the method skips the media update and does not stop publishing;
        // onDestroy's release then quits the room.
        if (isFinishing) {
            return
        }

        if (enterRoomSuccess) {
            liveRoom?.onlineUserVM?.updateMediaState()
        }

        // The attach state is read before stopPublishing so that it reflects the state while the
        // activity was in the foreground.
        attachVideoOnResume = recorder?.isVideoAttached == true
        recorder?.stopPublishing()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the url so initRoomData can restore it after the activity is recreated.
        outState.putString("url", url)
    }

    override fun getLayoutId(): Int {
        return R.layout.uibase_activity_ascamera
    }


    /**
     * A null liveRoom starts a fresh entry, while a non-null one reuses the existing room when
     * reconnecting from doReEnterRoom. A new LoadingWindow is stored in the field before
     * showLoading, because showLoading reads that field.
     */
    private fun enterRoom(liveRoom: LiveRoom? = null) {
        disposes = CompositeDisposable()
        val loadingWindow = LoadingWindow(this).also {
            loadingWindow = it
        }
        showLoading()
        loadingWindow.checkDevice(object : LoadingWindow.EnterRoomListener {
            override fun onEnterRoom() {
                this@AsCameraActivity.liveRoom = loadingWindow.enterRoom(liveRoom, url, object : OnLoadingCompleteListener {
                    override fun onLoadingSteps(step: Int, totalSteps: Int) {}
                    override fun onLoadingComplete(liveRoom: LiveRoom) {
                        hideLoading(loadingWindow.view)
                        //注释：申请摄像头和麦克风权限
                        disposes?.add(AppPermissions.newPermissions(this@AsCameraActivity).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe {
                            if (it) {
                                //注释：获取访问权限成功， 走 进入房间成功
                                enterRoomSuccess()
                            } else {
                                finish()
                            }
                        })
                    }

                    // showError hides loading again and returns early when the ErrorFragment is
                    // already shown.
                    override fun onLoadingError(error: LPError?) {
                        hideLoading(loadingWindow.view)
                        //注释：进入房间出错显示错误弹窗
                        showError(error)
                    }
                })
                // Runs right after enterRoom returns rather than on completion, so the room
                // listener is installed while loading is still running.
                initLiveRoom()
            }
        })
    }

    private fun showLoading() {
        findViewById<FrameLayout>(R.id.loadingContainer).also {
            // Clearing the container first keeps retries from stacking one loading view on top of
            // another.
            it.removeAllViews()
            it.addView(loadingWindow?.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    internal fun hideLoading(view: View?) {
        getParentViewGroup(view)?.removeView(view)
    }

    /**
     * If class has not started, the method finishes and leaves enterRoomSuccess false. The flag is
     * set last, after the subscriptions are in place.
     */
    internal fun enterRoomSuccess() {
        liveRoom?.also {
            recorder = it.recorder
            if (!it.isClassStarted) {
                finish()
                return
            }
            setDefinitionText(recorder?.videoDefinition)
            subscribe(it)
            enterRoomSuccess = true
        }
    }

    private fun setDefinitionText(definition: LPConstants.LPResolutionType?) {
        // Maps typeValue 1, 2 and 4 to the high, 720p and 360p labels; any other value, or a null
        // definition, shows the low label.
        findViewById<TextView>(R.id.tvMenu).text = when (definition?.typeValue) {
            1 -> getString(R.string.base_live_definition_high)
            2 -> getString(R.string.base_live_definition_720p)
            4 -> getString(R.string.base_live_definition_360p)
            else -> getString(R.string.base_live_definition_low)
        }
    }

    /**
     * One lazily created fragment is reused, which lets the isAdded check in showError detect that
     * an error is already on screen.
     */
    private val errorFragment by lazy { ErrorFragment() }

    private fun showErrorDlg(error: LPError?) {
        // The provider is scoped to this activity, so every call returns the same ErrorViewModel
        // and init overwrites the previous error's setup.
        val errorViewModel = ViewModelProvider(this, BaseViewModelFactory { ErrorViewModel() }).get(ErrorViewModel::class.java)

        // A null error or an unlisted code falls to the reconnect setup. In the -66/-52 branch the
        // error is non-null, because its code matched.
        when (error?.code?.toInt()) {
            -39 -> errorViewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT)
            -1 -> errorViewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_reconnect_tip), getString(R.string.base_live_retry))
            -48 -> errorViewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_host_unknow), getString(R.string.base_live_enter_room))
            -10, -259, -258 -> errorViewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_REENTER, getString(R.string.base_live_override_error), getString(R.string.base_live_enter_room))
            -66, -52 -> errorViewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_FINISH, error!!.message, getString(R.string.base_live_i_know))
            else -> errorViewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_reconnect_tip), getString(R.string.base_live_retry))
        }

        replaceFragment(findViewById<FrameLayout>(R.id.errorContainer).id, errorFragment)
    }

    /**
     * release runs first, so no further room events reach this screen; it does not quit the room.
     * The dialog cannot be cancelled, and its only button finishes the activity.
     */
    private fun showKickOutDlg(error: LPError) {
        release()
        AlertDialog.Builder(this)
                .setMessage(error.message)
                .setPositiveButton(R.string.base_live_confirm) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    finish()
                }
                .create().also {
                    it.setCancelable(false)
                    if (!isFinishing) {
                        it.show()
                        // AlertDialog buttons exist only after show, so the colour is applied
                        // afterwards.
                        it.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
                    }
                }
    }

    /**
     * Every stream is observed on the main thread and added to disposes, so one release call
     * cancels them all.
     */
    private fun subscribe(liveRoom: LiveRoom) {
        disposes?.addAll(
                liveRoom.onlineUserVM.observableOfKickOut.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    release()
                    showError(it)
                },
                liveRoom.observableOfClassSwitchState.delay((1 + Random.nextInt(2)).toLong(), TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    finish()
                },
                liveRoom.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    showToastMessage(R.string.base_live_class_end_le)
                    finish()
                },
                liveRoom.observableOfLoginConflict.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    release()
                    if (enterRoomConflictListener != null) {
                        enterRoomConflictListener!!.onConflict(this, it.conflictEndType, object : LPRoomListener.LPRoomExitCallback {
                            override fun exit() {
                                finish()
                            }

                            override fun cancel() {
                                finish()
                            }
                        })
                    } else {
                        finish()
                    }
                },
                liveRoom.speakQueueVM.observableOfStopAsCamera.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    finish()
                },
                liveRoom.speakQueueVM.observableOfMediaControl.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (isBackstage) {
                        //注释：处于后台时候，不进行媒体操作
                        attachVideoOnResume = it?.isVideoOn == true
                    } else {
                        val recorder = liveRoom.recorder
                        if (it?.isVideoOn == true) {
                            if (!recorder.isVideoAttached) {
                                attachLocalVideo()
                            }
                        } else {
                            if (recorder.isVideoAttached) {
                                detechLocalVideo()
                            }
                        }
                    }
                },
                liveRoom.speakQueueVM.observableOfActiveUsers.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (liveRoom.speakQueueVM.enableAsCamera()) {
                        attachLocalVideo()
                    } else {
                        showStopAsCamera()
                    }
                },
                liveRoom.onlineUserVM.observableOfUserOut.filter {
                    TextUtils.equals(liveRoom.speakQueueVM.replacedUser?.userId, it!!.userId)
                }.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    finish()
                },
                liveRoom.speakQueueVM.observableOfPresenterChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (TextUtils.isEmpty(it)) {
                        showStopAsCamera()
                    } else {
                        val replacedUser = liveRoom.speakQueueVM.replacedUser
                        if (replacedUser != null && replacedUser.userId != it && !liveRoom.speakQueueVM.isPresenterUser(replacedUser)) {
                            finish()
                        }
                    }
                },
                liveRoom.speakQueueVM.observableOfMixModePresenterChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    finish()
                },
                liveRoom.speakQueueVM.observableOfWebrtcMode.filter { it }.delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    liveRoom.player.muteAllRemoteAudio(true)
                },
                liveRoom.recorder.observableOfCameraOn.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    setDefinitionText(recorder?.videoDefinition)
                }
        )

        // Ticks once per second and hides the menu at the 30th tick without a touch. The counter
        // keeps rising afterwards, but showMenu stays false, so the menu is hidden only once until
        // a touch shows it again.
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            noTouchTime++
            if (showMenu && noTouchTime >= AUTO_HIDE_TIME) {
                showMenu(false)
            }
        }
        // Sent after all the subscriptions exist, so the reply reaches the active-users observer
        // above.
        liveRoom.speakQueueVM.requestActiveUsers()
    }

    internal fun showStopAsCamera() {
        finish()
    }

    private fun showMenu(show: Boolean) {
        showMenu = show
        findViewById<FrameLayout>(R.id.menuContainer).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initEvent() {
        // Any touch on the video area shows the menu and restarts the 30-second count; the
        // listener returns performClick's result.
        findViewById<ConstraintLayout>(R.id.videoContainer).setOnTouchListener { v, _ ->
            showMenu(true)
            noTouchTime = 0
            v.performClick()
        }
    }

    /**
     * Every exit path in this class goes through here. With a listener set, only its exit callback
     * really finishes, and cancel keeps the screen open.
     */
    override fun finish() {
        if (roomExitListener != null) {
            roomExitListener!!.onRoomExit(this, object : LPRoomListener.LPRoomExitCallback {
                override fun exit() {
                    super@AsCameraActivity.finish()
                }

                override fun cancel() {}
            })
        } else {
            super.finish()
        }
    }

    private fun showMessage(message: String) {
        showToastMessage(message)
    }

    /**
     * Codes -11 and -35 toast and then reconnect through the non-re-entry path, which keeps the
     * room. Codes -17, -12, -34 and -33 are ignored without any message.
     */
    private fun initLiveRoom() {
        liveRoom?.also {
            it.setOnLiveRoomListener { error ->
                when (error.code.toInt()) {
                    -9, -8 -> {
                        showMessage("code:" + error.code + ", message:" + error.message);
                    }
                    -11, -35 -> {
                        showMessage("code:" + error.code + ", message:" + error.message);
                        reEnterRoom(LiveSDK.checkTeacherUnique, false);
                    }
                    -1 -> {
                        showMessage("code:" + error.code + ", message:" + error.message);
                    }
                    -17, -12 -> {
                    }
                    -34, -33 -> {
                    }
                    -2 -> {
                        val appForeground = CommonUtils.isAppForeground(this)
                        if (!this.mobileNetworkDialogShown && appForeground) {
                            this.mobileNetworkDialogShown = true
                            try {
                                // The flag is already set at this point, so if the activity is
                                // finishing, later -2 errors get only the toast.
                                if (isFinishing) return@setOnLiveRoomListener
                                MaterialDialog.Builder(this)
                                        .content(this.getString(R.string.base_live_mobile_network_hint))
                                        .positiveText(this.getString(R.string.base_live_mobile_network_confirm))
                                        .positiveColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
                                        .onPositive { dialog, _ -> dialog.dismiss() }
                                        .canceledOnTouchOutside(true)
                                        .build()
                                        .show()
                            } catch (e: WindowManager.BadTokenException) {
                                e.printStackTrace()
                            }

                        } else {
                            val msg = this.getString(R.string.base_live_mobile_network_hint_less)
                            this.showMessage(msg);
                        }
                    }
                    else -> {
                        showMessage("code:" + error.code + ", message:" + error.message);
                    }
                }
            }
        }
    }

    /**
     * Quits the room only when quitRoom is true, which happens in onDestroy and in the full
     * re-entry path. Reconnects keep the room alive.
     */
    private fun release(quitRoom: Boolean = false) {
        enterRoomSuccess = false
        LPRxUtils.dispose(disposes)
        LPRxUtils.dispose(disposeOfAutoHide)
        removeAllFragment()
        if (quitRoom) liveRoom?.quitRoom()
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false, and attachLocalVideo is retried from onRequestPermissionsResult.
     */
    private fun checkCameraPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //注释：已有摄像头权限
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSION_CAMERA)
        return false
    }

    /**
     * The placeholder and the camera view are mutually exclusive.
     */
    private fun showPlaceholder(showPlaceholder: Boolean) {
        findViewById<AppCompatImageView>(R.id.ivPlaceholder).visibility = if (showPlaceholder) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvPlaceholder).visibility = if (showPlaceholder) View.VISIBLE else View.GONE
        findViewById<LPCameraView>(R.id.cameraView).visibility = if (showPlaceholder) View.GONE else View.VISIBLE
    }

    /**
     * The preview is set before publish and attachVideo; with a null recorder nothing happens and
     * the placeholder stays.
     */
    internal fun attachLocalVideo() {
        //注释：没有权限申请权限
        if (checkCameraPermission()) {
            recorder?.let {
                findViewById<LPCameraView>(R.id.cameraView).setAspectRatio(LPConstants.LPAspectRatio.Fill)
                it.setPreview(findViewById<LPCameraView>(R.id.cameraView))
                it.publish()
                it.attachVideo()
                showPlaceholder(false)
            }
        }
    }

    /**
     * true and false set placeholder texts; null shows the mute icon and hides the text that
     * showPlaceholder(true) had just made visible.
     */
    private fun detechLocalVideo(isScreenShare: Boolean? = null) {
        showPlaceholder(true)
        recorder?.stopPublishing()
        when (isScreenShare) {
            true -> {
                findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_default_head)
                findViewById<TextView>(R.id.tvPlaceholder).text = getString(R.string.base_live_ascamera_screen_share)
            }
            false -> {
                findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_default_head)
                findViewById<TextView>(R.id.tvPlaceholder).text = getString(R.string.base_live_ascamera_media)
            }
            else -> {
                findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_camera_mute)
                findViewById<TextView>(R.id.tvPlaceholder).visibility = View.GONE
            }
        }
    }

    private fun doReEnterRoom(checkTeacherUnique: Boolean, reEnterRoom: Boolean = false) {
        // This writes an SDK-wide setting, so it affects later entries outside this activity too.
        LiveSDK.checkTeacherUnique = checkTeacherUnique
        // Full re-entry quits the room and enters a new one. A reconnect disposes only the
        // subscriptions and passes the existing room back to enterRoom.
        if (reEnterRoom) {
            isReconnect = false// 重新进房，不是重连
            release(true)
            enterRoom()
        } else {
            isReconnect = true// 重连
            release()
            enterRoom(liveRoom)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Quits the room and disposes all subscriptions before the menu dialog is closed.
        release(true)
        menuDialog?.dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // Only the first result is checked, because only CAMERA is requested. An empty result,
            // as from an interrupted request, changes nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLocalVideo()
                liveRoom?.onlineUserVM?.updateMediaState(LPConstants.MediaState.Normal, LPConstants.MediaState.Normal)
            } else {
                if (grantResults.isNotEmpty()) {
                    showSystemSettingDialog()
                    // On denial the settings hint is shown and PermissionDeny is reported as the
                    // second media state.
                    liveRoom?.onlineUserVM?.updateMediaState(LPConstants.MediaState.Normal, LPConstants.MediaState.PermissionDeny)
                }
            }
        }
    }

    /**
     * The dialog only informs the user; its button just dismisses and does not open the system
     * settings.
     */
    private fun showSystemSettingDialog() {
        MaterialDialog.Builder(this)
                .title(this.getString(R.string.base_live_sweet_hint))
                .content(this.getString(R.string.base_live_no_camera_permission))
                .positiveText(this.getString(R.string.base_live_confirm))
                .positiveColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
                .onPositive { dialog, _ -> dialog.dismiss() }
                .canceledOnTouchOutside(true)
                .build()
                .show()
    }

    /**
     * Returns false; the orientation is instead fixed to landscape in onCreate.
     */
    override fun isDefaultOrientation(): Boolean {
        return false
    }
}
