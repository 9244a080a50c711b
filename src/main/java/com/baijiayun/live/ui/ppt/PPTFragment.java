/*
 * Runs the room's PPT area. init inflates the menu into its container and hands its root to the
 * base fragment. initView starts the PPT view and gives the brush buttons to the base class.
 * observeActions wires every menu item to the router view model and the live room. A student's
 * hand moves from DOWN to RAISED on asking, then to SPEAKING or DOWN on the teacher's answer, and
 * back to DOWN on ending or when class is not started. showSpeakState redraws the bar from that
 * state. Staff see raised hands in a popup list built from the speak queue. All Rx subscriptions
 * share one CompositeDisposable, cleared in onDestroyView.
 */
package com.baijiayun.live.ui.ppt;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.live.ui.R;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBinding;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.databinding.BjyPadItemHandsupBinding;
import com.baijiayun.liveuibase.databinding.FragmentHandsupListBinding;
import com.baijiayun.liveuibase.ppt.BasePPTFragment;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.baijiayun.liveuibase.utils.PermissionTipBuilderFactory;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothListDialog;
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog;
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder;
import com.baijiayun.liveuiee.CdnItemClickListener;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Pair;

/**
 * The triple template's PPT area: the courseware view and its menu bar, bound to the PPT view
 * model. The brush menu (a teacher's, or a student's the teacher lets draw) sets the drawing mode;
 * the room's menu opens the room's windows through the router. A student raises a hand once the
 * class has started and speaks when the teacher agrees; the teacher answers the raised hands from
 * their list. Camera and microphone switch the user's own media while on stage; the handwriting
 * board's state opens its device list.
 */
public class PPTFragment extends BasePPTFragment {
    /** A student's hand: down, raised (waiting for the teacher), speaking. */
    private enum Hand { DOWN, RAISED, SPEAKING }

