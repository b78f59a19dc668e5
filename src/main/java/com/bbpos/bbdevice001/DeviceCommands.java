package com.bbpos.bbdevice001;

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

class DeviceCommands {

    private final Object lock = new Object();
    private static CommLink commLink;
    private static Command pendingCommand;

    protected int capkSyncState = 0;
    protected List<Capk> capkList = null;
    protected static String firmwareVersion = "";
    protected static String firmwareVersion2 = "";
    protected static int maxPacketSize = -1;
    protected static int expectedLength = -1;
    static int sendCount = 0;
    static int receiveCount = 0;
    protected static String lastCardData = "";
    protected static String keyBundleA = "";
    protected static String keyBundleB = "";
    protected static int connectionState = -1;
    protected static String deviceName = "";
    protected static boolean debugEnabled = false;
    protected static boolean isConnected = false;
    protected static boolean lowBatteryReported = false;
    protected static boolean criticalBatteryReported = false;

    private static byte[] fileData;
    /**
     * Voltages in ascending order, 101 entries.
     */
    private static final double[] batteryCurve = {3.397, 3.442, 3.475, 3.500, 3.518, 3.534, 3.546, 3.555, 3.565, 3.573, 3.579, 3.584, 3.588, 3.596, 3.601, 3.605,
            3.609, 3.613, 3.618, 3.621, 3.626, 3.629, 3.634, 3.637, 3.641, 3.644, 3.648, 3.651, 3.654, 3.657, 3.661, 3.663,
            3.665, 3.669, 3.672, 3.675, 3.678, 3.681, 3.684, 3.688, 3.692, 3.695, 3.698, 3.702, 3.706, 3.710, 3.714, 3.717,
            3.721, 3.726, 3.730, 3.734, 3.738, 3.743, 3.748, 3.753, 3.758, 3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795,
            3.801, 3.806, 3.812, 3.819, 3.823, 3.830, 3.837, 3.843, 3.850, 3.856, 3.862, 3.869, 3.877, 3.884, 3.889, 3.899,
            3.907, 3.914, 3.922, 3.932, 3.94, 3.948, 3.955, 3.966, 3.975, 3.982, 3.993, 4.002, 4.011, 4.022, 4.033, 4.043,
            4.054, 4.066, 4.077, 4.092, 4.110};
    private static Device controller;
    private static Command lastResponse;
    private static int[] keyIndexes;
    private static String[] dataValues;
    private static String[] errorMessages;
    private static String[] commandNames;
    private static int currentIndex;
    private static int commandIndex;
    private static int currentCount;
    private static String pendingAmount = "";
    private static String[] dataIds;
    private static boolean amountDeferred = false;
    private static boolean aborted = false;
    private static boolean closing = false;
    private static final String logTag = DeviceCommands.class.getName();
    private static Hashtable<Integer, String> errorMessageTable;
    private static List<String> collectedValues;
    private static Object lockA;
    private static Object lockB;
    private static Object lockC;
    private static Object keyBundle;

    protected DeviceCommands(Device dev) {
        controller = dev;
    }

    protected void startSession(Device.LinkType linkType, BluetoothSocket socket,
                                BluetoothGatt gatt, BluetoothGattCharacteristic write,
                                PipedInputStream p, boolean nfc,
                                Object lockA, Hashtable<String, String> callbackInterface,
                                InputStream espInStream, OutputStream espOutStream,
                                PipedInputStream serialInStream, PipedOutputStream serialOutStream) {

        // At most one link exists at a time; a second start while one is open keeps the existing
        // link and ignores the new arguments.
        synchronized (lock) {
            if (commLink == null) {
                commLink = new CommLink(controller, this, linkType, socket, gatt, write, p, nfc, lockA, callbackInterface,
                        espInStream, espOutStream, serialInStream, serialOutStream);
            }
        }
    }

    /**
     * Releases the link but keeps the reference, so a later startSession does not create a new
     * link until stopSession clears it.
     */
    protected void pause() {
        synchronized (lock) {
            if (commLink != null) {
                commLink.release();
            }
        }
    }

