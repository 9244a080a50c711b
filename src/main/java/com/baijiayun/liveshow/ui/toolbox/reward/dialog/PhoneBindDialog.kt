/*
 * Two-step phone binding in a bottom dialog. The send-code button asks the live-show view model to
 * send a code to the typed number, and confirm checks the number and code and gets a token back.
 * Both requests are RxJava streams observed on the main thread and held in one CompositeDisposable
 * that is cleared on dismiss, so a late reply can't reach a closed dialog. On success the dialog
 * closes and the callback gets phone and token; a failure sends the error message and leaves the
 * dialog open.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.dialog

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BaseLiveShowDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Binds the user's phone (the account rewards are paid from): a code is sent to the phone, and
 * the code checked gives the token; the callback hears the result.
 */
class PhoneBindDialog(context: Context, private val liveRoom: LiveRoom, private val callback: BindPhoneCallback) :
    BaseLiveShowDialog<Pair<String, String>>(context) {
    private val disposables = CompositeDisposable()

    init {
        // The confirm value is the pair from generateBackValue, taken apart into phone and code.
        setConfirmCallback { dialog, (phone, code) ->
            disposables.add(liveRoom.liveShowVM.checkPhoneCode(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ token ->
                    dialog.dismiss()
                    callback.bindSucceed(phone, token)
                }, { callback.bindFailed(it.message ?: "") }))
        }
        // clear rather than dispose, so the container still takes new requests if the dialog is
        // shown again.
        setOnDismissListener { disposables.clear() }
    }

    private var phoneEt: EditText? = null
    private var codeEt: EditText? = null

    override fun contentView(parent: ViewGroup): View? {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val phone = editText("请输入手机号")
        val code = editText("请输入验证码")
        val sendCode = TextView(context)
        sendCode.text = "获取验证码"
        sendCode.setTextColor(ContextCompat.getColor(context, R.color.live_white))
        sendCode.setOnClickListener {
            // The typed number is sent as it stands; success needs nothing more here, and only an
            // error reaches the callback.
            disposables.add(liveRoom.liveShowVM.getVerificationCode(phone.text.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { callback.bindFailed(it.message ?: "") }))
        }
        layout.addView(phone)
        layout.addView(code)
        layout.addView(sendCode)
        parent.addView(layout)
        phoneEt = phone
        codeEt = code
        return layout
    }

    private fun editText(hint: String) = EditText(context).apply {
        // Both boxes use the phone input type, so the code box gets the phone keypad too.
        inputType = InputType.TYPE_CLASS_PHONE
        this.hint = hint
        setTextColor(ContextCompat.getColor(context, R.color.live_white))
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
    }

    /**
     * Read at confirm time from the two boxes kept by contentView.
     */
    override fun generateBackValue() = phoneEt?.text.toString() to codeEt?.text.toString()

    override fun title() = "绑定手机号"

    interface BindPhoneCallback {
        fun bindSucceed(phone: String, token: String)

        fun bindFailed(errMessage: String)
    }
}
