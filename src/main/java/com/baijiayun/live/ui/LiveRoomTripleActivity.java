/*
 * Hosts the live room in one layout. onCreate sets the content view, root container, window layer
 * and exit button, then calls enterRoom. initView fills the title and the PPT area and may add a
 * camera preview. The router view model's LiveData then drives removal of the preview, full
 * screen, and the windows opened over the room. Each window is kept in a field, so a second
 * request while it is shown does nothing. The dual-teacher subscriptions live in their own
 * CompositeDisposable, which release disposes before the base class releases.
 */
package com.baijiayun.live.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.live.ui.ppt.PPTFragment;
import com.baijiayun.live.ui.preview.VideoPreviewFragment;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.announcement.AnnouncementPresenter;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsWindow;
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow;
import com.baijiayun.liveuiee.menu.announcement.LiveEEAnnouncementWindow;
import com.baijiayun.liveuiee.menu.pptmanage.PPTManagerWindow;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;

/**
 * The triple-template room, entered from the Intent's "code" or "sign" model (see LiveSDKWithUI):
 * the room's title, the PPT area with its menu bar and, for a teacher or assistant before class,
 * the camera preview below it until the class starts. The windows the menu asks for through the
 * router (announcement, Q&A, courseware, bonus points, the toolbox's tools) open over the room;
 * full screen leaves the PPT area alone. A dual-teacher room tells of the class switching and of
 * the teachers' interaction effects. Exit (the title bar's button or back) asks the host's exit
 * listener.
 */
