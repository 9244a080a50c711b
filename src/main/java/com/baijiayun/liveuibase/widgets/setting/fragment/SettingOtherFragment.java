/*
 * Binds the music-mode switch to the router's isMusicModeOn. When the partner config enables the
 * hand-writing board, it also shows the board rows with the connected device's name and a connect
 * action. The router comes from the activity's view model store, not a setter. Music changes go to
 * the router first, then to the optional listener. Board status is followed through a subscription
 * kept until onDestroyView.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import android_serialport_api.ZXYBDeviceInfo;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingOtherBinding;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothListDialog;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;

/**
 * The "other" settings page: music mode (audio sent in music quality), on or off. The choice is
 * kept in the router and told to the listener. In a room with the writing board, the board's row
 * names the board connected, and "connect" opens the list of boards to pair.
 */
public class SettingOtherFragment extends Fragment {
    /**
     * Told of each change the user makes, with true for on.
     */
    public interface MusicModeChangeListener {
        void onMusicModeChange(boolean isOpen);
    }

    /**
     * Optional. When it is null, changes reach only the router.
     */
    private MusicModeChangeListener musicModeChangeListener;
    private BjyBaseLayoutSettingOtherBinding binding;
    private Disposable disposableOfBoard;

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
        // Only an explicit true shows on, so an unset value shows off.
        binding.bjyBaseSettingMusicModeSwitch.setCheckedStatus(Boolean.TRUE.equals(routerViewModel.isMusicModeOn().getValue()));
        binding.bjyBaseSettingMusicModeSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, position) -> {
            // Position 0 is on.
            boolean open = position == 0;
            routerViewModel.isMusicModeOn().setValue(open);
            if (musicModeChangeListener != null) musicModeChangeListener.onMusicModeChange(open);
        });
        binding.bjyBaseSettingMusicModeDebugTv.setVisibility(View.GONE);
        // With no room set, hasBoard is false and the board rows stay hidden.
        LiveRoom liveRoom = routerViewModel.isLiveRoomInitialized() ? routerViewModel.getLiveRoom() : null;
        boolean hasBoard = liveRoom != null && liveRoom.getPartnerConfig().liveEnableUseHandWritingBoard;
        // The four board rows share one visibility, driven by the partner config's hand-writing
        // board flag.
        for (View row : new View[]{binding.bjyBaseSettingBluetoothText, binding.bjyBaseSettingConnectTv,
                binding.bjyBaseSettingConnectedCheckbox, binding.bjyBaseSettingConnectedDeviceTv}) {
            row.setVisibility(hasBoard ? View.VISIBLE : View.GONE);
        }
        if (!hasBoard) return;
        ZXYBVM board = liveRoom.getZXYBVM();
        binding.bjyBaseSettingBluetoothText.setText(R.string.bjy_base_ble_writing_board);
        binding.bjyBaseSettingConnectTv.setText(R.string.bjy_base_ble_connect);
        // Each tap opens a fresh dialog built on the board's view model.
        binding.bjyBaseSettingConnectTv.setOnClickListener(v -> new BluetoothListDialog(requireContext(), board).show());
        showConnected(board.getConnectedDevice());
        // The status value itself is ignored: each change re-reads the connected device, on the
        // main thread.
        disposableOfBoard = board.getObservableOfConnectStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> showConnected(board.getConnectedDevice()));
    }

    /**
     * With no device, the checkbox is disabled and the name is blank.
     */
    private void showConnected(ZXYBDeviceInfo device) {
        binding.bjyBaseSettingConnectedCheckbox.setEnabled(device != null);
        binding.bjyBaseSettingConnectedDeviceTv.setText(device == null ? "" : device.bleName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the status subscription with the view, so it no longer updates this page's rows.
        if (disposableOfBoard != null) disposableOfBoard.dispose();
    }
}
