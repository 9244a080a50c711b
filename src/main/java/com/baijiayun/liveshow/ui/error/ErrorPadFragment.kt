/*
 * Inflates the pad error layout and fills its three binding variables. The model comes from the
 * activity's ViewModelProvider, so it is the instance shared with the activity. retry and onBack
 * act on the hosting activity.
 */
package com.baijiayun.liveshow.ui.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.databinding.BjyShowFragmentPadErrorBinding
import com.baijiayun.liveuibase.error.ErrorFragmentModel

/**
 * The live-sell room's error page: the activity's ErrorFragmentModel (title, content, whether its
 * button only closes). Retry enters the room again; back leaves it.
 */
class ErrorPadFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BjyShowFragmentPadErrorBinding.inflate(inflater, container, false)
        binding.errorModel = ViewModelProvider(requireActivity()).get(ErrorFragmentModel::class.java)
        binding.checkUnique = true
        binding.errorFragment = this
        return binding.root
    }

    fun showTechSupport(): Boolean = LiveShowActivity.shouldShowTechSupport

    fun retry() {
        // Does nothing when the fragment is not attached to a LiveShowActivity.
        val activity = activity as? LiveShowActivity ?: return
        // The model is fetched again at tap time, so its current state decides between finish and
        // enterRoom.
        if (ViewModelProvider(activity).get(ErrorFragmentModel::class.java).showFinish()) {
            activity.finish()
        } else {
            activity.enterRoom()
        }
    }

    fun onBack() {
        // Safe-call, so a tap after detaching is ignored.
        activity?.finish()
    }
}
