/*
 * Implements every BRTCListener callback with an empty body, so code that dispatches events can
 * always call the current listener without a null check. Room, user, media, statistics,
 * connection, message, screen-capture and error events are all absorbed alike. Byte arrays, lists
 * and bundles passed in are neither read nor kept. Setting a real listener in its place is the
 * only way any of these events reach the app.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.os.Bundle;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.model.output.BRTCStatistics;

/**
 * The listener used while the app has none: drops every event.
 */
class NullBRTCListener implements BRTCListener {
    @Override
    public void onEnterRoom(long elapsed) {
    }

    @Override
    public void onExitRoom(int reason) {
    }

    @Override
    public void onSwitchRole(int code, String errorMsg) {
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    @Override
    public void onFirstAudioFrame(String userId) {
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
    }

    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    @Override
    public void onStatistics(BRTCStatistics statistics) {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onTryToReconnect() {
    }

    @Override
    public void onConnectionRecovery() {
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
    }

    @Override
    public void onScreenCaptureStarted() {
    }

    @Override
    public void onScreenCapturePaused() {
    }

    @Override
    public void onScreenCaptureResumed() {
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
    }

    /**
     * Errors are dropped too: while this listener is in place, a failure produces no callback at
     * all.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }
}
