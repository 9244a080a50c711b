/*
 * Formats diagnostic strings: the current thread's name and id, and a one-line snapshot of the
 * audio manager. The snapshot covers mode, speakerphone, SCO, mic mute and voice-call volume. Each
 * string goes either to the app log or to the engine's log.
 */
package com.baijiayun.audio;

import android.content.Context;
import android.media.AudioManager;

import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;

/**
 * Audio helpers: thread info for logs and the audio manager's state.
 */
class WebRtcAudioUtils {

    /**
     * The result has the form @[name=..., id=...], for appending to log lines.
     */
    static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    static void logAudioState(String tag, Context context, AudioManager audioManager) {
        LogUtil.d(tag, audioState(audioManager));
    }

    /**
     * Reports the playout state (mode, route, volume) to the engine log.
     */
    static void reportPlayOutAudioState(String tag, AudioManager audioManager) {
        Logging.report(Logging.Severity.LS_INFO, tag, audioState(audioManager));
    }

    private static String audioState(AudioManager audioManager) {
        // Volume is read for the voice-call stream and shown as current over maximum, for example
        // 5/7.
        int stream = AudioManager.STREAM_VOICE_CALL;
        return "Audio state: mode=" + audioManager.getMode()
                + ", speakerphone=" + audioManager.isSpeakerphoneOn()
                + ", bluetoothSco=" + audioManager.isBluetoothScoOn()
                + ", micMute=" + audioManager.isMicrophoneMute()
                + ", volume=" + audioManager.getStreamVolume(stream) + "/" + audioManager.getStreamMaxVolume(stream);
    }
}
