/*
 * Renders one speaker tile in a live-show room. It either previews and publishes the local camera
 * and microphone through the room's recorder, or plays a remote media stream through the room's
 * player, with a placeholder when video is off, a spinning loading view until the stream is ready,
 * and a name label. setMediaModelAndPlay stores the model that later callbacks and clicks check
 * against, while a null model marks the tile as the local user. When warming-up video is enabled,
 * a controller overlay is added whose seek bar, play/pause button, zoom toggle and swipe gestures
 * drive seek, pause and resume calls on the player. A LoadingListener registered with the player
 * feeds ready, buffering and completion events back into this view, and a 500 ms timer polls the
 * playback position.
 */
package com.baijiayun.liveshow.ui.mainvideopanel

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.baijiayun.livecore.context.LPConstants.LPAspectRatio
import com.baijiayun.livecore.context.LPConstants.LPUserType
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutCoverPlayerControllerBinding
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getFormatterTime

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 1. 负责一块小视频的显示
 * 2. 播放音视频流
 * 3. 设置用户昵称
 * 4. 包含loading
 */
class VideoContainer(private val mContext: Context, private val routerViewModel: LiveShowRouterViewModel) : RelativeLayout(mContext), LifecycleEventObserver {

    /**
     * The stream this tile plays; null until setMediaModelAndPlay is called, and isLocalVideo and
     * showUserName treat null as the local user's own tile. LoadingListener drops player events
     * whose mediaId differs from this model's.
     */
    private var mediaModel: IMediaModel? = null

    fun getMediaModel() = mediaModel

    private val tvUserName by lazy { TextView(mContext) }

    private val placeholderContainer by lazy { LinearLayout(mContext) }

    private val placeholderImage by lazy { ImageView(mContext) }

    private val placeholderText by lazy { TextView(mContext) }

    private val loadingContainer by lazy { LinearLayout(mContext) }

    private val loadingImage by lazy { ImageView(mContext) }

    private val loadingText by lazy { TextView(mContext) }

    private val playerView by lazy { LPVideoView(mContext) }
    private val cameraView by lazy { LPCameraView(mContext) }
    private var loadingViewAnimation: Animation? = null

    /**
     * Set by a horizontal swipe on the controller so that the next ACTION_UP knows to hide the
     * seek value and total labels.
     */
    private var isGestureScroll = false
    /**
     * Null unless warming-up video is enabled, so every coverBinding?. call is a no-op for
     * ordinary tiles.
     */
    private var coverBinding: BjyBaseLayoutCoverPlayerControllerBinding? = null
    /**
     * Position-polling subscription from startTimer; disposed when a new timer starts, when a
     * non-warming-up stream becomes ready, and on ON_DESTROY.
     */
    private var disposableOfTimer: Disposable? = null

    /**
     * Resolved from the router's live room on first use by a local-stream method or by
     * isVideoAttached.
     */
    private val recorder: LPRecorder by lazy { routerViewModel.liveRoom.recorder }

    private val player by lazy { routerViewModel.liveRoom.player }

    /**
     * Created and registered with the player on the first showLoading call and kept afterwards; it
     * is not replaced when the media model changes.
     */
    private var loadingListener: LoadingListener? = null

