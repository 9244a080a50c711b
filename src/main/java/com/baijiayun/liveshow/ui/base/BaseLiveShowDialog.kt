/*
 * Base for the live show dialogs, which share one layout holding a toolbar, a content container
 * and a confirm button. onCreate inflates that layout and styles it through overridable hooks. It
 * then lets the subclass fill the container, sets a half-strength dim behind the window, and
 * passes the window params to the subclass before applying them. Pressing confirm asks the
 * subclass for a value of type T and hands it, with the dialog, to the callback. The dialog does
 * not dismiss itself on confirm, so the callback decides whether to close it.
 */
package com.baijiayun.liveshow.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.databinding.BjyShowDialogLayoutBinding
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.widgets.dialog.BaseDialog

/**
 * action may be null, and then confirm does nothing until setConfirmCallback supplies a callback.
 */
abstract class BaseLiveShowDialog<T>(
    context: Context, private var action: ((dialog: Dialog, value: T) -> Unit)? = null
) : BaseDialog(context, R.style.BJYBaseUIDialogFragmentStyle) {

    private var _binding: BjyShowDialogLayoutBinding? = null
    /**
     * Set in onCreate, which a dialog runs once: the views stay when it is dismissed and shown
     * again. setConfirmButtonText called before the first show throws.
     */
    private val binding get() = _binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = BjyShowDialogLayoutBinding
            .bind(LayoutInflater.from(context).inflate(R.layout.bjy_show_dialog_layout, null))
        setContentView(binding.root)
        binding.apply {
            dialogContentRoot.background = layoutBackground()
            toolbar.background = toolBarBackground()
            toolbarTitleTv.text = title()
            toolbarTitleTv.setTextColor(titleTextColor())
            toolbarCloseIv.setOnClickListener { dismiss() }
            confirmBt.text = confirmButtonText()
            confirmBt.setTextColor(confirmButtonTextColor())
            confirmBt.background = confirmButtonBg()
            confirmBt.setOnClickListener {
                // generateBackValue runs on every press, so each callback gets a value built from
                // the current state of the content views.
                action?.invoke(this@BaseLiveShowDialog, generateBackValue())
            }
            // This runs after the styling hooks, so the subclass adds its own views to
            // contentContainer; the View it returns is not added here.
            contentView(contentContainer)
        }
        val window = window
        if (window != null) {
            val windowParams = window.attributes
            windowParams.dimAmount = 0.5f
            // The OR keeps any flags already set and only adds the dim flag.
            windowParams.flags =
                windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // The subclass hook runs after the dim defaults, so it can change dimAmount or flags;
            // assigning the params back to window.attributes applies the changes.
            setWindowParams(windowParams)
            window.attributes = windowParams
        }
    }

    abstract fun contentView(parent: ViewGroup): View?

    abstract fun setWindowParams(windowParams: WindowManager.LayoutParams)

    abstract fun generateBackValue(): T

    abstract fun title(): String

    open fun layoutBackground(): Drawable =
        DrawableBuilder().solidColor(
            ContextCompat.getColor(
                context,
                R.color.bjy_show_window_bg_dark_color
            )
        ).cornerRadius(
            getDp(12)
        )
            .build()

    /**
     * Only the top two corners are rounded, matching the 12 dp corners of layoutBackground so the
     * toolbar sits flush in the rounded panel.
     */
    open fun toolBarBackground(): Drawable = DrawableBuilder()
        .solidColor(Color.parseColor("#1AB0BEC5"))
        .cornerRadii(getDp(12), getDp(12), 0, 0)
        .build()

    open fun titleTextColor() = ContextCompat.getColor(context, R.color.live_white)

    open fun confirmButtonBg(): Drawable = DrawableBuilder()
        .cornerRadius(getDp(4))
        .gradient(true)
        .gradientColors(
            ContextCompat.getColor(context, R.color.bjy_show_gift_send_button_start_color),
            ContextCompat.getColor(context, R.color.bjy_show_gift_send_button_end_color)
        )
        .linearGradient()
        .angle(270)
        .build()

    open fun confirmButtonTextColor() = ContextCompat.getColor(context, R.color.live_white)

    /**
     * Subclasses can override this default, or call setConfirmButtonText once the dialog has been
     * created.
     */
    open fun confirmButtonText() = "确定"

    fun setConfirmButtonText(text: String) {
        binding.confirmBt.text = text
    }

    /**
     * This replaces any callback given to the constructor. The click listener reads action when
     * the button is pressed, so the callback can be set before or after show.
     */
    fun setConfirmCallback(callBack: (dialog: Dialog, value: T) -> Unit) {
        this.action = callBack
    }
}
