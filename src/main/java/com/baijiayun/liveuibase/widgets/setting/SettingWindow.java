/*
 * Hosts the room's setting pages in a window. The constructor builds a list of page entries beside
 * a container, and tapping an entry highlights it and swaps its fragment into the container
 * through the given fragment manager. Pages that extend BaseSettingFragment get the activity's
 * RouterViewModel, while the other page finds it itself. The window tracks the page shown so
 * onDestroy can remove it, then tells the router listener the window is gone.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseSettingFragmentBinding;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingBeautyFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingMicFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingOtherFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingPPTFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingRoomControlFragment;

/**
 * The room's settings window: the room id (a tap copies it) over the list of pages (camera,
 * microphone, beauty, PPT, other, and room control for teachers and assistants); a tap on one
 * shows it, the camera page first.
 */
public class SettingWindow extends BaseWindow {
    /**
     * The host's manager. Every page transaction and the final removal go through it.
     */
    private final FragmentManager fragmentManager;
    private UibaseSettingFragmentBinding binding;
    /**
     * Kept as a field so setMusicModeChangeListener can reach it after construction.
     */
    private final SettingOtherFragment otherFragment = new SettingOtherFragment();
    private final LinearLayout pageList;
    /**
     * The page last put in the container, null until the first tap.
     */
    private Fragment shownPage;

    public SettingWindow(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        pageList = new LinearLayout(context);
        pageList.setOrientation(LinearLayout.VERTICAL);
        // binding is read here, so onCreateView must have set it by the time super returns.
        binding.bjyBaseSettingTypeContainer.addView(pageList);
        // Scoped to the activity, so this is the same RouterViewModel instance the activity's
        // other users get. context must therefore be a FragmentActivity.
        RouterViewModel router = new ViewModelProvider((FragmentActivity) context).get(RouterViewModel.class);
        addPage(R.string.bjy_base_setting_type_camera, withRouter(new SettingCameraFragment(), router));
        addPage(R.string.bjy_base_setting_type_mic, withRouter(new SettingMicFragment(), router));
        addPage(R.string.live_setting_beauty, withRouter(SettingBeautyFragment.newInstance(false), router));
        addPage(R.string.bjy_base_setting_type_ppt, withRouter(new SettingPPTFragment(), router));
        addPage(R.string.bjy_base_setting_type_other, otherFragment);
        // Decided once here: if the room is not set yet, or the user is neither teacher nor
        // assistant, there is no room-control entry.
        if (router.isLiveRoomInitialized() && router.getLiveRoom().isTeacherOrAssistant()) {
            addPage(R.string.bjy_base_setting_type_room_control, withRouter(new SettingRoomControlFragment(), router));
        }
        // A programmatic tap on the first entry, the camera page, so the window opens with that
        // page shown and highlighted.
        pageList.getChildAt(0).performClick();
    }

    private static Fragment withRouter(BaseSettingFragment page, RouterViewModel router) {
        page.setRouterViewModel(router);
        return page;
    }

    private void addPage(int title, Fragment page) {
        TextView entry = new TextView(context);
        entry.setText(title);
        // 12 dp converted to pixels, used as padding on every side of the entry.
        int padding = DisplayUtils.dip2px(context, 12);
        entry.setPadding(padding, padding, padding, padding);
        entry.setOnClickListener(v -> {
            // Every entry is a TextView, so each can be recoloured: the tapped one takes the theme
            // colour and the rest turn grey.
            for (int i = 0; i < pageList.getChildCount(); i++) {
                TextView other = (TextView) pageList.getChildAt(i);
                other.setTextColor(other == v ? ContextCompat.getColor(context, R.color.base_theme_live_product) : Color.GRAY);
            }
            shownPage = page;
            // replace drops whatever page was in the container. commitAllowingStateLoss does not
            // throw if the activity's state is already saved.
            fragmentManager.beginTransaction().replace(binding.flSettingContainer.getId(), page).commitAllowingStateLoss();
        });
        pageList.addView(entry);
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseSettingFragmentBinding.inflate(LayoutInflater.from(context));
        binding.getRoot().setBackgroundColor(com.baijiayun.liveuibase.utils.ThemeDataUtil
                .getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color));
        // Without a room, the id row keeps its layout text and gets no copy action.
        LiveRoom liveRoom = routerListener.getLiveRoom();
        if (liveRoom != null) {
            // The click listener below captures roomId, so a copy always uses the id read here.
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
        // Skips the removal when the manager is destroyed, no page was ever shown, or the page is
        // no longer added, so no transaction runs on a dead manager or a missing page.
        if (!fragmentManager.isDestroyed() && shownPage != null && shownPage.isAdded()) {
            fragmentManager.beginTransaction().remove(shownPage).commitAllowingStateLoss();
        }
        super.onDestroy();
        // After the window's own teardown, the router listener learns that the settings window is
        // gone.
        routerListener.onDismissSetting();
    }
}
