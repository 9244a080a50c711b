/*
 * Arranges the speaker video windows of a study room in one of two layouts: a board layout puts
 * the windows in one centered row at full height, and a gallery layout puts them in a grid sized
 * by maxSpeakers. switchStudyRoomMode sets studyRoomMode, which onMeasure, onLayout and
 * isBoardLayout all read, so a mode change takes effect on the next measure and layout pass.
 * addVideo and removeVideo publish NoteSelfActive on the router, and onLayout publishes
 * RepositionVideoMenu. A denied seat grab for the current user shows a NoteDialog that stays held
 * until onDestroy.
 */
package com.baijiayun.groupclassui.layer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.container.VideoContainerListener
import com.baijiayun.groupclassui.dialog.NoteDialog
import com.baijiayun.groupclassui.dialog.QRcodeDialog
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.util.LayoutUtils
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel
import kotlin.math.ceil

class StudyRoomLayer : SeatLayer {

    var lisenter: VideoContainerListener? = null
    /**
     * Holds the seat-denied dialog so that a second denial can dismiss the earlier one and
     * onDestroy can close it.
     */
    private var noteDialog:NoteDialog? = null
    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attributeSet: AttributeSet?) : super(ctx, attributeSet)
    constructor(ctx: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(ctx, attributeSet, defStyleAttr)

    /**
     * The teacher placeholder appears only when the parent allows it and the room is in Tutor
     * mode.
     */
    override fun showTeacherPlaceholder(): Boolean {
        return super.showTeacherPlaceholder() && router.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Tutor
    }

    override fun autoOnStage(): Boolean {
        return false
    }

    fun switchStudyRoomMode(roomMode: LPConstants.StudyRoomMode) {
        // Gallery mode drops the empty view. Other modes add it only when no teacher is in
        // mSpeakList. switchLayoutMode then receives true for any non-gallery mode.
        studyRoomMode = roomMode
        if (studyRoomMode.isGalleryLayout()) {
            removeEmptyView()
        } else {
            if (!hasTeacherSpeaker()) {
                addEmptyView()
            }
        }
        switchLayoutMode(!roomMode.isGalleryLayout())
    }


    /**
     * Skips adding while router or mLiveRoom is still null, so the parent method runs only once
     * both are set.
     */
    override fun addEmptyView() {
        if (router != null && mLiveRoom != null) {
            super.addEmptyView()
        }
    }

    /**
     * Returns false for a null or empty mSpeakList, and otherwise true as soon as one speaker has
     * type Teacher.
     */
    private fun hasTeacherSpeaker(): Boolean {
        if (mSpeakList.isNullOrEmpty()) {
            return false
        }
        for (speaker in mSpeakList) {
            if (speaker.user.type == LPConstants.LPUserType.Teacher) {
                return true
            }
        }
        return false
    }

    /**
     * Raised hands attach audio automatically in every mode except SelfStudy.
     */
    override fun handsAutoAttachAudio(): Boolean {
        return router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.SelfStudy
    }

    override fun isBoardLayout(): Boolean {
        return !studyRoomMode.isGalleryLayout()
    }

    /**
     * Denials for other users go to the parent. For the current user, a dialog with no checkbox
     * and no negative button explains the failed grab, and it is shown only when the view's
     * context is a FragmentActivity.
     */
    override fun onActiveUserDeny(lpResRoomUserInModel: LPResRoomUserInModel) {
        if (!TextUtils.equals(router.liveRoom.currentUser.userId,lpResRoomUserInModel.user.userId)) {
            super.onActiveUserDeny(lpResRoomUserInModel)
            return
        }
        if (context is FragmentActivity) {
            val activity = context as FragmentActivity
            // Dismisses a dialog still added from an earlier denial before replacing it.
            if (noteDialog != null && noteDialog!!.isAdded) {
                noteDialog!!.dismissAllowingStateLoss()
            }
            noteDialog = NoteDialog().also {
                it.mainText = activity.getString(R.string.bjysc_study_room_grab_seat_fail_main_tip)
                it.assistantText = activity.getString(R.string.bjysc_study_room_grab_seat_fail_assistant_tip)
                it.hideCheckBox = true
                it.hideNegativeButton = true
            }
            noteDialog!!.show(activity.supportFragmentManager, QRcodeDialog::class.java.simpleName)
        }

    }


    override fun addVideo(iMediaModel: IMediaModel, isPlay: Boolean) {
        super.addVideo(iMediaModel, isPlay)
        //本地视频不为预览位置不展示便签
        if (TextUtils.equals(iMediaModel.user.number,mLiveRoom.currentUser.number) || mSpeakVideos.size>=maxSpeakers) {
            router.getSubjectByKey(EventKey.NoteSelfActive).onNext(true)
        }
    }

    override fun removeVideo(iMediaModel: IMediaModel) {
        super.removeVideo(iMediaModel)
        // Sets NoteSelfActive to false only when a seat is free again and the current user's
        // userId is no longer a key in mSpeakVideos.
        if (mSpeakVideos.size< maxSpeakers && !mSpeakVideos.containsKey(mLiveRoom.currentUser.userId))
            router.getSubjectByKey(EventKey.NoteSelfActive).onNext(false)
    }

    /**
     * Every child gets the same exact size. When maxSpeakers is zero or below, only this view is
     * sized and the children are left unmeasured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        if (maxSpeakers <= 0) {
            return
        }
        var count = mSpeakVideos.size
        var sMeasureWidth: Int
        var sMeasureHeight: Int
        if (!studyRoomMode.isGalleryLayout()) {
            // The placeholder occupies child index 0, so it counts as one more window.
            if (hasPlaceHolder) {
                count += 1
            }
            // Up to six windows each take a 16:9 width from the full height, so height 180 gives
            // 320. Beyond six, the width is split evenly, so 8 windows on width 1200 get 150 each.
            if (count<=6) {
                sMeasureWidth = (height * (16f / 9f)).toInt()
            } else{
                sMeasureWidth = width / count
            }
            sMeasureHeight = height
        } else {
            // Gallery cells divide the view by the per-line count and the line count derived from
            // maxSpeakers, however many videos are present.
            sMeasureWidth = width / LayoutUtils.getMaxNumPerLine(maxSpeakers)
            sMeasureHeight = height / LayoutUtils.getLineCount(maxSpeakers)
        }


        val childWidthSpec = MeasureSpec.makeMeasureSpec(sMeasureWidth, MeasureSpec.EXACTLY)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(sMeasureHeight, MeasureSpec.EXACTLY)
        for (i in 0 until count) {
            val childAt = getChildAt(i)
            childAt.measure(childWidthSpec, childHeightSpec)
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Counts only the windows that will be visible, so hidden student videos take no space
        // when the row is centered.
        val placeHolderCount = if (hasPlaceHolder) 1 else 0

        var showVideoCount = placeHolderCount //显示视频数，用于计算宽高/  默认包含占位图
        val values = mSpeakVideos.values
        for (videoContainer in values) {
            val isTeacher = (videoContainer.mediaModel.user.type == LPConstants.LPUserType.Teacher ||
                    videoContainer.mediaModel.user.type == LPConstants.LPUserType.Assistant)
            val localVideo = videoContainer.videoWindow.isLocalVideo
            // A video is hidden only when all of these hold: disableOtherStudentVideo is set, the
            // video belongs to a student, it is not local, the current user is neither teacher nor
            // assistant, and the layout is board.
            val showVideo = !disableOtherStudentVideo || isTeacher || localVideo || router.liveRoom.isTeacherOrAssistant || !isBoardLayout()
            if (showVideo) showVideoCount += 1
        }

        var showIndex = 0 //用于获取显示出来的Window
        val childCount = mSpeakVideos.size + placeHolderCount
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            val sLeft: Int
            val sTop: Int
            val sRight: Int
            val sBottom: Int
            var showVideoCurrent = true //当前window是否要显示出来

            if (!studyRoomMode.isGalleryLayout()) {
                if (hasPlaceHolder && i==0) {
                }else {
                    // Relies on the children after the placeholder being in the same order as
                    // mSpeakVideos.values.
                    val videoContainer = values.toTypedArray()[i - placeHolderCount]
                    val isTeacher = (videoContainer.mediaModel.user.type == LPConstants.LPUserType.Teacher ||
                            videoContainer.mediaModel.user.type == LPConstants.LPUserType.Assistant)
                    val localVideo = videoContainer.videoWindow.isLocalVideo
                    showVideoCurrent = !disableOtherStudentVideo || isTeacher || localVideo || router.liveRoom.isTeacherOrAssistant
                }
            }

            // Hidden windows get a zero-size frame instead of being removed, so they keep their
            // child index.
            if (!showVideoCurrent) {
                sLeft = 0
                sRight = 0
                sTop = 0
                sBottom = 0
            } else {
                if (!studyRoomMode.isGalleryLayout()) {
                    // Centers the visible windows as a block. With width 1200, child width 320 and
                    // three visible windows, the lefts are 120, 440 and 760. showIndex advances
                    // only for visible windows.
                    sLeft = (measuredWidth - childAt.measuredWidth*showVideoCount)/2 + childAt.measuredWidth * showIndex
                    sRight = sLeft + childAt.measuredWidth
                    sBottom=bottom
                    sTop=top
                    showIndex++
                } else {
                    val numPerLine = LayoutUtils.getMaxNumPerLine(maxSpeakers)
                    // Rows hold numPerLine cells, and a shorter last row is centered. For example,
                    // numPerLine 4 and maxSpeakers 6 give row 1 a lineCount of 2 and a starting
                    // left of one itemWidth.
                    val row = i / numPerLine
                    val itemHeight: Int =
                        (measuredHeight / ceil(maxSpeakers / numPerLine.toDouble())).toInt()
                    sTop = top + row * itemHeight
                    val itemTotalHeight = itemHeight
                    // 补齐误差
                    val offsetHeight = if ((row + 1) * numPerLine >= maxSpeakers) 0 else 1
                    sBottom = sTop + itemTotalHeight - offsetHeight
                    val itemWidth = measuredWidth / numPerLine
                    val baseIndex = row * numPerLine
                    val baseCount = maxSpeakers - baseIndex
                    var lineCount = baseCount
                    if (baseCount > numPerLine) {
                        lineCount = numPerLine
                    }
                    val offsetIndex = i - baseIndex
                    sLeft = (numPerLine - lineCount) * itemWidth / 2 + offsetIndex * itemWidth
                    // currentRow differs from row only for the cell that ends a full row. Every
                    // other cell loses one pixel on the right, leaving a vertical gap between
                    // neighbours.
                    val currentRow = (i + 1) / numPerLine
                    // 补齐误差
                    val padding = if (currentRow != row) 0 else 1
                    sRight = sLeft + itemWidth - padding
                }
            }
            childAt.layout(sLeft, sTop, sRight, sBottom)
        }
        // Tells listeners after every layout pass that window positions may have changed.
        router.getSubjectByKey(EventKey.RepositionVideoMenu).onNext(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any seat-denied dialog still showing when the layer is torn down.
        noteDialog?.dismissAllowingStateLoss()
    }

}
