/*
 * Stand-in for the smart handwriting-board SDK (not published; its USB/BLE/serial driver is native
 * and needs the board). Called members only.
 */
package android_serialport_api;

/** A pen sample: position, pressure and state. */
public class XYDataPacket {
    public int x;
    public int y;
    public int pressure;
    public int state;

    @Override
    public String toString() {
        return "XYDataPacket{x=" + x + ", y=" + y + ", pressure=" + pressure + ", state=" + state + '}';
    }
}
