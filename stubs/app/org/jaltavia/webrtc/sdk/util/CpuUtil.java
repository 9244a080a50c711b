// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk.util;

/**
 * The app's CPU use in percent, from the process's CPU time since the previous call.
 */
public class CpuUtil {
    private static long lastCpuNs;
    private static long lastWallNs;

    public static synchronized int getAppCpuUsage() {
        long cpu = android.os.Process.getElapsedCpuTime() * 1_000_000L;
        long wall = System.nanoTime();
        int usage = 0;
        if (lastWallNs != 0 && wall > lastWallNs) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            usage = (int) Math.max(0, Math.min(100, (cpu - lastCpuNs) * 100 / ((wall - lastWallNs) * cores)));
        }
        lastCpuNs = cpu;
        lastWallNs = wall;
        return usage;
    }
}
