// Hand-written stand-in for what the removed Kotlin Android Extensions plugin generated for layout
// bjy_show_dialog_message_send, so that `import kotlinx.android.synthetic.main.bjy_show_dialog_message_send.*`
// compiles unchanged. (No view caching, unlike the plugin.)
package kotlinx.android.synthetic.main.bjy_show_dialog_message_send

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baijiayun.liveshow.ui.R

/**
 * requireView throws IllegalStateException when the fragment has no view, that is before
 * onCreateView returns one or after onDestroyView. !! throws NullPointerException when that view
 * has no child with the id.
 */
val Fragment.etMsgSend: EditText get() = requireView().findViewById(R.id.etMsgSend)!!
val Fragment.tvSend: TextView get() = requireView().findViewById(R.id.tvSend)!!
val Fragment.chat_ic_emoji: ImageView get() = requireView().findViewById(R.id.chat_ic_emoji)!!
/**
 * Each read searches the fragment's view tree again; the ids resolve through
 * com.baijiayun.liveshow.ui.R.
 */
val Fragment.dialog_message_send_emoji: FrameLayout get() = requireView().findViewById(R.id.dialog_message_send_emoji)!!