    /**
     * Every child below is inserted at index 0, pushing earlier ones up. The final stacking from
     * bottom to top is playerView, cameraView, loadingContainer, placeholderContainer, tvUserName,
     * and the warming-up controller, appended last, lies above them all.
     */
    init {
        // Lifecycle observation, and with it disposal of the progress timer on ON_DESTROY, happens
        // only when the tile is hosted directly by LiveShowActivity.
        if (mContext is LiveShowActivity) {
            mContext.lifecycle.addObserver(this)
        }
        //用户名称显示
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.bjy_show_video_name_text_size).toFloat())
        tvUserName.gravity = Gravity.CENTER
        tvUserName.maxLines = 1
        tvUserName.ellipsize = TextUtils.TruncateAt.MIDDLE
        tvUserName.background = ResourcesCompat.getDrawable(mContext.resources, R.drawable.bjy_show_bg_video_name, null)
        tvUserName.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.base_white, null))
        val lpTvUserName = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(32))
        lpTvUserName.addRule(ALIGN_PARENT_BOTTOM)
        addView(tvUserName, 0, lpTvUserName)
        //占位图
        placeholderContainer.setBackgroundColor(ResourcesCompat.getColor(mContext.resources, R.color.live_pad_grey, null))
        placeholderContainer.gravity = Gravity.CENTER
        placeholderContainer.orientation = LinearLayout.VERTICAL
        // With a weight sum of 5 and the image weighted 3, the image takes three fifths of the
        // height left after the wrap-content text, and the remaining two fifths stay empty;
        // gravity centers the pair.
        placeholderContainer.weightSum = 10 / 2f
        placeholderImage.scaleType = ImageView.ScaleType.FIT_CENTER
        placeholderImage.setImageResource(R.drawable.base_ic_video_camera_mute)
        val lpHolderImage = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        lpHolderImage.weight = 6 / 2f
        placeholderContainer.addView(placeholderImage, lpHolderImage)
        placeholderText.setTextColor(Color.parseColor("#FF979797"))
        placeholderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.item_video_textsize).toFloat())
        placeholderText.text = mContext.getString(R.string.pad_camera_closed)
        val lpHolderText = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        placeholderContainer.addView(placeholderText, lpHolderText)
        val lpHolderContainer = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(placeholderContainer, 0, lpHolderContainer)
        //loading 容器
        loadingContainer.orientation = LinearLayout.VERTICAL
        loadingContainer.gravity = Gravity.CENTER
        loadingContainer.setPadding(0, 0, 0, getDp(12))
        loadingImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        loadingImage.setImageResource(R.drawable.bjls_ic_live_loading)
        val lpLoadingImage = LinearLayout.LayoutParams(getDp(30), getDp(30))
        loadingContainer.addView(loadingImage, lpLoadingImage)
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.bjy_show_loading_text_size).toFloat())
        loadingText.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.base_white, null))
        loadingText.text = mContext.getString(R.string.bjy_show_speak_loading_text)
        val lpLoadingText = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpLoadingText.topMargin = getDp(4f).toInt()
        loadingContainer.addView(loadingText, lpLoadingText)
        val lpLoadingContainer = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(loadingContainer, 0, lpLoadingContainer)

        //播放器
        val lpPlayContainer = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Fill aspect ratio for the local preview; startLocalAVideo sets it again before each
        // preview.
        cameraView.setAspectRatio(LPAspectRatio.Fill)
        addView(cameraView, 0, lpPlayContainer)

        // Transparent here; setMediaModelAndPlay switches it between transparent and opaque black
        // per stream.
        playerView.setBackgroundColor(0x00000000)
        addView(playerView, 0, lpPlayContainer)

        //添加点击事件
        setOnClickListener { clickStudentVideoMenu() }

        // Runs after the base views exist, so the controller overlay, when added, is appended
        // above them.
        initWarmingUpVideo()
    }

    /**
     * Opens the student video menu only for a teacher viewer and only for a remote tile whose
     * mediaId is not "-1". Local tiles (null model) and other viewers ignore the click.
     */
    private fun clickStudentVideoMenu() {
        if (routerViewModel.liveRoom.currentUser.type == LPUserType.Teacher) {
            mediaModel?.takeIf { it.mediaId != "-1" }?.also {
                routerViewModel.showStudentVideoMenu.value = mediaModel
            }
        }
    }

    /**
     * 预热视频相关
     */
    private fun initWarmingUpVideo() {
        // The controller and gesture handling exist only when the speak queue reports warming-up
        // video as enabled. Otherwise the tile has no touch listener and keeps just the click
        // handler.
        if (routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) {
            //控制器
            val root = View.inflate(context, R.layout.bjy_base_layout_cover_player_controller, null)
            coverBinding = BjyBaseLayoutCoverPlayerControllerBinding.bind(root)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.addRule(ALIGN_PARENT_BOTTOM)
            if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                // Initial bottom margin is 124 dp for teachers and assistants and 86 dp for
                // others. The switchFullScreen observer below later replaces it, using 10 dp in
                // fullscreen.
                params.bottomMargin = getDp(124f).toInt()
            } else {
                params.bottomMargin = getDp(86f).toInt()
            }
            addView(root, params)
            val listener = PlayerGestureListener(context)
            val detector = GestureDetector(context, listener)
            listener.setPlayerListener(object : PlayerGestureListener.PlayerListener {
                override fun onScrollX(distanceX: Int) {
                    // Swipe seeking is ignored once class has started.
                    if (!routerViewModel.liveRoom.isClassStarted) {
                        coverBinding?.let {
                            // Converts the swipe distance to a time offset at one tenth of the
                            // bar's scale. With a 1000 px bar, a max of 600000 and a distanceX of
                            // 100, the offset is 100 × 0.1 / 1000 × 600000 = 6000. That offset is
                            // added to the current progress and then clamped to 0..max.
                            var newPlayTime = it.coverPlayerControllerSeekBar.progress + (distanceX * 0.1f / it.coverPlayerControllerSeekBar.width * it.coverPlayerControllerSeekBar.max).toInt()
                            newPlayTime.let {
                                if (it > coverBinding!!.coverPlayerControllerSeekBar.max) {
                                    newPlayTime = coverBinding!!.coverPlayerControllerSeekBar.max
                                }
                                if (newPlayTime < 0) {
                                    newPlayTime = 0
                                }
                            }

                            // Seeks the player and then moves the bar and labels immediately, so
                            // the UI follows the finger without waiting for the next timer tick.
                            player?.seekRtmpStream(mediaModel?.mediaId, newPlayTime)
                            onPlayingProgressChange(newPlayTime)

                            it.coverPlayerControllerSeekValueTv.visibility = View.VISIBLE
                            it.coverPlayerControllerSeekTotalTv.visibility = View.VISIBLE
                            isGestureScroll = true
                        }

                    }

                }

                // A confirmed single tap toggles playback using the play-state icon's selected
                // flag, where selected means paused. Like swiping, it does nothing after class has
                // started.
                override fun onSingleTapConfirmed() {
                    if (!routerViewModel.liveRoom.isClassStarted) {
                        if (coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected == true) {
                            player?.resumeRtmpStream(mediaModel?.mediaId)
                            coverBinding?.coverPlayerControllerPauseIv?.visibility = View.GONE
                            coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected = false
                        } else {
                            player?.pauseRtmpStream(mediaModel?.mediaId)
                            coverBinding?.coverPlayerControllerPauseIv?.visibility = View.VISIBLE
                            coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected = true
                        }
                    }

                }


            })
            // On the ACTION_UP that ends a swipe, clears the swipe flag and hides the seek labels.
            // It then hands every event to the gesture detector and returns the detector's result
            // as the touch listener's consumed flag.
            setOnTouchListener { _, event ->
                if (isGestureScroll && event.action == MotionEvent.ACTION_UP) {
                    //滑动结束时
                    isGestureScroll = false
                    coverBinding?.let {
                        it.coverPlayerControllerSeekValueTv.visibility = View.GONE
                        it.coverPlayerControllerSeekTotalTv.visibility = View.GONE
                    }

                }
                detector.onTouchEvent(event)
            }
        }
        // Wiring for the controller's own widgets; skipped when coverBinding was not created.
        coverBinding?.also {
            it.coverPlayerControllerImageViewPlayState.setImageDrawable(AppCompatResources.getDrawable(context, com.baijiayun.liveshow.ui.R.drawable.bjy_live_sel_play_state))
            it.coverPlayerControllerImageViewPlayZoom.setImageDrawable(AppCompatResources.getDrawable(context, com.baijiayun.liveshow.ui.R.drawable.bjy_live_sel_play_zoom))
            it.coverPlayerControllerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags seek. onPlayingProgressChange also sets progress from the
                    // timer, and without this check every tick would issue a seek to the current
                    // position.
                    if (fromUser) {
                        player?.seekRtmpStream(mediaModel?.mediaId, progress)
                        onPlayingProgressChange(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })

            // Uses the same selected-means-paused convention as the single tap: when selected,
            // resume and hide the pause overlay; otherwise pause and show it. The flag is then
            // flipped.
            it.coverPlayerControllerImageViewPlayState.setOnClickListener { view ->
                if (view.isSelected) {
                    player?.resumeRtmpStream(mediaModel?.mediaId)
                    it.coverPlayerControllerPauseIv.visibility = View.GONE
                } else {
                    player?.pauseRtmpStream(mediaModel?.mediaId)
                    it.coverPlayerControllerPauseIv.visibility = View.VISIBLE
                }
                view.isSelected = !view.isSelected
            }
            it.coverPlayerControllerImageViewPlayZoom.setOnClickListener { view ->
                view.isSelected = !view.isSelected
                // Publishes the fullscreen state to the router; the observer below and
                // setMediaModelAndPlay react to it.
                routerViewModel.switchFullScreen.value = view.isSelected
            }
        }
        // Registered for every tile hosted by a LifecycleOwner, even without a controller. In that
        // case coverBinding is null and the margin update is skipped.
        if (mContext is LifecycleOwner) {
            routerViewModel.switchFullScreen.observe(mContext) { isFullScreen ->
                isFullScreen?.also { isFull ->
                    val layoutParams = coverBinding?.root?.layoutParams
                    if (layoutParams is LayoutParams) {
                        if (isFull) {
                            // Fullscreen uses a 10 dp margin; leaving fullscreen restores the
                            // role-based 124 dp or 86 dp.
                            layoutParams.bottomMargin = getDp(10f).toInt()
                        } else if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                            layoutParams.bottomMargin = getDp(124f).toInt()
                        } else {
                            layoutParams.bottomMargin = getDp(86f).toInt()
                        }
                    }

                }
            }
        }
    }

    /**
     * 更新播放时间
     */
    private fun onPlayingProgressChange(currentTime: Int) {
        // Progress is in the same units as the duration that onReadyToPlay sets as the bar's max;
        // both labels show the same formatted time.
        coverBinding?.coverPlayerControllerSeekBar?.progress = currentTime
        coverBinding?.coverPlayerControllerTextViewCurrTime?.text = currentTime.getFormatterTime()
        coverBinding?.coverPlayerControllerSeekValueTv?.text = currentTime.getFormatterTime()
    }

    /**
     * 播放完毕
     */
    private fun onPlayComplete(mediaId: String?) {
        // At the end of a warming-up video, the play-state icon is marked paused and the stream
        // rewinds to 0, so the next play tap resumes from the start.
        mediaModel?.takeIf { it.isWarmingUpVideo }?.also {
            coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected = true
            player?.seekRtmpStream(mediaId, 0)
        }

    }

    /**
     * 缓冲更新
     *
     * @param percent 缓冲百分比
     */
    private fun onBufferingUpdate(percent: Int) {
        mediaModel?.takeIf { it.isWarmingUpVideo }?.also {
            // Maps the buffered percentage onto the bar's scale. With a max of 600000 and a
            // percent of 25, secondary progress is 25 × 600000 / 100 = 150000.
            coverBinding?.coverPlayerControllerSeekBar?.secondaryProgress = (percent * 1f * (coverBinding?.coverPlayerControllerSeekBar?.max ?: 0) / 100).toInt()
        }
    }

    /**
     * 准备播放
     */
    private fun onReadyToPlay(mediaId: String) {
        //刷新控制器
        mediaModel?.takeIf { it.isWarmingUpVideo }?.also {
            // For a warming-up stream, starts polling and resets the controller to playing, with
            // the stream's duration as max. For any other model, or no model, the Elvis branch
            // disposes the timer instead; because also returns its receiver, that branch runs only
            // when takeIf yields null.
            startTimer(mediaId)
            coverBinding?.also {
                it.coverPlayerControllerImageViewPlayState.isSelected = false
                it.coverPlayerControllerSeekBar.max = player?.getDurationOfRtmpStream(mediaId) ?: 0
                it.coverPlayerControllerTextViewCurrTime.text = (player?.getCurrentPositionOfRtmpStream(mediaId) ?: 0).getFormatterTime()
                it.coverPlayerControllerTextViewTotalTime.text = (player?.getDurationOfRtmpStream(mediaId) ?: 0).getFormatterTime()
                it.coverPlayerControllerSeekTotalTv.text = "/" + (player?.getDurationOfRtmpStream(mediaId) ?: 0).getFormatterTime()
            }
        } ?: LPRxUtils.dispose(disposableOfTimer)
    }

    /**
     * 横竖屏切换时调整控制器边距
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        // In landscape the play-state button gets a 2 dp bottom margin, otherwise 36 dp. The
        // change applies only when its layout params are ConstraintLayout params.
        super.onConfigurationChanged(newConfig)
        val isLand = newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLand) {
            val params = coverBinding?.coverPlayerControllerImageViewPlayState?.layoutParams
            if (params is ConstraintLayout.LayoutParams) {
                params.bottomMargin = getDp(2)
            }

        } else {
            val params = coverBinding?.coverPlayerControllerImageViewPlayState?.layoutParams
            if (params is ConstraintLayout.LayoutParams) {
                params.bottomMargin = getDp(36)
            }
        }
    }


    /**
     * 定时器
     */
    private fun startTimer(mediaId: String) {
        // Disposing first keeps a single polling subscription. The interval emits every 500 ms,
        // and each value is observed on the main thread before the player's current position for
        // mediaId updates the controller, with 0 when the player is null.
        LPRxUtils.dispose(disposableOfTimer)
        disposableOfTimer = Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            onPlayingProgressChange(player?.getCurrentPositionOfRtmpStream(mediaId) ?: 0)
        }
    }


    /**
     * Shows this tile as the local preview: loading, remote player and name label are hidden, and
     * the placeholder shows only when video is off. The camera is bound as preview only with video
     * on. Publishing starts if either track is on; then both tracks, audio only or video only is
     * attached. With both off, nothing is published or attached.
     */
    fun startLocalAVideo(isVideoOn: Boolean, isAudioOn: Boolean) {
        loadingContainer.visibility = View.GONE
        placeholderContainer.visibility = if (isVideoOn) View.GONE else View.VISIBLE
        playerView.visibility = View.GONE
        tvUserName.visibility = View.GONE
        cameraView.setZOrderMediaOverlay(true)
        cameraView.setAspectRatio(LPAspectRatio.Fill)
        recorder.also { recorder ->
            if (isVideoOn) {
                recorder.setPreview(cameraView)
                cameraView.visibility = View.VISIBLE
            }

            if (isAudioOn || isVideoOn) {
                recorder.publish()
            }
            if (isVideoOn && isAudioOn) {
                recorder.attachAVideo()
            } else if (isAudioOn) {
                recorder.attachAudio()
            } else if (isVideoOn) {
                recorder.attachVideo()
            }
        }


    }


    /**
     * Stores the model first so listener callbacks match it. It then shows the controller only for
     * warming-up video and turns fullscreen off when switching to another kind of stream.
     */
    fun setMediaModelAndPlay(mediaModel: IMediaModel) {
        this.mediaModel = mediaModel
        if (mediaModel.isWarmingUpVideo) {
            coverBinding?.root?.visibility = View.VISIBLE
        } else {
            coverBinding?.root?.visibility = View.GONE
            if (routerViewModel.switchFullScreen.value == true) {
                routerViewModel.switchFullScreen.value = false
            }
        }

        // Mixed streams get a transparent background; all others get opaque black (ARGB
        // 0xFF000000).
        playerView.setBackgroundColor(if (mediaModel.isMixedStream) 0x00000000 else -0x1000000)
        // With video on, the stream plays behind the loading view. With audio only, the stream is
        // closed and reopened as audio behind the placeholder. With neither, the stream is closed.
        // Both non-video branches hide loading immediately rather than waiting for onReadyToPlay.
        if (mediaModel.isVideoOn) {
            playVideo(mediaModel)
        } else if (mediaModel.isAudioOn) {
            playerView.visibility = View.GONE
            cameraView.visibility = View.GONE
            placeholderContainer.visibility = View.VISIBLE
            player.playAVClose(mediaModel.mediaId)
            player.playAudio(mediaModel.mediaId)

            hideLoading()
        } else {
            player.playAVClose(mediaModel.mediaId)
            hideLoading()
        }
    }

    /**
     * Shows the remote player in place of the camera and placeholder and marks it as a media
     * overlay.
     */
    private fun playVideo(model: IMediaModel) {
        playerView.visibility = View.VISIBLE
        cameraView.visibility = View.GONE
        placeholderContainer.visibility = View.GONE
        playerView.setZOrderMediaOverlay(true)
        // A mixed stream fits when more than one active user has video or it is a warming-up
        // video, and fills otherwise; for example, two users with video on give Fit. Non-mixed
        // streams always fill.
        if (model.isMixedStream) {
            playerView.setAspectRatio(if (videoCount > 1 || model.isWarmingUpVideo) LPAspectRatio.Fit else LPAspectRatio.Fill)
        } else {
            playerView.setAspectRatio(LPAspectRatio.Fill)
        }
        // Closes any current playback of this mediaId before binding it to playerView. The loading
        // view then stays until LoadingListener reports this mediaId ready.
        player.playAVClose(model.mediaId)
        player.playVideo(model.mediaId, playerView)

        playerView.setWaterMarkVisibility(View.INVISIBLE)
        showLoading()
    }

    /**
     * Detaches only the camera track; publishing continues.
     */
    fun stopLocalVideo() {
        cameraView.visibility = View.GONE
        recorder.detachVideo()
    }

    /**
     * Stops publishing entirely, unlike stopLocalVideo; only the camera view is hidden.
     */
    fun stopLocalAVideo() {
        cameraView.visibility = View.GONE
        recorder.stopPublishing()
    }

    /**
     * True until setMediaModelAndPlay gives the tile a remote model.
     */
    val isLocalVideo get() = mediaModel == null

    val isVideoAttached: Boolean
        get() = recorder.isVideoAttached

    /**
     * The local tile shows the current user's name with the "(我)" suffix. A teacher's remote tile
     * shows the fixed "主讲" label instead of the name, and any other remote tile shows the user's
     * name.
     */
    fun showUserName(isShow: Boolean) {
        if (isShow) {
            tvUserName.visibility = View.VISIBLE
            var displayName: String
            if (mediaModel == null) {
                displayName = routerViewModel.liveRoom.currentUser.name + "(我)"
                tvUserName.text = displayName
            } else {
                if (mediaModel?.user?.type == LPUserType.Teacher) {
                    tvUserName.text = "主讲"
                } else {
                    tvUserName.text = mediaModel?.user?.name
                }
            }
        } else {
            tvUserName.visibility = View.GONE
        }
    }

    /**
     * The player listener and the animation are each created once and reused on later calls; only
     * the visibility change and the animation start repeat.
     */
    private fun showLoading() {
        if (loadingListener == null) {
            loadingListener = LoadingListener()
            player.addPlayerListener(loadingListener)

        }
        loadingContainer.visibility = View.VISIBLE
        if (loadingViewAnimation == null) {
            loadingViewAnimation = AnimationUtils.loadAnimation(context, R.anim.bjls_live_video_loading)
            loadingViewAnimation?.interpolator = LinearInterpolator()
        }

        loadingImage.startAnimation(loadingViewAnimation)
    }

    private fun hideLoading() {
        loadingContainer.visibility = View.GONE
        // Cancels and clears the spin so the hidden image holds no running animation.
        loadingViewAnimation?.cancel()
        loadingImage.clearAnimation()
        playerView.setWaterMarkVisibility(View.INVISIBLE)
        // If the router's speak message still equals the apply-speaking text, it is replaced with
        // the apply-success text whenever loading ends.
        if (mContext.getString(R.string.bjy_show_speak_apply_speaking) == routerViewModel.speakMessage.value) {
            routerViewModel.speakMessage.value = mContext.getString(R.string.bjy_show_speak_apply_success)
        }

    }

    /**
     * Counted afresh on each read from the speak queue's active users with video on; playVideo
     * uses it to pick the aspect ratio.
     */
    private val videoCount: Int
        get() {
            var videoCount = 0
            for (model in routerViewModel.liveRoom.speakQueueVM.activeUserList) {
                if (model.isVideoOn) {
                    videoCount++
                }

            }
            return videoCount
        }

    /**
     * Each forwarding callback first compares the event's mediaId with the current model's. Events
     * for a previously shown stream, or for any stream while the model is null, are dropped, and
     * the empty overrides ignore their events.
     */
    inner class LoadingListener : LPRTMPPlayerListener() {
        /**
         * Readiness ends loading before the controller refresh, which reads duration and position
         * from the player.
         */
        override fun onReadyToPlay(mediaId: String) {
            if (mediaId != mediaModel?.mediaId) return
            hideLoading()
            this@VideoContainer.onReadyToPlay(mediaId)
        }

        override fun onPlayComplete(mediaId: String?) {
            if (mediaId != mediaModel?.mediaId) return
            this@VideoContainer.onPlayComplete(mediaId)
        }

        override fun onPlayAudioSuccess(mediaId: String) {

        }

        override fun onPlayVideoSuccess(mediaId: String) {

        }

        override fun onSeekComplete(mediaId: String?) {

        }

        override fun onStreamConnectionChange(mediaId: String?, isConnected: Boolean) {

        }

        override fun onBufferingUpdate(mediaId: String?, percent: Int) {
            if (mediaId != mediaModel?.mediaId) return
            this@VideoContainer.onBufferingUpdate(percent)
        }

        override fun onPlayClose(mediaId: String) {

        }

    }

    /**
     * [androidx.lifecycle.LifecycleEventObserver.onStateChanged]
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Disposing the timer here stops polling the player once the hosting activity is
        // destroyed.
        if (event == Lifecycle.Event.ON_DESTROY) {
            LPRxUtils.dispose(disposableOfTimer)
        }

    }
}
