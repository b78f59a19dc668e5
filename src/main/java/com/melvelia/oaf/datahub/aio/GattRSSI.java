/*
 * Asks the connected BLE device for its signal strength; setBluetoothGatt must be called before
 * getRSSI.
 */
package com.melvelia.oaf.datahub.aio;

import android.bluetooth.BluetoothGatt;

public class GattRSSI implements RSSI {

    private BluetoothGatt mBluetoothGatt;

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        mBluetoothGatt = bluetoothGatt;
    }

    @Override
    public void getRSSI() {
        mBluetoothGatt.readRemoteRssi();
    }
}
