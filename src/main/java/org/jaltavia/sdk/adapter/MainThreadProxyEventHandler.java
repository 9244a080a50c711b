/*
 * Wraps the app's listener so that engine events, raised on whatever thread the engine uses, reach
 * the app on the main thread. Each callback captures its arguments in a lambda and posts it
 * through one private helper. The call returns at once, and the app's method runs later. Messages
 * posted from one thread run in the order they were posted, so events keep their order. With a
 * null target every event is dropped before it is posted.
 */
package org.jaltavia.sdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.model.output.BRTCStatistics;

/**
 * Hands every event on to the app's listener on the main thread.
 */
public class MainThreadProxyEventHandler implements BRTCListener {
    private final Handler mainHandler;
    private final BRTCListener target;

    /**
     * Events run on whatever looper mainHandler is bound to; mainHandler must be non-null whenever
     * target is, because post uses it without a check.
     */
    public MainThreadProxyEventHandler(Handler mainHandler, BRTCListener target) {
        this.mainHandler = mainHandler;
        this.target = target;
    }

    @Override
    public void onEnterRoom(final long elapsed) {
        // Even when called on the main thread, the event is queued rather than run inline, so the
        // app sees it only after the current message finishes.
        post(() -> target.onEnterRoom(elapsed));
    }

    @Override
    public void onExitRoom(final int reason) {
        post(() -> target.onExitRoom(reason));
    }

    @Override
    public void onSwitchRole(final int code, final String errorMsg) {
        post(() -> target.onSwitchRole(code, errorMsg));
    }

    @Override
    public void onRemoteUserEnterRoom(final String userId) {
        post(() -> target.onRemoteUserEnterRoom(userId));
    }

    @Override
    public void onRemoteUserLeaveRoom(final String userId, final int reason) {
        post(() -> target.onRemoteUserLeaveRoom(userId, reason));
    }

    @Override
    public void onUserVideoAvailable(final String userId, final boolean available) {
        post(() -> target.onUserVideoAvailable(userId, available));
    }

    @Override
    public void onUserSubStreamAvailable(final String userId, final boolean available) {
        post(() -> target.onUserSubStreamAvailable(userId, available));
    }

    @Override
    public void onUserAudioAvailable(final String userId, final boolean available) {
        post(() -> target.onUserAudioAvailable(userId, available));
    }

    @Override
    public void onFirstVideoFrame(final String userId, final int streamType, final int width, final int height) {
        post(() -> target.onFirstVideoFrame(userId, streamType, width, height));
    }

    @Override
    public void onFirstAudioFrame(final String userId) {
        post(() -> target.onFirstAudioFrame(userId));
    }

    @Override
    public void onSendFirstLocalVideoFrame(final int streamType) {
        post(() -> target.onSendFirstLocalVideoFrame(streamType));
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        post(() -> target.onSendFirstLocalAudioFrame());
    }

    @Override
    public void onUserVoiceVolume(final ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, final int totalVolume) {
        // The list is captured by reference, not copied, so any change the caller makes to it
        // before the posted task runs is what the app sees.
        post(() -> target.onUserVoiceVolume(userVolumes, totalVolume));
    }

    @Override
    public void onStatistics(final BRTCStatistics statistics) {
        post(() -> target.onStatistics(statistics));
    }

    @Override
    public void onConnectionLost() {
        post(() -> target.onConnectionLost());
    }

    @Override
    public void onTryToReconnect() {
        post(() -> target.onTryToReconnect());
    }

    @Override
    public void onConnectionRecovery() {
        post(() -> target.onConnectionRecovery());
    }

    @Override
    public void onRecvCustomCmdMsg(final String userId, final int cmdID, final int seq, final byte[] message) {
        // The byte array is likewise handed over as it is; reusing it before the task runs changes
        // what the app receives.
        post(() -> target.onRecvCustomCmdMsg(userId, cmdID, seq, message));
    }

    @Override
    public void onMissCustomCmdMsg(final String userId, final int cmdID, final int errCode, final int missed) {
        post(() -> target.onMissCustomCmdMsg(userId, cmdID, errCode, missed));
    }

    @Override
    public void onRecvSEIMsg(final String userId, final byte[] data) {
        post(() -> target.onRecvSEIMsg(userId, data));
    }

    @Override
    public void onScreenCaptureStarted() {
        post(() -> target.onScreenCaptureStarted());
    }

    @Override
    public void onScreenCapturePaused() {
        post(() -> target.onScreenCapturePaused());
    }

    @Override
    public void onScreenCaptureResumed() {
        post(() -> target.onScreenCaptureResumed());
    }

    @Override
    public void onScreenCaptureStoped(final int reason) {
        post(() -> target.onScreenCaptureStoped(reason));
    }

    @Override
    public void onError(final int errCode, final String errMsg, final Bundle extraInfo) {
        // extraInfo is forwarded as given, null included.
        post(() -> target.onError(errCode, errMsg, extraInfo));
    }

    @Override
    public void onUserListPageNotify(final boolean complete) {
        post(() -> target.onUserListPageNotify(complete));
    }

    @Override
    public void onLocalVideoFallback(final boolean isFallback) {
        post(() -> target.onLocalVideoFallback(isFallback));
    }

    @Override
    public void onRemoteVideoFallback(final String userId, final boolean isFallback) {
        post(() -> target.onRemoteVideoFallback(userId, isFallback));
    }

    /**
     * target is final, so the null check gives the same answer for the object's whole life;
     * without a target the Runnable is never run.
     */
    private void post(Runnable event) {
        if (target != null) {
            mainHandler.post(event);
        }
    }
}
