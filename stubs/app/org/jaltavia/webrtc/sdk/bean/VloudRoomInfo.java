// Stand-in for the native RTC engine (org.jaltavia.webrtc.sdk, not served): called members only.
package org.jaltavia.webrtc.sdk.bean;

/**
 * The room as the server describes it on join.
 */
public class VloudRoomInfo {
    private final int roomType;
    private final boolean silence;
    private final int pageSize;
    private final int total;

    public VloudRoomInfo(int roomType, boolean silence, int pageSize, int total) {
        this.roomType = roomType;
        this.silence = silence;
        this.pageSize = pageSize;
        this.total = total;
    }

    public int getRoomType() {
        return roomType;
    }

    public boolean isSilence() {
        return silence;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "VloudRoomInfo{type=" + roomType + ", silence=" + silence + ", pageSize=" + pageSize + ", total=" + total + "}";
    }
}
