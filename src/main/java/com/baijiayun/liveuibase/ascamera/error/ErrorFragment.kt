/*
 * A data-bound error screen for the phone-as-camera activity. The binding gets the activity-scoped
 * ErrorViewModel and this fragment, so the layout's handlers call retry and onBack. retry first
 * closes the error dialog through the activity's AsCameraListener, then branches on the model's
 * errorType.
 */
package com.baijiayun.liveuibase.ascamera.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBinding

/**
 * The error page of the phone-as-camera screen. It shows the activity's ErrorViewModel; its
 * button handles the error as the model's type says, and back leaves the screen.
 */
class ErrorFragment : Fragment() {
    enum class ErrorType {
        ERROR_HANDLE_CONFILICT, ERROR_HANDLE_RECONNECT, ERROR_HANDLE_REENTER, ERROR_HANDLE_FINISH
    }

    private lateinit var errorModel: ErrorViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Activity scope gives the same model instance that the activity itself holds.
        errorModel = ViewModelProvider(requireActivity()).get(ErrorViewModel::class.java)
        val binding = UibaseFragmentErrorBinding.inflate(inflater, container, false)
        binding.errorModel = errorModel
        binding.errorFragment = this
        return binding.root
    }

    /** Conflict: enter anyway, without the unique-teacher check; reconnect or re-enter; or finish. */
    fun retry() {
        // Does nothing when the activity doesn't implement AsCameraListener.
        val listener = activity as? AsCameraListener ?: return
        listener.dismissErrorDlg()
        when (errorModel.errorType) {
            ErrorType.ERROR_HANDLE_CONFILICT -> listener.reEnterRoom(false, true)
            // Reconnect and re-enter both use the global checkTeacherUnique setting and differ
            // only in isReEnter.
            ErrorType.ERROR_HANDLE_RECONNECT -> listener.reEnterRoom(LiveSDK.checkTeacherUnique, false)
            ErrorType.ERROR_HANDLE_REENTER -> listener.reEnterRoom(LiveSDK.checkTeacherUnique, true)
            // Finish closes the whole activity once the dialog is dismissed.
            ErrorType.ERROR_HANDLE_FINISH -> activity?.finish()
        }
    }

    fun onBack() {
        activity?.finish()
    }
}
