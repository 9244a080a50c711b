/*
 * Builds the PPT settings page. It hides the layout rows this page does not use and ties the
 * quality switch to the static LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE flag. Only when the live
 * room reports a teacher or assistant does it show a switch that reads and requests the room's
 * student page-turn state. Every view access goes through the binding, which exists only from
 * onCreateView to onDestroyView.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingPptBinding;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import java.util.Arrays;

/**
 * The PPT page: the static pages' quality (original or smooth, for every PPT view of the live
 * core) and, for teachers and assistants, whether students may turn the pages themselves.
 */
public class SettingPPTFragment extends BaseSettingFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    private BjyBaseLayoutSettingPptBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BjyBaseLayoutSettingPptBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These remark, show-way and view-type rows are not used on this page. GONE also drops
        // them from layout, so the remaining rows close up.
        for (View row : new View[]{binding.bjyBaseSettingPptRemarkText, binding.bjyBaseSettingPptRemarkSwitch,
                binding.bjyBaseSettingPptShowWayText, binding.bjyBaseSettingPptShowWaySwitch,
                binding.bjyBaseSettingPptViewTypeText, binding.bjyBaseSettingPptViewTypeSwitch}) {
            row.setVisibility(View.GONE);
        }
        binding.bjyBaseSettingPptQualityText.setText(R.string.bjy_base_setting_ppt_quality);
        binding.bjyBaseSettingPptQualityTipText.setText(R.string.bjy_base_setting_ppt_quality_tip);
        // The order of the labels sets their meaning: index 0 is original and index 1 is smooth,
        // because MultiSwitchCompat treats position 0 as its checked state.
        binding.bjyBaseSettingPptQualitySwitch.setSubOptionList(Arrays.asList(getString(R.string.bjy_base_setting_ppt_quality_original),
                getString(R.string.bjy_base_setting_ppt_quality_smooth)));
        // The switch starts from the current flag, true showing original (position 0) and false
        // smooth (position 1), without calling the listener.
        binding.bjyBaseSettingPptQualitySwitch.setCheckedStatus(LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE);
        // A user click writes the flag directly, with position 0 giving true and 1 false. The
        // field is static, so the choice outlives this page for the rest of the process.
        binding.bjyBaseSettingPptQualitySwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) ->
                LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = position == 0);
        LiveRoom liveRoom = getLiveRoom();
        // A missing room counts as not a teacher. The preview row then stays hidden and liveRoom
        // is never dereferenced below.
        boolean teacher = liveRoom != null && liveRoom.isTeacherOrAssistant();
        binding.bjyBaseSettingStudentPreviewText.setVisibility(teacher ? View.VISIBLE : View.GONE);
        binding.bjyBaseSettingStudentPreviewSwitch.setVisibility(teacher ? View.VISIBLE : View.GONE);
        // Students stop here, so the lambda below captures a liveRoom that is known to be
        // non-null.
        if (!teacher) return;
        binding.bjyBaseSettingStudentPreviewText.setText(R.string.bjy_base_setting_student_preview);
        binding.bjyBaseSettingStudentPreviewSwitch.setSubOptionList(Arrays.asList(getString(R.string.base_setting_on), getString(R.string.base_setting_off)));
        // Shows the room's current state: true selects on (position 0) and false selects off
        // (position 1).
        binding.bjyBaseSettingStudentPreviewSwitch.setCheckedStatus(liveRoom.getStudentSwitchPPTState());
        // Position 0 (on) requests that students may turn pages, and 1 requests off. The switch
        // has already moved to the new position before the request is sent.
        binding.bjyBaseSettingStudentPreviewSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) ->
                liveRoom.requestStudentSwitchPPT(position == 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the old view tree be collected while the fragment itself lives
        // on.
        binding = null;
    }
}
