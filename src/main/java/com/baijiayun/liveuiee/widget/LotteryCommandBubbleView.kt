/*
 * Builds the bubble in code as a vertical stack of two text views, with the countdown above the
 * command. setCommandText stores the command both as the shown text and as the value a tap
 * delivers, so the listener always receives the text that was set last. setBubbleContainerVisible
 * hides only the command line; the countdown stays.
 */
package com.baijiayun.liveuiee.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.liveuiee.R

/**
 * The command lottery's bubble: the countdown, and (when the command is shown) the command, whose
 * tap hands the command to the listener (the room sends it as a chat message).
 */
class LotteryCommandBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val countdownTv = TextView(context)
    private val commandTv = TextView(context)
    /**
     * Holds what a tap delivers. It changes only through setCommandText.
     */
    private var command = ""
    private var bubbleClickListener: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundResource(R.drawable.bjy_ee_bg_lottery_bubble)
        addView(countdownTv)
        addView(commandTv)
        // The handler reads the listener and the command when the tap happens, so either can be
        // set or changed after construction.
        commandTv.setOnClickListener { bubbleClickListener?.invoke(command) }
    }

    fun setBubbleClickListener(listener: (String) -> Unit) {
        bubbleClickListener = listener
    }

    fun setBubbleContainerVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the bubble shrinks to the countdown alone.
        commandTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCommandText(text: String) {
        command = text
        commandTv.text = text
    }

    fun setCountdownText(text: String) {
        // The given text fills the format argument of the string resource; it is not the whole
        // line.
        countdownTv.text = context.getString(R.string.bjy_ee_lottery_countdown, text)
    }
}
