/*
 * Runs a short readiness check before device testing and shows its outcome. initView resets the
 * screen and, after a 200 ms delay, starts checkPermission. That method animates the progress bar
 * from 0 to 100 over one second and records four pass/fail flags in deviceCheckResult: network,
 * camera, speaker and microphone. When the animation reaches 100, showPermissionResult draws the
 * flags. It also sets the positive button to retry, to request the missing permissions, or to move
 * the activity-scoped DeviceTestingViewModel to TestStep.Start. onRequestPermissionsResult updates
 * the same flags and draws the result again.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.utils.NetworkUtils
import com.baijiayun.liveuibase.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class DeviceTestingPrepareFragment : Fragment() {
    /**
     * Holds the 200 ms delay subscription so that onDestroyView can dispose of it; each initView
     * run replaces it.
     */
    private var disposableOfTime: Disposable? = null
    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Drives the one-second progress animation; each checkPermission call creates a new one.
     */
    private var valueAnimator: ValueAnimator? = null
    /**
     * Index order is fixed: 0 network, 1 camera, 2 speaker, 3 microphone. showPermissionResult and
     * onRequestPermissionsResult read these slots by position, so the add order in checkPermission
     * must match. The list is empty until the first check runs.
     */
    private val deviceCheckResult = mutableListOf<Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_prepare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is scoped to the activity, so every fragment that asks for
        // DeviceTestingViewModel this way gets the same instance. This fragment uses it only to
        // hand off through setTestStep.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
    }

    /**
     * Resets the screen to the untested state. It is also the retry click handler, so it must undo
     * everything showPermissionResult sets: result icons, check icon states, button text, colour
     * and enabled flag, and the description text.
     */
    private fun initView() {
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).visibility = View.INVISIBLE
        // The button stays disabled until a result is shown, so any click listener left from an
        // earlier run cannot fire meanwhile.
        view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = false
        view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_window_loading_tip_text_color))
        view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setText(R.string.bjy_base_device_testing_start)
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = false
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = false
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = false
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = false
        view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_try_to_connect)
        view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color))
        // Observable.timer emits on a background scheduler. observeOn moves the callback to the
        // main thread, which is needed because it touches views and starts a ValueAnimator.
        disposableOfTime = Observable
                .timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view!!.findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar).visibility = View.VISIBLE
                    checkPermission()
                }

    }

    /**
     * Starts the animation first and then fills the results. Both happen in the same main-thread
     * call, so the list already holds four entries before any animation frame can report 100.
     */
    private fun checkPermission() {
        view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_check_permission)
        valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator!!.duration = 1000L
        valueAnimator!!.addUpdateListener {
            // Skips the frame when the current view has no progress bar.
            if (view!!.findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar) == null) {
                return@addUpdateListener
            }
            view!!.findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar).progress = (it.animatedValue as Int)
            // With ofInt(0, 100), the last frame reports exactly 100. That frame is what triggers
            // the result display, so the result appears about one second after the bar is shown.
            if ((it.animatedValue) == 100) {
                showPermissionResult()
            }
        }
        valueAnimator!!.start()
        // Clearing first keeps the list at exactly four entries on retry. Without it, a second run
        // would append at indices 4 to 7 while the readers still see the old first four.
        deviceCheckResult.clear()
        // Network passes when NetworkUtils returns a non-empty IP string. TextUtils.isEmpty treats
        // both null and "" as failure.
        deviceCheckResult.add(!TextUtils.isEmpty(NetworkUtils.getIPAddress(activity)))
        deviceCheckResult.add(ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        // The speaker slot always passes because no permission is checked for it. Only indices 0,
        // 1 and 3 can be false.
        deviceCheckResult.add(true)
        deviceCheckResult.add(ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)

    }

    /**
     * Maps the four flags onto the screen. Each check icon and result icon gets its flag as its
     * enabled state. The text and button come from one of four cases. Example: [false, true, true,
     * false] means network down and microphone denied, so the screen shows device_and_net_fail and
     * a retry button.
     */
    private fun showPermissionResult() {
        // Stops the animator. At the 100 frame the animation is already ending. When called from
        // the permission callback, the animator is usually no longer running.
        valueAnimator?.cancel()
        view!!.findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = deviceCheckResult[0]
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = deviceCheckResult[1]
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = deviceCheckResult[2]
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = deviceCheckResult[3]

        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).visibility = View.VISIBLE

        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).isEnabled = deviceCheckResult[0]
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).isEnabled = deviceCheckResult[1]
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).isEnabled = deviceCheckResult[2]
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).isEnabled = deviceCheckResult[3]
        // Network failure takes priority in the button action. Both network-failure branches only
        // offer a retry, even when permissions are also missing.
        if (!deviceCheckResult[0]) {
            //网络不通
            if (!deviceCheckResult[1] || !deviceCheckResult[2] || !deviceCheckResult[3]) {
                //设备权限也不对
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_device_and_net_fail)
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_window_loading_device_check_failed_text_color))
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_window_loading_retry)
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                    initView()
                }
            } else {
                //设备权限没问题
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_net_fail)
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_window_loading_device_check_failed_text_color))
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_window_loading_retry)
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                    initView()
                }
            }
        } else {
            //网络正常
            if (!deviceCheckResult[1] || !deviceCheckResult[2] || !deviceCheckResult[3]) {
                //设备权限没有通过
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_device_fail)
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_window_loading_device_check_failed_text_color))
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_device_testing_to_authorize)
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                // Requests only the permissions that were denied. Index 2 is always true, so this
                // branch means index 1 or 3 is false and the array is never empty. Example: [true,
                // false, true, false] requests CAMERA and RECORD_AUDIO with request code 0.
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener { _ ->
                    //请求申请权限
                    val permissions = mutableListOf<String>()
                    if (!deviceCheckResult[1]) {
                        permissions.add(Manifest.permission.CAMERA)
                    }
                    if (!deviceCheckResult[3]) {
                        permissions.add(Manifest.permission.RECORD_AUDIO)
                    }
                    requestPermissions(permissions.toTypedArray(), 0)

                }
            } else {
                //设备权限也都通过
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_result_ok)
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_description_color))
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_device_testing_start)
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                // Proceeding only sets the shared step to Start. Whatever observes the view model
                // handles the next step.
                view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                }
            }
        }
    }

    /**
     * Acts only for request code 0, and only once a check has filled all four slots. grantResults
     * runs parallel to permissions. A grant flips the matching slot to true, while a denial leaves
     * it false. Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] gives [true, true, true,
     * false], so the device-fail case and the authorize button appear again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0 && deviceCheckResult.size == 4) {
            for (index in permissions.indices) {
                val permission = permissions[index]
                if (permission == Manifest.permission.CAMERA && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    deviceCheckResult[1] = true
                }
                if (permission == Manifest.permission.RECORD_AUDIO && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    deviceCheckResult[3] = true
                }
            }
            // Redraws at once with the updated flags. The network slot keeps the value from the
            // last check and is not measured again here.
            showPermissionResult()
        }
    }


    /**
     * Stops the delayed start and the animation so that neither reaches view!! after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // This disposes the timer and cancels the value animator.
        RxUtils.dispose(disposableOfTime)
        valueAnimator?.cancel()
    }
}
