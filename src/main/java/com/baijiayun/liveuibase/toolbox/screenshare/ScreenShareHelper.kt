/*
 * Runs screen sharing for a live room on behalf of a host activity. Starting a share goes through
 * several steps: a runtime permission request, an optional overlay-permission detour through
 * system settings, a screen-share service, and finally the recorder's screen capture. The
 * recorder's screen-share state stream drives isScreenSharing: a START state shows a control
 * dialog, and a STOP or ERROR state tears down the floating view, the service and the dialog.
 * While the activity is stopped during a share, a floating overlay offers audio toggle and stop
 * controls. The host must forward onResume, onStop, onDestroy and onActivityResult for these steps
 * to complete.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.PermissionTipBuilderFactory
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.shouldRequestBluetoothConnectPermission
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.FloatingView
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * The helper uses the activity for dialogs, permission requests, starting the service and
 * receiving results, so its lifetime is bound to that activity, and onDestroy must run to dispose
 * its subscriptions.
 */
class ScreenShareHelper(private val activity: AppCompatActivity,
                        private val liveRoom: LiveRoom) {

    /**
     * Although lazy, the view is created during construction because init touches it. It uses the
     * application context so it can show outside the activity, with a half-black background whose
     * 10dp corner radius is converted to pixels.
     */
    private val floatingView: FloatingView by lazy {
        FloatingView(activity.applicationContext, R.layout.bjy_base_view_floating).apply {
            background = DrawableBuilder()
                    .solidColor(ContextCompat.getColor(activity, R.color.base_half_black))
                    .cornerRadius(DisplayUtils.dip2px(activity, 10f))
                    .build()
        }
    }

    /**
     * A fresh dialog is assigned on each START state, replacing the reference without dismissing
     * any earlier dialog here.
     */
    private var screenShareDialog: ScreenShareDialog? = null
    private var disposables: CompositeDisposable? = null
    /**
     * Kept apart from disposables so that a repeated startScreenCapture disposes only the pending
     * permission request, not the state subscriptions.
     */
    private var disposableOfCameraAndMic: Disposable? = null

    /**
     * These hold 0 until startScreenCaptureInternal saves the recorder's levels, and they are only
     * read back in onActivityResult.
     */
    private var whitenessLevel: Float = 0f
    private var beautyLevel: Float = 0f

    var screenShareListener: ScreenShareListener? = null
    /**
     * Set true by both screenCapture and the START state, and false by every stop path, so it
     * reflects the latest of either source.
     */
    var isScreenSharing = false

    init {
        disposables = CompositeDisposable()
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv)
                .setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.bjy_base_sel_audio_state))
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_stop_iv).setOnClickListener { stopScreenCapture() }

        // throttleFirst drops taps within 500 ms of the last accepted one. A selected icon means
        // audio is off, so a tap attaches audio; the icon itself only changes when
        // observableOfMicOn emits.
        disposables?.add(
                RxUtils.clicks(floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv))
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            when (floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected) {
                                true -> liveRoom.recorder.attachAudio()
                                false -> liveRoom.recorder.detachAudio()
                            }
                        }
        )
        // The external listener sees every state before the helper reacts to it.
        disposables?.add(
                liveRoom.recorder.observableOfScreenShareState
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { state ->
                            screenShareListener?.onScreenShareState(state)
                            when (state) {
                                LPConstants.LPScreenShareState.START -> {
                                    isScreenSharing = true
                                    showScreenShareDialog()
                                }

                                LPConstants.LPScreenShareState.STOP, LPConstants.LPScreenShareState.ERROR -> {
                                    isScreenSharing = false
                                    if (floatingView.isShown) floatingView.dismiss()
                                    stopScreenShareService()
                                    screenShareDialog?.dismissAllowingStateLoss()
                                }

                                else -> {}
                            }
                        }
        )
        // The dialog is always updated, while the floating view is updated only during a share,
        // because of the guard in updateScreenShareAudioState.
        disposables?.add(
                liveRoom.recorder.observableOfMicOn
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { isAudioOn ->
                            screenShareDialog?.updateScreenShareAudioState(isAudioOn)
                            updateScreenShareAudioState(isAudioOn)
                        }
        )
    }

    /**
     * For example, isAudioOn = false makes the icon selected and sets the text to the audio-off
     * string; isAudioOn = true clears the selection and shows the audio-on string.
     */
    private fun updateScreenShareAudioState(isAudioOn: Boolean) {
        if (!isScreenSharing) return
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected = !isAudioOn
        floatingView.findViewById<TextView>(R.id.screen_share_audio_tv).text = when (!isAudioOn) {
            true -> activity.getString(R.string.bjy_base_share_screen_audio_off)
            false -> activity.getString(R.string.bjy_base_share_screen_audio_on)
        }
    }

    /**
     * Back in the activity, the in-activity dialog is the control surface, so the overlay is
     * hidden.
     */
    fun onResume() {
        if (floatingView.isShown) floatingView.dismiss()
    }

    fun onStop() {
        // Leaving the activity while sharing moves the controls to the overlay, asking for overlay
        // permission first if it is missing.
        if (isScreenSharing) requestDrawOverLays()
    }

    /**
     * The flag is cleared first so later mic events do not touch the floating view. The dialog is
     * dismissed only if it is attached to a fragment manager.
     */
    fun onDestroy() {
        isScreenSharing = false
        LPRxUtils.dispose(disposables)
        LPRxUtils.dispose(disposableOfCameraAndMic)
        if (floatingView.isShown) floatingView.dismiss()
        stopScreenShareService()
        if (screenShareDialog?.isAdded == true) screenShareDialog?.dismissAllowingStateLoss()
    }

    fun startScreenCapture() {
        // If the camera is already granted the list is [RECORD_AUDIO], otherwise [CAMERA,
        // RECORD_AUDIO]. Because permissions[0] picks the tip view, the tip is about the camera
        // whenever the camera is missing.
        var permissions = if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) arrayOf(Manifest.permission.RECORD_AUDIO)
        else arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

        if (activity.shouldRequestBluetoothConnectPermission(liveRoom.roomInfo.webRTCType)) {
            permissions = permissions.plus(Manifest.permission.BLUETOOTH_CONNECT)
        }
        LPRxUtils.dispose(disposableOfCameraAndMic)
        disposableOfCameraAndMic = AppPermissions.newPermissions(activity)
                .request(PermissionTipBuilderFactory.createPermissionTipsView(activity, permissions[0]), *permissions)
                .subscribe {
                    // On a grant, the media state is refreshed before capture starts. On a denial,
                    // both media states are marked PermissionDeny and a prompt is shown.
                    if (it) {
                        liveRoom.onlineUserVM.updateMediaState()
                        startScreenCaptureInternal()
                    } else {
                        showSystemSettingDialog(activity)
                        liveRoom.onlineUserVM.updateMediaState(LPConstants.MediaState.PermissionDeny, LPConstants.MediaState.PermissionDeny)
                    }
                }
    }

    /**
     * No prompt is built for a finishing activity.
     */
    private fun showSystemSettingDialog(activity: Activity) {
        if (!activity.isFinishing) {
            val promptDialog = ThemeMaterialDialogBuilder(activity)
                    .title(activity.getString(R.string.live_sweet_hint))
                    .content(activity.getString(R.string.live_no_camera_mic_permission))
                    .positiveText(activity.getString(R.string.live_quiz_dialog_confirm))
                    .onPositive { materialDialog, _ -> materialDialog.dismiss() }
                    .canceledOnTouchOutside(true)
                    .build()
            promptDialog.show()
        }
    }

    private fun startScreenCaptureInternal() {
        // Overlay permission is a runtime setting only from API 23. If no settings screen
        // resolves, capture starts without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
            // for webRTC type 5, beauty is switched off and the previous levels kept for later restore
            if (liveRoom.roomInfo.webRTCType == 5){
                whitenessLevel = liveRoom.recorder.whitenessLevel
                beautyLevel = liveRoom.recorder.beautyLevel
                liveRoom.recorder.whitenessLevel = 0f
                liveRoom.recorder.beautyLevel = 0f
            }
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(intent, OVERLAY_PERMISSION_SHARE_REQ_CODE)
            } else {
                screenCapture()
            }
        } else {
            screenCapture()
        }
    }

    /**
     * This path clears the flag and tears down immediately instead of waiting for the recorder's
     * STOP state. Here the floating view is dismissed without an isShown check.
     */
    fun stopScreenCapture() {
        isScreenSharing = false
        liveRoom.recorder.stopScreenCapture()
        stopScreenShareService()
        screenShareDialog?.dismissAllowingStateLoss()
        floatingView.dismiss()
    }

    /**
     * The guard returns false while a share is active. The service is started before the recorder
     * call, and the flag is set before that call returns.
     */
    private fun screenCapture(): Boolean {
        if (isScreenSharing) {
            LPLogger.e(TAG, "screen sharing")
            return false
        }
        startScreenShareService()
        isScreenSharing = true
        val canCapture = liveRoom.recorder.startScreenCapture(null)
        LPLogger.d(TAG, "startScreenCapture:$canCapture")
        return canCapture
    }

    private fun startScreenShareService() {
        val intent = Intent(activity, ScreenShareService::class.java)
        // Only API levels above 26 take the foreground-service branch; API 26 and below use
        // startService.
        if (Build.VERSION.SDK_INT > 26) activity.startForegroundService(intent)
        else activity.startService(intent)
    }

    private fun stopScreenShareService() {
        val intent = Intent(activity, ScreenShareService::class.java)
        activity.stopService(intent)
    }

    /**
     * The dialog's stop button goes to the external listener rather than to stopScreenCapture.
     * Back-to-home launches the home screen, which stops the activity and so triggers the overlay
     * through onStop.
     */
    private fun showScreenShareDialog() {
        screenShareDialog = ScreenShareDialog()
        screenShareDialog?.screenShareListener = object : ScreenShareDialog.ScreenShareListener {
            override fun onScreenShareAudioOn() {
                liveRoom.recorder.attachAudio()
            }

            override fun onScreenShareAudioOff() {
                liveRoom.recorder.detachAudio()
            }

            override fun onScreenShareStop() {
                screenShareListener?.onScreenShareStop()
            }

            override fun onScreenShareBackToHome() {
                val intent = Intent()
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_HOME)
                activity.startActivity(intent)
            }
        }
        // The dialog starts from the recorder's current audio state, before any mic event arrives.
        screenShareDialog?.isAudioOn = liveRoom.recorder.isAudioAttached
        screenShareDialog?.show(activity.supportFragmentManager, "screenShareDialog")
    }

    /**
     * When the settings screen is launched, the method returns early, and the overlay is shown
     * later from onActivityResult if permission was granted.
     */
    private fun requestDrawOverLays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                return
            }
        }
        showFloatingView()
    }

    private fun showFloatingView() {
        // Showing syncs the icon and text with the recorder's current audio state.
        if (!floatingView.isShown) {
            floatingView.show()
            updateScreenShareAudioState(liveRoom.recorder.isAudioAttached)
        }
    }

    /**
     * Request codes other than the two overlay codes are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // This branch handles the return from the overlay prompt raised in onStop: a toast if
            // permission is still denied, otherwise the overlay is shown.
            OVERLAY_PERMISSION_REQ_CODE ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.bjy_base_floating_window_permission_toast), Toast.LENGTH_SHORT).show()
                } else {
                    showFloatingView()
                }
            OVERLAY_PERMISSION_SHARE_REQ_CODE -> {
                // The saved whiteness and beauty levels are written back once the user returns
                // from the overlay prompt of startScreenCaptureInternal.
                if (liveRoom.roomInfo.webRTCType == 5){
                    liveRoom.recorder.setWhitenessLevel(whitenessLevel)
                    liveRoom.recorder.setBeautyLevel(beautyLevel)
                }
                // Unlike startScreenCaptureInternal, capture here starts only if overlay
                // permission is now granted; a denial shows a toast and nothing is captured.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.bjy_base_floating_window_permission_toast), Toast.LENGTH_SHORT).show()
                } else {
                    screenCapture()
                }
            }
            else -> {}
        }
    }

    /**
     * onScreenShareState receives every recorder state, including ones the helper ignores.
     * onScreenShareStop is raised from the dialog's stop button.
     */
    interface ScreenShareListener {
        fun onScreenShareState(state: LPConstants.LPScreenShareState)
        fun onScreenShareStop()
    }

    companion object {
        /**
         * The two distinct codes route results in onActivityResult: this one leads to showing the
         * floating view, and the next one leads to starting capture.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 0x42
        const val OVERLAY_PERMISSION_SHARE_REQ_CODE = 0x43
        const val TAG = "ScreenShareHelper"
    }

}
