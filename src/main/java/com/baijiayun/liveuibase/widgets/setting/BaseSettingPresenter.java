/*
 * Forwards a settings window's reads and writes to the room. subscribe stores the room, and each
 * getter or setter then calls through to the room's recorder (definitions) or speak queue (mirror
 * sets). subscribe must come before any of them, because liveRoom is null until then.
 */
package com.baijiayun.liveuibase.widgets.setting;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

import java.util.Set;

/**
 * What a settings window reads and changes in the room: the camera's capture definition and
 * the mirror modes. subscribe hands it the room.
 */
public class BaseSettingPresenter {
    /**
     * Null until subscribe. Only subscribe sets it.
     */
    private LiveRoom liveRoom;

    /** @param view the window it serves */
    public BaseSettingPresenter(BaseSettingWindow view) {
    }

    public void subscribe(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /** The writing-board (BLE) connection page; a window that offers one overrides this. */
    public void showBleDialog() {
    }

    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        return liveRoom.getRecorder().getMaxVideoDefinition();
    }

    public LPConstants.LPResolutionType getVideoDefinition() {
        return liveRoom.getRecorder().getVideoDefinition();
    }

    /**
     * Passes back the recorder's error unchanged, so the caller can show it.
     */
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        return liveRoom.getRecorder().setCaptureVideoDefinition(definition);
    }

    public Set<String> getHorizontalMirrorModeSet() {
        return liveRoom.getSpeakQueueVM().getHorizontalMirrorModeSet();
    }

    public Set<String> getVerticalMirrorModeSet() {
        return liveRoom.getSpeakQueueVM().getVerticalMirrorModeSet();
    }
}
