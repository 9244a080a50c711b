/*
 * Stand-in for the smart handwriting-board SDK (not published; its USB/BLE/serial driver is native
 * and needs the board). Called members only.
 */
package android_serialport_api;

/** The connected board's Bluetooth name and address. */
public class ZXYBDeviceInfo {
    public String bleName;
    public String bleAdress;

    @Override
    public String toString() {
        return "ZXYBDeviceInfo{" + bleName + ", " + bleAdress + '}';
    }
}
