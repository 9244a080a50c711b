/*
 * Builds the room control page. It hides the layout rows this page leaves out, labels the rest,
 * then wires a see-teacher switch and four mirror buttons to room requests. The switch follows the
 * room through an RxJava subscription that opens in onViewCreated and is disposed in onDestroyView
 * before the binding is cleared. The mirror buttons keep the direction they do not change by
 * looking up the current user in the speak queue's mirror sets at click time.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingRoomControlBinding;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.Set;

/**
 * The room control page (teachers and assistants): students see only the teacher's video (the
 * switch follows the room's state), and everyone's video mirrored horizontally or vertically.
 */
public class SettingRoomControlFragment extends BaseSettingFragment {
    private BjyBaseLayoutSettingRoomControlBinding binding;
    /**
     * Keeps the see-teacher switch in step with the room. It is set only when a room exists and is
     * disposed in onDestroyView.
     */
    private Disposable disposableOfSeeTeacher;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BjyBaseLayoutSettingRoomControlBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Raise hands, forbid all, forbid all audio and auto PiP are rows of the layout that this
        // page does not show.
        for (View row : new View[]{binding.bjyBaseSettingForbidRaiseHandsText, binding.bjyBaseSettingForbidRaiseHandsSwitch,
                binding.bjyBaseSettingForbidAllText, binding.bjyBaseSettingForbidAllSwitch,
                binding.bjyBaseSettingForbidAllAudioText, binding.bjyBaseSettingForbidAllAudioSwitch,
                binding.bjyBaseSettingAutoPipText, binding.bjyBaseSettingAutoPipSwitch}) {
            row.setVisibility(View.GONE);
        }
        binding.bjyBaseSettingSeeTeacherText.setText(R.string.bjy_base_setting_see_teacher);
        binding.bjyBaseSettingAllHorizontalMirrorText.setText(R.string.bjy_base_setting_all_horizontal_mirror);
        binding.bjyBaseSettingAllVerticalMirrorText.setText(R.string.bjy_base_setting_all_vertical_mirror);
        binding.bjyBaseSettingAllHorizontalMirrorOpen.setText(R.string.base_setting_on);
        binding.bjyBaseSettingAllVerticalMirrorOpen.setText(R.string.base_setting_on);
        binding.bjyBaseSettingAllHorizontalMirrorClose.setText(R.string.base_setting_off);
        binding.bjyBaseSettingAllVerticalMirrorClose.setText(R.string.base_setting_off);
        binding.bjyBaseSettingSeeTeacherSwitch.setSubOptionList(Arrays.asList(getString(R.string.base_setting_on), getString(R.string.base_setting_off)));
        // Starts on off (position 1) until the room's stream delivers a value, so without a room
        // the switch simply shows off.
        binding.bjyBaseSettingSeeTeacherSwitch.setCheckedStatus(false);
        LiveRoom liveRoom = getLiveRoom();
        // Without a room the page keeps its labels but wires no listeners, so the switch and
        // mirror buttons do nothing.
        if (liveRoom == null) return;
        // observeOn moves emissions to the main thread because the callback touches views.
        // setCheckedStatus does not call the listener, so a room update is never sent back as a
        // new request.
        disposableOfSeeTeacher = liveRoom.getObservableOfDisableOtherStudentVideo().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> binding.bjyBaseSettingSeeTeacherSwitch.setCheckedStatus(model.isDisable()));
        // Position 0 (on) asks the room to disable other students' video, and position 1 asks it
        // to enable that video again.
        binding.bjyBaseSettingSeeTeacherSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) ->
                liveRoom.requestDisableOtherStudentVideo(position == 0));
        // Each button sets one direction and keeps the other as the room has it for this user.
        String me = liveRoom.getCurrentUser().getNumber();
        // The sets are fetched once here, but the click lambdas call contains on every tap, so
        // each tap sees what these set objects hold at that moment.
        Set<String> horizontal = liveRoom.getSpeakQueueVM().getHorizontalMirrorModeSet();
        Set<String> vertical = liveRoom.getSpeakQueueVM().getVerticalMirrorModeSet();
        // Example: if vertical holds me, Horizontal Open sends (true, true) and Horizontal Close
        // sends (false, true).
        binding.bjyBaseSettingAllHorizontalMirrorOpen.setOnClickListener(v -> liveRoom.requestMirrorMode(true, vertical.contains(me)));
        binding.bjyBaseSettingAllHorizontalMirrorClose.setOnClickListener(v -> liveRoom.requestMirrorMode(false, vertical.contains(me)));
        // Example: if horizontal does not hold me, Vertical Open sends (false, true) and Vertical
        // Close sends (false, false).
        binding.bjyBaseSettingAllVerticalMirrorOpen.setOnClickListener(v -> liveRoom.requestMirrorMode(horizontal.contains(me), true));
        binding.bjyBaseSettingAllVerticalMirrorClose.setOnClickListener(v -> liveRoom.requestMirrorMode(horizontal.contains(me), false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription is null when no room was found in onViewCreated. Disposing it before
        // clearing the binding stops the subscriber from touching a null binding.
        if (disposableOfSeeTeacher != null) disposableOfSeeTeacher.dispose();
        binding = null;
    }
}
