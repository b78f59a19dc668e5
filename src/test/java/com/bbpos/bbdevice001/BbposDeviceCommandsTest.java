/*
 * Runs DeviceCommands over a session opened on a ReaderEnd's streams and checks the byte layout of
 * the device-info request. It then answers that request with broken replies and checks that two
 * resends go out before a CRC error is reported through onError.
 */
package com.bbpos.bbdevice001;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bbpos.ReaderEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * DeviceCommands' job: a command goes out over the CommLink as a frame, and what the reader sends
 * back reaches the Device's callbacks. The reader is played by a ReaderEnd on the link's streams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BbposDeviceCommandsTest {

    @Test
    public void deviceInfoRequestGoesOutAndBadRepliesEndInCrcError() throws Exception {
        // Errors go through a blocking queue so the test can wait for them.
        final BlockingQueue<Device.ErrorCode2> errors = new LinkedBlockingQueue<Device.ErrorCode2>();
        ReaderEnd reader = new ReaderEnd();
        Device device = new Device() {
            @Override
            void onError(ErrorCode2 error, String message) {
                errors.add(error);
            }
        };
        DeviceCommands commands = new DeviceCommands(device);
        commands.startSession(Device.LinkType.USB, null, null, null, null, false, null, null,
                reader.linkIn(), reader.linkOut(), null, null);
        try {
            commands.getDeviceInfo();

            // the READ_DEVICE_INFO frame: code, header, length, the DF0A list of info tags, LRC
            String tags = "D3DF12D7D6D8D9DF8239DADBDF05DF06DF07DF31DF3FDF40D4DF5DDF5EDF25DF10DF0F"
                    + "DF826EDF8328DF8237DF08DF8349DF834ADF834FDF8363DF5FDF8625DF8626";
            // Expected payload: tag DF0A, a one-byte length equal to the tag list's hex length
            // over two, then the tags themselves.
            byte[] payload = HexUtil.fromHexString("DF0A" + String.format("%02X", tags.length() / 2) + tags);
            byte[] frame = reader.nextFrame();
            byte[] body = new byte[frame.length - 1];
            System.arraycopy(frame, 0, body, 0, body.length);
            assertArrayEquals(CommandCode.READ_DEVICE_INFO, new byte[]{frame[0], frame[1]});
            assertEquals(0, frame[2]);
            // Bytes 3 and 4 hold the payload length, high byte first.
            assertEquals(payload.length, (frame[3] & 0xFF) << 8 | (frame[4] & 0xFF));
            // Skipping ten hex digits passes over the two code bytes, the header byte and the two
            // length bytes.
            assertEquals(HexUtil.toHexString(payload), HexUtil.toHexString(body).substring(10));
            // The last byte is the LRC over everything before it.
            assertEquals(Checksum.computeLrc(body), frame[frame.length - 1]);

            // A broken reply is answered with a resend marked 15, twice; the third is reported.
            for (int i = 0; i < 2; i++) {
                reader.send(new byte[]{0x00, 0x00, 0x0F});
                byte[] resend = reader.nextFrame();
                assertEquals(0x0F, resend[2]);
                // The resend is the full frame, so its last two hex digits, the LRC, are cut as
                // well as the first ten.
                assertEquals(HexUtil.toHexString(payload), HexUtil.toHexString(resend).substring(10, resend.length * 2 - 2));
            }
            reader.send(new byte[]{0x00, 0x00, 0x0F});
            // poll returns null after five seconds, so a missing report fails here instead of
            // hanging.
            assertEquals(Device.ErrorCode2.CRC_ERROR, errors.poll(5, TimeUnit.SECONDS));
        } finally {
            // Runs in finally so the session is closed even when an assertion fails.
            commands.stopSession(Device.LinkType.USB);
        }
    }
}
