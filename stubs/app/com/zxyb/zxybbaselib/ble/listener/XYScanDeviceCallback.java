/*
 * Stand-in for the smart handwriting-board SDK (not published; its USB/BLE/serial driver is native
 * and needs the board). Called members only.
 */
package com.zxyb.zxybbaselib.ble.listener;

import com.zxyb.zxybbaselib.ble.entity.BleDevice;

public interface XYScanDeviceCallback {
    void onScanDevice(BleDevice device);

    void onStartScan();

    void onStopScan();
}
