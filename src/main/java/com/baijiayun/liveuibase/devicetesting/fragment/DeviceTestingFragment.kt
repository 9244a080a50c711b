/*
 * Runs a step-by-step device check (network, then camera, speaker and mic) inside one container,
 * swapping in one child fragment per step and updating the title, step icons, connector lines and
 * result icons to match. Shared state lives in the activity-scoped DeviceTestingViewModel: the
 * repeat-check flag, one boolean result per device, and the testStepChange stream that moves the
 * flow forward. onViewCreated must fetch the view model before initView and initAction, because
 * both read it. The network step is always started from initView; later steps come from the
 * observer, or from icon taps on a repeat check.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import io.reactivex.disposables.Disposable

class DeviceTestingFragment : Fragment() {

    private var disposableOfTime: Disposable? = null
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DeviceTestingViewModel

    /**
     * Each step fragment is built once on first use and then reused, so a replace back to a step
     * reattaches the same instance, and the isVisible checks in the click listeners refer to that
     * instance.
     */
    private val testNetFragment by lazy {
        DeviceTestingNetFragment()
    }
    private val testCameraFragment by lazy {
        DeviceTestingCameraFragment()
    }
    private val testSpeakerFragment by lazy {
        DeviceTestingSpeakerFragment()
    }
    private val testMicFragment by lazy {
        DeviceTestingMicFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity rather than this fragment, so the child step fragments can reach
        // the same instance and results and step changes pass between them.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
        initAction()
    }

    private fun initView() {
        // On a repeat check, every result icon is shown with its stored outcome and every step
        // icon is enabled and clickable, letting the user jump to any step. On a first run,
        // results are hidden and step icons are disabled; each icon is then enabled as its step is
        // reached.
        if (viewModel.isRepeatCheck) {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.netResult
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.cameraResult
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.speakerResult
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.micResult
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).apply {
                setOnClickListener {
                    // Ignores a tap on the step already on screen, so the same fragment is not
                    // replaced with itself.
                    if (testNetFragment.isVisible) {
                        return@setOnClickListener
                    }
                    onTestNet()
                }
                isEnabled = true
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).apply {
                setOnClickListener {
                    if (testCameraFragment.isVisible) {
                        return@setOnClickListener
                    }
                    onTestCamera()
                }
                isEnabled = true
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).apply {
                setOnClickListener {
                    if (testSpeakerFragment.isVisible) {
                        return@setOnClickListener
                    }
                    onTestSpeaker()
                }
                isEnabled = true
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).apply {
                setOnClickListener {
                    if (testMicFragment.isVisible) {
                        return@setOnClickListener
                    }
                    onTestMic()
                }
                isEnabled = true
            }
            // All three connector lines are coloured at once, because every step was already
            // reached on the earlier run.
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_1)
                .setBackgroundColor(ContextCompat.getColor(context!!, R.color.bjy_base_device_testing_main_text_color))
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_2)
                .setBackgroundColor(ContextCompat.getColor(context!!, R.color.bjy_base_device_testing_main_text_color))
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_3)
                .setBackgroundColor(ContextCompat.getColor(context!!, R.color.bjy_base_device_testing_main_text_color))
        } else {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = false
        }
        // Both branches start at the network step, even on a repeat check.
        onTestNet()
    }

    private fun initAction() {
        // Tied to this fragment's own lifecycle. A null value returns early, and any value not
        // listed here, including one for the network step, falls into the empty else branch.
        viewModel.testStepChange.observe(this) {
            when (it ?: return@observe) {
                DeviceTestingViewModel.TestStep.TestCamera -> {
                    onTestCamera()
                }
                DeviceTestingViewModel.TestStep.TestSpeaker -> {
                    onTestSpeaker()
                }
                DeviceTestingViewModel.TestStep.TestMic -> {
                    onTestMic()
                }
                DeviceTestingViewModel.TestStep.TestEnd -> {
                    onTestEnd()
                }
                else -> {
                }
            }
        }
    }


    /**
     * Shows no result icon, because no step comes before network.
     */
    private fun onTestNet() {
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv).text = getText(R.string.bjy_base_device_testing_check_net)
        // commit() schedules the swap rather than running it at once, so the new child fragment
        // appears once the manager runs its pending transactions.
        childFragmentManager.beginTransaction().replace(R.id.bjy_base_fragment_device_testing_container, testNetFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = true
    }

    /**
     * Entering a step also closes the step before it. The previous step's result icon is made
     * visible, and its enabled state is set to that step's stored result. For example, with
     * netResult false the net result icon is shown but disabled. Then line_1, between network and
     * camera, is coloured.
     */
    private fun onTestCamera() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).apply {
            visibility = View.VISIBLE
            isEnabled = viewModel.netResult
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv).text = getText(R.string.bjy_base_device_testing_check_camera)
        childFragmentManager.beginTransaction().replace(R.id.bjy_base_fragment_device_testing_container, testCameraFragment).commit()
        // Nothing in this class disables a step icon again, so steps already reached stay enabled.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = true
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_1)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.bjy_base_device_testing_main_text_color))
    }

    /**
     * Same pattern as onTestCamera, one step on: it reveals the camera result and colours line_2.
     */
    private fun onTestSpeaker() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).apply {
            visibility = View.VISIBLE
            isEnabled = viewModel.cameraResult
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv).text = getText(R.string.bjy_base_device_testing_check_speaker)
        childFragmentManager.beginTransaction().replace(R.id.bjy_base_fragment_device_testing_container, testSpeakerFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = true
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_2)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.bjy_base_device_testing_main_text_color))
    }

    /**
     * Reveals the speaker result, shows the mic fragment and colours line_3, the last connector.
     */
    private fun onTestMic() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).apply {
            visibility = View.VISIBLE
            isEnabled = viewModel.speakerResult
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv).text = getText(R.string.bjy_base_device_testing_check_mic)
        childFragmentManager.beginTransaction().replace(R.id.bjy_base_fragment_device_testing_container, testMicFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = true
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_3)
            .setBackgroundColor(ContextCompat.getColor(context!!, R.color.bjy_base_device_testing_main_text_color))

    }

    /**
     * There is no next step to show. Only the mic result icon is revealed, and the container keeps
     * the mic fragment.
     */
    private fun onTestEnd() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).apply {
            visibility = View.VISIBLE
            isEnabled = viewModel.micResult
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the subscription held in disposableOfTime whenever the fragment pauses.
        LPRxUtils.dispose(disposableOfTime)
    }
}
