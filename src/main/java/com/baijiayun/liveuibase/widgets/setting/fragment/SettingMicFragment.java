/*
 * Shows two on/off switches. The microphone switch is read from and written to the recorder and
 * kept in step with its mic-on stream. The background-audio switch is stored in the router's
 * isBackgroundAudioOn. Both switches get their options first, but without a room nothing is bound.
 * The stream subscription lives from onViewCreated to onDestroyView.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingMicBinding;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

/**
 * The microphone page: the microphone on or off (the room's recorder, following it as it
 * changes), and the background audio: off, the room's sound stops while the app is in the
 * background (the room reads the choice from the router).
 */
public class SettingMicFragment extends BaseSettingFragment {
    private BjyBaseLayoutSettingMicBinding binding;
    private Disposable disposableOfMicOn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BjyBaseLayoutSettingMicBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.bjyBaseSettingMicOpenText.setText(R.string.bjy_base_setting_mic_open);
        binding.bjyBaseSettingBackgroundAudioText.setText(R.string.bjy_base_setting_background_audio);
        List<String> onOff = Arrays.asList(getString(R.string.base_setting_on), getString(R.string.base_setting_off));
        binding.bjyBaseSettingMicOpenSwitch.setSubOptionList(onOff);
        binding.bjyBaseSettingBackgroundAudioSwitch.setSubOptionList(onOff);
        LiveRoom liveRoom = getLiveRoom();
        // A room being present also means routerViewModel is set, which the background-audio lines
        // below rely on.
        if (liveRoom == null) return;
        LPRecorder recorder = liveRoom.getRecorder();
        binding.bjyBaseSettingMicOpenSwitch.setCheckedStatus(recorder.isAudioAttached());
        binding.bjyBaseSettingMicOpenSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) -> {
            // Position 0 attaches the microphone, and any other position detaches it.
            if (position == 0) recorder.attachAudio();
            else recorder.detachAudio();
        });
        // Delivered on the main thread, so the switch is updated on the UI thread when the
        // microphone changes elsewhere.
        disposableOfMicOn = recorder.getObservableOfMicOn().observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> binding.bjyBaseSettingMicOpenSwitch.setCheckedStatus(on));
        // Only an explicit false shows off, so an unset value counts as on.
        binding.bjyBaseSettingBackgroundAudioSwitch.setCheckedStatus(!Boolean.FALSE.equals(routerViewModel.isBackgroundAudioOn().getValue()));
        binding.bjyBaseSettingBackgroundAudioSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) ->
                routerViewModel.isBackgroundAudioOn().setValue(position == 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed before binding is nulled, so no later mic event reaches a dropped binding.
        if (disposableOfMicOn != null) disposableOfMicOn.dispose();
        binding = null;
    }
}
