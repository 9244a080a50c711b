/*
 * Shows a centered, non-cancelable dialog with screen-share controls: stop, return home and an
 * audio toggle, each forwarded to the optional listener. The audio state starts from isAudioOn
 * when the view is created. After that it changes only through updateScreenShareAudioState, which
 * marks the audio icon selected when audio is off. Audio clicks are throttled and their
 * subscription lives only as long as the view. Window size and background are set in
 * setWindowParams and onStart.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class ScreenShareDialog : BaseDialogFragment() {
    var screenShareListener: ScreenShareListener? = null
    /**
     * Read once in onViewCreated, so set it before the view exists. updateScreenShareAudioState
     * does not write this field.
     */
    var isAudioOn = true

    /**
     * Holds the audio click subscription, which is disposed in onDestroyView.
     */
    private var disposables = CompositeDisposable()

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_dialog_screen_share
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).apply {
            setImageDrawable(AppCompatResources.getDrawable(context!!, R.drawable.bjy_base_sel_audio_state))
        }
        updateScreenShareAudioState(isAudioOn)
        // The listener may be null, and then clicks do nothing.
        view.findViewById<AppCompatImageView>(R.id.screen_share_stop_iv).setOnClickListener {
            screenShareListener?.onScreenShareStop()
        }
        view.findViewById<AppCompatImageView>(R.id.screen_share_home_iv).setOnClickListener {
            screenShareListener?.onScreenShareBackToHome()
        }
        // a selected icon means audio is currently off, so a click turns it back on
        disposables.add(RxUtils.clicks(view.findViewById<View>(R.id.screen_share_audio_iv))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (view.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected) {
                        screenShareListener?.onScreenShareAudioOn()
                    } else {
                        screenShareListener?.onScreenShareAudioOff()
                    }
                })
    }

    /**
     * Does nothing before the view exists or after it is destroyed. Passing false selects the icon
     * and shows the audio-off text, which makes the next click request audio on.
     */
    fun updateScreenShareAudioState(isAudioOn: Boolean) {
        view?.also {
            it.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected = !isAudioOn
            it.findViewById<TextView>(R.id.screen_share_audio_tv).text = if (!isAudioOn) getString(R.string.bjy_base_share_screen_audio_off) else getString(R.string.bjy_base_share_screen_audio_on)
        }
    }

    override fun onStart() {
        super.onStart()
        hideTitleBar()
        // With both set, neither outside touches nor back presses close the dialog, so leaving
        // depends on the listener's handling.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setBackgroundDrawable(DrawableBuilder()
                .rectangle()
                .solidColor(ContextCompat.getColor(context!!, R.color.base_main_color_layer_10))
                .cornerRadius(resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build())
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dispose with the view, because the subscription captures that view.
        LPRxUtils.dispose(disposables)
    }


    override fun setWindowParams(windowParams: WindowManager.LayoutParams?) {
        super.setWindowParams(windowParams)
        windowParams?.also {
            // Width is the smaller of 480dp, converted to pixels, and the screen width, so a
            // narrower screen gets the full width. A dimAmount of 1.0 fully darkens what lies
            // behind the dialog.
            windowParams.width = Math.min(480f.dp.toInt(), DisplayUtils.getScreenWidth(context))
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            windowParams.gravity = Gravity.CENTER
            windowParams.dimAmount = 1.0f
        }
    }

    interface ScreenShareListener {
        fun onScreenShareAudioOn()
        fun onScreenShareAudioOff()
        fun onScreenShareStop()
        fun onScreenShareBackToHome()
    }
}
