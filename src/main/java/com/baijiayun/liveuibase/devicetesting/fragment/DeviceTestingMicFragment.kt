/*
 * Runs the microphone step of device testing. onResume starts a background thread that reads
 * microphone audio, turns each read into a count of lit volume blocks, and posts that count to
 * mHandler so the block row is redrawn. onPause stops the thread. Two seconds after start, the
 * description and the yes/no buttons appear, and the user's answer is written to
 * viewModel.micResult before the step moves on to TestEnd. earphoneState picks the microphone name
 * shown on screen.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.utils.DisplayUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DeviceTestingMicFragment : Fragment() {

    /**
     * Shared with the activity through ViewModelProvider(requireActivity()), so micResult and the
     * test step are seen by the other steps.
     */
    lateinit var viewModel: DeviceTestingViewModel

    private val SAMPLE_RATE_IN_HZ = 8000
    private var disposableOfTime: Disposable? = null

    private var audioRecord: AudioRecord? = null
    private var bufferSize = 0

    /**
     * Count of block views added to the volume container. It stays 0 until initMicVolumeView's
     * posted layout code has run.
     */
    private var volumeBlockNum = 0

    private val mLock = java.lang.Object()

    /**
     * Written by onResume and onPause on one thread and read in the recording loop on another, so
     * it is volatile.
     */
    @Volatile
    private var isRun = false
    private var recordThread: Thread? = null

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment. updateMicVolumeView therefore runs there and not on the recording thread. Only
     * what == 1 messages carrying an Int block count are handled.
     */
    private var mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            val obj = msg.obj
            updateMicVolumeView(obj as Int)
        }
        true
    })


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_mic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView and initAction, because their listeners and observers read
        // viewModel.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
        initAction()
    }

    private fun initView() {
        initMicVolumeView()
        // The description and both buttons start hidden; startTesting's timer shows them after two
        // seconds.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_mic_description_tv).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_positive_btn).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_negative_btn).visibility = View.INVISIBLE

        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_positive_btn).apply {
            setOnClickListener {
                // Answering yes needs no confirmation; only the negative path opens a dialog.
                viewModel.micResult = true
                viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd)
            }
        }
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_negative_btn).apply {
            setOnClickListener {
                // Both dialog choices end the step with TestEnd and differ only in the micResult
                // they record.
                DeviceTestingDialogFragment().apply {
                    setTitle(this@DeviceTestingMicFragment.getString(R.string.bjy_base_device_testing_mic_confirm_question))
                    setContent(this@DeviceTestingMicFragment.getString(R.string.bjy_base_device_testing_mic_confirm_tip))
                    setNegativeButtonText(this@DeviceTestingMicFragment.getString(R.string.bjy_base_device_testing_mic_no))
                    setPositiveButtonText(this@DeviceTestingMicFragment.getString(R.string.bjy_base_device_testing_mic_yes))
                    setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
                        override fun onPositive() {
                            this@DeviceTestingMicFragment.viewModel.micResult = true
                            this@DeviceTestingMicFragment.viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd)
                            dismissAllowingStateLoss()
                        }

                        override fun onNegative() {
                            this@DeviceTestingMicFragment.viewModel.micResult = false
                            this@DeviceTestingMicFragment.viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd)
                            dismissAllowingStateLoss()
                        }
                    })
                }.show(activity!!.supportFragmentManager, "mic")
            }
        }
    }

    private fun startTesting() {
        // Drops any timer still pending from an earlier resume, so only one two-second reveal is
        // scheduled at a time.
        LPRxUtils.dispose(disposableOfTime)
        disposableOfTime = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_mic_description_tv).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_positive_btn).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_negative_btn).visibility = View.VISIBLE
                    // Lights the first 10 blocks once; the recording loop keeps posting new counts
                    // every cycle.
                    updateMicVolumeView(10)
                }

        // Waits for the previous recording thread to stop and release its AudioRecord, because a
        // new thread would overwrite the same audioRecord field.
        recordThread?.join()
        isRun = true
        recordThread = Thread {
            // The same bufferSize is used both as the ShortArray length and as the read length.
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT)
            audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize)
            audioRecord?.startRecording()
            // The loop runs until onPause clears isRun. It is checked once per iteration, so
            // the thread stops only after the current read and wait finish.

            val buffer = ShortArray(bufferSize)
            while (isRun) {
                val r = audioRecord?.read(buffer, 0, bufferSize)
                var v: Long = 0
                // sum of squared samples
                for (i in 0 until bufferSize) {
                    v += (buffer[i] * buffer[i]).toLong()
                }
                // average energy in decibels, mapped to a number of volume blocks
                val c = (10 * Math.log10((v / r!!).toDouble().coerceAtLeast(1.0))).toInt()
                var num = (c - 30) / 5
                val msg = Message()
                msg.what = 1
                msg.obj = num
                mHandler.sendMessage(msg)
                // The timed wait on mLock paces the loop to at most about one read per 200 ms plus
                // the read time.
                synchronized(mLock) {
                    try {
                        (mLock as Object).wait(200)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            }
            // Runs after the loop exits. Nulling the field lets the next startTesting create a
            // fresh recorder.
            audioRecord?.stop()
            audioRecord?.release()
            audioRecord = null
        }
        recordThread?.start()
    }

    private fun initAction() {
        // true shows the mic_other label and false the default label.
        viewModel.earphoneState.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_mic_name_tv).text = getString(
                    if (it) R.string.bjy_base_device_testing_mic_other
                    else R.string.bjy_base_device_testing_mic_default
            )
        })
    }

    private fun initMicVolumeView() {
        // Posted so the container has been laid out; before layout its width would read as 0.
        requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container).post {
            val total = requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container).width
            // Each block is 8dp wide with a 4dp end margin, so it takes 12dp. A 300dp container
            // holds 25 blocks.
            volumeBlockNum = total / DisplayUtils.dip2px(requireContext(), 12f)
            for (i in 0 until volumeBlockNum) {
                val view = View(context).apply {
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.bjy_base_fragment_device_testing_bg_volume_normal)
                    layoutParams = LinearLayout.LayoutParams(DisplayUtils.dip2px(requireContext(), 8f), ViewGroup.LayoutParams.MATCH_PARENT).apply {
                        marginEnd = DisplayUtils.dip2px(requireContext(), 4f)
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container).addView(view, i)
            }
        }
    }

    private fun updateMicVolumeView(enableNum: Int) {
        // Ignores counts that arrive before the blocks exist.
        if (volumeBlockNum == 0) return
        for (i in 0 until volumeBlockNum) {
            // Blocks below enableNum get the enabled drawable and the rest get the normal one. A
            // negative or zero count resets every block.
            if (i < enableNum) {
                requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container)?.getChildAt(i)?.apply {
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.bjy_base_fragment_device_testing_bg_volume_enable)
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container)?.getChildAt(i)?.apply {
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.bjy_base_fragment_device_testing_bg_volume_normal)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        startTesting()
    }

    override fun onPause() {
        super.onPause()
        LPRxUtils.dispose(disposableOfTime)
        // Only signals the recording thread; it stops after its current read and wait, and the
        // next startTesting joins it.
        isRun = false
    }
}
