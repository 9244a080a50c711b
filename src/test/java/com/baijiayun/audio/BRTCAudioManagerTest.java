/*
 * Drives BRTCAudioManager under Robolectric by broadcasting headset-plug and Bluetooth headset
 * intents, then checks the selected device, the set of available devices and the AudioManager's
 * speakerphone and SCO flags. The AudioManager passed to create is the same instance the
 * assertions read, so what the manager switches shows up there directly. Every broadcast goes
 * through send, which runs the main looper so the manager's receivers have acted before the next
 * assertion. Each test ends with release, and the second test checks what release leaves behind.
 */
package com.baijiayun.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import java.util.EnumSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BRTCAudioManagerTest {
    private Application app;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The telephony feature is declared before any manager is created, and the tests expect
        // EARPIECE among the devices with it declared.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void routesToSpeakerEarpieceWiredHeadsetAndBluetoothAsDevicesChange() {
        // With nothing plugged in, the speaker phone is selected and the speakerphone flag is on
        // straight after create.
        BRTCAudioManager manager = BRTCAudioManager.create(app, audioManager);
        assertEquals(BRTCAudioManager.AudioDevice.SPEAKER_PHONE, manager.getSelectedAudioDevice());
        assertEquals(EnumSet.of(BRTCAudioManager.AudioDevice.SPEAKER_PHONE, BRTCAudioManager.AudioDevice.EARPIECE), manager.getAudioDevices());
        assertTrue(audioManager.isSpeakerphoneOn());

        // A new default takes effect at once while no headset is present, and it turns the
        // speakerphone flag off.
        manager.setDefaultAudioDevice(BRTCAudioManager.AudioDevice.EARPIECE);
        assertEquals(BRTCAudioManager.AudioDevice.EARPIECE, manager.getSelectedAudioDevice());
        assertFalse(audioManager.isSpeakerphoneOn());

        // State 1 means plugged. A wired headset replaces both the speaker and the earpiece in the
        // device set.
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(BRTCAudioManager.AudioDevice.WIRED_HEADSET, manager.getSelectedAudioDevice());
        assertEquals(EnumSet.of(BRTCAudioManager.AudioDevice.WIRED_HEADSET), manager.getAudioDevices());

        // A connected Bluetooth headset wins over the wired one, and SCO is already on before any
        // audio-state broadcast arrives.
        send(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        assertEquals(BRTCAudioManager.AudioDevice.BLUETOOTH, manager.getSelectedAudioDevice());
        assertTrue(audioManager.isBluetoothScoOn());
        // The audio-connected broadcast that follows keeps BLUETOOTH selected and in the device
        // set.
        send(new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED));
        assertEquals(BRTCAudioManager.AudioDevice.BLUETOOTH, manager.getSelectedAudioDevice());
        assertTrue(manager.getAudioDevices().contains(BRTCAudioManager.AudioDevice.BLUETOOTH));

        // On disconnect the selection falls back to the still-plugged wired headset and SCO is
        // turned off.
        send(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        assertEquals(BRTCAudioManager.AudioDevice.WIRED_HEADSET, manager.getSelectedAudioDevice());
        assertFalse(audioManager.isBluetoothScoOn());

        // Unplugging returns to the default set earlier with setDefaultAudioDevice, not to the
        // speaker phone chosen at create.
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(BRTCAudioManager.AudioDevice.EARPIECE, manager.getSelectedAudioDevice());
        manager.release();
    }

    @Test
    public void userChoiceOfSpeakerGivesWayToAPluggedHeadset() {
        BRTCAudioManager manager = BRTCAudioManager.create(app, audioManager);
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // A user choice of speaker is not applied while the wired headset is plugged in.
        manager.selectAudioDevice(BRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        assertEquals(BRTCAudioManager.AudioDevice.WIRED_HEADSET, manager.getSelectedAudioDevice());
        assertFalse(audioManager.isSpeakerphoneOn());
        manager.release();
        // After release the speakerphone flag is on again, as it was right after create, even
        // though the headset is still plugged.
        assertTrue(audioManager.isSpeakerphoneOn());
    }

    private void send(Intent intent) {
        // sendBroadcast only queues delivery on the main looper; idling the looper runs the
        // receivers synchronously.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
