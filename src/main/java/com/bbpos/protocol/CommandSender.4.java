package com.bbpos.protocol;

import com.bbpos.protocol.Device.ConnectionMode;
import com.bbpos.protocol.Device.ErrorCode2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Sends commands to the reader. Each command method starts its own thread and returns at once.
 * Outcomes come back only through device callbacks, never as exceptions or return values. The
 * link, device, current command and the busy/active flags are static, so every instance shares
 * them. errorCount and listeners belong to each instance.
 */
final class CommandSender {
    private static List<String> logEntries;
    static Device device;
    static CommLink commLink;
    static Command currentCommand;
    private static String[] stringValues;
    protected static String savedText = "";
    protected static boolean busy = false;
    protected static boolean active = false;
    private static boolean awaitingResponse = false;
    protected int errorCount = 0;
    protected List<ListEntry> listeners = null;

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
                        resetState(0);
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

                        resetState(0);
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
                            resetState(0);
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
                        resetState(0);
                        if (CommandSender.currentMode() == ConnectionMode.USB) {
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

                        resetState(0);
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

                        resetState(0);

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

                        resetState(0);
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
                        resetState(0);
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
                        resetState(0);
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

                        resetState(0);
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
                            resetState(0);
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
                        resetState(0);
                        currentCommand = new Command(CommandCode.CANCEL_TRANSACTION, (byte) 0, (byte) 0, null);
                        commLink.send(currentCommand);
                    }
                }
            }
        }).start();
    }
}
