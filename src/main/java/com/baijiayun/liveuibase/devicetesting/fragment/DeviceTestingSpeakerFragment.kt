/*
 * Runs the speaker step of a device test: the user plays a bundled clip, then says whether they
 * heard it, and the answer is stored in the view model shared through the activity before moving
 * on to the mic step. One play button cycles through three states, driven by isPlaying and
 * isPause: play, pause and resume. A 9-second ValueAnimator fills the progress bar, and when it
 * reaches 100 it resets the UI and frees the SoundPool. onPause frees the pool and the animator
 * too, so the next tap starts playback from the beginning.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.TestStep

class DeviceTestingSpeakerFragment : Fragment() {

    /**
     * Non-null only between playAudio and releaseAudio; pauseAudio and resumeAudio do nothing
     * while it is null.
     */
    private var soundPool: SoundPool? = null
    private var soundId = 0
    /**
     * Assigned inside the load-complete callback, so it is set some time after playAudio has
     * returned, not during it.
     */
    private var streamId = 0
    /**
     * Holds the raw STREAM_MUSIC volume index read in playAudio, passed as both the left and right
     * volume to play.
     */
    private var volumeCurrent = 1.0f
    /**
     * True from playAudio until releaseAudio clears it; isPause only matters while this is true.
     */
    private var isPlaying = false
    private var isPause = false
    private var valueAnimator: ValueAnimator? = null
    /**
     * Makes the delayed reveal of the answer controls happen on the first tap only.
     */
    private var isFirstPlay = true

    /**
     * Assigned in onViewCreated before initView and initAction, which both use it.
     */
    lateinit var viewModel: DeviceTestingViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_speaker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the step change and speakerResult written here reach the same
        // instance that the other fragments of that activity get.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
        initAction()
    }

    /**
     * The description and both answer buttons start hidden, so the user cannot answer before
     * pressing play.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_description_tv).visibility =
            View.INVISIBLE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn).visibility =
            View.INVISIBLE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn).visibility =
            View.INVISIBLE
        // A "yes" is recorded at once, without a confirmation dialog.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn).setOnClickListener {
            viewModel.speakerResult = true
            viewModel.setTestStep(TestStep.TestMic)
        }
        // A "no" asks for confirmation first; both dialog buttons advance to TestMic and differ
        // only in the speakerResult they store.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn).setOnClickListener {
            val confirmDialogFragment = DeviceTestingDialogFragment().apply {
                setTitle(this@DeviceTestingSpeakerFragment.getString(R.string.bjy_base_device_testing_speaker_no_as_question))
                setContent(this@DeviceTestingSpeakerFragment.getString(R.string.bjy_base_device_testing_speaker_confirm_question))
                setNegativeButtonText(this@DeviceTestingSpeakerFragment.getString(R.string.bjy_base_device_testing_speaker_no))
                setPositiveButtonText(this@DeviceTestingSpeakerFragment.getString(R.string.bjy_base_device_testing_speaker_yes))
                setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
                    override fun onPositive() {
                        // Allowing state loss lets the dismiss go through even if the host state
                        // has already been saved.
                        this@apply.dismissAllowingStateLoss()
                        viewModel.speakerResult = true
                        viewModel.setTestStep(TestStep.TestMic)
                    }

                    override fun onNegative() {
                        this@apply.dismissAllowingStateLoss()
                        viewModel.speakerResult = false
                        viewModel.setTestStep(TestStep.TestMic)
                    }
                })
            }
            confirmDialogFragment.show(activity!!.supportFragmentManager, "speaker")
        }

        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
            .setOnClickListener {
                if (isFirstPlay) {
                    isFirstPlay = false
                    // Reveal the answer buttons two seconds after the first play
                    requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
                        .postDelayed({
                            view?.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_description_tv)?.visibility =
                                View.VISIBLE
                            view?.findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn)?.visibility =
                                View.VISIBLE
                            view?.findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn)?.visibility =
                                View.VISIBLE
                        }, 2000)
                }
                // Order matters: paused is checked first. Example: playing and paused resumes,
                // playing and not paused pauses, and anything else (including after release)
                // starts a fresh play.
                if (isPlaying && isPause) {
                    resumeAudio()
                } else if (isPlaying) {
                    pauseAudio()
                } else {
                    playAudio()
                }
            }
        if (viewModel.isRepeatCheck) {
            isFirstPlay = true
        }
    }

    private fun initAction() {
        // Observed with the fragment as lifecycle owner; the device label switches between two
        // strings depending on whether an earphone is reported.
        viewModel.earphoneState.observe(this) { isEarphone ->
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_name_tv).text =
                if (isEarphone) getString(R.string.bjy_base_device_testing_speaker_other) else getString(
                    R.string.bjy_base_device_testing_speaker_default
                )
        }
    }

    /**
     * Tears down any earlier animator and pool first, so a new play never leaves an older stream
     * or progress animation running alongside it.
     */
    private fun playAudio() {
        releaseAnimator()
        releaseAudio()
        val audioManager: AudioManager =
            (context!!.getSystemService(Context.AUDIO_SERVICE)) as AudioManager
        volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
        // At most one stream plays at a time from this pool.
        soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        soundId = soundPool!!.load(context, R.raw.speaker, 1)
        // play is called only once the sample has finished loading; it plays once (loop 0) at
        // normal rate (1f).
        soundPool!!.setOnLoadCompleteListener { soundPool, sampleId, status ->
            streamId = soundPool.play(soundId, volumeCurrent, volumeCurrent, 0, 0, 1f)
        }
        isPlaying = true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
            .setImageResource(R.drawable.bjy_base_device_testing_icon_pause_normal)
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description)
            .text = getText(R.string.bjy_base_device_testing_speaker_is_playing)
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv)
            .setImageResource(R.drawable.bjy_base_device_testing_icon_audio)
        // Progress runs from 0 to 100 over 9000 ms, about 90 ms per step, timed on its own and not
        // tied to the clip's length.
        valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator?.duration = 9000
        valueAnimator?.addUpdateListener { animation ->
            requireView().findViewById<ProgressBar>(R.id.bjy_base_fragment_device_testing_sound_progress).progress = (animation.animatedValue as Int)
            // On reaching 100 the UI goes back to its idle look, and both resources are freed;
            // releaseAudio clears isPlaying, so the next tap plays again.
            if ((animation.animatedValue as Int) == 100) {
                requireView().findViewById<ProgressBar>(R.id.bjy_base_fragment_device_testing_sound_progress).progress = 0
                requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
                    .setImageResource(R.drawable.bjy_base_device_testing_icon_play_normal)
                requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv)
                    .setImageResource(R.drawable.bjy_base_device_testing_icon_click)
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description)
                    .text = getText(R.string.bjy_base_device_testing_speaker_play_tip)
                releaseAnimator()
                releaseAudio()
            }
        }
        valueAnimator?.start()
    }

    /**
     * Pauses both the stream and the animator so the progress bar stays in step with the sound.
     */
    private fun pauseAudio() {
        soundPool?.let {
            it.pause(streamId)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
                .setImageResource(R.drawable.bjy_base_device_testing_icon_play_normal)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv)
                .setImageResource(R.drawable.bjy_base_device_testing_icon_click)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description)
                .text = getText(R.string.bjy_base_device_testing_speaker_play_tip)
            valueAnimator?.pause()
            isPause = true
        }
    }

    /**
     * Mirrors pauseAudio: resumes the stream and the animator and shows the playing icons again.
     */
    private fun resumeAudio() {
        soundPool?.let {
            it.resume(streamId)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
                .setImageResource(R.drawable.bjy_base_device_testing_icon_pause_normal)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv)
                .setImageResource(R.drawable.bjy_base_device_testing_icon_audio)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description)
                .text = getText(R.string.bjy_base_device_testing_speaker_is_playing)
            valueAnimator?.resume()
            isPause = false
        }
    }

    /**
     * The flags are reset only when a pool exists; with no pool the call does nothing.
     */
    private fun releaseAudio() {
        soundPool?.let {
            // A soundId of 0 is skipped, so only an id returned by load is unloaded.
            if (soundId != 0) {
                it.unload(soundId)
            }
            it.release()
            soundPool = null
            isPause = false
            isPlaying = false
        }
    }

    private fun releaseAnimator() {
        valueAnimator?.cancel()
        valueAnimator = null
    }

    /**
     * Leaving the screen stops the sound and the progress. isFirstPlay is not reset, so answer
     * buttons already shown stay visible when the user returns.
     */
    override fun onPause() {
        super.onPause()
        releaseAudio()
        releaseAnimator()
    }
}
