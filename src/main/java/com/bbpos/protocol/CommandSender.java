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
import com.bbpos.bbdevice.ota.BBDeviceOTAController;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import com.bbpos.protocol.Device.ConnectionMode;
import com.bbpos.protocol.Device.ErrorCode2;
import com.bbpos.protocol.Device.TagError;
import java.util.regex.Pattern;
import com.bbpos.controller.Controller;
import com.bbpos.external.ExternalCapk;
import com.bbpos.external.ExternalDevice;
import java.nio.ByteBuffer;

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
    private static int sequenceNumber;
    private static byte[] responseBuffer;
    private static List<String> receivedItems = new ArrayList<String>();
    private static boolean readingSettings = false;
    protected int errorCount = 0;
    protected List<CapkData> listeners = null;
    private static String[] stringValues;
    protected static String savedText = "";
    private static LoopbackTest loopbackTest = new LoopbackTest();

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
                        handleCommand(cmd, isFollowUp);
                        return;
                    }
                    // A received status 15 is answered with status 0.
                    if (cmd.getStatus() == 15) {
                        retryCommand((byte) 0);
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
                retryCommand((byte) 15);
                return;
            }
            retryCommand((byte) 15);
            return;
        }
        retryCommand((byte) 15);
    }

    private void handleCommand(Command command, boolean retry) {
        List<TlvEntry> tlvList = TlvParser.parse(HexUtils.toHex(command.getData()));
        if (tlvList == null
                && !Arrays.equals(command.getCode(), CommandCode.SET_TSK_RESPONSE)
                && !Arrays.equals(command.getCode(), CommandCode.SET_TKEK_RESPONSE)
                && !Arrays.equals(command.getCode(), CommandCode.SET_TCMACK_RESPONSE)
                && !Arrays.equals(command.getCode(), CommandCode.SET_FINAL_KEY_RESPONSE)) {
            retryCommand((byte) 12);
        } else {
            String defaultText = "";
            String errorCodeEmv = TlvParser.find(tlvList, "").value;
            if (errorCodeEmv != null
                    && !Arrays.equals(command.getCode(), CommandCode.NFC_DATA_EXCHANGE_RESPONSE)
                    && !Arrays.equals(command.getCode(), CommandCode.NFC_DETECT_CARD)) {
                if (Arrays.equals(command.getCode(), CommandCode.WAITING_FOR_CARD)) {
                    sendPacketNoData(CommandCode.WAITING_FOR_CARD_ACK, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.DISPLAY_TEXT)) {
                    sendPacketNoData(CommandCode.DISPLAY_TEXT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.VALUE_NOTIFY)) {
                    sendPacketNoData(CommandCode.VALUE_NOTIFY, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.CHECK_CARD_RESULT)) {
                    sendPacketNoData(CommandCode.CHECK_CARD_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.PIN_ENTRY_RESULT)) {
                    sendPacketNoData(CommandCode.PIN_ENTRY_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.SELECTION_RESULT)) {
                    sendPacketNoData(CommandCode.SELECTION_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.CONFIRM_RESULT)) {
                    sendPacketNoData(CommandCode.CONFIRM_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.PRINT_RESULT)) {
                    sendPacketNoData(CommandCode.PRINT_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.CONFIRM_REQUEST)) {
                    sendPacketNoData(CommandCode.CONFIRM_REQUEST, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.SET_AMOUNT_RESULT)) {
                    sendPacketNoData(CommandCode.SET_AMOUNT_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.AMOUNT_INPUT_RESULT)) {
                    sendPacketNoData(CommandCode.AMOUNT_INPUT_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.AMOUNT_CONFIRM_RESULT)) {
                    sendPacketNoData(CommandCode.AMOUNT_CONFIRM_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.PRINT_DATA)) {
                    sendPacketNoData(CommandCode.PRINT_DATA, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.KEYPAD_TYPE)) {
                    sendPacketNoData(CommandCode.KEYPAD_TYPE, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.EMV_RESULT)) {
                    sendPacketNoData(CommandCode.EMV_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.ONLINE_PROCESS_REQUEST)) {
                    sendPacketNoData(CommandCode.ONLINE_PROCESS_REQUEST, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.CARD_DATA)) {
                    sendPacketNoData(CommandCode.CARD_DATA, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.RAW_DATA)) {
                    sendPacketNoData(CommandCode.RAW_DATA, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.NUMBER_INPUT_RESULT)) {
                    sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.CARD_MODE_SELECTED)) {
                    sendPacketNoData(CommandCode.CARD_MODE_SELECTED, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.REQUEST_SET_AMOUNT)) {
                    sendPacketNoData(CommandCode.REQUEST_SET_AMOUNT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.INFO_TEXT)) {
                    sendPacketNoData(CommandCode.INFO_TEXT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.STATUS_RESULT)) {
                    sendPacketNoData(CommandCode.STATUS_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.NAME_LIST_ITEM)) {
                    sendPacketNoData(CommandCode.NAME_LIST_ITEM, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.VALUE_LIST_ITEM)) {
                    sendPacketNoData(CommandCode.VALUE_LIST_ITEM, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.SECOND_PIN_ENTRY_RESULT)) {
                    sendPacketNoData(CommandCode.SECOND_PIN_ENTRY_RESULT, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.START_EMV_REQUEST)) {
                    sendPacketNoData(CommandCode.START_EMV_REQUEST, (byte) 0);
                } else if (Arrays.equals(command.getCode(), CommandCode.LOAD_TMK_RESULT)) {
                    sendPacketNoData(CommandCode.LOAD_TMK_RESULT, (byte) 0);
                }
                device.onError(Device.ErrorCode2.INPUT_INVALID, HexUtils.decodeMessage(errorCodeEmv));
            } else if (Arrays.equals(command.getCode(), CommandCode.DEVICE_INFO)) {
                String productId = TlvParser.find(tlvList, "").value;
                String formatIdHex = TlvParser.find(tlvList, "").value;
                String vendorId = TlvParser.find(tlvList, "").value;
                String spareField = TlvParser.find(tlvList, "").value;
                String spareFlags = TlvParser.find(tlvList, "").value;
                String hardwareVersionHex = TlvParser.find(tlvList, "").value;
                String spareStatus = TlvParser.find(tlvList, "").value;
                String bootloaderVersionHex = TlvParser.find(tlvList, "").value;
                String firmwareVersionHex = TlvParser.find(tlvList, "").value;
                String uid = TlvParser.find(tlvList, "").value;
                String voltageHex = TlvParser.find(tlvList, "").value;
                String batteryLevelHex = TlvParser.find(tlvList, "").value;
                String chargingFlags = TlvParser.find(tlvList, "").value;
                String usbFlags = TlvParser.find(tlvList, "").value;
                String emvKsn = TlvParser.find(tlvList, "").value;
                String pinKsn = TlvParser.find(tlvList, "").value;
                String trackKsn = TlvParser.find(tlvList, "").value;
                String optionalValue = TlvParser.find(tlvList, "").value;
                String macKsn = TlvParser.find(tlvList, "").value;
                String coprocessorBootloaderHex = TlvParser.find(tlvList, "").value;
                String coprocessorVersionHex = TlvParser.find(tlvList, "").value;
                String spareData = TlvParser.find(tlvList, "").value;
                String nfcFlags = TlvParser.find(tlvList, "").value;
                String trackFlags = TlvParser.find(tlvList, "").value;
                String terminalSettingHex = TlvParser.find(tlvList, "").value;
                String deviceSettingHex = TlvParser.find(tlvList, "").value;
                String serialNumberHex = TlvParser.find(tlvList, "").value;
                String modelNameHex = TlvParser.find(tlvList, "").value;
                String batteryPercentageHex = TlvParser.find(tlvList, "").value;
                String optionalInfo = TlvParser.find(tlvList, "").value;
                String messageKsn = TlvParser.find(tlvList, "").value;
                String optionalTextHex = TlvParser.find(tlvList, "").value;

                if (productId == null) {
                    productId = "";
                }
                String formatId = formatIdHex == null ? "" : new String(HexUtils.toBytes(formatIdHex));
                if (vendorId == null) {
                    vendorId = "";
                }
                String isSupportedTrack1 = trackFlags == null ? "" : "" + trackFlags.substring(0, 2).equals("");
                String isSupportedTrack2 = trackFlags == null ? "" : "" + trackFlags.substring(2, 4).equals("");
                String isSupportedTrack3 = trackFlags == null ? "" : "" + trackFlags.substring(4, 6).equals("");
                String isSupportedNfc = nfcFlags == null ? "" : "" + nfcFlags.substring(0, 2).equals("");
                String bootloaderVersion = bootloaderVersionHex == null ? "" : new String(HexUtils.toBytes(bootloaderVersionHex));
                String fwVersion = firmwareVersionHex == null ? "" : new String(HexUtils.toBytes(firmwareVersionHex));
                String isUsbConnected = usbFlags == null ? "" : "" + usbFlags.substring(0, 2).equals("");
                String isCharging = chargingFlags == null ? "" : "" + chargingFlags.substring(0, 2).equals("");
                String batteryLevel = batteryLevelHex == null ? "" : new String(HexUtils.toBytes(batteryLevelHex));
                if (batteryLevel.equals("")) {
                    if (voltageHex == null) {
                        batteryLevel = "";
                    } else {
                        // convert the raw reading to volts
                        double raw = Integer.parseInt(voltageHex, 16);
                        double voltage = Math.round(raw / 47.0 * 69.0 / 5.0 * 3.0 / 4.096);
                        batteryLevel = "" + voltage / 1000.0;
                    }
                }
                String hardwareVersion = hardwareVersionHex == null ? "" : new String(HexUtils.toBytes(hardwareVersionHex));
                if (emvKsn == null) {
                    emvKsn = "";
                }
                if (trackKsn == null) {
                    trackKsn = "";
                }
                if (pinKsn == null) {
                    pinKsn = "";
                }
                if (macKsn == null) {
                    macKsn = "";
                }
                if (uid == null) {
                    uid = "";
                }
                String terminalSettingVersion = terminalSettingHex == null ? "" : new String(HexUtils.toBytes(terminalSettingHex));
                String deviceSettingVersion = deviceSettingHex == null ? "" : new String(HexUtils.toBytes(deviceSettingHex));
                String coprocessorVersion = coprocessorVersionHex == null ? "" : new String(HexUtils.toBytes(coprocessorVersionHex));
                String coprocessorBootloaderVersion = coprocessorBootloaderHex == null ? "" : new String(HexUtils.toBytes(coprocessorBootloaderHex));
                String serialNumber = serialNumberHex == null ? "" : new String(HexUtils.toAscii(serialNumberHex));
                serialNumber = serialNumber.replaceAll("", "");
                String modelName = modelNameHex == null ? "" : new String(HexUtils.toAscii(modelNameHex));
                String batteryPercentage = batteryPercentageHex == null ? "" : new String(HexUtils.toAscii(batteryPercentageHex));
                if (optionalInfo == null) {
                    optionalInfo = "";
                }
                if (messageKsn == null) {
                    messageKsn = "";
                }
                if (optionalValue == null) {
                    optionalValue = "";
                }
                String optionalText = optionalTextHex == null ? "" : new String(HexUtils.toAscii(optionalTextHex));

                if (batteryPercentage.equalsIgnoreCase("")) {
                    if (!batteryLevel.equals("")) {
                        double voltage = Double.parseDouble(batteryLevel);
                        int level = 0;
                        // index of the last table entry the voltage exceeds
                        for (int i = 0; i < voltageLevelVCC.length && voltage > voltageLevelVCC[i]; i++) {
                            level = i;
                        }
                        batteryPercentage = String.valueOf(level);
                    } else {
                        batteryPercentage = "";
                    }
                }

                Hashtable<String, String> readerInfo = new Hashtable<String, String>();
                readerInfo.put("productID", productId);
                readerInfo.put("productId", productId);
                readerInfo.put("formatID", formatId);
                readerInfo.put("vendorID", vendorId);
                readerInfo.put("isSupportedTrack1", isSupportedTrack1);
                readerInfo.put("isSupportedTrack2", isSupportedTrack2);
                readerInfo.put("isSupportedTrack3", isSupportedTrack3);
                readerInfo.put("isSupportedNfc", isSupportedNfc);
                readerInfo.put("batteryPercentage", batteryPercentage);
                readerInfo.put("bootloaderVersion", bootloaderVersion);
                readerInfo.put("firmwareVersion", fwVersion);
                readerInfo.put("isUsbConnected", isUsbConnected);
                readerInfo.put("isCharging", isCharging);
                readerInfo.put("batteryLevel", batteryLevel);
                readerInfo.put("hardwareVersion", hardwareVersion);
                readerInfo.put("", emvKsn);
                readerInfo.put("trackKsn", trackKsn);
                readerInfo.put("", pinKsn);
                readerInfo.put("", macKsn);
                readerInfo.put("uid", uid);
                readerInfo.put("terminalSettingVersion", terminalSettingVersion);
                readerInfo.put("deviceSettingVersion", deviceSettingVersion);
                readerInfo.put("coprocessorVersion", coprocessorVersion);
                readerInfo.put("coprocessorBootloaderVersion", coprocessorBootloaderVersion);
                readerInfo.put("serialNumber", serialNumber);
                readerInfo.put("modelName", modelName);
                if (!optionalValue.equals(""))
                    readerInfo.put("", optionalValue);
                if (!optionalInfo.equals(""))
                    readerInfo.put("", optionalInfo);
                if (!messageKsn.equals(""))
                    readerInfo.put("messageKsn", messageKsn);
                if (!optionalText.equals(""))
                    readerInfo.put("", optionalText);

                if (active) {
                    try {
                        readerInfo.put("isNewProtocol", "true");
                        BBDeviceOTAController.getInstance(null, null).internalFunction2(readerInfo);
                    } catch (Throwable t) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onReturnDeviceInfo(readerInfo);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.WAITING_FOR_CARD)) {
                sendPacketNoData(CommandCode.WAITING_FOR_CARD_ACK, (byte) 0);
                if (!retry) {
                    device.onWaitingForCard();
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.DISPLAY_TEXT)) {
                try {
                    Device.DisplayMessage message;
                    switch (Integer.parseInt(TlvParser.find(tlvList, "").value, 16)) {
                        case 1:
                            message = Device.DisplayMessage.AMOUNT;
                            break;
                        case 2:
                            message = Device.DisplayMessage.AMOUNT_OK_OR_NOT;
                            break;
                        case 3:
                            message = Device.DisplayMessage.APPROVED;
                            break;
                        case 4:
                            message = Device.DisplayMessage.CALL_YOUR_BANK;
                            break;
                        case 5:
                            message = Device.DisplayMessage.CANCEL_OR_ENTER;
                            break;
                        case 6:
                            message = Device.DisplayMessage.CARD_ERROR;
                            break;
                        case 7:
                            message = Device.DisplayMessage.DECLINED;
                            break;
                        case 8:
                            sendPacketNoData(CommandCode.DISPLAY_TEXT_ACK, (byte) 0);
                            return;
                        case 9:
                            if (firmwareVersion.equals("")) {
                                sendPacketNoData(CommandCode.DISPLAY_TEXT_ACK, (byte) 0);
                                return;
                            }
                            message = Device.DisplayMessage.ENTER_PIN;
                            break;
                        case 10:
                            message = Device.DisplayMessage.INCORRECT_PIN;
                            break;
                        case 11:
                            message = Device.DisplayMessage.INSERT_CARD;
                            break;
                        case 12:
                            message = Device.DisplayMessage.NOT_ACCEPTED;
                            break;
                        case 13:
                            message = Device.DisplayMessage.PIN_OK;
                            break;
                        case 14:
                            message = Device.DisplayMessage.PLEASE_WAIT;
                            break;
                        case 15:
                            message = Device.DisplayMessage.PROCESSING_ERROR;
                            break;
                        case 16:
                            message = Device.DisplayMessage.REMOVE_CARD;
                            break;
                        case 17:
                            message = Device.DisplayMessage.USE_CHIP_READER;
                            break;
                        case 18:
                            message = Device.DisplayMessage.USE_MAG_STRIPE;
                            break;
                        case 19:
                            message = Device.DisplayMessage.TRY_AGAIN;
                            break;
                        case 20:
                            message = Device.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                            break;
                        case 21:
                            message = Device.DisplayMessage.TRANSACTION_TERMINATED;
                            break;
                        case 22:
                            message = Device.DisplayMessage.TRY_ANOTHER_INTERFACE;
                            break;
                        case 23:
                            message = Device.DisplayMessage.ONLINE_REQUIRED;
                            break;
                        case 24:
                            message = Device.DisplayMessage.PROCESSING;
                            break;
                        case 25:
                            message = Device.DisplayMessage.WELCOME;
                            break;
                        case 26:
                            message = Device.DisplayMessage.MULTIPLE_CARDS_DETECTED;
                            break;
                        case 27:
                            message = Device.DisplayMessage.CAPK_LOADING_FAILED;
                            break;
                        case 31:
                            message = Device.DisplayMessage.LAST_PIN_TRY;
                            break;
                        case 32:
                            message = Device.DisplayMessage.INSERT_OR_TAP_CARD;
                            break;
                        case 33:
                            message = Device.DisplayMessage.SELECT_ACCOUNT;
                            break;
                        case 34:
                            message = Device.DisplayMessage.APPROVED_PLEASE_SIGN;
                            break;
                        case 35:
                            message = Device.DisplayMessage.TAP_CARD_AGAIN;
                            break;
                        case 36:
                            message = Device.DisplayMessage.REMOVE_CARD;
                            break;
                        case 37:
                            message = Device.DisplayMessage.AUTHORISING;
                            break;
                        case 38:
                            message = Device.DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD;
                            break;
                        case 39:
                            message = Device.DisplayMessage.INSERT_OR_SWIPE_CARD;
                            break;
                        case 40:
                            message = Device.DisplayMessage.MULTIPLE_CARDS_DETECTED;
                            break;
                        default:
                            sendPacketNoData(CommandCode.DISPLAY_TEXT_ACK, (byte) 12);
                            return;
                    }
                    sendPacketNoData(CommandCode.DISPLAY_TEXT_ACK, (byte) 0);
                    if (!retry) {
                        device.onRequestDisplayText(message);
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.DISPLAY_TEXT_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.VALUE_NOTIFY)) {
                try {
                    int result = Integer.parseInt(TlvParser.find(tlvList, "").value, 16);
                    sendPacketNoData(CommandCode.VALUE_NOTIFY_ACK, (byte) 0);
                    if (!retry) {
                        device.onReturnValue(result);
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.VALUE_NOTIFY_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CHECK_CARD_RESPONSE)) {
                String errorCodeStart = TlvParser.find(tlvList, "").value;
                String errorCodeSelectCardMode = TlvParser.find(tlvList, "").value;
                if (errorCodeStart != null) {
                    try {
                        int result = Integer.parseInt(errorCodeStart, 16);
                        boolean started;
                        if (result == 0) {
                            started = true;
                        } else if (result == 1) {
                            started = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        device.onCheckCardStarted(started);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else if (errorCodeSelectCardMode != null) {
                    try {
                        Device.CardMode cardMode;
                        switch (Integer.parseInt(errorCodeSelectCardMode, 16)) {
                            case 1:
                                cardMode = Device.CardMode.SWIPE;
                                break;
                            case 2:
                                cardMode = Device.CardMode.INSERT;
                                break;
                            case 3:
                                cardMode = Device.CardMode.SWIPE_OR_INSERT;
                                break;
                            case 4:
                                cardMode = Device.CardMode.TAP;
                                break;
                            case 5:
                                cardMode = Device.CardMode.SWIPE_OR_TAP;
                                break;
                            case 6:
                                cardMode = Device.CardMode.INSERT_OR_TAP;
                                break;
                            case 7:
                                cardMode = Device.CardMode.SWIPE_OR_INSERT_OR_TAP;
                                break;
                            default:
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                        }
                        device.onCardModeSelected(cardMode);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CHECK_CARD_RESULT)) {
                String startResult = TlvParser.find(tlvList, "").value;
                String spareValue = TlvParser.find(tlvList, "").value;
                String cardStatus = TlvParser.find(tlvList, "").value;
                String trackEncodingFlags = TlvParser.find(tlvList, "").value;
                String maskedPanHex = TlvParser.find(tlvList, "").value;
                String panHex = TlvParser.find(tlvList, "").value;
                String cardholderNameHex = TlvParser.find(tlvList, "").value;
                String serviceCode = TlvParser.find(tlvList, "").value;
                String expiryDate = TlvParser.find(tlvList, "").value;
                String encTrack1 = TlvParser.find(tlvList, "").value;
                String encTrack2 = TlvParser.find(tlvList, "").value;
                String encTrack3 = TlvParser.find(tlvList, "").value;
                String firstSubsidiaryHex = TlvParser.find(tlvList, "").value;
                String secondSubsidiaryHex = TlvParser.find(tlvList, "").value;
                String randomNumber = TlvParser.find(tlvList, "").value;
                String trackData = TlvParser.find(tlvList, "").value;
                String ksn = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                String nfcCardUid = TlvParser.find(tlvList, "").value;
                String tagData = TlvParser.find(tlvList, "").value;
                String pinEntryResultCode = TlvParser.find(tlvList, "").value;
                String macValue = TlvParser.find(tlvList, "").value;
                String trackValueHex = TlvParser.find(tlvList, "").value;
                String track1Length = TlvParser.find(tlvList, "").value;
                String track2Length = TlvParser.find(tlvList, "").value;
                String track3Length = TlvParser.find(tlvList, "").value;
                String encTracks = TlvParser.find(tlvList, "").value;
                String secondMac = TlvParser.find(tlvList, "").value;
                String macAlgorithm = TlvParser.find(tlvList, "").value;
                String tlvData = TlvParser.find(tlvList, "").value;
                String serialNumberHex = TlvParser.find(tlvList, "").value;
                String extraTextHex = TlvParser.find(tlvList, "").value;

                String serialNumber = (serialNumberHex == null ? "" : new String(HexUtils.toAscii(serialNumberHex))).replaceAll("", "");
                String extraText;
                if (extraTextHex == null) {
                    extraText = "";
                } else {
                    extraText = new String(HexUtils.toAscii(extraTextHex));
                }

                if (pinEntryResultCode != null) {
                    Device.PinEntryResult pinEntryResult;
                    switch (Integer.parseInt(pinEntryResultCode, 16)) {
                        case 0:
                            pinEntryResult = Device.PinEntryResult.ENTERED;
                            break;
                        case 1:
                            pinEntryResult = Device.PinEntryResult.CANCEL;
                            break;
                        case 2:
                            pinEntryResult = Device.PinEntryResult.TIMEOUT;
                            break;
                        case 3:
                            pinEntryResult = Device.PinEntryResult.KEY_ERROR;
                            break;
                        case 4:
                            pinEntryResult = Device.PinEntryResult.BYPASS;
                            break;
                        case 5:
                            pinEntryResult = Device.PinEntryResult.WRONG_PIN_LENGTH;
                            break;
                        case 6:
                            pinEntryResult = Device.PinEntryResult.INCORRECT_PIN;
                            break;
                        default:
                            device.onError(Device.ErrorCode2.UNKNOWN, "Unknown PinEntryResult");
                            return;
                    }
                    if (!retry) {
                        device.onReturnPinEntryResult(pinEntryResult, new Hashtable<String, String>());
                    }
                }

                if (startResult != null) {
                    try {
                        int result = Integer.parseInt(startResult, 16);
                        boolean started;
                        if (result == 0) {
                            started = true;
                        } else if (result == 1) {
                            started = false;
                        } else {
                            sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 12);
                            return;
                        }
                        sendPacket(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 0, HexUtils.toBytes(""));
                        if (!retry) {
                            device.onCheckCardStarted(started);
                        }
                    } catch (Exception e) {
                        sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 12);
                    }
                } else {
                    if (cardStatus == null) {
                        sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 12);
                        return;
                    }
                    try {
                        Device.CardSource cardSource;
                        Hashtable<String, String> tags;
                        switch (Integer.parseInt(cardStatus, 16)) {
                            case 0:
                                cardSource = Device.CardSource.NO_CARD;
                                tags = null;
                                break;
                            case 1:
                                cardSource = Device.CardSource.ICC;
                                tags = null;
                                break;
                            case 2: {
                                cardSource = Device.CardSource.MCR;
                                Hashtable<String, String> decoded = null;
                                if (trackData != null) {
                                    ResponseDecoder decoder = new ResponseDecoder(HexUtils.toBytes(trackData));
                                    if (decoder.crcError) {
                                        sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 0);
                                        device.onError(Device.ErrorCode2.CRC_ERROR, "");
                                        return;
                                    }
                                    Hashtable<String, String> tracks = decoder.decode();
                                    if (tracks.get("formatID").equals("")) {
                                        if (panHex == null || serviceCode == null) {
                                            sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 0);
                                            return;
                                        }
                                        tracks.put("maskedPAN", new String(HexUtils.toBytes(panHex)));
                                        tracks.put("serviceCode", serviceCode.substring(0, 3));
                                    }
                                    decoded = tracks;
                                }
                                Hashtable<String, String> tx = decoded == null ? new Hashtable<String, String>() : decoded;
                                String formatId = tx.containsKey("formatID") ? tx.get("formatID") : "";
                                tx.put("formatID", formatId);

                                if (macValue != null)
                                    tx.put("mac", macValue);
                                else if (!tx.containsKey("mac"))
                                    tx.put("mac", "");

                                if (secondMac != null)
                                    tx.put("mac", secondMac);
                                else if (!tx.containsKey("mac"))
                                    tx.put("mac", "");

                                if (maskedPanHex != null)
                                    tx.put("maskedPAN", HexUtils.toAscii(maskedPanHex));
                                else if (!tx.containsKey("maskedPAN"))
                                    tx.put("maskedPAN", "");

                                if (trackValueHex != null)
                                    tx.put("", HexUtils.toAscii(trackValueHex));
                                else if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (panHex != null) {
                                    if (formatId.equals(""))
                                        tx.put("maskedPAN", HexUtils.toAscii(panHex));
                                    else
                                        tx.put("", HexUtils.toAscii(panHex));
                                } else if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (cardholderNameHex != null)
                                    tx.put("cardholderName", HexUtils.toAscii(cardholderNameHex));
                                else if (!tx.containsKey("cardholderName"))
                                    tx.put("cardholderName", "");

                                if (serviceCode != null)
                                    tx.put("serviceCode", serviceCode.length() >= 4 ? serviceCode.substring(0, 3) : serviceCode);
                                else if (!tx.containsKey("serviceCode"))
                                    tx.put("serviceCode", "");

                                if (expiryDate != null)
                                    tx.put("expiryDate", expiryDate);
                                else if (!tx.containsKey("expiryDate"))
                                    tx.put("expiryDate", "");

                                if (ksn != null)
                                    tx.put("", ksn);
                                else if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (encTrack1 != null)
                                    tx.put("encTrack1", encTrack1);
                                else if (!tx.containsKey("encTrack1"))
                                    tx.put("encTrack1", "");

                                if (encTrack2 != null)
                                    tx.put("encTrack2", encTrack2);
                                else if (!tx.containsKey("encTrack2"))
                                    tx.put("encTrack2", "");

                                if (encTrack3 != null)
                                    tx.put("encTrack3", encTrack3);
                                else if (!tx.containsKey("encTrack3"))
                                    tx.put("encTrack3", "");

                                if (track1Length != null)
                                    tx.put("", "" + Integer.parseInt(track1Length, 16));
                                else if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (track2Length != null)
                                    tx.put("", "" + Integer.parseInt(track2Length, 16));
                                else if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (track3Length != null)
                                    tx.put("", "" + Integer.parseInt(track3Length, 16));
                                else if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (encTracks != null)
                                    tx.put("encTracks", encTracks);
                                else if (!tx.containsKey("encTracks"))
                                    tx.put("encTracks", "");

                                if (firstSubsidiaryHex != null)
                                    tx.put("firstSubsidiaryAccountNumber", HexUtils.toAscii(firstSubsidiaryHex));
                                else if (!tx.containsKey("firstSubsidiaryAccountNumber"))
                                    tx.put("firstSubsidiaryAccountNumber", "");

                                if (secondSubsidiaryHex != null)
                                    tx.put("secondSubsidiaryAccountNumber", HexUtils.toAscii(secondSubsidiaryHex));
                                else if (!tx.containsKey("secondSubsidiaryAccountNumber"))
                                    tx.put("secondSubsidiaryAccountNumber", "");

                                if (randomNumber != null)
                                    tx.put("randomNumber", randomNumber);
                                else if (!tx.containsKey("randomNumber"))
                                    tx.put("randomNumber", "");

                                if (macAlgorithm != null)
                                    tx.put("cardDataMacAlgorithmIdAndMacDOL", macAlgorithm);
                                else if (!tx.containsKey("cardDataMacAlgorithmIdAndMacDOL"))
                                    tx.put("cardDataMacAlgorithmIdAndMacDOL", "");

                                if (trackEncodingFlags != null) {
                                    // bit 3 of the second byte selects the track encoding
                                    if ((HexUtils.toBytes(trackEncodingFlags)[1] >> 3 & 1) == 1)
                                        tx.put("trackEncoding", "");
                                    else
                                        tx.put("trackEncoding", "ASCII");
                                } else if (!tx.containsKey("trackEncoding"))
                                    tx.put("trackEncoding", "");

                                if (!tx.containsKey("partialTrack"))
                                    tx.put("partialTrack", "");

                                if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (!tx.containsKey(""))
                                    tx.put("", "");

                                if (!tx.containsKey("productType"))
                                    tx.put("productType", "");

                                if (!tx.containsKey("finalMessage"))
                                    tx.put("finalMessage", "");

                                if (!tx.containsKey("encWorkingKey"))
                                    tx.put("encWorkingKey", "");

                                if (formatId.equals("") || formatId.equals("") || formatId.equals("")
                                        || formatId.equals("") || formatId.equals("")) {
                                    if (tx.get("").equals(""))
                                        tx.put("encTrack1", "");

                                    if (tx.get("").equals(""))
                                        tx.put("encTrack2", "");

                                    if (tx.get("").equals(""))
                                        tx.put("encTrack3", "");

                                    if (tx.get("expiryDate").equals("0000"))
                                        tx.put("expiryDate", "");

                                    if (tx.get("serviceCode").equals(""))
                                        tx.put("serviceCode", "");

                                    if (tx.containsKey("PANLength") && Integer.parseInt(tx.get("PANLength")) == 0) {
                                        tx.put("", "");
                                        tx.put("maskedPAN", "");
                                    }
                                }
                                tags = tx;
                                break;
                            }
                            case 3:
                                cardSource = Device.CardSource.TAP_CARD_DETECTED;
                                if (nfcCardUid != null && nfcCardUid.equalsIgnoreCase("")) {
                                    tags = new Hashtable<String, String>();
                                    tags.put("nfcCardUid", nfcCardUid);
                                } else {
                                    tags = null;
                                }
                                break;
                            case 249:
                                cardSource = Device.CardSource.KEY_ERROR;
                                tags = null;
                                break;
                            case 250: {
                                String message = HexUtils.decodeMessage(errorMessageHex);
                                sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 0);
                                device.onError(Device.ErrorCode2.INPUT_INVALID, message);
                                return;
                            }
                            case 252:
                                cardSource = Device.CardSource.MAG_HEAD_FAIL;
                                tags = null;
                                break;
                            case 254:
                                cardSource = Device.CardSource.BAD_SWIPE;
                                tags = null;
                                break;
                            case 255:
                                cardSource = Device.CardSource.NOT_ICC;
                                tags = null;
                                break;
                            default:
                                sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 12);
                                return;
                        }

                        sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 0);

                        if (awaitingResponse) {
                            awaitingResponse = false;
                            // a swiped card returns the cardholder name, else the masked PAN
                            if (cardSource == Device.CardSource.MCR) {
                                String rspName = tags.get("");
                                String maskPan = tags.get("maskedPAN");
                                if (rspName != null && !rspName.equals(""))
                                    defaultText = rspName;
                                else if (maskPan != null && !maskPan.equals(""))
                                    defaultText = maskPan;
                            }
                            if (!retry) {
                                device.onReturnCardHolder(cardSource, defaultText);
                            }
                        } else if (!retry) {
                            if (tagData != null) {
                                if (tags == null)
                                    tags = new Hashtable<String, String>();
                                tags.put("data", tagData);
                            }
                            if (tlvData != null) {
                                Hashtable<String, String> parsedTags = Device.parseTags(tlvData);
                                if (parsedTags != null) {
                                    if (tags == null)
                                        tags = new Hashtable<String, String>();
                                    Object[] keys = parsedTags.keySet().toArray();
                                    Arrays.sort(keys);
                                    for (Object key : keys)
                                        tags.put((String) key, parsedTags.get((String) key));
                                }
                            }
                            if (tags == null)
                                tags = new Hashtable<String, String>();
                            if (!serialNumber.equals(""))
                                tags.put("serialNumber", serialNumber);
                            if (!extraText.equals(""))
                                tags.put("", extraText);
                            device.onReturnCheckCardResult(cardSource, tags);
                        }
                    } catch (Exception e) {
                        sendPacketNoData(CommandCode.CHECK_CARD_RESULT_ACK, (byte) 12);
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CARD_MODE_SELECTED)) {
                String errorCodeSelectCardMode = TlvParser.find(tlvList, "").value;
                if (errorCodeSelectCardMode == null) {
                    sendPacketNoData(CommandCode.CARD_MODE_SELECTED_ACK, (byte) 12);
                } else {
                    try {
                        Device.CardMode cardMode;
                        switch (Integer.parseInt(errorCodeSelectCardMode, 16)) {
                            case 1:
                                cardMode = Device.CardMode.SWIPE;
                                break;
                            case 2:
                                cardMode = Device.CardMode.INSERT;
                                break;
                            case 3:
                                cardMode = Device.CardMode.SWIPE_OR_INSERT;
                                break;
                            case 4:
                                cardMode = Device.CardMode.TAP;
                                break;
                            case 5:
                                cardMode = Device.CardMode.SWIPE_OR_TAP;
                                break;
                            case 6:
                                cardMode = Device.CardMode.INSERT_OR_TAP;
                                break;
                            case 7:
                                cardMode = Device.CardMode.SWIPE_OR_INSERT_OR_TAP;
                                break;
                            default:
                                sendPacketNoData(CommandCode.CARD_MODE_SELECTED_ACK, (byte) 12);
                                return;
                        }
                        sendPacketNoData(CommandCode.CARD_MODE_SELECTED_ACK, (byte) 0);
                        if (!retry) {
                            device.onCardModeSelected(cardMode);
                        }
                    } catch (Exception e) {
                        sendPacketNoData(CommandCode.CARD_MODE_SELECTED_ACK, (byte) 12);
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.START_PIN_ENTRY_RESPONSE)) {
                String errorCodePinEntryMode = TlvParser.find(tlvList, "").value;
                String errorCodePinEntryStartKey = TlvParser.find(tlvList, "").value;
                String keypadType = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                if (errorCodePinEntryMode != null) {
                    try {
                        int result = Integer.parseInt(errorCodePinEntryMode, 16);
                        boolean cancelled;
                        if (result == 0) {
                            cancelled = true;
                        } else if (result == 1) {
                            cancelled = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (cancelled) {
                            Hashtable<String, String> data = new Hashtable<String, String>();
                            device.onReturnPinEntryResult(Device.PinEntryResult.CANCEL, data);
                        }
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    if (errorCodePinEntryStartKey == null) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    try {
                        int result = Integer.parseInt(errorCodePinEntryStartKey, 16);
                        boolean isValid;
                        if (result == 0) {
                            isValid = true;
                        } else if (result == 1) {
                            isValid = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (!isValid) {
                            if (errorMessageHex != null) {
                                device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, HexUtils.decodeMessage(errorMessageHex));
                                return;
                            }
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                            return;
                        }
                        if (!retry) {
                            Device.KeypadType targetKeypadType = keypadType != null
                                    ? (Integer.parseInt(keypadType, 16) == 0 ? Device.KeypadType.PHONE : Device.KeypadType.KEYPAD)
                                    : Device.KeypadType.KEYPAD;
                            device.onRequestKeypad(targetKeypadType);
                        }
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.PIN_ENTRY_RESULT)) {
                String result = TlvParser.find(tlvList, "").value;
                String ksn = TlvParser.find(tlvList, "").value;
                String encPIN = TlvParser.find(tlvList, "").value;
                String pinDataRandomNumber = TlvParser.find(tlvList, "").value;
                String encWorkingKey = TlvParser.find(tlvList, "").value;
                if (result == null) {
                    sendPacketNoData(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 12);
                } else {
                    try {
                        Device.PinEntryResult pinEntryResult;
                        switch (Integer.parseInt(result, 16)) {
                            case 0:
                                pinEntryResult = Device.PinEntryResult.ENTERED;
                                break;
                            case 1:
                                pinEntryResult = Device.PinEntryResult.CANCEL;
                                break;
                            case 2:
                                pinEntryResult = Device.PinEntryResult.TIMEOUT;
                                break;
                            case 3:
                                pinEntryResult = Device.PinEntryResult.KEY_ERROR;
                                break;
                            case 4:
                                pinEntryResult = Device.PinEntryResult.BYPASS;
                                break;
                            case 5:
                                pinEntryResult = Device.PinEntryResult.WRONG_PIN_LENGTH;
                                break;
                            case 6:
                                pinEntryResult = Device.PinEntryResult.INCORRECT_PIN;
                                break;
                            default:
                                sendPacketNoData(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 12);
                                return;
                        }
                        Hashtable<String, String> data = new Hashtable<String, String>();
                        data.put("", ksn == null ? "" : ksn);
                        data.put("", encPIN == null ? "" : encPIN);
                        data.put("randomNumber", pinDataRandomNumber == null ? "" : pinDataRandomNumber);
                        data.put("encWorkingKey", encWorkingKey != null ? encWorkingKey : defaultText);
                        sendPacketNoData(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 0);
                        if (!retry) {
                            device.onReturnPinEntryResult(pinEntryResult, data);
                        }
                    } catch (Exception e) {
                        sendPacketNoData(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 12);
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.SECOND_PIN_ENTRY_RESULT)) {
                String result = TlvParser.find(tlvList, "").value;
                String ksn = TlvParser.find(tlvList, "").value;
                String encPIN = TlvParser.find(tlvList, "").value;
                String pinDataRandomNumber = TlvParser.find(tlvList, "").value;
                String encWorkingKey = TlvParser.find(tlvList, "").value;
                if (result == null) {
                    sendPacketNoData(CommandCode.SECOND_PIN_ENTRY_RESULT_ACK, (byte) 12);
                } else {
                    try {
                        Device.PinEntryResult pinEntryResult;
                        switch (Integer.parseInt(result, 16)) {
                            case 0:
                                pinEntryResult = Device.PinEntryResult.ENTERED;
                                break;
                            case 1:
                                pinEntryResult = Device.PinEntryResult.CANCEL;
                                break;
                            case 2:
                                pinEntryResult = Device.PinEntryResult.TIMEOUT;
                                break;
                            case 3:
                                pinEntryResult = Device.PinEntryResult.KEY_ERROR;
                                break;
                            case 4:
                                pinEntryResult = Device.PinEntryResult.BYPASS;
                                break;
                            case 5:
                                pinEntryResult = Device.PinEntryResult.WRONG_PIN_LENGTH;
                                break;
                            case 6:
                                pinEntryResult = Device.PinEntryResult.INCORRECT_PIN;
                                break;
                            default:
                                sendPacketNoData(CommandCode.SECOND_PIN_ENTRY_RESULT_ACK, (byte) 12);
                                return;
                        }
                        Hashtable<String, String> data = new Hashtable<String, String>();
                        data.put("", ksn == null ? "" : ksn);
                        data.put("", encPIN == null ? "" : encPIN);
                        data.put("randomNumber", pinDataRandomNumber == null ? "" : pinDataRandomNumber);
                        data.put("encWorkingKey", encWorkingKey != null ? encWorkingKey : defaultText);
                        sendPacketNoData(CommandCode.SECOND_PIN_ENTRY_RESULT_ACK, (byte) 0);
                        if (!retry) {
                            device.onReturnPinEntryResult(pinEntryResult, data);
                        }
                    } catch (Exception e) {
                        sendPacketNoData(CommandCode.SECOND_PIN_ENTRY_RESULT_ACK, (byte) 12);
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.BATCH_DATA_RESPONSE)) {
                String errorCodeBatch = TlvParser.find(tlvList, "").value;
                String outData = TlvParser.find(tlvList, "").value;
                String outCum = TlvParser.find(tlvList, "").value;
                try {
                    int result = Integer.parseInt(errorCodeBatch, 16);
                    if (result == 0) {
                        return;
                    }
                    if (result != 1) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                } catch (Exception e) {
                    // nothing is reported for an unreadable result
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.SET_AMOUNT_RESULT)) {
                String errorCodeSetAmount = TlvParser.find(tlvList, "").value;
                String dataString = TlvParser.find(tlvList, "").value;
                String kscString = TlvParser.find(tlvList, "").value;
                String macString = TlvParser.find(tlvList, "").value;
                String randNumString = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                try {
                    int result = Integer.parseInt(errorCodeSetAmount, 16);
                    boolean isAmtSet;
                    if (result == 0) {
                        isAmtSet = true;
                    } else if (result == 1) {
                        isAmtSet = false;
                    } else {
                        sendPacketNoData(CommandCode.SET_AMOUNT_RESULT_ACK, (byte) 12);
                        return;
                    }
                    Hashtable<String, String> data = new Hashtable<String, String>();
                    if (isAmtSet) {
                        if (dataString != null) {
                            data.put("", dataString);
                        }
                        if (kscString != null) {
                            data.put("", kscString);
                        }
                        if (macString != null) {
                            data.put("mac", macString);
                        }
                        if (randNumString != null) {
                            data.put("randomNumber", randNumString);
                        }
                    }
                    if (errorMessageHex != null) {
                        data.put("errorMessage", HexUtils.decodeMessage(errorMessageHex));
                    }
                    sendPacketNoData(CommandCode.SET_AMOUNT_RESULT_ACK, (byte) 0);
                    if (!retry) {
                        device.onReturnSetAmountResult(isAmtSet, data);
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.SET_AMOUNT_RESULT_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CONFIRM_REQUEST)) {
                sendPacketNoData(CommandCode.CONFIRM_REQUEST_ACK, (byte) 0);
                if (!retry) {
                    device.onRequestConfirm();
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.DISPLAY_LIST_RESPONSE)) {
                // nothing to do
            } else if (Arrays.equals(command.getCode(), CommandCode.CAPK_UPDATE_RESPONSE)) {
                String errorCodeCapk = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                if (errorCodeCapk != null) {
                    try {
                        int result = Integer.parseInt(errorCodeCapk, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (!successful) {
                            device.onError(Device.ErrorCode2.INPUT_INVALID, HexUtils.decodeMessage(errorMessageHex));
                        }
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.REQUEST_SET_AMOUNT)) {
                sendPacketNoData(CommandCode.REQUEST_SET_AMOUNT_ACK, (byte) 0);
                if (!deferredAmountData.equals("")) {
                    frameCounter = 0;
                    currentCommand = new Command(CommandCode.SET_AMOUNT, (byte) 0, (byte) 0,
                            HexUtils.toBytes(deferredAmountData));
                    deferredAmountData = "";
                    commLink.send(currentCommand);
                } else {
                    amountDeferred = true;
                    if (!retry) {
                        device.onRequestSetAmount();
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.RESET_RESPONSE)) {
                String errorCodeReset = TlvParser.find(tlvList, "").value;
                if (errorCodeReset != null) {
                    try {
                        int result = Integer.parseInt(errorCodeReset, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (!successful) {
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                        }
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.PRINT_DATA)) {
                String printData = TlvParser.find(tlvList, "").value;
                String numOfLinesStr = TlvParser.find(tlvList, "").value;
                if (printData == null || numOfLinesStr == null) {
                    sendPacketNoData(CommandCode.PRINT_DATA_ACK, (byte) 12);
                    return;
                }

                // lines are separated by zero bytes
                byte[] data = HexUtils.toBytes(printData);
                List<String> lines = new ArrayList<String>();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; ++i) {
                    if (data[i] != 0) {
                        baos.write(data[i]);
                    } else if (baos.size() > 0) {
                        lines.add(new String(baos.toByteArray()));
                        baos.reset();
                    }
                }
                if (lines.size() == 0) {
                    sendPacketNoData(CommandCode.PRINT_DATA_ACK, (byte) 12);
                    return;
                }

                boolean atEnd;
                try {
                    int numOfLinesInReader = Integer.parseInt(numOfLinesStr, 16);
                    if (numOfLinesInReader == 0) {
                        atEnd = false;
                    } else if (numOfLinesInReader == 1) {
                        atEnd = true;
                    } else {
                        sendPacketNoData(CommandCode.PRINT_DATA_ACK, (byte) 12);
                        return;
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.PRINT_DATA_ACK, (byte) 12);
                    return;
                }

                sendPacketNoData(CommandCode.PRINT_DATA_ACK, (byte) 0);
                if (!retry) {
                    device.onRequestPrintData(lines, atEnd);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.PRINT_REQUEST_RESPONSE)) {
                // nothing to do
            } else if (Arrays.equals(command.getCode(), CommandCode.KEYPAD_TYPE)) {
                String keypadType = TlvParser.find(tlvList, "").value;
                sendPacketNoData(CommandCode.KEYPAD_TYPE_ACK, (byte) 0);
                if (!retry) {
                    Device.KeypadType keypadTypeValue = keypadType != null
                            ? (Integer.parseInt(keypadType, 16) == 0 ? Device.KeypadType.PHONE : Device.KeypadType.KEYPAD)
                            : Device.KeypadType.PHONE;
                    device.onRequestKeypad(keypadTypeValue);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.PIN_KEYPAD_RESPONSE)) {
                // nothing to do
            } else if (Arrays.equals(command.getCode(), CommandCode.INFO_TEXT)) {
                String infoText = TlvParser.find(tlvList, "").value;
                String errorCodeSetDUKPTKSNResponse = TlvParser.find(tlvList, "").value;
                String errorCodeGetCustomerCodeResponse = TlvParser.find(tlvList, "").value;
                if (infoText != null) {
                    sendPacketNoData(CommandCode.INFO_TEXT_ACK, (byte) 0);
                    if (!retry) {
                        device.onReturnInfoText(infoText);
                    } else if (Arrays.equals(currentCommand.getCode(), CommandCode.INFO_TEXT_REQUEST)) {
                        retryCommand((byte) 0);
                    }
                } else if (errorCodeSetDUKPTKSNResponse != null) {
                    sendPacketNoData(CommandCode.INFO_TEXT_ACK, (byte) 0);
                    if (!retry) {
                        device.onReturnKsn(errorCodeSetDUKPTKSNResponse);
                    }
                } else if (errorCodeGetCustomerCodeResponse != null) {
                    sendPacketNoData(CommandCode.INFO_TEXT_ACK, (byte) 0);
                    if (!retry) {
                        device.onReturnCustomerCode(errorCodeGetCustomerCodeResponse);
                    }
                } else {
                    sendPacketNoData(CommandCode.INFO_TEXT_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.KSN_RESPONSE)) {
                // nothing to do
            } else if (Arrays.equals(command.getCode(), CommandCode.EMV_RESULT)) {
                String errorCodeEndEmvTransactionResponse = TlvParser.find(tlvList, "").value;
                String spareValue = TlvParser.find(tlvList, "").value;
                if (errorCodeEndEmvTransactionResponse == null) {
                    sendPacketNoData(CommandCode.EMV_RESULT_ACK, (byte) 12);
                } else {
                    try {
                        Device.EmvResult emvResult;
                        switch (Integer.parseInt(errorCodeEndEmvTransactionResponse, 16)) {
                            case 0:
                                emvResult = Device.EmvResult.APPROVED;
                                break;
                            case 1:
                                emvResult = Device.EmvResult.TERMINATED;
                                break;
                            case 2:
                                emvResult = Device.EmvResult.DECLINED;
                                break;
                            case 3:
                                emvResult = Device.EmvResult.CANCEL;
                                break;
                            case 4:
                                emvResult = Device.EmvResult.CAPK_FAIL;
                                break;
                            case 5:
                                emvResult = Device.EmvResult.NOT_ICC;
                                break;
                            case 6:
                                emvResult = Device.EmvResult.CARD_BLOCKED;
                                break;
                            case 7:
                                emvResult = Device.EmvResult.DEVICE_ERROR;
                                break;
                            case 8:
                                emvResult = Device.EmvResult.CARD_NOT_SUPPORTED;
                                break;
                            case 9:
                                emvResult = Device.EmvResult.MISSING_MANDATORY_DATA;
                                break;
                            case 10:
                                emvResult = Device.EmvResult.NO_EMV_APPS;
                                break;
                            case 11:
                                emvResult = Device.EmvResult.INVALID_ICC_DATA;
                                break;
                            case 12:
                                emvResult = Device.EmvResult.CONDITION_NOT_SATISFIED;
                                break;
                            case 13:
                                emvResult = Device.EmvResult.APPLICATION_BLOCKED;
                                break;
                            case 14:
                                emvResult = Device.EmvResult.NOT_ACCEPTED;
                                break;
                            case 20:
                                emvResult = Device.EmvResult.ICC_CARD_REMOVED;
                                break;
                            default:
                                sendPacketNoData(CommandCode.EMV_RESULT_ACK, (byte) 12);
                                return;
                        }
                        sendPacketNoData(CommandCode.EMV_RESULT_ACK, (byte) 0);
                        if (!retry) {
                            device.onReturnTransactionResult(emvResult);
                        }
                    } catch (Exception e) {
                        sendPacketNoData(CommandCode.EMV_RESULT_ACK, (byte) 12);
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.ONLINE_PROCESS_REQUEST)) {
                sendPacketNoData(CommandCode.ONLINE_PROCESS_REQUEST_ACK, (byte) 0);
                if (!retry) {
                    device.onRequestOnlineProcess();
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.ONLINE_RESULT_RESPONSE)) {
                // nothing to do
            } else if (Arrays.equals(command.getCode(), CommandCode.START_EMV_REQUEST)) {
                sendPacketNoData(CommandCode.START_EMV_REQUEST_ACK, (byte) 0);
                if (!retry) {
                    device.onRequestStartEmv();
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.LOAD_TMK_RESULT)) {
                String errorCodeLoadTMKResponse = TlvParser.find(tlvList, "").value;
                try {
                    int nErrorCode = Integer.parseInt(errorCodeLoadTMKResponse, 16);
                    boolean bRslt;
                    if (nErrorCode == 0) {
                        bRslt = true;
                    } else if (nErrorCode == 1) {
                        bRslt = false;
                    } else {
                        sendPacketNoData(CommandCode.LOAD_TMK_RESULT_ACK, (byte) 12);
                        return;
                    }
                    sendPacketNoData(CommandCode.LOAD_TMK_RESULT_ACK, (byte) 0);
                    if (!retry) {
                        device.onReturnLoadTmkResult(bRslt);
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.LOAD_TMK_RESULT_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CANCEL_CHECK_CARD_RESPONSE)) {
                String errorCodeCancelCheckCard = TlvParser.find(tlvList, "").value;
                if (errorCodeCancelCheckCard != null) {
                    try {
                        int result = Integer.parseInt(errorCodeCancelCheckCard, 16);
                        if (result != 0) {
                            if (result != 1) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                            }
                            return;
                        }
                        if (awaitingResponse) {
                            device.onReturnCardNumber("");
                        } else {
                            device.onReturnCheckCardMessage(false, "");
                        }
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CARD_DATA)) {
                String checkcardData = TlvParser.find(tlvList, "").value;
                sendPacketNoData(CommandCode.CARD_DATA_ACK, (byte) 0);
                if (checkcardData != null && checkcardData.length() > 0) {
                    if (awaitingResponse) {
                        try {
                            Hashtable<String, String> parsedTags = Device.parseTags(checkcardData);
                            String firstValue = parsedTags.get("");
                            String cardValue;
                            if (firstValue == null) {
                                cardValue = parsedTags.get("");
                            } else {
                                cardValue = firstValue;
                            }
                            String cardNumber = (cardValue == null ? "" : cardValue).replaceAll("", "").replaceAll("", "");
                            while (cardNumber.endsWith("")) {
                                cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
                            }
                            if (!retry) {
                                device.onReturnCardNumber(cardNumber);
                            }
                        } catch (Exception e) {
                            if (!retry) {
                                device.onReturnCardNumber("");
                            }
                        }
                    } else if (!retry) {
                        device.onReturnCheckCardMessage(true, checkcardData);
                    }
                } else if (awaitingResponse) {
                    if (!retry) {
                        device.onReturnCardNumber("");
                    }
                } else if (!retry) {
                    device.onReturnCheckCardMessage(false, (String) null);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.RAW_DATA)) {
                sendPacketNoData(CommandCode.RAW_DATA_ACK, (byte) 0);
                if (!retry) {
                    device.onReturnRawData(HexUtils.toHex(command.getData()));
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.IDLE_RESPONSE)) {
                // nothing to do
            } else if (Arrays.equals(command.getCode(), CommandCode.KSN_DATA)) {
                String firstKsn = TlvParser.find(tlvList, "").value;
                String secondKsn = TlvParser.find(tlvList, "").value;
                String trackKsn = TlvParser.find(tlvList, "").value;
                String uid = TlvParser.find(tlvList, "").value;
                String extraKsn = TlvParser.find(tlvList, "").value;
                if (firstKsn != null && secondKsn != null && trackKsn != null && uid != null) {
                    String lastValue = extraKsn != null ? extraKsn : defaultText;
                    Hashtable<String, String> data = new Hashtable<String, String>();
                    data.put("", firstKsn);
                    data.put("", secondKsn);
                    data.put("trackKsn", trackKsn);
                    data.put("uid", uid);
                    data.put("", lastValue);
                    device.onReturnKsnData(data);
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.POWER_ON_ICC_RESPONSE)) {
                String errorCodeHasActiveCard = TlvParser.find(tlvList, "").value;
                String firstValue = TlvParser.find(tlvList, "").value;
                String atrLengthHex = TlvParser.find(tlvList, "").value;
                String lastValue = TlvParser.find(tlvList, "").value;
                try {
                    int nErrorCode = Integer.parseInt(errorCodeHasActiveCard, 16);
                    boolean bRslt;
                    if (nErrorCode == 0) {
                        bRslt = true;
                    } else if (nErrorCode == 1) {
                        bRslt = false;
                    } else {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    String first = firstValue == null ? "" : firstValue;
                    String atrLength = atrLengthHex == null ? "" : atrLengthHex;
                    String last = lastValue == null ? "" : lastValue;
                    Hashtable<String, String> apduTags = new Hashtable<String, String>();
                    apduTags.put("", first);
                    apduTags.put("atrLength", "" + Integer.parseInt(atrLength, 16));
                    apduTags.put("", last);
                    device.onReturnPowerOnIccResult(bRslt, apduTags);
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.POWER_OFF_ICC_RESPONSE)) {
                String errorCodePowerOff = TlvParser.find(tlvList, "").value;
                try {
                    int nErrorCode = Integer.parseInt(errorCodePowerOff, 16);
                    boolean bRslt;
                    if (nErrorCode == 0) {
                        bRslt = true;
                    } else if (nErrorCode == 1) {
                        bRslt = false;
                    } else {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    device.onReturnPowerOffIccResult(bRslt);
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.APDU_RESPONSE)) {
                String errorCodeApdu = TlvParser.find(tlvList, "").value;
                String apduLengthHex = TlvParser.find(tlvList, "").value;
                String apdu = TlvParser.find(tlvList, "").value;
                try {
                    int nErrorCode = Integer.parseInt(errorCodeApdu, 16);
                    boolean bRslt;
                    if (nErrorCode == 0) {
                        bRslt = true;
                    } else if (nErrorCode == 1) {
                        bRslt = false;
                    } else {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    Hashtable<String, String> apduTags;
                    if (bRslt) {
                        if (apdu == null) {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        apduTags = new Hashtable<String, String>();
                        apduTags.put("", apdu);
                        if (apduLengthHex != null) {
                            apduTags.put("apduLength", String.valueOf(Integer.parseInt(apduLengthHex, 16)));
                        }
                    } else {
                        apduTags = null;
                    }
                    device.onReturnApduResult(bRslt, apduTags);
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.READ_TAGS_RESPONSE)) {
                String tlvStatus = TlvParser.find(tlvList, "").value;
                String resultCode = TlvParser.find(tlvList, "").value;
                String tagValuesTlv = TlvParser.find(tlvList, "").value;
                String tagStatusesTlv = TlvParser.find(tlvList, "").value;
                if (tlvStatus != null) {
                    try {
                        Device.TagError rslt;
                        switch (Integer.parseInt(tlvStatus, 16)) {
                            case 0:
                                rslt = Device.TagError.SUCCESS;
                                break;
                            case 1:
                                rslt = Device.TagError.TAG_NOT_FOUND;
                                break;
                            case 2:
                                rslt = Device.TagError.INVALID_LENGTH;
                                break;
                            case 3:
                                rslt = Device.TagError.BOOTLOADER_NOT_SUPPORTED;
                                break;
                            case 5:
                                rslt = Device.TagError.TAG_NOT_ALLOWED_TO_ACCESS;
                                break;
                            case 6:
                                rslt = Device.TagError.USER_DEFINED_DATA_NOT_ENALBLED;
                                break;
                            default:
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                        }
                        String result;
                        if (rslt == Device.TagError.SUCCESS) {
                            result = "";
                            for (int i = 0; i < tlvList.size(); i++) {
                                TlvEntry te = tlvList.get(i);
                                if (!te.tag.equalsIgnoreCase("")) {
                                    if (result.equals("")) {
                                        result = te.value;
                                    } else if (!te.constructed) {
                                        result = te.value;
                                    }
                                }
                            }
                            if (result.equals("")) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                            }
                        } else {
                            result = "";
                        }
                        device.onReturnReadTagResult(rslt, result);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else if (resultCode == null) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                } else if (tagValuesTlv == null) {
                    if (tagStatusesTlv == null) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    Hashtable<String, String> ht = Device.parseTags(tagStatusesTlv);
                    if (ht == null) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    try {
                        int nErrorCode = Integer.parseInt(resultCode, 16);
                        Hashtable<String, Object> wifiSettings = new Hashtable<String, Object>();
                        Hashtable<String, Object> otherTags = new Hashtable<String, Object>();
                        if (nErrorCode != 0) {
                            if (nErrorCode != 1) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                            }
                            Object[] keys = ht.keySet().toArray();
                            Arrays.sort(keys);
                            for (Object key : keys) {
                                try {
                                    Device.TagError rslt;
                                    switch (Integer.parseInt(ht.get(key), 16)) {
                                        case 0:
                                            rslt = Device.TagError.SUCCESS;
                                            break;
                                        case 1:
                                            rslt = Device.TagError.TAG_NOT_FOUND;
                                            break;
                                        case 2:
                                            rslt = Device.TagError.INVALID_LENGTH;
                                            break;
                                        case 3:
                                            rslt = Device.TagError.BOOTLOADER_NOT_SUPPORTED;
                                            break;
                                        case 5:
                                            rslt = Device.TagError.TAG_NOT_ALLOWED_TO_ACCESS;
                                            break;
                                        case 6:
                                            rslt = Device.TagError.USER_DEFINED_DATA_NOT_ENALBLED;
                                            break;
                                        default:
                                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                                            return;
                                    }
                                    if (device.connectionType == Device.ConnectionType.WIFI
                                            && (key.equals("") || key.equals("") || key.equals("") || key.equals(""))) {
                                        if (key.equals("")) {
                                            wifiSettings.put("ssid", rslt);
                                        } else if (key.equals("")) {
                                            wifiSettings.put("url", rslt);
                                        } else if (key.equals("")) {
                                            wifiSettings.put("portNumber", rslt);
                                        } else if (key.equals("")) {
                                            wifiSettings.put("password", rslt);
                                        }
                                    } else {
                                        otherTags.put((String) key, rslt);
                                    }
                                } catch (Exception e) {
                                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                                    return;
                                }
                            }
                            if (device.connectionType == Device.ConnectionType.WIFI) {
                                device.onReturnReadWifiSettings(false, wifiSettings);
                                return;
                            }
                            Device.onReadTagsComplete();
                            return;
                        }
                        Object[] keys = ht.keySet().toArray();
                        Arrays.sort(keys);
                        for (Object key : keys) {
                            if (device.connectionType == Device.ConnectionType.WIFI) {
                                if (key.equals("") || key.equals("") || key.equals("") || key.equals("")) {
                                    if (key.equals("")) {
                                        String ss = ht.get("");
                                        wifiSettings.put("ssid", ss == null ? "" : HexUtils.toAscii(ss));
                                    }
                                    if (key.equals("")) {
                                        String ss = ht.get("");
                                        wifiSettings.put("url", ss == null ? "" : HexUtils.toAscii(ss));
                                    }
                                    if (key.equals("")) {
                                        String ss = ht.get("");
                                        // the port is stored little-endian
                                        String port = ss == null ? ""
                                                : Integer.toString(Integer.parseInt(ss.substring(6, 8) + ss.substring(4, 6)
                                                        + ss.substring(2, 4) + ss.substring(0, 2), 16));
                                        wifiSettings.put("portNumber", port);
                                    }
                                    if (key.equals("")) {
                                        String ss = ht.get("");
                                        wifiSettings.put("password", ss == null ? "" : HexUtils.toAscii(ss));
                                    }
                                } else {
                                    otherTags.put((String) key, ht.get(key));
                                }
                            } else {
                                otherTags.put((String) key, ht.get(key));
                            }
                        }
                        if (device.connectionType == Device.ConnectionType.WIFI) {
                            device.onReturnReadWifiSettings(true, wifiSettings);
                            return;
                        }
                        Device.onReadTagsComplete();
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    Hashtable<String, String> ht = Device.parseTags(tagValuesTlv);
                    if (ht == null) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    try {
                        int nErrorCode = Integer.parseInt(resultCode, 16);
                        if (nErrorCode != 0) {
                            if (nErrorCode != 1) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                            }
                            Object[] keys = ht.keySet().toArray();
                            Arrays.sort(keys);
                            if (keys.length != 0) {
                                Object key = keys[0];
                                try {
                                    Device.TagError rslt;
                                    switch (Integer.parseInt(ht.get(key), 16)) {
                                        case 0:
                                            rslt = Device.TagError.SUCCESS;
                                            break;
                                        case 1:
                                            rslt = Device.TagError.TAG_NOT_FOUND;
                                            break;
                                        case 2:
                                            rslt = Device.TagError.INVALID_LENGTH;
                                            break;
                                        case 3:
                                            rslt = Device.TagError.BOOTLOADER_NOT_SUPPORTED;
                                            break;
                                        case 5:
                                            rslt = Device.TagError.TAG_NOT_ALLOWED_TO_ACCESS;
                                            break;
                                        case 6:
                                            rslt = Device.TagError.USER_DEFINED_DATA_NOT_ENALBLED;
                                            break;
                                        default:
                                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                                            return;
                                    }
                                    if (device.connectionType == Device.ConnectionType.GPRS && key.equals("")) {
                                        Hashtable<String, Object> configTags = new Hashtable<String, Object>();
                                        configTags.put("", rslt);
                                        device.onReturnReadGprsSettings(false, configTags);
                                        return;
                                    }
                                    if (device.connectionType == Device.ConnectionType.WIFI
                                            && (key.equals("") || key.equals("") || key.equals("") || key.equals(""))) {
                                        Hashtable<String, Object> configTags = new Hashtable<String, Object>();
                                        if (key.equals("")) {
                                            configTags.put("ssid", rslt);
                                        } else if (key.equals("")) {
                                            configTags.put("password", rslt);
                                        } else if (key.equals("")) {
                                            configTags.put("url", rslt);
                                        } else if (key.equals("")) {
                                            configTags.put("portNumber", rslt);
                                        }
                                        device.onReturnReadWifiSettings(false, configTags);
                                        return;
                                    }
                                    device.onReturnReadTagResult(rslt, "");
                                } catch (Exception e) {
                                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                                }
                            }
                        } else {
                            Object[] keys = ht.keySet().toArray();
                            Arrays.sort(keys);
                            if (keys.length != 0) {
                                Object key = keys[0];
                                if (device.connectionType == Device.ConnectionType.GPRS && key.equals("")) {
                                    Hashtable<String, Object> configTags = new Hashtable<String, Object>();
                                    String hexString = ht.get(key);
                                    // length-prefixed fields: operator, APN, user name, password
                                    int operatorEnd = ((Integer.parseInt(hexString.substring(0, 2), 16) - 1) << 1) + 4;
                                    String operator = hexString.substring(4, operatorEnd);
                                    int apnStart = operatorEnd + 2;
                                    int apnEnd = (Integer.parseInt(hexString.substring(operatorEnd, apnStart), 16) << 1) + apnStart;
                                    String apn = hexString.substring(apnStart, apnEnd);
                                    int usernameStart = apnEnd + 2;
                                    int usernameEnd = (Integer.parseInt(hexString.substring(apnEnd, usernameStart), 16) << 1) + usernameStart;
                                    String username = hexString.substring(usernameStart, usernameEnd);
                                    int passwordStart = usernameEnd + 2;
                                    String password = hexString.substring(passwordStart,
                                            (Integer.parseInt(hexString.substring(usernameEnd, passwordStart), 16) << 1) + passwordStart);
                                    configTags.put("operator", HexUtils.toAscii(operator));
                                    configTags.put("", HexUtils.toAscii(apn));
                                    configTags.put("username", HexUtils.toAscii(username));
                                    configTags.put("password", HexUtils.toAscii(password));
                                    device.onReturnReadGprsSettings(true, configTags);
                                    return;
                                }
                                if (device.connectionType == Device.ConnectionType.WIFI
                                        && (key.equals("") || key.equals("") || key.equals("") || key.equals(""))) {
                                    Hashtable<String, Object> configTags = new Hashtable<String, Object>();
                                    if (key.equals("")) {
                                        String hexString = ht.get("");
                                        configTags.put("ssid", hexString == null ? "" : HexUtils.toAscii(hexString));
                                    } else if (key.equals("")) {
                                        String hexString = ht.get("");
                                        configTags.put("url", hexString == null ? "" : HexUtils.toAscii(hexString));
                                    } else if (key.equals("")) {
                                        String hexString = ht.get("");
                                        configTags.put("portNumber", hexString == null ? ""
                                                : Integer.toString(Integer.parseInt(hexString.substring(6, 8) + hexString.substring(4, 6)
                                                        + hexString.substring(2, 4) + hexString.substring(0, 2), 16)));
                                    } else if (key.equals("")) {
                                        String hexString = ht.get("");
                                        configTags.put("password", hexString == null ? "" : HexUtils.toAscii(hexString));
                                    }
                                    device.onReturnReadWifiSettings(true, configTags);
                                    return;
                                }
                                device.onReturnReadTagResult(Device.TagError.SUCCESS, ht.get(key));
                            }
                        }
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.UPDATE_TAGS_RESPONSE)) {
                String errorCodeSetTSN = TlvParser.find(tlvList, "").value;
                String resultCode = TlvParser.find(tlvList, "").value;
                String tagResultsTlv = TlvParser.find(tlvList, "").value;
                String tagStatusesTlv = TlvParser.find(tlvList, "").value;
                if (errorCodeSetTSN != null) {
                    try {
                        Device.TagError rslt;
                        switch (Integer.parseInt(errorCodeSetTSN, 16)) {
                            case 0:
                                rslt = Device.TagError.SUCCESS;
                                break;
                            case 1:
                                rslt = Device.TagError.TAG_NOT_FOUND;
                                break;
                            case 2:
                                rslt = Device.TagError.INVALID_LENGTH;
                                break;
                            case 3:
                                rslt = Device.TagError.INVALID_TLV_FORMAT;
                                break;
                            case 4:
                                rslt = Device.TagError.BOOTLOADER_NOT_SUPPORTED;
                                break;
                            case 5:
                                rslt = Device.TagError.TAG_NOT_ALLOWED_TO_ACCESS;
                                break;
                            case 6:
                                rslt = Device.TagError.USER_DEFINED_DATA_NOT_ENALBLED;
                                break;
                            case 7:
                                rslt = Device.TagError.TAG_NOT_WRITTEN_CORRECTLY;
                                break;
                            default:
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                        }
                        device.onReturnUpdateTagResult(rslt);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else if (resultCode == null) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                } else if (tagResultsTlv == null) {
                    if (tagStatusesTlv == null) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    Hashtable<String, String> ht = Device.parseTags(tagStatusesTlv);
                    if (ht == null) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    try {
                        int nErrorCode = Integer.parseInt(resultCode, 16);
                        boolean successful;
                        if (nErrorCode == 0) {
                            successful = true;
                        } else if (nErrorCode == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        Hashtable<String, Device.TagError> tagRet = new Hashtable<String, Device.TagError>();
                        Object[] keys = ht.keySet().toArray();
                        Arrays.sort(keys);
                        for (Object key : keys) {
                            try {
                                Device.TagError rslt;
                                switch (Integer.parseInt(ht.get(key), 16)) {
                                    case 0:
                                        rslt = Device.TagError.SUCCESS;
                                        break;
                                    case 1:
                                        rslt = Device.TagError.TAG_NOT_FOUND;
                                        break;
                                    case 2:
                                        rslt = Device.TagError.INVALID_LENGTH;
                                        break;
                                    case 3:
                                        rslt = Device.TagError.INVALID_TLV_FORMAT;
                                        break;
                                    case 4:
                                        rslt = Device.TagError.BOOTLOADER_NOT_SUPPORTED;
                                        break;
                                    case 5:
                                        rslt = Device.TagError.TAG_NOT_ALLOWED_TO_ACCESS;
                                        break;
                                    case 6:
                                        rslt = Device.TagError.USER_DEFINED_DATA_NOT_ENALBLED;
                                        break;
                                    case 7:
                                        rslt = Device.TagError.TAG_NOT_WRITTEN_CORRECTLY;
                                        break;
                                    default:
                                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                                        return;
                                }
                                if (device.connectionType == Device.ConnectionType.WIFI
                                        && (ht.containsKey("") || ht.containsKey("") || ht.containsKey("") || ht.containsKey(""))) {
                                    if (key.equals("")) {
                                        tagRet.put("ssid", rslt);
                                    } else if (key.equals("")) {
                                        tagRet.put("password", rslt);
                                    } else if (key.equals("")) {
                                        tagRet.put("url", rslt);
                                    } else if (key.equals("")) {
                                        tagRet.put("portNumber", rslt);
                                    }
                                } else {
                                    tagRet.put((String) key, rslt);
                                }
                            } catch (Exception e) {
                                // entries that cannot be parsed are skipped
                            }
                        }
                        if (device.connectionType == Device.ConnectionType.WIFI
                                && (ht.containsKey("") || ht.containsKey("") || ht.containsKey("") || ht.containsKey(""))) {
                            device.onReturnUpdateWifiSettings(successful, tagRet);
                            return;
                        }
                        Device.onUpdateTagsComplete();
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    Hashtable<String, String> ht = Device.parseTags(tagResultsTlv);
                    if (ht == null) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    try {
                        int nErrorCode = Integer.parseInt(resultCode, 16);
                        boolean successful;
                        if (nErrorCode == 0) {
                            successful = true;
                        } else if (nErrorCode == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        Hashtable<String, Device.TagError> configTags = new Hashtable<String, Device.TagError>();
                        Object[] keys = ht.keySet().toArray();
                        Arrays.sort(keys);
                        if (keys.length != 0) {
                            Object key = keys[0];
                            Device.TagError rslt;
                            switch (Integer.parseInt(ht.get(key), 16)) {
                                case 0:
                                    rslt = Device.TagError.SUCCESS;
                                    break;
                                case 1:
                                    rslt = Device.TagError.TAG_NOT_FOUND;
                                    break;
                                case 2:
                                    rslt = Device.TagError.INVALID_LENGTH;
                                    break;
                                case 3:
                                    rslt = Device.TagError.INVALID_TLV_FORMAT;
                                    break;
                                case 4:
                                    rslt = Device.TagError.BOOTLOADER_NOT_SUPPORTED;
                                    break;
                                case 5:
                                    rslt = Device.TagError.TAG_NOT_ALLOWED_TO_ACCESS;
                                    break;
                                case 6:
                                    rslt = Device.TagError.USER_DEFINED_DATA_NOT_ENALBLED;
                                    break;
                                case 7:
                                    rslt = Device.TagError.TAG_NOT_WRITTEN_CORRECTLY;
                                    break;
                                default:
                                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                                    return;
                            }
                            if (device.connectionType == Device.ConnectionType.GPRS && key.equals("")) {
                                configTags.put("", rslt);
                                device.onReturnUpdateGprsSettings(successful, configTags);
                                return;
                            }
                            if (device.connectionType == Device.ConnectionType.WIFI
                                    && (key.equals("") || key.equals("") || key.equals("") || key.equals(""))) {
                                if (key.equals("")) {
                                    configTags.put("ssid", rslt);
                                } else if (key.equals("")) {
                                    configTags.put("password", rslt);
                                } else if (key.equals("")) {
                                    configTags.put("url", rslt);
                                } else if (key.equals("")) {
                                    configTags.put("portNumber", rslt);
                                }
                                device.onReturnUpdateWifiSettings(successful, configTags);
                                return;
                            }
                            device.onReturnUpdateTagResult(rslt);
                        }
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.ENCRYPT_PIN_RESULT)) {
                String errorCodeEncrypt = TlvParser.find(tlvList, "").value;
                String firstValue = TlvParser.find(tlvList, "").value;
                String secondValue = TlvParser.find(tlvList, "").value;
                String randomNumber = TlvParser.find(tlvList, "").value;
                String encWorkingKey = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                if (errorCodeEncrypt != null) {
                    try {
                        int result = Integer.parseInt(errorCodeEncrypt, 16);
                        if (result != 0) {
                            if (result != 1) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                            }
                            Hashtable<String, String> data = new Hashtable<String, String>();
                            if (errorMessageHex != null) {
                                data.put("errorMessage", HexUtils.decodeMessage(errorMessageHex));
                            }
                            device.onReturnEncryptPinResult(data);
                            return;
                        }
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                }
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("", firstValue == null ? "" : firstValue);
                data.put("", secondValue == null ? "" : secondValue);
                data.put("randomNumber", randomNumber == null ? "" : randomNumber);
                data.put("encWorkingKey", encWorkingKey != null ? encWorkingKey : defaultText);
                if (errorMessageHex != null) {
                    data.put("errorMessage", HexUtils.decodeMessage(errorMessageHex));
                }
                device.onReturnEncryptPinResult(data);
            } else if (Arrays.equals(command.getCode(), CommandCode.LOOPBACK_RESPONSE)) {
                String echoData = TlvParser.find(tlvList, "").value;
                if (echoData == null) {
                    loopbackTest.setResult(false);
                    return;
                }
                // each byte must equal its own index
                byte[] bytes = HexUtils.toBytes(echoData);
                for (int i = 0; i < bytes.length; i++) {
                    if ((bytes[i] & 0xff) != (i & 0xff)) {
                        loopbackTest.setResult(false);
                        return;
                    }
                }
                loopbackTest.setResult(true);
            } else if (Arrays.equals(command.getCode(), CommandCode.AMOUNT_CONFIRM_RESULT)) {
                String errorCodeConfirm = TlvParser.find(tlvList, "").value;
                try {
                    int result = Integer.parseInt(errorCodeConfirm, 16);
                    boolean confirmed;
                    if (result == 0) {
                        confirmed = true;
                    } else if (result == 1) {
                        confirmed = false;
                    } else {
                        sendPacketNoData(CommandCode.AMOUNT_CONFIRM_RESULT_ACK, (byte) 12);
                        return;
                    }
                    sendPacketNoData(CommandCode.AMOUNT_CONFIRM_RESULT_ACK, (byte) 0);
                    if (!retry) {
                        device.onReturnAmountConfirmResult(confirmed);
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.AMOUNT_CONFIRM_RESULT_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.ENABLE_INPUT_RESPONSE)) {
                String errorCodeDisable = TlvParser.find(tlvList, "").value;
                String errorCodeEnable = TlvParser.find(tlvList, "").value;
                try {
                    if (errorCodeEnable != null) {
                        int result = Integer.parseInt(errorCodeEnable, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        device.onReturnEnableInputResult(successful);
                        return;
                    }
                    if (errorCodeDisable != null) {
                        int result = Integer.parseInt(errorCodeDisable, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        device.onReturnDisableInputResult(successful);
                        return;
                    }
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.AMOUNT_INPUT_RESULT)) {
                String amount = TlvParser.find(tlvList, "").value;
                String spareValue = TlvParser.find(tlvList, "").value;
                String currencyCode = TlvParser.find(tlvList, "").value;
                String decimalPlacesHex = TlvParser.find(tlvList, "").value;
                String spareData = TlvParser.find(tlvList, "").value;
                String inputResult = TlvParser.find(tlvList, "").value;
                if (inputResult == null) {
                    sendPacketNoData(CommandCode.AMOUNT_INPUT_RESULT_ACK, (byte) 12);
                    return;
                }
                try {
                    int result = Integer.parseInt(inputResult, 16);
                    if (result == 0) {
                        if (amount == null || currencyCode == null || decimalPlacesHex == null) {
                            sendPacketNoData(CommandCode.AMOUNT_INPUT_RESULT_ACK, (byte) 12);
                            return;
                        }
                        int decimalPlaces = Integer.parseInt(decimalPlacesHex, 16);
                        if (decimalPlaces > 0) {
                            amount = amount.substring(0, amount.length() - decimalPlaces) + ""
                                    + amount.substring(amount.length() - decimalPlaces);
                        }
                        while (amount.startsWith("") && !amount.startsWith("")) {
                            amount = amount.substring(1);
                        }
                        Hashtable<String, String> data = new Hashtable<String, String>();
                        data.put("amount", amount);
                        data.put("currencyCode", currencyCode);
                        sendPacketNoData(CommandCode.AMOUNT_INPUT_RESULT_ACK, (byte) 0);
                        if (!retry) {
                            device.onReturnAmount(data);
                        }
                    } else if (result == 1) {
                        sendPacketNoData(CommandCode.AMOUNT_INPUT_RESULT_ACK, (byte) 0);
                        if (!retry) {
                            device.onReturnEnableInputResult(true);
                        }
                    } else if (result == 2) {
                        sendPacketNoData(CommandCode.AMOUNT_INPUT_RESULT_ACK, (byte) 0);
                    } else {
                        sendPacketNoData(CommandCode.AMOUNT_INPUT_RESULT_ACK, (byte) 12);
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.AMOUNT_INPUT_RESULT_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.NUMBER_INPUT_RESPONSE)) {
                String errorCodeStart = TlvParser.find(tlvList, "").value;
                String errorCodeCancel = TlvParser.find(tlvList, "").value;
                try {
                    if (errorCodeCancel != null) {
                        int result = Integer.parseInt(errorCodeCancel, 16);
                        if (result == 0) {
                            device.onReturnNumberInput(Device.InputResult.CANCEL, "");
                        } else if (result == 1) {
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                        }
                        return;
                    }
                    if (errorCodeStart != null) {
                        int result = Integer.parseInt(errorCodeStart, 16);
                        if (result == 0) {
                            return;
                        }
                        if (result == 1) {
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                        }
                        return;
                    }
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.NUMBER_INPUT_RESULT)) {
                String errorCodeCancel = TlvParser.find(tlvList, "").value;
                String inputStatus = TlvParser.find(tlvList, "").value;
                String inputData = TlvParser.find(tlvList, "").value;
                try {
                    if (errorCodeCancel != null) {
                        int result = Integer.parseInt(errorCodeCancel, 16);
                        if (result != 0) {
                            if (result != 1) {
                                sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT_ACK, (byte) 12);
                                return;
                            }
                            sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT_ACK, (byte) 0);
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                            return;
                        }
                        sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT_ACK, (byte) 0);
                        if (!retry) {
                            device.onReturnNumberInput(Device.InputResult.CANCEL, "");
                        }
                    } else {
                        if (inputStatus == null) {
                            sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT_ACK, (byte) 12);
                            return;
                        }
                        int status = Integer.parseInt(inputStatus, 16);
                        Device.InputResult inputResult;
                        String value;
                        if (status == 0) {
                            if (inputData == null) {
                                sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT_ACK, (byte) 12);
                                return;
                            }
                            // each byte holds one entered digit
                            byte[] digits = HexUtils.toBytes(inputData);
                            String number = "";
                            for (int i = 0; i < digits.length; i++) {
                                number = number + digits[i];
                            }
                            inputResult = Device.InputResult.ENTERED;
                            value = number;
                        } else if (status == 1) {
                            inputResult = Device.InputResult.TIMEOUT;
                            value = inputData;
                        } else if (status == 2) {
                            inputResult = Device.InputResult.WRONG_LENGTH;
                            value = inputData;
                        } else if (status == 3) {
                            inputResult = Device.InputResult.CANCEL;
                            value = inputData;
                        } else if (status == 4) {
                            inputResult = Device.InputResult.BYPASS;
                            value = inputData;
                        } else {
                            sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT_ACK, (byte) 12);
                            return;
                        }
                        if (value != null) {
                            defaultText = value;
                        }
                        sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT_ACK, (byte) 0);
                        if (!retry) {
                            device.onReturnNumberInput(inputResult, defaultText);
                        }
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.NUMBER_INPUT_RESULT_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.COMMAND_RESULT)) {
                String resultCode = TlvParser.find(tlvList, "").value;
                String commandCode = TlvParser.find(tlvList, "").value;
                if (resultCode == null || commandCode == null || commandCode.length() != 4) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                    return;
                }
                try {
                    byte[] code = HexUtils.toBytes(commandCode);
                    int result = Integer.parseInt(resultCode, 16);
                    if (result != 0) {
                        if (result != 1) {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (Arrays.equals(code, CommandCode.CHECK_CARD)) {
                            device.onCheckCardStarted(false);
                            return;
                        }
                        if (Arrays.equals(code, CommandCode.NUMBER_INPUT_REQUEST)) {
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                            return;
                        }
                        if (Arrays.equals(code, CommandCode.PIN_KEYPAD_REQUEST)) {
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                            return;
                        }
                        if (Arrays.equals(code, CommandCode.PRINT_REQUEST)) {
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                            return;
                        }
                        if (Arrays.equals(code, CommandCode.SET_AMOUNT)) {
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                            return;
                        }
                        if (Arrays.equals(code, CommandCode.ENABLE_INPUT)) {
                            device.onReturnEnableInputResult(false);
                            return;
                        }
                        if (Arrays.equals(code, CommandCode.START_PIN_ENTRY)) {
                            device.onError(Device.ErrorCode2.CMD_NOT_AVAILABLE, "");
                            return;
                        }
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    if (Arrays.equals(code, CommandCode.CHECK_CARD)) {
                        device.onCheckCardStarted(true);
                        return;
                    }
                    if (!Arrays.equals(code, CommandCode.NUMBER_INPUT_REQUEST)) {
                        if (Arrays.equals(code, CommandCode.PIN_KEYPAD_REQUEST)) {
                            device.onReturnPinEntryResult(Device.PinEntryResult.CANCEL, null);
                            return;
                        }
                        if (!Arrays.equals(code, CommandCode.PRINT_REQUEST) && !Arrays.equals(code, CommandCode.SET_AMOUNT)) {
                            if (Arrays.equals(code, CommandCode.ENABLE_INPUT)) {
                                device.onReturnEnableInputResult(true);
                                return;
                            }
                            if (Arrays.equals(code, CommandCode.START_PIN_ENTRY)) {
                                device.onReturnPinEntryResult(Device.PinEntryResult.CANCEL, null);
                                return;
                            }
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                        }
                    }
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.SETTING_VALUE)) {
                String settingValue = TlvParser.find(tlvList, "").value;
                String spareValue = TlvParser.find(tlvList, "").value;
                if (settingValue == null) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                    return;
                }
                if (!readingSettings) {
                    device.onReturnSettingValue(settingValue);
                    return;
                }
                int index = pageIndex;
                if (index < tagNames.length) {
                    errorMessages.put(indexMap[index], settingValue);
                    if (++pageIndex < tagNames.length) {
                        sendPartsCommand();
                    }
                }
                int nextIndex = pageIndex;
                if (nextIndex >= tagNames.length) {
                    errorMessages.put(indexMap[nextIndex - 1], settingValue);
                    if (!settingValue.endsWith("")) {
                        device.onReturnSettingValues(errorMessages);
                        return;
                    }
                    sendNextChunk();
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.OTA_DATA)) {
                String otaData = HexUtils.toHex(command.getData());
                try {
                    BBDeviceOTAController.getInstance(null, null).internalFunction1(false, otaData);
                } catch (Throwable t) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.PRINT_STATUS)) {
                String printStatus = TlvParser.find(tlvList, "").value;
                if (printStatus != null) {
                    Device.PrinterResult printerResult;
                    switch (Integer.parseInt(printStatus, 16)) {
                        case 0:
                            printerResult = Device.PrinterResult.SUCCESS;
                            break;
                        case 1:
                            printerResult = Device.PrinterResult.NO_PAPER;
                            break;
                        case 2:
                            printerResult = Device.PrinterResult.WRONG_CMD;
                            break;
                        case 3:
                            printerResult = Device.PrinterResult.OVERHEAT;
                            break;
                        case 4:
                            printerResult = Device.PrinterResult.PRINTER_ERROR;
                            break;
                        default:
                            return;
                    }
                    if (!retry && printerResult != Device.PrinterResult.SUCCESS) {
                        device.onPrintResult(printerResult);
                        device.onPrintDataEnd();
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.SELECTION_RESULT)) {
                String selectionFlag = TlvParser.find(tlvList, "").value;
                String selectionIndex = TlvParser.find(tlvList, "").value;
                String statusCode = TlvParser.find(tlvList, "").value;
                if (statusCode != null) {
                    int status = Integer.parseInt(statusCode, 16);
                    if (status != 0) {
                        sendPacketNoData(CommandCode.SELECTION_RESULT_ACK, (byte) 0);
                        retryCommand((byte) status);
                        return;
                    }
                }
                if (selectionFlag == null || selectionIndex == null) {
                    sendPacketNoData(CommandCode.SELECTION_RESULT_ACK, (byte) 12);
                    return;
                }
                boolean flag = !selectionFlag.equalsIgnoreCase("");
                int index = Integer.parseInt(selectionIndex, 16);
                sendPacketNoData(CommandCode.SELECTION_RESULT_ACK, (byte) 0);
                if (!retry) {
                    device.onSelectionResult(index - 1, flag);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.PRINT_STATUS_RESPONSE)) {
                // nothing to do
            } else if (Arrays.equals(command.getCode(), CommandCode.PRINT_RESULT)) {
                String printStatus = TlvParser.find(tlvList, "").value;
                if (printStatus == null) {
                    sendPacketNoData(CommandCode.PRINT_RESULT_ACK, (byte) 12);
                    return;
                }
                Device.PrinterResult printerResult;
                switch (Integer.parseInt(printStatus, 16)) {
                    case 0:
                        printerResult = Device.PrinterResult.SUCCESS;
                        break;
                    case 1:
                        printerResult = Device.PrinterResult.NO_PAPER;
                        break;
                    case 2:
                        printerResult = Device.PrinterResult.WRONG_CMD;
                        break;
                    case 3:
                        printerResult = Device.PrinterResult.OVERHEAT;
                        break;
                    case 4:
                        printerResult = Device.PrinterResult.PRINTER_ERROR;
                        break;
                    default:
                        sendPacketNoData(CommandCode.PRINT_RESULT_ACK, (byte) 12);
                        return;
                }
                sendPacketNoData(CommandCode.PRINT_RESULT_ACK, (byte) 0);
                if (!retry) {
                    device.onPrintResult(printerResult);
                    device.onPrintDataEnd();
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CONFIRM_RESULT)) {
                String confirmResult = TlvParser.find(tlvList, "").value;
                if (confirmResult == null) {
                    sendPacketNoData(CommandCode.CONFIRM_RESULT_ACK, (byte) 12);
                    return;
                }
                int result = Integer.parseInt(confirmResult, 16);
                boolean accepted;
                if (result == 0) {
                    accepted = true;
                } else if (result == 1) {
                    accepted = false;
                } else {
                    sendPacketNoData(CommandCode.CONFIRM_RESULT_ACK, (byte) 12);
                    return;
                }
                sendPacketNoData(CommandCode.CONFIRM_RESULT_ACK, (byte) 0);
                if (!retry) {
                    if (accepted) {
                        device.onConfirmAccepted();
                    } else {
                        device.onConfirmRejected();
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.STATUS_RESPONSE)) {
                String errorCodeStatus = TlvParser.find(tlvList, "").value;
                if (errorCodeStatus != null) {
                    try {
                        int result = Integer.parseInt(errorCodeStatus, 16);
                        if (result != 0) {
                            if (result != 1) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                            }
                            return;
                        }
                        device.onReturnStatusResult(false, "");
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.STATUS_RESULT)) {
                String errorCodeStatus = TlvParser.find(tlvList, "").value;
                String statusText = TlvParser.find(tlvList, "").value;
                if (errorCodeStatus == null) {
                    sendPacketNoData(CommandCode.STATUS_RESULT_ACK, (byte) 12);
                    return;
                }
                try {
                    int result = Integer.parseInt(errorCodeStatus, 16);
                    boolean successful;
                    if (result == 0) {
                        successful = true;
                    } else if (result == 1) {
                        successful = false;
                    } else {
                        sendPacketNoData(CommandCode.STATUS_RESULT_ACK, (byte) 12);
                        return;
                    }
                    sendPacketNoData(CommandCode.STATUS_RESULT_ACK, (byte) 0);
                    if (statusText != null) {
                        defaultText = statusText;
                    }
                    if (!retry) {
                        device.onReturnStatusResult(successful, defaultText);
                    }
                } catch (Exception e) {
                    sendPacketNoData(CommandCode.STATUS_RESULT_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.NAME_LIST_RESPONSE)) {
                String errorCodeList = TlvParser.find(tlvList, "").value;
                if (errorCodeList != null) {
                    try {
                        int result = Integer.parseInt(errorCodeList, 16);
                        if (result != 0) {
                            if (result != 1) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                            }
                            return;
                        }
                        device.onReturnNameList(null);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.NAME_LIST_ITEM)) {
                String errorCodeList = TlvParser.find(tlvList, "").value;
                String item = TlvParser.find(tlvList, "").value;
                if (errorCodeList != null) {
                    try {
                        int result = Integer.parseInt(errorCodeList, 16);
                        if (result != 0 && result != 1) {
                            sendPacketNoData(CommandCode.NAME_LIST_ITEM_ACK, (byte) 12);
                            return;
                        }
                        sendPacketNoData(CommandCode.NAME_LIST_ITEM_ACK, (byte) 0);
                        if (item == null) {
                            item = "";
                        }
                        if (item.equals("")) {
                            String[] items = new String[receivedItems.size()];
                            for (int i = 0; i < receivedItems.size(); i++) {
                                items[i] = receivedItems.get(i);
                            }
                            receivedItems.clear();
                            if (!retry) {
                                device.onReturnNameList(items);
                            }
                            return;
                        }
                        receivedItems.add(item);
                    } catch (Exception e) {
                        sendPacketNoData(CommandCode.NAME_LIST_ITEM_ACK, (byte) 12);
                    }
                } else {
                    sendPacketNoData(CommandCode.NAME_LIST_ITEM_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.VALUE_LIST_RESPONSE)) {
                String errorCodeList = TlvParser.find(tlvList, "").value;
                if (errorCodeList != null) {
                    try {
                        int result = Integer.parseInt(errorCodeList, 16);
                        if (result != 0) {
                            if (result != 1) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                            }
                            return;
                        }
                        device.onReturnValueList(null);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.VALUE_LIST_ITEM)) {
                String errorCodeList = TlvParser.find(tlvList, "").value;
                String item = TlvParser.find(tlvList, "").value;
                if (errorCodeList != null) {
                    try {
                        int result = Integer.parseInt(errorCodeList, 16);
                        if (result != 0 && result != 1) {
                            sendPacketNoData(CommandCode.VALUE_LIST_ITEM_ACK, (byte) 12);
                            return;
                        }
                        sendPacketNoData(CommandCode.VALUE_LIST_ITEM_ACK, (byte) 0);
                        if (item == null) {
                            item = "";
                        }
                        if (item.equals("")) {
                            String[] items = new String[receivedItems.size()];
                            for (int i = 0; i < receivedItems.size(); i++) {
                                items[i] = receivedItems.get(i);
                            }
                            receivedItems.clear();
                            if (!retry) {
                                device.onReturnValueList(items);
                            }
                            return;
                        }
                        receivedItems.add(item);
                    } catch (Exception e) {
                        sendPacketNoData(CommandCode.VALUE_LIST_ITEM_ACK, (byte) 12);
                    }
                } else {
                    sendPacketNoData(CommandCode.VALUE_LIST_ITEM_ACK, (byte) 12);
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CAPK_LIST_RESPONSE)) {
                String errorCodeCapk = TlvParser.find(tlvList, "").value;
                if (errorCodeCapk != null) {
                    try {
                        int result = Integer.parseInt(errorCodeCapk, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (successful) {
                            // the list may come in two parts; the second request asks for the rest
                            if (errorCount == 1) {
                                errorCount = 2;
                                listeners = HexUtils.toCapkList(tlvList);
                                String payload = "" + HexUtils.lengthToHex("".length() / 2) + "";
                                currentCommand = new Command(CommandCode.CAPK_LIST_REQUEST, (byte) 0, (byte) 0,
                                        HexUtils.toBytes(payload));
                                commLink.send(currentCommand);
                                return;
                            }
                            if (errorCount == 2) {
                                errorCount = 0;
                                List<CapkData> moreCapks = HexUtils.toCapkList(tlvList);
                                if (listeners != null) {
                                    for (int i = 0; i < moreCapks.size(); i++) {
                                        CapkData capk = moreCapks.get(i);
                                        boolean found = false;
                                        for (int j = 0; j < listeners.size(); j++) {
                                            if (listeners.get(j).id.equalsIgnoreCase(capk.id)) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            listeners.add(capk);
                                        }
                                    }
                                    device.onReturnCapkList(listeners);
                                    return;
                                }
                                device.onReturnCapkList(moreCapks);
                                return;
                            }
                            device.onReturnCapkList(HexUtils.toCapkList(tlvList));
                            return;
                        }
                        device.onReturnCapkList(null);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CAPK_RESPONSE)) {
                String errorCodeCapk = TlvParser.find(tlvList, "").value;
                if (errorCodeCapk != null) {
                    try {
                        int result = Integer.parseInt(errorCodeCapk, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        List<CapkData> capks = HexUtils.toCapkList(tlvList);
                        if (successful && capks.size() > 0) {
                            device.onReturnCapk(capks.get(0));
                            return;
                        }
                        device.onReturnCapk(null);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CAPK_TEXT_RESPONSE)) {
                String errorCodeCapk = TlvParser.find(tlvList, "").value;
                String capkText = TlvParser.find(tlvList, "").value;
                if (errorCodeCapk != null) {
                    try {
                        int result = Integer.parseInt(errorCodeCapk, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (successful) {
                            device.onReturnCapkText(capkText);
                            return;
                        }
                        device.onReturnCapkText("");
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CAPK_UPDATE_RESULT)) {
                String errorCodeCapk = TlvParser.find(tlvList, "").value;
                if (errorCodeCapk != null) {
                    try {
                        int result = Integer.parseInt(errorCodeCapk, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (successful) {
                            device.onReturnCapkUpdateResult(true);
                            return;
                        }
                        device.onReturnCapkUpdateResult(false);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.CAPK_TABLE_RESPONSE)) {
                String errorCodeCapk = TlvParser.find(tlvList, "").value;
                if (errorCodeCapk != null) {
                    try {
                        int result = Integer.parseInt(errorCodeCapk, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (successful) {
                            device.onReturnCapkTable(HexUtils.toHashtable(tlvList));
                            return;
                        }
                        device.onReturnCapkTable((Hashtable) null);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.TLV_DATA_RESPONSE)) {
                String errorCodeTlv = TlvParser.find(tlvList, "").value;
                if (errorCodeTlv != null) {
                    try {
                        int result = Integer.parseInt(errorCodeTlv, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (successful) {
                            String tlvString = "";
                            for (int i = 0; i < tlvList.size(); i++) {
                                TlvEntry te = tlvList.get(i);
                                if (!te.tag.equalsIgnoreCase("")) {
                                    tlvString = tlvString + te.tag + te.length + te.value;
                                }
                            }
                            device.onReturnTlvString(tlvString);
                            return;
                        }
                        device.onReturnTlvString("");
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.SET_TSK_RESPONSE)) {
                if (command.getData().length == 1 && command.getData()[0] == 0) {
                    String keyHex = HexUtils.encodeObject(sendLock, byte[].class);
                    String payload = keyHex != null ? keyHex : defaultText;
                    frameCounter = 0;
                    currentCommand = new Command(CommandCode.SET_TKEK, (byte) 0, (byte) 0, HexUtils.toBytes(payload));
                    commLink.send(currentCommand);
                    return;
                }
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("errorMessage", "Failed to set TSK");
                device.onReturnKeyResult(false, data);
            } else if (Arrays.equals(command.getCode(), CommandCode.SET_TKEK_RESPONSE)) {
                if (command.getData().length == 1 && command.getData()[0] == 0) {
                    String keyHex = HexUtils.encodeObject(pendingState, byte[].class);
                    String payload = keyHex != null ? keyHex : defaultText;
                    frameCounter = 0;
                    currentCommand = new Command(CommandCode.SET_TCMACK, (byte) 0, (byte) 0, HexUtils.toBytes(payload));
                    commLink.send(currentCommand);
                    return;
                }
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("errorMessage", "Failed to set TKEK");
                device.onReturnKeyResult(false, data);
            } else if (Arrays.equals(command.getCode(), CommandCode.SET_TCMACK_RESPONSE)) {
                if (command.getData().length == 1 && command.getData()[0] == 0) {
                    String keyHex = HexUtils.encodeObject(pendingResponse, byte[].class);
                    String payload = keyHex != null ? keyHex : defaultText;
                    frameCounter = 0;
                    currentCommand = new Command(CommandCode.SET_FINAL_KEY, (byte) 0, (byte) 0, HexUtils.toBytes(payload));
                    commLink.send(currentCommand);
                    return;
                }
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("errorMessage", "Failed to set TCMACK");
                device.onReturnKeyResult(false, data);
            } else if (Arrays.equals(command.getCode(), CommandCode.SET_FINAL_KEY_RESPONSE)) {
                if (command.getData().length == 1 && command.getData()[0] == 0) {
                    device.onReturnKeyResult(true, null);
                    return;
                }
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("errorMessage", "Failed to set TCMACK");
                device.onReturnKeyResult(false, data);
            } else if (Arrays.equals(command.getCode(), CommandCode.KEY_DATA_RESPONSE)) {
                String errorCodeData = TlvParser.find(tlvList, "").value;
                String dataValue = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                if (errorCodeData != null) {
                    try {
                        int result = Integer.parseInt(errorCodeData, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (dataValue == null) {
                            dataValue = "";
                        }
                        String errorMessage = errorMessageHex == null ? "" : new String(HexUtils.toBytes(errorMessageHex));
                        Hashtable<String, String> data = new Hashtable<String, String>();
                        if (successful) {
                            data.put("data", dataValue);
                        } else {
                            data.put("errorMessage", errorMessage);
                        }
                        device.onReturnKeyResult(successful, data);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.DATA_RESPONSE)) {
                String errorCodeData = TlvParser.find(tlvList, "").value;
                String dataValue = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                if (errorCodeData != null) {
                    try {
                        int result = Integer.parseInt(errorCodeData, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        if (dataValue == null) {
                            dataValue = "";
                        }
                        String errorMessage = errorMessageHex == null ? "" : new String(HexUtils.toBytes(errorMessageHex));
                        Hashtable<String, String> data = new Hashtable<String, String>();
                        if (successful) {
                            data.put("data", dataValue);
                        } else {
                            data.put("errorMessage", errorMessage);
                        }
                        device.onReturnDataResult(successful, data);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.KEY_RESULT)) {
                String errorCodeKey = TlvParser.find(tlvList, "").value;
                String errorTextHex = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                if (errorCodeKey != null) {
                    try {
                        int result = Integer.parseInt(errorCodeKey, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        Hashtable<String, String> data = new Hashtable<String, String>();
                        if (!successful) {
                            if (errorMessageHex != null) {
                                data.put("errorMessage", HexUtils.decodeMessage(errorMessageHex));
                            } else {
                                data.put("errorMessage", errorTextHex == null ? "" : new String(HexUtils.toBytes(errorTextHex)));
                            }
                        }
                        device.onReturnKeyResult(successful, data);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.MODE_RESPONSE)) {
                String errorCodeMode = TlvParser.find(tlvList, "").value;
                if (errorCodeMode != null) {
                    try {
                        int result = Integer.parseInt(errorCodeMode, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        device.onReturnModeResult(successful);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.EXCHANGE_RESPONSE)) {
                String errorCodeExchange = TlvParser.find(tlvList, "").value;
                String errorTextHex = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                String dataValue = TlvParser.find(tlvList, "").value;
                if (errorCodeExchange != null) {
                    try {
                        int result = Integer.parseInt(errorCodeExchange, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        Hashtable<String, String> data = new Hashtable<String, String>();
                        if (successful) {
                            data.put("data", dataValue == null ? "" : dataValue);
                        } else if (errorMessageHex != null) {
                            data.put("errorMessage", HexUtils.decodeMessage(errorMessageHex));
                        } else {
                            data.put("errorMessage", errorTextHex == null ? "" : new String(HexUtils.toBytes(errorTextHex)));
                        }
                        device.onReturnExchangeResult(successful, data);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.TOGGLE_RESPONSE)) {
                String errorCodeToggle = TlvParser.find(tlvList, "").value;
                if (errorCodeToggle != null) {
                    try {
                        int result = Integer.parseInt(errorCodeToggle, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        device.onReturnToggleResult(successful);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.POWER_RESPONSE)) {
                String errorCodePower = TlvParser.find(tlvList, "").value;
                if (errorCodePower != null) {
                    try {
                        int result = Integer.parseInt(errorCodePower, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        device.onReturnPowerResult(successful);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.RESEND_REQUEST)) {
                Command lastCommand = currentCommand;
                // only commands with an even second code byte are resent
                if (lastCommand != null && lastCommand.getCode()[1] % 2 == 0) {
                    commLink.send(currentCommand);
                    return;
                }
                device.onResendUnavailable();
            } else if (Arrays.equals(command.getCode(), CommandCode.RANDOM_NUMBER)) {
                String randomNumber = TlvParser.find(tlvList, "").value;
                String secondValue = TlvParser.find(tlvList, "").value;
                try {
                    Hashtable<String, String> data = new Hashtable<String, String>();
                    data.put("randomNumber", randomNumber == null ? "" : randomNumber);
                    data.put("", secondValue == null ? "" : secondValue);
                    device.onReturnRandomNumber(data);
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.LOCK_RESPONSE)) {
                String errorCodeLock = TlvParser.find(tlvList, "").value;
                if (errorCodeLock != null) {
                    try {
                        int result = Integer.parseInt(errorCodeLock, 16);
                        boolean successful;
                        if (result == 0) {
                            successful = true;
                        } else if (result == 1) {
                            successful = false;
                        } else {
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                        }
                        device.onReturnLockResult(successful);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.TEXT_DATA)) {
                String textData = TlvParser.find(tlvList, "").value;
                if (textData != null) {
                    device.onReturnTextData(textData);
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.ICC_SESSION_START)
                    || Arrays.equals(command.getCode(), CommandCode.ICC_SESSION_DATA)) {
                // nothing to do
            } else if (Arrays.equals(command.getCode(), CommandCode.NFC_DATA_EXCHANGE_RESPONSE)) {
                String errorCodeNfc = TlvParser.find(tlvList, "").value;
                String ndefRecord = TlvParser.find(tlvList, "").value;
                String errorMessageHex = TlvParser.find(tlvList, "").value;
                if (ndefRecord == null)
                    ndefRecord = "";
                try {
                    int result = Integer.parseInt(errorCodeNfc, 16);
                    boolean isCmdAvailable;
                    if (result == 0) {
                        isCmdAvailable = true;
                    } else if (result == 1) {
                        isCmdAvailable = false;
                    } else {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                        return;
                    }
                    if (!isCmdAvailable) {
                        Hashtable<String, String> result1 = new Hashtable<String, String>();
                        result1.put("errorMessage", HexUtils.decodeMessage(errorMessageHex));
                        device.onReturnNfcDataExchangeResult(false, result1);
                        return;
                    }
                    Hashtable<String, String> result1 = new Hashtable<String, String>();
                    result1.put("ndefRecord", ndefRecord);
                    device.onReturnNfcDataExchangeResult(true, result1);
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.NFC_DETECT_CARD)) {
                sendPacketNoData(CommandCode.NFC_DETECT_CARD_ACK, (byte) 0);
                String tlvStatus = TlvParser.find(tlvList, "").value;
                String ndefInfo = TlvParser.find(tlvList, "").value;
                String uidInfo = TlvParser.find(tlvList, "").value;
                String errorMessage = TlvParser.find(tlvList, "").value;
                if (tlvStatus == null)
                    tlvStatus = "";
                if (ndefInfo == null)
                    ndefInfo = "";
                if (uidInfo == null)
                    uidInfo = "";
                try {
                    Device.NfcDetectResult rslt;
                    switch (Integer.parseInt(tlvStatus, 16)) {
                        case 0:
                            rslt = Device.NfcDetectResult.WAITING_FOR_CARD;
                            break;
                        case 1:
                            rslt = Device.NfcDetectResult.CARD_DETECTED;
                            break;
                        case 2:
                            rslt = Device.NfcDetectResult.WAITING_CARD_REMOVAL;
                            break;
                        case 3:
                            rslt = Device.NfcDetectResult.CARD_REMOVED;
                            break;
                        case 4:
                            rslt = Device.NfcDetectResult.TIMEOUT;
                            break;
                        case 5:
                            rslt = Device.NfcDetectResult.CARD_NOT_SUPPORTED;
                            break;
                        case 6:
                            rslt = Device.NfcDetectResult.MULTIPLE_CARD_DETECTED;
                            break;
                        default:
                            device.onError(Device.ErrorCode2.UNKNOWN, "");
                            return;
                    }
                    Hashtable<String, Object> dataMap = new Hashtable<String, Object>();
                    dataMap.put("nfcDetectCardResult", rslt);
                    dataMap.put("nfcTagInfo", ndefInfo);
                    dataMap.put("nfcCardUID", uidInfo);
                    if (errorMessage != null && !errorMessage.equals("")) {
                        dataMap.put("errorMessage", HexUtils.decodeMessage(errorMessage));
                    }
                    device.onReturnNfcDetectCardResult(dataMap);
                } catch (Exception e) {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.VENDOR_TOKEN)) {
                String encryptVendorToken = TlvParser.find(tlvList, "").value;
                String vendorTokenRaw = CryptoUtil.decrypt(
                        encryptVendorToken.substring(0, encryptVendorToken.length() - 6),
                        CryptoUtil.toKey(device.getVendorKey()));
                String checkSum = CryptoUtil.encrypt("", CryptoUtil.toKey(vendorTokenRaw));
                String sessionKey = CryptoUtil.encrypt(HexUtils.mergeHex(vendorTokenRaw, ""),
                        CryptoUtil.toKey(device.getVendorKey()));
                if (checkSum.substring(0, 6).equalsIgnoreCase(encryptVendorToken.substring(16, 22))) {
                    device.setSessionKey(sessionKey);
                    device.requestVendorTokenResponse();
                } else {
                    device.onSessionError(Device.SessionError.SessionError_InvalidVendorToken, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.TEST_STATUS)) {
                String tlvStatus = TlvParser.find(tlvList, "").value;
                String testData = TlvParser.find(tlvList, "").value;
                String testState = TlvParser.find(tlvList, "").value;
                if (tlvStatus != null) {
                    try {
                        Device.TestItem emItem;
                        switch (Integer.parseInt(tlvStatus, 16)) {
                            case 0:
                                emItem = Device.TestItem.TEST_UID;
                                break;
                            case 1:
                                emItem = Device.TestItem.TEST_BUZZER;
                                break;
                            case 2:
                                emItem = Device.TestItem.TEST_KEYPAD;
                                break;
                            case 3:
                                emItem = Device.TestItem.TEST_LCD;
                                break;
                            case 4:
                                emItem = Device.TestItem.TEST_ICC;
                                break;
                            case 5:
                                emItem = Device.TestItem.TEST_MAGHEAD;
                                break;
                            case 6:
                                emItem = Device.TestItem.TEST_LED;
                                break;
                            case 7:
                                emItem = Device.TestItem.TEST_EXTFLASH;
                                break;
                            case 8:
                                emItem = Device.TestItem.TEST_NFC;
                                break;
                            case 9:
                                emItem = Device.TestItem.TEST_BLUETOOTH;
                                break;
                            case 10:
                                emItem = Device.TestItem.TEST_TAMPER;
                                break;
                            case 11:
                                emItem = Device.TestItem.TEST_SAMCARD;
                                break;
                            case 12:
                                emItem = Device.TestItem.TEST_GPIO;
                                break;
                            case 13:
                                emItem = Device.TestItem.TEST_NFC_CARRIER;
                                break;
                            default:
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                        }
                        if (testState != null) {
                            try {
                                if (Integer.parseInt(testState, 16) == 0) {
                                    device.onReturnTestStatus(emItem, true);
                                    return;
                                }
                                device.onReturnTestStatus(emItem, false);
                            } catch (Exception e) {
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                            }
                            return;
                        }
                        device.onReturnTestData(emItem, testData == null ? "" : testData);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                } else {
                    device.onError(Device.ErrorCode2.UNKNOWN, "");
                }
            } else if (Arrays.equals(command.getCode(), CommandCode.TEST_RESULT)) {
                String tlvStatus = TlvParser.find(tlvList, "").value;
                String tlvStatus2 = TlvParser.find(tlvList, "").value;
                String errorCode = TlvParser.find(tlvList, "").value;
                if (tlvStatus != null && tlvStatus2 != null) {
                    try {
                        Device.TestItem emItem;
                        switch (Integer.parseInt(tlvStatus, 16)) {
                            case 0:
                                emItem = Device.TestItem.TEST_UID;
                                break;
                            case 1:
                                emItem = Device.TestItem.TEST_BUZZER;
                                break;
                            case 2:
                                emItem = Device.TestItem.TEST_KEYPAD;
                                break;
                            case 3:
                                emItem = Device.TestItem.TEST_LCD;
                                break;
                            case 4:
                                emItem = Device.TestItem.TEST_ICC;
                                break;
                            case 5:
                                emItem = Device.TestItem.TEST_MAGHEAD;
                                break;
                            case 6:
                                emItem = Device.TestItem.TEST_LED;
                                break;
                            case 7:
                                emItem = Device.TestItem.TEST_EXTFLASH;
                                break;
                            case 8:
                                emItem = Device.TestItem.TEST_NFC;
                                break;
                            case 9:
                                emItem = Device.TestItem.TEST_BLUETOOTH;
                                break;
                            case 10:
                                emItem = Device.TestItem.TEST_TAMPER;
                                break;
                            case 11:
                                emItem = Device.TestItem.TEST_SAMCARD;
                                break;
                            case 12:
                                emItem = Device.TestItem.TEST_GPIO;
                                break;
                            case 13:
                                emItem = Device.TestItem.TEST_NFC_CARRIER;
                                break;
                            default:
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                        }
                        Device.TestResult rlst;
                        switch (Integer.parseInt(tlvStatus2, 16)) {
                            case 0:
                                rlst = Device.TestResult.SUCCESS;
                                break;
                            case 1:
                                rlst = Device.TestResult.FAIL;
                                break;
                            case 2:
                                rlst = Device.TestResult.TIMEOUT;
                                break;
                            case 3:
                                rlst = Device.TestResult.CANCEL;
                                break;
                            case 4:
                                rlst = Device.TestResult.NOT_DEFINE;
                                break;
                            case 5:
                                rlst = Device.TestResult.INVESTIGATE;
                                break;
                            default:
                                device.onError(Device.ErrorCode2.UNKNOWN, "");
                                return;
                        }
                        sendPacketNoData(CommandCode.TEST_RESULT_ACK, (byte) 0);
                        if (errorCode == null)
                            errorCode = "";
                        if (!retry)
                            device.onReturnTestResult(emItem, rlst, errorCode);
                    } catch (Exception e) {
                        device.onError(Device.ErrorCode2.UNKNOWN, "");
                    }
                }
            }
        }
    }

  private static void sendPacket(byte[] cmd, byte tlvTag, byte[] tlvValue) {
    Command packet = new Command(cmd, (byte)0x00, tlvTag, tlvValue);
    commLink.send(packet);
  }

  private void sendPacketNoData(byte[] cmd, byte tlvTag) {
    sendPacket(cmd, tlvTag, null);
  }

  // Resends the last command at most twice, then reports the failure.
  private static void retryCommand(byte errorCode) {
    // frameCounter is reset to 0 by every fresh send, so a command is sent once and then resent at
    // most twice before the error is reported.
    if (frameCounter < 2) {
      if (currentCommand != null) {
        frameCounter++;
        // The copy keeps the stored command unchanged; only the resend carries the retry code.
        Command packet = currentCommand.copy();
        packet.setRetryCode(errorCode);
        commLink.send(packet);
      }
    } else {
      // Codes 0x00 and 0x0F are reported as a CRC error once retries run out; any other code is
      // reported as a communication error.
      if (errorCode == (byte)0x00 || errorCode == (byte)0x0F) {
        device.onError(Device.ErrorCode2.CRC_ERROR, "");
      } else {
        device.onError(Device.ErrorCode2.COMM_ERROR, "");
      }
    }
  }

  /**
   * Sends the next entry of fileParts as a PART_DATA frame and advances chunkIndex; once the array
   * is null or used up, errorMessages is handed to the device instead.
   */
  private static void sendNextChunk() {
    // This check comes first, so the completion callback fires even when the link is down or the
    // device is not ready.
    if (fileParts == null || chunkIndex >= fileParts.length) {
      device.onPartsSent(errorMessages);
      return;
    }

    if (commLink == null) {
      device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
      return;
    }

    if (!device.isReady()) {
      device.onNotReady();
      return;
    }

    String message = "";
    // Each part is a hex string, so length()/2 gives its byte count; a 10-character part encodes a
    // length of 5.
    message += "DF2B" + HexUtils.encodeLength(fileParts[chunkIndex].length()/2) + fileParts[chunkIndex];
    // The index advances before the send, so a resend through retryCommand repeats this part
    // rather than skipping it.
    chunkIndex++;

    // Resetting the counter gives each new command its own two retries.
    frameCounter = 0;
    currentCommand = new Command(CommandCode.PART_DATA, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
    commLink.send(currentCommand);
  }

  // Sends one 512-byte block together with the index of the last block and of this block.
  protected static void sendDataBlock(int blockIndex) {
    if (commLink == null) {
      device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
      return;
    }

    if (!device.isReady()) {
      device.onNotReady();
      return;
    }
    String message = "";

    // Ceiling division gives the zero-based index of the last block; 1300 bytes need 3 blocks, so
    // the index is 2, and 1024 bytes give 1.
    String maxBlockIndex = HexUtils.toHex((int)Math.ceil(fileData.length / 512.0) - 1, Integer.class);
    message += "DF8223" + HexUtils.encodeLength(maxBlockIndex.length()/2) + maxBlockIndex;
    String requestedBlockIndex = HexUtils.toHex(blockIndex, Integer.class);
    message += "DF8222" + HexUtils.encodeLength(requestedBlockIndex.length()/2) + requestedBlockIndex;

    int packetLength = 512;
    // blockIndex must be between 0 and that last index, otherwise offset passes the end of
    // fileData and the array size or copy fails.
    int offset = blockIndex * 512;
    // The final block is shorter than 512 bytes when the file length is not a multiple of 512;
    // with 1300 bytes, block 2 holds 276 bytes.
    byte[] data = new byte[Math.min(packetLength, fileData.length - offset)];
    System.arraycopy(fileData, offset, data, 0, data.length);
    // Hex encoding doubles the length, so length()/2 on the next line gives the raw block size
    // again.
    String encodedBlock = HexUtils.toHex(data, byte[].class);
    message += "DF1C" + HexUtils.encodeLength(encodedBlock.length()/2) + encodedBlock;

    frameCounter = 0;
    currentCommand = new Command(CommandCode.FIRMWARE_BLOCK, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
    commLink.send(currentCommand);
  }

  /**
   * Sends the tag name, field value and command name that share pageIndex; the three arrays must
   * be at least pageIndex + 1 long.
   */
  protected static void sendPartsCommand() {
    if (commLink == null) {
      device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
      return;
    }

    if (!device.isReady()) {
      device.onNotReady();
      return;
    }

    String tagName = tagNames[pageIndex];
    String fieldValue = fieldValues[pageIndex];
    String commandName = commandNames[pageIndex];

    String message = "";
    message += "DF2E" + HexUtils.encodeLength(tagName.length()/2) + tagName;
    message += "DF4F" + HexUtils.encodeLength(fieldValue.length()/2) + fieldValue;
    message += "DF2B" + HexUtils.encodeLength(commandName.length()/2) + commandName;

    frameCounter = 0;
    currentCommand = new Command(CommandCode.PART_DATA, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
    commLink.send(currentCommand);
  }

  /**
   * This and the command methods below run on a new thread, so the caller returns at once and
   * every result arrives through device callbacks.
   */
  protected final void cancelOperation() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        // In audio mode, with no delegate, the reader is woken first; if it stays asleep the
        // request is dropped with no callback.
        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        // When a delegate is set it handles the request and no frame is built here.
        if (Device.delegate != null) {
          Device.delegate.cancelOperation();
          return;
        }

        String message = "";
        String emptyValue = "";
        // Sends the cancel tag with a zero length and no value.
        message += "DF28" + HexUtils.encodeLength(emptyValue.length()/2) + emptyValue;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.CANCEL, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void getDeviceInfo() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          Device.delegate.getDeviceInfo();
          return;
        }

        // Device info is asked for by wrapping the CHECK_CARD code in an ABORT_COMMAND frame, not
        // by sending a dedicated command.
        String command = HexUtils.bytesToHex(CommandCode.CHECK_CARD);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void sendStatusQuery() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        // Status queries cannot go through the delegate, so that path reports CMD_NOT_SUPPORT.
        if (Device.delegate != null) {
          device.onError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.STATUS_QUERY);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void sendQuery() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          Device.delegate.sendQuery();
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.QUERY);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void sendControl() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          Device.delegate.sendControl();
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.CONTROL);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void sendSetup() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          Device.delegate.sendSetup();
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.SETUP);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  /**
   * Builds a CHECK_CARD frame from optional params; each entry present is encoded as a TLV, and
   * any that will not encode stops the request with INPUT_INVALID.
   */
  protected final void startCheckCard(final Hashtable<String, Object> params) {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          try {
            // On the delegate path params must not be null; a null map or a value of the wrong
            // type ends in the catch below as INPUT_INVALID.
            Device.CheckCardMode checkCardMode = (Device.CheckCardMode) params.get("checkCardMode");
            if (checkCardMode != null) {
              // The enum is replaced in the caller's map itself, so the caller sees the converted
              // value afterwards.
              params.put("checkCardMode", EnumMapper.convertCheckCardMode(checkCardMode));
            }
            Device.delegate.startCheckCard(params);
          } catch (Exception e) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
          }
          return;
        }

        String message = "";
        // The connection mode prefix always comes first in the frame, before any optional field.
        String groupedHex = HexUtils.toTlv(CommLink.modePrefixes.get(commLink.getConnectionMode()), "DF39");
        message += groupedHex;

        // A null params map is allowed here and sends a frame holding only the mode prefix.
        if (params != null) {
          try {
            Object checkCardMode = params.get("checkCardMode");
            if (checkCardMode != null) {
              groupedHex = HexUtils.toTlv(checkCardMode, "DF0E");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object checkCardTimeout = params.get("checkCardTimeout");
            if (checkCardTimeout != null) {
              groupedHex = HexUtils.toTlv(checkCardTimeout, "DF60");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object orderIDString = params.get("orderID");
            if (orderIDString != null) {
              groupedHex = HexUtils.toTlv(orderIDString, "DF21");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object randomNumber = params.get("randomNumber");
            if (randomNumber != null) {
              groupedHex = HexUtils.toTlv(randomNumber, "CA");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object sessionEncPINKey = params.get("encPinKey");
            if (sessionEncPINKey != null) {
              groupedHex = HexUtils.toTlv(sessionEncPINKey, "DF8254");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object sessionEncDataKey = params.get("encDataKey");
            if (sessionEncDataKey != null) {
              groupedHex = HexUtils.toTlv(sessionEncDataKey, "DF8255");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object sessionMacKey = params.get("encMacKey");
            if (sessionMacKey != null) {
              groupedHex = HexUtils.toTlv(sessionMacKey, "DF8256");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object amount = params.get("amount");
            if (amount != null) {
              groupedHex = HexUtils.toTlv(amount, "9F02");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object data = params.get("data");
            if (data != null) {
              groupedHex = HexUtils.toTlv(data, "DF8314");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }
          } catch (Exception e) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
        }

        // Clears the response flag before the new card check goes out.
        awaitingResponse = false;
        frameCounter = 0;
        currentCommand = new Command(CommandCode.CHECK_CARD, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void requestAmount() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        // Requesting an amount is not supported through a delegate.
        if (Device.delegate != null) {
          device.onError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.SET_AMOUNT);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  /**
   * currencyCode is required and a null params map throws on this thread; currencyCharacters and
   * setAmountTimeout are optional.
   */
  protected final void setAmount(final Hashtable<String, Object> params) {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          device.onError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
          return;
        }

        String message = "";

        // The currency characters come before the currency code in the frame, whatever order the
        // map holds them in.
        Object currencyCharacters = params.get("currencyCharacters");
        if (currencyCharacters != null) {
          String groupedHex = HexUtils.toTlv(currencyCharacters, "DF32");
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        Object currencyCode = params.get("currencyCode");
        if (currencyCode != null) {
          String groupedHex = HexUtils.toTlv(currencyCode, "5F2A");
          if (groupedHex != null) {
            message += groupedHex;
          } else {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
        } else {
          device.onError(Device.ErrorCode2.INPUT_INVALID, "");
          return;
        }

        Object setAmountTimeout = params.get("setAmountTimeout");
        if (setAmountTimeout != null) {
          String groupedHex = HexUtils.toTlv(setAmountTimeout, "DF65");
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        frameCounter = 0;
        currentCommand = new Command(CommandCode.SET_AMOUNT, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void loadWorkingKey(final Hashtable<String, Object> params) {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        // The delegate takes only the "data" entry as a String; a missing key or a value of
        // another type is reported as INPUT_INVALID.
        if (Device.delegate != null) {
          if (params.containsKey("data")) {
            try {
              Device.delegate.loadWorkingKey((String) params.get("data"));
              return;
            } catch (Exception e) { }
          }
          device.onError(Device.ErrorCode2.INPUT_INVALID, "");
          return;
        }

        String message = "";
        String groupedHex = HexUtils.toTlv(CommLink.modePrefixes.get(commLink.getConnectionMode()), "DF39");
        message += groupedHex;

        Object data = params.get("data");
        if (data != null) {
            groupedHex = HexUtils.toTlv(data, "DF1E");
            if (groupedHex == null) {
              device.onError(Device.ErrorCode2.INPUT_INVALID, "");
              return;
            }
            message += groupedHex;
        }

        Object randomNumber = params.get("randomNumber");
        if (randomNumber != null) {
          groupedHex = HexUtils.toTlv(randomNumber, "CA");
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        Object encryptionType = params.get("encryptionMethod");
        Object encryptionKeyType = params.get("encryptionKeySource");
        Object paddingMethod = params.get("encryptionPaddingMethod");
        Object macLength = params.get("macLength");
        // The four encryption settings go into one combined TLV, built when any of them is
        // present; values left out are passed as null.
        if (encryptionType != null || encryptionKeyType != null || paddingMethod != null || macLength != null) {
          groupedHex = HexUtils.encryptionSettingsTlv(encryptionType, encryptionKeyType, paddingMethod, macLength);
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        Object encWorkingKey = params.get("encWorkingKey");
        Object kcvOfWorkingKey = params.get("kcvOfWorkingKey");
        // The key check value is only included together with an encrypted working key; without
        // that key it is ignored.
        if (encWorkingKey != null) {
          groupedHex = HexUtils.workingKeyTlv(encWorkingKey, kcvOfWorkingKey);
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        Object keyUsageType = params.get("keyUsage");
        if (keyUsageType != null) {
            groupedHex = HexUtils.toTlv(keyUsageType, "DF5A");
            if (groupedHex == null) {
              device.onError(Device.ErrorCode2.INPUT_INVALID, "");
              return;
            }
            message += groupedHex;
        }

        Object initialVector_hex = params.get("initialVector");
        if (initialVector_hex != null) {
          groupedHex = HexUtils.toTlv(initialVector_hex, "DF1D");
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        frameCounter = 0;
        // The working key frame goes out under the ENCRYPT_DATA command code.
        currentCommand = new Command(CommandCode.ENCRYPT_DATA, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

    /**
     * Builds a TLV payload from whichever known keys are present and sends it as ONLINE_DATA. The
     * tags are appended in a fixed order: pin, pan, randomNumber, encPinKey, encDataKey,
     * encMacKey. Absent keys are skipped. A null input sends an empty payload.
     */
    protected final void sendOnlineData(final Hashtable<String, Object> input) {
        new Thread(new Runnable() {
            @Override
            public final void run() {

                // This guard order repeats in every command: no link, then not ready, then an
                // audio connect attempt, then the delegate. The null-link check must come first
                // because every later step dereferences commLink.
                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    // An audio link that is not connected yet gets one attempt to connect
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    // A delegate takes the raw input unchanged. None of the local validation or
                    // TLV encoding runs on that path.
                    if (Device.delegate != null) {
                        Device.delegate.sendOnlineData(input);
                        return;
                    } else {
                        String signedData = "";
                        if (input != null) {
                            try {
                                Object pin = input.get("pin");
                                // If toTlv returns null for any present field, the whole command
                                // is abandoned. Nothing is sent and no partial payload goes out.
                                if (pin != null) {
                                    String str = HexUtils.toTlv(pin, "DF28");
                                    if (str != null) {
                                        signedData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                Object pan = input.get("pan");
                                if (pan != null) {
                                    String str = HexUtils.toTlv(pan, "DF03");
                                    if (str != null) {
                                        signedData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                Object randomNumber = input.get("randomNumber");
                                if (randomNumber != null) {
                                    String str = HexUtils.toTlv(randomNumber, "CA");
                                    if (str != null) {
                                        signedData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                Object encPinKey = input.get("encPinKey");
                                if (encPinKey != null) {
                                    String str = HexUtils.toTlv(encPinKey, "DF8254");
                                    if (str != null) {
                                        signedData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                Object encDataKey = input.get("encDataKey");
                                if (encDataKey != null) {
                                    String str = HexUtils.toTlv(encDataKey, "DF8255");
                                    if (str != null) {
                                        signedData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                Object encMacKey = input.get("encMacKey");
                                if (encMacKey != null) {
                                    String str = HexUtils.toTlv(encMacKey, "DF8256");
                                    if (str != null) {
                                        signedData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                device.onError(ErrorCode2.INPUT_INVALID, "");
                                return;
                            }
                        }

                        // resetState runs before currentCommand is replaced and sent. The new
                        // command therefore starts from a cleared state.
                        frameCounter = 0;
                        currentCommand = new Command(CommandCode.ONLINE_DATA, (byte) 0, (byte) 0, HexUtils.hexToBytes(signedData));
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Queries the reader with an optional rid (DF824B) and index (9F22), in that order.
     * isValidCapkInput is called before the null check on params, so it sees the map exactly as
     * passed.
     */
    protected final void requestCapkList(final Hashtable<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public final void run() {

                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.requestCapkList(params);
                        return;
                    } else {
                        // Validation failure is reported with the message "Invalid input". The
                        // encoding failures below report an empty message.
                        if (!HexUtils.isValidCapkInput(params)) {
                            device.onError(ErrorCode2.INPUT_INVALID, "Invalid input");
                            return;
                        }

                        String tlvData = "";
                        if (params != null) {
                            try {
                                Object value = params.get("rid");
                                if (value != null) {
                                    String str = HexUtils.toTlv(value, "DF824B");
                                    if (str != null) {
                                        tlvData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                value = params.get("index");
                                if (value != null) {
                                    String str = HexUtils.toTlv(value, "9F22");
                                    if (str != null) {
                                        tlvData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                device.onError(ErrorCode2.INPUT_INVALID, "");
                                return;
                            }
                        }

                        frameCounter = 0;
                        currentCommand = new Command(CommandCode.CAPK_QUERY, (byte) 0, (byte) 0, HexUtils.hexToBytes(tlvData));
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Sends a CAPK location as a single DF824A TLV. The data must pass the hex check first and the
     * location check second. Each check reports its own message.
     */
    protected final void loadCapk(final String capkHexData) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.loadCapk(capkHexData);
                        return;
                    } else {
                        if (HexUtils.isHexString(capkHexData)) {
                            Hashtable<String, String> tempHashtable = new Hashtable<String, String>();
                            tempHashtable.put("location", capkHexData);
                            // The location check takes a map, so the hex string is wrapped under
                            // the "location" key.
                            if (!HexUtils.isValidCapkInput(tempHashtable)) {
                                device.onError(ErrorCode2.INPUT_INVALID, "Invalid CAPK location");
                                return;
                            }

                            String tempString = capkHexData;
                            String hexStr = "";
                            hexStr += "DF824A";
                            // The length is a byte count, so half the hex length. For example,
                            // "A1B2C3" gives 3. An odd-length string loses its last nibble from
                            // the count.
                            hexStr += HexUtils.encodeLength(tempString.length() / 2);
                            hexStr += tempString;
                            frameCounter = 0;
                            currentCommand = new Command(CommandCode.CAPK_LOCATION, (byte) 0, (byte) 0, HexUtils.hexToBytes(hexStr));
                            commLink.send(currentCommand);
                            return;
                        }
                        // Reached only when the hex check fails. A valid string has already
                        // returned after sending.
                        device.onError(ErrorCode2.INPUT_INVALID, "Invalid HEX string");
                    }
                }
            }
        }).start();
    }

    /**
     * Sends CONNECTION_MODE. When the current mode is USB, the payload is DF824A with length 1 and
     * value 00, and errorCount becomes 1. Otherwise there is no payload and errorCount becomes 0.
     * listeners is cleared in both cases.
     */
    protected final void setConnectionMode() {
        new Thread(new Runnable() {
            @Override
            public final void run() {

                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.setConnectionMode();
                        return;
                    } else {
                        frameCounter = 0;
                        if (CommandSender.getLinkMode() == ConnectionMode.USB) {
                            CommandSender.this.errorCount = 1;
                            CommandSender.this.listeners = null;
                            String dataStr = "";
                            dataStr += "DF824A";
                            String data = "00";
                            // "00" is one byte, so the encoded length here is always for 1.
                            dataStr += HexUtils.encodeLength(data.length() / 2);
                            dataStr += data;
                            currentCommand = new Command(CommandCode.CONNECTION_MODE, (byte) 0, (byte) 0, HexUtils.hexToBytes(dataStr));
                        } else {
                            CommandSender.this.errorCount = 0;
                            CommandSender.this.listeners = null;
                            currentCommand = new Command(CommandCode.CONNECTION_MODE, (byte) 0, (byte) 0, null);
                        }
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Asks for a list of tags with no values. The tags are wrapped as the value of a DF0A TLV. The
     * reader decides what it returns for each tag.
     */
    protected final void readTransactionData() {
        new Thread(new Runnable() {
            @Override
            public final void run() {

                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.readTransactionData();
                        return;
                    } else {
                        // This list totals 55 bytes. Single-byte tags are D3, D7, D6, D8, D9, DA,
                        // DB and D4 (8 bytes). Two-byte DFxx tags number 13 (26 bytes). Three-byte
                        // tags number 7 (21 bytes). Adding or removing a tag changes the DF0A
                        // length automatically.
                        String tlvData = "";
                        tlvData += "D3";
                        tlvData += "DF12";
                        tlvData += "D7";
                        tlvData += "D6";
                        tlvData += "D8";
                        tlvData += "D9";
                        tlvData += "DF8239";
                        tlvData += "DA";
                        tlvData += "DB";
                        tlvData += "DF05";
                        tlvData += "DF06";
                        tlvData += "DF07";
                        tlvData += "DF31";
                        tlvData += "DF3F";
                        tlvData += "DF40";
                        tlvData += "D4";
                        tlvData += "DF5D";
                        tlvData += "DF5E";
                        tlvData += "DF25";
                        tlvData += "DF10";
                        tlvData += "DF0F";
                        tlvData += "DF826E";
                        tlvData += "DF8328";
                        tlvData += "DF8237";
                        tlvData += "DF08";
                        tlvData += "DF8349";
                        tlvData += "DF834A";
                        tlvData += "DF834F";

                        String dataStr = "";
                        dataStr += "DF0A";
                        // The length covers only the tag list, not the DF0A tag itself. Here it
                        // encodes 55.
                        dataStr += HexUtils.encodeLength(tlvData.length() / 2);
                        dataStr += tlvData;

                        frameCounter = 0;
                        currentCommand = new Command(CommandCode.TRANSACTION_DATA, (byte) 0, (byte) 0, HexUtils.hexToBytes(dataStr));
                        commLink.send(currentCommand);

                        // Both flags are cleared right after send returns. Any handling that reads
                        // them after this point sees false.
                        CommandSender.busy = false;
                        CommandSender.active = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Same request as readTransactionData, with two differences in the tags. DF8237 is omitted,
     * and DF08 comes after DF834A, so the list is 52 bytes. The flag handling also differs: active
     * is set to true before sending and left set, and only busy is cleared afterwards. The
     * delegate path calls the same readTransactionData as the other method.
     */
    protected final void readTransactionDataAlt() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.readTransactionData();
                        return;
                    } else {
                        String tlvData = "";
                        tlvData += "D3";
                        tlvData += "DF12";
                        tlvData += "D7";
                        tlvData += "D6";
                        tlvData += "D8";
                        tlvData += "D9";
                        tlvData += "DF8239";
                        tlvData += "DA";
                        tlvData += "DB";
                        tlvData += "DF05";
                        tlvData += "DF06";
                        tlvData += "DF07";
                        tlvData += "DF31";
                        tlvData += "DF3F";
                        tlvData += "DF40";
                        tlvData += "D4";
                        tlvData += "DF5D";
                        tlvData += "DF5E";
                        tlvData += "DF25";
                        tlvData += "DF10";
                        tlvData += "DF0F";
                        tlvData += "DF826E";
                        tlvData += "DF8328";
                        tlvData += "DF8349";
                        tlvData += "DF834A";
                        tlvData += "DF08";
                        tlvData += "DF834F";

                        String dataStr = "";
                        dataStr += "DF0A";
                        dataStr += HexUtils.encodeLength(tlvData.length() / 2);
                        dataStr += tlvData;

                        frameCounter = 0;

                        // active is set after resetState, so the reset cannot clear it before the
                        // command goes out.
                        CommandSender.active = true;

                        currentCommand = new Command(CommandCode.TRANSACTION_DATA, (byte) 0, (byte) 0, HexUtils.hexToBytes(dataStr));
                        commLink.send(currentCommand);

                        CommandSender.busy = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the card-check timeouts as DF60, DF64 and DF23, in that order, each only if present.
     * With a delegate, this reports CMD_NOT_SUPPORT instead of forwarding.
     */
    protected final void setCardCheckTimeouts(final Hashtable<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public final void run() {

                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    // This method has no delegate counterpart.
                    if (Device.delegate != null) {
                        device.onError(ErrorCode2.CMD_NOT_SUPPORT, "");
                        return;
                    } else {
                        String tlvData = "";
                        if (params != null) {
                            try {
                                Object timeout = params.get("checkCardTimeout");
                                if (timeout != null) {
                                    String str = HexUtils.toTlv(timeout, "DF60");
                                    if (str != null) {
                                        tlvData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                timeout = params.get("selectApplicationTimeout");
                                if (timeout != null) {
                                    String str = HexUtils.toTlv(timeout, "DF64");
                                    if (str != null) {
                                        tlvData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                timeout = params.get("autoSelectApplication");
                                if (timeout != null) {
                                    String str = HexUtils.toTlv(timeout, "DF23");
                                    if (str != null) {
                                        tlvData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                device.onError(ErrorCode2.INPUT_INVALID, "");
                                return;
                            }
                        }

                        frameCounter = 0;
                        currentCommand = new Command(CommandCode.CARD_CHECK_TIMEOUTS, (byte) 0, (byte) 0, HexUtils.hexToBytes(tlvData));
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the same CARD_CHECK command as enableCardCheck. The two differ only in leaving
     * awaitingResponse false.
     */
    protected final void disableCardCheck() {
        new Thread(new Runnable() {
            @Override
            public final void run() {

                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.disableCardCheck();
                        return;
                    } else {
                        // The flag is set before sending, so a response arriving on another thread
                        // sees the new value.
                        awaitingResponse = false;
                        frameCounter = 0;
                        currentCommand = new Command(CommandCode.CARD_CHECK, (byte) 0, (byte) 0, null);
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Sets awaitingResponse to true, then sends CARD_CHECK with no payload.
     */
    protected final void enableCardCheck() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.enableCardCheck();
                        return;
                    } else {
                        awaitingResponse = true;
                        frameCounter = 0;
                        currentCommand = new Command(CommandCode.CARD_CHECK, (byte) 0, (byte) 0, null);
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Encodes the same three optional fields as setCardCheckTimeouts, but sends START_CARD_CHECK.
     * It also starts a fresh log list. With a delegate, it reports CMD_NOT_SUPPORT.
     */
    protected final void startCardCheck(final Hashtable<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        device.onError(ErrorCode2.CMD_NOT_SUPPORT, "");
                        return;
                    } else {
                        String tlvData = "";
                        if (params != null) {
                            try {
                                Object timeout = params.get("checkCardTimeout");
                                if (timeout != null) {
                                    String str = HexUtils.toTlv(timeout, "DF60");
                                    if (str != null) {
                                        tlvData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                timeout = params.get("selectApplicationTimeout");
                                if (timeout != null) {
                                    String str = HexUtils.toTlv(timeout, "DF64");
                                    if (str != null) {
                                        tlvData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                timeout = params.get("autoSelectApplication");
                                if (timeout != null) {
                                    String str = HexUtils.toTlv(timeout, "DF23");
                                    if (str != null) {
                                        tlvData += str;
                                    } else {
                                        device.onError(ErrorCode2.INPUT_INVALID, "");
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                device.onError(ErrorCode2.INPUT_INVALID, "");
                                return;
                            }
                        }

                        // The list is replaced only after every field has encoded. An input error
                        // leaves the previous entries in place.
                        logEntries = new ArrayList<String>();

                        frameCounter = 0;
                        currentCommand = new Command(CommandCode.START_CARD_CHECK, (byte) 0, (byte) 0, HexUtils.hexToBytes(tlvData));
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Wraps caller-supplied hex as the value of one DF24 TLV, with its byte length computed as in
     * loadCapk. Non-hex input reports "Invalid HEX string" and sends nothing.
     */
    protected final void sendDf24Data(final String df24Data) {
        new Thread(new Runnable() {
            @Override
            public final void run() {

                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.sendDf24Data(df24Data);
                        return;
                    } else {
                        if (HexUtils.isHexString(df24Data)) {
                            String tempString = df24Data;
                            String hexStr = "";
                            hexStr += "DF24";
                            hexStr += HexUtils.encodeLength(tempString.length() / 2);
                            hexStr += tempString;
                            frameCounter = 0;
                            currentCommand = new Command(CommandCode.DF24_DATA, (byte) 0, (byte) 0, HexUtils.hexToBytes(hexStr));
                            commLink.send(currentCommand);
                            return;
                        }
                        device.onError(ErrorCode2.INPUT_INVALID, "Invalid HEX string");
                    }
                }
            }
        }).start();
    }

    /**
     * Sends CANCEL_TRANSACTION with no payload. It passes through the same not-ready and
     * audio-connect checks as every other command. A reader that is not ready gets onNotReady, not
     * the cancel.
     */
    protected final void cancelTransaction() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (commLink == null) {
                    device.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                    return;
                } else if (!device.isReady()) {
                    device.onNotReady();
                    return;
                } else {
                    if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if (!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if (Device.delegate != null) {
                        Device.delegate.cancelTransaction();
                        return;
                    } else {
                        frameCounter = 0;
                        currentCommand = new Command(CommandCode.CANCEL_TRANSACTION, (byte) 0, (byte) 0, null);
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }

	/**
	 * Each optional timeout entry becomes one TLV, in the fixed order DF60, DF64, DF23. A null
	 * table sends an empty payload.
	 */
	protected final void sendTimeoutConfig(final Hashtable<String, Object> timeouts) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// All senders use the same guard order: link present, device ready, audio
				// reconnect, then controller check. Each failing step reports once and stops, so
				// nothing is sent.
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				// Only the audio link is connected on demand. If connect() still leaves it
				// unconnected, the method returns silently; the link is left to report the
				// failure.
				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected
						&& Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				// A controller takes over this command. Commands it does not handle report
				// CMD_NOT_SUPPORT instead of being sent over the link.
				if (Device.controller != null) {
					device.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				String tags = "";

				// The first entry that cannot be encoded aborts the whole command. No partial
				// payload is ever sent.
				if (timeouts != null) {
					try {
						Object obj = timeouts.get("checkCardTimeout");
						if (obj != null) {
							String tlv = HexUtils.toTlv(obj, "DF60");
							if (tlv == null) {
								device.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tags += tlv;
						}

						obj = timeouts.get("selectApplicationTimeout");
						if (obj != null) {
							String tlv = HexUtils.toTlv(obj, "DF64");
							if (tlv == null) {
								device.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tags += tlv;
						}

						obj = timeouts.get("autoSelectApplication");
						if (obj != null) {
							String tlv = HexUtils.toTlv(obj, "DF23");
							if (tlv == null) {
								device.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tags += tlv;
						}
					} catch (Exception e) {
						device.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
				}

				// The log list is replaced before the command goes out, so entries from an earlier
				// run are not mixed in.
				logEntries = new ArrayList<String>();
				frameCounter = 0;

				currentCommand = new Command(CommandCode.TIMEOUT_CONFIG,
						(byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void startCardSwipe() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,
							"");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected
						&& Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					device.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				// The DF39 value comes from the per-mode settings of the current connection mode,
				// so the swipe payload depends on audio versus other links.
				String tlvs = HexUtils.toTlv(CommLink.modeSettings.get(commLink.getConnectionMode()), "DF39");
				String tags = "";
				tags += tlvs;
				// This is a one-byte DF02 value of 00: the length is "00".length() / 2 = 1.
				tags += "DF02" + HexUtils.lengthToHex("00".length() / 2) + "00";
				try {
					String tlv = HexUtils.toTlv(Device.CheckCardMode.SWIPE, "DF0E");
					if (tlv == null) {
						device.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
					tags += tlv;

				} catch (Exception e) {
					device.reportError(ErrorCode2.INPUT_INVALID, "");
					return;
				}

				frameCounter = 0;

				currentCommand = new Command(CommandCode.CARD_SWIPE, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);

				// This is set only after the send call returns. A response handled before this
				// line sees the old value.
				awaitingResponse = true;

			}
		}).start();
	}

	/**
	 * The keys and data go out as DF8255, DF8254, DF8256 and DF827D, each only when present and in
	 * that order.
	 */
	protected final void sendEncryptedData(final Hashtable<String, String> data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}
				if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					device.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				String tags = "";

				if (data != null) {
					try {
						Object obj = data.get("encDataKey");
						if (obj != null) {
							String tlv = HexUtils.toTlv(obj,"DF8255");
							if (tlv == null) {
								device.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tags += tlv;
						}

						obj = data.get("encPinKey");
						if (obj != null) {
							String tlv = HexUtils.toTlv(obj,"DF8254");
							if (tlv == null) {
								device.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tags += tlv;
						}

						obj = data.get("encMacKey");
						if (obj != null) {
							String tlv = HexUtils.toTlv(obj, "DF8256");
							if (tlv == null) {
								device.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tags += tlv;
						}

						obj = data.get("data");
						if (obj != null) {
							String tlv = HexUtils.toTlv(obj, "DF827D");
							if (tlv == null) {
								device.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tags += tlv;
						}
					} catch (Exception e) {
						device.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
				}

				frameCounter = 0;

				currentCommand = new Command(CommandCode.ENCRYPTED_DATA, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);
			}
		}).start();
	}

	/**
	 * The string is passed to sendRaw as given, with no hex check or framing here.
	 */
	protected final void sendRawCommand(final String command) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected
						&& Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					device.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				frameCounter = 0;

				// Clearing the current command marks that no framed command is outstanding for the
				// raw send.
				currentCommand = null;
				commLink.sendRaw(command);
			}
		}).start();
	}

	protected final void sendAbortCommand() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected && Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				// Abort and cancel are forwarded to the controller rather than refused, unlike
				// most other commands.
				if (Device.controller != null) {
					Device.controller.sendAbortCommand();
					return;
				}

				frameCounter = 0;

				currentCommand = new Command(CommandCode.ABORT, (byte) 0x00, (byte) 0x00, null);
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void sendCancelCommand() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected && Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					Device.controller.sendCancelCommand();
					return;
				}

				frameCounter = 0;

				currentCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, null);
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void selectSamCardSlot(
			final Hashtable<String, Object> slotInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}
				if (commLink.getConnectionMode() == ConnectionMode.AUDIO && !commLink.connected && Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}
				if (Device.controller != null) {
					device.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				String tags = "";

				if (slotInfo != null) {
					try {
						Object obj = slotInfo.get("samCardSlotNumber");
						if (obj != null) {
							String tlv = HexUtils.toTlv(obj, "DF8354");
							if (tlv == null) {
								device.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tags += tlv;
						}
					} catch (Exception e) {
						device.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
				}
				frameCounter = 0;

				currentCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void resetConnection() {
		// The controller is reset on the calling thread. Only the logger reset runs in the
		// background.
		if (Device.controller != null) {
			Device.controller.resetConnection();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.reset(true);
			}
		}).start();
	}

	protected final void readSpecialTag() {
		readTag("DF8238");
	}

	protected final void readTag(final String tagsToRead) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected
						&& Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					Device.controller.readTag(tagsToRead);
					return;
				}

				// The hex check runs before parseTags and parseInt. This keeps non-hex input from
				// reaching parseInt, which would throw NumberFormatException and end the thread.
				if (!HexUtils.isHex(tagsToRead)) {
					device.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string");
					return;
				}

				List<String> tags = HexUtils.parseTags(tagsToRead);
				// Exactly one tag may be read per call.
				if (tags.size() > 1) {
					device.reportError(ErrorCode2.INPUT_INVALID, "Multiple Tags");
					return;
				}

				// A three-byte tag such as DF8401 parses to 0x00DF8401, which falls in the DF8400
				// to DF84FF range checked below. A tag whose hex is too long for an int makes
				// parseInt throw.
				int tagValue = Integer.parseInt(tagsToRead, 16);

				// Only the listed tags and the DF84xx range may be read
				if (tagsToRead.equalsIgnoreCase("9F01")
						|| tagsToRead.equalsIgnoreCase("9F1A")
						|| tagsToRead.equalsIgnoreCase("5F2A")
						|| tagsToRead.equalsIgnoreCase("5F36")
						|| tagsToRead.equalsIgnoreCase("9F4E")
						|| tagsToRead.equalsIgnoreCase("9F16")
						|| tagsToRead.equalsIgnoreCase("9F1C")
						|| tagsToRead.equalsIgnoreCase("DF8238")
						|| tagsToRead.equalsIgnoreCase("DF8272")
						|| tagsToRead.equalsIgnoreCase("DF8273")
						|| tagsToRead.equalsIgnoreCase("DF8274")
						|| tagsToRead.equalsIgnoreCase("DF8275")
						|| tagsToRead.equalsIgnoreCase("DF8276")
						|| tagsToRead.equalsIgnoreCase("DF8277")
						|| tagsToRead.equalsIgnoreCase("9F33")
						|| tagsToRead.equalsIgnoreCase("9F35")
						|| (tagValue >= 0x00DF8400 && tagValue <= 0x00DF84FF)) {
					String tags2 = "";

					// The payload wraps the requested tag in DF0A. For example, "9F1A" is 4 hex
					// characters, giving length 2, so the payload is DF0A, the encoded length 2,
					// then 9F1A.
					tags2 += "DF0A";
					tags2 += HexUtils.lengthToHex(tagsToRead.length() / 2);
					tags2 += tagsToRead;

					frameCounter = 0;

					currentCommand = new Command(CommandCode.READ_TAG, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags2));
					commLink.send(currentCommand);
				} else {
					// Tags outside the list are refused locally and never reach the device.
					device.reportTagError(TagError.TAG_NOT_ALLOWED_TO_ACCESS, "");
				}
			}
		}).start();
	}

	protected final void readCardInfo() {
		// The four tag names are concatenated with no lengths; the task receives them as one hex
		// string.
		String tags = "";
		tags += "DF8209";
		tags += "DF820A";
		tags += "DF8214";
		tags += "DF8212";

		new Thread(new ReadCardInfoTask(this, tags)).start();
	}

	protected final void sendIntParameter(final int parameter) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected
						&& Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					Device.controller.sendIntParameter(parameter);
					return;
				}

				String tags = "";
				// The DF24 length is derived from the hex form of the int. For example, 8 hex
				// characters give length 4.
				String parameter1 = HexUtils.toHex(parameter, Integer.class);
				tags += "DF24";
				tags += HexUtils.lengthToHex(parameter1.length() / 2);
				tags += parameter1;
				frameCounter = 0;
				currentCommand = new Command(CommandCode.SET_PARAMETER, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void sendApdu(final Hashtable<String, Object> apduData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected && Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				// The controller path needs both "apdu" and a parseable "apduLength". A missing or
				// bad value, or a null table, throws and is reported as INPUT_INVALID.
				if (Device.controller != null) {
					try {
						String apdu = (String) apduData.get("apdu");
						int apduLength = Integer.parseInt(""
								+ apduData.get("apduLength"));
						Device.controller.sendApdu(apdu, apduLength);
					} catch (Exception e) {
						device.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
					return;
				}

				String tags = "";

				try {
					Object obj = apduData.get("apdu");
					// The link path requires "apdu"; DF43 is added only when "apduLength" is
					// given.
					if (obj == null) {
						device.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
					String apdu = HexUtils.toTlv(obj, "DF14");
					if (apdu == null) {
						device.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
					tags += apdu;

					obj = apduData.get("apduLength");
					if (obj != null) {
						String apduLength = HexUtils.toTlv(obj,"DF43");
						if (apduLength == null) {
							device.reportError(ErrorCode2.INPUT_INVALID, "");
							return;
						}
						tags += apduLength;
					}
				} catch (Exception e) {
					device.reportError(ErrorCode2.INPUT_INVALID, "");
					return;
				}

				frameCounter = 0;
				currentCommand = new Command(CommandCode.APDU, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void setBooleanOption(final boolean option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected && Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					Device.controller.setBooleanOption(option);
					return;
				}

				String tags = "";
				// The value is inverted: true is encoded as 00 and false as 01, under the one-byte
				// tag DE.
				String value = (option == true) ? "00" : "01";
				tags += "DE";
				tags += HexUtils.lengthToHex(value.length() / 2);
				tags += value;
				frameCounter = 0;
				currentCommand = new Command(CommandCode.BOOLEAN_OPTION, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void sendDataString(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(
							ErrorCode2.COMM_LINK_UNINITIALIZED,
							"");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected
						&& Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					Device.controller.sendDataString(data);
					return;
				}

				String data2 = data;
				// A null string is sent as an empty value, DF3B with length 0. The hex check
				// applies only to non-empty data.
				if (data2 == null) {
					data2 = "";
				}

				if (!data2.equals("") && !HexUtils.isHex(data2)) {
					device.reportError(ErrorCode2.INPUT_INVALID,
							"Invalid HEX string");
					return;
				}

				String tags = "";
				tags += "DF3B";
				tags += HexUtils.lengthToHex(data2.length() / 2);
				tags += data2;
				frameCounter = 0;

				currentCommand = new Command(CommandCode.DATA_STRING, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);

			}
		}).start();
	}

	protected final void sendKeyString(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected
						&& Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					device.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				String data2 = data;
				if (data2 == null) {
					data2 = "";
				}

				if (!data2.equals("") && !HexUtils.isHex(data2)) {
					device.reportError(ErrorCode2.INPUT_INVALID,
							"Invalid HEX string");
					return;
				}

				String tags = "";
				// The data follows this fixed header with no length of its own, so its size is not
				// checked here.
				tags += "DD0400000000";
				tags += data2;
				frameCounter = 0;

				currentCommand = new Command(CommandCode.KEY_STRING, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void sendDigits(final String digits) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected
						&& Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					Device.controller.sendDigits(digits);
					return;
				}

				// Only 4 to 12 ASCII decimal digits are accepted. On a mismatch, sendQuery is
				// issued after the error is reported. A null string throws inside the thread.
				if (!Pattern.matches("\\d{4,12}", digits)) {
					device.reportError(ErrorCode2.INPUT_INVALID, "");
					sendQuery();
					return;
				}

				// One byte per decimal digit
				ByteArrayOutputStream digitData = new ByteArrayOutputStream();
				// Each digit becomes one byte holding its value. For example, "1234" gives bytes
				// 01 02 03 04, hex "01020304", and a DF28 length of 4.
				for (int i = 0; i < digits.length(); i++) {
					int digit = Integer.parseInt(digits.substring(i, i + 1));
					digitData.write(digit);
				}
				String paddedCardHolderName = HexUtils.bytesToHex(digitData.toByteArray());

				String tags = "";
				tags += "DF28";
				tags += HexUtils.lengthToHex(paddedCardHolderName.length() / 2);
				tags += paddedCardHolderName;

				frameCounter = 0;

				currentCommand = new Command(CommandCode.DIGITS, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tags));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void storeRawData(final byte[] data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == ConnectionMode.AUDIO
						&& !commLink.connected && Device.controller == null) {
					commLink.connect();
					if (!commLink.connected && Device.controller == null) {
						return;
					}
				}

				if (Device.controller != null) {
					device.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				// The array is kept by reference for sendDataBlock, which starts at block 0.
				// Changing it afterwards changes what is sent.
				fileData = data;

				sendDataBlock(0);
			}
		}).start();
	}

	protected final void setTerminalTime(final String terminalTime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
				} else if (!device.isReady()) {
					device.notifyNotReady();
				} else {
					// Over audio the link is opened on demand; if it still fails to connect the
					// call ends silently with no error reported, unless a controller appeared
					// meanwhile.
					if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO && !commLink.isConnected && Device.controller == null) {
						commLink.connect();
						if (!commLink.isConnected && Device.controller == null) {
							return;
						}
					}
					// When a controller is attached the request is delegated to it and nothing is
					// sent over the comm link.
					if (Device.controller != null) {
						Device.controller.setTerminalTime(terminalTime);
						return;
					}
					// Twelve digits form six two-digit fields, each packed into one byte as its
					// decimal value rather than as BCD, so "2412311530" plus "45" yields six bytes
					// such as 0x18 for "24".
					if (terminalTime.length() != 12) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					} else {
						byte[] temp;
						try {
							// Each two-digit field becomes one byte
							temp = new byte[terminalTime.length() / 2];
							for (int i = 0; i < terminalTime.length() - 1; i += 2) {
								temp[i / 2] = (byte) Integer.parseInt(terminalTime.substring(i, i + 2));
							}
						} catch (Exception e) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						}
						String value = HexUtils.toHexString(temp);

						String data = "";
						// The length field counts bytes, so the hex string length is halved; six
						// bytes give a length of 6.
						data += "DF04" + HexUtils.lengthToHex((value.length() / 2)) + value;
						frameCounter = 0;
						currentCommand = new Command(CommandCode.SET_TERMINAL_TIME, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(data));
						commLink.send(currentCommand);
					}
				}
			}
		}).start();
	}

	protected final void setSecureMode(final boolean secureMode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
				} else if (!device.isReady()) {
					device.notifyNotReady();
				} else {
					if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO && !commLink.isConnected && Device.controller == null) {
						commLink.connect();
						if (!commLink.isConnected && Device.controller == null) {
							return;
						}
					}
					if (Device.controller != null) {
						Device.controller.setSecureMode(secureMode);
						return;
					}
					String data = "";
					// The device encodes secure mode as "00" and non-secure as "01", the reverse
					// of the boolean.
					String modeStr = "01";
					if (secureMode) {
						modeStr = "00";
					}
					data += "DE" + HexUtils.lengthToHex((modeStr.length() / 2)) + modeStr;
					frameCounter = 0;
					currentCommand = new Command(CommandCode.SET_SECURE_MODE, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(data));

					commLink.send(currentCommand);
				}
			}
		}).start();
	}

	/**
	 * Validation runs on the caller's thread so the boolean result reflects input errors; the send
	 * itself happens later on a worker thread.
	 */
	protected final boolean startTransaction(final Hashtable<String, Object> data) {
		if (commLink == null) {
			device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
			return false;
		} else if (!device.isReady()) {
			device.notifyNotReady();
			return false;
		}

		String dataStr = "";
		try {
			Object amountObj = data.get("amount");
			Object cashbackAmountObj = data.get("cashbackAmount");
			// At least one of amount or cashback amount is required; currency code and transaction
			// type may be null and are left to the encoder.
			if (amountObj == null && cashbackAmountObj == null) {
				device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
				return false;
			} else {
				Object currencyCodeObj = data.get("currencyCode");
				Object transactionTypeObj = data.get("transactionType");

				// One-element array used as an out parameter: the encoder sets it to 1 when it
				// rejected the input because cashback was requested but not supported, which
				// selects a more specific error.
				int[] requestCashbackSupport = new int[1];
				String hexStr = HexUtils.encodeAmount(amountObj, cashbackAmountObj, currencyCodeObj, transactionTypeObj, requestCashbackSupport);
				if (hexStr == null) {
					if (requestCashbackSupport[0] == 1) {
						device.reportError(Device.ErrorCode2.CASHBACK_NOT_SUPPORTED, "Cashback not supported");
						return false;
					}
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return false;
				}

				dataStr += hexStr;

				Object currencyCharacters = data.get("currencyCharacters");
				if (currencyCharacters != null) {
					hexStr = HexUtils.encodeTlv(currencyCharacters, "DF32");
					if (hexStr == null) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return false;
					}
					dataStr += hexStr;
				}
			}
		} catch (Exception e) {
			device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
			return false;
		}

		// An amount is sent on its own right away when a deferral is already pending or the link
		// is not audio; on an audio link it is held and merged into the next START_EMV payload
		// instead, so the audio channel carries one command rather than two.
		if (amountDeferred || commLink.getConnectionMode() != Device.ConnectionMode.AUDIO) {
			final String amountData = dataStr;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Unlike the other senders these checks do not return, so the send below still
					// runs after an error is reported.
					if (commLink == null) {
						device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					}
					if (!device.isReady()) {
						device.notifyNotReady();
					}

					frameCounter = 0;
					currentCommand = new Command(CommandCode.SET_AMOUNT, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(amountData));
					amountDeferred = false;
					commLink.send(currentCommand);
				}
			}).start();
		} else {
			// Kept and sent together with the next EMV start command
			deferredAmountData = dataStr;
		}
		return true;
	}

	/**
	 * The text is always logged, whether or not a controller is present to show it.
	 */
	protected static void showDisplayText(String display) {
		if (Device.controller != null) {
			Device.controller.showDisplayText(display);
		}
		Logger.log(display);
	}

	/**
	 * Starts an EMV transaction.
	 */
	protected final void startEmvTransaction(final Hashtable<String, Object> emvData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
				} else if (!device.isReady()) {
					device.notifyNotReady();
				} else {
					if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO && !commLink.isConnected && Device.controller == null) {
						commLink.connect();
						if (!commLink.isConnected && Device.controller == null) {
							return;
						}
					}
					if (Device.controller != null) {
						try {
							Device.EmvOption emvOption = (Device.EmvOption) emvData.get("emvOption");
							Controller.TransactionType controllerTransactionType = null;
							if (emvOption != null) {
								Controller.EmvOption controllerEmvOption;
								// Options other than the two mapped here are replaced by null in
								// the map rather than rejected.
								switch (emvOption) {
									case START:
										controllerEmvOption = Controller.EmvOption.START;
										break;
									case START_WITH_FORCE_ONLINE:
										controllerEmvOption = Controller.EmvOption.START_WITH_FORCE_ONLINE;
										break;
									default:
										controllerEmvOption = null;
										break;
								}
								emvData.put("emvOption", controllerEmvOption);
							}
							Device.CheckCardMode checkCardMode = (Device.CheckCardMode) emvData.get("checkCardMode");
							if (checkCardMode != null) {
								emvData.put("checkCardMode", EnumMapper.convertCheckCardMode(checkCardMode));
							}
							Device.TransactionType transactionType = (Device.TransactionType) emvData.get("transactionType");
							if (transactionType != null) {
								switch (transactionType) {
									case GOODS:
										controllerTransactionType = Controller.TransactionType.GOODS;
										break;
									case SERVICES:
										controllerTransactionType = Controller.TransactionType.SERVICES;
										break;
									case CASHBACK:
										controllerTransactionType = Controller.TransactionType.CASHBACK;
										break;
									case INQUIRY:
										controllerTransactionType = Controller.TransactionType.INQUIRY;
										break;
									case TRANSFER:
										controllerTransactionType = Controller.TransactionType.TRANSFER;
										break;
									case PAYMENT:
										controllerTransactionType = Controller.TransactionType.PAYMENT;
										break;
									case REFUND:
										controllerTransactionType = Controller.TransactionType.REFUND;
										break;
									// Unmapped transaction types are stored as null.
									default:
										break;
								}
								emvData.put("transactionType", controllerTransactionType);
							}
							Device.controller.startEmv(emvData);
						} catch (Exception e) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						}
						return;
					}

					String data = "";
					// The connection mode is always sent first, so the device knows which link the
					// transaction runs over.
					String p = HexUtils.encodeTlv(CommLink.connectionModeCodes.get(commLink.getConnectionMode()), "DF39");
					data += p;

					try {
						Object emvOption = emvData.get("emvOption");
						if (emvOption != null) {
							String hexStr = HexUtils.encodeTlv(emvOption, "DF20");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}
						Object orderID = emvData.get("orderID");
						if (orderID != null) {
							String hexStr = HexUtils.encodeTlv(orderID, "DF21");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}
						Object randomNumber = emvData.get("randomNumber");
						if (randomNumber != null) {
							String hexStr = HexUtils.encodeTlv(randomNumber, "CA");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object epbRandomNumber = emvData.get("epbRandomNumber");
						if (epbRandomNumber != null) {
							String hexStr = HexUtils.encodeTlv(epbRandomNumber, "DF8321");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object checkCardMode = emvData.get("checkCardMode");
						if (checkCardMode != null) {
							String hexStr = HexUtils.encodeTlv(checkCardMode, "DF0E");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object checkCardTimeout = emvData.get("checkCardTimeout");
						if (checkCardTimeout != null) {
							String hexStr = HexUtils.encodeTlv(checkCardTimeout, "DF60");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object pinEntryTimeout = emvData.get("pinEntryTimeout");
						if (pinEntryTimeout != null) {
							String hexStr = HexUtils.encodeTlv(pinEntryTimeout, "DF61");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object selectApplicationTimeout = emvData.get("selectApplicationTimeout");
						if (selectApplicationTimeout != null) {
							String hexStr = HexUtils.encodeTlv(selectApplicationTimeout, "DF64");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object setAmountTimeout = emvData.get("setAmountTimeout");
						if (setAmountTimeout != null) {
							String hexStr = HexUtils.encodeTlv(setAmountTimeout, "DF65");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object onlineProcessTimeout = emvData.get("onlineProcessTimeout");
						if (onlineProcessTimeout != null) {
							String hexStr = HexUtils.encodeTlv(onlineProcessTimeout, "DF67");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object finalConfirmTimeout = emvData.get("finalConfirmTimeout");
						if (finalConfirmTimeout != null) {
							String hexStr = HexUtils.encodeTlv(finalConfirmTimeout, "DF68");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object amountObj = emvData.get("amount");
						Object cashbackAmountObj = emvData.get("cashbackAmount");
						// An amount given directly to the EMV start wins over a deferred one, and
						// the deferred value is cleared in both branches so it can never be sent
						// twice.
						if (amountObj != null || cashbackAmountObj != null) {
							Object currencyCodeObj = emvData.get("currencyCode");
							Object transactionTypeObj = emvData.get("transactionType");

							int[] requestCashbackSupport = new int[1];
							String hexStr = HexUtils.encodeAmount(amountObj, cashbackAmountObj, currencyCodeObj, transactionTypeObj, requestCashbackSupport);
							if (hexStr == null) {
								if (requestCashbackSupport[0] == 1) {
									device.reportError(Device.ErrorCode2.CASHBACK_NOT_SUPPORTED, "Cashback not supported");
									return;
								}
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							data += hexStr;
							deferredAmountData = "";
						} else if (deferredAmountData != null && !deferredAmountData.equals("")) {
							data += deferredAmountData;
							deferredAmountData = "";
						}

						Object terminalTime = emvData.get("terminalTime");
						if (terminalTime != null) {
							String hexStr = HexUtils.encodeTlv(terminalTime, "DF04");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object currencyCharacters = emvData.get("currencyCharacters");
						if (currencyCharacters != null) {
							String hexStr = HexUtils.encodeTlv(currencyCharacters, "DF32");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object enableDisplayText = emvData.get("enableDisplayText");
						if (enableDisplayText != null) {
							String hexStr = HexUtils.encodeTlv(enableDisplayText, "DF22");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object encOnlineMessageTags = emvData.get("encOnlineMessageTags");
						if (encOnlineMessageTags != null) {
							String hexStr = HexUtils.encodeTlv(encOnlineMessageTags, "DFDF02");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object encBatchDataTags = emvData.get("encBatchDataTags");
						if (encBatchDataTags != null) {
							String hexStr = HexUtils.encodeTlv(encBatchDataTags, "DFDF45");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object encReversalDataTags = emvData.get("encReversalDataTags");
						if (encReversalDataTags != null) {
							String hexStr = HexUtils.encodeTlv(encReversalDataTags, "DFDF46");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object encPinKey = emvData.get("encPinKey");
						if (encPinKey != null) {
							String hexStr = HexUtils.encodeTlv(encPinKey, "DF8254");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object encDataKey = emvData.get("encDataKey");
						if (encDataKey != null) {
							String hexStr = HexUtils.encodeTlv(encDataKey, "DF8255");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object encMacKey = emvData.get("encMacKey");
						if (encMacKey != null) {
							String hexStr = HexUtils.encodeTlv(encMacKey, "DF8256");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						// The map key is "data" although the value is stored under the padding
						// tag.
						Object paddingData = emvData.get("data");
						if (paddingData != null) {
							String hexStr = HexUtils.encodeTlv(paddingData, "DF8314");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object agnosInitTransactionParamter = emvData.get("agnosInitTransactionParameter");
						if (agnosInitTransactionParamter != null) {
							String hexStr = HexUtils.encodeTlv(agnosInitTransactionParamter, "DF825B");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}
					} catch (Exception e) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}
					// Link state is reset only after the payload has been fully built, so an input
					// error leaves the link untouched.
					CommLink.reset();

					frameCounter = 0;
					currentCommand = new Command(CommandCode.START_EMV, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(data));

					commLink.send(currentCommand);
				}

			}
		}).start();
	}

	/**
	 * Sends a command with a null payload; it is not supported when a controller is attached.
	 */
	protected final void sendCommandWithoutData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
				} else if (!device.isReady()) {
					device.notifyNotReady();
				} else {
					if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO && !commLink.isConnected && Device.controller == null) {
						commLink.connect();
						if (!commLink.isConnected && Device.controller == null) {
							return;
						}
					}
					if (Device.controller != null) {
						device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}
					frameCounter = 0;
					currentCommand = new Command(CommandCode.NO_DATA_COMMAND, (byte) 0x00, (byte) 0x00, null);

					commLink.send(currentCommand);
				}
			}
		}).start();
	}

	/**
	 * All fields are optional; with none present an empty payload is sent.
	 */
	protected final void startPinEntry(final Hashtable<String, Object> pinData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
				} else if (!device.isReady()) {
					device.notifyNotReady();
				} else {
					if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO && !commLink.isConnected && Device.controller == null) {
						commLink.connect();
						if (!commLink.isConnected && Device.controller == null) {
							return;
						}
					}
					if (Device.controller != null) {
						device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}

					String data = "";
					try {
						Object pinEntryTimeout = pinData.get("pinEntryTimeout");
						if (pinEntryTimeout != null) {
							String hexStr = HexUtils.encodeTlv(pinEntryTimeout, "DF61");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object randomNumber = pinData.get("randomNumber");
						if (randomNumber != null) {
							String hexStr = HexUtils.encodeTlv(randomNumber, "CA");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object pan = pinData.get("pan");
						if (pan != null) {
							String hexStr = HexUtils.encodeTlv(pan, "DF03");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}
					} catch (Exception e) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					frameCounter = 0;
					currentCommand = new Command(CommandCode.START_PIN_ENTRY, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(data));

					commLink.send(currentCommand);
				}
			}
		}).start();
	}

	/**
	 * Only the number of receipts and the reprint timeout are sent; the receipt contents are not
	 * part of this command.
	 */
	protected final void printReceipt(final Hashtable<String, Object> printData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
				} else if (!device.isReady()) {
					device.notifyNotReady();
				} else {
					if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO && !commLink.isConnected && Device.controller == null) {
						commLink.connect();
						if (!commLink.isConnected && Device.controller == null) {
							return;
						}
					}
					if (Device.controller != null) {
						device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}

					String data = "";
					try {
						Object numOfReceipt = printData.get("numOfReceipt");
						if (numOfReceipt != null) {
							String hexStr = HexUtils.encodeTlv(numOfReceipt, "DF19");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}

						Object reprintTimeout = printData.get("reprintTimeout");
						if (reprintTimeout != null) {
							String hexStr = HexUtils.encodeTlv(reprintTimeout, "DF62");
							if (hexStr == null) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							} else {
								data += hexStr;
							}
						}
					} catch (Exception e) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					frameCounter = 0;
					currentCommand = new Command(CommandCode.PRINT_RECEIPT, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(data));

					commLink.send(currentCommand);
				}
			}
		}).start();
	}

	/**
	 * Validates a CAPK and sends it as a series of TLVs on a worker thread; every failure is
	 * reported through device and nothing is thrown to the caller.
	 */
	protected final void loadCapk(final CapkData capk) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				// In audio mode the audio is started on demand; if it still has not started, the
				// call ends without reporting anything.
				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				// An external device gets the raw fields copied across without the checksum and
				// format checks below; a null capk is passed on as null.
				if (Device.externalDevice != null) {
					ExternalDevice btDevice = Device.externalDevice;
					CapkData capk2 = capk;
					ExternalCapk capkData = null;
					if (capk2 != null) {
						capkData = new ExternalCapk();
						capkData.checksum = capk2.checksum;
						capkData.valueDF824D = capk2.valueDF824D;
						capkData.index = capk2.index;
						capkData.valueDF824A = capk2.valueDF824A;
						capkData.valueDF824E = capk2.valueDF824E;
						capkData.valueDF824B = capk2.valueDF824B;
						capkData.valueDF8250 = capk2.valueDF8250;
					}
					btDevice.loadCapk(capkData);
					return;
				}

				if (!HexUtils.isValidCapk(capk)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid input. CAPK format error");
					return;
				}

				// The checksum is computed from the CAPK fields and compared without regard to
				// case before anything is encoded.
				if (!HexUtils.calculateCapkChecksum(capk).equalsIgnoreCase(capk.checksum)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid input. CAPK checksum error");
					return;
				}

				String tlvData = "";

				// Fields are appended in a fixed order (checksum, DF824D, 9F22 index, DF824A,
				// DF824E, DF824B, DF8250); null fields are skipped, and a field that fails to
				// encode stops the whole send.
				try {
					if (capk.checksum != null) {
						String checksumTLV = HexUtils.buildTlv((Object)capk.checksum, "DF824F");
						if (checksumTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += checksumTLV;
						}
					}

					if (capk.valueDF824D != null) {
						String df824dTLV = HexUtils.buildTlv((Object)capk.valueDF824D, "DF824D");
						if (df824dTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df824dTLV;
						}
					}

					if (capk.index != null) {
						String indexTLV = HexUtils.buildTlv((Object)capk.index, "9F22");
						if (indexTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += indexTLV;
						}
					}

					if (capk.valueDF824A != null) {
						String df824aTLV = HexUtils.buildTlv((Object)capk.valueDF824A, "DF824A");
						if (df824aTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df824aTLV;
						}
					}

					if (capk.valueDF824E != null) {
						String df824eTLV = HexUtils.buildTlv((Object)capk.valueDF824E, "DF824E");
						if (df824eTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df824eTLV;
						}
					}

					if (capk.valueDF824B != null) {
						String df824bTLV = HexUtils.buildTlv((Object)capk.valueDF824B, "DF824B");
						if (df824bTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df824bTLV;
						}
					}

					if (capk.valueDF8250 != null) {
						String df8250TLV = HexUtils.buildTlv((Object)capk.valueDF8250, "DF8250");
						if (df8250TLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df8250TLV;
						}
					}
				} catch (Exception e) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return;
				}

				// prepareCommand runs before currentCommand is replaced, so the reply is matched
				// with this command.
				frameCounter = 0;
				currentCommand = new Command(CommandCode.CAPK_UPDATE, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(tlvData));
				commLink.send(currentCommand);
			}
		}).start();
	}

	/**
	 * All four keys must be present; operator and apn need 1 to 63 characters, while username and
	 * password may be empty but must be under 64.
	 */
	protected final void setApnConfig(final Hashtable<String, String> apnData) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				if (!apnData.containsKey("operator")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Missing key \"operator\"");
					return;
				}

				if (!apnData.containsKey("apn")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Missing key \"apn\"");
					return;
				}

				if (!apnData.containsKey("username")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Missing key \"username\"");
					return;
				}

				if (!apnData.containsKey("password")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Missing key \"password\"");
					return;
				}

				String operatorName = apnData.get("operator");
				if (operatorName.length() <= 0) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"operator\". Length should be larger than 0 and smaller than 64");
					return;
				}
				if (operatorName.length() >= 64) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"operator\". Length should be larger than 0 and smaller than 64");
					return;
				}

				String apn = apnData.get("apn");
				if (apn.length() <= 0) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"apn\". Length should be larger than 0 and smaller than 64");
					return;
				}
				if (apn.length() >= 64) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"apn\". Length should be larger than 0 and smaller than 64");
					return;
				}

				String username = apnData.get("username");
				if (username.length() >= 64) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"username\". Length should be smaller than 64");
					return;
				}

				String password = apnData.get("password");
				if (password.length() >= 64) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"password\". Length should be smaller than 64");
					return;
				}

				String apnTLVData = "";
				// The operator length byte counts one extra byte for the "01" that follows it,
				// e.g. "abc" is written as 04 01 616263.
				apnTLVData += HexUtils.byteToHex((byte)(operatorName.length() + 1));
				apnTLVData += "01";
				apnTLVData += HexUtils.stringToHex(operatorName);
				// Each field is sent as a one-byte length then its characters; the checks above
				// keep every length under 64, so the byte cast never wraps.
				apnTLVData += HexUtils.byteToHex((byte)apn.length());
				apnTLVData += HexUtils.stringToHex(apn);
				apnTLVData += HexUtils.byteToHex((byte)username.length());
				apnTLVData += HexUtils.stringToHex(username);
				apnTLVData += HexUtils.byteToHex((byte)password.length());
				apnTLVData += HexUtils.stringToHex(password);

				// The APN block is nested twice: DF8238 inside an E0 wrapper, each with its own
				// byte length.
				String tlvData = "";
				tlvData += "DF8238"; // tag name
				// Lengths count bytes, and each byte takes two hex characters, hence the halving.
				tlvData += HexUtils.encodeLength(apnTLVData.length() / 2);
				tlvData += apnTLVData;

				String commandData = "";
				commandData += "E0"; // tag name
				commandData += HexUtils.encodeLength(tlvData.length() / 2);
				commandData += tlvData;

				frameCounter = 0;
				currentCommand = new Command(CommandCode.SET_TLV, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(commandData));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void sendTlv(final String tlvData) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				// An external device gets the string unchecked; the hex and tag checks apply only
				// to the built-in link.
				if (Device.externalDevice != null) {
					Device.externalDevice.sendTlv(tlvData);
					return;
				}

				if (!HexUtils.isHexString(tlvData)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
					return;
				}

				Hashtable<String, String> tlv = Device.parseTags(tlvData);
				// Only a single TLV is accepted here; multiple TLVs go through sendTlvWithLength,
				// which wraps them in E1 instead of E0.
				if (tlv.size() > 1) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Multiple TLV");
					return;
				}

				Object[] tagsArray = tlv.keySet().toArray();
				Arrays.sort(tagsArray);
				for (int i=0; i<tagsArray.length; i++) {
					String tag = (String)tagsArray[i];
					int tagInt = Integer.parseInt(tag, 16);
					if (tag.equalsIgnoreCase("9F01") || tag.equalsIgnoreCase("9F1A") || tag.equalsIgnoreCase("5F2A") || tag.equalsIgnoreCase("5F36") || tag.equalsIgnoreCase("9F4E") || tag.equalsIgnoreCase("9F16") || tag.equalsIgnoreCase("9F1C") || tag.equalsIgnoreCase("DF8238") || tag.equalsIgnoreCase("DF8272") || tag.equalsIgnoreCase("DF8273") || tag.equalsIgnoreCase("DF8274") || tag.equalsIgnoreCase("DF8275") || tag.equalsIgnoreCase("DF8276") || tag.equalsIgnoreCase("DF8277")) {
						String value = tlv.get(tag);
						if (tag.equalsIgnoreCase("9F01")) {
							if (value.length() != 12) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 9F01 is not equal to 6");
								// 9F01 must be exactly 6 bytes; value is hex text, so 12
								// characters.
								return;
							}
						} else if (tag.equalsIgnoreCase("9F1A")) {
							if (value.length() != 4) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 9F1A is not equal to 2");
								return;
							}
						} else if (tag.equalsIgnoreCase("5F2A")) {
							if (value.length() != 4) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 5F2A is not equal to 2");
								return;
							}
						} else if (tag.equalsIgnoreCase("5F36")) {
							if (value.length() != 2) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 5F36 is not equal to 1");
								return;
							}
						} else if (tag.equalsIgnoreCase("9F4E")) {
							// all length are accepted
						} else if (tag.equalsIgnoreCase("9F16")) {
							if (value.length() != 30) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 9F16 is not equal to 15");
								return;
							}
						} else if (tag.equalsIgnoreCase("9F1C")) {
							if (value.length() != 16) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 9F1C is not equal to 8");
								return;
							}
						}
					} else if (!(tagInt >= 0xdf8400 && tagInt <= 0xdf84ff)) {
						device.reportTagError(Device.TagError.TAG_NOT_ALLOWED_TO_ACCESS);
						return;
					}
				}

				String commandData = "";
				commandData += "E0"; // tag name
				commandData += HexUtils.encodeLength(tlvData.length() / 2);
				commandData += tlvData;

				frameCounter = 0;
				currentCommand = new Command(CommandCode.SET_TLV, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(commandData));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void sendTlvWithLength(final String tlv) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				if (!HexUtils.isHexString(tlv)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
					return;
				}

				String commandData = "";

				Hashtable<String, String> tlvData = Device.parseTags(tlv);
				// More than one parsed TLV selects the E1 wrapper, otherwise E0; the length is
				// taken from the raw hex input, so "9F1A020840" gives 5 bytes.
				if (tlvData.size() > 1) {
					commandData += "E1"; // tag name
					commandData += HexUtils.encodeLength(tlv.length() / 2);
					commandData += tlv;
				} else {
					commandData += "E0"; // tag name
					commandData += HexUtils.encodeLength(tlv.length() / 2);
					commandData += tlv;
				}

				frameCounter = 0;
				currentCommand = new Command(CommandCode.SET_TLV, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(commandData));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void setWifiConfig(final Hashtable<String, String> wifiData) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				String wifiTLVData = "";
				if (wifiData.containsKey("ssid")) {
					String ssid = wifiData.get("ssid");
					if (ssid.length() <= 0) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"ssid\". Length should be larger than 0 and smaller than 64");
						return;
					}
					if (ssid.length() >= 64) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"ssid\". Length should be larger than 0 and smaller than 64");
						return;
					}

					String ssidInHex = HexUtils.stringToHex(wifiData.get("ssid"));
					wifiTLVData += "DF8209";
					wifiTLVData += HexUtils.encodeLength(ssidInHex.length() / 2);
					wifiTLVData += ssidInHex;
				}

				if (wifiData.containsKey("password")) {
					String password = wifiData.get("password");
					// A string length is never negative, so this check never fires and an empty
					// password is allowed, unlike ssid and url.
					if (password.length() < 0) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"password\". Length should be larger than or equal to 0 and smaller than 64");
						return;
					}
					if (password.length() >= 64) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"password\". Length should be larger than or equal to 0 and smaller than 64");
						return;
					}

					String passwordInHex = HexUtils.stringToHex(wifiData.get("password"));
					wifiTLVData += "DF820A";
					wifiTLVData += HexUtils.encodeLength(passwordInHex.length() / 2);
					wifiTLVData += passwordInHex;
				}

				if (wifiData.containsKey("url")) {
					String url = wifiData.get("url");
					if (url.length() <= 0) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"url\". Length should be larger than 0 and smaller than 64");
						return;
					}
					if (url.length() >= 64) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"url\". Length should be larger than 0 and smaller than 64");
						return;
					}

					String urlInHex = HexUtils.stringToHex(wifiData.get("url"));
					wifiTLVData += "DF8214";
					wifiTLVData += HexUtils.encodeLength(urlInHex.length() / 2);
					wifiTLVData += urlInHex;
				}

				if (wifiData.containsKey("portNumber")) {
					String portNum = wifiData.get("portNumber");
					try {
						int portNum2 = Integer.parseInt(portNum);
						if (portNum2 < 0) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"portNumber\". Port number should be larger than or equal to 0 and smaller than 65536");
							return;
						}
						if (portNum2 >= 65536) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"portNumber\". Port number should be larger than or equal to 0 and smaller than 65536");
							return;
						}

						// ByteBuffer writes big-endian, so b[0] is the most significant byte; for
						// port 8080 the array is 00 00 1F 90 and the bytes are sent as 90 1F 00
						// 00.
						byte[] b = ByteBuffer.allocate(4).putInt(portNum2).array();

						// port number is sent least significant byte first
						String portNumberInHex = "";
						portNumberInHex += HexUtils.byteToHex(b[3]);
						portNumberInHex += HexUtils.byteToHex(b[2]);
						portNumberInHex += HexUtils.byteToHex(b[1]);
						portNumberInHex += HexUtils.byteToHex(b[0]);
						wifiTLVData += "DF8212";
						wifiTLVData += HexUtils.encodeLength(portNumberInHex.length() / 2);
						wifiTLVData += portNumberInHex;
					} catch (Exception e) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid \"portNumber\"");
						return;
					}

				}

				// At least one of ssid, password, url or portNumber must be present, or nothing is
				// sent.
				if (wifiTLVData.equalsIgnoreCase("")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return;
				}

				// This starts another worker thread that repeats the readiness checks before the
				// data goes out.
				sendTlvWithLength(wifiTLVData);
			}
		}).start();
	}

	protected final void setKeyList(final Hashtable<Integer, String[]> keyArrays) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					Device.externalDevice.setKeyList(keyArrays);
					return;
				}

				// An empty or missing table is rejected before any state is changed, so an earlier
				// key list stays in place.
				if (keyArrays == null || keyArrays.size() == 0) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return;
				}

				List<String> dataName = new ArrayList<String>();
				List<String> dataParts = new ArrayList<String>();
				List<String> dataData = new ArrayList<String>();

				Object[] keysArray = keyArrays.keySet().toArray();
				Arrays.sort(keysArray);
				for (int i=0; i<keysArray.length; i++) {
					String[] keyArray = keyArrays.get(keysArray[i]);

					// Every entry needs at least three non-empty strings.
					if (keyArray == null || keyArray.length < 3) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					// Only key type "15" may carry more than three entries; the entries after the
					// third are kept as extra hex parts.
					if (!keyArray[0].equalsIgnoreCase("15")) {
						if (keyArray.length != 3) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						}
					}

					for (int j=0; j<keyArray.length; j++) {
						if (keyArray[j] == null || keyArray[j].length() == 0) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						}
					}

					// Each key entry is type (2 characters), then a 14-character value, then hex
					// data.
					if (keyArray[0].length() != 2) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}
					if (keyArray[1].length() != 14) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}
					if (!HexUtils.isHexString(keyArray[2])) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					dataName.add(keyArray[0]);
					dataParts.add(keyArray[1]);
					dataData.add(keyArray[2]);

					if (keyArray[0].equalsIgnoreCase("15")) {
						// Only the extra parts of the last type "15" entry are kept, because each
						// one replaces the array.
						fileParts = new String[keyArray.length - 3];
						for (int j=0; j<fileParts.length; j++) {
							if (!HexUtils.isHexString(keyArray[j+3])) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							fileParts[j] = keyArray[j+3];
						}
					}
				}

				// Indexes and counters are reset before the new lists are installed, so
				// sendPartsCommand starts at the first key.
				frameCounter = 0;
				pageIndex = 0;
				chunkIndex = 0;
				// The key lists are sorted, and indexMap[i] lines up with tagNames, fieldValues and
				// commandNames at i, because all four are filled in that sorted order.
				indexMap = new int[dataData.size()];
				for (int i=0; i<keysArray.length; i++) {
					indexMap[i] = (int)keysArray[i];
				}

				tagNames = new String[dataName.size()];
				for (int i=0; i<dataName.size(); i++) {
					tagNames[i] = dataName.get(i);
				}

				fieldValues = new String[dataParts.size()];
				for (int i=0; i<dataParts.size(); i++) {
					fieldValues[i] = dataParts.get(i);
				}

				commandNames = new String[dataData.size()];
				for (int i=0; i<dataData.size(); i++) {
					commandNames[i] = dataData.get(i);
				}

				// Errors are gathered per key index while parts are sent, starting from an empty
				// table on each call.
				errorMessages = new Hashtable<Integer, String>();

				sendPartsCommand();
				// The flag is raised only after the first part has gone out.
				readingSettings = true;
			}
		}).start();
	}

	protected final void setPayeeData(final String payeeData) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					Device.externalDevice.setPayeeData(payeeData);
					return;
				}

				if (!HexUtils.isHexString(payeeData)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return;
				}

				// Clearing fileParts drops any extra parts left from an earlier setKeyList call.
				fileParts = null;

				String commandData = "";
				commandData += "DF2B"; // tag name
				commandData += HexUtils.encodeLength(payeeData.length() / 2);
				commandData += payeeData;

				frameCounter = 0;
				currentCommand = new Command(CommandCode.PAYEE_DATA, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(commandData));
				commLink.send(currentCommand);
				readingSettings = false;
			}
		}).start();
	}
}
