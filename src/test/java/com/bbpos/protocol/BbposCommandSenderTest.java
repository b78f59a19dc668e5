/*
 * Drives a `CommandSender` over a USB-mode link whose streams belong to a `ReaderEnd` playing the
 * reader. It checks the exact bytes of outgoing frames and builds reply frames by hand to send
 * back. Each frame is a two-byte command code, a zero byte, a two-byte big-endian payload length,
 * the payload, and a checksum over all bytes before it. Replies must reach the `Device` callbacks,
 * including two replies that arrive in one write. `startLink` and `closeLink` are static, so each
 * test closes the link in `finally` to leave no open link for the next test.
 */
package com.bbpos.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bbpos.ReaderEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * CommandSender's job: a command goes out over the CommLink as a frame, and the reader's reply
 * frame reaches the Device's callbacks. The reader is played by a ReaderEnd on the link's streams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BbposCommandSenderTest {

    @Test
    public void deviceInfoRequestGoesOutAndTheReplyReachesTheDevice() throws Exception {
        final BlockingQueue<Hashtable<String, String>> infos = new LinkedBlockingQueue<Hashtable<String, String>>();
        ReaderEnd reader = new ReaderEnd();
        // Replies are collected on a blocking queue so the test thread can wait for the callback
        // with a timeout.
        Device device = new Device() {
            @Override
            void onReturnDeviceInfo(Hashtable<String, String> info) {
                infos.add(info);
            }
        };
        CommandSender sender = new CommandSender(device);
        // The reader's streams are the only non-null link arguments used here.
        sender.openLink(Device.ConnectionMode.USB, null, null, null, null, false, null, null,
                reader.linkIn(), reader.linkOut(), null, null);
        CommandSender.startLink();
        try {
            // The first frame the reader sees is the abort wrapping CHECK_CARD, so this test
            // checks that frame in full.
            sender.getDeviceInfo();

            // ABORT_COMMAND wrapping CHECK_CARD under DF59: code, header, length, payload, checksum
            String payload = "DF5902" + HexUtils.bytesToHex(CommandCode.CHECK_CARD);
            byte[] frame = reader.nextFrame();
            byte[] body = new byte[frame.length - 1];
            System.arraycopy(frame, 0, body, 0, body.length);
            assertArrayEquals(CommandCode.ABORT_COMMAND, new byte[]{frame[0], frame[1]});
            assertEquals(0, frame[2]);
            assertEquals(payload.length() / 2, (frame[3] & 0xFF) << 8 | (frame[4] & 0xFF));
            // Skipping 10 hex characters skips the five header bytes, leaving only the payload.
            assertEquals(payload, HexUtils.bytesToHex(body).substring(10));
            // The checksum covers every byte of the frame except itself.
            assertEquals(Checksum.calculate(body), frame[frame.length - 1]);

            // the reader's DEVICE_INFO reply, status 0, holding one TLV
            byte[] data = HexUtils.hexToBytes("DF0D0101");
            // Six extra bytes are the five header bytes plus the checksum; bytes 2 and 3 stay 0,
            // giving status 0 and a high length byte of 0. With the four-byte TLV the reply is 10
            // bytes, and the checksum goes at index 9.
            byte[] reply = new byte[data.length + 6];
            System.arraycopy(CommandCode.DEVICE_INFO, 0, reply, 0, 2);
            reply[4] = (byte) data.length;
            System.arraycopy(data, 0, reply, 5, data.length);
            byte[] replyBody = new byte[data.length + 5];
            System.arraycopy(reply, 0, replyBody, 0, replyBody.length);
            reply[replyBody.length] = Checksum.calculate(replyBody);
            reader.send(reply);

            // A null after five seconds would mean the reply never reached the device callback.
            Hashtable<String, String> info = infos.poll(5, TimeUnit.SECONDS);
            assertNotNull(info);
            assertEquals("", info.get("serialNumber"));

            // two replies back to back, so that one read holds both: each reaches the device
            sender.getDeviceInfo();
            // The frame from the second request is drained but not checked; it was already checked
            // above.
            reader.nextFrame();
            byte[] twoReplies = new byte[reply.length * 2];
            System.arraycopy(reply, 0, twoReplies, 0, reply.length);
            System.arraycopy(reply, 0, twoReplies, reply.length, reply.length);
            // Both copies go out in one send, so the sender has to split a single read into two
            // frames.
            reader.send(twoReplies);
            assertNotNull(infos.poll(5, TimeUnit.SECONDS));
            assertNotNull(infos.poll(5, TimeUnit.SECONDS));
        } finally {
            // Runs even after a failed assertion, since the link is static and would otherwise
            // stay open.
            CommandSender.closeLink(Device.ConnectionMode.USB);
        }
    }

    @Test
    public void keyListGoesOutAsItsFirstPart() throws Exception {
        ReaderEnd reader = new ReaderEnd();
        CommandSender sender = new CommandSender(new Device());
        sender.openLink(Device.ConnectionMode.USB, null, null, null, null, false, null, null,
                reader.linkIn(), reader.linkOut(), null, null);
        CommandSender.startLink();
        try {
            Hashtable<Integer, String[]> keys = new Hashtable<Integer, String[]>();
            // Key 2 is put first, so the frame shows the sender picks the lowest key number rather
            // than following the table's order.
            keys.put(2, new String[]{"02", "00000000000002", "BBBB"});
            keys.put(1, new String[]{"01", "00000000000001", "AAAA"});
            sender.setKeyList(keys);

            // PART_DATA for the lowest key: its type under DF2E, its 7-byte value under DF4F and its
            // data under DF2B
            String payload = "DF2E0101" + "DF4F0700000000000001" + "DF2B02AAAA";
            byte[] frame = reader.nextFrame();
            assertNotNull(frame);
            byte[] body = new byte[frame.length - 1];
            System.arraycopy(frame, 0, body, 0, body.length);
            assertArrayEquals(CommandCode.PART_DATA, new byte[]{frame[0], frame[1]});
            // Only the code and payload are checked here; the length and checksum layout is
            // covered by the first test.
            assertEquals(payload, HexUtils.bytesToHex(body).substring(10));
        } finally {
            CommandSender.closeLink(Device.ConnectionMode.USB);
        }
    }
}
