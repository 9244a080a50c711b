/*
 * A NoteDialog with no negative button and no checkbox that can also run a countdown. When
 * hasTimer is true, onViewCreated starts a one-second interval that reports each tick to
 * countDownListener and calls onTimeOut when the tick reaches counter. onDestroyView disposes the
 * interval. hasTimer, counter (set through setTimerCount), positiveTextWidth and the listener are
 * read in onViewCreated, so they must be set before the view is created.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Bundle
import android.view.View

import com.baijiayun.groupclassui.R
import com.baijiayun.livecore.listener.OnCountDownListener
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.widgets.common.StateTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class TimerNoteDialog : NoteDialog(){
    var hasTimer = false
    /**
     * -1 means no explicit width, in which case the button is 140dp wide with a timer and 120dp
     * without one.
     */
    var positiveTextWidth = -1
    private var disposableOfTimer: Disposable? = null
    var counter = 5L

    init {
        hideNegativeButton = true
        hideCheckBox = true
    }

    var countDownListener: OnCountDownListener? = null

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        if (positiveTextWidth != -1) {
            requireView().findViewById<StateTextView>(R.id.tvPositive)
                .width = positiveTextWidth
        }else{
            if (hasTimer){
                requireView().findViewById<StateTextView>(R.id.tvPositive)
                    .width = DisplayUtils.dip2px(view.context, 140f)
            }else{
                requireView().findViewById<StateTextView>(R.id.tvPositive)
                    .width = DisplayUtils.dip2px(view.context, 120f)
            }
        }

        if (hasTimer) {
            // interval(0, 1s) emits 0 at once and then 1, 2 and so on, and take(counter + 1) keeps
            // 0 through counter. With counter 5 there are six ticks over five seconds, and
            // onTimeOut fires on tick 5. The listener receives the elapsed tick and the total, not
            // the time remaining.
            disposableOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(counter + 1)
                    .subscribe { next: Long? ->
                        countDownListener?.onTimeCountDown(
                                next!!.toInt(),
                            counter.toInt()
                        )
                        if (next == counter) {
                            countDownListener?.onTimeOut()
                        }
                    }
        }
    }


    fun setTimerCount(counter: Long){
        this.counter = counter
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // If the dialog is dismissed before the last tick, the interval is disposed here and
        // onTimeOut never fires.
        LPRxUtils.dispose(disposableOfTimer)
    }
}
