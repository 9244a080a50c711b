/*
 * Shows a bottom-anchored chat input dialog in which the user types a message or taps a saved
 * quick reply, then sends text, a picture or an emoji through a host-supplied callback. The host
 * calls setMessage, setMessageCallBack and setQuickReplyList before the dialog is shown; init then
 * wires the edit text, the send button and the quick-reply strip. Draft text moves between
 * messageText and the edit text on pause and resume, and is handed back to the host on detach.
 * Quick-reply usage counts are loaded from SharedPreferences in init, trimmed to the current list,
 * reordered by count, and written back in onDestroy.
 */
package com.baijiayun.groupclassui.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.chat.LengthFilter
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.widgets.SimpleTextWatcher

import kotlinx.android.synthetic.main.bjy_group_layout_message_send_fragment.view.*

class MessageSendFragment: BaseDialogFragment() {
    // SharedPreferences file that holds one int entry per quick reply, keyed by the reply text and
    // counting how often it was tapped.
    private val QUICK_REPLY_FILE_NAME = "group_class_quick_reply"
    private val MAX_MESSAGE_LENGTH = 400
    // Set by the text watcher, true while the edit text is non-empty.
    private var haveTextToSend = false
    private var messageText: String = ""
    // Must be set through setMessageCallBack before the user can send or the dialog detaches, or
    // the lateinit access throws.
    private lateinit var callBack: MessageSendCallBack
    private var chatQuickReplyList: List<String>? = null
    // Maps each quick reply to its tap count; after combineListAndMap its keys are exactly the
    // entries of chatQuickReplyList.
    private var chatQuickReplyMap: MutableMap<String, Int>? = null

