/*
 * Sends bytes to a Bluetooth LE device by writing a single GATT characteristic. The characteristic
 * and the BluetoothGatt must be set before any send. setData stages bytes, and write() puts them
 * back on the characteristic and starts the write. resetMpos, clearKey and clearSN each send a
 * fixed frame from a new thread. Every send does setValue and writeCharacteristic together under
 * this instance's lock, because all sends share one characteristic object.
 */
package com.melvelia.oaf.datahub.aio;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.LogUtils;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

public class BluetoothGattWriteL0 implements WriteL0 {
    private BluetoothGattCharacteristic mWriteChara;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Last bytes given to setData. Until the first call it is null, and write() then sends
     * whatever value the characteristic already holds.
     */
    private byte[] mStagedData;
    /**
     * Only compared with 1 in write(); the default 0 is treated like any other value.
     */
    private int connectedMachine;

    public void setWriteChara(BluetoothGattCharacteristic writeChara) {
        mWriteChara = writeChara;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        mBluetoothGatt = bluetoothGatt;
    }

    public void setIsD101Connect(int machine) {
        LogUtils.debug("connect to machine is : {}", machine);
        connectedMachine = machine;
    }

    /**
     * Stages the bytes on the shared characteristic; they are sent only when write() runs, which
     * puts them back on the characteristic before sending.
     */
    @Override public void setData(byte[] data) {
        synchronized (this) {
            mStagedData = data;
            mWriteChara.setValue(data);
        }
    }

    @Override public boolean write() {
        // Any value other than 1 switches the write type to no-response. Nothing here switches it
        // back, so the change stays for later writes on the same characteristic object.
        if (connectedMachine != 1) {
            mWriteChara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }

        final boolean writeResult;
        // The lock makes restoring the staged value and starting the write a single step, so a
        // helper thread cannot change the characteristic's value between them.
        synchronized (this) {
            if (mStagedData != null) {
                mWriteChara.setValue(mStagedData);
            }
            writeResult = mBluetoothGatt.writeCharacteristic(mWriteChara);
        }

        // writeCharacteristic returns false when Android does not start the write, and only that
        // case posts an event here; a true result posts nothing from this class.
        if (!writeResult) {
            EventBus.getDefault().post(new EventWrite.L0WriteFail());
        }

        return writeResult;
    }

    public void resetMpos(final byte[] instruction) {
        LogUtils.info("reset Mpos instruction {} ", ByteUtils.byteArray2HexStringWithSpace(instruction));
        // Only instructions whose first two bytes match CMD_MANAGE_CLOSEDEVICE send the reset
        // frame; others are ignored after logging. The instruction needs at least two bytes, or
        // the indexing throws.
        if (instruction[0] != PackageUtils.CMD_MANAGE_CLOSEDEVICE[0]) return;
        if (instruction[1] != PackageUtils.CMD_MANAGE_CLOSEDEVICE[1]) return;
        // Runs on its own thread and reuses the shared characteristic; write() restores data
        // staged by setData before sending it.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    byte[] data = {
                            0x4C,
                            0x4B,
                            0x00,
                            0x05,
                            0x2F,
                            (byte) 0xD1,
                            (byte) 0xA0,
                            0x01,
                            0x01,
                            0x03,
                            0x58
                    };
                    boolean writeResult;
                    synchronized (BluetoothGattWriteL0.this) {
                        mWriteChara.setValue(data);
                        //给外置刷卡器发指令
                        LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(data));
                        writeResult = mBluetoothGatt.writeCharacteristic(mWriteChara);
                    }
                    if (!writeResult) {
                        EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    } else {
                        // On success this posts L2WriteDone of type Data, the same event WriteL2
                        // posts after its last chunk, so this frame gets neither WriteL1's retries
                        // nor WriteL2's chunking.
                        EventBus.getDefault().post(new EventWrite.L2WriteDone(EventWrite.TYPE.Data));
                    }
                } catch (Exception e) {
                    LogUtils.error("write data fail");
                    EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void clearKey() {
        // Follows the same pattern as resetMpos with its own fixed frame, but with no check on any
        // input; it makes one attempt only.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    byte[] data = {0x02, 0x00, 0x00, 0x05, (byte) 0xFF, 0x05, 0x00, 0x01, 0x05, (byte) 0xFB, 0x40};
                    boolean writeResult;
                    synchronized (BluetoothGattWriteL0.this) {
                        mWriteChara.setValue(data);
                        //给外置刷卡器发指令
                        LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(data));
                        writeResult = mBluetoothGatt.writeCharacteristic(mWriteChara);
                    }
                    if (!writeResult) {
                        EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    } else {
                        EventBus.getDefault().post(new EventWrite.L2WriteDone(EventWrite.TYPE.Data));
                    }
                } catch (Exception e) {
                    LogUtils.error("write data fail");
                    EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void clearSN() {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    byte[] data = {(byte) 0x4C, 0x4B, 0x00, 0x04, 0x2F, 0x1D, (byte) 0xFF, 0x00, 0x03, (byte) 0xCA};
                    boolean writeResult;
                    synchronized (BluetoothGattWriteL0.this) {
                        mWriteChara.setValue(data);
                        //给外置刷卡器发指令
                        LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(data));
                        writeResult = mBluetoothGatt.writeCharacteristic(mWriteChara);
                    }
                    if (!writeResult) {
                        EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    } else {
                        EventBus.getDefault().post(new EventWrite.L2WriteDone(EventWrite.TYPE.Data));
                    }
                } catch (Exception e) {
                    LogUtils.error("write data fail");
                    EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
