/*
 * Builds a popup toolbox of nine tool entries for a live room, where each entry's icon, label and
 * click action are fixed in init. The enabled flags come from getEnableArray, which reads the room
 * type, the current user's role and the partner configuration. A click goes through
 * OnClickListener only when isClickable() returns true, and the window then dismisses itself. The
 * enabled count and the screen orientation decide the row width and the number of items per row.
 */
package com.baijiayun.liveuibase.toolbox

import android.content.Context
import android.view.View
import android.widget.Toast
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.enableRollCall
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getRollCallStatus
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

/**
 * 工具箱弹窗
 *
 * @property lineWidth 每行宽度
 * @property maxCount 每行数量限制
 */
class ToolboxWindow(context: Context, private val lineWidth: Int = -1, private val maxCount: Int = -1,private val isLiveEE:Boolean = false) : BaseAutoArrangePopupWindow(context) {
    /**
     * The cast runs on first access, which already happens inside init, so a context that does not
     * implement RouterListener fails while the window is being built.
     */
    private val routerListener: RouterListener by lazy { context as RouterListener }
    /**
     * While this is null, every entry click does nothing and the window stays open.
     */
    private var clickListener: OnClickListener? = null
    /**
     * Internal classification that getEnableArray derives from the room type and the small-class
     * template.
     */
    enum class RoomType{
        Mutil,MutilOneOnOne,NewSmallGroup,NewSmallGroupOneOnOne
    }

    /**
     * Uses the defaults: no fixed line width, no per-row limit, and isLiveEE false.
     */
    constructor(context: Context) : this(context, -1, -1)

    init {
        val window = this
        // The order of this array matters because getEnableArray returns flags by position:
        // browser, blackboard, timer, answerer, responder, red packet, roll call, screen share,
        // turntable.
        setResSets(arrayOf(
                ResSet(getDrawable(R.drawable.base_ic_browser), context.getString(R.string.bjy_base_open_page)
                ) {//打开页面
                    clickListener?.run {
                        if (isClickable()) {
                            onBrowserClick()
                            window.dismiss()
                        }
                    }
                },
                ResSet(getDrawable(R.drawable.base_ic_small_blackboard), context.getString(R.string.bjy_base_small_blackboard)
                ) {//小黑板
                    clickListener?.run {
                        if (isClickable()) {
                            onSmallBlackboardClick()
                            window.dismiss()
                        }
                    }
                },
                ResSet(getDrawable(R.drawable.base_ic_timer), context.getString(R.string.base_toolbox_timer)
                ) {//计时器
                    clickListener?.run {
                        if (isClickable()) {
                            onTimerClick()
                            window.dismiss()
                        }
                    }
                },
                ResSet(getDrawable(R.drawable.base_ic_answerer), context.getString(R.string.base_toolbox_answerer)
                ) {//抢答器
                    // A null liveRoom or a null adminAuth also leads to the toast, so the listener
                    // is reached only when answer permission is explicitly true.
                    if (routerListener.liveRoom?.adminAuth?.answer != true) {
                        Toast.makeText(context, context.getString(R.string.bjy_base_live_answer_forbid), Toast.LENGTH_LONG).show()
                        return@ResSet
                    }
                    clickListener?.run {
                        if (isClickable()) {
                            onAnswererClick()
                            window.dismiss()
                        }
                    }
                },
                ResSet(getDrawable(R.drawable.base_ic_responder), context.getString(R.string.base_responder)
                ) {//应答器
                    clickListener?.run {
                        if (isClickable()) {
                            onResponderClick()
                            window.dismiss()
                        }
                    }
                },
                ResSet(getDrawable(R.drawable.base_ic_read_packet), context.getString(R.string.base_toolbox_red_packet)
                ) {//发红包
                    clickListener?.run {
                        if (isClickable()) {
                            onRedPacketClick()
                            window.dismiss()
                        }
                    }
                },
                ResSet(getDrawable(R.drawable.base_ic_roll_call),
                        context.getString(R.string.base_toolbox_roll_call),
                        DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                                .oval().build()
                ) {//发起签到
                    clickListener?.run {
                        if (isClickable()) {
                            onRollCallClick()
                            window.dismiss()
                        }
                    }
                },
                ResSet(getDrawable(R.drawable.base_ic_screen_share), context.getString(R.string.bjy_base_toolbox_screen_share)
                ) {//共享屏幕
                    clickListener?.run {
                        if (isClickable()) {
                            onScreenShareClick()
                            window.dismiss()
                        }
                    }
                },
                ResSet(getDrawable(R.drawable.bjy_base_ic_turntable), context.getString(R.string.bjy_base_toolbox_turntable)
                ) {//大转盘
                    clickListener?.run {
                        if (isClickable()) {
                            onTurntableClick()
                            window.dismiss()
                        }
                    }
                },
        ).apply {
            // With a null liveRoom the list is empty, so no entry's isEnable is changed. Otherwise
            // the nine flags map one-to-one onto the nine entries by index.
            getEnableArray(routerListener.liveRoom,isLiveEE).forEachIndexed { index, enable ->
                this[index].isEnable = enable
            }
            //签到进行中，红点提示
            this[6].isShowDot = getRollCallStatus() == RollCallStatus.Going
        }
        )
        // For NewSmallGroup rooms directionMode is left at its inherited value; other rooms use 1
        // on a pad and 2 on a phone.
        if (routerListener.liveRoom?.roomInfo?.roomType != LPConstants.LPRoomType.NewSmallGroup)
            directionMode = if (DisplayUtils.isPad(context)) 1 else 2
        setContentPadding(0,4,0,8)
        // A shadow appears only in landscape and only when no per-row limit was passed in.
        isShowShadow = !DisplayUtils.isPortrait(context) && maxCount==-1
        if (DisplayUtils.isPortrait(context)) {
            setLineTopMargin(20f.getDp().toInt())
        }
        // Resources, direction, padding and margins are all set before the view is created.
        createView()
        isFocusable = true

    }

