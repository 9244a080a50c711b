/*
 * Stand-in for the smart handwriting-board SDK (not published; its USB/BLE/serial driver is native
 * and needs the board). Called members only.
 */
package android_serialport_api;

/** The board's state: asleep, and its connection status. */
public class XYEnvPacket {
    public boolean isSleep;
    public int connectStatus;
}