    /**
     * Null until init runs. Every other method reads the menu's views through it, so init must
     * come first.
     */
    private BjyLayoutPptMenuBinding menuBinding;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private View classTip;
    private TextView classSwitchLabel;
    /**
     * Changed only on the student's path. showSpeakState reads it to choose the button's text,
     * checked state and enabled state.
     */
    private Hand hand = Hand.DOWN;
    /**
     * Non-null only while the list popup is showing. Its dismiss listener sets it back to null.
     */
    private PopupWindow handsUpWindow;
    /**
     * One adapter for the fragment's whole life, reused by every popup and read from the view
     * model's hands-up list.
     */
    private final HandsUpAdapter handsUpAdapter = new HandsUpAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.bjy_live_fragment_ppt;
    }

    @Override
    protected void init(View view) {
        pptView = view.findViewById(R.id.live_ppt_view);
        // Inflated with attach true, so the menu's root is added to its container and becomes the
        // binding's root.
        menuBinding = BjyLayoutPptMenuBinding.inflate(getLayoutInflater(), view.findViewById(R.id.live_ppt_menu_container), true);
        // Lets LiveData used by the layout's expressions follow the view's lifecycle rather than
        // the fragment's.
        menuBinding.setLifecycleOwner(getViewLifecycleOwner());
        pptMenuLayout = (ViewGroup) menuBinding.getRoot();
        classTip = pptMenuLayout.findViewById(R.id.live_ppt_class_tip);
        classSwitchLabel = pptMenuLayout.findViewById(R.id.double_teacher_class_change_tv);
    }

    @Override
    protected void initView() {
        pptView.start();
        brushDragLayout = menuBinding.llPenMenu;
        doodleBrushCheckImageView = menuBinding.ciPen;
        markBrushCheckImageView = menuBinding.ciMark;
        graphBrushCheckImageView = menuBinding.ciGraph;
        selectBrushCheckImageView = menuBinding.ciSelect;
        wordBrushCheckImageView = menuBinding.ciWord;
        laserBrushCheckImageView = menuBinding.ciLaser;
        eraserCheckImageView = menuBinding.ciPenClear;
        eraserAllImageView = menuBinding.ciClearAll;
        initBrushMenu();
    }

    @Override
    protected void observeActions() {
        LiveRoom room = routerViewModel.getLiveRoom();
        menuBinding.setPptviewmodel(pptViewModel);
        initRoomMenu(room);
        initBarMenu(room);
        SpeakQueueVM speakQueueVM = room.getSpeakQueueVM();
        // Staff and students take different halves of the hands-up flow: staff watch incoming
        // applications, and students send one and wait for an answer.
        if (room.isTeacherOrAssistant()) {
            menuBinding.ivHandsUpImg.setOnClickListener(v -> {
                // Opening the list marks applications as read. A later application or denial sets
                // the flag back to false.
                pptViewModel.getHasRead().setValue(true);
                showHandsUpList(v);
            });
            // Both streams trigger the same rebuild from the speak queue's apply list, instead of
            // editing the list per event.
            disposables.add(Observable.merge(speakQueueVM.getObservableOfSpeakApply(), speakQueueVM.getObservableOfSpeakApplyDeny())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        showHandsUp();
                        pptViewModel.getHasRead().setValue(false);
                    }));
        } else {
            menuBinding.tvSpeakApply.setOnClickListener(v -> onSpeakApplyClick());
            String me = room.getCurrentUser().getUserId();
            // Answers reach every user. Only one naming this user counts, and an answer with no
            // user is skipped.
            disposables.add(speakQueueVM.getObservableOfSpeakResponse()
                    .filter(answer -> answer.getUser() != null && TextUtils.equals(me, answer.getUser().getUserId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(answer -> onSpeakResponse(answer.isApplyAgreed())));
        }
        // Every change of the start state redraws the bar. That redraw is also what ends a
        // student's speaking when class is not started.
        routerViewModel.isClassStarted().observe(getViewLifecycleOwner(), started -> showSpeakState());
    }

    /** The room's menu on the left and the courseware and toolbox beside the brushes, by role and room. */
    private void initRoomMenu(LiveRoom room) {
        BjyLayoutPptMenuBinding menu = menuBinding;
        boolean staff = room.isTeacherOrAssistant();
        // Shown in every room type except one-on-one.
        showItem(menu.ivNotice, room.getRoomInfo().getRoomType() != LPConstants.LPRoomType.OneOnOne);
        menu.ivNotice.setOnClickListener(v -> routerViewModel.getActionShowAnnouncementFragment().setValue(true));
        menu.ivQa.setOnClickListener(v -> routerViewModel.getActionShowQAInteractiveFragment().setValue(true));
        // Flips the eye-care flag, treating null as off, so the first tap turns it on.
        menu.ivEyeCare.setOnClickListener(v -> routerViewModel.isShowEyeCare().setValue(!Boolean.TRUE.equals(routerViewModel.isShowEyeCare().getValue())));
        routerViewModel.isShowEyeCare().observe(getViewLifecycleOwner(), on ->
                menu.ivEyeCare.setImageResource(Boolean.TRUE.equals(on) ? R.drawable.icon_eye_care_checked : R.drawable.icon_eye_care_normal));
        // Hidden until a broadcast status arrives. A null status keeps it hidden, because only
        // FALSE counts as not broadcasting.
        showItem(menu.ivOperatePPT, false);
        routerViewModel.getBroadcastStatus().observe(getViewLifecycleOwner(), broadcasting ->
                showItem(menu.ivOperatePPT, routerViewModel.canOperateH5PPT() && Boolean.FALSE.equals(broadcasting)));
        menu.ivOperatePPT.setOnClickListener(v -> operatePPT(room));
        // the phone used as a camera is left out of the build
        showItem(menu.ivAsCameraStatus, room.getSpeakQueueVM().enableAttachPhoneCamera());
        // Only for students who are not group staff, and only when enableUseHomeWork is exactly 1.
        showItem(menu.ivStudentHomeworkEntry, !staff && !room.isGroupTeacherOrAssistant() && room.getPartnerConfig().enableUseHomeWork == 1);
        menu.ivStudentHomeworkEntry.setOnClickListener(v -> routerViewModel.getActionShowPPTManager().setValue(true));
        showItem(menu.bonusPointsIv, room.getToolBoxVM().enableUseBonusPoints());
        menu.bonusPointsIv.setOnClickListener(v -> routerViewModel.getActionShowBonusPointsWindow().setValue(true));
        showItem(menu.doubleTeacherClassChangeIv, staff && room.enableSwitchClass());
        menu.doubleTeacherClassChangeIv.setOnClickListener(v -> confirmClassSwitch(room));
        showClassSwitch(room);
        // The label and icon follow every switch the room reports, not only switches started from
        // this button.
        disposables.add(room.getObservableOfClassSwitchState().observeOn(AndroidSchedulers.mainThread())
                .subscribe(allInParentRoom -> showClassSwitch(room)));
        // CDN switching needs more than one mixed-stream CDN, mixed streaming supported and turned
        // on, and a user who is not the teacher.
        showItem(menu.switchCdnIv, room.getPlayer().getCdnCountOfMixStream() > 1 && room.getSpeakQueueVM().isSupportMixStreaming()
                && room.getSpeakQueueVM().isMixModeOn() && !room.isTeacher());
        menu.switchCdnIv.setOnClickListener(v -> {
            CDNSwitchDialog dialog = new CDNSwitchDialog();
            dialog.setItemClickListener(new CdnItemClickListener(requireActivity()));
            // Count and current index are read at each tap, so the dialog shows the player's state
            // at that moment.
            dialog.setCount(room.getPlayer().getCdnCountOfMixStream());
            dialog.setIndex(room.getPlayer().getCdnIndexOfMixStream());
            dialog.show(getChildFragmentManager(), CDNSwitchDialog.class.getSimpleName());
        });

        // Any user type other than Student sees the courseware entry, except group staff and
        // audition users.
        showItem(menu.tvPPTFiles, room.getCurrentUser().getType() != LPConstants.LPUserType.Student
                && !room.isGroupTeacherOrAssistant() && !room.isAudition());
        menu.tvPPTFiles.setOnClickListener(v -> {
            // During a broadcast the courseware window is refused with a toast. A null status lets
            // it open.
            if (Boolean.TRUE.equals(routerViewModel.getBroadcastStatus().getValue())) {
                showToastMessage(getString(R.string.bjy_live_broadcast_operate_tip));
            } else {
                routerViewModel.getActionShowPPTManager().setValue(true);
            }
        });
        showItem((View) menu.ivToolBox.getParent(), staff);
        menu.ivToolBox.setOnClickListener(v -> {
            ToolboxWindow toolbox = new ToolboxWindow(requireActivity());
            // The hosting activity must implement ToolboxWindow.OnClickListener, or this cast
            // throws ClassCastException.
            toolbox.setClickListener((ToolboxWindow.OnClickListener) requireActivity());
            toolbox.show(v);
        });
        // the dot tells of a roll call going on, as it starts and ends
        routerViewModel.getShowRollCall().observe(getViewLifecycleOwner(), rollCall -> showRollCallDot());
        routerViewModel.getDismissRollCall().observe(getViewLifecycleOwner(), isAdmin -> showRollCallDot());
    }

    /** The bar at the bottom: own media, the handwriting board, full screen and the menu's switch. */
    private void initBarMenu(LiveRoom room) {
        BjyLayoutPptMenuBinding menu = menuBinding;
        LPRecorder recorder = room.getRecorder();
        menu.tvAudio.setOnClickListener(v -> {
            // Turning audio off only detaches it. Turning it on first asks for permission, then
            // publishes before attaching. A denied permission leaves audio off and shows a toast.
            // Video below follows the same steps.
            if (recorder.isAudioAttached()) {
                recorder.detachAudio();
            } else {
                withPermission(Manifest.permission.RECORD_AUDIO, () -> {
                    recorder.publish();
                    recorder.attachAudio();
                });
            }
        });
        menu.tvVideo.setOnClickListener(v -> {
            if (recorder.isVideoAttached()) {
                recorder.detachVideo();
            } else {
                withPermission(Manifest.permission.CAMERA, () -> {
                    recorder.publish();
                    recorder.attachVideo();
                });
            }
        });
        // A change to either medium redraws the whole bar, which rereads both attach states.
        disposables.add(Observable.merge(recorder.getObservableOfMicOn(), recorder.getObservableOfCameraOn())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> showSpeakState()));

        ZXYBVM board = room.getZXYBVM();
        showItem(menu.writingboardBleContainer, board.enableUseHandWritingBoard());
        menu.writingboardBleContainer.setOnClickListener(v -> new BluetoothListDialog(requireContext(), board).show());
        // The connection icon is subscribed only when the board is enabled. Otherwise its
        // container stays hidden and nothing is subscribed.
        if (board.enableUseHandWritingBoard()) {
            disposables.add(board.getObservableOfConnectStatus().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> menu.writingboardBleIcon.setSelected(status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS)));
        }

        // The button's selected state is the current mode, so a tap asks for the opposite. The
        // observer below then sets the selection from the router's value, which keeps both in step
        // even when full screen changes elsewhere.
        menu.ivFullScreen.setOnClickListener(v -> routerViewModel.getSwitch2FullScreen().setValue(new Pair<>(!v.isSelected(), null)));
        routerViewModel.getSwitch2FullScreen().observe(getViewLifecycleOwner(), full -> menu.ivFullScreen.setSelected(full != null && full.getFirst()));
        // The left menu starts expanded. Each tap flips the selection and the container's
        // visibility together.
        menu.menuExpandIv.setSelected(true);
        menu.menuExpandIv.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            menu.leftContainer.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
        });
    }

    /** Shows or hides a menu icon with the word beside it. */
    private static void showItem(View icon, boolean shown) {
        ((View) icon.getParent()).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void showRollCallDot() {
        // Reads the shared roll call status rather than the LiveData values that trigger this
        // method.
        menuBinding.viewRollCallGoing.setVisibility(UtilsKt.getRollCallStatus() == RollCallStatus.Going ? View.VISIBLE : View.GONE);
    }

    /** The dual-teacher switch names where it goes: into the small classes, or back to the big one. */
    private void showClassSwitch(LiveRoom room) {
        // In the big class the switch leads into the small ones, and from a small class it leads
        // back. isGroupTeacherSwitchRoom chooses between two wordings of each label.
        boolean inParent = room.isAllInParentRoom();
        menuBinding.doubleTeacherClassChangeIv.setImageResource(inParent ? R.drawable.base_ic_enter_group_room : R.drawable.base_ic_enter_parent_room);
        if (inParent) {
            classSwitchLabel.setText(room.isGroupTeacherSwitchRoom() ? R.string.live_menu_double_teacher_class_child_room
                    : R.string.live_menu_double_teacher_class_child_room_1);
        } else {
            classSwitchLabel.setText(room.isGroupTeacherSwitchRoom() ? R.string.live_menu_double_teacher_class_parent_room
                    : R.string.live_menu_double_teacher_class_parent_room_1);
        }
    }

    private void confirmClassSwitch(LiveRoom room) {
        new ThemeMaterialDialogBuilder(requireContext())
                .content(!room.isGroupTeacherSwitchRoom() ? R.string.bjy_live_switch_room_yes_or_no
                        : room.isAllInParentRoom() ? R.string.bjy_live_switch_group_room_yes_or_no : R.string.bjy_live_switch_parent_room_yes_or_no)
                .positiveText(R.string.base_live_confirm)
                .negativeText(R.string.base_live_cancel)
                .onPositive((dialog, which) -> {
                    room.requestSwitchClass();
                    dialog.dismiss();
                })
                .show();
    }

    /** A student asks for the courseware's operating right, or gives it up after asking. */
    private void operatePPT(LiveRoom room) {
        // Three cases. If getStudentSwitchPPTState is true, a toast refuses. With no right yet, a
        // request is sent. While holding the right, a dialog asks before giving it up.
        if (room.getStudentSwitchPPTState()) {
            showToastMessage(getString(R.string.bjy_live_operate_ppt_fail_tip));
        } else if (!room.hasH5PPTAuth()) {
            room.requestH5PPTAuth(true);
        } else {
            new ThemeMaterialDialogBuilder(requireContext())
                    .title(getString(R.string.live_h5_ppt_auth_cancel_title))
                    .content(getString(R.string.live_h5_ppt_auth_cancel_content))
                    .positiveText(R.string.live_ppt_auth_cancel)
                    .negativeText(R.string.live_ppt_auth_confirm)
                    .onPositive((dialog, which) -> {
                        room.requestH5PPTAuth(false);
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    // region hands up

    private void onSpeakApplyClick() {
        LiveRoom room = routerViewModel.getLiveRoom();
        // A tap while RAISED changes nothing and only redraws, since showSpeakState disables the
        // button in that state.
        if (hand == Hand.DOWN) {
            room.getSpeakQueueVM().requestSpeakApply();
            hand = Hand.RAISED;
        } else if (hand == Hand.SPEAKING) {
            // Ending one's turn stops publishing and lowers the hand without asking the teacher.
            room.getRecorder().stopPublishing();
            hand = Hand.DOWN;
        }
        showSpeakState();
    }

    /** The teacher's answer to this student's hand: agreed, the student speaks (with the microphone's permission). */
    private void onSpeakResponse(boolean agreed) {
        // An answer that arrives when the hand is not raised is ignored, for example after the end
        // of class reset the hand to DOWN.
        if (hand != Hand.RAISED) return;
        // The hand goes DOWN at once and becomes SPEAKING only in the permission callback. A
        // denied permission therefore leaves the student down and able to ask again.
        hand = Hand.DOWN;
        if (agreed) {
            showToastMessage(getString(R.string.live_speak_apply_agreed));
            withPermission(Manifest.permission.RECORD_AUDIO, () -> {
                LPRecorder recorder = routerViewModel.getLiveRoom().getRecorder();
                recorder.publish();
                recorder.attachAudio();
                hand = Hand.SPEAKING;
                showSpeakState();
            });
        } else {
            showToastMessage(getString(R.string.live_speak_apply_refused));
        }
        // Redraws now for the DOWN state. A granted permission redraws again once the hand is
        // SPEAKING.
        showSpeakState();
    }

    /**
     * What the class state offers: a student's tip before class and hand after it starts (a
     * speaking student goes off stage when it ends); own media for a teacher in class and a
     * speaking student.
     */
    private void showSpeakState() {
        LiveRoom room = routerViewModel.getLiveRoom();
        boolean started = Boolean.TRUE.equals(routerViewModel.isClassStarted().getValue());
        boolean staff = room.isTeacherOrAssistant();
        // Stop publishing before resetting the hand, because this check needs SPEAKING. Swapping
        // the two lines would leave the student publishing.
        if (!started && hand == Hand.SPEAKING) room.getRecorder().stopPublishing();
        if (!started) hand = Hand.DOWN;
        // Example: before class a student sees the tip and no hand; after start the tip hides and
        // the hand shows. Staff never see either.
        classTip.setVisibility(!staff && !started ? View.VISIBLE : View.GONE);
        menuBinding.rlSpeakWrapper.setVisibility(!staff && started ? View.VISIBLE : View.GONE);
        menuBinding.tvSpeakApply.setText(hand == Hand.DOWN ? R.string.live_speak_apply
                : hand == Hand.RAISED ? R.string.live_speak_apply_waiting : R.string.live_speak_end);
        menuBinding.tvSpeakApply.setChecked(hand != Hand.DOWN);
        // Disabled while waiting, so a student cannot send a second application.
        menuBinding.tvSpeakApply.setEnabled(hand != Hand.RAISED);
        // Own media shows only in class, for staff or for a student who is speaking.
        menuBinding.mediaContainer.setVisibility(started && (staff || hand == Hand.SPEAKING) ? View.VISIBLE : View.GONE);
        menuBinding.tvAudio.setChecked(room.getRecorder().isAudioAttached());
        menuBinding.tvVideo.setChecked(room.getRecorder().isVideoAttached());
    }

    /** The raised hands as the room's apply list has them. */
    private void showHandsUp() {
        // Sets a copy of the apply list, so the adapter's data changes only here.
        pptViewModel.getHandsUpList().setValue(new ArrayList<>(routerViewModel.getLiveRoom().getSpeakQueueVM().getApplyList()));
        handsUpAdapter.notifyDataSetChanged();
        // An empty list closes an open popup, and its dismiss listener then clears the field.
        if (handsUpWindow != null && pptViewModel.getHandsUpList().getValue().isEmpty()) handsUpWindow.dismiss();
    }

    /** The teacher's list of raised hands, each with agree and refuse. */
    private void showHandsUpList(View anchor) {
        // Each tap builds a new popup and binding, while the adapter stays the same.
        FragmentHandsupListBinding list = FragmentHandsupListBinding.inflate(getLayoutInflater());
        list.rvHandsupList.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(handsUpAdapter);
        list.executePendingBindings();
        // Focusable, so a tap outside or the back key closes the popup.
        handsUpWindow = new PopupWindow(list.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        handsUpWindow.setBackgroundDrawable(new ColorDrawable(0xFF2B2D31));
        // Clearing the field on dismiss is what lets showHandsUp and onDestroyView tell whether a
        // popup is open.
        handsUpWindow.setOnDismissListener(() -> handsUpWindow = null);
        handsUpWindow.showAsDropDown(anchor);
    }

    private class HandsUpAdapter extends RecyclerView.Adapter<HandsUpHolder> {
        @Override
        public int getItemCount() {
            return pptViewModel.getHandsUpList().getValue().size();
        }

        @NonNull
        @Override
        public HandsUpHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HandsUpHolder(BjyPadItemHandsupBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HandsUpHolder holder, int position) {
            // The user is captured at bind time, so the row's buttons answer the user that row
            // showed.
            IUserModel user = pptViewModel.getHandsUpList().getValue().get(position);
            holder.row.setUser(user);
            holder.row.executePendingBindings();
            holder.itemView.findViewById(R.id.tv_handsup_agree).setOnClickListener(v -> answer(user, true));
            holder.itemView.findViewById(R.id.tv_handsup_refuse).setOnClickListener(v -> answer(user, false));
        }
    }

    private static class HandsUpHolder extends RecyclerView.ViewHolder {
        final BjyPadItemHandsupBinding row;

        HandsUpHolder(BjyPadItemHandsupBinding row) {
            super(row.getRoot());
            this.row = row;
        }
    }

    private void answer(IUserModel user, boolean agree) {
        // Sends the answer, then rebuilds from the speak queue. If that was the last hand,
        // showHandsUp closes the popup.
        routerViewModel.getLiveRoom().getSpeakQueueVM().responseSpeakApply(user.getUserId(), agree);
        showHandsUp();
    }

    // endregion

    /** Runs the action once the user has given the permission; else says why nothing happens. */
    private void withPermission(String permission, Runnable granted) {
        // Holding the subscription in disposables means a result arriving after the view is
        // destroyed is never delivered.
        disposables.add(AppPermissions.newPermissions(requireActivity())
                .request(PermissionTipBuilderFactory.createPermissionTipsView(getContext(), permission), permission)
                .subscribe(ok -> {
                    if (ok) {
                        granted.run();
                    } else {
                        // One message serves both camera and microphone denial.
                        showToastMessage(getString(R.string.live_no_camera_mic_permission));
                    }
                }));
    }

    @Override
    public ProgressCircleView getBleProgress() {
        return menuBinding.writingboardBleProgress;
    }

    @Override
    public ImageView getBleIcon() {
        return menuBinding.writingboardBleIcon;
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose, because a disposed CompositeDisposable refuses new
        // subscriptions if the view is created again.
        disposables.clear();
        // Dismissing runs the dismiss listener, which resets handsUpWindow to null.
        if (handsUpWindow != null) handsUpWindow.dismiss();
        super.onDestroyView();
    }
}
