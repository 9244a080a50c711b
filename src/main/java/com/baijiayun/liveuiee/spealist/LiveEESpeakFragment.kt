/*
 * Shows speaker video tiles in a flexbox strip of at most MAX_SIZE children, each sized from the
 * screen, with close and open buttons. takeItemActions dispatches position actions. ADD goes
 * through addSwitchable, which either hands the item to the main video slot or appends it to the
 * strip. REMOVE goes through itemOnRemove and then removeSwitchable, which rebuilds the strip from
 * positionHelper when it holds more items than fit. Every add and remove publishes the child count
 * to routerViewModel.speakListCount. The showVideo flag is shared by the button handlers and the
 * interactiveIndex observer.
 */
package com.baijiayun.liveuiee.spealist

import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.liveuibase.panel.BaseSpeakFragment
import com.baijiayun.liveuibase.speaklist.ItemPositionHelper.ActionType
import com.baijiayun.liveuibase.speaklist.ItemPositionHelper.ItemAction
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.SpeakItem
import com.baijiayun.liveuibase.speaklist.SpeakItemType
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.speaklist.item.RemoteItem
import com.baijiayun.liveuibase.utils.getScreenHeight
import com.baijiayun.liveuibase.utils.getScreenWidth
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuiee.R
import com.baijiayun.liveuiee.databinding.BjyEeFragmentPadSpeakersBinding
import com.google.android.flexbox.FlexboxLayout

class LiveEESpeakFragment : BaseSpeakFragment() {
    private var _binding: BjyEeFragmentPadSpeakersBinding? = null
    /**
     * Throws once _binding is null, so it is only usable between init binding the view and
     * onDestroyView clearing it.
     */
    private val binding get() = _binding!!

    private val TAG = "SpeakFragment"

    override fun getLayoutId(): Int {
        return R.layout.bjy_ee_fragment_pad_speakers
    }

    /**
     * Resolved through getSpeakContainer on first access, so that first access must come after
     * init has bound the view.
     */
    private val container by lazy { speakContainer }

    override fun getSpeakContainer(): FlexboxLayout {
        return binding.fragmentSpeakersContainer
    }

