package com.baijiayun.liveuibase.widgets.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseSettingFragmentBinding;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingOtherFragment;

/**
 * The room's settings window: the room id (a tap copies it) over the settings page.
 */
public class SettingWindow extends BaseWindow {
    private final FragmentManager fragmentManager;
    private UibaseSettingFragmentBinding binding;
    private SettingOtherFragment otherFragment;

    public SettingWindow(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        otherFragment = new SettingOtherFragment();
        fragmentManager.beginTransaction().replace(binding.flSettingContainer.getId(), otherFragment).commitAllowingStateLoss();
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseSettingFragmentBinding.inflate(LayoutInflater.from(context));
        binding.bjyBaseSettingContainer.setBackgroundColor(com.baijiayun.liveuibase.utils.ThemeDataUtil
                .getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color));
        LiveRoom liveRoom = routerListener.getLiveRoom();
        if (liveRoom != null) {
            String roomId = String.valueOf(liveRoom.getRoomInfo().getRoomId());
            binding.bjyBaseSettingRoomIdTextview.setText(context.getString(R.string.base_setting_room_id, roomId));
            binding.bjyBaseSettingCopyRoomId.setText(R.string.base_setting_copy);
            binding.bjyBaseSettingCopyRoomId.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("room id", roomId));
                showToastMessage(getString(R.string.base_setting_copied));
            });
        }
        return binding.getRoot();
    }

    public void setMusicModeChangeListener(SettingOtherFragment.MusicModeChangeListener listener) {
        otherFragment.setMusicModeChangeListener(listener);
    }

    @Override
    public void onDestroy() {
        // The room's dismiss destroys the window again: only the first call counts.
        if (isDestroy()) return;
        if (!fragmentManager.isDestroyed() && otherFragment.isAdded()) {
            fragmentManager.beginTransaction().remove(otherFragment).commitAllowingStateLoss();
        }
        super.onDestroy();
        routerListener.onDismissSetting();
    }
}
