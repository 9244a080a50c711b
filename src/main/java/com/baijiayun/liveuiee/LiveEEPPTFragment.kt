/*
 * Hosts the PPT view and its drawing toolbar, and moves video or PPT items into the PPT container
 * when full-screen or max-screen state changes on the router view model. Both observers are
 * attached with observeForever in observeActions and detached in onDestroyView, since they are not
 * bound to a lifecycle. init creates the LiveEEPPTView. initView makes it the default max-screen
 * item and hands the bound views to the base class. After each move, the bottom menu is shown or
 * hidden according to the warm-up video setting.
 */
package com.baijiayun.liveuiee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.ppt.BasePPTFragment
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData
import com.baijiayun.liveuiee.databinding.BjyEeFragmentPptBinding

import kotlin.jvm.JvmStatic

class LiveEEPPTFragment : BasePPTFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = LiveEEPPTFragment()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter is only valid between
     * those two calls.
     */
    private var _binding: BjyEeFragmentPptBinding? = null
    private val binding get() = _binding!!

    /**
     * The first showH5PPTAuth call only sets this flag, so no tip is shown for it. Later calls
     * show their tip.
     */
    private var showToastCache = false

    override fun getLayoutId() = R.layout.bjy_ee_fragment_ppt

    override fun observeActions() {
        super.observeActions()
        // observeForever ignores the view lifecycle, so these observers must be removed by hand in
        // onDestroyView.
        routerViewModel.switch2FullScreen.observeForever(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.observeForever(switch2MaxScreenObserver)
    }

    /**
     * Built lazily so that the same instance is registered and later removed.
     */
    private val switch2FullScreenObserver: Observer<Pair<Boolean, Switchable?>?> by lazy {
        Observer {
            it?.let { pair ->
                if (pair.first) {
                    val switchable = it.second
                    switchable?.let {
                        // 流 -- > 全屏
                        if (switchable !is LiveEEPPTView) {
                            // The brush toolbar is hidden while a non-PPT stream covers the
                            // container.
                            brushDragLayout.visibility = View.GONE
                        }
                        removeSwitchableFromParent(switchable)
                        binding.pptContainer.addView(switchable.view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    }
                } else if (it.second != null && it.second !is LiveEEPPTView) {
                    // 全屏 --> 流
                    brushDragLayout.visibility = if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
                }
                checkWarmingUpVideoPlaying()
            }
        }
    }

    private val switch2MaxScreenObserver: Observer<Switchable?> by lazy {
        Observer<Switchable?> {

            it?.let { item ->
                removeSwitchableFromParent(item)
                // insert just below the full-screen item when one is shown
                val index = if (routerViewModel.switch2FullScreen.value?.first == true) {
                    val positionInParent = routerViewModel.switch2FullScreen.value?.second?.positionInParent ?: 0
                    positionInParent
                } else -1
                if (index < 0) {
                    binding.pptContainer.addView(item.view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                } else {
                    binding.pptContainer.addView(it.view, index, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                }

                // Only main items become the router's main video item.
                if (item.switchableType == SwitchableType.MainItem) {
                    routerViewModel.setMainVideoItem(item)
                }
                checkWarmingUpVideoPlaying()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BjyEeFragmentPptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init(root: View) {
        super.init(root)
        pptView = LiveEEPPTView(root.context, routerViewModel)
    }

    override fun initView() {
        // 默认展示ppt
        routerViewModel.switch2MaxScreen.value = pptView as LiveEEPPTView
        routerViewModel.pptViewData.value = pptView
        pptView.setPPTBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(pptView.context, R.attr.base_theme_room_bg_color))
        (pptView as LiveEEPPTView).start()
        pptView.hidePageView()

        // These base-class fields are set before initBrushMenu runs, so they are in place by then.
        pptMenuLayout = binding.menuContainer
        brushDragLayout = binding.llPenMenu
        laserViewGroup = binding.laserContainer
        textEditViewGroup = binding.textEditContainer

        eraserCheckImageView = binding.ciPenClear
        doodleBrushCheckImageView = binding.ciPen
        markBrushCheckImageView = binding.ciMark
        graphBrushCheckImageView = binding.ciGraph
        selectBrushCheckImageView = binding.ciSelect
        wordBrushCheckImageView = binding.ciWord
        laserBrushCheckImageView = binding.ciLaser
        eraserAllImageView = binding.ciClearAll
        initBrushMenu()
    }

    override fun getBleProgress(): ProgressCircleView = binding.writingboardBleProgress

    override fun getBleIcon(): ImageView = binding.writingboardBleIcon

    override fun hidePPTDrawBtn() {
        super.hidePPTDrawBtn()
        showToastMessage(getString(R.string.live_student_no_auth_drawing))
    }

    override fun showPPTDrawBtn() {
        super.showPPTDrawBtn()
        showToastMessage(getString(R.string.live_student_auth_drawing))
    }

    override fun enableAllToolbarItem(visible: Boolean) {
        super.enableAllToolbarItem(visible)
        // Margin is 70 dp when the full toolbar is visible and 8 dp otherwise. The layout params
        // are changed in place.
        val p: ConstraintLayout.LayoutParams = brushDragLayout.layoutParams as ConstraintLayout.LayoutParams
        if (visible) {
            p.topMargin = 70f.dp.toInt()
        } else {
            p.topMargin = 8f.dp.toInt()
        }
    }

    private fun checkWarmingUpVideoPlaying() {
        if (this.enableWarmingUpVideo()) {
            hideBottomMenu()
        } else {
            showBottomMenu()
        }
    }

    override fun showBottomMenu() {
        super.showBottomMenu()
        // The right container is only toggled when a warm-up video is enabled. Without one, it
        // keeps its current visibility.
        if (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) return
        binding.rightContainer.visibility = View.VISIBLE
    }

    override fun hideBottomMenu() {
        super.hideBottomMenu()
        if (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) return
        binding.rightContainer.visibility = View.GONE
    }

    override fun showH5PPTAuth(auth: Boolean?) {
        // Admins are not affected by H5 PPT drawing grants.
        if (routerViewModel.liveRoom.isAdmin) {
            return
        }
        // A null auth counts as revoked, so drawing mode falls back to Normal.
        if (auth != true) {
            pptViewModel.changeDrawingStatus(ShapeChangeData(LPConstants.PPTEditMode.Normal))
        }
        val msgResId = if (auth == true) {
            R.string.live_h5_ppt_auth_confirm_tip
        } else {
            R.string.live_h5_ppt_auth_cancel_tip
        }
        if (showToastCache) {
            showToastMessage(getString(msgResId))
        } else {
            showToastCache = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        routerViewModel.switch2FullScreen.removeObserver(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.removeObserver(switch2MaxScreenObserver)
    }
}