    override fun initViewDataHashMap() {
        val hashMap: HashMap<Int, GroupViewData> = HashMap()
        // In landscape each enabled item takes 60 units, capped at three. For example, 2 enabled
        // gives a width of 120. Zero enabled falls through to 180.
        val itemWidth:Int = when {
            DisplayUtils.isPortrait(context) -> 350
            enableCount==1->60
            enableCount==2->120
            else->180
        }

        val width = if (lineWidth!=-1) lineWidth else itemWidth
        // The limit mirrors the width rule: 4 per row in portrait, otherwise 1, 2 or 3 according
        // to enableCount, unless the constructor's maxCount overrides it.
        val limit = if (maxCount!=-1) maxCount else if(DisplayUtils.isPortrait(context)) 4 else if(enableCount==1) 1 else if(enableCount==2) 2 else 3

        // All items share the single group stored under key -1.
        hashMap[-1] = GroupViewData(context, width, 70, 50, 70, limit)
        viewDataHashMap = hashMap
    }

    override fun show(anchor: View) {
        // Passes -1 for NewSmallGroup rooms or non-pad devices and -2 for other rooms on a pad.
        showWithViewOfDirection(anchor,if (routerListener.liveRoom?.roomInfo?.roomType == LPConstants.LPRoomType.NewSmallGroup || !DisplayUtils.isPad(context)) -1 else -2)
    }

    fun setClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Recomputes the whole flag list on every read and counts the true entries. For example,
     * [true,false,true,false,false,false,true,false,false] gives 3.
     */
    private val enableCount: Int
        get() {
            val result = getEnableArray(routerListener.liveRoom,isLiveEE)
            return if (result.isEmpty()) 0 else with(result){
                var count = 0
                for(value in this) {
                    if(value) count++
                }
                count
            }
        }

