/*
 * Base for DialogFragments that inflate a layout resource and pass the new view to initView before
 * returning it. Subclasses adjust the window's LayoutParams in setWindowParams, which runs on
 * every onStart.
 */
package com.baijiayun.groupclassui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * The group class's dialogs: the layout of getLayout() with no title; initView runs on the new
 * view and setWindowParams places the window each time the dialog starts.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getLayout(): Int

    abstract fun initView(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature has to run before the window's content is set, and onCreateView comes
        // before that; dialog is null when the fragment is used without a dialog, and the call is
        // then skipped.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(getLayout(), container, false)
        initView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has been created; with no window there is nothing
        // to place.
        val window = dialog?.window ?: return
        val params = window.attributes
        setWindowParams(params)
        // The attributes are assigned back because changing the returned LayoutParams alone does
        // not update a window that is already showing.
        window.attributes = params
    }

    open fun setWindowParams(windowParams: WindowManager.LayoutParams) {
    }
}
