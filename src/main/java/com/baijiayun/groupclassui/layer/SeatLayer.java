/*
 * Keeps a row of seat views in step with the room. onRoomActive subscribes on the main thread to
 * the speak queue, the recorder, removals from the active users, tutoring events and hang-ups, and
 * most of them end in onMedia, which seats or unseats a user through addVideo and removeVideo.
 * Those two keep mSpeakVideos, mSpeakList and the child views together, then refreshPlaceholder
 * and refreshStatus redraw the teacher placeholder, the empty view and the status texts. onMeasure
 * and onLayout place the shown children side by side. onRoomActive must run before the other
 * methods because they read mLiveRoom, and onDestroy drops every subscription and closes the video
 * windows.
 */
package com.baijiayun.groupclassui.layer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.VideoContainer;
import com.baijiayun.groupclassui.container.VideoContainerListener;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The seats of the group class: each user on stage (camera or microphone on) in a seat with the
 * video, fed by the speak queue's active users and media events, and the current user's seat by
 * its recorder. Seats are one row over the board (board layout): the teacher's placeholder first
 * while the teacher is off stage, and the empty view over the board then. A user who is away
 * (hung up) keeps the seat; a seat shows its tutoring or away state. With all seats taken the room
 * server denies the seat (onActiveUserDeny). StudyRoomLayer is the study room's form.
 */
