// Stand-in for the RTC engine's WebRTC class (native-backed, not served): called members only.
package com.baijiayun;

import java.util.ArrayList;
import java.util.List;

public class HardwareVideoEncoderFactory {
    /**
     * Device models whose H.264 hardware encoder is not used.
     */
    public static final List<String> H264_HW_EXCEPTION_MODELS = new ArrayList<>();
}
