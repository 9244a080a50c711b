/*
 * Runs the camera preview only while the fragment is resumed. onResume creates and initializes a
 * new engine, makes a canvas and starts the preview; onPause stops and disposes it and clears the
 * field. The answer goes to the view model that is shared with the activity and its other
 * fragments.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyrtcengine.BJYRtcEngine
import com.baijiayun.bjyrtcengine.BaseAdapter
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.TestStep

/**
 * The camera check: the local camera's preview through the RTC engine, then "can you see
 * yourself?". "No" asks for confirmation like the speaker and mic checks; either answer moves on
 * to the speaker check with the camera result recorded.
 */
class DeviceTestingCameraFragment : Fragment() {
    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Set only between onResume and onPause and null otherwise, so the safe calls in onPause do
     * nothing if no engine was made.
     */
    private var engine: BaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the result is seen by the screen and by the later steps.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        view.findViewById<Button>(R.id.bjy_base_fragment_device_testing_camera_positive_btn).setOnClickListener {
            onResult(true)
        }
        view.findViewById<Button>(R.id.bjy_base_fragment_device_testing_camera_negative_btn).setOnClickListener {
            DeviceTestingDialogFragment().apply {
                setTitle(this@DeviceTestingCameraFragment.getString(R.string.bjy_base_device_testing_camera_confirm_question))
                setContent(this@DeviceTestingCameraFragment.getString(R.string.bjy_base_device_testing_camera_confirm_tip))
                setNegativeButtonText(this@DeviceTestingCameraFragment.getString(R.string.bjy_base_device_testing_camera_no))
                setPositiveButtonText(this@DeviceTestingCameraFragment.getString(R.string.bjy_base_device_testing_camera_yes))
                setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
                    override fun onPositive() {
                        // The dialog is closed before moving on; the allowing-state-loss variant
                        // avoids an exception if the state was already saved.
                        dismissAllowingStateLoss()
                        onResult(true)
                    }

                    override fun onNegative() {
                        dismissAllowingStateLoss()
                        // The only path that records false: No, then confirming in the dialog.
                        onResult(false)
                    }
                })
            }.show(requireActivity().supportFragmentManager, "camera")
        }
    }

    override fun onResume() {
        super.onResume()
        // A new engine on each resume, paired with the dispose in onPause.
        val engine = BJYRtcEngine.createEngine(requireContext()).also { engine = it }
        engine.initEngine(HashMap())
        val canvas = engine.createVideoCanvas("device_testing", true)
        requireView().findViewById<FrameLayout>(R.id.bjy_base_fragment_device_testing_camera_preview).apply {
            // Clears any canvas left from an earlier resume, so previews never stack.
            removeAllViews()
            addView(canvas.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        engine.startPreview(canvas)
    }

    override fun onPause() {
        super.onPause()
        engine?.stopPreview()
        engine?.dispose()
        engine = null
    }

    private fun onResult(seen: Boolean) {
        // Set before the step change, so whatever reacts to TestSpeaker already sees the camera
        // result.
        viewModel.cameraResult = seen
        viewModel.setTestStep(TestStep.TestSpeaker)
    }
}
