/*
 * Builds the summary screen shown after a device test, using results that the earlier test steps
 * left in the activity-scoped DeviceTestingViewModel. onViewCreated must fetch the view model
 * before initView runs, because initView reads it for nearly every widget. When all four checks
 * passed, the highlighted button saves the results to MMKV and finishes the activity. Otherwise
 * the highlighted button restarts the test, and the other button opens a confirm dialog that
 * offers either retry or save-and-finish. Every retry path sets isRepeatCheck and then moves the
 * view model back to TestStep.Start.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPReportUtil
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.tencent.mmkv.MMKV
import java.text.DateFormat
import java.util.Date

/**
 * 设备测试结果
 */
class DeviceTestingResultFragment : Fragment() {
    /**
     * Obtained from the activity scope in onViewCreated, so it holds the results written by the
     * earlier test steps; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Quality labels indexed by the 0..4 result of getNetQuality, ordered worst to best; the order
     * must stay in step with the thresholds there.
     */
    private val netQualityText = arrayOf(
        R.string.bjy_base_device_testing_result_net_terrible,
        R.string.bjy_base_device_testing_result_net_bad,
        R.string.bjy_base_device_testing_result_net_normal,
        R.string.bjy_base_device_testing_result_net_good,
        R.string.bjy_base_device_testing_result_net_very_good,
    )
    /**
     * Colours use the same 0..4 index as netQualityText, and the top two levels share one colour;
     * both arrays need five entries, or level 4 would index out of bounds.
     */
    private val netQualityColor = arrayOf(
        R.color.bjy_base_device_testing_net_terrible,
        R.color.bjy_base_device_testing_net_bad,
        R.color.bjy_base_device_testing_net_normal,
        R.color.bjy_base_device_testing_net_good,
        R.color.bjy_base_device_testing_net_good
    )
    /**
     * The default MMKV instance is opened lazily, on the first saveResult call.
     */
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it to container, because the fragment manager
        // adds it to the parent itself.
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the view model to requireActivity() gives the same instance the other test
        // fragments in this activity use, so the values read below are theirs.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)

