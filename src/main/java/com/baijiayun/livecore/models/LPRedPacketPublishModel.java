/*
 * Holds the room server's reply to publishing a red packet, read by Gson from the keys status,
 * package_id and msg.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** The room server's answer to publishing a red packet (message "red_packet_publish_res"): status 0 and the packet's id. */
public class LPRedPacketPublishModel extends LPDataModel {
    @SerializedName("status")
    public int status;
    @SerializedName("package_id")
    public long packageId;
    @SerializedName("msg")
    public String msg;
}
