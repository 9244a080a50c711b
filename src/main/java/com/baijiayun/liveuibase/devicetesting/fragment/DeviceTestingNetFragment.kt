/*
 * Runs the network step of a device test: when the view is created it shows spinners for the IP,
 * network type, upload and download rows, and, if the device is online, asks the shared view model
 * to measure upload and download speed using files in the cache directory. The fragment sets the
 * network type label itself. Results come back through four LiveData observers, registered with
 * observeForever in onViewCreated and removed in onDestroy. Each observer hides its row's spinner
 * and shows the value, in red when it marks a failure. Once both speed rows are filled, the
 * description and the enabled next button appear, and pressing next records the verdict and moves
 * the view model to the camera step.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPReportUtil
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.NetState
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.TestStep
import com.baijiayun.liveuibase.utils.NetworkUtils

class DeviceTestingNetFragment : Fragment() {

    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Resolved once, on first use in testNetworkSpeed, so the same upload path is reused for every
     * later re-measure.
     */
    private val uploadFilePath by lazy {
        "${context?.cacheDir?.absolutePath ?: ""}/upload_net_test.txt"
    }
    private val downloadFilePath by lazy {
        "${context?.cacheDir?.absolutePath ?: ""}/download_net_test.txt"
    }

    // spins the loading icons around their centre
    private val rotateAnimator by lazy {
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    }

    private val netStateObserver by lazy {
        // NetState values other than None, Mobile and Wifi leave the screen as it is.
        Observer<NetState> {
            when (it) {
                // Losing the connection resets every row to its spinning state; a later Mobile or
                // Wifi state refreshes the network type and measures the speeds again.
                NetState.None -> {
                    startLoading()
                }
                NetState.Mobile, NetState.Wifi -> {
                    // Speeds are requested before the type label is refreshed; both speed spinners
                    // were restarted by an earlier None, so completion again waits for two fresh
                    // results.
                    testNetworkSpeed()
                    onNetworkChange()
                }
                else -> {
                }
            }

        }
    }
    private val netUploadSpeedObserver by lazy {
        // Fills the upload row; a value of exactly 0f is the failure marker, shown in red and also
        // rejected by isNetworkFine.
        Observer<Float> {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading).apply {
                clearAnimation()
                visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_upload_tv).apply {
                if (it == 0f) {
                    setTextColor(Color.RED)
                } else {
                    setTextColor(ContextCompat.getColor(context, R.color.bjy_base_device_testing_main_text_color))
                }
                // For example, 2.5f is shown as "2.5 Mbps" with no rounding.
                text = "$it Mbps"
                visibility = View.VISIBLE
            }

            // Completion is decided by whichever speed arrives second: if download was reported
            // first, its check saw this spinner still visible and did nothing, and now this check
            // finds the download spinner GONE and calls testFinish. The IP and type rows do not
            // gate completion.
            if (requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading).visibility == View.GONE) {
                testFinish()
            }
        }
    }
    private val netDownloadSpeedObserver by lazy {
        Observer<Float> {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading).apply {
                clearAnimation()
                visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_download_tv).apply {
                if (it == 0f) {
                    setTextColor(Color.RED)
                } else {
                    setTextColor(ContextCompat.getColor(context, R.color.bjy_base_device_testing_main_text_color))

                }
                text = "$it Mbps"
                visibility = View.VISIBLE
            }

            // Mirror of the upload observer's check, so testFinish runs once per pair of speed
            // results.
            if (requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading).visibility == View.GONE) {
                testFinish()
            }
        }
    }

    private val netIpObserver by lazy {
        Observer<String> {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_ip_tv).apply {
                // Failure is detected by equality with the localized unknown-IP string, the same
                // comparison isNetworkFine uses.
                if (getString(R.string.bjy_base_device_testing_ip_unknown) == it) {
                    setTextColor(Color.RED)
                } else {
                    setTextColor(ContextCompat.getColor(context, R.color.bjy_base_device_testing_main_text_color))
                }
                visibility = View.VISIBLE
                text = it
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_ip_loading)
                    .apply {
                        clearAnimation()
                        visibility = View.GONE
                    }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_net, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the speeds, IP, verdict and test step are shared with
        // anything else that obtains the view model from that activity.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        // Observers are registered before the views are reset. A value the view model already
        // holds is delivered during registration, and startLoading in initView then hides that
        // result again.
        initAction()
        initView()
    }

    private fun initView() {
        // The button and description stay hidden until either the offline branch below or
        // testFinish reveals them.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_operating_system_tv).apply {
            text = "Android ${Build.VERSION.RELEASE}"
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_client_tv).apply {
            text = "V ${LPReportUtil.getVersionName(this@DeviceTestingNetFragment.context)}"
        }

        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn).setOnClickListener {
            // The verdict is stored before the step changes, so whatever handles TestCamera can
            // already read netResult.
            viewModel.netResult = isNetworkFine()
            viewModel.setTestStep(TestStep.TestCamera)
        }
        startLoading()
        // When offline, the reconnect message and a disabled button are shown and no test starts.
        // Spinners keep turning until the netState observer sees Mobile or Wifi and runs the
        // measurement.
        if (!NetworkUtils.isNetConnected(context)) {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv).apply {
                text = getText(R.string.bjy_base_device_testing_net_reconnect)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_window_loading_device_check_failed_text_color))
                visibility = View.VISIBLE
            }

            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn).apply {
                visibility = View.VISIBLE
                isEnabled = false
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_window_loading_tip_text_color))
            }
            return
        }
        testNetworkSpeed()
        onNetworkChange()
    }

    /**
     * A speed or IP that has not been reported yet is null, and null never equals 0f or the
     * unknown string, so missing values count as fine here.
     */
    private fun isNetworkFine(): Boolean {
        if (getString(R.string.bjy_base_device_testing_ip_unknown) == viewModel.netIp.value) return false
        if (0f == viewModel.uploadSpeed.value) return false
        if (0f == viewModel.downloadSpeed.value) return false

        return true
    }

    private fun initAction() {
        // observeForever ignores the fragment lifecycle, which is why onDestroy must remove each
        // observer explicitly.
        viewModel.netState.observeForever(netStateObserver)
        viewModel.uploadSpeed.observeForever(netUploadSpeedObserver)
        viewModel.downloadSpeed.observeForever(netDownloadSpeedObserver)
        viewModel.netIp.observeForever(netIpObserver)
    }

    private fun startLoading() {
        // The single animation instance is reconfigured on every call: 500 ms per turn, repeating
        // without end, and keeping its last frame. The same instance then runs on all four
        // spinners.
        rotateAnimator.apply {
            duration = 500
            repeatCount = RotateAnimation.INFINITE
            fillAfter = true
        }
        // Result texts are hidden with GONE, so each row shows only its spinner until its
        // observer, or onNetworkChange for the type row, swaps them back.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_ip_tv).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_type_tv).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_upload_tv).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_download_tv).visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_ip_loading)
            .apply {
                this.visibility = View.VISIBLE
                this.startAnimation(rotateAnimator)
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_type_loading)
            .apply {
                this.visibility = View.VISIBLE
                this.startAnimation(rotateAnimator)
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading)
            .apply {
                this.visibility = View.VISIBLE
                this.startAnimation(rotateAnimator)
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading)
            .apply {
                this.visibility = View.VISIBLE
                this.startAnimation(rotateAnimator)
            }
    }

    private fun onNetworkChange() {
        // A new network type invalidates any earlier verdict, so the description and button are
        // hidden again until testFinish runs.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv)
            .visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn)
            .visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_type_loading)
            .apply {
                clearAnimation()
                visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_type_tv)
            .apply {
                this.visibility = View.VISIBLE
                // NetworkUtils codes 1, 5, 4 and 3 map to WIFI, 5G, 4G and 3G; any other code
                // shows the localized unknown label.
                this.text = when (NetworkUtils.getNetworkState(context)) {
                    1 -> {
                        "WIFI"
                    }
                    5 -> {
                        "5G"
                    }
                    4 -> {
                        "4G"
                    }
                    3 -> {
                        "3G"
                    }
                    else -> {
                        getText(R.string.bjy_base_device_testing_net_unknown)
                    }
                }
                // Stores the label as displayed on the view model, next to the other network
                // results.
                viewModel.netType = this.text as String
            }
    }

    private fun testNetworkSpeed() {
        // Both tests are started back to back on the view model; their results arrive later
        // through the uploadSpeed and downloadSpeed observers.
        viewModel.uploadNetTest(uploadFilePath)
        viewModel.downloadTest(downloadFilePath)
    }

    /**
     * Called from a speed observer once both speed spinners are gone. It can run again after a
     * reconnect triggers a new measurement, and each run re-enables the next button.
     */
    private fun testFinish() {
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv)
            .apply {
                text = getText(R.string.bjy_base_device_testing_net_check_done)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_device_testing_main_text_color))
                visibility = View.VISIBLE
            }

        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn)
            .apply {
                visibility = View.VISIBLE
                isEnabled = true
                setTextColor(ContextCompat.getColor(context, R.color.base_white))
            }
    }

    /**
     * Without these removals, the view model's LiveData would keep invoking observers that call
     * requireView on this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.netState.removeObserver(netStateObserver)
        viewModel.uploadSpeed.removeObserver(netUploadSpeedObserver)
        viewModel.downloadSpeed.removeObserver(netDownloadSpeedObserver)
        viewModel.netIp.removeObserver(netIpObserver)
    }

}