        initView()
    }

    private fun initView() {
        // These four category icons are enabled regardless of outcome; the separate *_enable_iv
        // icons below carry each check's pass or fail state.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_net_iv).isEnabled = true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_camera_iv).isEnabled = true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_speaker_iv).isEnabled = true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_mic_iv).isEnabled = true
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_oc_tv).text = "Android " + Build.VERSION.RELEASE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_client_tv).text = "V " + LPReportUtil.getVersionName(context)
        // The IP turns red only when the view model's value equals the localized unknown-IP
        // string; a null value does not match, so it keeps the main text colour.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_net_ip_tv).setTextColor(if (getString(R.string.bjy_base_device_testing_ip_unknown) == viewModel.netIp.value) {
            Color.RED
        } else {
            ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color)
        })
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_net_ip_tv).text = viewModel.netIp.value
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_net_name_tv).text = viewModel.netType
        // The speeds are shown exactly as the LiveData holds them, with " Mbps" appended; an unset
        // value would display as "null Mbps".
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_upload_speed_tv).text =
            "${viewModel.uploadSpeed.value} Mbps"
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_download_speed_tv).text =
            "${viewModel.downloadSpeed.value} Mbps"
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_upload_quality_tv).apply {
            // The !! throws NullPointerException if the upload speed LiveData has no value;
            // getNetQuality is called twice with the same input, once for the text and once for
            // the colour.
            text = getText(netQualityText[getNetQuality(viewModel.uploadSpeed.value!!.toFloat())])
            setTextColor(ContextCompat.getColor(context, netQualityColor[getNetQuality(viewModel.uploadSpeed.value!!.toFloat())]))
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_download_quality_tv).apply {
            // Download quality follows the same lookup as upload, with the same null failure if
            // the download speed is unset.
            text = getText(netQualityText[getNetQuality(viewModel.downloadSpeed.value!!.toFloat())])
            setTextColor(ContextCompat.getColor(context, netQualityColor[getNetQuality(viewModel.downloadSpeed.value!!.toFloat())]))
        }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_net_enable_iv).isEnabled =
            viewModel.netResult
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_camera_enable_iv).isEnabled =
            viewModel.cameraResult
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_speaker_enable_iv).isEnabled =
            viewModel.speakerResult
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_mic_enable_iv).isEnabled =
            viewModel.micResult
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_camera_tv).apply {
            // A passing camera check shows the shared "good" text in the main colour; a failing
            // one shows the camera-specific failure text in the failed colour.
            text = if (viewModel.cameraResult) getText(R.string.bjy_base_device_testing_result_good) else getText(
                R.string.bjy_base_device_testing_camera_no_look
            )
            setTextColor(
                ContextCompat.getColor(
                    context, if (viewModel.cameraResult)
                        R.color.bjy_base_device_testing_main_text_color else R.color.bjy_base_window_loading_device_check_failed_text_color
                )
            )
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_speaker_tv).apply {
            // The speaker label follows the same pass/fail pattern as the camera label.
            text = if (viewModel.speakerResult) getText(R.string.bjy_base_device_testing_result_good) else getText(
                R.string.bjy_base_device_testing_speaker_no
            )
            setTextColor(
                ContextCompat.getColor(
                    context, if (viewModel.speakerResult)
                        R.color.bjy_base_device_testing_main_text_color else R.color.bjy_base_window_loading_device_check_failed_text_color
                )
            )
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_mic_tv).apply {
            // The mic label follows the same pattern; getString and getText both resolve the same
            // resource here.
            text = if (viewModel.micResult) getText(R.string.bjy_base_device_testing_result_good) else getString(
                R.string.bjy_base_device_testing_mic_no
            )
            setTextColor(
                ContextCompat.getColor(
                    context, if (viewModel.micResult)
                        R.color.bjy_base_device_testing_main_text_color else R.color.bjy_base_window_loading_device_check_failed_text_color
                )
            )
        }
        // The overall pass requires all four checks; any single failure selects the fail layout,
        // which swaps the two buttons' backgrounds and roles.
        if (viewModel.netResult && viewModel.cameraResult && viewModel.speakerResult && viewModel.micResult) {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_image_view)
                .setImageResource(R.drawable.bjy_base_device_testing_result_pass)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text1).apply {
                text = getText(R.string.bjy_base_device_testing_result_good_tip1)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_device_testing_main_text_color))
            }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text2).apply {
                text = getText(R.string.bjy_base_device_testing_result_good_tip2)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_device_testing_main_text_color))
            }
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_positive_btn).apply {
                background = ContextCompat.getDrawable(context, R.drawable.bjy_base_window_loading_positive_button_bg)
                setTextColor(ContextCompat.getColor(context, R.color.base_white))
                // On a pass, the highlighted positive button persists the results and closes the
                // test screen directly, without a confirm dialog.
                setOnClickListener {
                    // Saving runs before finish, so the fragment still has its context when
                    // saveResult reads the client version.
                    saveResult()
                    activity?.finish()
                }
            }
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_negative_btn).apply {
                background = ContextCompat.getDrawable(context, R.drawable.bjy_base_window_loading_negative_button_bg)
                setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product))
                setOnClickListener {
                    // The repeat flag is set before the step change, so it is already true when
                    // the step moves back to Start.
                    viewModel.isRepeatCheck = true
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_image_view)
                .setImageResource(R.drawable.bjy_base_device_testing_result_fail)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text1).apply {
                text = getText(R.string.bjy_base_device_testing_result_fail_tip1)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_window_loading_device_check_failed_text_color))
            }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text2).apply {
                text = getText(R.string.bjy_base_device_testing_result_fail_tip2)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_window_loading_device_check_failed_text_color))
            }
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_positive_btn).apply {
                // On a failure, the positive button gets the secondary style and shows a confirm
                // dialog instead of finishing, while the negative button becomes the highlighted
                // retry action.
                background = ContextCompat.getDrawable(context, R.drawable.bjy_base_window_loading_negative_button_bg)
                setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product))
                setOnClickListener {
                    showConfirmDialog()
                }
            }
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_negative_btn).apply {
                background = ContextCompat.getDrawable(context, R.drawable.bjy_base_window_loading_positive_button_bg)
                setTextColor(ContextCompat.getColor(context, R.color.base_white))
                setOnClickListener {
                    viewModel.isRepeatCheck = true
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_time_tv).apply {
            // The timestamp records when this view was built, formatted with the default locale's
            // date-time style, not when the tests ran.
            text = DateFormat.getDateTimeInstance().format(Date())
        }
    }

    private fun saveResult() {
        // Only the camera, mic and speaker flags, the OS, the client version and the IP are
        // stored; the net result and the speeds are not written.
        mmkv.encode("camera_status", viewModel.cameraResult)
        mmkv.encode("mic_status", viewModel.micResult)
        mmkv.encode("speaker_status", viewModel.speakerResult)
        mmkv.encode("os", "Android " + Build.VERSION.RELEASE)
        mmkv.encode("client", "V " + LPReportUtil.getVersionName(context))
        mmkv.encode("ip", viewModel.netIp.value)
    }

    /**
     * 显示弹框
     */
    private fun showConfirmDialog() {
        // In the dialog, positive means retry and negative means end; titles and button texts must
        // be set before show.
        val dialogFragment = DeviceTestingDialogFragment()
        dialogFragment.setTitle(getString(R.string.bjy_base_device_testing_result_confirm_question))
        dialogFragment.setContent(getString(R.string.bjy_base_device_testing_result_confirm_tip))
        dialogFragment.setNegativeButtonText(getString(R.string.bjy_base_device_testing_result_end))
        dialogFragment.setPositiveButtonText(getString(R.string.bjy_base_device_testing_result_retry))
        dialogFragment.setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
            override fun onPositive() {
                viewModel.isRepeatCheck = true
                viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss would
                // throw if the activity's state was already saved.
                dialogFragment.dismissAllowingStateLoss()
            }

            override fun onNegative() {
                // Ending from the dialog saves the results and finishes the activity, the same as
                // the positive button on a pass.
                saveResult()
                dialogFragment.dismissAllowingStateLoss()
                activity?.finish()
            }
        })
        // The dialog is shown on the activity's fragment manager under the tag "result";
        // activity!! throws if the fragment is already detached.
        dialogFragment.show(activity!!.supportFragmentManager, "result")
    }

    private fun getNetQuality(netSpeed: Float): Int {
        // Each branch is a strict less-than upper bound, so a speed equal to a threshold falls
        // into the next level. For example, 0.3 gives 0, 1.64 gives 2 and 100 gives 4. NaN fails
        // every comparison and also lands in level 4.
        return when {
            netSpeed < 0.41 -> {
                0
            }
            netSpeed < 1.64 -> {
                1
            }
            netSpeed < 8.39 -> {
                2
            }
            netSpeed < 83.89 -> {
                3
            }
            else -> {
                4
            }
        }
    }
}
