/*
 * Connects the live SDK to a handwriting board driven through the static ZXYBSDK library. When the
 * partner config enables the board, the constructor hooks scan, environment and data callbacks
 * into the library and republishes their events through LPKVOSubject fields that callers read as
 * Observables. The library's reported connect type decides how connectZXYB opens the device: USB,
 * BLE or serial port. For BLE, recently bound devices are loaded from MMKV at construction,
 * refreshed and rewritten whenever an environment packet reports status 1, and removed on
 * closeZXYB. destroy closes the library connection and unhooks all three callbacks.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.content.Context;
import android.text.TextUtils;

import android_serialport_api.XYDataAvailableCallback;
import android_serialport_api.XYDataPacket;
import android_serialport_api.XYEnvNotifyProcCallback;
import android_serialport_api.XYEnvPacket;
import android_serialport_api.ZXYBDeviceInfo;
import android_serialport_api.ZXYBSDK;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.network.alilog.AliYunLogHelper;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.tencent.mmkv.MMKV;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;
import com.zxyb.zxybbaselib.ble.listener.XYScanDeviceCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LPZXYBViewModel extends LPBaseViewModel implements ZXYBVM {


  public static final String BLUETOOTH_STORE_ID = "bluetooth";
  public static final String LOG_TAG = "zxyb";

  public MMKV cacheStore;
  public boolean initialized;
  public LPConstants.ZXYBConnectStatus connectStatus;
  /**
   * Entries are replaced by remove-then-add in onEnvPacket, so which devices count as the same
   * entry depends on LPBleDevice equality.
   */
  public final Set<LPBleDevice> recentBleDevices = new HashSet<>();

  public LPZXYBViewModel(LPSDKContext lpContext) {
    super(lpContext);
    // When the board is disabled no callbacks are registered, and cacheStore and envNotifyCallback
    // stay null.
    if (enableUseHandWritingBoard()) {
      registerCallbacks();
    }
  }

  @Override
  public boolean enableUseHandWritingBoard() {
    return getLPSDKContext().getPartnerConfig().liveEnableUseHandWritingBoard;
  }

  public final LPKVOSubject<LPConstants.ZXYBConnectStatus> connectStatusSubject = new LPKVOSubject<>(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN);
  public final LPKVOSubject<Boolean> scanStatusSubject = new LPKVOSubject<>();
  public final LPKVOSubject<BleDevice> scanDeviceSubject = new LPKVOSubject<>();
  public final LPKVOSubject<XYDataPacket> dataPacketSubject = new LPKVOSubject<>();
  public final LPKVOSubject<Integer> btnIndexSubject = new LPKVOSubject<>();
  public final LPKVOSubject<Integer> softKeySubject = new LPKVOSubject<>();

  public XYScanDeviceCallback scanCallback;
  public XYEnvNotifyProcCallback envNotifyCallback;

  @Override
  public LPConstants.ZXYBConnectStatus getConnectStatus() {
    return connectStatusSubject.getParameter();
  }

  @Override
  public ZXYBDeviceInfo getConnectedDevice() {
    return ZXYBSDK.XYGetDeviceInfo();
  }

  @Override
  public void initZXYB(Context context) {
    // The guard is a per-instance field, so a second view model would initialise the static
    // library again.
    if (!initialized) {
      ZXYBSDK.XYInit(context.getApplicationContext(), 0);
      initialized = true;
      AliYunLogHelper.getInstance().addDebugLog("智写云笔初始化");
    }
  }

  @Override
  public LPConstants.ZXYBConnectType getConnectType() {
    return LPConstants.ZXYBConnectType.from(ZXYBSDK.connectType);
  }

  @Override
  public void connectZXYB() {
    // With an empty target the BLE branch opens nothing; USB and serial port ignore the target.
    connectZXYB("");
  }

  @Override
  public void connectZXYB(String target) {
    LPConstants.ZXYBConnectType connectType = getConnectType();
    // There is no default branch, so any other connect type only reaches the debug log.
    switch (connectType) {
      case TYPE_USB:
        //初始化USB
        ZXYBSDK.XYOpenUsb(4, true);
        break;
      case TYPE_BLE:
        //初始化蓝牙
        if (!TextUtils.isEmpty(target)) {
          ZXYBSDK.XYOpenBle(target);
        }
        break;
      case TYPE_SERIALPORT:
        //初始化COM
        ZXYBSDK.XYOpenSeralPort(1, true);
        break;
    }
    AliYunLogHelper.getInstance().addDebugLog("连接智写云笔：" + target);
  }

  /**
   * Reads the JSON array stored under the "bluetooth" key of the "bluetooth" MMKV store; an empty
   * or unparsable value leaves the set empty.
   */
  private void loadRecentDevices() {
    if (getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
      cacheStore = MMKV.mmkvWithID(BLUETOOTH_STORE_ID);
      String bleDevices = cacheStore.decodeString(BLUETOOTH_STORE_ID, "");
      if (!TextUtils.isEmpty(bleDevices)) {
        List<LPBleDevice> bleDevicesList = LPJsonUtils.parseJsonArray(bleDevices, LPBleDevice.class);
        if (bleDevicesList != null) {
          recentBleDevices.addAll(bleDevicesList);
        }
      }
    }
    // This assignment must happen before registerCallbacks passes envNotifyCallback to the
    // library, otherwise null would be registered.
    envNotifyCallback = this::onEnvPacket;
  }

  @Override
  public void setWorkState(boolean isWork) {
    ZXYBSDK.XYsetWorkState(isWork);
  }

  @Override
  public void setWorkRegion(int min_x, int min_y, int max_x, int max_y, boolean pppt) {
    ZXYBSDK.XYSetWorkRegion(min_x, min_y, max_x, max_y, pppt);
  }

  @Override
  public void startScan() {
    ZXYBSDK.scanBluetool();
  }

  @Override
  public void stopScan() {
    ZXYBSDK.stopScan();
  }

  private void registerCallbacks() {
    loadRecentDevices();

    ZXYBSDK.setScanCallBack(scanCallback = new XYScanDeviceCallback() {
      @Override
      public void onScanDevice(BleDevice bleDevice) {
        // Only devices whose names start with "ZXY" or "XJ" are published; other scan results are
        // dropped.
        if (bleDevice.getName().startsWith("ZXY") || bleDevice.getName().startsWith("XJ")) {
          scanDeviceSubject.setParameter(bleDevice);
        }
      }

      @Override
      public void onStartScan() {
        scanStatusSubject.setParameter(true);
      }

      @Override
      public void onStopScan() {
        scanStatusSubject.setParameter(false);
      }
    });

    ZXYBSDK.setXYEnvCallBack(envNotifyCallback);
    ZXYBSDK.setXYDataCallBack(new XYDataAvailableCallback() {
      @Override
      public void onXYPackDataProc(XYDataPacket packData) {
        LPLogger.d(LOG_TAG, "onXYPackDataProc " + packData.toString());
        // Pen packets reach subscribers only if the user is a teacher or assistant, holds drawing
        // auth, or liveDisableGrantStudentBrush is 1; otherwise they are discarded without notice.
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                || getLPSDKContext().getSpeakQueueVM().getDrawingAuth()
                || getLPSDKContext().getPartnerConfig().liveDisableGrantStudentBrush == 1) {
          dataPacketSubject.setParameter(packData);
        }

      }

      @Override
      public void onBtnIndexCallBack(int btnIndex) {
        LPLogger.d(LOG_TAG, "onBtnIndexCallBack " + btnIndex);
        btnIndexSubject.setParameter(btnIndex);
      }

      @Override
      public void onSoftKeyCallBack(int softKey) {
        LPLogger.d(LOG_TAG, "onSoftKeyCallBack " + softKey);
        softKeySubject.setParameter(softKey);
      }
    });
  }


  private void onEnvPacket(XYEnvPacket xyEnvPacket) {
    // The sleep flag overrides whatever numeric status the packet carries.
    if (xyEnvPacket.isSleep) {
      connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP;
    } else {
      connectStatus = LPConstants.ZXYBConnectStatus.from(xyEnvPacket.connectStatus);
    }
    LPLogger.d(LOG_TAG, "connectStatus:" + connectStatus);
    connectStatusSubject.setParameter(connectStatus);
    // A raw status of 1 on a BLE connection is what triggers recording the bound device; other
    // statuses only update the subject.
    if (xyEnvPacket.connectStatus == 1 && getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
      ZXYBDeviceInfo bindZxybDeviceInfo = ZXYBSDK.XYGetDeviceInfo();
      if (bindZxybDeviceInfo != null && !TextUtils.isEmpty(bindZxybDeviceInfo.bleName)) {
        LPBleDevice newBindDevice = new LPBleDevice(bindZxybDeviceInfo.bleAdress, bindZxybDeviceInfo.bleName, true);
        newBindDevice.isActive = true;
        // The device is removed before it is added so that an equal existing entry is replaced by
        // this new object, which is marked active and has had updateConnectTime called.
        recentBleDevices.remove(newBindDevice);
        newBindDevice.updateConnectTime();
        recentBleDevices.add(newBindDevice);
        LPLogger.d(LOG_TAG, "bleDevices:" + LPJsonUtils.toJsonArray(recentBleDevices).toString());
        // The whole set is rewritten as one JSON string, which loadRecentDevices reads back on the
        // next construction.
        cacheStore.encode(BLUETOOTH_STORE_ID, LPJsonUtils.toJsonArray(recentBleDevices).toString());

        // Devices are matched by address, not name: the bound one becomes SUCCESS and every other
        // entry becomes UNIT.
        for (LPBleDevice bleDevice : recentBleDevices) {
          if (TextUtils.equals(bleDevice.address, bindZxybDeviceInfo.bleAdress)) {
            bleDevice.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS;
          } else {
            bleDevice.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
          }
        }
      }
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    // The connection is closed before the callbacks are removed.
    ZXYBSDK.XYClose();
    ZXYBSDK.setXYDataCallBack(null);
    ZXYBSDK.removeScanCallBack(scanCallback);
    ZXYBSDK.removeXYEnvNotifyProcCallback(envNotifyCallback);
  }

  @Override
  public List<LPBleDevice> getRecentBleDevices() {
    // Returns a new list, so sorting or changing it does not alter the order or membership of
    // recentBleDevices.
    List<LPBleDevice> devices = new ArrayList<>(recentBleDevices);
    Collections.sort(devices, (o1, o2) -> {
      if (o1.timestamp == o2.timestamp) {
        return 0;
      }
      // Only the sign of the difference is used, giving newest first: timestamps 100 and 200 sort
      // as 200, 100.
      return (o2.timestamp - o1.timestamp) > 0 ? 1 : -1;
    });
    return devices;
  }

  @Override
  public Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus() {
    return connectStatusSubject.newObservableOfParameterChanged().toObservable();
  }

  @Override
  public Observable<Boolean> getObservableOfScanStatus() {
    return scanStatusSubject.newObservableOfParameterChanged().toObservable();
  }

  @Override
  public Observable<BleDevice> getObservableOfScanDevice() {
    return scanDeviceSubject.newObservableOfParameterChanged().toObservable();
  }

  @Override
  public Observable<XYDataPacket> getObservableOfXYDataPacket() {
    return dataPacketSubject.newObservableOfParameterChanged().toObservable();
  }

  @Override
  public Observable<Integer> getObservableOfSoftKey() {
    return softKeySubject.newObservableOfParameterChanged().toObservable();
  }

  @Override
  public Observable<Integer> getObservableOfBtnIndex() {
    return btnIndexSubject.newObservableOfParameterChanged().toObservable();
  }

  @Override
  public void closeZXYB() {
    ZXYBDeviceInfo deviceInfo = ZXYBSDK.XYGetDeviceInfo();
    // On BLE the device being closed is dropped from the recent list and the store is rewritten
    // before the connection is closed.
    if (deviceInfo != null && getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
      recentBleDevices.remove(new LPBleDevice(deviceInfo.bleAdress, deviceInfo.bleName));
      cacheStore.encode(BLUETOOTH_STORE_ID, LPJsonUtils.toJsonArray(recentBleDevices).toString());
    }
    ZXYBSDK.XYClose();
    // The status is reset to UNKOWN here rather than waiting for an environment packet.
    connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN;
    connectStatusSubject.setParameter(connectStatus);
    AliYunLogHelper.getInstance().addDebugLog("关闭智写云笔：" + deviceInfo);
  }
}