public class LiveRoomTripleActivity extends LiveRoomActivity {
    /**
     * Non-null only after a preview was set up and before removePreview clears it. The full-screen
     * observer reads it to decide whether the preview container comes back.
     */
    private VideoPreviewFragment videoPreviewFragment;
    /**
     * Each field holds the open window or null. isShown treats a destroyed window like null, so a
     * window closed from inside can be opened again.
     */
    private BaseWindow announcementWindow, qaWindow, bonusPointsWindow;
    private PPTManagerWindow pptManagerWindow;
    /**
     * Kept apart from any other subscriptions, so release disposes exactly these.
     */
    private final CompositeDisposable dualTeacherDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_live_activity_room);
        setRootContainer(findViewById(R.id.live_root));
        toolboxLayer = findViewById(R.id.live_window_layer);
        // Posts the same action as onBackPressed, so both ways out take one path.
        findViewById(R.id.live_room_exit).setOnClickListener(v -> routerViewModel.getActionExit().setValue(Unit.INSTANCE));
        enterRoom();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.live_room_title)).setText(getLiveRoom().getRoomInfo().getTitle());
        boolean classStarted = getLiveRoom().isClassStarted();
        // Seeds the router's LiveData with the room's answer, so observers registered on it, such
        // as PPTFragment's speak state, start from the real state.
        routerViewModel.isClassStarted().setValue(classStarted);
        replaceFragment(R.id.live_ppt_container, new PPTFragment());
        // Removes any preview left from an earlier call first, so a repeated initView does not
        // stack two previews.
        removePreview();
        if (isTeacherOrAssistant() && !classStarted) {
            videoPreviewFragment = VideoPreviewFragment.Companion.newInstance();
            videoPreviewFragment.setRouterViewModel(routerViewModel);
            findViewById(R.id.live_preview_container).setVisibility(View.VISIBLE);
            // commitNowAllowingStateLoss runs the transaction at once and does not throw if the
            // activity's state was already saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.live_preview_container, videoPreviewFragment)
                    .commitNowAllowingStateLoss();
            // the preview starts on the room's answer
            getLiveRoom().getSpeakQueueVM().requestActiveUsers();
        }
    }

    @Override
    protected void observeActions() {
        super.observeActions();
        // the preview ends when the class starts
        routerViewModel.isClassStarted().observe(this, started -> {
            if (Boolean.TRUE.equals(started)) removePreview();
        });
        routerViewModel.getSwitch2FullScreen().observe(this, full -> {
            // A null pair counts as leaving full screen. Only the first element, the on/off flag,
            // is read here.
            boolean on = full != null && full.getFirst();
            findViewById(R.id.live_room_title_bar).setVisibility(on ? View.GONE : View.VISIBLE);
            // The preview returns only if one still exists. For example, leaving full screen after
            // class started keeps the container hidden, because removePreview cleared the field.
            findViewById(R.id.live_preview_container).setVisibility(!on && videoPreviewFragment != null ? View.VISIBLE : View.GONE);
        });
        routerViewModel.getActionShowAnnouncementFragment().observe(this, show -> {
            // A false value, or a window already shown, is ignored. The announcement closes
            // through onDismissAnnouncement, not by posting false.
            if (!Boolean.TRUE.equals(show) || isShown(announcementWindow)) return;
            LiveEEAnnouncementWindow window = new LiveEEAnnouncementWindow(this, getSupportFragmentManager());
            bindVP(window, new AnnouncementPresenter(window));
            announcementWindow = showWindow(window);
        });
        routerViewModel.getActionShowPPTManager().observe(this, open -> {
            if (Boolean.TRUE.equals(open)) {
                // True while the window is shown keeps the same window. False destroys whatever
                // the field holds, which may be null, and clears the field.
                if (!isShown(pptManagerWindow)) pptManagerWindow = showWindow(new PPTManagerWindow(this, getSupportFragmentManager()));
            } else {
                destroyWindow(pptManagerWindow);
                pptManagerWindow = null;
            }
        });
        routerViewModel.getActionShowBonusPointsWindow().observe(this, open -> {
            if (Boolean.TRUE.equals(open)) {
                if (isShown(bonusPointsWindow)) return;
                BonusPointsWindow window = new BonusPointsWindow(this);
                // Closing from inside posts false, so this observer's else branch destroys the
                // window and clears the field.
                window.setCloseListener(v -> routerViewModel.getActionShowBonusPointsWindow().setValue(false));
                bonusPointsWindow = showWindow(window);
            } else {
                destroyWindow(bonusPointsWindow);
                bonusPointsWindow = null;
            }
        });
    }

    /** A dual-teacher room: the class switching between the big class and the small ones, and the teachers' effects. */
    @Override
    protected void observeSuccess() {
        super.observeSuccess();
        LiveRoom liveRoom = getLiveRoom();
        // Rooms without class switching subscribe to nothing and leave the disposable empty.
        if (!liveRoom.enableSwitchClass()) return;
        dualTeacherDisposables.add(liveRoom.getObservableOfClassSwitchState().observeOn(AndroidSchedulers.mainThread())
                .subscribe(allInParentRoom -> routerViewModel.showToast(getString(allInParentRoom ? R.string.live_class_switched_parent : R.string.live_class_switched_child))));
        dualTeacherDisposables.add(liveRoom.getDualTeacherVM().getDualTeacherInteractionEffect().observeOn(AndroidSchedulers.mainThread())
                .subscribe(effect -> routerViewModel.showToast(getString(R.string.live_interaction_effect, effect.name, getString(
                        effect.value == LPConstants.LPDualTeacherInteractionEffect.Flower ? R.string.live_interaction_effect_flower
                                : effect.value == LPConstants.LPDualTeacherInteractionEffect.Applause
                                ? R.string.live_interaction_effect_applause : R.string.live_interaction_effect_like)))));
    }

    private static boolean isShown(BaseWindow window) {
        // A window counts as shown only while it is non-null and not destroyed.
        return window != null && !window.isDestroy();
    }

    /** Shows the window over the room, the whole height of it. */
    private <W extends BaseWindow> W showWindow(W window) {
        // Returns its argument, so a caller can show a window and store it in one expression while
        // keeping its own type.
        window.setAllowTouch(false);
        showWindow(window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        return window;
    }

    @Override
    protected void navigateToQAInteractive() {
        // A second request while the Q&A window is up does nothing.
        if (isShown(qaWindow)) return;
        QAInteractiveWindow window = new QAInteractiveWindow(this, getSupportFragmentManager(), this);
        window.setViewMode(routerViewModel);
        qaWindow = showWindow(window);
    }

    @Override
    public void onDismissAnnouncement() {
        destroyWindow(announcementWindow);
        announcementWindow = null;
    }

    @Override
    public void onDismissQAInteractive() {
        destroyWindow(qaWindow);
        qaWindow = null;
    }

    /** The "+N" bubble of bonus points shows at the PPT menu's bonus points, which open them. */
    @Override
    protected View getBonusPointsAnchor() {
        // Searches inside the PPT container, since the icon belongs to PPTFragment's menu.
        // findViewById gives null if that view is not there.
        return findViewById(R.id.live_ppt_container).findViewById(R.id.bonus_points_iv);
    }

    /** The files picked in the courseware window go to its upload. */
    @Override
    protected void onUpload(Map<BaseUIConstant.UploadType, String> uploadPath) {
        // Files picked while no courseware window is shown are dropped.
        if (isShown(pptManagerWindow)) pptManagerWindow.onUpload(uploadPath);
    }

    private void removePreview() {
        // Clears the field before the transaction, so the full-screen observer already sees no
        // preview.
        Fragment preview = videoPreviewFragment;
        videoPreviewFragment = null;
        // isAdded skips a fragment that was never committed or is already gone.
        // commitAllowingStateLoss keeps this from throwing when it runs from a LiveData callback
        // after the state was saved.
        if (preview != null && preview.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(preview).commitAllowingStateLoss();
        }
        findViewById(R.id.live_preview_container).setVisibility(View.GONE);
    }

    @Override
    protected void release() {
        // Disposing first stops the class-switch and effect callbacks before super.release runs.
        dualTeacherDisposables.dispose();
        super.release();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity itself. It posts the exit action, as the title bar's
        // button does.
        routerViewModel.getActionExit().setValue(Unit.INSTANCE);
    }
}
