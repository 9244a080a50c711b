/*
 * Stand-in for the smart handwriting-board SDK (not published; its USB/BLE/serial driver is native
 * and needs the board). Called members only.
 */
package android_serialport_api;

public interface XYEnvNotifyProcCallback {
    void onXYEnvNotifyProc(XYEnvPacket packet);
}
