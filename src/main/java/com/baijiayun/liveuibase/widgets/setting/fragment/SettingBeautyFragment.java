/*
 * Binds two seek bars to the recorder's beauty and whiteness levels, which the recorder holds as 0
 * to 1 and the bars show as 0 to 100. Without a room the page only sets its captions. The
 * levelsOnly argument hides the on/off row. Otherwise the row starts on when either level is above
 * zero, and turning it off zeroes and disables both bars.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingBeautyBinding;
import com.baijiayun.liveuibase.widgets.common.IndicatorSeekBar;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import java.util.Arrays;

/**
 * The beauty page: the camera's beauty and whiteness levels (bars of 0 to 100), written to the
 * room's recorder as they move. Made with levelsOnly the page shows just the bars; otherwise an
 * on/off row comes first, and off sets both levels to 0 and locks the bars.
 */
public class SettingBeautyFragment extends BaseSettingFragment {
    /**
     * Argument key for the levelsOnly flag. Unlike a field, arguments survive the fragment being
     * recreated.
     */
    private static final String LEVELS_ONLY = "levels_only";
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is valid only while the view exists.
     */
    private BjyBaseLayoutSettingBeautyBinding binding;

    public static SettingBeautyFragment newInstance(boolean levelsOnly) {
        SettingBeautyFragment fragment = new SettingBeautyFragment();
        Bundle args = new Bundle();
        args.putBoolean(LEVELS_ONLY, levelsOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BjyBaseLayoutSettingBeautyBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.bjyBaseSettingBeautyText.setText(R.string.live_setting_beauty);
        binding.bjyBaseSettingBeautyTv.setText(R.string.live_setting_beauty_level);
        binding.bjyBaseSettingWhitenessTv.setText(R.string.live_setting_whiteness_level);
        LiveRoom liveRoom = getLiveRoom();
        // The bars bind only when a room exists. With none, they keep their layout defaults and
        // write nothing.
        if (liveRoom == null) return;
        LPRecorder recorder = liveRoom.getRecorder();
        bindLevel(binding.bjyBaseSettingBeautySeekbar, recorder.getBeautyLevel(), recorder::setBeautyLevel);
        bindLevel(binding.bjyBaseSettingWhitenessSeekbar, recorder.getWhitenessLevel(), recorder::setWhitenessLevel);

        // No arguments, as with the plain constructor, means false, so the on/off row shows.
        boolean levelsOnly = getArguments() != null && getArguments().getBoolean(LEVELS_ONLY);
        int switchVisibility = levelsOnly ? View.GONE : View.VISIBLE;
        binding.bjyBaseSettingBeautySwitch.setVisibility(switchVisibility);
        binding.bjyBaseSettingBeautyText.setVisibility(switchVisibility);
        if (levelsOnly) return;
        // Either level above zero counts as on, and both at zero or below count as off.
        boolean on = recorder.getBeautyLevel() > 0 || recorder.getWhitenessLevel() > 0;
        binding.bjyBaseSettingBeautySwitch.setSubOptionList(Arrays.asList(getString(R.string.base_setting_on), getString(R.string.base_setting_off)));
        binding.bjyBaseSettingBeautySwitch.setCheckedStatus(on);
        enableBars(on);
        // Position 0 is on and 1 is off. Turning off sets both bars' progress to 0. Turning back
        // on only unlocks the bars and leaves them at 0 until moved.
        binding.bjyBaseSettingBeautySwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) -> {
            boolean open = position == 0;
            if (!open) {
                binding.bjyBaseSettingBeautySeekbar.setProgress(0);
                binding.bjyBaseSettingWhitenessSeekbar.setProgress(0);
            }
            enableBars(open);
        });
    }

    private void enableBars(boolean enable) {
        binding.bjyBaseSettingBeautySeekbar.setEnabled(enable);
        binding.bjyBaseSettingWhitenessSeekbar.setEnabled(enable);
    }

    /**
     * Takes a level on the recorder's 0 to 1 scale, so method references to the recorder's setters
     * fit it.
     */
    private interface LevelSetter {
        void set(float level);
    }

    /**
     * Progress is set before the listener is attached, so showing the current level does not write
     * it back. Rounding maps 0.357 to 36, so a level is shown to the nearest hundredth.
     */
    private static void bindLevel(IndicatorSeekBar bar, float level, LevelSetter setter) {
        bar.setMax(100);
        bar.setProgress(Math.round(level * 100));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so every progress the listener receives is sent: 36
                // becomes 0.36.
                setter.set(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding with the view, so the fragment holds no views once they are destroyed.
        binding = null;
    }
}
