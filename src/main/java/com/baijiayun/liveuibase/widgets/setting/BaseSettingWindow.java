/*
 * Builds a scrolling settings window from four inflated sections stacked vertically and labels
 * their rows. It then hands control to the template: the presenter is made, initChildData gives it
 * the room, and each init*Container fills its section in a fixed order. Sections are reached
 * through the QueryPlus fields, so a template must not use them before onCreateContentView runs.
 * The window also maps capture definitions to their labels and marks the all-mirror rows from the
 * mirror sets.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseTitleWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A settings window of sections (camera, PPT, other, room control) that a template fills in by
 * overriding the init*Container methods. The presenter is made and initChildData runs before
 * any section.
 */
public abstract class BaseSettingWindow extends BaseTitleWindow {
    /** Capture definitions from the lowest up, with their labels. */
    private static final List<LPConstants.LPResolutionType> DEFINITIONS = Arrays.asList(LPConstants.LPResolutionType.LOW,
            LPConstants.LPResolutionType._360, LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._720,
            LPConstants.LPResolutionType._1080);
    /**
     * Parallel to DEFINITIONS: the label at index i names the definition at index i, so the two
     * must keep the same length and order.
     */
    private static final int[] DEFINITION_LABELS = {R.string.bjy_base_setting_definition_low, R.string.bjy_base_setting_definition_360p,
            R.string.bjy_base_setting_definition_high, R.string.bjy_base_setting_definition_720p, R.string.bjy_base_setting_definition_1080p};

    /**
     * One query per section, set in onCreateContentView and null before it.
     */
    protected QueryPlus $camera, $ppt, $other, $roomControl;
    /**
     * Made by initPresenter during onCreateContentView. It is ready before any init*Container
     * runs, so every section may call it.
     */
    protected BaseSettingPresenter presenter;

    public BaseSettingWindow(Context context) {
        super(context);
    }

    @Override
    protected void onCreateContentView(Context context) {
        setTitle(getString(R.string.bjy_base_setting_title));
        LinearLayout sections = new LinearLayout(context);
        sections.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each section is inflated and appended in this order, which is the order shown from top
        // to bottom.
        $camera = QueryPlus.with(section(inflater, R.layout.bjy_base_layout_setting_camera, sections));
        $ppt = QueryPlus.with(section(inflater, R.layout.bjy_base_layout_setting_ppt, sections));
        $other = QueryPlus.with(section(inflater, R.layout.bjy_base_layout_setting_other, sections));
        $roomControl = QueryPlus.with(section(inflater, R.layout.bjy_base_layout_setting_room_control, sections));
        // Labels are set before the templates run, so an init*Container may overwrite any of these
        // texts.
        labelRows();
        // The stack of sections is wrapped in a scroll view that fills the content container, so
        // sections taller than the window can still be reached.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(sections);
        clContentContainer.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Order matters: initChildData reads presenter, and the sections may call presenter
        // methods that need the room it was given.
        presenter = initPresenter();
        initChildData();
        initCameraContainer();
        initBeautyContainer();
        initMicContainer();
        initPPTContainer();
        initOtherContainer();
        initRoomControlContainer();
    }

    /**
     * Inflating with sections as parent gives the view that layout's params, while false keeps
     * inflate from attaching it, so the explicit addView adds it exactly once.
     */
    private static View section(LayoutInflater inflater, int layout, LinearLayout sections) {
        View view = inflater.inflate(layout, sections, false);
        sections.addView(view);
        return view;
    }

