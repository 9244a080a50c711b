/*
 * Tracks a Bluetooth headset through a small state machine. start reads the current headset
 * connection and registers a receiver for headset connection and SCO audio broadcasts.
 * startScoAudio and stopScoAudio move the state into and out of the SCO states, and the receiver
 * completes those moves when the system reports the link up or down. After every change that
 * matters it asks the audio manager, held weakly, to re-route. Until start runs, every other call
 * is a no-op or returns false.
 */
package com.baijiayun.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.baijiayun.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Follows the Bluetooth headset (connected or not) and its SCO audio link, which it starts and
 * stops on BRTCAudioManager's request; every change makes the audio manager re-route.
 */
class BRTCBluetoothManager {
    private static final String TAG = "BRTCBluetoothManager";

    /**
     * UNINITIALIZED holds before start and after stop. The three SCO states track a link being
     * opened, open, or being closed.
     */
    enum State {
        UNINITIALIZED,
        ERROR,
        HEADSET_UNAVAILABLE,
        HEADSET_AVAILABLE,
        SCO_DISCONNECTING,
        SCO_CONNECTING,
        SCO_CONNECTED
    }

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Held weakly so this manager does not keep the audio manager alive; if it has been collected,
     * changes are simply not forwarded.
     */
    private final WeakReference<BRTCAudioManager> brtcAudioManager;
    private State state = State.UNINITIALIZED;
    /**
     * The last known headset connection, set by start and afterwards only by connection
     * broadcasts; updateDevice derives the state from it.
     */
    private boolean headsetConnected;
    private BroadcastReceiver receiver;

    private BRTCBluetoothManager(Context context, AudioManager audioManager, WeakReference<BRTCAudioManager> brtcAudioManager) {
        this.context = context;
        this.audioManager = audioManager;
        this.brtcAudioManager = brtcAudioManager;
    }

    static BRTCBluetoothManager create(Context context, AudioManager audioManager, WeakReference<BRTCAudioManager> brtcAudioManager) {
        return new BRTCBluetoothManager(context, audioManager, brtcAudioManager);
    }

    State getState() {
        return state;
    }

    /**
     * Runs once per start/stop cycle. The initial state comes from querying the adapter, because
     * the receiver only learns of later changes.
     */
    void start() {
        if (state != State.UNINITIALIZED) {
            return;
        }
        headsetConnected = isHeadsetConnected();
        state = headsetConnected ? State.HEADSET_AVAILABLE : State.HEADSET_UNAVAILABLE;
        receiver = new BluetoothHeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        LogUtil.d(TAG, "start, state=" + state);
    }

    /**
     * Closes any SCO link first, so Bluetooth SCO is switched off on the audio manager. It then
     * unregisters and resets to UNINITIALIZED, which start requires before it will run again.
     */
    void stop() {
        if (state == State.UNINITIALIZED) {
            return;
        }
        stopScoAudio();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        state = State.UNINITIALIZED;
        LogUtil.d(TAG, "stop");
    }

    /**
     * Re-reads whether a headset is there (while no SCO link is up).
     */
    void updateDevice() {
        // Skipped while a link is opening or open, so a re-read cannot knock those states back to
        // a headset state. It uses the cached flag rather than asking the adapter again.
        if (state == State.UNINITIALIZED || state == State.SCO_CONNECTING || state == State.SCO_CONNECTED) {
            return;
        }
        state = headsetConnected ? State.HEADSET_AVAILABLE : State.HEADSET_UNAVAILABLE;
    }

    /**
     * Only works from HEADSET_AVAILABLE and returns false otherwise, for example with no headset
     * or a link already starting. SCO_CONNECTED is reached later, when the receiver sees the
     * audio-connected broadcast.
     */
    boolean startScoAudio() {
        if (state != State.HEADSET_AVAILABLE) {
            return false;
        }
        LogUtil.d(TAG, "startScoAudio");
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        state = State.SCO_CONNECTING;
        return true;
    }

    /**
     * Works from either SCO state, so a link still opening can be cancelled. SCO_DISCONNECTING
     * lasts until an audio-disconnected broadcast, a headset disconnect or stop moves the state
     * on.
     */
    void stopScoAudio() {
        if (state != State.SCO_CONNECTING && state != State.SCO_CONNECTED) {
            return;
        }
        LogUtil.d(TAG, "stopScoAudio");
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        state = State.SCO_DISCONNECTING;
    }

    /**
     * Reports no headset when the device has no Bluetooth adapter or the app lacks the permission
     * the query needs.
     */
    private boolean isHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            LogUtil.w(TAG, "No Bluetooth permission: " + e.getMessage());
            return false;
        }
    }

    private void updateAudioDeviceState() {
        BRTCAudioManager manager = brtcAudioManager.get();
        if (manager != null) {
            manager.updateAudioDeviceState();
        }
    }

    private class BluetoothHeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (state == State.UNINITIALIZED) {
                return;
            }
            String action = intent.getAction();
            // Intermediate connecting and disconnecting states match neither branch and change
            // nothing.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int connection = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                LogUtil.d(TAG, "Headset connection state: " + connection);
                if (connection == BluetoothProfile.STATE_CONNECTED) {
                    // A newly connected headset only sets the flag. The state becomes
                    // HEADSET_AVAILABLE when updateDevice next runs.
                    headsetConnected = true;
                    updateAudioDeviceState();
                } else if (connection == BluetoothProfile.STATE_DISCONNECTED) {
                    // On disconnect any SCO link is stopped first, then the state is forced to
                    // HEADSET_UNAVAILABLE whatever SCO state it was in.
                    headsetConnected = false;
                    stopScoAudio();
                    state = State.HEADSET_UNAVAILABLE;
                    updateAudioDeviceState();
                }
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                int audio = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                LogUtil.d(TAG, "Headset audio state: " + audio + ", sticky=" + isInitialStickyBroadcast());
                if (audio == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    // An audio-connected event only counts while a link is being opened; otherwise
                    // it is ignored.
                    if (state == State.SCO_CONNECTING) {
                        state = State.SCO_CONNECTED;
                        updateAudioDeviceState();
                    }
                } else if (audio == BluetoothHeadset.STATE_AUDIO_DISCONNECTED && !isInitialStickyBroadcast()) {
                    // A failed connect moves from SCO_CONNECTING to SCO_DISCONNECTING via
                    // stopScoAudio. The next check then lands it, in the same pass, on
                    // HEADSET_AVAILABLE or HEADSET_UNAVAILABLE according to the flag.
                    if (state == State.SCO_CONNECTING) {
                        stopScoAudio();
                    }
                    if (state == State.SCO_CONNECTED || state == State.SCO_DISCONNECTING) {
                        state = headsetConnected ? State.HEADSET_AVAILABLE : State.HEADSET_UNAVAILABLE;
                        updateAudioDeviceState();
                    }
                }
            }
        }
    }
}
