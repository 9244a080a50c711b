/*
 * Adapts the shared settings window to group classes. It hides the camera, PPT and room-control
 * rows that this mode does not use, and wires the rows it keeps (camera resolution, PPT quality,
 * the show-only-teacher switch and the whole-class mirror buttons) to the live room and to router
 * subjects. initChildData takes the router from the hosting GroupClassActivity and subscribes the
 * presenter; the PPT, other and room-control container methods all dereference iRouter, so they
 * depend on it being set first. The three Rx subscriptions kept in fields are disposed in
 * onDestroy.
 */
package com.baijiayun.groupclassui.window.setting;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingPresenter;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingWindow;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SettingWindow extends BaseSettingWindow {

    /**
     * Null until initChildData runs; the PPT, other and room-control setup methods and their
     * listeners all use it.
     */
    private IRouter iRouter;
    /**
     * Each holds a live subscription created during container setup and released in onDestroy.
     */
    protected Disposable disposableOfMirrorMode, disposableOfAudioBitrate, disposableOfOtherStudentVideo;

    public SettingWindow(Context context) {
        super(context);
    }

    @Override
    protected void initCameraContainer() {
        $camera.clearRefCache();

        updateCameraContainer();

        SettingSwitch qualitySwitch = $camera.id(R.id.bjy_base_setting_camera_quality_switch).view();
        // The resolution list and the displayed labels both come from the same max definition, so
        // switch position i maps to resolutionTypeList.get(i). If the current definition is not in
        // the list, indexOf yields -1.
        List<LPConstants.LPResolutionType> resolutionTypeList = getResolutionList(presenter.getMaxVideoDefinition());
        qualitySwitch.setSubOptionList(getShowResolutionList(presenter.getMaxVideoDefinition()));
        qualitySwitch.setCheckedPosition(resolutionTypeList.indexOf(presenter.getVideoDefinition()));
        qualitySwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (compoundButton, isChecked) -> {
            // isChecked is the selected position, not a boolean. Only a failure produces a toast.
            LPError lpError = presenter.setCaptureVideoDefinition(resolutionTypeList.get(isChecked));
            if (lpError != null){
                showToastMessage(lpError.getMessage());
            }
        });
    }

    private void updateCameraContainer() {
        // Group classes hide the camera on/off and orientation rows.
        $camera.id(R.id.bjy_base_setting_camera_open_text).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_open_switch).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_orientation_text).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_orientation_switch).visibility(View.GONE);
    }

    @Override
    protected void initBeautyContainer() {
        super.initBeautyContainer();

    }

    /**
     * Empty on purpose in effect: the mic section gets none of the base class's setup.
     */
    @Override
    protected void initMicContainer() {
    }

    @Override
    protected void initPPTContainer() {
        $ppt.clearRefCache();
        updatePPTContainer();
        SettingSwitch pptQualitySwitch = $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).view();
        // The initial state comes from a process-wide static flag, so a change here affects every
        // PPT view, and UpdatePPTView pushes the new value out.
        pptQualitySwitch.setCheckedStatus(LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).setOnCheckedChangeListener((compoundButton, isChecked) -> {

            // Position 0 selects original-size slides; any other position selects the smooth
            // setting and publishes false.
            if (isChecked == 0) {
                LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = true;
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context
                        .getString(R.string.setting_ppt_definition_switch_to_original_tip));
                iRouter.getSubjectByKey(EventKey.UpdatePPTView).onNext(true);
            } else {
                LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context
                        .getString(R.string.setting_ppt_definition_switch_to_smooth_tip));
                iRouter.getSubjectByKey(EventKey.UpdatePPTView).onNext(false);

            }
        });
    }

    /**
     * Of the PPT rows, only the quality row, its switch and its tip stay visible.
     */
    private void updatePPTContainer() {
        $ppt.id(R.id.bjy_base_setting_ppt_remark_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_remark_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_show_way_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_show_way_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_view_type_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_view_type_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_student_preview_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_student_preview_switch).visibility(View.GONE);

        $ppt.id(R.id.bjy_base_setting_ppt_quality_text).visibility(View.VISIBLE);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).visibility(View.VISIBLE);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_tip_text).visibility(View.VISIBLE);
    }

    @Override
    protected void initOtherContainer() {
        super.initOtherContainer();

        // Although the field is named for audio bitrate, this subscribes to the upstream
        // packet-loss stream and shows each event's audioBitrateSent, in Kbps, on the main thread.
        disposableOfAudioBitrate = iRouter.getLiveRoom().getRecorder()
                .getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpUpDownPacketLoss ->
                        $other.id(R.id.bjy_base_setting_music_mode_debug_tv)
                                .text("本地音频码率：" + lpUpDownPacketLoss.audioBitrateSent + "Kbps"));
    }

    @Override
    protected void initRoomControlContainer() {
        $roomControl.clearRefCache();
        updateRoomControlContainer();

        // The switch starts from the HideOtherStudentVideo subject's current value, defaulting to
        // false.
        boolean hideOtherStudentVideo = iRouter.getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false);
        $roomControl.id(R.id.bjy_base_setting_see_teacher_switch)
                .<SettingSwitch>view().setCheckedStatus(hideOtherStudentVideo);
        // Server-side changes to the disable-other-student-video state move the switch, passing an
        // extra true flag.
        disposableOfOtherStudentVideo = iRouter.getLiveRoom().getObservableOfDisableOtherStudentVideo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LPDisableOtherStuVideoModel>() {
            @Override
            public void accept(LPDisableOtherStuVideoModel model) throws Exception {
                $roomControl.id(R.id.bjy_base_setting_see_teacher_switch)
                        .<SettingSwitch>view().setCheckedStatus(model.isDisable(),true);
            }
        });
        $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Position 0 publishes true, which is the state written from the subject's true value
            // above.
            iRouter.getSubjectByKey(EventKey.HideOtherStudentVideo).onNext(isChecked == 0);
        });

        // Renders once from the presenter's current mirror sets, with a null model, before
        // subscribing; later changes read the sets from the speak queue view model.
        onMirrorModeChange(null,presenter.getHorizontalMirrorModeSet(),presenter.getVerticalMirrorModeSet());
        disposableOfMirrorMode = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfMirrorMode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onMirrorModeChange(model,iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet(),iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet()));

        // Each mirror button sets one axis and keeps the other as the current user's membership in
        // that axis set: opening horizontal while the user's number is in the vertical set sends
        // (true, true).
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).clicked(v -> {
            iRouter.getLiveRoom().requestMirrorMode(true,iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber()));
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_open_horizontal_mirror_mode_tip));
        });

        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).clicked(v -> {
            iRouter.getLiveRoom().requestMirrorMode(iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber()),true);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_open_vertical_mirror_mode_tip));
        });

        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).clicked(v -> {
            iRouter.getLiveRoom().requestMirrorMode(false,iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber()));
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_close_horizontal_mirror_mode_tip));
        });

        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).clicked(v -> {
            iRouter.getLiveRoom().requestMirrorMode(iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber()),false);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_close_vertical_mirror_mode_tip));
        });

    }

    /**
     * Raise-hand, forbid-all and auto-pip rows are hidden for every role.
     */
    private void updateRoomControlContainer() {
        $roomControl.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_all_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_all_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_auto_pip_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_auto_pip_switch).visibility(View.GONE);
        // 非老师助教：显示只看老师开关，隐藏全体镜像设置
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            $roomControl.id(R.id.bjy_base_setting_see_teacher_text).visibility(View.VISIBLE);
            $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).visibility(View.VISIBLE);
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE);
        }
    }


    @Override
    protected BaseSettingPresenter initPresenter() {
        // The anonymous presenter routes the Bluetooth dialog request to the DisPlayBleDialog
        // subject instead of showing a dialog itself.
        return new BaseSettingPresenter(this) {
            @Override
            public void showBleDialog() {
                SettingWindow.this.iRouter.getSubjectByKey(EventKey.DisPlayBleDialog).onNext(true);
            }
        };
    }

    @Override
    protected void initChildData() {
        // The cast throws ClassCastException if this window is hosted by any other kind of
        // context.
        iRouter = ((GroupClassActivity) context).getRouter();
        presenter.subscribe(iRouter.getLiveRoom());
    }

    @Override
    public void onDestroy() {
        // Subscriptions are released before the base teardown runs.
        RxUtils.dispose(disposableOfMirrorMode);
        RxUtils.dispose(disposableOfOtherStudentVideo);
        RxUtils.dispose(disposableOfAudioBitrate);
        super.onDestroy();
    }

    @Override
    protected void onCloseWindow() {
        // Dismissal is delegated to routerListener rather than closing the window here.
        routerListener.onDismissSetting();
    }
}
