/*
 * Record of a Bluetooth board whose identity is its address alone. equals and hashCode ignore
 * name, isActive, timestamp and status, so collections find and dedupe a device by address. status
 * is transient, so it is left out of serialization; the constructors set it to
 * CONNECT_STATUS_UNIT.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * A handwriting board seen over Bluetooth, kept in the list of recent devices (same address,
 * same device).
 */
public class LPBleDevice extends LPDataModel {
    @SerializedName("address")
    public String address;
    @SerializedName("name")
    public String name;
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("timestamp")
    public long timestamp;
    public transient LPConstants.ZXYBConnectStatus status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;

    public LPBleDevice(String address, String name) {
        this(address, name, false);
    }

    public LPBleDevice(String address, String name, boolean isActive) {
        this.address = address;
        this.name = name;
        this.isActive = isActive;
    }

    /**
     * Stamps the current wall-clock milliseconds into timestamp, which, unlike status, is
     * serialized with the device.
     */
    public void updateConnectTime() {
        timestamp = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null addresses as equal, so devices without an address match
        // each other.
        return o instanceof LPBleDevice && TextUtils.equals(address, ((LPBleDevice) o).address);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null address hashes to 0, because two null-address devices are
        // equal.
        return address == null ? 0 : address.hashCode();
    }
}
