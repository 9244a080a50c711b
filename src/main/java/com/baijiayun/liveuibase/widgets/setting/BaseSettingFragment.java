/*
 * Base for the setting pages that SettingWindow shows: the window hands in the router, and each
 * page reads the room through getLiveRoom, which yields null until the router holds a room, so
 * pages return early then.
 */
package com.baijiayun.liveuibase.widgets.setting;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A settings page shown on its own (e.g. in a side panel): the host hands it the room's router,
 * which may be missing (then the page changes nothing).
 */
public abstract class BaseSettingFragment extends Fragment {
    @Nullable
    protected RouterViewModel routerViewModel;

    @Nullable
    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public void setRouterViewModel(@Nullable RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    /** The room, once the router holds it; null before. */
    @Nullable
    protected LiveRoom getLiveRoom() {
        // Both checks are needed: with no router, or with a router whose room is not set yet, the
        // page gets null instead of a failing call.
        return routerViewModel != null && routerViewModel.isLiveRoomInitialized() ? routerViewModel.getLiveRoom() : null;
    }
}
