// Stand-in for the RTC engine's WebRTC class (native-backed, not served): called members only.
package com.baijiayun;

public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        public final int width;
        public final int height;
        public final int minFramerate;
        public final int maxFramerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.minFramerate = minFramerate;
            this.maxFramerate = maxFramerate;
        }

        @Override
        public String toString() {
            // Prints the rates as given; WebRTC's CaptureFormat prints them divided by 1000.
            return width + "x" + height + "@[" + minFramerate + ":" + maxFramerate + "]";
        }
    }
}
