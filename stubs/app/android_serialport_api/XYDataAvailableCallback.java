/*
 * Stand-in for the smart handwriting-board SDK (not published; its USB/BLE/serial driver is native
 * and needs the board). Called members only.
 */
package android_serialport_api;

public interface XYDataAvailableCallback {
    void onXYPackDataProc(XYDataPacket packet);

    void onBtnIndexCallBack(int btnIndex);

    void onSoftKeyCallBack(int softKey);
}