    private val speakParams by lazy {
        // Portrait sizes tiles from the screen width, and any other orientation sizes them from
        // the screen height.
        val screenWidth = if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireContext().getScreenWidth()
        } else {
            requireContext().getScreenHeight()
        }
        // Example: a base of 1080 gives a width of 1080 * 2 / 9 = 240 and a 16:9 height of 240 /
        // 1.777… = 135.
        val speakWidth = screenWidth * 2 / 9
        //计算出参展列表画中画大小
        ConstraintLayout.LayoutParams(speakWidth, (speakWidth / (16f / 9f)).toInt())
    }

    override fun getSpeakLayoutParams(): ConstraintLayout.LayoutParams {
        return speakParams
    }

    companion object {
        /**
         * Limit enforced in addView and notifyLocalPlayableChange, and used as the refill bound in
         * removeSwitchable.
         */
        const val MAX_SIZE = 6

        fun newInstance(): LiveEESpeakFragment {
            return LiveEESpeakFragment()
        }
    }

    override fun init(view: View) {
        super.init(view)
        _binding = BjyEeFragmentPadSpeakersBinding.bind(view)
        // Starting from 0 makes the speakListCount observer in initSuccess hide the open button
        // until tiles arrive.
        routerViewModel.speakListCount.value = 0
        binding.run {
            speaksSwitchIvClose.setOnClickListener {
                it.isSelected = false
                //关闭
                showVideo = false
                container.visibility = View.GONE
                speaksSwitchIvOpen.apply {
                    visibility = View.VISIBLE
                    isSelected = true
                }
            }
            speaksSwitchIvOpen.setOnClickListener {
                it.isSelected = true
                //打开
                showVideo = true
                container.visibility = View.VISIBLE
                it.visibility = View.GONE
            }
        }
    }

    override fun initSuccess() {
        super.initSuccess()
        // Only a count of 0 hides the open button; a later nonzero count does not show it again.
        routerViewModel.speakListCount.observe(this) {
            if (it == 0) {
                binding.speaksSwitchIvOpen.visibility = View.GONE
            }
        }
        routerViewModel.interactiveIndex.observe(this@LiveEESpeakFragment) {
            it?.let {
                // Index 0 shows the strip (or the open button if the user closed it); any other
                // index hides the strip and both buttons.
                if (it.first == 0) {
                    binding.speaksSwitchIvClose.visibility = View.VISIBLE
                    if (showVideo) {
                        container.visibility = View.VISIBLE
                    } else {
                        binding.speaksSwitchIvOpen.visibility = View.VISIBLE
                    }
                } else {
                    container.visibility = View.GONE
                    binding.speaksSwitchIvOpen.visibility = View.GONE
                    binding.speaksSwitchIvClose.visibility = View.GONE
                }
            }
        }
    }

    override fun enablePPTSwitchSpeakList(): Boolean {
        return false
    }

    override fun notifyLocalPlayableChange(isVideoOn: Boolean, isAudioOn: Boolean?) {
        // Finds the local tile by the current user's id and creates one only when video is on or
        // audio should be published, taking the recorder's audio state when isAudioOn is null.
        var localVideoView = positionHelper.getSpeakItemByIdentity(routerViewModel.liveRoom.currentUser.userId)
        val shouldPublishAV = isAudioOn ?: routerViewModel.liveRoom.recorder.isAudioAttached()
        if (localVideoView == null && (isVideoOn || shouldPublishAV)) {
            localVideoView = createLocalPlayableItem() as SpeakItem
        }
        if (localVideoView is LocalItem) {
            localVideoView.shouldStreamVideo = isVideoOn
            // The placement actions run only while the speak queue is below this threshold and the
            // strip has room. For example, with a placeholder main item a queue of 6 skips them,
            // while the tile's playable state is still refreshed below.
            val shouldRemoveMainCount = if (routerViewModel.mainVideoItem is PlaceholderItem) 6 else 7
            val recyclerAction = positionHelper.processItemActions(localVideoView)
            if (routerViewModel.liveRoom.speakQueueVM.speakQueueList.size < shouldRemoveMainCount && container.childCount < MAX_SIZE) {//连麦人数未超限
                takeItemActions(recyclerAction)
            }
            if (isAudioOn == null) {
                localVideoView.refreshPlayable()
            } else {
                localVideoView.refreshPlayable(isVideoOn, isAudioOn)
            }
        }
    }

    override fun addSwitchable(switchable: Switchable, index: Int, checkPresenter: Boolean) {
        // Always takes the isSwitch = true path, so the item goes into the strip and
        // checkPresenter is dropped.
        addSwitchable(switchable, index, false, true)
    }

    override fun addView(child: View, index: Int, switchable: Switchable) {
        // A full strip drops the view with only a log entry, leaving the caller's item unattached.
        if (container.childCount >= MAX_SIZE) {
            LPLogger.e(TAG, "error, most $MAX_SIZE children")
            return
        }
        if (index == -1) {
            container.addView(
                child, speakParams
            )
        } else {
            // An index past the end appends instead. For example, 3 children and index 5 give
            // position 3.
            val position = if (container.childCount < index) container.childCount else index
            container.addView(
                child, position, speakParams
            )
        }
    }

    private fun addSwitchable(
        switchable: Switchable,
        index: Int = -1,
        checkPresenter: Boolean = false,
        isSwitch: Boolean = true,
    ) {
        // A MainItem arriving from an action replaces the main video: a placeholder is removed
        // first, and the local AV is detached when presenter media should close and the current
        // user holds the main slot.
        if (!isSwitch && switchable.switchableType == SwitchableType.MainItem) {
            if (routerViewModel.mainVideoItem?.isPlaceholderItem() == true) {
                (routerViewModel.mainVideoItem as PlaceholderItem).onRemove()
            }
            if (checkPresenter && routerViewModel.liveRoom.speakQueueVM.isCloseOldPresenterMedia() && TextUtils.equals(
                    routerViewModel.mainVideoItem?.identity,
                    routerViewModel.liveRoom.currentUser.userId
                )
            ) {
                detachLocalAVideo()
            }
            switchable.replaceVideoSync(routerViewModel.mainVideoItem)
        } else {
            addView(switchable.view, index, switchable)
        }
        // Published after either branch, so observers see the strip count even when the item went
        // to the main slot.
        routerViewModel.speakListCount.value = container.childCount
    }

    override fun removeSwitchable(switchable: Switchable) {
        // An item that is not in the strip is detached from its parent and posted to
        // removeMainVideo.
        if (container.indexOfChild(switchable.view) == -1) {
            removeSwitchableFromParent(switchable)
            routerViewModel.removeMainVideo.value = switchable
        } else {
            container.removeView(switchable.view)
            // When positionHelper lists more than MAX_SIZE items, the strip is refilled in list
            // order, skipping the presenter item that is also the main video. For example, 7 items
            // leave 5 children after a removal, and the rebuild fills 6.
            if (container.childCount != 0 && positionHelper.getSpeakItems().size > MAX_SIZE) {
                container.removeAllViews()
                for (speakItem in positionHelper.getSpeakItems()) {
                    if ((speakItem.itemType != SpeakItemType.Presenter || routerViewModel.mainVideoItem != speakItem) && container.childCount < MAX_SIZE) {
                        container.addView(speakItem.view, speakParams)
                    }
                }
            }
        }
        routerViewModel.speakListCount.value = container.childCount
    }

    override fun takeItemActions(actions: MutableList<out ItemAction>?, checkPresenter: Boolean) {
        actions?.forEach {
            when (it.action) {
                ActionType.ADD -> {
                    val switchable = it.speakItem as Switchable
                    // Detached first because an Android view can have only one parent and adding
                    // it elsewhere would throw.
                    removeSwitchableFromParent(switchable)
                    // Passes isSwitch = false so a MainItem can take the main slot instead of the
                    // strip.
                    addSwitchable(switchable, it.value, checkPresenter, false)
                }

                ActionType.FULLSCREEN -> {
                    (it.speakItem as Switchable).switchToMaxScreen()
                }

                ActionType.REMOVE -> itemOnRemove(it)
                else -> {}
            }
        }
    }

    private fun itemOnRemove(it: ItemAction) {
        val switchable = it.speakItem
        // onRemove is called only on LocalItem and RemoteItem, and any other item goes straight to
        // observer cleanup and view removal.
        if (switchable is LocalItem) {
            switchable.onRemove()
        } else if (switchable is RemoteItem) {
            switchable.onRemove()
        }
        // 仅移除已不在发言列表中的观察者
        if (switchable is LifecycleObserver && !positionHelper.getSpeakItems().contains(switchable)) {
            lifecycle.removeObserver(switchable)
        }
        removeSwitchable(switchable as Switchable)
    }

    override fun supportExtMedia(): Boolean {
        return false
    }

    /**
     * Starts true, so the strip is shown until the close button is used.
     */
    private var showVideo = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so that the binding does not outlive the destroyed view.
        _binding = null
    }
}
