/*
 * Callback for scan and connection events, with plain int states whose meanings are given in the
 * type's comment.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

/**
 * BlueManager's Bluetooth events. Scan state 1 = a device found, 0 = the scan ended; connect state
 * 1 = connected, 0 = failed, other = disconnected.
 */
public interface BlueStateListener {
    void scanDeviceState(int state, DcBleDevice dev);

    void conDeviceState(int state, DcBleDevice dev);

    void deviceNoConnect();
}
