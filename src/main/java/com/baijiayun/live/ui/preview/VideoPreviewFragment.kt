/*
 * Full-screen pre-class preview page that swallows touches and starts the local camera preview
 * once camera permission is granted. It offers buttons to start the class and to open the beauty
 * and camera setting dialogs. The three buttons accept at most one click per second. Their
 * subscriptions end at the fragment's ON_DESTROY, while the active-user stream and the permission
 * request end with the view lifecycle. A granted permission sets shouldAttachVideo, whose observer
 * shows the camera view. A denial shows a toast instead.
 */
package com.baijiayun.live.ui.preview

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle

import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.live.ui.R
import com.baijiayun.live.ui.databinding.BjyFragmentVideoPreviewBinding
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.PermissionTipBuilderFactory
import com.baijiayun.liveuibase.utils.RxUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class VideoPreviewFragment : BasePadFragment() {
    /**
     * Lazy, so each dialog is created on its first click and the same instance is reused on later
     * clicks.
     */
    private val settingBeautyDialogFragment by lazy { SettingBeautyDialogFragment.newInstance() }
    private val settingCameraDialogFragment by lazy { SettingCameraDialogFragment.newInstance() }
    private var _binding: BjyFragmentVideoPreviewBinding? = null
    /**
     * Throws if used outside the span between onViewCreated and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun getLayoutId(): Int {
        return R.layout.bjy_fragment_video_preview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = BjyFragmentVideoPreviewBinding.bind(view)
        // Consume all touches so they don't reach views underneath
        view.setOnTouchListener { _, _ -> true }
        // throttleFirst keeps the first click in each one-second window and drops the rest, so a
        // double tap sends one class-start request.
        RxUtils.clicks(binding.startClassBtn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    routerViewModel.liveRoom.requestClassStart()
                }
        RxUtils.clicks(binding.beautyTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    showDialogFragment(settingBeautyDialogFragment)
                }
        RxUtils.clicks(binding.cameraSettingTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    showDialogFragment(settingCameraDialogFragment)
                }
        // Every emission of active users repeats the permission request and the preview start, not
        // only the first.
        routerViewModel.liveRoom.speakQueueVM.observableOfActiveUsers
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    startLocalPreView()
                }
        routerViewModel.shouldAttachVideo.observe(viewLifecycleOwner) {
            // cameraView is hidden while the flag is false and shown when it is true.
            binding.cameraView.isGone = !(it)
        }
        binding.beautyTv.isVisible = true

    }

    private fun startLocalPreView() {
        AppPermissions
                .newPermissions(activity as Activity?)
                .request(PermissionTipBuilderFactory.createPermissionTipsView(context, Manifest.permission.CAMERA), Manifest.permission.CAMERA)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe { granted: Boolean ->
                    if (granted) {
                        // Setting the flag first lets the observer make cameraView visible before
                        // the preview is attached to it.
                        routerViewModel.shouldAttachVideo.value = true
                        routerViewModel.liveRoom.recorder.startLocalPreview(binding.cameraView)
                    } else {
                        // msg is null if the fragment has lost its context by the time the result
                        // arrives.
                        val msg = context?.resources?.getString(R.string.live_no_camera_mic_permission)
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                    }
                }
    }

    companion object {
        fun newInstance(): VideoPreviewFragment {
            val args = Bundle()
            val fragment = VideoPreviewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view binding is not held once the view is destroyed.
        _binding = null
    }
}
