/*
 * Controls the handwriting board. initZXYB with a Context comes before connecting, either to a
 * named target or by the connect type. Scanning runs between startScan and stopScan, with its
 * state and the devices found on their own streams. Pen data arrives as XYDataPacket values, and
 * key and button presses arrive as integers.
 */
package com.baijiayun.livecore.viewmodels;

import android.content.Context;

import android_serialport_api.XYDataPacket;
import android_serialport_api.ZXYBDeviceInfo;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBleDevice;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import java.util.List;

import io.reactivex.Observable;

/**
 * The smart handwriting board: connecting it and the pen data it sends.
 */
public interface ZXYBVM {
    boolean enableUseHandWritingBoard();

    LPConstants.ZXYBConnectStatus getConnectStatus();

    ZXYBDeviceInfo getConnectedDevice();

    void initZXYB(Context context);

    LPConstants.ZXYBConnectType getConnectType();

    void connectZXYB();

    void connectZXYB(String target);

    void setWorkState(boolean isWork);

    /**
     * The min and max x and y give the bounds of the board's work region.
     */
    void setWorkRegion(int min_x, int min_y, int max_x, int max_y, boolean pppt);

    void startScan();

    void stopScan();

    void destroy();

    List<LPBleDevice> getRecentBleDevices();

    Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus();

    Observable<Boolean> getObservableOfScanStatus();

    Observable<BleDevice> getObservableOfScanDevice();

    Observable<XYDataPacket> getObservableOfXYDataPacket();

    Observable<Integer> getObservableOfSoftKey();

    Observable<Integer> getObservableOfBtnIndex();

    void closeZXYB();
}
