/*
 * Shows a full-width dialog at the bottom of the screen where the viewer types a chat message or
 * picks emoji, then sends the text through the chat view model held by the router view model. The
 * text box, send button and emoji toggle share the isShowEmojiPanel flag. That flag decides
 * whether the soft keyboard or the child EmojiFragment sits below the box, and showEmojiFragment
 * and hideEmojiFragment add or remove that fragment. Sending, by button or by the keyboard's send
 * action, dismisses the dialog and clears the box.
 */
package com.baijiayun.liveshow.ui.chat

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.chat.emoji.EmojiFragment
import com.baijiayun.liveuibase.chat.emoji.EmojiPresenter
import com.baijiayun.liveuibase.utils.KeyboardUtils
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.widgets.SimpleTextWatcher
import kotlinx.android.synthetic.main.bjy_show_dialog_message_send.*

class MessageSendFragment : BaseDialogFragment() {

    companion object {
        const val SHOW_EMOJI = "SHOW_EMOJI"

        fun newInstance(): MessageSendFragment {
            return MessageSendFragment()
        }
    }

    // Resolved lazily against the host activity, so this dialog shares the LiveShowRouterViewModel
    // that the activity's ViewModelProvider holds. The first access must happen while the fragment
    // is attached, since activity!! throws otherwise.
    private val routerViewModel: LiveShowRouterViewModel by lazy {
        ViewModelProvider(activity!!, BaseViewModelFactory {
            LiveShowRouterViewModel()
        }).get(LiveShowRouterViewModel::class.java)
    }

    private var emojiFragment: EmojiFragment? = null
    // True while the emoji panel is shown and the keyboard is hidden. Every path that swaps the
    // panel and keyboard also updates this flag and the toggle icon.
    private var isShowEmojiPanel = false
    private var textWatcher: MessageTextWatcher? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_dialog_message_send
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.decorView?.systemUiVisibility = 0

        super.onViewCreated(view, savedInstanceState)
        // Asks the window to keep the soft keyboard up when the dialog opens.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        hideBackground()
        contentBackgroundColor(Color.TRANSPARENT)
        initEditText()
        tvSend.background = DrawableBuilder()
            .gradientColors(ContextCompat.getColor(view.context, R.color.bjy_show_gift_send_button_start_color), ContextCompat.getColor(view.context, R.color.bjy_show_gift_send_button_end_color))
            .gradient(true)
            .linearGradient()
            .angle(180)
            .cornerRadius(getDp(18))
            .build()
        // Unlike the editor action, this path has no empty check of its own. It relies on the
        // watcher in initEditText disabling tvSend when the box empties. If chatVM is null nothing
        // is sent, but the dialog still closes.
        tvSend.setOnClickListener {
            routerViewModel.liveRoom.chatVM?.sendMessage(etMsgSend.text.toString())
            dismissAllowingStateLoss()
            etMsgSend.setText("")
        }
        chat_ic_emoji.setOnClickListener {
            if (!isShowEmojiPanel) {
                KeyboardUtils.hideSoftInput(etMsgSend)
                showEmojiFragment()
                // The icon now offers switching back to the keyboard. The flag is flipped after
                // either branch, so each tap alternates the two states.
                chat_ic_emoji.setImageResource(R.drawable.bjy_show_ic_keyboard)
            } else {
                KeyboardUtils.showSoftInput(etMsgSend)
                hideEmojiFragment()
                chat_ic_emoji.setImageResource(R.drawable.bjy_show_ic_emoji)
            }
            isShowEmojiPanel = !isShowEmojiPanel
        }
        // Tapping into the box while emoji are shown closes the panel, so the keyboard and the
        // panel never show together from this path.
        etMsgSend.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && isShowEmojiPanel) {
                hideEmojiFragment()
                chat_ic_emoji.setImageResource(R.drawable.bjy_show_ic_emoji)
                isShowEmojiPanel = false
            }
        }
        // Only the SHOW_EMOJI argument decides the first panel, defaulting to the keyboard when it
        // is absent; the posted block below applies it after layout so the keyboard call has an
        // attached view (and the text box's first focus, which comes before, does not reset it).
        view.post {
            isShowEmojiPanel = arguments?.getBoolean(SHOW_EMOJI, false) ?: false
            if (isShowEmojiPanel) {
                KeyboardUtils.hideSoftInput(etMsgSend)
                showEmojiFragment()
                chat_ic_emoji.setImageResource(R.drawable.bjy_show_ic_keyboard)
            } else {
                KeyboardUtils.showSoftInput(etMsgSend)
                hideEmojiFragment()
                chat_ic_emoji.setImageResource(R.drawable.bjy_show_ic_emoji)
            }
        }
    }

    /**
     * 初始化编辑框的监听
     */
    private fun initEditText() {
        textWatcher = MessageTextWatcher()
        etMsgSend.addTextChangedListener(textWatcher)
        // Input is truncated at 100 characters. Length never exceeds 100, so the watcher's toast
        // fires only when the text is exactly 100 characters long.
        etMsgSend.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))

        etMsgSend.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etMsgSend.text.toString().isNotEmpty()) {
                    routerViewModel.liveRoom.chatVM?.sendMessage(etMsgSend.text.toString())
                    dismissAllowingStateLoss()
                    etMsgSend.setText("")
                }
            }
            // Returning true consumes every editor action, not just send. Pressing send with empty
            // text leaves the dialog open and does nothing.
            true
        }

        etMsgSend.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // For example, deleting the last character gives an empty s, which disables
                    // tvSend.
                    tvSend.isEnabled = !(s.isNullOrEmpty())
                }
            }
        )
    }

    // Held in a field so that onDestroyView can detach this exact instance.
    private inner class MessageTextWatcher : TextWatcher {

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            val textMaxSize = 100
            // 输入框最多设置100个字符
            if (charSequence.length >= textMaxSize) {
                ToastCompat.showToast(context, getString(R.string.chat_input_text_beyond_tips, textMaxSize), Toast.LENGTH_SHORT)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    /**
     * 展示主播表情fragment
     */
    private fun showEmojiFragment() {
        if (emojiFragment == null) {
            emojiFragment = EmojiFragment.newInstance()
        }
        // A new presenter is built and bound to the router on every show, while the fragment
        // instance is reused.
        EmojiPresenter(emojiFragment as EmojiFragment).let {
            it.setRouter(routerViewModel)
            emojiFragment?.setPresenter(it)
        }
        emojiFragment?.setCallBack { emoji ->
            etMsgSend.setText(etMsgSend.editableText.append(emoji.boxName))
            etMsgSend.setTag(emoji)
            etMsgSend.setSelection(etMsgSend.text.length)
        }
        dialog_message_send_emoji.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().let {
            // The fragment is added on each show and removed on each hide, so the two calls must
            // alternate, which the flag enforces.
            it.add(R.id.dialog_message_send_emoji, emojiFragment!!)
            it.commitAllowingStateLoss()
        }
    }

    /**
     * 隐藏主播表情fragment
     */
    private fun hideEmojiFragment() {
        dialog_message_send_emoji.visibility = View.GONE
        childFragmentManager.beginTransaction().let {
            // When no fragment was ever created, the transaction is dropped without a commit.
            emojiFragment?.apply {
                it.remove(this)
                it.commitAllowingStateLoss()
            }
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // Pins the dialog to the bottom edge at full width, with its height following the content.
        windowParams.gravity = Gravity.END or Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    override fun onDestroyView() {
        super.onDestroyView()
        etMsgSend.removeTextChangedListener(textWatcher)
    }

    // Left empty because all setup happens in onViewCreated.
    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
    }
}
