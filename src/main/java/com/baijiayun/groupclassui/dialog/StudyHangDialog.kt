/*
 * Shows a dialog that counts how long a study hang has lasted and offers a button to end it. On
 * view creation it styles the end button, starts a one-second timer that writes the elapsed time
 * into a text view, and uses the router to turn off audio and video if they are on. The dialog
 * cannot be cancelled by back or outside touch and does not dismiss itself, so ending the hang is
 * left to endHangListener. onDestroyView stops the timer.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventCode
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.groupclassui.util.convertTime
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class StudyHangDialog : BaseDialogFragment() {


    /**
     * Both are set by the caller before the view is created. A null router skips turning off audio
     * and video.
     */
    var endHangListener: View.OnClickListener? = null
    var router: IRouter? = null


    private var standardTimer: Disposable? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvEndHang).background = DrawableBuilder()
                .solidColor(ContextCompat.getColor(view.context,R.color.base_warning_color))
                .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build()

        startTimer()

        // Turn off microphone and camera while the hang is shown
        router?.let {
            // False is published only for sources that are currently attached, so a source that is
            // already off gets no event.
            if (it.getLiveRoom().recorder.isAudioAttached) {
                it.getPublishSubjectByKey(EventCode.AttachAudio).onNext(false)
            }
            if (it.getLiveRoom().recorder.isVideoAttached) {
                it.getPublishSubjectByKey(EventCode.AttachVideo).onNext(false)
            }
        }

        // The listener receives the dialog's root view rather than the clicked view, and the
        // dialog stays open.
        requireView().findViewById<TextView>(R.id.tvEndHang).setOnClickListener { v ->
            endHangListener?.onClick(view)
        }
    }


    override fun getLayout(): Int = R.layout.bjysc_dialog_study_hang



    private fun startTimer() {
        // Disposing first keeps repeated calls from running two timers that write to the same text
        // view.
        LPRxUtils.dispose(standardTimer)
        // The first tick arrives at once with 0, then 1, 2 and so on each second. The count is the
        // number of seconds since the timer started and is passed to convertTime for display.
        standardTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { o ->
                    val resultDuration = convertTime(o)
                    requireView().findViewById<TextView>(R.id.tvHangDuration).text = resultDuration
                }
    }




    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        // Together with the line above, this means neither back presses nor outside touches close
        // the dialog.
        this.dialog?.setCancelable(false)

        view?.let {
            val context = it.context
            InteractiveUtils.setRoundCorner(it, DisplayUtils.dip2px(context, 4f))
        }
    }

    override fun initView(view: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops ticks from calling requireView after the view is gone.
        LPRxUtils.dispose(standardTimer)
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)

        // Height follows the screen height, width keeps a 440:300 ratio
        windowParams.height = (300f * DisplayUtils.getScreenHeightPixels(context) / 376).toInt()
        windowParams.width = (440f * windowParams.height / 300).toInt()

        windowParams.gravity = Gravity.CENTER
    }

}
