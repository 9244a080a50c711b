package com.baijiayun.live.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.live.ui.ppt.PPTFragment;
import com.baijiayun.live.ui.preview.VideoPreviewFragment;
import com.baijiayun.liveuibase.base.LiveRoomActivity;

import kotlin.Unit;

/**
 * The triple-template room, entered from the Intent's "code" or "sign" model (see LiveSDKWithUI):
 * the room's title, the PPT area with its menu bar (hands up, start class) and, for a teacher or
 * assistant before class, the camera preview below it until the class starts. Exit (the title
 * bar's button or back) asks the host's exit listener.
 */
public class LiveRoomTripleActivity extends LiveRoomActivity {
    private VideoPreviewFragment videoPreviewFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_live_activity_room);
        setRootContainer(findViewById(R.id.live_root));
        toolboxLayer = findViewById(R.id.live_window_layer);
        findViewById(R.id.live_room_exit).setOnClickListener(v -> routerViewModel.getActionExit().setValue(Unit.INSTANCE));
        enterRoom();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.live_room_title)).setText(getLiveRoom().getRoomInfo().getTitle());
        boolean classStarted = getLiveRoom().isClassStarted();
        routerViewModel.isClassStarted().setValue(classStarted);
        replaceFragment(R.id.live_ppt_container, new PPTFragment());
        removePreview();
        if (isTeacherOrAssistant() && !classStarted) {
            videoPreviewFragment = VideoPreviewFragment.Companion.newInstance();
            videoPreviewFragment.setRouterViewModel(routerViewModel);
            findViewById(R.id.live_preview_container).setVisibility(View.VISIBLE);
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
    }

    private void removePreview() {
        Fragment preview = videoPreviewFragment;
        videoPreviewFragment = null;
        if (preview != null && preview.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(preview).commitAllowingStateLoss();
        }
        findViewById(R.id.live_preview_container).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        routerViewModel.getActionExit().setValue(Unit.INSTANCE);
    }
}
