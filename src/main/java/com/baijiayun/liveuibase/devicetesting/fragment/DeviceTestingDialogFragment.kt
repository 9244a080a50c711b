/*
 * Shows a full-screen confirmation dialog with a title, a message and two buttons. Its texts and
 * click listener are stored by the setters and copied into the views in onViewCreated, so setter
 * calls made after that do not change what is shown. onCreateDialog adds the window while it is
 * not focusable and copies the activity's system UI visibility onto it. Once shown, it becomes
 * focusable, and onStart dims and stretches it. The buttons only report to the listener, while a
 * tap on the background dismisses the dialog.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DetachableClickListener
import com.baijiayun.liveuibase.utils.Precondition

class DeviceTestingDialogFragment : DialogFragment() {

    private var mTitle: String? = null
    private var mContent: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var onButtonClickedListener: OnButtonClickedListener? = null
    fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_device_testing_quit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.bjy_base_fragment_device_testing_quit, container, false)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.bjy_base_device_testing_dialog_title_tv).text = mTitle
        requireView().findViewById<TextView>(R.id.bjy_base_device_testing_dialog_content_tv).text = mContent
        requireView().findViewById<Button>(R.id.bjy_base_device_testing_dialog_positive_btn).text = positiveText
        requireView().findViewById<Button>(R.id.bjy_base_device_testing_dialog_negative_btn).text = negativeText
        requireView().findViewById<Button>(R.id.bjy_base_device_testing_dialog_positive_btn).setOnClickListener {
            onButtonClickedListener?.onPositive()
        }
        requireView().findViewById<Button>(R.id.bjy_base_device_testing_dialog_negative_btn).setOnClickListener {
            onButtonClickedListener?.onNegative()
        }
        // Dismissing with state loss allowed means this tap still works after the host activity
        // has saved its state.
        requireView().findViewById<ConstraintLayout>(R.id.bjy_base_device_testing_dialog_background).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.BJYBaseUIDialogFragmentStyle)
        //noinspection ConstantConditions
        Precondition.checkNotNull(dialog.window)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // requestFeature has to run before the dialog gets its content, which DialogFragment sets
        // later from the view returned by onCreateView.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        // Runs after the dialog appears. If the fragment still has a dialog and the activity is
        // not destroyed, it clears FLAG_NOT_FOCUSABLE and pushes the changed attributes through
        // WindowManager so the window can take focus and input. Any exception is swallowed, which
        // leaves the dialog shown but not focusable.
        val l = DetachableClickListener.wrap(DialogInterface.OnShowListener {
            try {
                val shownDialog = this@DeviceTestingDialogFragment.dialog
                if (shownDialog != null && activity != null && !activity!!.isDestroyed
                ) {
                    shownDialog.window!!
                            .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    wm.updateViewLayout(shownDialog.window!!.decorView, shownDialog.window!!.attributes)
                }
            } catch (e: Exception) {
            }
        })
        dialog.setOnShowListener(l)
        l.clearOnDetach(dialog)
        return dialog
    }

    /**
     * Commits with commitAllowingStateLoss, which does not throw once the host has saved its
     * state. The two private DialogFragment fields are set by reflection to the values a normal
     * show would give them. If either field cannot be found or set, the exception is printed and
     * the dialog is never added.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.setAccessible(true)
            dismissedField.set(this, false)
            val shownbymeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownbymeField.setAccessible(true)
            shownbymeField.set(this, true)

            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        Precondition.checkNotNull(window)
        val windowParams = window?.attributes
        if (windowParams != null) {
            // Dims the content behind to half strength, and FLAG_DIM_BEHIND is OR-ed in so the
            // window's existing flags are kept.
            windowParams.dimAmount = 0.5f
            windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            setWindowParams(windowParams)
            window!!.attributes = windowParams
        }
    }

    /**
     * Width and height both fill the screen, so the bottom-end gravity has no visible effect while
     * they stay MATCH_PARENT.
     */
    private fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM or Gravity.END
    }

    fun setTitle(title: String) {
        this.mTitle = title
    }

    fun setContent(content: String) {
        this.mContent = content
    }

    fun setPositiveButtonText(text: String) {
        this.positiveText = text
    }

    fun setNegativeButtonText(text: String) {
        this.negativeText = text
    }

    /**
     * The listener and texts are kept only in fields and are not saved in instance state, so a
     * fragment recreated by the system shows empty texts and its buttons do nothing.
     */
    fun setButtonClickedListener(listener: OnButtonClickedListener) {
        this.onButtonClickedListener = listener
    }

    /**
     * Each method is called from its button's click, and the dialog stays open unless the
     * implementation dismisses it.
     */
    interface OnButtonClickedListener {
        fun onPositive()
        fun onNegative()
    }
}
