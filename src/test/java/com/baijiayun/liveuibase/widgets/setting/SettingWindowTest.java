/*
 * Opens the settings window in a live room served by a local server and moves to the page that
 * holds the music mode switch. It checks that switching the mode is reported to the listener, and
 * that the choice is still shown after the window is destroyed and a new one opened. setUp and
 * tearDown start and stop the server and every entered activity. Each call to open builds a fresh
 * window, so the second window's switch text must come from state kept outside the first.
 */
package com.baijiayun.liveuibase.widgets.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.LiveRoomActivityTest;
import com.baijiayun.liveuibase.base.LiveRoomActivityTest.RoomActivity;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import localserver.LiveServer;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingWindowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private final List<ActivityController<RoomActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveRoomActivityTest.startServer(folder);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<RoomActivity> controller : controllers) controller.pause().stop().destroy();
        server.close();
        System.clearProperty(LiveServer.ROOMS_FILE_PROPERTY);
    }

    /**
     * The same musicModes list is passed to every window, so it collects reported values across
     * windows in order.
     */
    private SettingWindow open(RoomActivity activity, List<Boolean> musicModes) {
        SettingWindow window = new SettingWindow(activity, activity.getSupportFragmentManager());
        window.setMusicModeChangeListener(musicModes::add);
        activity.showWindow(window, 0, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // the page list: camera first; music mode is on the "other" page
        ViewGroup pages = (ViewGroup) ((ViewGroup) window.view.findViewById(R.id.bjy_base_setting_type_container)).getChildAt(0);
        // Index 4 of the page list is the page with music mode. The idle lets the page change
        // finish before the window is used.
        pages.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    @Test
    public void opensAndSwitchesMusicModeWhichTheNextWindowShows() throws Exception {
        RoomActivity activity = LiveRoomActivityTest.enter(controllers, "s1001", "Zhao");
        List<Boolean> musicModes = new ArrayList<>();
        SettingWindow window = open(activity, musicModes);
        assertEquals("教室号：1001", ((TextView) window.view.findViewById(R.id.bjy_base_setting_room_id_textview)).getText().toString());
        SettingSwitch musicMode = window.view.findViewById(R.id.bjy_base_setting_music_mode_switch);
        // This is the label before any click, with nothing reported yet.
        assertEquals("关闭", musicMode.getText().toString());

        // One click reports true and changes the label.
        musicMode.performClick();
        assertEquals(List.of(true), musicModes);
        assertEquals("开启", musicMode.getText().toString());

        // Closed and opened again, the window shows the mode chosen.
        activity.destroyWindow(window);
        // destroyWindow marks the window destroyed.
        assertTrue(window.isDestroy());
        SettingWindow again = open(activity, musicModes);
        SettingSwitch switchAgain = again.view.findViewById(R.id.bjy_base_setting_music_mode_switch);
        // The new window starts with the label chosen in the first one. Its click reports false,
        // which is appended after true.
        assertEquals("开启", switchAgain.getText().toString());
        switchAgain.performClick();
        assertEquals(List.of(true, false), musicModes);
    }
}
