/*
 * A bottom-anchored dialog for typing a chat message, with an optional emoji panel that can
 * replace the soft keyboard. The host calls setListAndCallback to supply the expression list and a
 * receiver for sent text. Text reaches the Callback either from the send button or from the
 * keyboard action. The emoji icon swaps the keyboard for an EmojiFragment in a child container and
 * back again. isShowEmojiPanel tracks which of the two is showing, and the initial choice comes
 * from the SHOW_EMOJI argument.
 */
package com.baijiayun.videoplayer.ui.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.baijiayun.playback.bean.models.imodels.IExpressionModel
import com.baijiayun.utils.KeyboardUtils
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbDialogMessageSendBinding
import com.baijiayun.videoplayer.ui.playback.BaseDialogFragment
import com.baijiayun.videoplayer.ui.widget.emoji.EmojiFragment
import com.baijiayun.videoplayer.ui.widget.emoji.EmojiPresenter

class MessageSendFragment : BaseDialogFragment() {

    /**
     * Cleared in onDestroyView, so a recreated view sends nothing until setListAndCallback is
     * called again.
     */
    private var callback: Callback? = null
    /**
     * Expressions shown in the emoji panel; when null or empty, the emoji icon is never made
     * visible by this class.
     */
    private var list: List<IExpressionModel>? = null
    private var textWatcher: MessageTextWatcher? = null
    private var binding: BjyPbDialogMessageSendBinding? = null
    private var emojiFragment: EmojiFragment? = null
    /**
     * True while the emoji panel, rather than the keyboard, is the active input; each toggle path
     * flips it together with the icon image.
     */
    private var isShowEmojiPanel = false

