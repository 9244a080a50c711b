/*
 * Builds a two-entry popup menu in a ConstraintLayout: quick question, then question record. A
 * divider sits under the first entry and a red dot can mark the second. Clicking an entry reports
 * its position, 0 or 1, and closes the popup. The constructor also subscribes to two router
 * streams. A tutor answer closes the popup, and a record-open event hides the dot, which is
 * reached through the container's tag. The owner must call onDestroy to end both subscriptions.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class QuestionSelectWindow(context: Context, val router: IRouter, hasDot: Boolean) :
    BaseAutoArrangePopupWindow(context) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Both disposables are assigned in the constructor and released together in onDestroy.
     */
    private lateinit var disposableOfNewMsg: Disposable
    private lateinit var disposableOfNewMsgClose: Disposable
    var itemClickListener: OnItemClickListener? = null

    init {
        val rootLayout = ConstraintLayout(context)
        setDirectionMode(1)
        rootLayout.background = DrawableBuilder()
            .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10)).strokeWidth(1)
            .solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    context,
                    R.attr.base_theme_brand_container_color
                )
            ).build()
        InteractiveUtils.setRoundCorner(rootLayout, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))

        // true for isAddDiv puts the divider under this entry. isShowDot stays at its default
        // false, which is not null, so a hidden dot is also created here and stored in the tag for
        // a moment.
        val quickQuestion = addTextView(rootLayout, null, context.getString(R.string.bjysc_study_room_quick_question), true)
        quickQuestion.setOnClickListener {
            itemClickListener?.onItemClick(0)
            dismiss()
        }
        // hasDot decides whether this entry's dot starts visible. This call overwrites the tag, so
        // afterwards the tag holds this entry's dot.
        val questionRecord = addTextView(rootLayout, quickQuestion, context.getString(R.string.bjysc_study_room_question_record), false, hasDot)
        questionRecord.setOnClickListener {
            itemClickListener?.onItemClick(1)
            dismiss()
        }

        createView(rootLayout, false)

        // Every emission of a tutor answer closes the popup on the main thread.
        disposableOfNewMsg = router.getLiveRoom().studyRoomVM.getObservableOfTutorAnswer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismiss()
            }
        // Compares by reference with Question_Record_Open. The null check on the tag skips the
        // hide when no dot was ever created.
        disposableOfNewMsgClose = router.getSubjectByKey(EventKey.DisplayStudyQuestion)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // the red dot view is kept in the container's tag
                if (it === DisplayStudyQuestion.Question_Record_Open && rootLayout.tag != null) {
                    (rootLayout.tag as View).visibility = View.GONE
                }
            }
    }
    
    override fun initViewDataHashMap() {

    }

    /**
     * Call this when the popup is no longer needed. Otherwise both constructor subscriptions keep
     * delivering to it.
     */
    fun onDestroy() {
        LPRxUtils.dispose(disposableOfNewMsg)
        LPRxUtils.dispose(disposableOfNewMsgClose)
    }

    /**
     * Adds one entry and returns it. A generated id lets later views constrain to it: the first
     * entry hangs from the parent's top, and each later entry hangs from the bottom of
     * topTextView. Any non-null isShowDot adds a dot and replaces the container's tag with it.
     * null adds no dot.
     */
    private fun addTextView(rootLayout: ConstraintLayout, topTextView: TextView?, text: String, isAddDiv: Boolean = false, isShowDot: Boolean? = false): TextView {
        val textView = TextView(context)
        textView.id = View.generateViewId()
        textView.setTextColor(
            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                context,
                R.attr.base_theme_window_main_text_color
            )
        )

        val layoutParam = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        if (topTextView == null) {
            layoutParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            layoutParam.topToBottom = topTextView.id
        }
        val tv8Padding = DisplayUtils.dip2px(context, 8f)
        textView.setPadding(tv8Padding * 2, tv8Padding, tv8Padding * 2, tv8Padding)
        textView.text = text
        val backgroundDrawable = DrawableBuilder()
            .solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    context,
                    R.attr.base_theme_live_product_color
                )
            )
            .build()
        // The pressed state shows the product color, and the normal state is an empty built
        // drawable.
        val stateListDrawableBuilder = StateListDrawableBuilder()
            .normal(DrawableBuilder().build())
            .pressed(backgroundDrawable)
        textView.background = stateListDrawableBuilder.build()
        rootLayout.addView(textView, layoutParam)

        if (isAddDiv) {
            val view = TextView(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
            val divLayoutParam =
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1f))
            // Only the top edge is constrained, so the divider sits directly below the entry just
            // added.
            divLayoutParam.topToBottom = textView.id
            rootLayout.addView(view, divLayoutParam)
        }
        if (isShowDot != null) {
            val img = ImageView(context)
            img.id = View.generateViewId()
            img.setImageResource(R.drawable.shape_red_exclamation)
            val tv6Width = DisplayUtils.dip2px(context, 6f)
            val tvDotParams = ConstraintLayout.LayoutParams(tv6Width, tv6Width)
            tvDotParams.topToTop = textView.id
            tvDotParams.endToEnd = textView.id
            // Places the dot's centre on the inner corner of the padding. If 8dp is 16px and 6dp
            // is 12px, marginEnd is 32 - 6 = 26 and topMargin is 16 - 6 = 10. The centre then
            // lands 32px from the end and 16px from the top.
            tvDotParams.marginEnd = tv8Padding * 2 - tv6Width / 2
            tvDotParams.topMargin = tv8Padding - tv6Width / 2
            rootLayout.tag = img
            // Only true shows the dot. false keeps it in the layout but gone.
            img.visibility = if (isShowDot == true) View.VISIBLE else View.GONE
            rootLayout.addView(img, tvDotParams)
        }
        return textView
    }

    override fun show(anchor: View?) {
        showWithViewOfDirection(anchor, 1)
    }

}
