/*
 * Shows the live room's main video area. It tracks one VideoContainer per publishing user, and one
 * for the local camera, in videoList. Speak-queue streams and router LiveData update that list
 * through notifyRemoteVideo, startLocalVideo and stopLocalVideo. layoutVideoView then sorts the
 * list (presenter, teacher, own video first) and rebuilds the ConstraintLayout grid from it.
 * Placeholder text and icons track class state for students. The room observers are attached only
 * after actionNavigateToMain emits true, which calls initSuccess.
 */
package com.baijiayun.liveshow.ui.mainvideopanel

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.glide.Glide
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveshow.ui.isPPTMode
import com.baijiayun.liveuibase.utils.PermissionTipBuilderFactory
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.shouldRequestBluetoothConnectPermission
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Fragment whose layout comes from getLayoutId; init and observeActions are called by the base
 * class, which is not shown.
 */
class MainVideoFragment : LiveShowBaseFragment() {

    companion object {
        fun newInstance(): MainVideoFragment {
            return MainVideoFragment()
        }
    }

    /**
     * Set in onStop to whether the local container had video attached, and read in onResume to
     * decide whether to restart local capture; it starts false, so the first onResume starts
     * nothing.
     */
    private var isAttached = false
    /**
     * Lazy so that observeActions and onDestroyView refer to the same instance; removeObserver
     * only works with the exact object passed to observeForever.
     */
    private val navigateToMainObserver: Observer<Boolean> by lazy {
        Observer<Boolean> {
            if (it == true) initSuccess()
        }
    }
    /**
     * Ordered list of tiles; after sortVideoView, index 0 gets the largest or top-left slot, and
     * only the first four are ever added to the view.
     */
    private val videoList: ArrayList<VideoContainer> = ArrayList()