public class SeatLayer extends BaseLayer {
    /**
     * Set in onRoomActive and null before it, which refreshPlaceholder checks so that
     * switchLayoutMode may run earlier.
     */
    protected LiveRoom mLiveRoom;
    /** The media of the users in the seats, in seat order. */
    protected List<IMediaModel> mSpeakList = new ArrayList<>();
    /** The seats by user id, in seat order: the children after the placeholder. */
    protected LinkedHashMap<String, VideoContainer> mSpeakVideos = new LinkedHashMap<>();
    /**
     * The room's cap on active users, read once in onRoomActive.
     */
    protected int maxSpeakers;
    /** The teacher's placeholder is child 0. */
    protected boolean hasPlaceHolder;
    /** See only the teacher: other students' videos are not shown in board layout. */
    protected boolean disableOtherStudentVideo;
    protected LPConstants.StudyRoomMode studyRoomMode = LPConstants.StudyRoomMode.None;
    /** The numbers of the users who are away. */
    private final Set<String> awayNumbers = new HashSet<>();
    /**
     * Made on first need by seatText and reused after that; it is added and removed only as child
     * 0.
     */
    private View placeholder;
    /**
     * Lives in the parent, not in this layer, so onMeasure and onLayout never see it.
     */
    private View emptyView;
    /**
     * Starts true, so a fresh layer lays out as the board's row until switchLayoutMode(false).
     */
    private boolean boardLayout = true;
    /**
     * Every subscription, takeSeat's permission request included, goes in here, and all of them
     * are dropped together in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SeatLayer(Context context) {
        super(context);
    }

    public SeatLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRoomActive() {
        // Must come first because it sets router, which every subscription below reads.
        super.onRoomActive();
        mLiveRoom = router.getLiveRoom();
        maxSpeakers = mLiveRoom.getMaxActiveUsers();
        LPRecorder recorder = mLiveRoom.getRecorder();
        StudyRoomVM studyRoomVM = mLiveRoom.getStudyRoomVM();
        // A list of active users arrives whole, and each entry goes through onRemoteMedia, so the
        // current user's own entry is skipped and that seat follows the recorder instead.
        disposables.add(mLiveRoom.getSpeakQueueVM().getObservableOfActiveUsers().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    for (IMediaModel media : list) onRemoteMedia(media);
                }));
        disposables.add(mLiveRoom.getSpeakQueueVM().getObservableOfMediaPublish().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemoteMedia));
        // Either toggle rebuilds the local media from the recorder's attached flags and ignores
        // the emitted value, so turning the camera off while the microphone stays on keeps the
        // seat.
        disposables.add(Observable.merge(recorder.getObservableOfCameraOn(), recorder.getObservableOfMicOn())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(on -> onMedia(localMedia())));
        // When the removed user is the current user, publishing stops before the seat is taken
        // away.
        disposables.add(mLiveRoom.getOnlineUserVM().getPublishSubjectOfActiveUserRemove().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (isCurrentUser(model.getUser())) recorder.stopPublishing();
                    onActiveUserDeny(model);
                }));
        // The start and the end of tutoring both just redraw the status texts from the room's
        // current tutor group.
        disposables.add(Observable.merge(studyRoomVM.getObservableOfStudyRoomTutorStart(), studyRoomVM.getObservableOfStudyRoomTutorEnd())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(tutor -> refreshStatus()));
        disposables.add(studyRoomVM.getObservableOfHangUp().observeOn(AndroidSchedulers.mainThread()).subscribe(hangUp -> {
            // Hanging up only marks the number, and the seat stays because onMedia keeps seated
            // away users. Coming back runs onMedia again with the seat's last media, so a user
            // whose camera and microphone are both off loses the seat at that point.
            if (hangUp.hangUp) {
                awayNumbers.add(hangUp.number);
            } else {
                awayNumbers.remove(hangUp.number);
                VideoContainer container = containerOfNumber(hangUp.number);
                if (container != null) onMedia(container.getMediaModel());
            }
            refreshStatus();
        }));
        // isShown reads the flag during layout, so a layout request is enough to hide or show the
        // students' seats.
        disposables.add(router.getSubjectByKey(EventKey.HideOtherStudentVideo).observeOn(AndroidSchedulers.mainThread())
                .subscribe(hide -> {
                    disableOtherStudentVideo = hide;
                    requestLayout();
                }));
        // Draws the placeholder before any media arrives, because hasTeacher is false on an empty
        // list.
        refreshPlaceholder();
        // Asks for the users already on stage; the answer comes back through the first
        // subscription above.
        mLiveRoom.getSpeakQueueVM().requestActiveUsers();
        // Subclasses turn automatic seating off by overriding autoOnStage.
        if (autoOnStage()) takeSeat();
    }

    /** The current user goes on stage (once the camera and microphone may be used): the camera, and the microphone as handsAutoAttachAudio says. */
    public void takeSeat() {
        // The context is cast to Activity for the permission request, so the layer must sit in an
        // Activity. If the request is not granted, only a reminder is posted and nothing is
        // published.
        disposables.add(AppPermissions.newPermissions((Activity) getContext()).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if (!granted) {
                        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.live_no_camera_mic_permission));
                        return;
                    }
                    LPRecorder recorder = mLiveRoom.getRecorder();
                    // Publishing starts first and the camera is attached after it. The recorder's
                    // camera and microphone events then seat the user through onMedia.
                    recorder.publish();
                    if (handsAutoAttachAudio()) recorder.attachAVideo();
                    else recorder.attachVideo();
                }));
    }

    /** The current user leaves the stage. */
    public void leaveSeat() {
        // No view changes here; the seat follows whatever the recorder then reports through the
        // subscriptions made in onRoomActive.
        mLiveRoom.getRecorder().stopPublishing();
    }

    /**
     * True as soon as the current user has a seat view, whatever the camera and microphone state,
     * for example an away user with both off.
     */
    public boolean isSeated() {
        return mSpeakVideos.containsKey(mLiveRoom.getCurrentUser().getUserId());
    }

    /** The users go on stage at once when the room is in. */
    protected boolean autoOnStage() {
        return true;
    }

    /** The microphone goes on with the camera when the user takes a seat. */
    protected boolean handsAutoAttachAudio() {
        return true;
    }

    protected boolean isBoardLayout() {
        return boardLayout;
    }

    /** The teacher's placeholder stands first in board layout while the teacher is off stage. */
    protected boolean showTeacherPlaceholder() {
        return isBoardLayout() && !hasTeacher();
    }

    /**
     * Scans mSpeakList, so the teacher counts as present once addVideo records them, even when
     * addVideo ran with isPlay false.
     */
    private boolean hasTeacher() {
        for (IMediaModel media : mSpeakList) {
            if (media.getUser().getType() == LPConstants.LPUserType.Teacher) return true;
        }
        return false;
    }

    /** A user's seat was denied (all taken): another user's seat goes, the current user hears why. */
    protected void onActiveUserDeny(LPResRoomUserInModel lpResRoomUserInModel) {
        // Removing a user who has no seat changes no view, but the current user still gets the
        // reminder.
        VideoContainer container = mSpeakVideos.get(lpResRoomUserInModel.getUser().getUserId());
        if (container != null) {
            removeVideo(container.getMediaModel());
        }
        if (isCurrentUser(lpResRoomUserInModel.getUser())) {
            router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_study_room_grab_seat_fail_main_tip));
        }
    }

    /** Another user's media (the current user's own seat follows its recorder). */
    private void onRemoteMedia(IMediaModel media) {
        if (!isCurrentUser(media.getUser())) onMedia(media);
    }

    /**
     * A user with the camera or microphone on is seated. With both off, only an away user who
     * already has a seat keeps it. For example, a student who hung up and turned the camera off
     * stays seated, while the same student not away is removed.
     */
    private void onMedia(IMediaModel media) {
        boolean away = awayNumbers.contains(media.getUser().getNumber());
        if (media.isAudioOn() || media.isVideoOn() || (away && mSpeakVideos.containsKey(media.getUser().getUserId()))) {
            addVideo(media, true);
        } else {
            removeVideo(media);
        }
    }

    /** The current user's media as the recorder has it. */
    private IMediaModel localMedia() {
        // Built fresh on every call from the recorder's attached flags, never from event payloads,
        // so it mirrors the recorder at that moment.
        LPMediaModel media = new LPMediaModel();
        media.user = mLiveRoom.getCurrentUser();
        media.mediaId = media.user.userId;
        media.audioOn = mLiveRoom.getRecorder().isAudioAttached();
        media.videoOn = mLiveRoom.getRecorder().isVideoAttached();
        return media;
    }

    /** Seats the media's user (or updates the seat); isPlay plays what it has on. */
    protected void addVideo(IMediaModel iMediaModel, boolean isPlay) {
        String userId = iMediaModel.getUser().getUserId();
        VideoContainer container = mSpeakVideos.get(userId);
        // A new seat is appended as the last child, after the placeholder if one is shown. It is
        // marked as the current user's when the ids match.
        if (container == null) {
            container = new VideoContainer(getContext(), mLiveRoom, isCurrentUser(iMediaModel.getUser()));
            VideoContainer tapped = container;
            // A tap hands the seat to the context only when the context is a
            // VideoContainerListener; otherwise it does nothing.
            container.setOnClickListener(v -> {
                if (getContext() instanceof VideoContainerListener) ((VideoContainerListener) getContext()).onVideoClick(tapped);
            });
            mSpeakVideos.put(userId, container);
            addView(container);
        }
        // Drops the user's old entry before appending, so mSpeakList holds one entry per user and
        // an updated user moves to its end.
        mSpeakList.removeIf(media -> TextUtils.equals(media.getUser().getUserId(), userId));
        mSpeakList.add(iMediaModel);
        // With isPlay false only the lists change, and the seat keeps the media it already had.
        if (isPlay) {
            container.setMediaModel(iMediaModel);
        }
        // Seating the teacher removes both the placeholder and the empty view.
        refreshPlaceholder();
        refreshStatus();
    }

    protected void removeVideo(IMediaModel iMediaModel) {
        VideoContainer container = mSpeakVideos.remove(iMediaModel.getUser().getUserId());
        // A user without a seat returns at once, so removing twice, or removing a user who was
        // never seated, does nothing.
        if (container == null) return;
        // The video window is closed before the view leaves the layer.
        container.getVideoWindow().close();
        removeView(container);
        mSpeakList.removeIf(media -> TextUtils.equals(media.getUser().getUserId(), iMediaModel.getUser().getUserId()));
        refreshPlaceholder();
    }

    /** Board (true) or gallery layout: the board's seats are a row as high as bjy_group_seat_board_height. */
    public void switchLayoutMode(boolean board) {
        boardLayout = board;
        // Layout params are null until the layer has a parent; in that case only the flag changes
        // and the height stays as it was.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = board ? getResources().getDimensionPixelSize(R.dimen.bjy_group_seat_board_height) : ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        refreshPlaceholder();
    }

    private void refreshPlaceholder() {
        // Before onRoomActive there is no room to ask about the teacher, so nothing is drawn;
        // onRoomActive calls this again later.
        if (mLiveRoom == null) return;
        boolean show = showTeacherPlaceholder();
        // The placeholder is added or removed only when the state changes, so repeated calls never
        // add it twice.
        if (show != hasPlaceHolder) {
            hasPlaceHolder = show;
            if (show) {
                if (placeholder == null) placeholder = seatText(R.string.bjy_group_seat_teacher);
                addView(placeholder, 0);
            } else {
                removeView(placeholder);
            }
        }
        // The empty view follows the same condition as the placeholder, but it lives in the
        // parent.
        if (isBoardLayout() && !hasTeacher()) addEmptyView();
        else removeEmptyView();
        requestLayout();
    }

    /** The seats' states: tutoring (a pair of the study room's tutor group), else away. */
    private void refreshStatus() {
        // Tutoring wins over away: a user in any tutor pair, as from or to, shows the helping text
        // even while away. A user who is neither gets null, which clears the text.
        List<LPStudyRoomTutorModel> tutoring = mLiveRoom.getStudyRoomVM().getStudyRoomCurrentTutorGroup();
        for (VideoContainer container : mSpeakVideos.values()) {
            IUserModel user = container.getMediaModel().getUser();
            boolean tutored = false;
            for (LPStudyRoomTutorModel pair : tutoring) {
                tutored |= TextUtils.equals(pair.from, user.getUserId()) || TextUtils.equals(pair.to, user.getUserId());
            }
            container.setStatus(tutored ? getContext().getString(R.string.bjysc_study_room_tutor_status_helping)
                    : awayNumbers.contains(user.getNumber()) ? getContext().getString(R.string.bjysc_study_room_study_seat_leave) : null);
        }
    }

    /**
     * Matches by user number, not by id, because hang-up events name users by number. Returns null
     * when that user has no seat.
     */
    private VideoContainer containerOfNumber(String number) {
        for (VideoContainer container : mSpeakVideos.values()) {
            if (TextUtils.equals(container.getMediaModel().getUser().getNumber(), number)) return container;
        }
        return null;
    }

    /** Over the board, under the seats' row: the teacher is not on stage. */
    protected void addEmptyView() {
        if (emptyView == null) emptyView = seatText(R.string.bjy_group_seat_empty);
        // Added only once, and only when the layer has a ViewGroup parent. It goes in at index 0
        // so the parent's other children draw over it, with a top margin of the board row's height
        // so it sits below the seats.
        if (emptyView.getParent() == null && getParent() instanceof ViewGroup) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.bjy_group_seat_board_height);
            ((ViewGroup) getParent()).addView(emptyView, 0, params);
        }
    }

    protected void removeEmptyView() {
        if (emptyView != null && emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
    }

    private TextView seatText(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getContext().getColor(R.color.bjy_group_seat_text));
        view.setBackgroundResource(R.drawable.bjy_group_bg_seat);
        return view;
    }

    private boolean isCurrentUser(IUserModel user) {
        return TextUtils.equals(user.getUserId(), mLiveRoom.getCurrentUser().getUserId());
    }

    /** One row of 16:9 seats as high as the layer, centred. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken as given, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int count = getChildCount();
        // Seats share the width equally but never grow past 16:9 at the full height. For example,
        // width 1200, height 90 and 5 children give min(240, 160) = 160 px each; no children give
        // 0.
        int seatWidth = count == 0 ? 0 : Math.min(width / count, height * 16 / 9);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(seatWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Hidden seats are laid out at zero size rather than removed, so they keep their video and
        // reappear on the next layout.
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isShown(child)) shown.add(child);
            else child.layout(0, 0, 0, 0);
        }
        // All children are measured at the same width, so the first shown child's width serves for
        // all of them.
        int seatWidth = shown.isEmpty() ? 0 : shown.get(0).getMeasuredWidth();
        // Centres the row: at width 1200, five shown seats of 160 px start at (1200 - 800) / 2 =
        // 200.
        int start = (getMeasuredWidth() - seatWidth * shown.size()) / 2;
        for (int i = 0; i < shown.size(); i++) {
            shown.get(i).layout(start + i * seatWidth, 0, start + (i + 1) * seatWidth, getMeasuredHeight());
        }
    }

    /** With "see only the teacher", another student's seat is not shown (to students). */
    private boolean isShown(View child) {
        // Everything shows unless the hide flag is on and the viewer is neither teacher nor
        // assistant. The placeholder is no VideoContainer, so it always shows.
        if (!disableOtherStudentVideo || mLiveRoom.isTeacherOrAssistant() || !(child instanceof VideoContainer)) return true;
        VideoContainer container = (VideoContainer) child;
        LPConstants.LPUserType type = container.getMediaModel().getUser().getType();
        // Teachers', assistants' and the viewer's own local video stay visible.
        return type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant || container.getVideoWindow().isLocalVideo();
    }

    @Override
    public void onDestroy() {
        // Subscriptions are dropped first so no late event seats anyone while the windows are
        // closing; super then clears the router.
        disposables.dispose();
        for (VideoContainer container : mSpeakVideos.values()) {
            container.getVideoWindow().close();
        }
        super.onDestroy();
    }
}
