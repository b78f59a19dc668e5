package com.bbpos.bbdevice001;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Builds device commands as TLV hex and sends them over the shared channel, or forwards the call
 * to Device.delegate when one is set. All command state is static, so every instance shares one
 * channel, one pending command and one deferred amount.
 */
class DeviceCommands {
    private static Device controller = null;
    /**
     * The lock is per instance while the state it guards is static, so two DeviceCommands
     * instances do not exclude each other.
     */
    private final Object lock = new Object();
    private static byte[] fileData;

    private static CommLink channel;
    private static Command pendingCommand;
    private static int commandIndex;
    private static String pendingAmount = "";
    private static boolean amountDeferred = false;

    /**
     * Each send method starts a new thread and does all its work under lock, so a call returns at
     * once and reports failures through controller, never to the caller.
     */
    protected void selectApplication(final int applicationIndex) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    // Over the audio link without a delegate, audio is prepared first; if it is
                    // still not ready the command is dropped with nothing reported here.
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null) {
                        Device.delegate.selectApplication(applicationIndex);
                    } else {
                        String applicationIndexHex = HexUtil.toHex(applicationIndex, Integer.class);
                        // Builds tag DF24, then the byte length, then the value. The length is
                        // counted in bytes, so the hex string length is halved.
                        String kernelInfoTxt = "DF24" + HexUtil.lengthToHex(applicationIndexHex.length() / 2) + applicationIndexHex;

                        // commandIndex goes back to 0 before every new command, so the previous
                        // command's progress does not carry over.
                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.SELECT_APPLICATION, (byte) 0x00, (byte) 0x00, HexUtil.hexToBytes(kernelInfoTxt));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();

    }

    protected void sendApdu(final Hashtable<String, Object> data) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null) {
                        try {
                            String apdu = (String) (data.get("apdu"));
                            // Concatenating with "" turns a missing apduLength into "null", which
                            // fails to parse and is reported as INPUT_INVALID.
                            int apduLength = Integer.parseInt("" + data.get("apduLength"));

                            Device.delegate.sendApdu(apdu, apduLength);
                        } catch (Exception e) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                        }
                    } else {
                        String result;
                        try {
                            String cmd;
                            Object obj;

                            obj = data.get("apdu");
                            if (obj == null) {
                                controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                                return;
                            }
                            // The apdu goes in tag DF14 and is required. A null from toTlv means
                            // the value could not be encoded.
                            cmd = HexUtil.toTlv(obj, "DF14");
                            if (cmd == null) {
                                controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                                return;
                            }

                            result = "" + cmd;

                            // apduLength is optional. When present it is appended after DF14 as
                            // tag DF43.
                            obj = data.get("apduLength");
                            if (obj != null) {
                                cmd = HexUtil.toTlv(obj, "DF43");
                                if (cmd == null) {
                                    controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                                    return;
                                }
                                result = result + cmd;
                            }
                        } catch (Exception e) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                            return;
                        }
                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.SEND_APDU, (byte) 0x00, (byte) 0x00, HexUtil.hexToBytes(result));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();
    }

    protected void sendFinalConfirmResult(final boolean isConfirmed) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null) {
                        Device.delegate.sendFinalConfirmResult(isConfirmed);
                    } else {
                        String finalConfirmResultTxt = "";
                        // The flag is inverted here: confirmed sends "00" and not confirmed sends
                        // "01".
                        String isOnline = isConfirmed ? "00" : "01";

                        // This always yields DE 01 followed by a one-byte flag.
                        finalConfirmResultTxt += "DE" + HexUtil.lengthToHex(isOnline.length() / 2) + isOnline;
                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.FINAL_CONFIRM_RESULT, (byte) 0x00, (byte) 0x00,
                                HexUtil.hexToBytes(finalConfirmResultTxt));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Same as the single-argument form, with optional extra TLV data sent as tag DF3B after the DE
     * flag.
     */
    protected void sendFinalConfirmResult(final boolean isConfirmed, final String additionalTags) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null) {
                        Device.delegate.sendFinalConfirmResult(isConfirmed, additionalTags);
                    } else {
                        String finalConfirmResultTxt = "";
                        String isOnline = isConfirmed ? "00" : "01";

                        finalConfirmResultTxt += "DE" + HexUtil.lengthToHex(isOnline.length() / 2) + isOnline;
                        // The hex check runs before the empty check, so whether null or "" passes
                        // depends on HexUtil.isHex.
                        if (!HexUtil.isHex(additionalTags)) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
                            return;
                        }
                        if (additionalTags != null && !additionalTags.equals("")) {
                            // Non-empty extra tags must parse as at least one TLV entry; otherwise
                            // a TLV format error is reported and nothing is sent.
                            if (NfcOperationParser.parseTlv(additionalTags).size() == 0) {
                                controller.reportTlvError(Device.TlvErrorCode.INVALID_TLV_FORMAT);
                                return;
                            }

                            finalConfirmResultTxt += "DF3B" + HexUtil.lengthToHex(additionalTags.length() / 2)
                                    + additionalTags;
                        }
                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.FINAL_CONFIRM_RESULT, (byte) 0x00, (byte) 0x00,
                                HexUtil.hexToBytes(finalConfirmResultTxt));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();
    }

    protected void sendOnlineProcessResult(final String onlineProcessResult) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null) {
                        Device.delegate.sendOnlineProcessResult(onlineProcessResult);
                    } else {
                        String onlineProcessResultTxt = "";
                        // A null result is treated as "", so DF3B is still sent, with length 0 and
                        // no value.
                        String onlineProcessResultTmp = onlineProcessResult == null ? "" : onlineProcessResult;

                        if (!onlineProcessResultTmp.equals("") && !HexUtil.isHex(onlineProcessResultTmp)) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
                            return;
                        }
                        onlineProcessResultTxt += "DF3B" + HexUtil.lengthToHex(onlineProcessResultTmp.length() / 2)
                                + onlineProcessResultTmp;

                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.ONLINE_PROCESS_RESULT, (byte) 0x00, (byte) 0x00,
                                HexUtil.hexToBytes(onlineProcessResultTxt));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();
    }

    protected void sendDeviceCommand(final String btcCommand) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    // Raw device commands cannot go through a delegate and are refused as
                    // unsupported.
                    if (Device.delegate != null) {
                        controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
                    } else {
                        // The payload is DD 04, then index 0000, then length 0000, then the raw
                        // hex command. The length field is fixed and does not count the command
                        // bytes.
                        String btcCommandTxt = "DD";
                        String btcCommandTmp = btcCommand == null ? "" : btcCommand;

                        String commandStr = "";
                        String index = "0000";
                        String length = "0000";

                        if (!btcCommandTmp.equals("") && !HexUtil.isHex(btcCommandTmp)) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
                            return;
                        }
                        commandStr += index + length;
                        commandStr += btcCommandTmp;
                        btcCommandTxt += "04" + commandStr;

                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.DEVICE_COMMAND, (byte) 0x00, (byte) 0x00,
                                HexUtil.hexToBytes(btcCommandTxt));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();
    }

    protected void sendPinEntryResult(final String pin) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null)
                        Device.delegate.sendPinEntryResult(pin);
                    else if (pin == null || !Pattern.matches("\\d{4,12}", pin)) {
                        controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                        cancelPinEntry();
                    } else {
                        String pinEntryResultTxt = "";
                        ByteArrayOutputStream tmp = new ByteArrayOutputStream();

                        // One byte per PIN digit
                        for (int i = 0; i < pin.length(); i++) {
                            // Each digit becomes its own byte value 0 to 9, not ASCII. For
                            // example, "1234" gives 01020304, sent as DF28 04 01020304.
                            tmp.write(Integer.parseInt(pin.substring(i, i + 1)));
                        }
                        String pinTmp = HexUtil.bytesToHex(tmp.toByteArray());

                        pinEntryResultTxt += "DF28" + HexUtil.lengthToHex(pinTmp.length() / 2) + pinTmp;

                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.PIN_ENTRY_RESULT, (byte) 0x00, (byte) 0x00,
                                HexUtil.hexToBytes(pinEntryResultTxt));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();
    }

    protected void sendPrintData(final byte[] data) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null) {
                        controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
                    } else {
                        // The data is held statically so later blocks can read it.
                        // sendFileBlock(0) starts from the first block.
                        fileData = data;
                        sendFileBlock(0);
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the terminal time to the device.
     *
     * @param terminalTime
     *            twelve decimal digits, read as six two-digit fields.
     */
    protected void sendTerminalTime(final String terminalTime) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null) {
                        Device.delegate.sendTerminalTime(terminalTime);
                    } else {
                        String terminaltTime = terminalTime;
                        byte[] terminalTimeByte;
                        String terminalTimeTxt = "";

                        // Exactly 12 characters are required, giving six bytes. For example,
                        // "240131235959" gives 18 01 1F 17 3B 3B, where each two-digit field is
                        // stored as its binary value.
                        if (terminaltTime.length() != 12) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                            return;
                        }
                        try {
                            terminalTimeByte = new byte[(int) (terminaltTime.length() / 2)];
                            // Any pair that is not a decimal number makes parseInt throw, which is
                            // reported as INPUT_INVALID. A null terminalTime throws earlier, at
                            // the length check.
                            for (int i = 0; i < terminaltTime.length() - 1; i += 2) {
                                terminalTimeByte[(int) (i / 2)] = (byte) (Integer.parseInt(terminaltTime
                                        .substring(i, i + 2)) & 0xFF);
                            }
                        } catch (Exception e) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                            return;
                        }
                        String terminalTimeByteTxt = HexUtil.bytesToHex(terminalTimeByte);
                        terminalTimeTxt += "DF04" + HexUtil.lengthToHex(terminalTimeByteTxt.length() / 2)
                                + terminalTimeByteTxt;

                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.TERMINAL_TIME, (byte) 0x00, (byte) 0x00,
                                HexUtil.hexToBytes(terminalTimeTxt));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();
    }

    /**
     * Unlike the other methods, this runs synchronously and returns whether the amount was
     * accepted. Input errors are reported and also return false.
     */
    protected boolean setAmount(final Hashtable<String, Object> data) {
        synchronized (lock) {
            if (channel == null) {
                controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                return false;
            }
            if (!controller.isReady()) {
                controller.reportNotReady();
                return false;
            }

            String resultTxt;
            try {
                Object amount = data.get("amount");
                Object cashbackAmount = data.get("cashbackAmount");
                // At least one of amount or cashbackAmount must be present.
                if (amount == null && cashbackAmount == null) {
                    controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                    return false;
                }
                Object currencyCode = data.get("currencyCode");
                Object transactionType = data.get("transactionType");
                Object currencyExponent = data.get("currencyExponent");
                // errType is an out-parameter. buildAmountTlv sets it to a code from 1 to 5 to
                // explain a null result; any other code falls through to a generic INPUT_INVALID.
                int errType[] = new int[] { 0 };
                resultTxt = HexUtil.buildAmountTlv(amount, cashbackAmount, currencyCode, transactionType, errType,
                        currencyExponent);

                if (resultTxt == null && errType[0] == 1) {
                    controller.reportError(Device.ErrorCode2.CASHBACK_NOT_SUPPORTED, "Cashback not supported");
                    return false;
                } else if (resultTxt == null && errType[0] == 2) {
                    controller.reportError(Device.ErrorCode2.INPUT_INVALID, "currencyCode is missing");
                    return false;
                } else if (resultTxt == null && errType[0] == 3) {
                    controller.reportError(Device.ErrorCode2.INPUT_INVALID, "transactionType is missing");
                    return false;
                } else if (resultTxt == null && errType[0] == 4) {
                    controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid currencyExponent");
                    return false;
                } else if (resultTxt == null && errType[0] == 5) {
                    controller.reportError(Device.ErrorCode2.INPUT_INVALID, "currencyExponent is out of range");
                    return false;
                }
                if (resultTxt == null) {
                    controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                    return false;
                }
                resultTxt += "";

                // currencyCharacters is optional and is appended as tag DF32.
                Object terminalCurrencyCode = data.get("currencyCharacters");
                if (terminalCurrencyCode != null) {
                    String terminalCurrencyCodeTxt = HexUtil.toTlv(terminalCurrencyCode, "DF32");
                    if (terminalCurrencyCodeTxt == null) {
                        controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                        return false;
                    }
                    resultTxt = resultTxt + terminalCurrencyCodeTxt;
                }
            } catch (Exception e) {
                controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                return false;
            }

            // Over audio the amount is held in pendingAmount until amountDeferred is set. Over
            // other links, or once deferred sending is allowed, it is sent at once on a new
            // thread.
            if (amountDeferred || channel.getLinkType() != Device.LinkType.AUDIO) {
                final String amountData = resultTxt;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // These checks only report; execution continues, so a null channel fails
                        // at send. This thread also runs outside lock.
                        if (channel == null) {
                            controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        }
                        if (!controller.isReady()) {
                            controller.reportNotReady();
                        }
                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.SET_AMOUNT, (byte) 0x00, (byte) 0x00,
                                HexUtil.hexToBytes(amountData));
                        // The flag is cleared before sending, so the next audio amount is held
                        // again.
                        amountDeferred = false;
                        channel.send(pendingCommand);
                    }

                }).start();
            } else {
                // Kept to be sent later
                pendingAmount = resultTxt;
            }
            return true;
        }
    }

    protected void showMessage(String message) {
        // A busy audio session rejects the message. With a delegate, the message is shown both by
        // the delegate and by AudioSession.
        if (AudioSession.busy) {
            controller.reportError(Device.ErrorCode2.DEVICE_BUSY, "");
            return;
        }
        if (Device.delegate != null)
            Device.delegate.showMessage(message);
        AudioSession.showMessage(message);
    }

    /**
     * Starts the audio session on a background thread. Only valid over the audio link.
     */
    protected void startAudio() {
        // The static channel is read once into a local, so the checks and the later use all see
        // the same value.
        CommLink channel = DeviceCommands.channel;
        if (channel == null) {
            controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (channel.getLinkType() != Device.LinkType.AUDIO) {
            controller.reportError(Device.ErrorCode2.INVALID_FUNCTION_IN_CURRENT_MODE, "");
            return;
        }
        if (!controller.isReady()) {
            controller.reportNotReady();
            return;
        }

        if (Device.delegate != null)
            Device.delegate.startAudio();
        else {
            // The busy check applies only when there is no delegate. The session itself starts on
            // its own thread so this method does not block.
            if (AudioSession.busy) {
                controller.reportError(Device.ErrorCode2.DEVICE_BUSY, "");
                return;
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    AudioSession.start();
                }
            }).start();
        }
    }
}
