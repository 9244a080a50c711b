package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingOtherBinding;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import java.util.Arrays;

/**
 * The "other" settings page: music mode (audio sent in music quality), on or off. The choice is
 * kept in the router and told to the listener.
 */
public class SettingOtherFragment extends Fragment {
    public interface MusicModeChangeListener {
        void onMusicModeChange(boolean isOpen);
    }

    private MusicModeChangeListener musicModeChangeListener;
    private BjyBaseLayoutSettingOtherBinding binding;

    public void setMusicModeChangeListener(MusicModeChangeListener listener) {
        musicModeChangeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BjyBaseLayoutSettingOtherBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RouterViewModel routerViewModel = new ViewModelProvider(requireActivity()).get(RouterViewModel.class);
        binding.bjyBaseSettingMusicModeText.setText(R.string.base_setting_music_mode);
        binding.bjyBaseSettingMusicModeSwitch.setSubOptionList(Arrays.asList(getString(R.string.base_setting_on), getString(R.string.base_setting_off)));
        binding.bjyBaseSettingMusicModeSwitch.setCheckedStatus(Boolean.TRUE.equals(routerViewModel.isMusicModeOn().getValue()));
        binding.bjyBaseSettingMusicModeSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) -> {
            boolean open = position == 0;
            routerViewModel.isMusicModeOn().setValue(open);
            if (musicModeChangeListener != null) musicModeChangeListener.onMusicModeChange(open);
        });
    }
}
