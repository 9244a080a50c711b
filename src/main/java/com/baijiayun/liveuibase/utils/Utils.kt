/*
 * Top-level Kotlin helpers for views, screen sizes, dp conversion, time text and room roles. It
 * also holds process-wide state shared by the room's tools: the roll call status, the quick answer
 * record and the answer sheet labels. The @JvmName annotations keep Kotlin overloads and property
 * getters from compiling to the same static Java methods.
 */
package com.baijiayun.liveuibase.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.speaklist.BaseSwitchItem
import com.baijiayun.liveuibase.speaklist.Switchable

/** Takes the view out of its parent, if it has one. */
fun View.removeViewFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Null for a null view or a parent that is not a ViewGroup.
 */
fun getParentViewGroup(view: View?): ViewGroup? = view?.parent as? ViewGroup

/** Takes the item's view out of its parent; a tile keeps its place for the item that takes it. */
fun removeSwitchableFromParent(switchable: Switchable) {
    // Any other Switchable simply leaves its parent, and a null view does nothing.
    if (switchable is BaseSwitchItem) switchable.leavePlace() else switchable.view?.removeViewFromParent()
}

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/**
 * Without this name, this extension and getScreenWidth(context) above would both compile to
 * getScreenWidth(Context).
 */
@JvmName("screenWidthOf")
fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

/** dp to px on this device's screen. */
fun getDp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

/**
 * Rounds half up, unlike the Float version: at density 2.75, 3 becomes 8.25 as a Float but 8 here.
 * It reads the system resources, so no context is needed.
 */
fun getDp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * This getter would otherwise compile to getDp(int) and clash with the function above; the same
 * holds for the Float extension and getter below.
 */
val Int.dp: Int
    @JvmName("dpValueOfInt") get() = getDp(this)

@JvmName("dpOf")
fun Float.getDp(): Float = getDp(this)

val Float.dp: Float
    @JvmName("dpValueOf") get() = getDp(this)

fun isOrientationLandscape(context: Context): Boolean =
    context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

fun showToastMessage(context: Context, message: String) {
    ToastUtil(context).setText(message).create().show()
}

/** Seconds as hh:mm:ss (mm:ss under an hour). */
fun getFormatterTime(time: Int): String {
    val hours = time / 3600
    val minutes = time % 3600 / 60
    val seconds = time % 60
    // 3725 gives "01:02:05" and 65 gives "01:05"; hours never wrap, so 90000 gives "25:00:00".
    return if (hours > 0) String.format("%02d:%02d:%02d", hours, minutes, seconds)
    else String.format("%02d:%02d", minutes, seconds)
}

/** Seconds as hh:mm:ss (mm:ss under an hour). */
@JvmName("formatterTimeOf")
fun Int.getFormatterTime(): String = getFormatterTime(this)

/** Whether this user may start the class (teacher or assistant). */
fun enableStartClass(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant

/** Teacher or assistant of this room. */
val LiveRoom.isAdmin: Boolean
    get() = currentUser.type == LPConstants.LPUserType.Teacher || currentUser.type == LPConstants.LPUserType.Assistant

/** Whether this user may start a roll call (teacher or assistant). */
fun enableRollCall(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant

/**
 * File-private and process-wide, so everything in the process shares it; only setRollCallStatus
 * changes it.
 */
private var currentRollCallStatus = com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus.None

/** The state of the room's roll call (None until one is started). */
fun getRollCallStatus(): com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus = currentRollCallStatus

fun setRollCallStatus(status: com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus) {
    currentRollCallStatus = status
}

/** The quick answers of this run, won or not, in order (ResponderWindow adds to it). */
var responderRecord: List<com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel> = ArrayList()

/** The bonus points window shows the group tab when the room has groups. */
fun showBonusPointsTab(liveRoom: LiveRoom?): Boolean = liveRoom?.onlineUserVM?.groupList?.isNotEmpty() == true

/** The teacher's own true/false labels of the answer sheet ("right/wrong" pairs), for this run. */
var answerCustomerType: List<String> = ArrayList()
