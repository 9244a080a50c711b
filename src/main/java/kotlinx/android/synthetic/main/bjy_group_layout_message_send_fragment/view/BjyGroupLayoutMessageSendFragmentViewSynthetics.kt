// Hand-written stand-in for what the removed Kotlin Android Extensions plugin generated for layout
// bjy_group_layout_message_send_fragment, so that
// `import kotlinx.android.synthetic.main.bjy_group_layout_message_send_fragment.view.*` compiles unchanged.
// (No view caching, unlike the plugin.)
package kotlinx.android.synthetic.main.bjy_group_layout_message_send_fragment.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.baijiayun.groupclassui.R

/**
 * The lookup runs again on every read of the property, and !! turns a missing id under the
 * receiver view into a NullPointerException instead of a null.
 */
val View.bjy_group_chat_editText: EditText get() = findViewById(R.id.bjy_group_chat_editText)!!
val View.bjy_group_text_send_iv: ImageView get() = findViewById(R.id.bjy_group_text_send_iv)!!
/**
 * findViewById searches only the receiver and its descendants, so the receiver must be the
 * inflated layout or one of these views' ancestors. The ids come from
 * com.baijiayun.groupclassui.R.
 */
val View.bjy_group_dialog_message_emoji: ImageView get() = findViewById(R.id.bjy_group_dialog_message_emoji)!!
