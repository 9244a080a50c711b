/*
 * Routes call audio among speakerphone, earpiece, wired headset and Bluetooth, keeping a set of
 * currently available outputs, the user's requested device and the device actually applied. The
 * constructor builds the Bluetooth helper and then calls start with a callback that only logs, so
 * a new instance is already running. start snapshots the platform audio state, resets the
 * selections, starts the Bluetooth helper, evaluates the devices once and registers a headset-plug
 * receiver; stop tears these down and leaves speakerphone on and the microphone unmuted.
 * updateAudioDeviceState is the central re-evaluation, reached from start, setDefaultAudioDevice,
 * selectAudioDevice and the plug receiver; it rebuilds the device set, reconciles the user's
 * choice with the hardware, starts or stops SCO, and applies the result through
 * setAudioDeviceInternal before notifying the callback.
 */
package com.baijiayun.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;

import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BRTCAudioManager {
    private static final String TAG = BRTCAudioManager.class.getSimpleName();

    private static final String SPEAKERPHONE_AUTO = "auto";
    private static final String SPEAKERPHONE_TRUE = "true";
    private static final String SPEAKERPHONE_FALSE = "false";
    /**
     * The helper gets only a weak reference to this manager, so the helper holding it does not
     * keep the manager reachable.
     */
    public final BRTCBluetoothManager bluetoothManager;
    private final Context apprtcContext;
    private AudioManager audioManager;
    private AudioManagerEvents audioManagerEvents;
    private AudioDevice defaultAudioDevice;
    private AudioManagerState amState;
    /**
     * Stays MODE_INVALID until start or requestAudioFocus reads the current mode;
     * setAudioDeviceInternal writes it back for speaker and earpiece routes on API 21 and above.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn = false;
    private boolean savedIsMicrophoneMute = false;
    /**
     * Cached wired-headset flag: polled once in start, then set only by the plug receiver;
     * updateAudioDeviceState reads this cache and never polls the hardware.
     */
    private boolean hasWiredHeadset = false;
    private final String useSpeakerphone;
    /**
     * selectedAudioDevice is what was last applied; userSelectedAudioDevice is the request, with
     * NONE meaning no preference, and the two can differ after reconciliation.
     */
    private AudioDevice selectedAudioDevice;
    private AudioDevice userSelectedAudioDevice;
    /**
     * Replaced by a fresh set on each update; the only in-place change is removing BLUETOOTH when
     * SCO fails to start.
     */
    private Set<AudioDevice> audioDevices = new HashSet();
    private OnAudioFocusChangeListener audioFocusChangeListener;
    private AudioFocusRequest audioFocusRequest;
    private BroadcastReceiver wiredHeadsetReceiver;

    BRTCAudioManager(Context context, AudioManager audioManager) {
        useSpeakerphone = SPEAKERPHONE_AUTO;
        LogUtil.d(TAG, "ctor");

        apprtcContext = context;
        this.audioManager = audioManager;
        bluetoothManager = BRTCBluetoothManager.create(context, audioManager, new WeakReference<>(this));
        amState = AudioManagerState.UNINITIALIZED;
        // The default must be set before start runs, because its first update falls back to
        // defaultAudioDevice when no wired headset is present.
        defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
        // Starting here makes any later start call log an error and return until stop has run.
        start(new AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices) {
                LogUtil.d(TAG, "onAudioDeviceChanged: " + selectedAudioDevice.name());
            }
        });

        LogUtil.d(TAG, "defaultAudioDevice: " + defaultAudioDevice);
    }

    public static BRTCAudioManager create(Context context, AudioManager audioManager) {
        return new BRTCAudioManager(context, audioManager);
    }

    /**
     * A second release finds the state no longer RUNNING and only logs an error.
     */
    public void release() {
        stop();
    }

    public void start(AudioManagerEvents eventsCallback) {
        if (amState == AudioManagerState.RUNNING) {
            LogUtil.e(TAG, "AudioManager is already active");
            return;
        } else {
            LogUtil.i(TAG, "BRTCAudioManager starts...");
            audioManagerEvents = eventsCallback;
            amState = AudioManagerState.RUNNING;
            // The snapshot is taken before the microphone is unmuted and any routing is changed,
            // so it reflects the state before this manager touched audio.
            savedAudioMode = audioManager.getMode();
            savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
            savedIsMicrophoneMute = audioManager.isMicrophoneMute();
            hasWiredHeadset = hasWiredHeadset();
            this.setMicrophoneMute(false);
            // Clearing the set to empty guarantees the first update sees a change: the new set
            // always holds SPEAKER_PHONE or WIRED_HEADSET, so equals fails and a device is
            // applied.
            this.userSelectedAudioDevice = AudioDevice.NONE;
            this.selectedAudioDevice = AudioDevice.NONE;
            this.audioDevices.clear();
            // The Bluetooth helper must be running before the update, which reads its state to
            // decide whether Bluetooth is listed.
            this.bluetoothManager.start();
            this.updateAudioDeviceState();
            this.wiredHeadsetReceiver = new WiredHeadsetReceiver();
            // HEADSET_PLUG is a sticky broadcast, so registering may deliver the current plug
            // state at once and trigger another update.
            this.registerReceiver(this.wiredHeadsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
            LogUtil.d(TAG, "AudioManager started");
        }
    }

    public void stop() {
        LogUtil.d(TAG, "stop");
        if (amState != AudioManagerState.RUNNING) {
            LogUtil.e(TAG, "Trying to stop AudioManager in incorrect state: " + amState);
            return;
        } else {
            // The state changes first; a stop called again or before start logs an error and
            // returns.
            amState = AudioManagerState.UNINITIALIZED;
            BroadcastReceiver wiredHeadsetReceiver = this.wiredHeadsetReceiver;
            if (wiredHeadsetReceiver != null) {
                this.unregisterReceiver(wiredHeadsetReceiver);
                this.wiredHeadsetReceiver = null;
            }
            this.bluetoothManager.stop();
            // Both saved fields are overwritten before being applied, so after stop speakerphone
            // is on and the microphone unmuted whatever they were at start.
            this.savedIsSpeakerPhoneOn = true;
            this.savedIsMicrophoneMute = false;
            setSpeakerphoneOn(this.savedIsSpeakerPhoneOn);
            setMicrophoneMute(this.savedIsMicrophoneMute);
            // With the callback cleared, later updates still run but the null check in
            // updateAudioDeviceState skips notification.
            this.audioManagerEvents = null;
            LogUtil.d(TAG, "AudioManager stopped");
        }
    }

    public void requestAudioFocus(OnAudioFocusChangeListener audioFocusChangeListener) {
        // The mode is refreshed on every call, including the abandon path, so a later speaker or
        // earpiece selection restores whatever mode is current now.
        this.savedAudioMode = this.audioManager.getMode();
        // A null listener abandons the focus held by the previously registered listener.
        if (audioFocusChangeListener == null) {
            if (this.audioFocusChangeListener == null) {
                LogUtil.w(TAG, "audioFocusChangeListener is null, Abandoned audio focus for VOICE_CALL streams warning");
                return;
            }
            this.audioManager.abandonAudioFocus(this.audioFocusChangeListener);
            this.audioFocusChangeListener = null;
            LogUtil.d(TAG, "Abandoned audio focus for VOICE_CALL streams");
            return;
        }

        // The new listener replaces the stored one; only the stored listener is used when focus is
        // later abandoned with a null argument.
        this.audioFocusChangeListener = audioFocusChangeListener;
        int setAudioFocus;
        if (Build.VERSION.SDK_INT >= 26) {
            LogUtil.d(TAG, "Initialize requestAudioFocus in AudioFocusRequest");
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            // Permanent gain with delayed gain accepted; the listener passed in is also the one
            // that receives focus changes.
            this.audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build();
            setAudioFocus = this.audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            LogUtil.d(TAG, "Initialize requestAudioFocus in AudioFocusChangeListener");
            // Before API 26 the request targets the voice-call stream with transient gain.
            setAudioFocus = this.audioManager.requestAudioFocus(
                    this.audioFocusChangeListener,
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // The result is only logged; a failed or delayed request does not change any state here.
        if (setAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.d(TAG, "Audio focus request granted for VOICE_CALL streams");
        } else if (setAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
            LogUtil.e(TAG, "Audio focus request granted for VOICE_CALL streams, but authorization was delayed");
        } else {
            LogUtil.e(TAG, "Audio focus request failed");
        }
    }

    /**
     * Maps a device to speakerphone and mode settings; Bluetooth only turns speakerphone off,
     * since SCO itself is driven by the Bluetooth helper in updateAudioDeviceState.
     */
    public void setAudioDeviceInternal(AudioDevice device) {
        LogUtil.d(TAG, "setAudioDeviceInternal(device=" + device + ")");
        boolean isSpeakerPhoneOn;
        switch (device) {
            case SPEAKER_PHONE:
            case EARPIECE: {
                isSpeakerPhoneOn = (device == AudioDevice.SPEAKER_PHONE);
                setSpeakerphoneOn(isSpeakerPhoneOn);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and above the mode saved by start or requestAudioFocus is
                    // restored; older releases force MODE_IN_CALL.
                    this.audioManager.setMode(savedAudioMode);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                if (device == AudioDevice.EARPIECE) {
                    // The voice-call stream is raised to its maximum, for example 5 of 5; flags 0
                    // means no volume UI is shown.
                    int streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, streamMaxVolume, 0);
                }
            }
            break;
            case BLUETOOTH:
            case WIRED_HEADSET: {
                isSpeakerPhoneOn = false;

                setSpeakerphoneOn(isSpeakerPhoneOn);
                if (device == AudioDevice.WIRED_HEADSET) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The voice-call stream is unmuted for the headset route.
                        this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
                    } else {
                        this.audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
                    }
                }
            }
            break;
            default:
                // NONE lands here, and it is still recorded as the selected device below.
                LogUtil.e(TAG, "Invalid audio device selection");
        }
        // Recorded for every input, including the default branch, so a later update compares
        // against it.
        selectedAudioDevice = device;
    }

    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        LogUtil.d(TAG, "setDefaultAudioDevice: " + defaultDevice);
        // Only speaker and earpiece are accepted; earpiece falls back to speaker when hasEarpiece
        // is false, and any other value keeps the previous default but still triggers an update.
        switch (defaultDevice) {
            case SPEAKER_PHONE:
                defaultAudioDevice = defaultDevice;
                break;
            case EARPIECE:
                if (this.hasEarpiece()) {
                    defaultAudioDevice = defaultDevice;
                } else {
                    defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
                }
                break;
            default:
                LogUtil.e(TAG, "Invalid default audio device selection");
        }

        LogUtil.d(TAG, "setDefaultAudioDevice(device=" + this.defaultAudioDevice + ")");
        this.updateAudioDeviceState();
    }

    public void selectAudioDevice(AudioDevice device) {
        // An unavailable device is only logged and still stored; the update then reconciles it,
        // for example an unlisted EARPIECE fails the contains check and the default is used
        // instead.
        if (!audioDevices.contains(device)) {
            LogUtil.e(TAG, "Can not select " + device + " from available " + audioDevices);
        }

        userSelectedAudioDevice = device;
        updateAudioDeviceState();
    }

    public Set<AudioDevice> getAudioDevices() {
        // Returns a snapshot copy, so callers cannot change the internal set and do not see later
        // replacements.
        return Collections.unmodifiableSet(new HashSet(audioDevices));
    }

    public AudioDevice getSelectedAudioDevice() {
        return this.selectedAudioDevice;
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        apprtcContext.registerReceiver(receiver, filter, null, null);
    }

    private void unregisterReceiver(BroadcastReceiver receiver) {
        apprtcContext.unregisterReceiver(receiver);
    }

    /**
     * Both branches make the same call; the prior state is read only for logging.
     */
    public synchronized void setSpeakerphoneOn(boolean isSpeakerOn) {
        boolean wasOn = this.audioManager.isSpeakerphoneOn();
        LogUtil.d("AudioManager", "wasOn: " + wasOn + "; on: " + isSpeakerOn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            this.audioManager.setSpeakerphoneOn(isSpeakerOn);
            return;
        }
        this.audioManager.setSpeakerphoneOn(isSpeakerOn);
    }

    private void setMicrophoneMute(boolean isOn) {
        // Skips the platform call when the mute state already matches.
        if (this.audioManager.isMicrophoneMute() == isOn) {
            return;
        }
        this.audioManager.setMicrophoneMute(isOn);
    }

    /**
     * Reports an earpiece when a Bluetooth A2DP output is present or the device has the telephony
     * feature; it queries a fresh AudioManager from the context rather than the field.
     */
    private boolean hasEarpiece() {
        AudioManager mAudioManager = (AudioManager) apprtcContext.getSystemService(Context.AUDIO_SERVICE);
        PackageManager mPackageManager = apprtcContext.getPackageManager();
        boolean hasTelephony = mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        if (sdkInt >= android.os.Build.VERSION_CODES.M) {
            AudioDeviceInfo[] audioDeviceInfos = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);  //获取指定输出类型的音频设备数组
            for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfos) {
                if (AudioDeviceInfo.TYPE_BLUETOOTH_A2DP == audioDeviceInfo.getType()) {
                    return true;
                }
            }
            return hasTelephony;
        } else {
            // Below API 23 the same rule uses isBluetoothA2dpOn, since getDevices is unavailable.
            if (mAudioManager.isBluetoothA2dpOn()) {
                return true;
            } else {
                if (hasTelephony) {
                    return true;
                }
            }
            return false;
        }
    }

    @Deprecated
    public boolean hasWiredHeadset() {
        // Below API 23 this asks isWiredHeadsetOn; from API 23 any input or output of type wired
        // headset, wired headphones, USB headset or USB device counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return this.audioManager.isWiredHeadsetOn();
        } else {
            final AudioDeviceInfo[] devices = this.audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                final int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_USB_HEADSET
                        || type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    LogUtil.d(TAG, "hasWiredHeadset: found wired headset");
                    return true;
                }
            }
            return false;
        }
    }

    public void updateAudioDeviceState() {
        LogUtil.d(TAG, "updateAudioDeviceState: wired headset=" + this.hasWiredHeadset + ", BT state=" + this.bluetoothManager.getState());
        LogUtil.d(TAG, "Device status: available=" + this.audioDevices + ", selected=" + this.selectedAudioDevice + ", user selected=" + this.userSelectedAudioDevice);
        // In these states the helper is refreshed first so the state read below is current.
        if (this.bluetoothManager.getState() == BRTCBluetoothManager.State.HEADSET_AVAILABLE || this.bluetoothManager.getState() == BRTCBluetoothManager.State.HEADSET_UNAVAILABLE || this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_DISCONNECTING) {
            this.bluetoothManager.updateDevice();
        }

        Set<AudioDevice> newAudioDevices = new HashSet();
        // Bluetooth is listed while a headset is available or SCO is connecting or connected.
        if (this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_CONNECTED || this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_CONNECTING || this.bluetoothManager.getState() == BRTCBluetoothManager.State.HEADSET_AVAILABLE) {
            newAudioDevices.add(AudioDevice.BLUETOOTH);
        }

        // A wired headset replaces both built-in outputs; without one, speakerphone is always
        // listed and the earpiece only when hasEarpiece is true.
        if (this.hasWiredHeadset) {
            newAudioDevices.add(AudioDevice.WIRED_HEADSET);
        } else {
            newAudioDevices.add(AudioDevice.SPEAKER_PHONE);
            if (this.hasEarpiece()) {
                newAudioDevices.add(AudioDevice.EARPIECE);
            }
        }

        boolean audioDeviceSetUpdated = !this.audioDevices.equals(newAudioDevices);
        this.audioDevices = newAudioDevices;
        // Reconciles the user's choice with hardware: a lost Bluetooth headset clears it, and
        // speakerphone and wired headset swap on plug and unplug, e.g. SPEAKER_PHONE becomes
        // WIRED_HEADSET when a headset is plugged in.
        if (this.bluetoothManager.getState() == BRTCBluetoothManager.State.HEADSET_UNAVAILABLE && this.userSelectedAudioDevice == AudioDevice.BLUETOOTH) {
            this.userSelectedAudioDevice = AudioDevice.NONE;
        }

        if (this.hasWiredHeadset && this.userSelectedAudioDevice == AudioDevice.SPEAKER_PHONE) {
            this.userSelectedAudioDevice = AudioDevice.WIRED_HEADSET;
        }

        if (!this.hasWiredHeadset && this.userSelectedAudioDevice == AudioDevice.WIRED_HEADSET) {
            this.userSelectedAudioDevice = AudioDevice.SPEAKER_PHONE;
        }

        // SCO should start when a headset is available and the user wants Bluetooth or has no
        // preference, and stop when SCO is up or connecting but the user chose another device.
        boolean needBluetoothAudioStart = this.bluetoothManager.getState() == BRTCBluetoothManager.State.HEADSET_AVAILABLE && (this.userSelectedAudioDevice == AudioDevice.NONE || this.userSelectedAudioDevice == AudioDevice.BLUETOOTH);
        boolean needBluetoothAudioStop = (this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_CONNECTED || this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_CONNECTING) && (this.userSelectedAudioDevice != AudioDevice.NONE && this.userSelectedAudioDevice != AudioDevice.BLUETOOTH);
        if (this.bluetoothManager.getState() == BRTCBluetoothManager.State.HEADSET_AVAILABLE || this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_CONNECTING || this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_CONNECTED) {
            LogUtil.d(TAG, "Need BT audio: start=" + needBluetoothAudioStart + ", stop=" + needBluetoothAudioStop + ", BT state=" + this.bluetoothManager.getState());
        }

        if (needBluetoothAudioStop) {
            this.bluetoothManager.stopScoAudio();
            this.bluetoothManager.updateDevice();
        }

        if (needBluetoothAudioStart && !needBluetoothAudioStop) {
            boolean audioStartSuccess = this.bluetoothManager.startScoAudio();
            if (!audioStartSuccess) {
                // A failed SCO start drops Bluetooth from the set and forces the device to be
                // re-applied.
                this.audioDevices.remove(AudioDevice.BLUETOOTH);
                audioDeviceSetUpdated = true;
            }
        }

        // Priority: active or connecting SCO selects Bluetooth, then with no wired headset the
        // user's available speaker or earpiece choice or else the default, otherwise the wired
        // headset.
        AudioDevice newAudioDevice = this.selectedAudioDevice;
        boolean speakerphoneOn = this.audioManager.isSpeakerphoneOn();
        int audioMode = this.audioManager.getMode();
        // Force re-applying the device when the current speakerphone/mode state does not fit it.
        if (this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_CONNECTED || this.bluetoothManager.getState() == BRTCBluetoothManager.State.SCO_CONNECTING) {
            newAudioDevice = AudioDevice.BLUETOOTH;
            if (speakerphoneOn) {
                audioDeviceSetUpdated = true;
            }
        } else if (!this.hasWiredHeadset) {
            newAudioDevice = (this.userSelectedAudioDevice == AudioDevice.SPEAKER_PHONE || this.userSelectedAudioDevice == AudioDevice.EARPIECE)
                    && this.audioDevices.contains(this.userSelectedAudioDevice) ? this.userSelectedAudioDevice : this.defaultAudioDevice;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This forces a re-apply whenever speakerphone is off or the mode is not
                // MODE_IN_COMMUNICATION, so an earpiece route, with speakerphone off, is
                // re-applied on every update.
                if (!speakerphoneOn || audioMode != AudioManager.MODE_IN_COMMUNICATION) {
                    audioDeviceSetUpdated = true;
                }
            } else {
                // The mode is set before the check, but audioMode was read earlier, so the
                // comparison uses the mode from before this call.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                if (!speakerphoneOn || audioMode != AudioManager.MODE_IN_CALL) {
                    audioDeviceSetUpdated = true;
                }
            }
        } else {
            newAudioDevice = AudioDevice.WIRED_HEADSET;
            if (speakerphoneOn) {
                audioDeviceSetUpdated = true;
            }
        }

        // The device is applied on a change of target or of the set; the callback receives the
        // internal set itself, unlike the copy returned by getAudioDevices.
        if (newAudioDevice != this.selectedAudioDevice || audioDeviceSetUpdated) {
            this.setAudioDeviceInternal(newAudioDevice);
            LogUtil.d(TAG, "New device status: available=" + this.audioDevices + ", selected=" + newAudioDevice);
            if (this.audioManagerEvents != null) {
                this.audioManagerEvents.onAudioDeviceChanged(this.selectedAudioDevice, this.audioDevices);
            }
            Logging.report(Logging.Severity.LS_INFO, TAG, "onAudioDeviceChanged: " + this.selectedAudioDevice.name());
            WebRtcAudioUtils.reportPlayOutAudioState(TAG, this.audioManager);
        }

        LogUtil.d(TAG, "updateAudioDeviceState done");
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    public enum AudioManagerState {
        UNINITIALIZED,
        PREINITIALIZED,
        RUNNING;

        AudioManagerState() {
        }
    }

    /**
     * NONE marks that no device has been chosen or requested; start resets both selections to it.
     */
    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE;

        AudioDevice() {
        }
    }

    /**
     * Keeps the cached headset flag in step with plug broadcasts and re-runs device evaluation on
     * each one.
     */
    private class WiredHeadsetReceiver extends BroadcastReceiver {
        private static final int STATE_UNPLUGGED = 0;
        private static final int STATE_PLUGGED = 1;
        private static final int HAS_NO_MIC = 0;
        private static final int HAS_MIC = 1;

        private WiredHeadsetReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // A state of 1 means plugged; any other value, including a missing extra that defaults
            // to 0, counts as unplugged, and the microphone and name extras are only logged.
            int state = intent.getIntExtra("state", 0);
            int microphone = intent.getIntExtra("microphone", 0);
            String name = intent.getStringExtra("name");
            LogUtil.d(TAG, "WiredHeadsetReceiver.onReceive: a=" + intent.getAction() + ", s=" + (state == 0 ? "unplugged" : "plugged") + ", m=" + (microphone == 1 ? "mic" : "no mic") + ", n=" + name + ", sb=" + this.isInitialStickyBroadcast());
            BRTCAudioManager.this.hasWiredHeadset = state == 1;
            BRTCAudioManager.this.updateAudioDeviceState();
        }
    }
}
