/*
 * Stand-in for the smart handwriting-board SDK (not published; its USB/BLE/serial driver is native
 * and needs the board). Called members only.
 */
package android_serialport_api;

import android.content.Context;

import com.zxyb.zxybbaselib.ble.entity.BleDevice;
import com.zxyb.zxybbaselib.ble.listener.XYScanDeviceCallback;

/**
 * The board's driver as the view model calls it. No board is attached here unless a test attaches
 * one ({@link #attachBoard}): then opening a connection (USB, serial port, or Bluetooth to its
 * address) connects to it and reports status 1 to the environment callback, and a Bluetooth scan
 * finds it. Without one, opening reports a failed connection, a scan finds nothing, and there is
 * no connected device.
 */
public class ZXYBSDK {
    /** How the board is attached (0 USB, 1 Bluetooth, 2 serial port), as the SDK was set up. */
    public static int connectType = 0;
    private static final int STATUS_UNCONNECTED = 0;
    private static final int STATUS_FAILED = 2;

    private static Context context;
    private static XYScanDeviceCallback scanCallback;
    private static XYEnvNotifyProcCallback envCallback;
    private static XYDataAvailableCallback dataCallback;
    private static boolean working;
    private static ZXYBDeviceInfo board;
    private static ZXYBDeviceInfo connected;
    private static final int STATUS_CONNECTED = 1;

    static {
        String given = System.getProperty("zxyb.board");
        if (given != null && given.contains("@")) {
            attachBoard(given.substring(0, given.indexOf('@')), given.substring(given.indexOf('@') + 1));
            connectType = 1;
        }
    }

    /** Attaches a board (a test's call only); null takes it away. */
    public static void attachBoard(String name, String address) {
        if (name == null) {
            board = null;
            connected = null;
            return;
        }
        board = new ZXYBDeviceInfo();
        board.bleName = name;
        board.bleAdress = address;
    }

    public static void XYInit(Context appContext, int mode) {
        context = appContext;
    }

    public static void XYOpenUsb(int port, boolean autoReconnect) {
        open(board != null);
    }

    public static void XYOpenBle(String address) {
        open(board != null && board.bleAdress.equals(address));
    }

    public static void XYOpenSeralPort(int port, boolean autoReconnect) {
        open(board != null);
    }

    private static void open(boolean found) {
        connected = found ? board : null;
        notifyStatus(found ? STATUS_CONNECTED : STATUS_FAILED);
    }

    public static void XYsetWorkState(boolean work) {
        working = work;
    }

    public static void XYSetWorkRegion(int minX, int minY, int maxX, int maxY, boolean ppt) {
    }

    public static void scanBluetool() {
        XYScanDeviceCallback callback = scanCallback;
        if (callback != null) {
            callback.onStartScan();
            if (board != null) {
                callback.onScanDevice(new BleDevice(board.bleName, board.bleAdress));
            }
            callback.onStopScan();
        }
    }

    public static void stopScan() {
        if (scanCallback != null) {
            scanCallback.onStopScan();
        }
    }

    public static void setScanCallBack(XYScanDeviceCallback callback) {
        scanCallback = callback;
    }

    public static void removeScanCallBack(XYScanDeviceCallback callback) {
        if (scanCallback == callback) {
            scanCallback = null;
        }
    }

    public static void setXYEnvCallBack(XYEnvNotifyProcCallback callback) {
        envCallback = callback;
    }

    public static void removeXYEnvNotifyProcCallback(XYEnvNotifyProcCallback callback) {
        if (envCallback == callback) {
            envCallback = null;
        }
    }

    public static void setXYDataCallBack(XYDataAvailableCallback callback) {
        dataCallback = callback;
    }

    public static void XYClose() {
        working = false;
        connected = null;
    }

    /** The connected board, or null. */
    public static ZXYBDeviceInfo XYGetDeviceInfo() {
        return connected;
    }

    private static void notifyStatus(int status) {
        XYEnvNotifyProcCallback callback = envCallback;
        if (callback != null) {
            XYEnvPacket packet = new XYEnvPacket();
            packet.connectStatus = status;
            callback.onXYEnvNotifyProc(packet);
        }
    }
}
