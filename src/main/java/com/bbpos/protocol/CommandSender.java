package com.bbpos.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

final class CommandSender {
    private static int chunkIndex;
    private static Hashtable<Integer, String> errorMessages;
    private static byte[] fileData;
    private static List<String> logEntries;
    private static Object pendingState;
    private static Object pendingResponse;
    private static Object sendLock;
    static Device device;
    static CommLink commLink;
    static Command currentCommand;
    static int frameCounter;
    private static int[] indexMap;
    private static String[] commandNames;
    private static String[] fileParts;
    private static String[] tagNames;
    private static String[] fieldValues;
    private static int pageIndex;
    private static final double[] voltageLevelVCC = {3.397, 3.442, 3.475, 3.5, 3.518, 3.534, 3.546, 3.555, 3.565, 3.573, 3.579, 3.584,
            3.588, 3.596, 3.601, 3.605, 3.609, 3.613, 3.618, 3.621, 3.626, 3.629, 3.634, 3.637, 3.641, 3.644, 3.648,
            3.651, 3.654, 3.657, 3.661, 3.663, 3.665, 3.669, 3.672, 3.675, 3.678, 3.681, 3.684, 3.688, 3.692, 3.695,
            3.698, 3.702, 3.706, 3.71, 3.714, 3.717, 3.721, 3.726, 3.73, 3.734, 3.738, 3.743, 3.748, 3.753, 3.758,
            3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795, 3.801, 3.806, 3.812, 3.819, 3.823, 3.83, 3.837, 3.843,
            3.85, 3.856, 3.862, 3.869, 3.877, 3.884, 3.889, 3.899, 3.907, 3.914, 3.922, 3.932, 3.94, 3.948, 3.955,
            3.966, 3.975, 3.982, 3.993, 4.002, 4.011, 4.022, 4.033, 4.043, 4.054, 4.066, 4.077, 4.092, 4.11};
    protected static String deviceName = "";
    protected static String deviceAddress = "";
    private static String pinCode = "";
    private static String buffer = "";
    private static String firmwareVersion = "";
    protected static boolean active = false;
    protected static boolean busy = false;
    protected static boolean connected = false;
    private static boolean amountDeferred = false;
    private static boolean awaitingResponse = false;
    private static String deferredAmountData = "";
    private static boolean cancelled = false;
    private static boolean connecting = false;
    protected int responseState = 0;
    protected List<DataRecord> records = null;

    protected CommandSender(Device device) {
        CommandSender.device = device;
    }

    protected final void openLink(Device.ConnectionMode mode, BluetoothSocket socket, BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, ConnectionConfig config, boolean flag, Object lock,
            Hashtable<String, String> settings, InputStream input, OutputStream output, PipedInputStream pipedInput,
            PipedOutputStream pipedOutput) {
        // Only the first call creates the link; later calls keep the existing one and ignore their
        // arguments.
        if (commLink == null) {
            commLink = new CommLink(device, this, mode, socket, gatt, characteristic, config, flag, lock, settings,
                    input, output, pipedInput, pipedOutput);
        }
    }

    protected static void startLink() {
        CommLink link = commLink;
        if (link != null) {
            link.start();
        }
    }

    protected static void closeLink(Device.ConnectionMode mode) {
        CommLink link = commLink;
        if (link == null) {
            return;
        }
        // The link is stopped and released only when the requested mode matches its own; otherwise
        // an invalid-function error is reported and the link stays open.
        if (mode == link.getMode()) {
            CommLink current = commLink;
            if (current != null) {
                current.stop();
                commLink = null;
                return;
            }
        } else {
            device.reportError(Device.ErrorCode2.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    protected static Device.ConnectionMode getLinkMode() {
        CommLink link = commLink;
        if (link != null) {
            return link.getMode();
        }
        // Reports no mode when no link exists.
        return Device.ConnectionMode.NONE;
    }

    // Frame layout: 3 header bytes, 2-byte big-endian payload length, payload, 1 checksum byte.
    protected final void processFrame(byte[] buffer, boolean isFollowUp) {
        if (buffer.length > 5) {
            // Reads the payload length as an unsigned big-endian value from bytes 3 and 4, so the
            // mask keeps a byte such as 0x80 from going negative; for example 0x01 and 0x2C give
            // 300.
            int packetLength = (buffer[3] & 0xff) << 8 | buffer[4] & 0xff;
            // A complete frame needs header, length and payload plus one checksum byte, so 300
            // payload bytes need at least 306 bytes; any bytes beyond that are ignored.
            if (buffer.length >= packetLength + 6) {
                byte[] packet = new byte[packetLength + 5];
                System.arraycopy(buffer, 0, packet, 0, packet.length);
                // The checksum covers everything before it, and the byte that follows the copied
                // part is compared against it; a mismatch answers with status 15 instead of
                // parsing.
                if (Checksum.calculate(packet) == buffer[packet.length]) {
                    Command cmd = new Command(buffer);
                    // The tracked command is kept while the device reports a pending command or
                    // while this frame is a follow-up; any other reply clears it.
                    if (!Arrays.equals(cmd.getCode(), CommandCode.PENDING_COMMAND) && !isFollowUp) {
                        currentCommand = null;
                    }
                    // The battery-low warning is raised once per low period: the flag suppresses
                    // repeats until a frame with a different battery state resets it.
                    if (cmd.getBatteryState() == 1) {
                        if (!connected) {
                            device.notifyBatteryLow(Device.BatteryStatus.LOW);
                            connected = true;
                        }
                    } else {
                        // A critically low battery stops all further handling of the frame, so its
                        // status is never acted on and the low flag is left as it was.
                        if (cmd.getBatteryState() == 2) {
                            device.notifyBatteryLow(Device.BatteryStatus.CRITICALLY_LOW);
                            return;
                        }
                        connected = false;
                    }
                    // Status 0 is the only case passed on for response handling; statuses 11, 12
                    // and 13 become reported errors, and any other value is dropped without a
                    // reply.
                    if (cmd.getStatus() == 0) {
                        handleResponse(cmd, isFollowUp);
                        return;
                    }
                    // A received status 15 is answered with status 0.
                    if (cmd.getStatus() == 15) {
                        sendStatus((byte) 0);
                        return;
                    }
                    if (cmd.getStatus() == 13) {
                        device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
                        return;
                    }
                    if (cmd.getStatus() == 12) {
                        device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                        return;
                    }
                    if (cmd.getStatus() == 11) {
                        device.reportError(Device.ErrorCode2.DEVICE_BUSY, "");
                        return;
                    }
                    cmd.getStatus();
                    return;
                }
                // A frame that is too short, truncated or fails its checksum is always answered
                // with status 15.
                sendStatus((byte) 15);
                return;
            }
            sendStatus((byte) 15);
            return;
        }
        sendStatus((byte) 15);
    }
}
