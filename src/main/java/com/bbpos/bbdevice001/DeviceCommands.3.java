package com.bbpos.bbdevice001;

import java.util.Hashtable;
import java.util.List;

/*
 * Builds device commands (prompts, account selection, amount input, encryption,
 * PIN and CAPK handling) and sends each one from its own thread.
 */
class DeviceCommands {
    /**
     * Shared by every instance, so the device that reports errors and readiness is the same for
     * all callers.
     */
    private static Device device;
    /**
     * Reset to zero before each send. Every command path clears it just before building its
     * Command.
     */
    private static int commandCounter;
    private static CommLink commLink;
    /**
     * Holds the most recent command only. Each send overwrites it, and the lock keeps two senders
     * from interleaving.
     */
    private static Command command;
    /**
     * Serializes the worker threads of one instance so that validation, building and sending of
     * one command finish before the next one starts.
     */
    private final Object lock = new Object();
    /**
     * Starting position for the CAPK list sequence. getCAPKList sets it to 1 over USB and 0
     * otherwise.
     */
    protected int capkListIndex = 0;
    /**
     * Cleared to null each time a new CAPK list request starts, so results from an earlier request
     * are not mixed in.
     */
    protected List<Response2> capkList = null;

    /**
     * Sends a prompt to the device display. promptData must be a hex String and option must be a
     * Device.PromptOption; timeout is optional. Any invalid or missing input is reported as
     * INPUT_INVALID and nothing is sent. The work runs on a new thread, so the caller returns
     * before validation happens.
     */
    protected void displayPrompt(final Hashtable<String, Object> paramHashtable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All checks and the send run inside the instance lock, so commands queued from
                // several threads go out one at a time.
                synchronized (lock) {
                    // The first failed precondition ends the thread after reporting; later checks
                    // are not reached.
                    if(commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    // Only an audio link is connected on demand. Other link types must already be
                    // connected. If the connect attempt fails, the thread returns without
                    // reporting an error.
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    // When a delegate is installed, this command is not handled by the delegate
                    // and is rejected as unsupported.
                    if(Device.delegate != null) {
                        device.reportError(Device.Error.CMD_NOT_SUPPORT, "");
                        return;
                    }

                    Object _promptData = paramHashtable.get("promptData");
                    // A null value, a non-String value and a String that is not hex are all
                    // rejected. Only a valid hex String reaches the TLV builder.
                    if (_promptData != null) {
                        if (_promptData instanceof String) {
                            if (!HexUtil.isHexString((String) _promptData)) {
                                device.reportError(Device.Error.INPUT_INVALID, "Invalid HEX string (promptData)");
                                return;
                            }
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "Invalid HEX string (promptData)");
                            return;
                        }
                    }
                    else {
                        device.reportError(Device.Error.INPUT_INVALID, "promptData is missing");
                        return;
                    }

                    String commandData="";
                    String tmpStr;
                    // The TLVs are appended in a fixed order: prompt data, then option, then
                    // timeout.
                    tmpStr = HexUtil.buildTlv(_promptData, "DF8522");
                    if(tmpStr!=null) {
                        commandData += tmpStr;
                    }
                    else {
                        device.reportError(Device.Error.INPUT_INVALID, "Invalid promptData");
                        return;
                    }
                    Object _option = paramHashtable.get("option");
                    if(_option != null) {
                        if(_option instanceof Device.PromptOption) {
                            // The option is stored on the device before the TLV is built, so the
                            // timeout logic below can read it. If building the TLV fails, the
                            // stored option stays changed even though no command is sent.
                            device.promptOption = (Device.PromptOption)_option;
                            tmpStr = HexUtil.buildTlv(_option, "DF8523");
                            if(tmpStr != null) {
                                commandData += tmpStr;
                            }
                            else {
                                device.reportError(Device.Error.INPUT_INVALID, "Invalid option");
                                return;
                            }
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "Invalid option");
                            return;
                        }
                    }
                    else {
                        device.reportError(Device.Error.INPUT_INVALID, "option is missing");
                        return;
                    }

                    Object _timeout = paramHashtable.get("timeout");
                    if(_timeout != null) {
                        // For DISPLAY_ONLY_WITHOUT_TIMEOUT, any timeout the caller supplied is
                        // replaced by "0".
                        if(device.promptOption == Device.PromptOption.DISPLAY_ONLY_WITHOUT_TIMEOUT) {
                            tmpStr=HexUtil.buildTlv("0", "DF8521");
                        }
                        else {
                            tmpStr=HexUtil.buildTlv(_timeout, "DF8521");
                        }
                        if(tmpStr != null) {
                            commandData+=tmpStr;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "Invalid timeout");
                            return;
                        }
                    }
                    else {
                        // With no timeout given, a zero timeout TLV is still sent for
                        // DISPLAY_ONLY_WITHOUT_TIMEOUT. For every other option the timeout TLV is
                        // left out.
                        if(device.promptOption == Device.PromptOption.DISPLAY_ONLY_WITHOUT_TIMEOUT) {
                            tmpStr = HexUtil.buildTlv("0", "DF8521");
                            if(tmpStr != null) {
                                commandData += tmpStr;
                            }
                            else {
                                device.reportError(Device.Error.INPUT_INVALID, "Invalid timeout");
                                return;
                            }
                        }
                    }
                    commandCounter = 0;
                    command = new Command(CommandCodes.DISPLAY_PROMPT, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    commLink.send(command);
                }
            }
        }).start();
    }

    /**
     * Cancels an active prompt. It sends CANCEL_COMMAND carrying the DISPLAY_PROMPT command code,
     * so the cancel targets only the prompt command.
     */
    protected void cancelDisplayPrompt() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        device.reportError(Device.Error.CMD_NOT_SUPPORT, "");
                        return;
                    }

                    // The value is the hex form of the code, and its length field counts bytes.
                    // For example, a one-byte code gives two hex characters, so the length is 2/2
                    // = 1 and the data is "DF59" + encodeLength(1) + the two hex characters.
                    String temp, commandData="";
                    temp = HexUtil.toHex(CommandCodes.DISPLAY_PROMPT);
                    commandData = "DF59" + HexUtil.encodeLength(temp.length()/2) + temp;

                    commandCounter = 0;
                    command = new Command(CommandCodes.CANCEL_COMMAND, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    commLink.send(command);
                }
            }
        }).start();
    }

    /**
     * Turns on account selection on the device. numberOfAccountTypes and selectionTimeout are both
     * required; if either is missing or cannot be encoded, an error with an empty message is
     * reported.
     */
    protected void enableAccountSelection(final Hashtable<String, Object> paramHashtable)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        device.reportError(Device.Error.CMD_NOT_SUPPORT, "");
                        return;
                    }

                    String commandData="";
                    String tmpStr;
                    // The key "numberOfAccountTypes" is checked first. The key
                    // "numberOfAccounTypes" is used only when the first key is absent.
                    Object _numberOfAccountTypes = paramHashtable.get("numberOfAccountTypes");
                    if(_numberOfAccountTypes == null) {
                        _numberOfAccountTypes = paramHashtable.get("numberOfAccounTypes");
                    }
                    if(_numberOfAccountTypes != null) {
                        // The count TLV always comes before the timeout TLV in the command data.
                        tmpStr = HexUtil.buildTlv(_numberOfAccountTypes, "DF860D");
                        if(tmpStr != null) {
                            commandData += tmpStr;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }
                    else {
                        device.reportError(Device.Error.INPUT_INVALID, "");
                        return;
                    }

                    Object _selectionTimeout = paramHashtable.get("selectionTimeout");
                    if(_selectionTimeout != null) {
                        tmpStr = HexUtil.buildTlv(_selectionTimeout, "DF860B");
                        if(tmpStr != null) {
                            commandData+=tmpStr;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }
                    else {
                        device.reportError(Device.Error.INPUT_INVALID, "");
                        return;
                    }

                    commandCounter = 0;
                    command = new Command(CommandCodes.ENABLE_ACCOUNT_SELECTION, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    commLink.send(command);
                }
            }
        }).start();
    }

    /**
     * Enables amount entry on the device. Only currencyCode is required; currency exponent,
     * currency characters, setAmountTimeout and amountInputType are added only when present.
     */
    protected void enableInputAmount(final Hashtable<String, Object> paramHashtable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        device.reportError(Device.Error.CMD_NOT_SUPPORT, "");
                        return;
                    }

                    String temp;
                    String commandData="";
                    String tmpStr;
                    Object _currencyExponent = paramHashtable.get("currencyExponent");
                    // Records whether an exponent TLV was already appended, so the currency code
                    // step does not add a second one.
                    boolean currencyExponentFlag = false;
                    if (_currencyExponent != null) {
                        // The exponent is appended before the currency code, so tag 5F36 comes
                        // ahead of 5F2A in the command data.
                        tmpStr = HexUtil.buildTlv(_currencyExponent, "5F36");
                        if (tmpStr != null) {
                            currencyExponentFlag = true;
                            commandData += tmpStr;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "Invalid currencyExponent");
                            return;
                        }
                    }

                    Object _currencyCharacters = paramHashtable.get("currencyCharacters");
                    if (_currencyCharacters != null) {
                        tmpStr = HexUtil.buildTlv(_currencyCharacters, "DF32");
                        if (tmpStr != null) {
                            commandData += tmpStr;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "Invalid currencyCharacters");
                            return;
                        }
                    }

                    Object _currencyCode = paramHashtable.get("currencyCode");
                    if (_currencyCode != null) {
                        tmpStr = HexUtil.buildTlv(_currencyCode, "5F2A");
                        if (tmpStr != null) {
                            // When an exponent was supplied, only the part of the currency code
                            // TLV that comes before the first "5F36" is kept. This stops the
                            // exponent element from being sent twice.
                            if (currencyExponentFlag) {
                                tmpStr = tmpStr.substring(0, tmpStr.indexOf("5F36"));
                            }
                            commandData += tmpStr;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "Invalid currencyCode");
                            return;
                        }
                    }
                    else {
                        device.reportError(Device.Error.INPUT_INVALID, "");
                        return;
                    }

                    Object setAmountTimeout = paramHashtable.get("setAmountTimeout");
                    if (setAmountTimeout != null) {
                        temp = HexUtil.buildTlv(setAmountTimeout, "DF65");
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "Invalid setAmountTimeout");
                            return;
                        }
                    }

                    Object _amountInputType = paramHashtable.get("amountInputType");
                    if (_amountInputType != null) {
                        tmpStr = HexUtil.buildTlv(_amountInputType, "DF851E");
                        if (tmpStr != null) {
                            commandData += tmpStr;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "Invalid amountInputType");
                            return;
                        }
                    }

                    commandCounter = 0;
                    command = new Command(CommandCodes.ENABLE_INPUT_AMOUNT, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    commLink.send(command);
                }
            }
        }).start();
    }

    /**
     * Encrypts caller data. With a delegate installed, only "data" is forwarded to the delegate
     * and the other settings are ignored. Without a delegate, the settings are packed as TLVs in a
     * fixed order: link type, data, random number, encryption settings, working key, key usage,
     * initial vector.
     */
    protected void encryptDataWithSettings(Hashtable<String, Object> paramHashtable)
    {
        final Hashtable<String, Object> _paramHashtable = paramHashtable;

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        // A "data" value that is not a String causes a ClassCastException, which
                        // is caught here and reported as INPUT_INVALID. An exception thrown by the
                        // delegate is reported the same way.
                        if (_paramHashtable.containsKey("data")) {
                            try {
                                Device.delegate.encryptData((String)_paramHashtable.get("data"));
                            } catch (Exception e) {
                                device.reportError(Device.Error.INPUT_INVALID, "");
                            }
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                        }

                        // The delegate path always stops here, so no device command is built.
                        return;
                    }

                    String temp,  commandData="";   //initialize command data string
                    // The link type TLV is always first and is not checked for null before it is
                    // appended.
                    temp = HexUtil.buildTlv(CommLink.linkTypeCodes.get(commLink.getLinkType()), "DF39");
                    commandData += temp;

                    Object _data = _paramHashtable.get("data");
                    if (_data != null) {
                        temp = HexUtil.buildTlv(_data, "DF1E");
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    Object _randomNumber = _paramHashtable.get("randomNumber");
                    if (_randomNumber != null) {
                        temp = HexUtil.buildTlv(_randomNumber, "CA");
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    Object _encryptionMethod = _paramHashtable.get("encryptionMethod");
                    Object _encryptionKeySource = _paramHashtable.get("encryptionKeySource");
                    Object _encryptionPaddingMethod = _paramHashtable.get("encryptionPaddingMethod");
                    Object _macLength = _paramHashtable.get("macLength");
                    // The settings TLV is added only when at least one of the four settings is
                    // given. If all four are null, it is left out entirely.
                    if(_encryptionMethod==null && _encryptionKeySource==null && _encryptionPaddingMethod==null && _macLength==null) {
                        ;
                    }
                    else {
                        temp = HexUtil.buildEncryptionSettingsTlv(_encryptionMethod, _encryptionKeySource, _encryptionPaddingMethod, _macLength);
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    Object _encWorkingKey = _paramHashtable.get("encWorkingKey");
                    Object _kcvOfWorkingKey = _paramHashtable.get("kcvOfWorkingKey");
                    // The KCV is sent only together with an encrypted working key. A KCV given on
                    // its own is ignored.
                    if (_encWorkingKey != null) {
                        temp = HexUtil.buildWorkingKeyTlv(_encWorkingKey, _kcvOfWorkingKey);
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    Object _keyUsage = _paramHashtable.get("keyUsage");
                    if (_keyUsage != null) {
                        temp = HexUtil.buildTlv(_keyUsage, "DF5A");
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    Object _initialVector = _paramHashtable.get("initialVector");
                    if (_initialVector != null) {
                        temp = HexUtil.buildTlv(_initialVector, "DF1D");
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    commandCounter = 0;
                    command = new Command(CommandCodes.ENCRYPT_DATA, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    commLink.send(command);
                }
            }
        }).start();
    }

    /**
     * Encrypts a PIN. With a delegate installed, the whole parameter table goes to the delegate.
     * Otherwise the pin, pan, random number and encrypted pin, data and mac keys are each added
     * only when present.
     */
    protected void encryptPin(Hashtable<String, Object> paramHashtable)
    {
        final Hashtable<String, Object> _paramHashtable = paramHashtable;

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        Device.delegate.encryptPin(_paramHashtable);
                        return;
                    }

                    String temp,  commandData="";   //initialize command data string
                    // A null table sends ENCRYPT_PIN with empty command data instead of reporting
                    // an error.
                    if (_paramHashtable != null) {
                        // Any runtime failure while building the TLVs is reported as
                        // INPUT_INVALID, and nothing is sent.
                        try {
                            Object _pin = _paramHashtable.get("pin");
                            if (_pin != null) {
                                temp = HexUtil.buildTlv(_pin, "DF28");
                                if (temp != null) {
                                    commandData += temp;
                                }
                                else {
                                    device.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            Object _pan = _paramHashtable.get("pan");
                            if (_pan != null) {
                                temp = HexUtil.buildTlv(_pan, "DF03");
                                if (temp != null) {
                                    commandData += temp;
                                }
                                else {
                                    device.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            Object _randomNumber = _paramHashtable.get("randomNumber");
                            if (_randomNumber != null) {
                                temp = HexUtil.buildTlv(_randomNumber, "CA");
                                if (temp != null) {
                                    commandData += temp;
                                }
                                else {
                                    device.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            Object _encPinKey = _paramHashtable.get("encPinKey");
                            if (_encPinKey != null) {
                                temp = HexUtil.buildTlv(_encPinKey, "DF8254");
                                if (temp != null) {
                                    commandData += temp;
                                }
                                else {
                                    device.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            Object _encDataKey = _paramHashtable.get("encDataKey");
                            if (_encDataKey != null) {
                                temp = HexUtil.buildTlv(_encDataKey, "DF8255");
                                if (temp != null) {
                                    commandData += temp;
                                }
                                else {
                                    device.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            Object _encMacKey = _paramHashtable.get("encMacKey");
                            if (_encMacKey != null) {
                                temp = HexUtil.buildTlv(_encMacKey, "DF8256");
                                if (temp != null) {
                                    commandData += temp;
                                }
                                else {
                                    device.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }
                        } catch (Exception e){
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    commandCounter = 0;
                    command = new Command(CommandCodes.ENCRYPT_PIN, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    commLink.send(command);
                }
            }
        }).start();
    }

    /**
     * Asks the device where a CAPK is stored, identified by rid and index. The delegate receives
     * the raw table before any validation. Without a delegate, the input must pass
     * isValidCapkInput first.
     */
    protected void findCAPKLocation(Hashtable<String, String> paramHashtable) {
        final Hashtable<String, String> _paramHashtable = paramHashtable;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    } else if (!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        Device.delegate.findCAPKLocation(_paramHashtable);
                        return;
                    }
                    // Validation runs before the null check below, so whatever isValidCapkInput
                    // does with a null table decides that case.
                    if (!HexUtil.isValidCapkInput(_paramHashtable)) {
                        device.reportError(Device.Error.INPUT_INVALID, "Invalid input");
                        return;
                    }

                    String temp, commandData = "";   //initialize command data string
                    if (_paramHashtable != null) {
                        try {
                            Object _rid = _paramHashtable.get("rid");
                            if (_rid != null) {
                                // The rid TLV is always placed before the index TLV (9F22).
                                temp = HexUtil.buildTlv(_rid, "DF824B");
                                if (temp != null) {
                                    commandData += temp;
                                } else {
                                    device.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            Object _index = _paramHashtable.get("index");
                            if (_index != null) {
                                temp = HexUtil.buildTlv(_index, "9F22");
                                if (temp != null) {
                                    commandData += temp;
                                } else {
                                    device.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            device.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    commandCounter = 0;
                    command = new Command(CommandCodes.FIND_CAPK_LOCATION, (byte) 0, (byte) 0, HexUtil.hexToBytes(commandData));
                    commLink.send(command);
                }
            }
        }).start();
    }

    /**
     * Reads the details of one CAPK at a device location. The location must be a hex string and
     * must pass isValidCapkInput under the key "location".
     */
    protected void getCAPKDetail(String location) {
        final String _location = location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    } else if (!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        Device.delegate.getCAPKDetail(_location);
                        return;
                    }

                    String commandData = "";
                    if (!HexUtil.isHexString(_location)) {
                        device.reportError(Device.Error.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }

                    // The location is wrapped in a one-entry table so that the same validator used
                    // by findCAPKLocation can check it.
                    Hashtable<String, String> paramTable = new Hashtable<String, String>();
                    paramTable.put("location", _location);
                    if (!HexUtil.isValidCapkInput(paramTable)) {
                        device.reportError(Device.Error.INPUT_INVALID, "Invalid CAPK location");
                        return;
                    }

                    String tmpStr = _location;
                    // The length field counts bytes, meaning half the number of hex characters.
                    // For example, "0102" gives "DF824A" + encodeLength(2) + "0102".
                    commandData = "DF824A" + HexUtil.encodeLength(tmpStr.length() / 2) + tmpStr;

                    commandCounter = 0;
                    command = new Command(CommandCodes.GET_CAPK_DETAIL, (byte) 0, (byte) 0, HexUtil.hexToBytes(commandData));
                    commLink.send(command);
                }
            }
        }).start();
    }

    /**
     * Starts reading the CAPK list. It resets capkListIndex and capkList first, so the response
     * handling starts over from the beginning.
     */
    protected void getCAPKList()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(commLink == null) {
                        device.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!device.isReady()) {
                        device.reportNotReady();
                        return;
                    }
                    if(commLink.getLinkType() == Device.LinkType.AUDIO  && !commLink.connected && Device.delegate == null) {
                        commLink.connect();
                        if(!commLink.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        Device.delegate.getCAPKList();
                        return;
                    }

                    String commandData="";   // initialize command data string
                    // The counter is reset before the branch, so both link modes begin with a
                    // count of zero.
                    commandCounter = 0;
                    // Over USB, the request carries location "00" and the index starts at 1. Over
                    // other links, the request has no data and the index starts at 0.
                    if (getMode() == Device.LinkType.USB) {
                        capkListIndex = 1;
                        capkList = null;
                        String tmpStr = "00";
                        // "00" is two hex characters, or one byte, so the data is "DF824A" +
                        // encodeLength(1) + "00".
                        commandData = "DF824A" + HexUtil.encodeLength(tmpStr.length() / 2) + tmpStr;
                        command = new Command(CommandCodes.GET_CAPK_LIST, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    }
                    else {
                        capkListIndex = 0;
                        capkList = null;
                        command = new Command(CommandCodes.GET_CAPK_LIST, (byte)0, (byte)0, null);
                    }
                    commLink.send(command);
                }
            }
        }).start();
    }
}
