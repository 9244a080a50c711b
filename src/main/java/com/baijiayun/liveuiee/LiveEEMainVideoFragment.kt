/*
 * Shows a class-time label on the main video area and moves video items in and out of the main
 * slot. Room events drive the label through four subscriptions. The label first reads "not
 * started", then counts elapsed time once a real start time arrives, then reads "ended" when class
 * ends. A warm-up video hides the label, and class start shows it again. removeSwitchable picks a
 * fallback for the slot the removed item leaves empty, based on whether the container still has
 * children and where the PPT view sits. Every subscription, counter included, is disposed in
 * onDestroyView.
 */
package com.baijiayun.liveuiee

import android.os.Bundle
import android.view.View

import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.panel.BaseMainVideoFragment
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.getFormatterTime
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class LiveEEMainVideoFragment : BaseMainVideoFragment() {

    companion object {
        const val TAG = "LiveEEMainVideoFragment"
        fun newInstance() = LiveEEMainVideoFragment()
    }

    /**
     * Handle to the one-second ticker started by startCount. It is kept apart from disposables so
     * a new start time or class end can stop just the ticker.
     */
    private var disposableOfCount: Disposable? = null
    private val disposables = CompositeDisposable()
    private val liveNotStartStr: String by lazy {
        getString(R.string.bjy_base_live_not_start)
    }
    private val liveEndStr: String by lazy {
        getString(R.string.bjy_base_live_end)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        menuTimeTv.visibility = View.VISIBLE
        menuTimeTv.text = liveNotStartStr

        // A new real start time restarts the counter from that time, because startCount disposes
        // any running ticker first.
        disposables.add(routerViewModel.liveRoom.observableOfRealStartTime
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { time ->
                    startCount(time)
                })

        disposables.add(routerViewModel.liveRoom.observableOfClassEnd
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Stopping the ticker first keeps a late tick from writing over the "ended"
                    // text.
                    RxUtils.dispose(disposableOfCount)
                    menuTimeTv.text = liveEndStr
                    if (this.routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) {
                        menuTimeTv.visibility = View.GONE
                    }
                })

        disposables.add(routerViewModel.liveRoom.speakQueueVM.observableOfEnableWarmingUpVideo
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    menuTimeTv.visibility = View.GONE
                })

        // With a warm-up video enabled, the label is hidden, so class start has to make it visible
        // again.
        disposables.add(routerViewModel.liveRoom.observableOfClassStart
                .filter {
                    routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    menuTimeTv.visibility = View.VISIBLE
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposableOfCount)
        LPRxUtils.dispose(disposables)
    }


    private fun startCount(realStartTime: Long) {
        // Seconds already elapsed when the counter starts, taken from milliseconds. A start 90 500
        // ms ago gives 90.
        val originTime = (System.currentTimeMillis() - realStartTime) / 1000
        LPRxUtils.dispose(disposableOfCount)
        // Ticks 0, 1, 2… start at once, then come every second.
        disposableOfCount = Observable.interval(0, 1, TimeUnit.SECONDS)
                .filter {
                    // Ticks before class start are dropped but still advance the tick count.
                    routerViewModel.liveRoom.isClassStarted
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // originTime 90 and tick 3 show 93 seconds. A start time ahead of the local
                    // clock would go negative, so the value is held at 0.
                    var time = originTime + it
                    if (time < 0) {
                        time = 0
                    }
                    menuTimeTv.text = getString(R.string.bjy_base_living_risk, getFormatterTime(time.toInt()))
                }
    }

    override fun removeSwitchable(switchable: Switchable) {
        // Placeholder items stand in for missing video and are never removed here.
        if (switchable.isPlaceholderItem) {
            return
        }
        removeSwitchableFromParent(switchable)
        // An empty container means nothing else can take the freed slot. A main-video item is
        // replaced by the placeholder. A max-screen item hands max screen back to the PPT view.
        if (videoContainer.childCount == 0) { // maybe no speaker
            if (switchable.switchableStatus == SwitchableStatus.MainVideo) {
                placeholderItem.replaceVideoSync(switchable)
                routerViewModel.setMainVideoItem(placeholderItem)
                showPresenterLeave()
            } else if (switchable.switchableStatus == SwitchableStatus.MaxScreen) {
                (routerViewModel.pptViewData.value as? PPTView)?.let { pptView ->
                    if (pptView is LiveEEPPTView) {
                        pptView.switch2MaxScreenLocal()
                    }
                }
            } else {
                LPLogger.e(TAG, "removeSwitch error")
            }
        } else {
            (routerViewModel.pptViewData.value as? PPTView)?.let { pptView ->
                if (pptView is LiveEEPPTView) {
                    // Other videos remain, so the fallback depends on where the PPT view currently
                    // sits rather than on the removed item.
                    when (pptView.pptStatus) {
                        SwitchableStatus.MainVideo -> {
                            placeholderItem.replaceVideoSync(switchable)
                            routerViewModel.setMainVideoItem(placeholderItem)
                            showPresenterLeave()
                        }
                        SwitchableStatus.SpeakList -> {
                            if (switchable.switchableStatus == SwitchableStatus.MaxScreen) {
                                pptView.switch2MaxScreenLocal()
                            }
                        }
                        else -> {
                            LPLogger.e(TAG, "removeSwitch error")
                        }
                    }
                }
            }
        }
        // Reset last, so the status checks above still see where the item was shown.
        switchable.switchableStatus = SwitchableStatus.None
    }
}
