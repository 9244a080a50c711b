/*
 * Offers the camera's capture definitions as a switch of labelled options and writes the chosen
 * one to the recorder, showing the recorder's error as a toast. The options come from resolutions,
 * which cuts ORDER at the recorder's maximum and then drops what the partner config turns off.
 * Labels follow by index in LABELS. The open and orientation rows of the shared layout are hidden.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPPartnerConfig;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingCameraBinding;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera page: the capture definition, picked among those up to the recorder's maximum
 * (LOW, HIGH, 540p, 720p, 1080p; 720p and 1080p only where the partner config allows them).
 */
public class SettingCameraFragment extends BaseSettingFragment {
    /**
     * Definitions from the lowest up. LABELS holds their captions at the same indexes.
     */
    private static final List<LPConstants.LPResolutionType> ORDER = Arrays.asList(LPConstants.LPResolutionType.LOW,
            LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._540, LPConstants.LPResolutionType._720,
            LPConstants.LPResolutionType._1080);
    private static final int[] LABELS = {R.string.bjy_base_setting_definition_low, R.string.bjy_base_setting_definition_high,
            R.string.live_setting_definition_540p, R.string.bjy_base_setting_definition_720p, R.string.bjy_base_setting_definition_1080p};
    private BjyBaseLayoutSettingCameraBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BjyBaseLayoutSettingCameraBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This layout's camera-open and orientation rows are hidden, so the page shows only
        // quality.
        binding.bjyBaseSettingCameraOpenText.setVisibility(View.GONE);
        binding.bjyBaseSettingCameraOpenSwitch.setVisibility(View.GONE);
        binding.bjyBaseSettingCameraOrientationText.setVisibility(View.GONE);
        binding.bjyBaseSettingCameraOrientationSwitch.setVisibility(View.GONE);
        binding.bjyBaseSettingCameraQualityText.setText(R.string.bjy_base_setting_camera_quality);
        LiveRoom liveRoom = getLiveRoom();
        if (liveRoom == null) return;
        // The listener captures types, so a switch position always maps back to the definition
        // shown at it.
        List<LPConstants.LPResolutionType> types = resolutions(liveRoom.getRecorder().getMaxVideoDefinition(), liveRoom.getPartnerConfig());
        List<String> labels = new ArrayList<>();
        for (LPConstants.LPResolutionType type : types) {
            // A definition's caption is found through its index in ORDER, so LABELS must line up
            // with ORDER.
            labels.add(getString(LABELS[ORDER.indexOf(type)]));
        }
        binding.bjyBaseSettingCameraQualitySwitch.setSubOptionList(labels);
        binding.bjyBaseSettingCameraQualitySwitch.setCheckedPosition(types.indexOf(liveRoom.getRecorder().getVideoDefinition()));
        binding.bjyBaseSettingCameraQualitySwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) -> {
            // A non-null error is shown as a toast with its message. A null result shows nothing.
            LPError error = liveRoom.getRecorder().setCaptureVideoDefinition(types.get(position));
            if (error != null) new ToastUtil(requireContext()).setText(error.getMessage()).create().show();
        });
    }

    /** The definitions offered: those of ORDER up to max (LOW alone for any other), less those the config turns off. */
    static List<LPConstants.LPResolutionType> resolutions(LPConstants.LPResolutionType max, LPPartnerConfig config) {
        // Max _720 with support720p off gives LOW, HIGH, 540p. Max _1080 with only support1080p
        // off gives LOW, HIGH, 540p, 720p. A max not in ORDER has index -1, which Math.max turns
        // into LOW alone.
        int last = ORDER.indexOf(max);
        List<LPConstants.LPResolutionType> types = new ArrayList<>(ORDER.subList(0, Math.max(last, 0) + 1));
        // With support720p off, 1080p goes too. Removing an item that is absent leaves the list as
        // it was.
        if (!config.support720p) {
            types.remove(LPConstants.LPResolutionType._720);
            types.remove(LPConstants.LPResolutionType._1080);
        }
        if (!config.support1080p) {
            types.remove(LPConstants.LPResolutionType._1080);
        }
        return types;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