    /**
     * Call this before the dialog's view is created: the posted setup in onViewCreated reads list
     * to decide whether the emoji icon appears.
     */
    fun setListAndCallback(list: List<IExpressionModel>? = null, callback: Callback? = null) {
        this.list = list
        this.callback = callback
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_pb_dialog_message_send
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = BjyPbDialogMessageSendBinding.bind(view)
        // Resets system UI visibility flags on the dialog window before the base class runs its
        // own view setup.
        dialog?.window?.decorView?.systemUiVisibility = 0
        super.onViewCreated(view, savedInstanceState)
        // 显示键盘填充输入框
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // 隐藏背景
        hideBackground()
        contentBackgroundColor(0)
        binding?.also { local ->
            initEditText()
            // The first state matches a disabled button and the second an enabled one, so the
            // colour follows the enabled flag that the text watcher sets.
            local.tvSend.setTextColor(ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
                    intArrayOf(Color.parseColor("#FFDADADA"), Color.parseColor("#FF1A54E5"))
            ))
            // The button is enabled only while the input is non-empty, so an empty message is not
            // sent from here.
            local.tvSend.setOnClickListener {
                callback?.sendMessage(local.etMsgSend.text.toString())
                dismissAllowingStateLoss()
                local.etMsgSend.setText("")
            }
            // Toggles between keyboard and emoji panel, changing the icon to show what the next
            // tap will switch to.
            local.chatIcEmoji.setOnClickListener {
                if (!isShowEmojiPanel) {
                    KeyboardUtils.hideSoftInput(local.etMsgSend)
                    showEmojiFragment()
                    local.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_keyboard)
                } else {
                    KeyboardUtils.showSoftInput(local.etMsgSend)
                    hideEmojiFragment()
                    local.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_expression)
                }
                isShowEmojiPanel = !isShowEmojiPanel
            }
            // Focusing the input while the panel is open closes the panel, so the panel and the
            // keyboard do not stack.
            local.etMsgSend.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isShowEmojiPanel) {
                    hideEmojiFragment()
                    local.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_expression)
                    isShowEmojiPanel = false
                }
            }

            // Defaults to the keyboard when there are no arguments or the key is absent.
            isShowEmojiPanel = arguments?.getBoolean(SHOW_EMOJI, false) ?: false
            // Posted so that the keyboard calls and fragment transaction run once the view is
            // attached rather than during creation.
            view.post {
                // For example, if SHOW_EMOJI is true but list is empty, the else branch runs: the
                // keyboard opens and the icon visibility is left as the layout set it.
                if (isShowEmojiPanel && !list.isNullOrEmpty()) {
                    KeyboardUtils.hideSoftInput(local.etMsgSend)
                    showEmojiFragment()
                    local.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_keyboard)
                    local.chatIcEmoji.visibility = View.VISIBLE

                } else {
                    KeyboardUtils.showSoftInput(local.etMsgSend)
                    hideEmojiFragment()
                    local.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_expression)
                    if (!list.isNullOrEmpty()) {
                        local.chatIcEmoji.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Shows a length warning once the text reaches 140 characters.
     */
    private inner class MessageTextWatcher : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null && s.length >= 140) {
                showToast(getString(R.string.bjy_player_chat_input_text_beyond_tips, 140))
            }
        }
    }

    /**
     * Installs the length limit, the warning watcher, keyboard-action sending and send-button
     * enabling on the message input.
     */
    private fun initEditText() {
        binding?.also { local ->
            val et = local.etMsgSend
            if (et != null) {
                textWatcher = MessageTextWatcher()
                et.addTextChangedListener(textWatcher)
                // Truncates typed or pasted input at 100 characters.
                et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                //监听软键盘的回车键
                et.setOnEditorActionListener { v, actionId, event ->
                    if (actionId == 4 && et.text.toString().isNotEmpty()) {
                        callback?.sendMessage(et.text.toString())
                        dismissAllowingStateLoss()
                        et.setText("")
                    }
                    true
                }
                // Keeps the send button enabled exactly while the text is non-empty.
                et.addTextChangedListener(object : SimpleTextWatcher() {

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        binding?.tvSend?.isEnabled = !TextUtils.isEmpty(s)
                    }
                })
            }
        }
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {

    }

    /**
     * Reuses one EmojiFragment instance but gives it a new presenter each time with the current
     * list. A picked expression's boxName is appended to the input, the model is stored in the
     * input's tag, and the caret moves to the end. Each show adds the fragment and each hide
     * removes it, so the two must alternate.
     */
    private fun showEmojiFragment() {
        if (emojiFragment == null) {
            emojiFragment = EmojiFragment.newInstance()
        }
        val presenter = EmojiPresenter(emojiFragment, list)
        emojiFragment?.let {
            it.setPresenter(presenter)
            it.setCallBack { model ->
                binding?.apply {
                    etMsgSend.setText(etMsgSend.editableText.append(model.boxName))
                    etMsgSend.tag = model
                    etMsgSend.setSelection(etMsgSend.text.length)
                }
            }
        }

        binding?.dialogMessageSendEmoji?.visibility = View.VISIBLE
        val ft = childFragmentManager.beginTransaction()
        ft.add(R.id.dialog_message_send_emoji, emojiFragment!!)
        ft.commitAllowingStateLoss()
    }

    /**
     * Hides the container even when no fragment was ever created; the transaction is committed
     * only if there is one to remove.
     */
    private fun hideEmojiFragment() {
        binding?.dialogMessageSendEmoji?.visibility = View.GONE
        val ft = childFragmentManager.beginTransaction()
        if (emojiFragment != null) {
            ft.remove(emojiFragment!!)
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Makes the dialog full-width, sized to its content, and pinned to the bottom end of the
     * screen.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.END or Gravity.BOTTOM
    }

    /**
     * Detaches the warning watcher and drops the callback and binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.etMsgSend?.removeTextChangedListener(textWatcher)
        callback = null
        binding = null
    }

    companion object {
        fun newInstance(): MessageSendFragment {
            return MessageSendFragment()
        }

        /**
         * Bundle key read in onViewCreated to open with the emoji panel instead of the keyboard.
         */
        const val SHOW_EMOJI = "SHOW_EMOJI"
    }

    interface Callback {
        fun sendMessage(msg: String)
    }

}