    companion object{
        /**
         * Always returns either an empty list for a null room or exactly nine flags in the ResSet
         * order. The first seven depend on whether the room is NewSmallGroup, and the last two are
         * shared.
         */
        fun getEnableArray(liveRoom: LiveRoom?,isLiveEE:Boolean = false) :ArrayList<Boolean>{
            if(liveRoom == null) return arrayListOf()
            val isTeacherUser = liveRoom.currentUser?.type== LPConstants.LPUserType.Teacher
            var roomType:RoomType
            var isSmallGroup = false
            // In a small group, a ONEONONE template selects NewSmallGroupOneOnOne, which hides the
            // blackboard, answerer, responder and roll call.
            if (liveRoom.roomInfo?.roomType == LPConstants.LPRoomType.NewSmallGroup) {
                roomType = if (liveRoom.smallClassTemplateType == LPConstants.SmallClassTemplateType.ONEONONE) {
                    RoomType.NewSmallGroupOneOnOne
                } else {
                    RoomType.NewSmallGroup
                }
                isSmallGroup = true
            } else {
                roomType = if (liveRoom.roomInfo?.roomType == LPConstants.LPRoomType.OneOnOne)
                    RoomType.MutilOneOnOne
                else
                    RoomType.Mutil
            }
            return arrayListOf<Boolean>().apply {
                if(isSmallGroup){
                    // Small-group rooms rely mostly on partnerConfig switches, and only the
                    // blackboard additionally requires a Teacher user.
                    add(liveRoom.partnerConfig.enableUseWebpage)////打开页面
                    add(isTeacherUser && roomType != RoomType.NewSmallGroupOneOnOne && liveRoom.partnerConfig.enableUseSnippet)////小黑板
                    add(liveRoom.partnerConfig.enableUseTimer)////计时器
                    add(roomType != RoomType.NewSmallGroupOneOnOne && liveRoom.partnerConfig.enableUseAnswer)//抢答器
                    add(roomType != RoomType.NewSmallGroupOneOnOne && liveRoom.partnerConfig.enableUseRaceAnswer)//应答器
                    // The red packet is never enabled in small-group rooms.
                    add(false)//红包
                    add(roomType != RoomType.NewSmallGroupOneOnOne)//roll call
                }else{
                    // In other rooms the web page entry is hidden for LiveEE. Most tools also
                    // require that the room type is not OneOnOne and that the user has a
                    // teacher-related role.
                    add(!isLiveEE && liveRoom.partnerConfig.enableUseWebpage)////打开页面
                    // The blackboard is never enabled outside small-group rooms.
                    add(false)////小黑板
                    add(liveRoom.currentUser?.type== LPConstants.LPUserType.Teacher)////计时器
                    add(liveRoom.roomInfo?.roomType != LPConstants.LPRoomType.OneOnOne && liveRoom.isTeacherOrAssistant)//抢答器
                    add(liveRoom.partnerConfig.enableUseRaceAnswer && liveRoom.isTeacherOrAssistant && liveRoom.roomInfo?.roomType != LPConstants.LPRoomType.OneOnOne)//应答器
                    // The red packet needs enableRedPacket equal to 1, a Teacher user and a room
                    // type other than OneOnOne.
                    add(liveRoom.partnerConfig.enableRedPacket==1 && liveRoom.currentUser?.type== LPConstants.LPUserType.Teacher && liveRoom.roomInfo?.roomType != LPConstants.LPRoomType.OneOnOne)//红包
                    add(enableRollCall(liveRoom) && liveRoom.roomInfo?.roomType != LPConstants.LPRoomType.OneOnOne)//roll call
                }
                // Screen sharing is hidden for LiveEE in every room type.
                add(!isLiveEE && liveRoom.enableScreenShare())////屏幕共享
                // The turntable is only offered to the teacher of a small-group room.
                add(isSmallGroup && liveRoom.isTeacher()) //抽奖
            }
        }

    }

    /**
     * The host implements these callbacks. isClickable() is checked before every callback, and the
     * answerer also needs admin permission first.
     */
    interface OnClickListener {
        fun onBrowserClick()//打开页面
        fun onSmallBlackboardClick()//小黑板
        fun onAnswererClick()//抢答器
        fun onResponderClick()//应答器
        fun onTimerClick()//计时器
        fun onRedPacketClick()//发红包
        fun onRollCallClick()//发起签到
        fun onScreenShareClick()
        fun onTurntableClick()//大转盘
        fun isClickable(): Boolean//判断当前能否点击
    }

}
