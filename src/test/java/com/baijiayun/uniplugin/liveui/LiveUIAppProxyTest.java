/*
 * Checks that starting the application under Robolectric ran the plug-in's startup hook. That hook
 * configures both the live and the player SDK from the manifest's custom domain and installs the
 * crash handler as the default uncaught-exception handler.
 */
package com.baijiayun.uniplugin.liveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiveUIAppProxyTest {

    /** The host application ran the registered hook with the manifest's BJY_CUSTOM_DOMAIN. */
    @Test
    public void appStartConfiguresBothSdks() {
        assertEquals("ayaya", LiveSDK.customEnvironmentPrefix);
        assertSame(RuntimeEnvironment.getApplication(), LiveSDK.getContext());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(BJYPlayerSDK.IS_ENCRYPT);
        assertEquals("ayaya", BJYPlayerSDK.CUSTOM_DOMAIN);
        // The hook also logs under tag bjyuni with the domain appended.
        assertTrue(ShadowLog.getLogsForTag("bjyuni").stream()
                .anyMatch(log -> log.msg.equals("LiveUIAppProxy onCreate ayaya")));
    }
}
