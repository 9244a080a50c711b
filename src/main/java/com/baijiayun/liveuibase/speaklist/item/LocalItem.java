/*
 * Represents the local user's tile on a SpeakerTile, keeping the wanted video and audio flags and
 * showing them through the tile's state. A teacher's tile counts as a MainItem and any other as a
 * SpeakItem. Its item type is always Local, so ItemPositionHelper appends it rather than putting
 * it first. The phone-camera pair starts by showing a QR dialog with the room's attach address and
 * ends by asking the room to stop the phone camera. The flag between them only records which of
 * the two was called last.
 */
package com.baijiayun.liveuibase.speaklist.item;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.speaklist.BaseSwitchItem;
import com.baijiayun.liveuibase.speaklist.SpeakItem;
import com.baijiayun.liveuibase.speaklist.SpeakItemType;
import com.baijiayun.liveuibase.speaklist.SwitchableType;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * This user's own tile: what the user publishes (video, audio), and whether the phone camera
 * stands in for it.
 */
public class LocalItem extends BaseSwitchItem implements SpeakItem, LifecycleObserver {
    private final SpeakerTile view;
    private final String identity;
    /** The teacher's own tile presents: it goes to the main video. */
    private final boolean presenter;
    /**
     * Wanted states, set by callers or by refreshPlayable; they can differ from the tile's videoOn
     * and audioOn until refreshPlayable copies them over.
     */
    private boolean shouldStreamVideo;
    private boolean shouldStreamAudio;
    private boolean scannerCamera;

    public LocalItem(Context context, RouterViewModel routerViewModel, IUserModel user) {
        super(routerViewModel);
        // Read once, so a later change on the user model does not reach getIdentity.
        identity = user.getUserId();
        presenter = user.getType() == LPConstants.LPUserType.Teacher;
        view = new SpeakerTile(context, user.getName());
    }

    public boolean getShouldStreamVideo() {
        return shouldStreamVideo;
    }

    public void setShouldStreamVideo(boolean shouldStreamVideo) {
        // Does not touch the tile; call refreshPlayable to show the change.
        this.shouldStreamVideo = shouldStreamVideo;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public SpeakItemType getItemType() {
        return SpeakItemType.Local;
    }

    @Override
    public SwitchableType getSwitchableType() {
        return presenter ? SwitchableType.MainItem : SwitchableType.SpeakItem;
    }

    public void refreshPlayable() {
        // Shows the wanted flags on the tile, which sets its background and its videoOn and
        // audioOn.
        view.setState(shouldStreamVideo, shouldStreamAudio);
    }

    public void refreshPlayable(boolean videoOn, boolean audioOn) {
        shouldStreamVideo = videoOn;
        shouldStreamAudio = audioOn;
        refreshPlayable();
    }

    public boolean isVideoOn() {
        // Reads the tile's state, set by refreshPlayable or by the tile's own play and close, not
        // shouldStreamVideo.
        return view.videoOn;
    }

    public boolean isAudioOn() {
        return view.audioOn;
    }

    /** The phone camera takes this user's video: the QR code of the address the phone enters by. */
    public void startScannerCamera() {
        // Set as soon as the dialog is asked for; only endScannerCamera clears it.
        scannerCamera = true;
        Bundle arguments = new Bundle();
        // The address is passed to the dialog in its arguments under the key url.
        arguments.putString("url", routerViewModel.getLiveRoom().getSpeakQueueVM().getAttachPhoneCameraUrl());
        QRcodeDialog dialog = new QRcodeDialog();
        dialog.setArguments(arguments);
        // The cast needs the tile's context to be a FragmentActivity; the dialog is tagged with
        // its class's simple name.
        dialog.show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), QRcodeDialog.class.getSimpleName());
    }

    /** The phone camera gives this user's video back: the phone leaves. */
    public void endScannerCamera() {
        scannerCamera = false;
        // Cleared before the request, whatever the request's outcome.
        routerViewModel.getLiveRoom().getSpeakQueueVM().requestStopAsCamera();
    }

    public boolean isScannerCamera() {
        return scannerCamera;
    }

    /** This user left the stage: the tile stops (the speaker list takes it away). */
    public void onRemove() {
        // close stops the tile's streams; refreshPlayable(false, false) then also clears the
        // wanted flags, so a later refreshPlayable() keeps the tile off.
        view.close(routerViewModel.getLiveRoom().getPlayer());
        refreshPlayable(false, false);
    }
}
