/*
 * A single volatile int, so writer and reader threads see each change.
 */
package ble;

/** State of the BLE link (DATA_MODE != 1); DeviceThread's BLE branch reads it. */
public final class BleLink {
    public static volatile int state = 0;
}