    /**
     * Resets the placeholder container so repeated init calls do not stack inflated placeholders,
     * and starts with the "not started" tip.
     */
    override fun init(view: View) {
        super.init(view)
        requireView().findViewById<FrameLayout>(R.id.placeHolderContainer).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.placeHolderContainer).addView(View.inflate(context, R.layout.bjy_show_layout_placeholder, null))
        requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.bjy_base_live_not_start)
    }

    override fun observeActions() {
        // observeForever is not tied to a lifecycle, so onDestroyView must remove this observer.
        liveShowRouterViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * Falls back to an empty string when the room has no custom decoration; callers test emptiness
     * with TextUtils.isEmpty.
     */
    private val bgImg: String
        get() =
            liveShowRouterViewModel.liveRoom.roomInfo.customDecorate?.bgImg ?: ""

    /**
     * Runs when the router says the main screen is ready. It adjusts the placeholder, then
     * subscribes to class state, teacher presence and the speak-queue streams. It ends by
     * requesting the current active users.
     */
    private fun initSuccess() {
        // In PPT mode the tip is pinned to the parent's bottom instead of sitting above another
        // view, with its top margin cleared.
        if (isPPTMode(liveShowRouterViewModel)) {
            val layoutParams =
                requireView().findViewById<TextView>(R.id.tvTip).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topMargin = DisplayUtils.dip2px(context, 0F)
        }
        // With a custom background the image replaces the empty-holder icon, so the icon is hidden
        // here. Later code re-shows it only when bgImg is empty.
        if (!TextUtils.isEmpty(bgImg)) {
            Glide.with(requireView().findViewById<AppCompatImageView>(R.id.ivBg).context)
                .load(bgImg)
                .into(requireView().findViewById<ImageView>(R.id.ivBg))
            requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon)
                .visibility = View.GONE
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference, if (liveShowRouterViewModel.liveRoom.isAdmin) {
                        requireView().findViewById<TextView>(R.id.tvTip).visibility =
                            View.GONE
                        R.drawable.bjls_ic_video_leave
                    } else R.drawable.bjls_ic_video_leave_stu
                )
            )
        // Started: a teacher begins publishing, and the tip says whether the teacher is present
        // (camera off) or absent. Not started: local capture stops, and students see the tip plus,
        // without a background, the icon.
        liveShowRouterViewModel.isClassStarted().observe(viewLifecycleOwner) {
            if (it == true) {
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Teacher) {
                    startLocalVideo()
                }
                setPlaceholderVisibility(true)
                requireView().findViewById<TextView>(R.id.tvTip).text =
                    if (liveShowRouterViewModel.teacherIn.value?.first ==
                        true
                    ) getString(R.string.bjy_show_anchor_camera_close) else getString(R.string.bjy_show_anchor_not_live)
            } else {
                stopLocalVideo()
                requireView().findViewById<TextView>(R.id.tvTip).text =
                    getString(R.string.bjy_base_live_not_start)
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                    if (TextUtils.isEmpty(bgImg))
                        requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
                }
            }
        }
        liveShowRouterViewModel.classEnd.observe(viewLifecycleOwner) {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.bjy_base_live_end)
            }
        }
        // Repeats the text logic of the isClassStarted observer, so that whichever of the two
        // values changes last sets the tip.
        liveShowRouterViewModel.teacherIn.observe(viewLifecycleOwner) {
            if (liveShowRouterViewModel.isClassStarted().value == true) {
                setPlaceholderVisibility(true)

                requireView().findViewById<TextView>(R.id.tvTip).text =
                    if (it?.first == true) getString(R.string.bjy_show_anchor_camera_close) else getString(
                        R.string.bjy_show_anchor_not_live
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvTip).text =
                    getString(R.string.bjy_base_live_not_start)
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                    if (TextUtils.isEmpty(bgImg))
                        requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
                }
            }
        }
        // throttleLast emits only the latest presenter id per 500 ms window, so three changes
        // inside one window cause a single relayout. If the current user becomes presenter with
        // both tracks off, both are switched on and capture starts; otherwise the grid is
        // re-sorted so the new presenter moves to the front.
        liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfPresenterChange
            .throttleLast(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer { s ->
                if (liveShowRouterViewModel.liveRoom.currentUser.userId == s &&
                    !liveShowRouterViewModel.isVideoOn && !liveShowRouterViewModel.isAudioOn
                ) {
                    liveShowRouterViewModel.isVideoOn = true
                    liveShowRouterViewModel.isAudioOn = true
                    startLocalVideo()
                    // Emitting Unit tells other observers to refresh their camera and mic state.
                    liveShowRouterViewModel.settingCameraAndMicStatus.value = Unit
                } else {
                    layoutVideoView()
                }
            })
        // observeOn precedes map, so the flag updates below run on the main thread, like the other
        // writers of isVideoOn and isAudioOn.
        liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfActiveUsers
            .observeOn(AndroidSchedulers.mainThread())
            .map { mediaModels ->
                liveShowRouterViewModel.isVideoOn = liveShowRouterViewModel.liveRoom.currentUser.type === LPConstants.LPUserType.Teacher
                liveShowRouterViewModel.isAudioOn = liveShowRouterViewModel.liveRoom.currentUser.type === LPConstants.LPUserType.Teacher
                for (mediaModel in mediaModels) {
                    // Only the current user's own entry overrides the defaults; the first match
                    // wins.
                    if (mediaModel.user != null && mediaModel.user.userId == liveShowRouterViewModel.liveRoom.currentUser.userId) {
                        liveShowRouterViewModel.isVideoOn = mediaModel.isVideoOn
                        liveShowRouterViewModel.isAudioOn = mediaModel.isAudioOn
                        break
                    }
                }
                return@map mediaModels
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { mediaModels ->
                for (mediaModel in mediaModels) {
                    // Each active user is routed through notifyRemoteVideo, which creates, updates
                    // or removes that user's tile.
                    notifyRemoteVideo(mediaModel)
                }
            }


        liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMediaPublish
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                notifyRemoteVideo(it)
            }

        liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMixModeMediaPublish
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // In mixed mode the single visible tile is replayed with its current model, unless
                // warm-up video is showing. With several tiles nothing is replayed.
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Assistant) liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
                if (videoList.size == 1 && !enableWarmingUp()) {
                    val mediaModel = videoList[0].getMediaModel()
                    if (mediaModel != null) {
                        videoList[0].setMediaModelAndPlay(mediaModel)
                    }
                }
            }
        liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfSpeakResponse
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { speakResponseModel ->
                if (speakResponseModel.user.userId == liveShowRouterViewModel.liveRoom.currentUser.userId) {
                    if (speakResponseModel.isApplyAgreed) {
                        liveShowRouterViewModel.speakMessage.value =
                            contextReference.getString(R.string.bjy_show_speak_apply_speaking)
                        liveShowRouterViewModel.speakStatus.value = 2
                        startLocalVideo()
                    } else {
                        liveShowRouterViewModel.speakMessage.value =
                            contextReference.getString(R.string.bjy_show_speak_apply_refuse)
                        liveShowRouterViewModel.speakStatus.value = 0
                    }
                }
                // Runs for every response, whoever it concerns.
                liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
            }
        liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMediaControl
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { mediaControlModel ->
                if (mediaControlModel.user.userId == liveShowRouterViewModel.liveRoom.currentUser.userId) {
                    liveShowRouterViewModel.isVideoOn = mediaControlModel.isVideoOn
                    liveShowRouterViewModel.isAudioOn = mediaControlModel.isAudioOn
                    // Both tracks off removes the local tile entirely. Otherwise only the disabled
                    // track is detached from the recorder and capture is restarted.
                    if (!mediaControlModel.isAudioOn && !mediaControlModel.isVideoOn) {
                        stopLocalVideo()
                    } else {
                        val recorder = liveShowRouterViewModel.liveRoom.recorder
                        if (!liveShowRouterViewModel.isVideoOn) {
                            recorder.detachVideo()
                        }
                        if (!liveShowRouterViewModel.isAudioOn) {
                            recorder.detachAudio()
                        }
                        startLocalVideo()
                    }
                    liveShowRouterViewModel.settingCameraAndMicStatus.value = Unit
                }
            }
        // A null value is ignored; true starts local capture and false stops it.
        liveShowRouterViewModel.notifyLocalVideoChanged.observe(viewLifecycleOwner) { isOpen: Boolean? ->
            isOpen?.let {
                if (it) {
                    startLocalVideo()
                } else {
                    stopLocalVideo()
                }
            }
        }
        // Issued last, after every subscription above is in place.
        liveShowRouterViewModel.liveRoom.speakQueueVM.requestActiveUsers()
    }

    /**
     * True only while warm-up video is enabled and the class has not started. During that time
     * ordinary media updates do not trigger a relayout.
     */
    private fun enableWarmingUp(): Boolean {
        return liveShowRouterViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo() && !liveShowRouterViewModel.liveRoom.isClassStarted
    }

    /**
     * Finds the user's tile by userId. A missing tile is created only if audio or video is on. An
     * existing tile gets the new model first and is then dropped from the list if both tracks are
     * off. The relayout is skipped when warm-up is active and the model is not warm-up video. For
     * example, a normal publish before class with warm-up enabled updates videoList but leaves the
     * screen as it was.
     */
    private fun notifyRemoteVideo(mediaModel: IMediaModel) {
        val userModel = mediaModel.user
        val userId = userModel.userId
        var videoContainer = findVideoContainer(userId)
        if (videoContainer == null) {
            if (mediaModel.isAudioOn || mediaModel.isVideoOn) {
                videoContainer = VideoContainer(contextReference, liveShowRouterViewModel)
                videoContainer.setMediaModelAndPlay(mediaModel)
                videoList.add(videoContainer)
            }
        } else {
            videoContainer.setMediaModelAndPlay(mediaModel)
            if (!mediaModel.isVideoOn && !mediaModel.isAudioOn) {
                videoList.remove(videoContainer)
            }
        }
        if (!enableWarmingUp() || mediaModel.isWarmingUpVideo) {
            layoutVideoView()
        }
        liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
    }

    /**
     * Affects students only; other roles keep whatever visibility the caller set earlier.
     */
    private fun setPlaceholderVisibility(isVisible: Boolean) {
        if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
            requireView().findViewById<TextView>(R.id.tvTip).visibility = if (isVisible) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Sorts, clears every child of the container, then re-adds tiles according to the count: 1
     * fills the parent, 2 sit side by side, 3 go to sort3Video, and 4 or more go to sortModeVideo.
     * An empty list shows the holder icon instead.
     */
    private fun layoutVideoView() {
        sortVideoView()
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).removeAllViews()
        if (videoList.isEmpty()) {
            requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
            return
        } else requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.GONE
        val videoCount = videoList.size
        when (videoCount) {
            1 -> {
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
                    videoList[0], ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                )
                // A single full-screen tile hides its user name; every multi-tile layout shows
                // names.
                videoList[0].showUserName(false)
            }
            2 -> {
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
                    videoList[0], ConstraintLayout.LayoutParams(0, 0).apply {
                        // Constraint targets of 0 equal ConstraintLayout.LayoutParams.PARENT_ID,
                        // so this tile is pinned to the parent's top-left.
                        topToTop = 0
                        startToStart = 0
                        matchConstraintPercentWidth = 0.5f
                        // With 0x0 size and percent width 0.5, the tile is half the container's
                        // width. The "h" ratio derives height from width: on a 1080 px container
                        // the width is 540 and the height about 540 × 281 / 187.33 ≈ 810.
                        dimensionRatio = "h, 187.33:281"
                    })
                videoList[0].showUserName(true)
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
                    videoList[1], ConstraintLayout.LayoutParams(0, 0).apply {
                        topToTop = 0
                        endToEnd = 0
                        matchConstraintPercentWidth = 0.5f
                        dimensionRatio = "h, 187.33:281"
                    })

                videoList[1].showUserName(true)
                setPlaceholderVisibility(false)
            }
            3 -> {
                sort3Video()
            }
            else -> sortModeVideo()
        }
    }

    /**
     * The first tile is tall on the left. Two short tiles are stacked on the right, each about
     * half its height (281 vs 140.5 against the same width), so the third tile's bottom lines up
     * with the first tile's bottom.
     */
    private fun sort3Video() {
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
            videoList[0], ConstraintLayout.LayoutParams(0, 0).apply {
                topToTop = 0
                startToStart = 0
                matchConstraintPercentWidth = 0.5f
                dimensionRatio = "h, 187.33:281"
            })
        videoList[0].showUserName(true)
        // The id must be set before the third tile's layout params read videoList[0].id below;
        // otherwise the constraint would target the id the view had before.
        videoList[0].id = View.generateViewId()
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
            videoList[1], ConstraintLayout.LayoutParams(0, 0).apply {
                topToTop = 0
                endToEnd = 0
                matchConstraintPercentWidth = 0.5f
                dimensionRatio = "h, 187.33:140.5"
            })
        videoList[1].showUserName(true)

        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
            videoList[2], ConstraintLayout.LayoutParams(0, 0).apply {
                bottomToBottom = videoList[0].id
                endToEnd = 0
                matchConstraintPercentWidth = 0.5f
                dimensionRatio = "h, 187.33:140.5"
            })
        videoList[2].showUserName(true)
    }

    /**
     * A 2×2 grid of equal short tiles, using only the first four entries of videoList. The lower
     * row hangs below the first tile via its generated id.
     */
    private fun sortModeVideo() {
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
            videoList[0], ConstraintLayout.LayoutParams(0, 0).apply {
                topToTop = 0
                startToStart = 0
                matchConstraintPercentWidth = 0.5f
                dimensionRatio = "h, 187.33:140.5"
            })
        videoList[0].showUserName(true)
        videoList[0].id = View.generateViewId()
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
            videoList[1], ConstraintLayout.LayoutParams(0, 0).apply {
                topToTop = 0
                endToEnd = 0
                matchConstraintPercentWidth = 0.5f
                dimensionRatio = "h, 187.33:140.5"
            })
        videoList[1].showUserName(true)
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
            videoList[2], ConstraintLayout.LayoutParams(0, 0).apply {
                topToBottom = videoList[0].id
                startToStart = 0
                matchConstraintPercentWidth = 0.5f
                dimensionRatio = "h, 187.33:140.5"
            })
        videoList[2].showUserName(true)
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(
            videoList[3], ConstraintLayout.LayoutParams(0, 0).apply {
                topToBottom = videoList[0].id
                endToEnd = 0
                matchConstraintPercentWidth = 0.5f
                dimensionRatio = "h, 187.33:140.5"
            })
        videoList[3].showUserName(true)
    }

    /**
     * Reorders videoList in place. The teacher moves to index 0. The own tile then goes to 0 if
     * there is no teacher tile or it is the presenter, else to 1. A distinct presenter finally
     * takes index 0. For example, [A, Teacher, Me, Presenter] becomes [Teacher, A, Me, Presenter],
     * then [Teacher, Me, A, Presenter], then [Presenter, Teacher, Me, A].
     */
    private fun sortVideoView() {
        if (videoList.isEmpty()) {
            return
        }
        var presenterVideo: VideoContainer? = null
        var teacherVideo: VideoContainer? = null
        var mine: VideoContainer? = null
        for (videoContainer in videoList) {
            if (videoContainer.isLocalVideo) {
                mine = videoContainer
            } else {
                val teacherId = liveShowRouterViewModel.liveRoom.teacherUser?.userId ?: ""
                val userId = videoContainer.getMediaModel()?.user?.userId ?: ""
                if (teacherId == userId) teacherVideo = videoContainer
            }
            val presenterId = liveShowRouterViewModel.liveRoom.presenterUser
            // Without a presenter, the loop only gathers the teacher and own tiles.
            if (presenterId == null) {
                continue
            }
            // The local tile counts as presenter when the current user is the presenter. It never
            // reaches the remote id comparison below.
            if (videoContainer.isLocalVideo) {
                if (presenterId.userId == liveShowRouterViewModel.liveRoom.currentUser.userId) {
                    presenterVideo = mine
                }
                continue
            }
            val userId = videoContainer.getMediaModel()?.user?.userId
            if (userId == presenterId.userId) {
                presenterVideo = videoContainer
            }

        }
        teacherVideo?.apply {
            videoList.remove(this)
            videoList.add(0, this)
        }
        mine?.apply {
            videoList.remove(this)
            // When the own tile is the presenter it goes ahead of the teacher here, and the
            // presenter step below then leaves it in place.
            if (teacherVideo == null || mine == presenterVideo) videoList.add(0, this)
            else videoList.add(1, this)
        }
        presenterVideo?.apply {
            if (presenterVideo != teacherVideo && presenterVideo != mine) {
                videoList.remove(this)
                videoList.add(0, this)
            }
        }
    }

    /**
     * Linear scan that returns the first tile whose media model's user has this id. A tile without
     * a media model never matches.
     */
    private fun findVideoContainer(userId: String): VideoContainer? {
        if (videoList.isEmpty()) {
            return null
        }
        for (videoContainer in videoList) {
            val user = videoContainer.getMediaModel()?.user
            if (userId == user?.userId) {
                return videoContainer
            }
        }
        return null
    }

    /**
     * Runs only while the fragment has a context; inside apply, this is that Context. It adds a
     * new container when none reports isLocalVideo. It then builds the permission list from the
     * current audio and video flags and appends Bluetooth connect when the helper asks for it.
     * With an empty list it requests nothing and starts nothing.
     */
    private fun startLocalVideo() {
        context?.apply {
            if (localVideo == null) {
                videoList.add(VideoContainer(contextReference, liveShowRouterViewModel))
            }
            var permission = if (liveShowRouterViewModel.isAudioOn && liveShowRouterViewModel.isVideoOn) {
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            } else if (liveShowRouterViewModel.isAudioOn) {
                arrayOf(Manifest.permission.RECORD_AUDIO)
            } else if (liveShowRouterViewModel.isVideoOn) {
                arrayOf(Manifest.permission.CAMERA)
            } else {
                arrayOf()
            }

            if (shouldRequestBluetoothConnectPermission(
                    this,
                    liveShowRouterViewModel.liveRoom.roomInfo.webRTCType
                )
            ) {
                permission += Manifest.permission.BLUETOOTH_CONNECT
            }

            if (permission.isNotEmpty()) {
                // The first permission picks the explanatory tip view. The request is bound to the
                // fragment's own lifecycle rather than the view's, so it is disposed on the
                // fragment's ON_DESTROY.
                AppPermissions.newPermissions(activity as Activity)
                    .request(
                        PermissionTipBuilderFactory.createPermissionTipsView(this, permission[0]),
                        *permission
                    )
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@MainVideoFragment, Lifecycle.Event.ON_DESTROY)))
                    .subscribe { permissionGranted: Boolean ->
                        if (permissionGranted) {
                            // Capture starts with the current flags only after the grant, and the
                            // relayout then places the local tile.
                            localVideo?.startLocalAVideo(
                                liveShowRouterViewModel.isVideoOn,
                                liveShowRouterViewModel.isAudioOn
                            )
                            layoutVideoView()
                        } else {
                            Toast.makeText(
                                context,
                                context?.resources?.getString(R.string.live_no_camera_mic_permission),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
            }
        }
    }

    /**
     * Resets speakStatus to 0, stops both local tracks, removes the local tile and redraws.
     * Redrawing shows the holder icon if no tiles remain.
     */
    private fun stopLocalVideo() {
        liveShowRouterViewModel.speakStatus.value = 0
        localVideo?.stopLocalAVideo()
        localVideo?.let {
            videoList.remove(it)
        }
        layoutVideoView()
    }

    /**
     * Returns the first tile that reports isLocalVideo, or null.
     */
    private val localVideo: VideoContainer?
        get() {
            for (videoContainer in videoList) {
                if (videoContainer.isLocalVideo) {
                    return videoContainer
                }
            }
            return null
        }

    /**
     * Restarts local capture (and its permission request) only if video was attached when the
     * fragment last stopped.
     */
    override fun onResume() {
        super.onResume()
        if (isAttached) startLocalVideo()
    }

    /**
     * Skipped while the activity is finishing. Otherwise it records whether camera video was
     * attached, then stops only the local video, not the audio.
     */
    override fun onStop() {
        super.onStop()
        if (activity?.isFinishing == true) return
        isAttached = localVideo != null && localVideo!!.isVideoAttached
        localVideo?.stopLocalVideo()
    }

    override fun getLayoutId(): Int = R.layout.bjy_show_main_video

    /**
     * Removes the observeForever registration from observeActions so the router does not keep
     * calling into a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        liveShowRouterViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }

}
