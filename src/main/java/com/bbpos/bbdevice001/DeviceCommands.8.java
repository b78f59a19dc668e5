package com.bbpos.bbdevice001;

import com.bbpos.bbdevice001.Device.ErrorCode2;
import com.bbpos.bbdevice001.Device.LinkType;
import java.util.Hashtable;

/**
 * Builds device commands and sends them over the shared channel. The channel, controller and
 * pending command are static and shared by all instances, but each instance locks only on its own
 * lock object.
 */
class DeviceCommands {
    private final Object lock = new Object();
    private static Command pendingCommand;
    private static Device controller;
    private static CommLink channel;
    private static int commandIndex;

    /**
     * Sends the receipt count and reprint timeout settings as TLVs on a background thread.
     */
    protected void setReceiptSettings(Hashtable<String, Object> hashtable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is held for the whole sequence of checks and sending, so two commands
                // issued through the same instance never interleave. Each call starts its own
                // thread, so the order in which calls run is not guaranteed.
                synchronized (lock) {
                    // The checks run in a fixed order: link present, controller ready, audio
                    // preparation, then external handler. Only the first check that fails is
                    // reported.
                    if (channel == null) {
                        controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,"");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    // An audio link that is not ready yet is prepared first
                    if (channel.getLinkType() == LinkType.AUDIO && !channel.ready && Device.externalHandler == null) {
                        channel.prepare();
                        // If preparation leaves the link not ready, the method returns without
                        // reporting anything to the controller.
                        if (!channel.ready && Device.externalHandler == null) {
                            return;
                        }
                    }
                    // When an external handler is set, this command is refused rather than
                    // forwarded.
                    if (Device.externalHandler != null) {
                        controller.reportError(ErrorCode2.CMD_NOT_SUPPORT,"");
                        return;
                    }
                    String sendData = "";
                    try {
                        // Each setting is optional. Absent keys add nothing, so an empty table
                        // sends the command with an empty payload.
                        Object valueof = hashtable.get("numOfReceipt");
                        if (valueof != null) {
                            String tlv = HexUtil.toTlv(valueof, "DF19");
                            // A null result from toTlv means the value could not be encoded. The
                            // whole command is then abandoned rather than sent with that setting
                            // left out.
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                        valueof = hashtable.get("reprintTimeout");
                        if (valueof != null) {
                            String tlv = HexUtil.toTlv(valueof, "DF62");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                    } catch (Exception e) {
                        controller.reportError(ErrorCode2.INPUT_INVALID,"");
                        return;
                    }
                    // The command index is reset before each new pending command is stored and
                    // sent.
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCode.RECEIPT_SETTINGS, (byte) 0, (byte) 0, HexUtil.hexToBytes(sendData));
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Sends STOP_NFC_DETECTION on a background thread, with an optional card removal timeout
     * encoded as a TLV.
     */
    protected void stopNfcDetection(Hashtable<String, Object> hashtable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,"");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == LinkType.AUDIO && !channel.ready && Device.externalHandler == null) {
                        channel.prepare();
                        if (!channel.ready && Device.externalHandler == null) {
                            return;
                        }
                    }
                    if (Device.externalHandler != null) {
                        controller.reportError(ErrorCode2.CMD_NOT_SUPPORT,"");
                        return;
                    }
                    String sendData = "";
                    try {
                        // The timeout is optional. Without it, the command is sent with an empty
                        // payload.
                        Object valueof = hashtable.get("nfcCardRemovalTimeout");
                        if (valueof != null) {
                            String tlv = HexUtil.toTlv(valueof, "DF60");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                    } catch (Exception e) {
                        controller.reportError(ErrorCode2.INPUT_INVALID,"");
                        return;
                    }
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCode.STOP_NFC_DETECTION, (byte) 0, (byte) 0, HexUtil.hexToBytes(sendData));
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Sends POWER_DOWN on a background thread, after the same link and readiness checks used by
     * every command here.
     */
    protected void powerDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,"");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == LinkType.AUDIO && !channel.ready && Device.externalHandler == null) {
                        channel.prepare();
                        if (!channel.ready && Device.externalHandler == null) {
                            return;
                        }
                    }
                    if (Device.externalHandler != null) {
                        controller.reportError(ErrorCode2.CMD_NOT_SUPPORT,"");
                        return;
                    }
                    commandIndex = 0;
                    // Power down carries no payload, so the command data is null.
                    pendingCommand = new Command(CommandCode.POWER_DOWN, (byte) 0, (byte) 0, null);
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Sends ENTER_STANDBY_MODE on a background thread. The command has no payload.
     */
    protected void enterStandbyMode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,"");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == LinkType.AUDIO && !channel.ready && Device.externalHandler == null) {
                        channel.prepare();
                        if (!channel.ready && Device.externalHandler == null) {
                            return;
                        }
                    }
                    if (Device.externalHandler != null) {
                        controller.reportError(ErrorCode2.CMD_NOT_SUPPORT,"");
                        return;
                    }
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCode.ENTER_STANDBY_MODE, (byte) 0, (byte) 0, null);
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Unlike the other commands, this one runs on the caller's thread, which blocks while it waits
     * for the lock and while an audio link is being prepared.
     */
    protected void exitStandbyMode() {
        synchronized (lock) {
            if (channel == null) {
                controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,"");
                return;
            }
            if (!controller.isReady()) {
                controller.reportNotReady();
                return;
            }
            if (channel.getLinkType() == LinkType.AUDIO && !channel.ready && Device.externalHandler == null) {
                channel.prepare();
                if (!channel.ready && Device.externalHandler == null) {
                    return;
                }
            }
            if (Device.externalHandler != null) {
                controller.reportError(ErrorCode2.CMD_NOT_SUPPORT,"");
                return;
            }
            commandIndex = 0;
            pendingCommand = new Command(CommandCode.EXIT_STANDBY_MODE, (byte) 0, (byte) 0, null);
            channel.sendCommand(pendingCommand);
        }
    }

    /**
     * Validates a CAPK, encodes it as TLVs and sends it as UPDATE_CAPK on a background thread.
     */
    protected void loadCapk(Response2 capk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,"");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == LinkType.AUDIO && !channel.ready && Device.externalHandler == null) {
                        channel.prepare();
                        if (!channel.ready && Device.externalHandler == null) {
                            return;
                        }
                    }
                    if (Device.externalHandler != null) {
                        // With an external handler, the CAPK is passed on as is. It never reaches
                        // the format and checksum checks or the TLV encoding below.
                        Device.externalHandler.submit(CheckCardModeMapper.fromCapk(capk));
                        return;
                    }

                    // Format is checked before the checksum, so a malformed CAPK is never run
                    // through the checksum calculation.
                    if(!HexUtil.isValidCapk(capk)){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid input. CAPK format error");
                        return;
                    }

                    String checksum = HexUtil.calculateCapkChecksum(capk);
                    // The checksum is compared without regard to case, so upper-case and
                    // lower-case hex digits match.
                    if(!checksum.equalsIgnoreCase(capk.checksum)){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid input. CAPK checksum error");
                        return;
                    }

                    String sendData = "";
                    try {
                        String test;
                        String tlv;
                        // Null CAPK fields are left out of the payload, not rejected. Present
                        // fields are appended in the fixed order checksum, exponent, index,
                        // location, modulus, rid, size.
                        test = capk.checksum;
                        if (test != null) {
                            tlv = HexUtil.toTlv((Object) test, "DF824F");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                        test = capk.exponent;
                        if (test != null) {
                            tlv = HexUtil.toTlv((Object) test, "DF824D");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                        test = capk.index;
                        if (test != null) {
                            tlv = HexUtil.toTlv((Object) test, "9F22");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                        test = capk.location;
                        if (test != null) {
                            tlv = HexUtil.toTlv((Object) test, "DF824A");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                        test = capk.modulus;
                        if (test != null) {
                            tlv = HexUtil.toTlv((Object) test, "DF824E");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                        test = capk.rid;
                        if (test != null) {
                            tlv = HexUtil.toTlv((Object) test, "DF824B");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }
                        test = capk.size;
                        if (test != null) {
                            tlv = HexUtil.toTlv((Object) test, "DF8250");
                            if (tlv == null) {
                                controller.reportError(ErrorCode2.INPUT_INVALID,"");
                                return;
                            }
                            sendData = sendData + tlv;
                        }

                    } catch (Exception e) {
                        controller.reportError(ErrorCode2.INPUT_INVALID,"");
                        return;
                    }
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCode.UPDATE_CAPK, (byte) 0, (byte) 0, HexUtil.hexToBytes(sendData));
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Builds an AID TLV string from string-valued hex fields and sends it on a background thread.
     * Values must pass the hex check, and all errors are reported through the controller.
     */
    protected void updateAID(Hashtable<String, String> hashtable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,"");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == LinkType.AUDIO && !channel.ready && Device.externalHandler == null) {
                        channel.prepare();
                        if (!channel.ready && Device.externalHandler == null) {
                            return;
                        }
                    }
                    if (Device.externalHandler != null) {
                        controller.reportError(ErrorCode2.CMD_NOT_SUPPORT,"");
                        return;
                    }

                    // The payload always starts with the DF837C tag, and appIndex supplies its
                    // value. Because of this start, tlvData is never empty by the time it is sent.
                    String tlvData = "DF837C";
                    if(hashtable.containsKey("appIndex")){
                        String appIndex = (String)hashtable.get("appIndex");
                        if(!HexUtil.isHexString(appIndex)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (appIndex)");
                            return;
                        }
                        // appIndex is normalised to exactly 8 hex digits, which is 4 bytes. Longer
                        // input keeps only its last 8 digits, and shorter input is padded with
                        // leading zeros. For example, "1A" becomes "0000001A", and "123456789"
                        // becomes "23456789".
                        if(appIndex.length() > 8){
                            appIndex = appIndex.substring(appIndex.length() - 8);
                        }
                        while(appIndex.length() < 8){
                            appIndex = "0" + appIndex;
                        }

                        // The length is given in bytes, so for the normalised appIndex it is
                        // always 4.
                        tlvData += HexUtil.encodeLength(appIndex.length()/2);
                        tlvData += appIndex;

                    }else{
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Missing appIndex");
                        return;
                    }

                    if(hashtable.containsKey("aid")){
                        String aid = (String)hashtable.get("aid");
                        // An empty aid is replaced by 16 bytes of FF before the hex check is made.
                        if(aid == null || aid.equalsIgnoreCase("")){
                            aid = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
                        }
                        if(!HexUtil.isHexString(aid)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (aid)");
                            return;
                        }
                        // Each optional field is appended as tag, then byte length (hex characters
                        // divided by two), then value. The order of the blocks below fixes the
                        // order of the tags in the payload.
                        tlvData += "9F06";
                        tlvData += HexUtil.encodeLength(aid.length()/2);
                        tlvData += aid;
                    }

                    if(hashtable.containsKey("appVersion")){
                        String appVersion = (String)hashtable.get("appVersion");
                        if(!HexUtil.isHexString(appVersion)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (appVersion)");
                            return;
                        }
                        tlvData += "9F09";
                        tlvData += HexUtil.encodeLength(appVersion.length()/2);
                        tlvData += appVersion;
                    }
                    if(hashtable.containsKey("terminalFloorLimit")){
                        String terminalFloorLimit = (String)hashtable.get("terminalFloorLimit");
                        if(!HexUtil.isHexString(terminalFloorLimit)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (terminalFloorLimit)");
                            return;
                        }
                        tlvData += "9F1B";
                        tlvData += HexUtil.encodeLength(terminalFloorLimit.length()/2);
                        tlvData += terminalFloorLimit;
                    }
                    if(hashtable.containsKey("contactTACDefault")){
                        String contactTacDefault = (String)hashtable.get("contactTACDefault");
                        if(!HexUtil.isHexString(contactTacDefault)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactTACDefault)");
                            return;
                        }
                        tlvData += "DF8120";
                        tlvData += HexUtil.encodeLength(contactTacDefault.length()/2);
                        tlvData += contactTacDefault;
                    }
                    if(hashtable.containsKey("contactTACDenial")){
                        String contactTacDenial = (String)hashtable.get("contactTACDenial");
                        if(!HexUtil.isHexString(contactTacDenial)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactTACDenial)");
                            return;
                        }
                        tlvData += "DF8121";
                        tlvData += HexUtil.encodeLength(contactTacDenial.length()/2);
                        tlvData += contactTacDenial;
                    }
                    if(hashtable.containsKey("contactTACOnline")){
                        String contactTacOnline = (String)hashtable.get("contactTACOnline");
                        if(!HexUtil.isHexString(contactTacOnline)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactTACOnline)");
                            return;
                        }
                        tlvData += "DF8122";
                        tlvData += HexUtil.encodeLength(contactTacOnline.length()/2);
                        tlvData += contactTacOnline;
                    }
                    if(hashtable.containsKey("defaultTDOL")){
                        String defaultTdol = (String)hashtable.get("defaultTDOL");
                        if(!HexUtil.isHexString(defaultTdol)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (defaultTDOL)");
                            return;
                        }
                        tlvData += "97";
                        tlvData += HexUtil.encodeLength(defaultTdol.length()/2);
                        tlvData += defaultTdol;
                    }
                    if(hashtable.containsKey("defaultDDOL")){
                        String defaultDdol = (String)hashtable.get("defaultDDOL");
                        if(!HexUtil.isHexString(defaultDdol)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (defaultDDOL)");
                            return;
                        }
                        tlvData += "9F49";
                        tlvData += HexUtil.encodeLength(defaultDdol.length()/2);
                        tlvData += defaultDdol;
                    }
                    if(hashtable.containsKey("contactlessTransactionLimit")){
                        String contactlessTransactionLimit = (String)hashtable.get("contactlessTransactionLimit");
                        if(!HexUtil.isHexString(contactlessTransactionLimit)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessTransactionLimit)");
                            return;
                        }
                        tlvData += "DF24";
                        tlvData += HexUtil.encodeLength(contactlessTransactionLimit.length()/2);
                        tlvData += contactlessTransactionLimit;
                    }
                    if(hashtable.containsKey("contactlessCVMRequiredLimit")){
                        String contactlessCvmRequiredLimit = (String)hashtable.get("contactlessCVMRequiredLimit");
                        if(!HexUtil.isHexString(contactlessCvmRequiredLimit)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessCVMRequiredLimit)");
                            return;
                        }
                        tlvData += "DF26";
                        tlvData += HexUtil.encodeLength(contactlessCvmRequiredLimit.length()/2);
                        tlvData += contactlessCvmRequiredLimit;
                    }
                    if(hashtable.containsKey("contactlessFloorLimit")){
                        String contactlessFloorLimit = (String)hashtable.get("contactlessFloorLimit");
                        if(!HexUtil.isHexString(contactlessFloorLimit)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessFloorLimit)");
                            return;
                        }
                        tlvData += "DF23";
                        tlvData += HexUtil.encodeLength(contactlessFloorLimit.length()/2);
                        tlvData += contactlessFloorLimit;
                    }
                    if(hashtable.containsKey("contactlessTACDefault")){
                        String contactlessTacDefault = (String)hashtable.get("contactlessTACDefault");
                        if(!HexUtil.isHexString(contactlessTacDefault)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessTACDefault)");
                            return;
                        }
                        tlvData += "DF20";
                        tlvData += HexUtil.encodeLength(contactlessTacDefault.length()/2);
                        tlvData += contactlessTacDefault;
                    }
                    if(hashtable.containsKey("contactlessTACDenial")){
                        String contactlessTacDenial = (String)hashtable.get("contactlessTACDenial");
                        if(!HexUtil.isHexString(contactlessTacDenial)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessTACDenial)");
                            return;
                        }
                        tlvData += "DF21";
                        tlvData += HexUtil.encodeLength(contactlessTacDenial.length()/2);
                        tlvData += contactlessTacDenial;
                    }
                    if(hashtable.containsKey("contactlessTACOnline")){
                        String contactlessTacOnline = (String)hashtable.get("contactlessTACOnline");
                        if(!HexUtil.isHexString(contactlessTacOnline)) {
                            controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (contactlessTACOnline)");
                            return;
                        }
                        tlvData += "DF22";
                        tlvData += HexUtil.encodeLength(contactlessTacOnline.length()/2);
                        tlvData += contactlessTacOnline;
                    }
                    if(hashtable.containsKey("contactlessTransactionLimitODCV")){
                        String contactlessTransactionLimitOdcv = (String)hashtable.get("contactlessTransactionLimitODCV");
                        if(!HexUtil.isHexString(contactlessTransactionLimitOdcv)) {
                            controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (contactlessTransactionLimitODCV)");
                            return;
                        }
                        tlvData += "DF25";
                        tlvData += HexUtil.encodeLength(contactlessTransactionLimitOdcv.length()/2);
                        tlvData += contactlessTransactionLimitOdcv;
                    }

                    if(tlvData.equalsIgnoreCase("")){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"");
                        return;
                    }

                    // This goes through sendRawCommand rather than building a Command here. It
                    // still runs while holding the lock.
                    sendRawCommand(tlvData);
                }
            }
        }).start();
    }

    /**
     * Sends the operator, APN, username and password to the device on a background thread. Every
     * problem is reported through the controller rather than thrown.
     */
    protected void updateGprsSettings(Hashtable<String, String> hashtable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED,"");
                        return;
                    }
                    if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if (channel.getLinkType() == LinkType.AUDIO && !channel.ready && Device.externalHandler == null) {
                        channel.prepare();
                        if (!channel.ready && Device.externalHandler == null) {
                            return;
                        }
                    }
                    if (Device.externalHandler != null) {
                        controller.reportError(ErrorCode2.CMD_NOT_SUPPORT,"");
                        return;
                    }

                    // All four keys must be present before any length is checked, so a missing key
                    // is reported ahead of a bad length.
                    if(!hashtable.containsKey("operator")){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Missing key \"operator\"");
                        return;
                    }
                    if(!hashtable.containsKey("apn")){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Missing key \"apn\"");
                        return;
                    }
                    if(!hashtable.containsKey("username")){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Missing key \"username\"");
                        return;
                    }
                    if(!hashtable.containsKey("password")){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Missing key \"password\"");
                        return;
                    }

                    // A Hashtable cannot hold null values, so once containsKey has passed, the
                    // value read here is non-null.
                    String operator = (String)hashtable.get("operator");
                    if(operator.length() <= 0){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"operator\". Length should be larger than 0 and smaller than 64");
                        return;
                    }
                    if(operator.length() >= 64){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"operator\". Length should be larger than 0 and smaller than 64");
                        return;
                    }
                    String apn = (String)hashtable.get("apn");
                    if(apn.length() <= 0){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"apn\". Length should be larger than 0 and smaller than 64");
                        return;
                    }
                    if(apn.length() >= 64){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"apn\". Length should be larger than 0 and smaller than 64");
                        return;
                    }
                    String username = (String)hashtable.get("username");
                    // Username and password may be empty, because only an upper bound is checked
                    // for them. Operator and apn must be 1 to 63 characters long.
                    if(username.length() >= 64){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"username\". Length should be smaller than 64");
                        return;
                    }
                    String password = (String)hashtable.get("password");
                    if(password.length() >= 64){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"password\". Length should be smaller than 64");
                        return;
                    }

                    String sendData = "";
                    // Every length prefix here is a single byte. The 64-character limits checked
                    // above keep each length, including operator plus one, within 1 to 64, so the
                    // byte cast never wraps.
                    sendData += HexUtil.byteToHex((byte)(operator.length() + 1));
                    sendData += "01";
                    // The operator field begins with a fixed 01 byte, which is why the length byte
                    // above counts one more than the operator text. For example, operator "ABC"
                    // gives a length byte of 04, then 01, then the three character bytes.
                    sendData += HexUtil.stringToHex(operator);
                    sendData += HexUtil.byteToHex((byte)apn.length());
                    sendData += HexUtil.stringToHex(apn);
                    sendData += HexUtil.byteToHex((byte)username.length());
                    sendData += HexUtil.stringToHex(username);
                    sendData += HexUtil.byteToHex((byte)password.length());
                    sendData += HexUtil.stringToHex(password);
                    // The whole field sequence is wrapped once as a DF8238 TLV. The length passed
                    // in is in bytes, so the hex character count is halved.
                    sendData = "DF8238" + HexUtil.encodeLength(sendData.length()/2) + sendData;
                    // The settings TLV is followed by the same TLV wrapped in an E0 template
                    String sendData2 = sendData + "E0" + HexUtil.encodeLength(sendData.length()/2) + sendData;

                    commandIndex = 0;
                    // The payload carries both the bare DF8238 TLV and its E0-wrapped copy, in
                    // that order.
                    pendingCommand = new Command(CommandCode.UPDATE_GPRS_SETTINGS, (byte) 0, (byte) 0, HexUtil.hexToBytes(sendData2));
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }
}
