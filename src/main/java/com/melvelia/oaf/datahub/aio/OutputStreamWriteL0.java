/*
 * Writes bytes to an OutputStream and reports each result on the EventBus as L0WriteDone or
 * L0WriteFail. setOut must be called before any write. setData stages the bytes that write()
 * sends. resetMpos, clearKey and clearSN each send one fixed frame from a new thread.
 */
package com.melvelia.oaf.datahub.aio;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.LogUtils;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamWriteL0 implements WriteL0 {

    /**
     * Kept until the next setData, so calling write() again resends the same bytes. This is how
     * WriteL1's retry resends a chunk.
     */
    private byte[] data;
    private OutputStream out;

    public void setOut(OutputStream out) {
        this.out = out;
    }

    @Override public void setData(byte[] data) {
        this.data = data;
    }

    @Override public boolean write() {
        try {
            LogUtils.trace("post data:" + ByteUtils.byteArray2HexString(data));
            out.write(data);
            EventBus.getDefault().post(new EventWrite.L0WriteDone());
            return true;
        } catch (IOException e) {
            LogUtils.error("OutputStreamWriteL0", e);
            EventBus.getDefault().post(new EventWrite.L0WriteFail());
            return false;
        }
    }

    public void resetMpos(final byte[] instruction) {
        LogUtils.info("reset Mpos instruction {} ", ByteUtils.byteArray2HexStringWithSpace(instruction));
        // Only instructions whose first two bytes match CMD_MANAGE_CLOSEDEVICE send the reset
        // frame; others are ignored after logging.
        if (instruction[0] != PackageUtils.CMD_MANAGE_CLOSEDEVICE[0]) return;
        if (instruction[1] != PackageUtils.CMD_MANAGE_CLOSEDEVICE[1]) return;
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
                            0x07,
                            0x07,
                            0x03,
                            0x58
                    };
                    //给外置刷卡器发指令
                    LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(data));
                    out.write(data);
                    // On success this posts L0WriteDone, which WriteL1 treats as completing the
                    // write it is tracking.
                    EventBus.getDefault().post(new EventWrite.L0WriteDone());
                } catch (Exception e) {
                    // Any exception, including one from an unset stream, is logged and posted as
                    // L0WriteFail; the frame is tried only once.
                    LogUtils.error("write data fail");
                    EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Sends its fixed frame once from a new thread and reports the result as resetMpos does, with
     * no check on input.
     */
    public void clearKey() {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    byte[] data = {0x02, 0x00, 0x00, 0x05, (byte) 0xFF, 0x05, 0x00, 0x01, 0x05, (byte) 0xFB, 0x40};
                    //给外置刷卡器发指令
                    LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(data));
                    out.write(data);
                    EventBus.getDefault().post(new EventWrite.L0WriteDone());
                } catch (Exception e) {
                    LogUtils.error("write data fail");
                    EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same pattern as clearKey, with its own fixed frame.
     */
    public void clearSN() {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    byte[] data = {(byte) 0x4C, 0x4B, 0x00, 0x04, 0x2F, 0x1D, (byte) 0xFF, 0x00, 0x03, (byte) 0xCA};
                    //给外置刷卡器发指令
                    LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(data));
                    out.write(data);
                    EventBus.getDefault().post(new EventWrite.L0WriteDone());
                } catch (Exception e) {
                    LogUtils.error("write data fail");
                    EventBus.getDefault().post(new EventWrite.L0WriteFail());
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
