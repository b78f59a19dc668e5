package com.bbpos.protocol;

import com.bbpos.bbdevice.ota.BBDeviceOTAController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

final class CommandSender {
    private static int sequenceNumber;
    private static Hashtable<Integer, String> errorMessages;
    private static byte[] responseBuffer;
    private static List<String> receivedItems;
    private static Object sendLock;
    private static Object pendingState;
    private static Object pendingResponse;
    static Device device;
    static CommLink commLink;
    static Command currentCommand;
    static int frameCounter;
    private static int[] indexMap;
    private static String[] fieldValues;
    private static String[] commandNames;
    private static String[] tagNames;
    private static int pageIndex;
    protected static String firmwareVersion = "";
    protected static boolean active = false;
    protected static boolean connected = false;
    private static boolean awaitingResponse = false;
    // amount data held back until the device asks for it
    private static String deferredAmountData = "";
    private static boolean amountDeferred = false;
    private static boolean readingSettings = false;
    protected int errorCount = 0;
    protected List<CapkData> listeners = null;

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
                        for (int i = 0; i < voltageLevelTable.length && voltage > voltageLevelTable[i]; i++) {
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
                        readNextTerminalSetting();
                    }
                }
                int nextIndex = pageIndex;
                if (nextIndex >= tagNames.length) {
                    errorMessages.put(indexMap[nextIndex - 1], settingValue);
                    if (!settingValue.endsWith("")) {
                        device.onReturnSettingValues(errorMessages);
                        return;
                    }
                    continueReadingSetting();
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
                    int status = Integer.parseInt(statusCode);
                    if (status != 0) {
                        sendPacketNoData(CommandCode.SELECTION_RESULT_ACK, (byte) 0);
                        handleStatusCode(status);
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
}
