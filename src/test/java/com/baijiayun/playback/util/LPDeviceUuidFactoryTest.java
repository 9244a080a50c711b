/*
 * Checks that LPDeviceUuidFactory creates one device id, returns the same id on later calls, and
 * saves it in the "device_id.xml" preferences under "device_id". After the static cache is
 * cleared, the saved value must be read back rather than a new id being made.
 */
package com.baijiayun.playback.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LPDeviceUuidFactoryTest {
    @Test
    public void keepsOneIdAcrossCallsAndRestarts() {
        Context context = RuntimeEnvironment.getApplication();
        // The static cache is cleared first, so an id left by an earlier test cannot hide the
        // generation path.
        LPDeviceUuidFactory.uuid = null;
        UUID first = LPDeviceUuidFactory.getInstance().getDeviceUuid(context);
        assertEquals(first, LPDeviceUuidFactory.getInstance().getDeviceUuid(context));
        assertEquals(first.toString(), context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).getString("device_id", null));

        LPDeviceUuidFactory.uuid = null; // a new process reads it back
        assertEquals(first, LPDeviceUuidFactory.getInstance().getDeviceUuid(context));
    }
}