    override fun getLayoutId(): Int = R.layout.bjy_group_layout_message_send_fragment

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentView.bjy_group_chat_editText.hint = context?.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH)
        // The keyboard is requested after a 100 ms delay; the activity check skips this when the
        // fragment has been detached by then.
        contentView.bjy_group_chat_editText.postDelayed({
            if (activity == null) {
                return@postDelayed
            }
            val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(contentView.bjy_group_chat_editText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
        contentView.bjy_group_chat_editText.setOnClickListener {
            val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (!inputMethodManager.isActive){
                inputMethodManager.showSoftInput(contentView.bjy_group_chat_editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // IME send posts non-empty text and hides the keyboard but does not dismiss the dialog,
        // unlike the send button.
        contentView.bjy_group_chat_editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                messageText = contentView.bjy_group_chat_editText.text.toString()
                if (!TextUtils.isEmpty(messageText)) {
                    callBack.onSendMessage(messageText)
                    contentView.bjy_group_chat_editText.text.clear()
                    BaseUIUtils.hideSoftInput(contentView.bjy_group_chat_editText, context)
                }
            }
            // Returning false lets the editor's default action handling run as well.
            false
        }
        contentView.bjy_group_chat_editText.addTextChangedListener(object : SimpleTextWatcher() {
            // A non-empty field shows the send icon with no padding; an empty field shows the
            // selector image inset by 2dp on each side.
            override fun afterTextChanged(s: Editable?) {
                if (s!=null) {
                    haveTextToSend = if (s.isNotEmpty()) {
                        contentView.bjy_group_text_send_iv.setImageResource(R.drawable.ic_chat_send)
                        contentView.bjy_group_text_send_iv.setPadding(0, 0, 0, 0)
                        true
                    }else {
                        contentView.bjy_group_text_send_iv.setImageResource(R.drawable.bg_chat_send_img_selector)
                        val dip2px = DisplayUtils.dip2px(context!!, 2f)
                        contentView.bjy_group_text_send_iv.setPadding(dip2px,dip2px,dip2px,dip2px)
                        false
                    }
                }
            }
        })
        // Caps input at MAX_MESSAGE_LENGTH through LengthFilter.
        contentView.bjy_group_chat_editText.filters = arrayOf<InputFilter>(LengthFilter(context, MAX_MESSAGE_LENGTH))
        contentView.bjy_group_chat_editText.text.clear()
        // Restores any draft passed in through setMessage before the dialog opened.
        contentView.bjy_group_chat_editText.text = contentView.bjy_group_chat_editText.text.append(messageText)
        contentView.bjy_group_chat_editText.requestFocus()
        contentView.bjy_group_dialog_message_emoji.setOnClickListener {
            callBack.onSendEmoji()
            BaseUIUtils.hideSoftInput(contentView.bjy_group_chat_editText, context)
            dismissAllowingStateLoss()
        }

        // The same button sends a picture when the field is empty and the typed text otherwise;
        // the dialog is dismissed in both cases.
        contentView.bjy_group_text_send_iv.setOnClickListener {
            messageText = contentView.bjy_group_chat_editText.text.toString()
            if (TextUtils.isEmpty(messageText)) {
                callBack.onSendPicture()
            }else{
                callBack.onSendMessage(messageText)
                contentView.bjy_group_chat_editText.text.clear()
                BaseUIUtils.hideSoftInput(contentView.bjy_group_chat_editText, context)
            }
            dismissAllowingStateLoss()
        }
        //取回保存的chatQuickReplyMap
        context?.getSharedPreferences(QUICK_REPLY_FILE_NAME, MODE_PRIVATE)?.let {
            // Replaces any map built earlier by setQuickReplyList, so combineListAndMap must run
            // again below.
            chatQuickReplyMap = it.all as MutableMap<String, Int>
        }
        //合并map和list,确保chatQuickReplyMap的key一定包含chatQuickReplyList
        combineListAndMap()
        // If no quick-reply list was given, the list is treated as empty, the merge removes every
        // saved key, and the strip is hidden.
        if (chatQuickReplyMap == null || chatQuickReplyMap?.isEmpty() == true) {
            contentView.findViewById<HorizontalScrollView>(R.id.bjy_group_dialog_quick_reply_sclv).visibility = View.GONE
        }else {
            contentView.findViewById<HorizontalScrollView>(R.id.bjy_group_dialog_quick_reply_sclv).visibility = View.VISIBLE
            updateChatQuickReplyArea()
        }
    }

    // Full-width window that wraps its content height and sits at the bottom end of the screen.
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM or  Gravity.END
        windowParams.windowAnimations = R.style.BJYGroupLiveBaseSendMsgDialogAnim
    }

    fun setMessage(message: String) {
        this.messageText = message
    }

    fun setMessageCallBack(messageSendCallBack: MessageSendCallBack) {
        this.callBack = messageSendCallBack
    }

    // Can run before init; the merge then only seeds zero counts, and init merges again with the
    // saved counts.
    fun setQuickReplyList(list: List<String>?) {
        chatQuickReplyList = list
        combineListAndMap()
    }

    /**
     * 1.chatQuickReplyMap和chatQuickReplyList分别来自于历史记录和最新的消息数据，前者的key的集合大于等于后者的集合
     * 2.这里处理完成以后，让前者的key的集合包含后者的集合
     */
    private fun combineListAndMap() {
        //保持数据结构的条件，避免空指针异常
        if (chatQuickReplyMap == null) {
            chatQuickReplyMap = mutableMapOf()
        }
        if (chatQuickReplyList == null) {
            chatQuickReplyList = mutableListOf()
        }
        //上述空保护已经能确保这里感叹号不会空指针
        //遍历最新的消息数据，若在历史记录中找不到，就将其加入历史记录重新赋值为0（初始值）
        for (chatQuickReply in chatQuickReplyList!!) {
            if (!chatQuickReplyMap!!.containsKey(chatQuickReply)) {
                chatQuickReplyMap!![chatQuickReply] = 0
            }
        }
        //遍历历史记录，若无法在最新的消息数据中找到key的增加，就需要将其在历史记录中移除
        val removeList = mutableListOf<String>()
        // Example: list ["a","b"] and map {"a":3,"c":1} become {"a":3,"b":0}; "b" is added with 0
        // and "c" is dropped. Keys are collected first and removed afterwards because the map is
        // not changed while its keys are being iterated.
        chatQuickReplyMap!!.keys.forEach {
            if (!chatQuickReplyList!!.contains(it)) {
                removeList.add(it)
            }
        }
        removeList.forEach {
            chatQuickReplyMap!!.remove(it)
        }
    }


    // Keeps the draft so onResume can put it back into the edit text.
    override fun onPause() {
        super.onPause()
        messageText = contentView.bjy_group_chat_editText.text.toString()
    }

    // Restores the draft with the cursor at its end, and rebuilds the strip so that taps counted
    // before the pause change the order.
    override fun onResume() {
        super.onResume()
        contentView.bjy_group_chat_editText.text.clear()
        contentView.bjy_group_chat_editText.text = contentView.bjy_group_chat_editText.text.append(messageText)
        contentView.bjy_group_chat_editText.setSelection(messageText.length)
        updateChatQuickReplyArea()
    }

    // Hands the current draft back to the host so it can be shown again next time the dialog
    // opens.
    override fun onDetach() {
        super.onDetach()
        //activity已结束或销毁时不再回传编辑内容
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed){
            return
        }
        messageText = contentView.bjy_group_chat_editText.text.toString()
        callBack.onMessageEdited(messageText)
    }

    // Replaces the whole preference file with the current counts; when the map is null or empty,
    // the return leaves onDestroy and the file written earlier is kept as it is.
    override fun onDestroy() {
        super.onDestroy()
        //保存chatQuickReplyMap
        val sharedPreferences = context?.getSharedPreferences(QUICK_REPLY_FILE_NAME, MODE_PRIVATE)
        sharedPreferences?.apply {
            if (chatQuickReplyMap == null || chatQuickReplyMap?.isEmpty() == true) {
                return
            }
            val editor = sharedPreferences.edit()
            editor.clear()
            for ((k,v) in chatQuickReplyMap!!) {
                editor.putInt(k,v)
            }
            editor.apply()
        }
    }

    // Rebuilds the quick-reply strip from scratch, one single-line TextView per entry, with text
    // longer than 20 ems ellipsized at the end.
    @SuppressLint("ClickableViewAccessibility")
    private fun updateChatQuickReplyArea() {
        if (chatQuickReplyMap == null || chatQuickReplyMap?.isEmpty() == true) {
            return
        }
        //对chatQuickReplyMap 根据value按倒序排列
        val sortedList = mutableListOf<Map.Entry<String, Int>>()
        for (map in chatQuickReplyMap!!) {
            sortedList.add(map)
        }
        // Descending by count: {"a":3,"b":0,"c":5} gives c, a, b. Entries with equal counts keep
        // the map's iteration order, since the sort is stable.
        sortedList.sortWith(Comparator { t, t2 ->
            t2.value.compareTo(t.value)
        })
        contentView.findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container).removeAllViews()
        for (map in sortedList) {
            val textView = TextView(context).apply textView@{
                maxLines = 1
                maxEms = 20
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.parseColor("#FF999999"))
                text = map.key
                background = ContextCompat.getDrawable(this.context, R.drawable.bjy_group_bg_chat_quick_reply)
                setPadding(11,4,11,4)
                // A tap puts the reply into the edit text with the cursor at the end and adds one
                // to its count; the strip order changes only on the next rebuild.
                setOnClickListener {
                    contentView.bjy_group_chat_editText.post {
                        contentView.bjy_group_chat_editText.apply {
                            setText(this@textView.text)
                            setSelection(this@textView.text.length)
                        }
                    }
                    // The key is always present here, because each TextView's text was taken from
                    // a key of this map.
                    chatQuickReplyMap!![text as String] = chatQuickReplyMap!![text as String]!!+1
                }
            }
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(20, 0, 20, 0)
            contentView.findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container).addView(textView, layoutParams)
        }
    }

    // Implemented by the host: the three send methods report user actions, and onMessageEdited
    // receives the unsent draft on detach.
    interface MessageSendCallBack {
        fun onSendMessage(message: String)
        fun onSendPicture()
        fun onSendEmoji()
        fun onMessageEdited(message: String?)
    }
}
