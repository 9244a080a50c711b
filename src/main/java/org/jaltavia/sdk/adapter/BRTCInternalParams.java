/*
 * Carries what an engine is built and joins with beyond the app's own parameters: the context, the
 * API base that ABRTC turns into the proxy request address, identity and credentials, and tuning
 * numbers. Role starts as anchor and room type as NORMAL, and unset numbers stay 0.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;

import org.jaltavia.sdk.BRTCDef;

/**
 * The room entry parameters with the settings the engine needs besides the app's.
 */
public class BRTCInternalParams extends BRTCDef.BRTCParams {
    public enum BRTCRoomType {
        NORMAL,
        BIG
    }

    public Context context;
    public String extraParams;
    public String apiUrl = "";
    public String userId;
    public String token;
    public String roomId;
    public String sign;
    public BRTCDef.BRTCRoleType role = BRTCDef.BRTCRoleType.BRTCRoleAnchor;
    public BRTCRoomType roomType = BRTCRoomType.NORMAL;
    public boolean silecne;
    public int videoLoss;
    public int audioLoss;
    public int downVideoLoss;
    public int downAudioLoss;
    public int videoFrameRate;
    public int videoInterval;
    public int audioInterval;
    public int retryInterval;
    public int retryTimes;
    public String services;
    public long timestampDiff;
    public boolean isSpeedConnect;
    public boolean enableLogReport;
    public float audioRedundancy;
}
