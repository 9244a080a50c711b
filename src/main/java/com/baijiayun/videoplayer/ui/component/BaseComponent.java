/*
 * Base for an overlay component. The constructor makes the view through onCreateComponentView and
 * then calls setKey, so both run before the subclass constructor body. Events arrive through three
 * empty hooks that subclasses override and switch on by code, reading their data from the Bundle.
 * The player UI binds a StateGetter and an OnRequestListener; while they are unbound, reads give 0
 * and requestSeek does nothing.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A part of the player UI laid over the video: it makes its own view, hears the player's, the other
 * components' and custom events by code (with their data in a Bundle), reads the player's state
 * through the {@link StateGetter} and sends its requests (a seek) to the {@link OnRequestListener}
 * that the player UI binds.
 */
public abstract class BaseComponent {
    /** Player event: the playing time changed; int_data holds the current time in seconds. */
    public static final int PLAYER_EVENT_ON_TIMER_UPDATE = -99019;
    /** Component event: the controller was shown or hidden (bool_data). */
    public static final int COMPONENT_EVENT_CONTROLLER_SHOW = -80034;
    /** Component event: the user moved the seek bar; int_data holds the time in seconds. */
    public static final int COMPONENT_EVENT_SEEK_PROGRESS = -80002;
    /** Component event: a menu was asked to toggle; req_toggle_menu holds the menu. */
    public static final int COMPONENT_EVENT_TOGGLE_MENU = -80023;
    /**
     * Menu ids carried by a toggle-menu event.
     */
    public static final int MENU_ROOM_OUTLINE = -80030;
    public static final int MENU_CLOSE = -80027;
    /** Custom event: the key frames arrived; key_frame_model holds the KeyFrameModel. */
    public static final int CUSTOM_EVENT_KEY_FRAME = -80040;
    /** Custom event: the video is ready to show its side panels. */
    public static final int CUSTOM_EVENT_SHOW_PANELS = -80006;
    /** Custom event: the shown page changed; doc_id and offset_timestamp_ms tell which. */
    public static final int CUSTOM_EVENT_PAGE_CHANGE = -80031;
    /** Custom event: the outline arrived; room_outline_data holds the List of RoomOutlineBean. */
    public static final int CUSTOM_EVENT_ROOM_OUTLINE = -80029;

    /** What a component reads of the player. */
    public interface StateGetter {
        /** In seconds. */
        int getDuration();
    }

    /** Takes a component's requests to the player. */
    public interface OnRequestListener {
        /** int_data holds the time to seek to, in seconds. */
        void requestSeek(Bundle bundle);
    }

    /**
     * Each subclass sets this in setKey, which the constructor calls.
     */
    protected String key;
    protected boolean isLandscape;
    private final Context context;
    private final View view;
    private StateGetter stateGetter;
    private OnRequestListener onRequestListener;

    public BaseComponent(Context context) {
        this.context = context;
        // Called before the subclass's field initializers run, so onCreateComponentView must not
        // rely on those fields.
        this.view = onCreateComponentView(context);
        setKey();
    }

    protected abstract View onCreateComponentView(Context context);

    protected abstract void setKey();

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public <T extends View> T findViewById(int id) {
        // Searches only inside this component's own view; the generic result is cast at the
        // caller.
        return view.findViewById(id);
    }

    public void bindStateGetter(StateGetter stateGetter) {
        this.stateGetter = stateGetter;
    }

    /** Never null: unbound, the state reads as empty. */
    public StateGetter getStateGetter() {
        return stateGetter != null ? stateGetter : () -> 0;
    }

    public void setOnRequestListener(OnRequestListener onRequestListener) {
        this.onRequestListener = onRequestListener;
    }

    /**
     * Dropped when no listener is bound; the Bundle should carry int_data with the target time in
     * seconds.
     */
    protected void requestSeek(Bundle bundle) {
        if (onRequestListener != null) {
            onRequestListener.requestSeek(bundle);
        }
    }

    /**
     * The hooks do nothing by default. A subclass overrides only the ones it needs and switches on
     * eventCode, for example PLAYER_EVENT_ON_TIMER_UPDATE for player events.
     */
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    public void onComponentEvent(int eventCode, Bundle bundle) {
    }

    public void onCustomEvent(int eventCode, Bundle bundle) {
    }
}