    protected void stopSession(Device.LinkType linkType) {
        synchronized (lock) {
            if (commLink == null) {
                return;
            }
            // A stop request for a link type other than the active one leaves the link open and
            // reports an invalid-function error instead.
            if (linkType == commLink.getMode()) {
                if (commLink != null) {
                    commLink.stop();
                    commLink = null;
                }
            } else {
                controller.onError(Device.ErrorType.INVALID_FUNCTION_IN_CURRENT_MODE, "");
            }
        }
    }

    protected Device.LinkType getMode() {
        // Read into a local without taking the lock so a concurrent stop cannot null the field
        // between the check and the call.
        CommLink link = commLink;
        if (link != null) {
            return link.getMode();
        }
        return Device.LinkType.NONE;
    }

    /**
     * Drops the outstanding command without recording it in lastResponse.
     */
    protected void clearPendingPacket() {
        pendingCommand = null;
    }

    // Frame layout: 3 header bytes, 2-byte big-endian length, body, then a checksum byte.
    protected void handleIncomingFrame(byte[] frame, boolean unsolicited) {
        // Anything of five bytes or fewer cannot hold a header and a length, so it is treated the
        // same as a bad checksum and reported with code 15.
        if (frame.length > 5) {
            // Length is the big-endian value of bytes 3 and 4, e.g. 0x01 0x2C gives 300, so a full
            // frame needs at least 300 + 6 = 306 bytes.
            int length = (frame[3] & 255) << 8 | (frame[4] & 255);
            // A frame shorter than its declared length plus six is incomplete; bytes past that
            // point are ignored rather than rejected.
            if (frame.length >= length + 6) {
                // The checksum covers the header, the length and the body, so it is computed over
                // length + 5 bytes; the byte right after them, at index length + 5, holds the
                // expected value.
                byte[] data = new byte[length + 5];
                System.arraycopy(frame, 0, data, 0, data.length);
                byte expected = Checksum.computeTableChecksum(data);
                if (expected == frame[data.length]) {
                    Command cmd = new Command(frame);
                    String payloadHex;
                    // Only a solicited reply whose code is not BATTERY_EXEMPT_0 clears the pending
                    // command, and the cleared command's code is kept in lastResponse with zero
                    // status bytes.
                    if (!Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_0) && !unsolicited) {
                        // The field is read once into a local so a concurrent clear cannot leave
                        // lastResponse built from a null command.
                        Command pending = pendingCommand;
                        if (pending != null) {
                            lastResponse = new Command(pending.getCode(), (byte) 0, (byte) 0, null);
                        }
                        pendingCommand = null;
                    }
                    // Status 1 reports LOW only once, until a reply with a status other than 1 or
                    // 2 resets the flag; status 2 is reported on every frame and never sets that
                    // flag.
                    if (cmd.getStatus() == 1) {
                        if (!lowBatteryReported) {
                            controller.onBatteryLow(Device.BatteryStatus.LOW);
                            lowBatteryReported = true;
                        }
                    } else if (cmd.getStatus() == 2) {
                        // For any code outside these six, a critically low status ends handling
                        // here, so the command id below is never dispatched for that frame.
                        if (!Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_1)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_0)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_2)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_3)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_4)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_5)) {
                            controller.onBatteryLow(Device.BatteryStatus.CRITICALLY_LOW);
                            return;
                        }
                    } else {
                        lowBatteryReported = false;
                    }
                    // Command id 0 is a normal reply; ids 9 and 11 to 15 map to errors or result
                    // codes, id 10 is ignored, and any other id is dropped without a callback.
                    if (cmd.getCommandId() == 0) {
                        handleResponse(cmd, unsolicited);
                    } else if (cmd.getCommandId() == 15) {
                        handleResponseCode((byte) 0);
                    } else if (cmd.getCommandId() == 13) {
                        controller.onError(Device.ErrorType.CMD_NOT_SUPPORT, "");
                    } else if (cmd.getCommandId() == 12) {
                        controller.onError(Device.ErrorType.INPUT_INVALID, "");
                    } else if (cmd.getCommandId() == 11) {
                        payloadHex = "";
                        byte[] payload = cmd.getPayload();
                        if (payload != null && payload.length > 0) {
                            payloadHex = HexUtil.toHexString(payload);
                            Hashtable<String, Parser.TLV> tlvTable = Parser.parse(payloadHex);
                            Parser.TLV busyTlv = Parser.findTlv(tlvTable, "DF59");
                            String commandCodeStr = "";
                            // findTlv's result is read without a null check, so a busy payload
                            // lacking DF59 depends on findTlv returning a TLV object rather than
                            // null.
                            String busyCommandHex = busyTlv.value;
                            if (busyCommandHex != null) {
                                byte[] busyCommand = HexUtil.fromHexString(busyCommandHex);
                                if (Arrays.equals(busyCommand, CommandCode.CHECK_CARD)) {
                                    commandCodeStr = "checkCard";
                                } else if (Arrays.equals(busyCommand, CommandCode.START_PIN_ENTRY)) {
                                    commandCodeStr = "startPinEntry";
                                } else if (Arrays.equals(busyCommand, CommandCode.ENCRYPT_DATA_WITH_SETTINGS)) {
                                    commandCodeStr = "encryptDataWithSettings";
                                } else if (Arrays.equals(busyCommand, CommandCode.DISPLAY_PROMPT)) {
                                    commandCodeStr = "displayPrompt";
                                } else if (Arrays.equals(busyCommand, CommandCode.ENABLE_ACCOUNT_SELECTION)) {
                                    commandCodeStr = "enableAccountSelection";
                                } else if (Arrays.equals(busyCommand, CommandCode.ENABLE_INPUT_AMOUNT)) {
                                    commandCodeStr = "enableInputAmount";
                                } else if (Arrays.equals(busyCommand, CommandCode.SET_AMOUNT)) {
                                    commandCodeStr = "setAmount";
                                } else if (Arrays.equals(busyCommand, CommandCode.START_GET_PHONE_NUMBER)) {
                                    commandCodeStr = "startGetPhoneNumber";
                                } else if (busyCommandHex.equalsIgnoreCase("820E")) {
                                    commandCodeStr = "onRequestEnablePinEntry";
                                } else if (Arrays.equals(busyCommand, CommandCode.ON_REQUEST_SET_AMOUNT)) {
                                    commandCodeStr = "onRequestSetAmount";
                                } else if (Arrays.equals(busyCommand, CommandCode.ON_WAITING_FOR_CARD)) {
                                    commandCodeStr = "onWaitingForCard";
                                } else if (Arrays.equals(busyCommand, CommandCode.ON_REQUEST_SELECT_APPLICATION)) {
                                    commandCodeStr = "onRequestSelectApplication";
                                } else if (Arrays.equals(busyCommand, CommandCode.ON_REQUEST_PIN_ENTRY)) {
                                    commandCodeStr = "onRequestPinEntry";
                                } else if (Arrays.equals(busyCommand, CommandCode.ON_REQUEST_FINAL_CONFIRM)) {
                                    commandCodeStr = "onRequestFinalConfirm";
                                } else if (Arrays.equals(busyCommand, CommandCode.ON_RETURN_BATCH_DATA)) {
                                    commandCodeStr = "onRequestOnlineProcess/onReturnBatchData/onReturnReversalData/onReturnTransactionResult";
                                }
                                // The prefix is added even when no known code matched, leaving the
                                // message with an empty command name.
                                commandCodeStr = "Device busy with command or waiting for callback: " + commandCodeStr;
                            }
                            controller.onError(Device.ErrorType.DEVICE_BUSY, commandCodeStr);
                        } else {
                            // A busy reply with no payload still raises DEVICE_BUSY, but with an
                            // empty message.
                            controller.onError(Device.ErrorType.DEVICE_BUSY, "");
                        }
                    } else if (cmd.getCommandId() == 10) {
                        // status 10 needs no handling
                    } else if (cmd.getCommandId() == 9) {
                        controller.onError(Device.ErrorType.HARDWARE_NOT_SUPPORTED, "");
                    }
                } else {
                    handleResponseCode((byte) 15);
                }
            } else {
                handleResponseCode((byte) 15);
            }
        } else {
            handleResponseCode((byte) 15);
        }
    }

}
