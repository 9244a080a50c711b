package com.baijiayun.liveuiee

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The EE room's courseware view: a PPT view that is also a Switchable, so it can take the max
 * screen (the PPT panel) or give it to a video and go elsewhere. Its status is pptStatus.
 */
class LiveEEPPTView(context: Context, private val routerViewModel: RouterViewModel) : PPTView(context), Switchable {

    var pptStatus: SwitchableStatus = SwitchableStatus.None
        private set

    override fun getView(): View = this

    override fun getIdentity(): String = "PPT"

    override fun isPlaceholderItem(): Boolean = false

    override fun getSwitchableStatus(): SwitchableStatus = pptStatus

    override fun setSwitchableStatus(status: SwitchableStatus) {
        pptStatus = status
    }

    override fun getSwitchableType(): SwitchableType = SwitchableType.SpeakItem

    override fun getPositionInParent(): Int = (parent as? ViewGroup)?.indexOfChild(this) ?: -1

    override fun switchToSpeakList() {
        pptStatus = SwitchableStatus.SpeakList
    }

    override fun switchToMainScreen() {
        pptStatus = SwitchableStatus.MainVideo
        routerViewModel.setMainVideoItem(this)
    }

    override fun switchToMaxScreen() {
        switch2MaxScreenLocal()
    }

    /** Takes the max screen back (the PPT panel), e.g. when the video shown there leaves. */
    fun switch2MaxScreenLocal() {
        pptStatus = SwitchableStatus.MaxScreen
        routerViewModel.switch2MaxScreen.value = this
    }

    /** Takes the place (parent, position, size, status) of the other item's view. */
    override fun replaceVideoSync(switchable: Switchable?) {
        val other = switchable?.view ?: return
        val parent = other.parent as? ViewGroup ?: return
        (this.parent as? ViewGroup)?.removeView(this)
        val index = parent.indexOfChild(other)
        val params = other.layoutParams
        parent.removeView(other)
        parent.addView(this, index, params)
        pptStatus = switchable.switchableStatus
    }
}