    /**
     * Sets every fixed row caption. The PPT quality switch gets its two options here, original at
     * position 0 and smooth at 1.
     */
    private void labelRows() {
        $camera.id(R.id.bjy_base_setting_camera_quality_text).text(R.string.bjy_base_setting_camera_quality);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_text).text(R.string.bjy_base_setting_ppt_quality);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_tip_text).text(R.string.bjy_base_setting_ppt_quality_tip);
        ((SettingSwitch) $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).view()).setSubOptionList(Arrays.asList(
                getString(R.string.bjy_base_setting_ppt_quality_original), getString(R.string.bjy_base_setting_ppt_quality_smooth)));
        $other.id(R.id.bjy_base_setting_music_mode_text).text(R.string.base_setting_music_mode);
        $other.id(R.id.bjy_base_setting_bluetooth_text).text(R.string.bjy_base_setting_writing_board);
        $other.id(R.id.bjy_base_setting_connect_tv).text(R.string.bjy_base_setting_connect);
        $roomControl.id(R.id.bjy_base_setting_see_teacher_text).text(R.string.bjy_base_setting_see_teacher);
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_text).text(R.string.bjy_base_setting_all_horizontal_mirror);
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_text).text(R.string.bjy_base_setting_all_vertical_mirror);
        // Each mirror row has an on and an off button, captioned the same way for both directions.
        for (int id : new int[]{R.id.bjy_base_setting_all_horizontal_mirror_open, R.id.bjy_base_setting_all_vertical_mirror_open}) {
            $roomControl.id(id).text(R.string.base_setting_on);
        }
        for (int id : new int[]{R.id.bjy_base_setting_all_horizontal_mirror_close, R.id.bjy_base_setting_all_vertical_mirror_close}) {
            $roomControl.id(id).text(R.string.base_setting_off);
        }
    }

    /** Makes the presenter; a template may return its own (e.g. for the writing board). */
    protected BaseSettingPresenter initPresenter() {
        return new BaseSettingPresenter(this);
    }

    /** Before any section: hands the room to the presenter. */
    protected void initChildData() {
        // The room from routerListener goes to the presenter, which keeps it for all its later
        // calls.
        presenter.subscribe(routerListener.getLiveRoom());
    }

    protected void initCameraContainer() {
    }

    protected void initBeautyContainer() {
    }

    protected void initMicContainer() {
    }

    protected void initPPTContainer() {
    }

    /** Music mode (position 0: on) and the writing board's connection. */
    protected void initOtherContainer() {
        $other.clearRefCache();
        LiveRoom liveRoom = routerListener.getLiveRoom();
        // The switch shows on at position 0 and off at 1. The checked status therefore maps
        // straight from isMusicModeOn, and the listener turns position 0 back into true.
        SettingSwitch musicMode = $other.id(R.id.bjy_base_setting_music_mode_switch).view();
        musicMode.setSubOptionList(Arrays.asList(getString(R.string.base_setting_on), getString(R.string.base_setting_off)));
        musicMode.setCheckedStatus(liveRoom.getRecorder().isMusicModeOn());
        // Writes to the recorder on each change. The room was read once above and is captured
        // here.
        musicMode.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) -> liveRoom.getRecorder().changeMusicModeOn(position == 0));
        // The connect row only forwards to the presenter, so with a presenter that does not
        // override showBleDialog the tap does nothing.
        $other.id(R.id.bjy_base_setting_connect_tv).clicked(v -> presenter.showBleDialog());
    }

    protected void initRoomControlContainer() {
    }

    /** The definitions the camera offers up to max, lowest first. */
    protected List<LPConstants.LPResolutionType> getResolutionList(LPConstants.LPResolutionType max) {
        // indexOf(max)+1 keeps max itself: for HIGH the list is LOW, 360p, HIGH. A max not in
        // DEFINITIONS gives index -1 and so an empty list. A fresh list is returned, so callers
        // may change it.
        return new ArrayList<>(DEFINITIONS.subList(0, DEFINITIONS.indexOf(max) + 1));
    }

    /** The labels of getResolutionList(max), in its order. */
    protected List<String> getShowResolutionList(LPConstants.LPResolutionType max) {
        List<String> labels = new ArrayList<>();
        for (LPConstants.LPResolutionType type : getResolutionList(max)) {
            // Each definition's label is found by its index in DEFINITIONS, which relies on the
            // two arrays lining up.
            labels.add(getString(DEFINITION_LABELS[DEFINITIONS.indexOf(type)]));
        }
        return labels;
    }

    /** Marks the "on" or "off" of each all-mirror row by whether this user's number is in its set. */
    protected void onMirrorModeChange(LPMirrorModeModel model, Set<String> horizontal, Set<String> vertical) {
        // The current user's number is the key looked up in both sets.
        String number = routerListener.getLiveRoom().getCurrentUser().getNumber();
        boolean horizontalOn = horizontal.contains(number);
        boolean verticalOn = vertical.contains(number);
        // In each row exactly one of on and off ends up selected, so the pair always shows a
        // single choice.
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).view().setSelected(horizontalOn);
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).view().setSelected(!horizontalOn);
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).view().setSelected(verticalOn);
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).view().setSelected(!verticalOn);
    }
}
