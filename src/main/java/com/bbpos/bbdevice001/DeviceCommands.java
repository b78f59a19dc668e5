/*
 * Builds tag-length-value (TLV) command payloads for a card reader, sends them over one shared
 * CommLink, and checks and routes the framed replies that come back. Most entry methods start a
 * new thread and take lock. They then check that channel exists and the controller is ready, bring
 * up an audio link if needed, and forward to a delegate device when one is installed. Otherwise
 * they assemble hex TLV text, store the Command in pendingCommand, zero commandIndex and send it.
 * handleIncomingFrame verifies each reply's length and checksum, tracks battery status and
 * dispatches on the command id, and handleResponseCode resends pendingCommand at most twice before
 * reporting an error. Multi-step uploads keep their progress in static fields (record arrays and
 * counters for sendNextRecord and sendNextPayload, fileData for sendFileBlock, pendingAmount for
 * startEmv), and startSession must create channel before anything can be sent.
 */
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
import com.bbpos.bbdevice001.Device.CheckCardMode;
import com.bbpos.bbdevice001.Device.ErrorCode2;
import com.bbpos.bbdevice001.Device.LinkType;
import static com.bbpos.bbdevice001.Device.delegate;
import com.bbpos.bbdevice001.Device.Mode;
import com.bbpos.bbdevice001.Device.TlvErrorCode;
import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;
import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.VASMerchantConfig;
import java.nio.ByteBuffer;
import java.util.ArrayList;

class DeviceCommands {
    /**
     * Monitor that most command methods hold while they check channel and send, so commands from
     * this instance are assembled and handed to the link one at a time. Java monitors are
     * reentrant, so a holder can call sendFileBlock, sendNextRecord or send again without blocking
     * itself.
     */
    private final Object lock = new Object();
    /**
     * The single link, shared by all instances because it is static. startSession creates it only
     * while it is null and stopSession sets it back to null, so null means no session and most
     * command methods report COMM_LINK_UNINITIALIZED when they find it so.
     */
    private static CommLink channel;
    /**
     * Last command sent that handleResponseCode may resend. Each command method replaces it. It is
     * cleared by a checksum-valid solicited reply, by clearPendingPacket and by initSession, after
     * which there is nothing to resend.
     */
    private static Command pendingCommand;
    protected int capkSyncState = 0;
    /**
     * Reset to null by getCAPKList before each new listing request, so a listing never starts with
     * entries left over from a previous one.
     */
    protected List<Capk> capkList = null;
    protected static String firmwareVersion = "";
    /**
     * Compared in sendInitialization against two exact version strings; a match marks the link not
     * ready before the initialization frame goes out.
     */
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
    /**
     * Set false by getDeviceInfo, queryDeviceStatus and queryBasicStatus and true only by
     * isDeviceHere. Together with isConnected it is the state that tells the four READ_DEVICE_INFO
     * requests apart.
     */
    protected static boolean debugEnabled = false;
    /**
     * Set true only by queryDeviceStatus, before it sends, and false by getDeviceInfo,
     * queryBasicStatus and isDeviceHere.
     */
    protected static boolean isConnected = false;
    /**
     * Makes the LOW battery callback fire once per low spell. It is set when status 1 is first
     * seen and cleared when a checksum-valid frame arrives with a status other than 1 or 2.
     */
    protected static boolean lowBatteryReported = false;
    protected static boolean criticalBatteryReported = false;
    /**
     * Bytes of the print job, stored by sendPrintData. sendFileBlock slices it into 512-byte
     * blocks, so it must be set before any block is sent.
     */
    private static byte[] fileData;
    private static final double[] batteryCurve = {3.397, 3.442, 3.475, 3.500, 3.518, 3.534, 3.546, 3.555, 3.565, 3.573, 3.579, 3.584, 3.588, 3.596, 3.601, 3.605,
            3.609, 3.613, 3.618, 3.621, 3.626, 3.629, 3.634, 3.637, 3.641, 3.644, 3.648, 3.651, 3.654, 3.657, 3.661, 3.663,
            3.665, 3.669, 3.672, 3.675, 3.678, 3.681, 3.684, 3.688, 3.692, 3.695, 3.698, 3.702, 3.706, 3.710, 3.714, 3.717,
            3.721, 3.726, 3.730, 3.734, 3.738, 3.743, 3.748, 3.753, 3.758, 3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795,
            3.801, 3.806, 3.812, 3.819, 3.823, 3.830, 3.837, 3.843, 3.850, 3.856, 3.862, 3.869, 3.877, 3.884, 3.889, 3.899,
            3.907, 3.914, 3.922, 3.932, 3.94, 3.948, 3.955, 3.966, 3.975, 3.982, 3.993, 4.002, 4.011, 4.022, 4.033, 4.043,
            4.054, 4.066, 4.077, 4.092, 4.110};
    /**
     * Device that receives every error and callback. It is static, so each new DeviceCommands
     * replaces it for all instances.
     */
    private static Device controller;
    /**
     * Holds only the command code of the request the latest solicited reply answered, with zero
     * status bytes and no payload. cancelPinEntry reads it to choose which PIN command code to
     * cancel.
     */
    private static Command lastResponse;
    /**
     * Integer keys of the last table given to updateTagTable, in ascending order, one per record.
     */
    private static int[] keyIndexes;
    /**
     * Hex value of each record. It is parallel to commandNames and dataIds, so one index selects
     * one whole record in sendNextRecord.
     */
    private static String[] dataValues;
    /**
     * Extra hex values taken from a record of type "15" in updateTagTable. sendNextPayload sends
     * one of them per call; the field is null when no such record has been given.
     */
    private static String[] errorMessages;
    /**
     * Two-character type of each record, sent as the DF2E TLV by sendNextRecord.
     */
    private static String[] commandNames;
    /**
     * Index of the record that sendNextRecord sends. updateTagTable sets it to zero, and
     * sendNextRecord reads it without advancing it.
     */
    private static int currentIndex;
    /**
     * Retry counter for pendingCommand. Every new command sets it to 0 and handleResponseCode
     * increments it on each resend, so one command gets at most two resends before an error is
     * reported.
     */
    private static int commandIndex;
    /**
     * Position of the next errorMessages entry for sendNextPayload. updateTagTable sets it to
     * zero, and sendNextPayload advances it before each send.
     */
    private static int currentCount;
    /**
     * Amount TLV text that setAmount built over an audio link but did not send. startEmv appends
     * it when it receives no amount of its own and clears it whenever it uses any amount, so a
     * stored amount goes out at most once.
     */
    private static String pendingAmount = "";
    /**
     * Fourteen-character id of each record, sent as the DF4F TLV by sendNextRecord.
     */
    private static String[] dataIds;
    /**
     * When true, setAmount sends straight away even over an audio link instead of storing the
     * amount in pendingAmount; that send sets it back to false.
     */
    private static boolean amountDeferred = false;
    /**
     * Cleared by checkCard, getEmvCardData and startEmv, and set by getEmvCardNumber, in each case
     * just before the command is sent.
     */
    private static boolean aborted = false;
    /**
     * Set true by updateTagTable once it has sent its first record.
     */
    private static boolean closing = false;
    private static final String logTag = DeviceCommands.class.getName();
    private static Hashtable<Integer, String> errorMessageTable;
    private static List<String> collectedValues;
    /**
     * Holds the raw "tsk" entry from the last loadTransactionKeys call, whose hex form was that
     * command's payload. The startSession parameter of the same name is a different variable.
     */
    private static Object lockA;
    /**
     * Holds the "tkek" entry from the last loadTransactionKeys call, or null if that table had
     * none.
     */
    private static Object lockB;
    /**
     * Holds the "tcmack" entry from the last loadTransactionKeys call, or null if that table had
     * none.
     */
    private static Object lockC;
    /**
     * Holds the "keyBundle" entry from the last loadTransactionKeys call, or null if that table
     * had none.
     */
    private static Object keyBundle;
    /**
     * Result table that sendNextPayload hands to controller.onPayloadResult once every
     * errorMessages entry has been sent. updateTagTable starts a new, empty one for each upload.
     */
    private static Hashtable<Integer, String> errorMessages2;
    /**
     * Set by getCAPKList when a listing starts: 1 for a USB link and 0 for any other link.
     */
    protected int capkListIndex = 0;
    /**
     * Reset to false by startEmv just before it sends EMV_START.
     */
    protected static boolean busy = false;

    /**
     * Stores dev in the static controller. The device of the most recently built instance
     * therefore receives all errors and callbacks, including those raised through older instances.
     */
    protected DeviceCommands(Device dev) {
        controller = dev;
    }

    /**
     * Creates the shared CommLink, passing every argument to it unchanged, when no link exists
     * yet.
     */
    protected void startSession(Device.LinkType linkType, BluetoothSocket socket,
                                BluetoothGatt gatt, BluetoothGattCharacteristic write,
                                PipedInputStream p, boolean nfc,
                                Object lockA, Hashtable<String, String> callbackInterface,
                                InputStream espInStream, OutputStream espOutStream,
                                PipedInputStream serialInStream, PipedOutputStream serialOutStream) {

        synchronized (lock) {
            // Later calls made while a link exists keep the old link and ignore all their
            // arguments, a different linkType included, so switching links needs stopSession
            // first.
            if (channel == null) {
                channel = new CommLink(controller, this, linkType, socket, gatt, write, p, nfc, lockA, callbackInterface,
                        espInStream, espOutStream, serialInStream, serialOutStream);
            }
        }
    }

    /**
     * Calls release on the link but keeps channel set. getMode therefore still reports the link
     * type, and command methods still find a non-null channel.
     */
    protected void pause() {
        synchronized (lock) {
            if (channel != null) {
                channel.release();
            }
        }
    }

    /**
     * Stops and drops the link only when linkType matches the link's own type. Any other type
     * leaves the link running and reports INVALID_FUNCTION_IN_CURRENT_MODE; with no link the call
     * returns without a report.
     */
    protected void stopSession(Device.LinkType linkType) {
        synchronized (lock) {
            if (channel == null) {
                return;
            }
            if (linkType == channel.getMode()) {
                if (channel != null) {
                    channel.stop();
                    channel = null;
                }
            } else {
                controller.onError(Device.ErrorType.INVALID_FUNCTION_IN_CURRENT_MODE, "");
            }
        }
    }

    /**
     * Reads channel once into a local variable, so the null check and getMode act on the same link
     * even if another thread clears channel meanwhile. It takes no lock, and returns NONE when
     * there is no session.
     */
    protected Device.LinkType getMode() {
        CommLink link = channel;
        if (link != null) {
            return link.getMode();
        }
        return Device.LinkType.NONE;
    }

    /**
     * Drops the command that is waiting for a reply. A later handleResponseCode then cannot resend
     * it.
     */
    protected void clearPendingPacket() {
        pendingCommand = null;
    }

    // Frame layout: 3 header bytes, 2-byte big-endian length, body, then a checksum byte.
    protected void handleIncomingFrame(byte[] frame, boolean unsolicited) {
        // A frame of six bytes or fewer is treated as bad and goes to handleResponseCode with code
        // 15; so does a frame too short for its length field or one whose checksum does not match.
        if (frame.length > 5) {
            // The length is read from bytes 3 and 4, high byte first. Masking with 255 stops sign
            // extension, so the bytes 0x01 and 0x90 give 256 + 144 = 400 rather than a negative
            // number.
            int length = (frame[3] & 255) << 8 | (frame[4] & 255);
            // The frame must hold the header, length field, body and checksum. For a length of 16
            // that is 3 + 2 + 16 + 1 = 22 bytes; longer frames are accepted and the extra bytes
            // are not checked.
            if (frame.length >= length + 6) {
                // Copies everything before the checksum byte, 21 bytes when the length is 16,
                // because the checksum covers the header, the length field and the body.
                byte[] data = new byte[length + 5];
                System.arraycopy(frame, 0, data, 0, data.length);
                byte expected = Checksum.computeTableChecksum(data);
                // The checksum byte sits right after the copied part, at index length + 5. A
                // mismatch makes handleResponseCode resend or report the pending command with code
                // 15.
                if (expected == frame[data.length]) {
                    Command cmd = new Command(frame);
                    String payloadHex;
                    // A checksum-valid reply that is solicited and whose code is not
                    // BATTERY_EXEMPT_0 ends the wait. lastResponse keeps the code of the request
                    // it answers, and pendingCommand is cleared so that request is not resent.
                    if (!Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_0) && !unsolicited) {
                        Command pending = pendingCommand;
                        if (pending != null) {
                            // Only the code is kept: status bytes are zero and the payload is
                            // null, so lastResponse cannot be used to read the reply's data.
                            lastResponse = new Command(pending.getCode(), (byte) 0, (byte) 0, null);
                        }
                        pendingCommand = null;
                    }
                    // Status 1 reports LOW only the first time. Status 2 reports CRITICALLY_LOW on
                    // every frame and drops the frame unless its code is one of the six
                    // BATTERY_EXEMPT codes, in which case it goes on without a report. Any other
                    // status clears lowBatteryReported so the next status 1 reports again.
                    if (cmd.getStatus() == 1) {
                        if (!lowBatteryReported) {
                            controller.onBatteryLow(Device.BatteryStatus.LOW);
                            lowBatteryReported = true;
                        }
                    } else if (cmd.getStatus() == 2) {
                        if (!Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_1)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_0)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_2)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_3)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_4)
                                && !Arrays.equals(cmd.getCode(), CommandCode.BATTERY_EXEMPT_5)) {
                            controller.onBatteryLow(Device.BatteryStatus.CRITICALLY_LOW);
                            // Returning here skips the command-id dispatch, so a critically low
                            // frame of a non-exempt code never reaches the controller as a
                            // response.
                            return;
                        }
                    } else {
                        lowBatteryReported = false;
                    }
                    // Command id 0 carries a real response and goes to the controller together
                    // with the unsolicited flag. Ids 15, 13, 12, 11, 10 and 9 are link-level
                    // outcomes handled below, and any other id is ignored.
                    if (cmd.getCommandId() == 0) {
                        controller.handleResponse(cmd, unsolicited);
                    } else if (cmd.getCommandId() == 15) {
                        // Id 15 treats the reply as a request to send again, with code 0. Once two
                        // resends have been used this becomes CRC_ERROR.
                        handleResponseCode((byte) 0);
                    } else if (cmd.getCommandId() == 13) {
                        // Ids 13, 12 and 9 map to CMD_NOT_SUPPORT, INPUT_INVALID and
                        // HARDWARE_NOT_SUPPORTED, each with an empty message.
                        controller.onError(Device.ErrorType.CMD_NOT_SUPPORT, "");
                    } else if (cmd.getCommandId() == 12) {
                        controller.onError(Device.ErrorType.INPUT_INVALID, "");
                    } else if (cmd.getCommandId() == 11) {
                        // Id 11 reports DEVICE_BUSY. When the payload has a DF59 TLV, its value is
                        // matched against known command codes to name, in the error message, the
                        // command the device is busy with.
                        payloadHex = "";
                        byte[] payload = cmd.getPayload();
                        if (payload != null && payload.length > 0) {
                            payloadHex = HexUtil.toHexString(payload);
                            Hashtable<String, Parser.TLV> tlvTable = Parser.parse(payloadHex);
                            // Parser.parse turns the payload hex into a table of TLVs, and DF59 is
                            // then looked up in that table.
                            Parser.TLV busyTlv = Parser.findTlv(tlvTable, "DF59");
                            String commandCodeStr = "";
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
                                // A busy code that matches none of the branches still yields the
                                // prefix, followed by an empty name.
                                commandCodeStr = "Device busy with command or waiting for callback: " + commandCodeStr;
                            }
                            controller.onError(Device.ErrorType.DEVICE_BUSY, commandCodeStr);
                        } else {
                            // A busy reply without payload gives DEVICE_BUSY with an empty
                            // message.
                            controller.onError(Device.ErrorType.DEVICE_BUSY, "");
                        }
                    } else if (cmd.getCommandId() == 10) {
                        // status 10 needs no handling
                    } else if (cmd.getCommandId() == 9) {
                        controller.onError(Device.ErrorType.HARDWARE_NOT_SUPPORTED, "");
                    }
                } else {
                    // A checksum mismatch takes the same retry path as id 15, but with code 15.
                    handleResponseCode((byte) 15);
                }
            } else {
                handleResponseCode((byte) 15);
            }
        } else {
            handleResponseCode((byte) 15);
        }
    }

	/**
	 * Sends one frame straight away, outside the retry scheme. The command is not stored in
	 * pendingCommand and commandIndex is untouched; without a link it is dropped and no error is
	 * reported.
	 */
	protected void sendCommand(byte[] data, byte definite, byte[] dataOut) {
		Command command = new Command(data, (byte) 0x00, definite, dataOut);		

		synchronized (lock) {
			if (channel != null) {
				// The send happens under lock, so it cannot interleave with frames that the
				// command methods build and send.
				channel.send(command);
			}
		}
	}
	
	/**
	 * Same as the three-argument form with no payload.
	 */
	protected void sendCommand(byte[] data, byte definite) {
		this.sendCommand(data, definite, null);		
	}
	
	// Resends the pending command up to two times before reporting an error.
	protected void handleResponseCode(byte responseCode) {
		// commandIndex counts resends of the current pendingCommand, and values 0 and 1 allow one
		// more. After a fresh command the first two failures resend and the third reports an
		// error. With no pendingCommand this branch does nothing.
		if (commandIndex < 2) {
			if (pendingCommand != null) {
				commandIndex++;
				// A copy is marked with the response code and sent, so pendingCommand itself stays
				// unchanged for any further retry.
				Command reCommand = pendingCommand.copy();
				reCommand.setRetry(responseCode);
				synchronized (lock) {
					if (channel != null) {
						channel.send(reCommand);
					}
				}
			}
		}
		else {
			// Codes 0 and 15, which handleIncomingFrame passes for id 15 and for bad frames,
			// become CRC_ERROR; any other code becomes COMM_ERROR. commandIndex is not reset, so
			// each later failure reports again until a new command sets it to zero.
			if (responseCode == 0x00 || responseCode == 0x0F) {
				controller.onError(ErrorCode2.CRC_ERROR, "");
			}
			else {
				controller.onError(ErrorCode2.COMM_ERROR, "");
			}
		}
	}
	
	/**
	 * Sends the CHECK_CARD_INIT frame: a DF39 TLV holding the link's CommLink.modeLengths entry,
	 * then a DF45 padding TLV sized from that same entry. Returns false and sends nothing when the
	 * controller is not ready, otherwise true once the frame has been handed to the link. It
	 * expects channel to be set.
	 */
	protected boolean sendInitialization() {
		if (!controller.isReady()) {
			controller.notReady();
			
			return false;
		}
		String str = "";
		// The DF39 TLV carries the number that CommLink.modeLengths holds for the current link
		// type; the padding below is sized from the same number.
		str += HexUtil.encode(CommLink.modeLengths.get(channel.getMode()), "DF39");
		// Pads the frame up to the link's length with a running byte pattern.
		byte[] padding = new byte[CommLink.modeLengths.get(channel.getMode()).intValue() - 10 - str.length() / 2];
		for (int i = 0; i < padding.length; i++) {
			// Byte i holds i & 0xFF, so the padding counts 00, 01, 02 and so on, wrapping to 00
			// after FF.
			padding[i] = (byte) (i & 0xFF);
		}
		str += HexUtil.encode(padding, "DF45");
		
		// For these two firmware versions only, the link is marked not ready before this frame
		// goes out.
		if (firmwareVersion2.equalsIgnoreCase("9.00.13.21") || firmwareVersion2.equalsIgnoreCase("9.00.12.20")) {
			channel.ready = false;
		}
		
		// Zeroing the retry counter and storing the frame as pendingCommand lets
		// handleResponseCode resend it up to twice.
		commandIndex = 0;
		pendingCommand = new Command(CommandCode.CHECK_CARD_INIT, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(str));
		
		synchronized (lock) {
			// This method runs on the caller's thread and takes lock only around the send itself.
			channel.send(pendingCommand);
		}
		
		return true;
	}
	
	/**
	 * Sends the record at currentIndex from the arrays filled by updateTagTable, as three TLVs:
	 * type as DF2E, id as DF4F and value as DF2B. updateTagTable calls it while already holding
	 * lock, which the reentrant monitor allows.
	 */
	protected void sendNextRecord() {
		synchronized (lock) {
			if (channel == null) {
				controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");				
				return;
			}
			
			if (!controller.isReady()) {
				controller.notReady();				
				return;
			}
			
			String commandName = commandNames[currentIndex];
			String dataId = dataIds[currentIndex];
			String dataValue = dataValues[currentIndex];
			
			String temp = "";
			// Each length is the hex text length halved, which is the number of bytes; the
			// 14-character id, for example, gives 7.
			temp += "DF2E" + HexUtil.encodeLength(commandName.length() / 2) + commandName;
			temp += "DF4F" + HexUtil.encodeLength(dataId.length() / 2) + dataId;
			temp += "DF2B" + HexUtil.encodeLength(dataValue.length() / 2) + dataValue;
			
			commandIndex = 0;
			// The record goes out as SEND_RECORD with the retry counter zeroed, so a failed record
			// can be resent twice.
			pendingCommand = new Command(CommandCode.SEND_RECORD, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(temp));
			channel.send(pendingCommand);
		}
	}
	
	/**
	 * Sends the next extra value of a type "15" record as a DF2B TLV. Once every value has been
	 * sent, or when there are none, it hands errorMessages2 to controller.onPayloadResult instead.
	 * With three values, calls one to three send entries 0, 1 and 2 and the fourth call reports
	 * the result.
	 */
	protected void sendNextPayload() {
		// This check runs before lock and before the link checks, so the final result is reported
		// even without a link.
		if (errorMessages == null || currentCount >= errorMessages.length) {
			controller.onPayloadResult(errorMessages2);				
			return;
		}
		
		synchronized (lock) {
			if (channel == null) {
				controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
				return;
			}
			
			if (!controller.isReady()) {
				controller.notReady();				
				return;
			}
			
			String message = errorMessages[currentCount];
			String temp = "";
			temp += "DF2B" + HexUtil.encodeLength(message.length() / 2) + message;
			// currentCount moves on before the send, so the next call takes the following entry
			// whatever reply this one gets.
			currentCount++;
			
			commandIndex = 0;
			// Extra values also go out as SEND_RECORD, carrying only the DF2B TLV.
			pendingCommand = new Command(CommandCode.SEND_RECORD, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(temp));
			channel.send(pendingCommand);
		}
	}

	// Sends one 512-byte block of the file, together with the last block index.
	protected void sendFileBlock(int index) {
		// Precondition: fileData is set and index lies between 0 and the last block index. An
		// index past the end makes remainingLength negative, and the array allocation below then
		// throws.
		synchronized (lock) {
			if (channel == null) {
				controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");				
				return;
			}
		
			if (!controller.isReady()) {
				controller.notReady();				
				return;
			}
			
			int fileSize = fileData.length;
			// DF8223 holds the last block index, not the block count. For 1300 bytes, ceil(1300 /
			// 512.0) = 3 blocks, so DF8223 carries 2.
			String fileBlockCount = HexUtil.encodeValue((int) Math.ceil(fileSize / 512.0) - 1, Integer.class);
			String temp = "";
			temp += "DF8223" + HexUtil.encodeLength(fileBlockCount.length() / 2) + fileBlockCount;
			// DF8222 carries the index of this block, counting from 0.
			String fileBlockIndex = HexUtil.encodeValue(index, Integer.class);
			temp += "DF8222" + HexUtil.encodeLength(fileBlockIndex.length() / 2) + fileBlockIndex;
			
			byte[] subArray;
			int remainingLength;
			remainingLength = fileData.length - (512 * index);
			// Every block is 512 bytes except possibly the last. For 1300 bytes, block 2 holds
			// 1300 - 1024 = 276 bytes.
			subArray = new byte[Math.min(512, remainingLength)];
			System.arraycopy(fileData, 512 * index, subArray, 0, subArray.length);
			// The block is hex-encoded as bytes and wrapped in DF1C after the two index TLVs.
			String fileBlock = HexUtil.encodeValue(subArray, byte[].class);
			temp += "DF1C" + HexUtil.encodeLength(fileBlock.length() / 2) + fileBlock;
						
			commandIndex = 0;
			// Each call sends exactly one block, as SEND_PAYLOAD with retries enabled.
			pendingCommand = new Command(CommandCode.SEND_PAYLOAD, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(temp));
			channel.send(pendingCommand);
		}
	}
	
	/**
	 * Tells the device to skip PIN entry. The work runs on a new thread, so the caller returns
	 * before any check and errors arrive later through the controller. Without an activeDevice,
	 * the frame is PIN_ENTRY with an empty DF28 TLV.
	 */
	protected void bypassPinEntry() {
		new Thread(new Runnable() {
			public void run() {
				// Everything below runs under lock, in this order: no link, controller not ready,
				// audio start-up, forwarding to activeDevice, then building and sending the frame
				// here.
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					// An audio link that is not ready gets one startAudio attempt under the lock.
					// If it is still not ready and no activeDevice has appeared, the request is
					// dropped and no error is reported.
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					// An activeDevice takes the request in place of this link, and nothing is sent
					// on channel.
					if (Device.activeDevice != null) {
						Device.activeDevice.bypassPinEntry();
					}
					else {
						String temp = "";
						// "".length() / 2 is 0, so the TLV is DF28 with a zero length and no
						// value.
						temp += "DF28" + HexUtil.encodeLength("".length() / 2);
						
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.PIN_ENTRY, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(temp));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Runs on the caller's thread without lock. With an activeDevice the call is forwarded.
	 * Otherwise the link is cancelled and DeviceStatus is told only while DeviceStatus.active is
	 * set; when it is not, the call does nothing.
	 */
	protected void cancelCurrentOperation() {
		if (Device.activeDevice != null) {
			Device.activeDevice.cancelCurrentOperation();
		}
		else {
			if (DeviceStatus.active) {
				channel.cancel();
				DeviceStatus.cancelOperation();
			}
		}
	}
	
	/**
	 * Cancels a running checkCard by sending CANCEL with the CHECK_CARD code in a DF59 TLV, the
	 * form the cancel methods here share, or forwards the cancel to activeDevice.
	 */
	protected void cancelCheckCard() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					if (Device.activeDevice != null) {
						Device.activeDevice.cancelCheckCard();
					}
					else {
						// The code bytes become hex text, so the TLV length is half the text
						// length; a two-byte code gives DF59, a length of 2 and the code.
						String temp = HexUtil.toHex(CommandCode.CHECK_CARD);
						String ktvl = "DF59" + HexUtil.encodeLength(temp.length() / 2);
						String data = ktvl + temp;
						
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Uses the same CANCEL scheme with the GET_PHONE_NUMBER code. An activeDevice cannot do this
	 * and yields CMD_NOT_SUPPORT instead of a forward.
	 */
	protected void cancelGetPhoneNumber() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					if (Device.activeDevice != null) {
						controller.onError(ErrorCode2.CMD_NOT_SUPPORT, "");
					}
					else {
						String temp = HexUtil.toHex(CommandCode.GET_PHONE_NUMBER);
						String ktvl = "DF59" + HexUtil.encodeLength(temp.length() / 2);
						String data = ktvl + temp;
						
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Cancels PIN entry, picking between two PIN command codes from the reply last recorded in
	 * lastResponse, or forwards the cancel to activeDevice.
	 */
	protected void cancelPinEntry() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					if (Device.activeDevice != null) {
						Device.activeDevice.cancelPinEntry();
					}
					else {					
						String temp = null;
						// If the latest answered request was PIN_ENTRY_ALT, the cancel names that
						// code; otherwise it names PIN_ENTRY, which also happens when no reply has
						// been recorded yet.
						if (lastResponse != null && Arrays.equals(lastResponse.getCode(), CommandCode.PIN_ENTRY_ALT)) {
							temp = HexUtil.toHex(CommandCode.PIN_ENTRY_ALT);
						}
						else {
							temp = HexUtil.toHex(CommandCode.PIN_ENTRY);
						}
						String ktvl = "DF59" + HexUtil.encodeLength(temp.length() / 2);
						String data = ktvl + temp;
						
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Cancels application selection by naming SELECT_APPLICATION in a CANCEL frame, or forwards
	 * the cancel to activeDevice.
	 */
	protected void cancelSelectApplication() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					if (Device.activeDevice != null) {
						Device.activeDevice.cancelSelectApplication();
					}
					else {
						String temp = HexUtil.toHex(CommandCode.SELECT_APPLICATION);
						String ktvl = "DF59" + HexUtil.encodeLength(temp.length() / 2);
						String data = ktvl + temp;
						
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Cancels amount entry by naming SET_AMOUNT in a CANCEL frame, or forwards the cancel to
	 * activeDevice.
	 */
	protected void cancelSetAmount() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					if (Device.activeDevice != null) {
						Device.activeDevice.cancelSetAmount();
					}
					else {
						String temp = HexUtil.toHex(CommandCode.SET_AMOUNT);
						String ktvl = "DF59" + HexUtil.encodeLength(temp.length() / 2);
						String data = ktvl + temp;
						
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}

	/**
	 * Starts card detection on a background thread. With an activeDevice the table is passed on
	 * after its checkCardMode is converted. Otherwise it is encoded here into DF39 followed by
	 * each optional field in a fixed order; the first field that fails stops the call with
	 * INPUT_INVALID, and nothing is sent.
	 */
	protected void checkCard(Hashtable<String, Object> paramsTable) {
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					if (Device.activeDevice != null) {

						try {
							// The cast throws if checkCardMode is not a CheckCardMode, and the
							// catch reports INPUT_INVALID. The converted value is written back
							// into the caller's own table.
							CheckCardMode normalCheckCardMode = (CheckCardMode) (paramsTable.get("checkCardMode"));
							if (normalCheckCardMode != null) {
								paramsTable.put("checkCardMode", CheckCardModeMapper.map(normalCheckCardMode));
							}
							// Only checkCardMode is converted; every other entry reaches
							// activeDevice as the caller wrote it.
							Device.activeDevice.checkCard(paramsTable);
						}
						catch (Exception e) {
							controller.onError(ErrorCode2.INPUT_INVALID, "");
						}
					}
					else {
						String data = "";
						// DF39 always comes first and carries the link's CommLink.modeLengths
						// entry; a null paramsTable sends only this TLV.
						data += HexUtil.encode(CommLink.modeLengths.get(channel.getMode()), "DF39");
						
						try {
							if (paramsTable != null) {
								// Optional fields follow in this order: checkCardMode DF0E,
								// checkCardTimeout DF60, orderID DF21, randomNumber CA, encPinKey
								// DF8254, encDataKey DF8255, encMacKey DF8256, amount 9F02, data
								// DF8314, then qrCodeData DF851F.
								Object checkCardMode = paramsTable.get("checkCardMode");
								if (checkCardMode != null) {
									// HexUtil.encode returns null for a value it cannot encode,
									// and that null is reported as INPUT_INVALID before anything
									// is sent.
									String tempValue = HexUtil.encode(checkCardMode, "DF0E");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								Object checkCardTimeout = paramsTable.get("checkCardTimeout");
								if (checkCardTimeout != null) {
									String tempValue = HexUtil.encode(checkCardTimeout, "DF60");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								Object orderId = paramsTable.get("orderID");
								if (orderId != null) {
									String tempValue = HexUtil.encode(orderId, "DF21");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								Object randomNumber = paramsTable.get("randomNumber");
								if (randomNumber != null) {
									String tempValue = HexUtil.encode(randomNumber, "CA");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								Object encPinKey = paramsTable.get("encPinKey");
								if (encPinKey != null) {
									String tempValue = HexUtil.encode(encPinKey, "DF8254");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								Object encDataKey = paramsTable.get("encDataKey");
								if (encDataKey != null) {
									String tempValue = HexUtil.encode(encDataKey, "DF8255");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								Object encMacKey = paramsTable.get("encMacKey");
								if (encMacKey != null) {
									String tempValue = HexUtil.encode(encMacKey, "DF8256");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								// The amount is encoded on its own as 9F02. No currency code or
								// transaction type is required here, unlike setAmount and
								// startEmv.
								Object amount = paramsTable.get("amount");
								if (amount != null) {
									String tempValue = HexUtil.encode(amount, "9F02");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								Object newByteData = paramsTable.get("data");
								if (newByteData != null) {
									String tempValue = HexUtil.encode(newByteData, "DF8314");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
								Object qrCodeData = paramsTable.get("qrCodeData");
								if (qrCodeData != null) {
									String tempValue = HexUtil.encode(qrCodeData, "DF851F");
									if (tempValue == null) {
										controller.onError(ErrorCode2.INPUT_INVALID, "");
										return;
									}
									else {
										data += tempValue;
									}
								}
							}
						}
						catch (Exception e) {
							// A value whose encoding throws is also reported as INPUT_INVALID,
							// with nothing sent.
							controller.onError(ErrorCode2.INPUT_INVALID, "");
							return;
						}

						// aborted is cleared for the new card read just before the frame is stored
						// and sent.
						aborted = false;
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CHECK_CARD, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Sends CANCEL with DISABLE_ACCOUNT_SELECTION in DF59 rather than a command of its own. An
	 * activeDevice yields CMD_NOT_SUPPORT.
	 */
	protected void disableAccountSelection() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					if (Device.activeDevice != null) {
						controller.onError(ErrorCode2.CMD_NOT_SUPPORT, "");
					}
					else {
						String temp = HexUtil.toHex(CommandCode.DISABLE_ACCOUNT_SELECTION);
						String ktvl = "DF59" + HexUtil.encodeLength(temp.length() / 2);
						String data = ktvl + temp;

						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Sends CANCEL with DISABLE_INPUT_AMOUNT in DF59. An activeDevice yields CMD_NOT_SUPPORT.
	 */
	protected void disableInputAmount() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					
					if (!controller.isReady()) {
						controller.notReady();
						return;
					}
					
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					if (Device.activeDevice != null) {
						controller.onError(ErrorCode2.CMD_NOT_SUPPORT, "");
					}
					else {
						String temp = HexUtil.toHex(CommandCode.DISABLE_INPUT_AMOUNT);
						String ktvl = "DF59" + HexUtil.encodeLength(temp.length() / 2);
						String data = ktvl + temp;

						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CANCEL, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}

    /**
     * Sends a prompt to the controller display. promptData must be a hex String and option must be a
     * Device.PromptOption; timeout is optional. Any invalid or missing input is reported as
     * INPUT_INVALID and nothing is sent. The work runs on a new thread, so the caller returns
     * before validation happens.
     */
    protected void displayPrompt(final Hashtable<String, Object> paramHashtable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    // A not-yet-connected audio link is connected once. If that fails and there is
                    // no delegate, the request ends without any error.
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    // When a delegate is installed, this pendingCommand is not handled by the delegate
                    // and is rejected as unsupported.
                    if(Device.delegate != null) {
                        controller.reportError(Device.Error.CMD_NOT_SUPPORT, "");
                        return;
                    }

                    // A missing promptData and a non-String or non-hex promptData each produce
                    // their own INPUT_INVALID message, before any TLV is built.
                    Object _promptData = paramHashtable.get("promptData");
                    if (_promptData != null) {
                        if (_promptData instanceof String) {
                            if (!HexUtil.isHexString((String) _promptData)) {
                                controller.reportError(Device.Error.INPUT_INVALID, "Invalid HEX string (promptData)");
                                return;
                            }
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "Invalid HEX string (promptData)");
                            return;
                        }
                    }
                    else {
                        controller.reportError(Device.Error.INPUT_INVALID, "promptData is missing");
                        return;
                    }

                    // Tags go out in this order: DF8522 prompt, DF8523 option, then DF8521 timeout
                    // when one applies.
                    String commandData="";
                    String tmpStr;
                    // Type and hex form were checked above, so a null here means the encoder
                    // itself refused the value.
                    tmpStr = HexUtil.buildTlv(_promptData, "DF8522");
                    if(tmpStr!=null) {
                        commandData += tmpStr;
                    }
                    else {
                        controller.reportError(Device.Error.INPUT_INVALID, "Invalid promptData");
                        return;
                    }
                    Object _option = paramHashtable.get("option");
                    if(_option != null) {
                        if(_option instanceof Device.PromptOption) {
                            // The option is stored on the controller before the TLV is built, so the
                            // timeout logic below can read it. If building the TLV fails, the
                            // stored option stays changed even though no pendingCommand is sent.
                            controller.promptOption = (Device.PromptOption)_option;
                            tmpStr = HexUtil.buildTlv(_option, "DF8523");
                            if(tmpStr != null) {
                                commandData += tmpStr;
                            }
                            else {
                                controller.reportError(Device.Error.INPUT_INVALID, "Invalid option");
                                return;
                            }
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "Invalid option");
                            return;
                        }
                    }
                    else {
                        controller.reportError(Device.Error.INPUT_INVALID, "option is missing");
                        return;
                    }

                    Object _timeout = paramHashtable.get("timeout");
                    if(_timeout != null) {
                        // With DISPLAY_ONLY_WITHOUT_TIMEOUT the timeout is encoded as "0" whatever
                        // the caller gave; with any other option the given timeout is encoded as
                        // it is.
                        if(controller.promptOption == Device.PromptOption.DISPLAY_ONLY_WITHOUT_TIMEOUT) {
                            tmpStr=HexUtil.buildTlv("0", "DF8521");
                        }
                        else {
                            tmpStr=HexUtil.buildTlv(_timeout, "DF8521");
                        }
                        if(tmpStr != null) {
                            commandData+=tmpStr;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "Invalid timeout");
                            return;
                        }
                    }
                    else {
                        // Without a timeout, DISPLAY_ONLY_WITHOUT_TIMEOUT still adds DF8521 with
                        // "0", while other options send no timeout TLV at all.
                        if(controller.promptOption == Device.PromptOption.DISPLAY_ONLY_WITHOUT_TIMEOUT) {
                            tmpStr = HexUtil.buildTlv("0", "DF8521");
                            if(tmpStr != null) {
                                commandData += tmpStr;
                            }
                            else {
                                controller.reportError(Device.Error.INPUT_INVALID, "Invalid timeout");
                                return;
                            }
                        }
                    }
                    // The command is stored and sent only after every part has been validated and
                    // encoded.
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCodes.DISPLAY_PROMPT, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Cancels an active prompt. It sends CANCEL_COMMAND carrying the DISPLAY_PROMPT pendingCommand code,
     * so the cancel targets only the prompt pendingCommand.
     */
    protected void cancelDisplayPrompt() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    // A delegate yields CMD_NOT_SUPPORT; the cancel is not forwarded to it.
                    if(Device.delegate != null) {
                        controller.reportError(Device.Error.CMD_NOT_SUPPORT, "");
                        return;
                    }

                    String temp, commandData="";
                    temp = HexUtil.toHex(CommandCodes.DISPLAY_PROMPT);
                    // The payload is DF59, the byte length of the DISPLAY_PROMPT code, then the
                    // code itself.
                    commandData = "DF59" + HexUtil.encodeLength(temp.length()/2) + temp;

                    commandIndex = 0;
                    // The cancel goes out as CANCEL_COMMAND with retries enabled.
                    pendingCommand = new Command(CommandCodes.CANCEL_COMMAND, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Turns on account selection on the controller. numberOfAccountTypes and selectionTimeout are both
     * required; if either is missing or cannot be encoded, an error with an empty message is
     * reported.
     */
    protected void enableAccountSelection(final Hashtable<String, Object> paramHashtable)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        controller.reportError(Device.Error.CMD_NOT_SUPPORT, "");
                        return;
                    }

                    String commandData="";
                    String tmpStr;
                    Object _numberOfAccountTypes = paramHashtable.get("numberOfAccountTypes");
                    if(_numberOfAccountTypes == null) {
                        // When numberOfAccountTypes is absent, the key numberOfAccounTypes is read
                        // instead, so either spelling works; if both are present, the first one
                        // wins.
                        _numberOfAccountTypes = paramHashtable.get("numberOfAccounTypes");
                    }
                    if(_numberOfAccountTypes != null) {
                        // The count TLV always comes before the timeout TLV in the pendingCommand data.
                        tmpStr = HexUtil.buildTlv(_numberOfAccountTypes, "DF860D");
                        if(tmpStr != null) {
                            commandData += tmpStr;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }
                    else {
                        controller.reportError(Device.Error.INPUT_INVALID, "");
                        return;
                    }

                    Object _selectionTimeout = paramHashtable.get("selectionTimeout");
                    if(_selectionTimeout != null) {
                        // The timeout goes out as DF860B, after the count's DF860D.
                        tmpStr = HexUtil.buildTlv(_selectionTimeout, "DF860B");
                        if(tmpStr != null) {
                            commandData+=tmpStr;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }
                    else {
                        controller.reportError(Device.Error.INPUT_INVALID, "");
                        return;
                    }

                    // Both TLVs are required, so the ENABLE_ACCOUNT_SELECTION payload is never
                    // empty here.
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCodes.ENABLE_ACCOUNT_SELECTION, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Enables amount entry on the controller. Only currencyCode is required; currency exponent,
     * currency characters, setAmountTimeout and amountInputType are added only when present.
     */
    protected void enableInputAmount(final Hashtable<String, Object> paramHashtable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        controller.reportError(Device.Error.CMD_NOT_SUPPORT, "");
                        return;
                    }

                    String temp;
                    String commandData="";
                    String tmpStr;
                    Object _currencyExponent = paramHashtable.get("currencyExponent");
                    boolean currencyExponentFlag = false;
                    if (_currencyExponent != null) {
                        // The exponent is appended before the currency code, so tag 5F36 comes
                        // ahead of 5F2A in the pendingCommand data.
                        tmpStr = HexUtil.buildTlv(_currencyExponent, "5F36");
                        if (tmpStr != null) {
                            currencyExponentFlag = true;
                            commandData += tmpStr;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "Invalid currencyExponent");
                            return;
                        }
                    }

                    // currencyCharacters, as DF32, sits between the exponent and the currency code
                    // when all three are given.
                    Object _currencyCharacters = paramHashtable.get("currencyCharacters");
                    if (_currencyCharacters != null) {
                        tmpStr = HexUtil.buildTlv(_currencyCharacters, "DF32");
                        if (tmpStr != null) {
                            commandData += tmpStr;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "Invalid currencyCharacters");
                            return;
                        }
                    }

                    Object _currencyCode = paramHashtable.get("currencyCode");
                    if (_currencyCode != null) {
                        tmpStr = HexUtil.buildTlv(_currencyCode, "5F2A");
                        if (tmpStr != null) {
                            // When an exponent TLV was already added, the currency code text is
                            // cut just before its first 5F36, keeping only the part that precedes
                            // that tag.
                            if (currencyExponentFlag) {
                                tmpStr = tmpStr.substring(0, tmpStr.indexOf("5F36"));
                            }
                            commandData += tmpStr;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "Invalid currencyCode");
                            return;
                        }
                    }
                    else {
                        // A missing currency code reports INPUT_INVALID with an empty message,
                        // while the optional fields name themselves when they fail.
                        controller.reportError(Device.Error.INPUT_INVALID, "");
                        return;
                    }

                    // setAmountTimeout (DF65) and amountInputType (DF851E) are optional and come
                    // after the currency code.
                    Object setAmountTimeout = paramHashtable.get("setAmountTimeout");
                    if (setAmountTimeout != null) {
                        temp = HexUtil.buildTlv(setAmountTimeout, "DF65");
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "Invalid setAmountTimeout");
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
                            controller.reportError(Device.Error.INPUT_INVALID, "Invalid amountInputType");
                            return;
                        }
                    }

                    commandIndex = 0;
                    pendingCommand = new Command(CommandCodes.ENABLE_INPUT_AMOUNT, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Encrypts data on the device. A delegate receives only the "data" value, as a String. Without
     * a delegate, the payload is DF39 followed by each optional setting in a fixed order.
     */
    protected void encryptDataWithSettings(Hashtable<String, Object> paramHashtable)
    {
        // A final copy lets the anonymous Runnable read the parameter.
        final Hashtable<String, Object> _paramHashtable = paramHashtable;

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        // The delegate path needs a "data" key holding a String. A missing key, or
                        // a value whose cast fails, gives INPUT_INVALID.
                        if (_paramHashtable.containsKey("data")) {
                            try {
                                Device.delegate.encryptData((String)_paramHashtable.get("data"));
                            } catch (Exception e) {
                                controller.reportError(Device.Error.INPUT_INVALID, "");
                            }
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                        }

                        // The delegate path always stops here, so no controller pendingCommand is built.
                        return;
                    }

                    String temp,  commandData="";   //initialize pendingCommand data string
                    // Unlike checkCard, DF39 here takes the link's entry from
                    // CommLink.linkTypeCodes rather than modeLengths.
                    temp = HexUtil.buildTlv(CommLink.linkTypeCodes.get(channel.getLinkType()), "DF39");
                    commandData += temp;

                    Object _data = _paramHashtable.get("data");
                    // On this path data (DF1E) is optional, so a request can carry only settings.
                    if (_data != null) {
                        temp = HexUtil.buildTlv(_data, "DF1E");
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "");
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
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    Object _encryptionMethod = _paramHashtable.get("encryptionMethod");
                    Object _encryptionKeySource = _paramHashtable.get("encryptionKeySource");
                    Object _encryptionPaddingMethod = _paramHashtable.get("encryptionPaddingMethod");
                    Object _macLength = _paramHashtable.get("macLength");
                    // The four encryption settings are encoded together by one helper call, made
                    // only when at least one of them is present; the absent ones reach it as null.
                    if(_encryptionMethod==null && _encryptionKeySource==null && _encryptionPaddingMethod==null && _macLength==null) {
                        ;
                    }
                    else {
                        temp = HexUtil.buildEncryptionSettingsTlv(_encryptionMethod, _encryptionKeySource, _encryptionPaddingMethod, _macLength);
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    Object _encWorkingKey = _paramHashtable.get("encWorkingKey");
                    Object _kcvOfWorkingKey = _paramHashtable.get("kcvOfWorkingKey");
                    // The working key is added only when encWorkingKey is given; kcvOfWorkingKey
                    // is passed with it and may be null.
                    if (_encWorkingKey != null) {
                        temp = HexUtil.buildWorkingKeyTlv(_encWorkingKey, _kcvOfWorkingKey);
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    Object _keyUsage = _paramHashtable.get("keyUsage");
                    if (_keyUsage != null) {
                        // keyUsage (DF5A) and then initialVector (DF1D) come last.
                        temp = HexUtil.buildTlv(_keyUsage, "DF5A");
                        if (temp != null) {
                            commandData += temp;
                        }
                        else {
                            controller.reportError(Device.Error.INPUT_INVALID, "");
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
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    // The frame goes out as ENCRYPT_DATA with retries enabled.
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCodes.ENCRYPT_DATA, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Encrypts a PIN. A delegate receives the whole table. Otherwise pin (DF28), pan (DF03),
     * randomNumber (CA) and the three encrypted keys (DF8254, DF8255, DF8256) are added in that
     * order when present.
     */
    protected void encryptPin(Hashtable<String, Object> paramHashtable)
    {
        final Hashtable<String, Object> _paramHashtable = paramHashtable;

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    // The delegate receives the table exactly as passed, null included.
                    if(Device.delegate != null) {
                        Device.delegate.encryptPin(_paramHashtable);
                        return;
                    }

                    String temp,  commandData="";   //initialize pendingCommand data string
                    // A null table sends ENCRYPT_PIN with empty pendingCommand data instead of reporting
                    // an error.
                    if (_paramHashtable != null) {
                        // Any exception while reading or encoding the table is reported as
                        // INPUT_INVALID, and nothing is sent.
                        try {
                            Object _pin = _paramHashtable.get("pin");
                            if (_pin != null) {
                                temp = HexUtil.buildTlv(_pin, "DF28");
                                if (temp != null) {
                                    commandData += temp;
                                }
                                else {
                                    controller.reportError(Device.Error.INPUT_INVALID, "");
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
                                    controller.reportError(Device.Error.INPUT_INVALID, "");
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
                                    controller.reportError(Device.Error.INPUT_INVALID, "");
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
                                    controller.reportError(Device.Error.INPUT_INVALID, "");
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
                                    controller.reportError(Device.Error.INPUT_INVALID, "");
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
                                    controller.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }
                        } catch (Exception e){
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    commandIndex = 0;
                    // If no field was given, ENCRYPT_PIN goes out with no TLVs.
                    pendingCommand = new Command(CommandCodes.ENCRYPT_PIN, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Asks the controller where a CAPK is stored, identified by rid and index. The delegate receives
     * the raw table before any validation. Without a delegate, the input must pass
     * isValidCapkInput first.
     */
    protected void findCAPKLocation(Hashtable<String, String> paramHashtable) {
        final Hashtable<String, String> _paramHashtable = paramHashtable;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    } else if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        Device.delegate.findCAPKLocation(_paramHashtable);
                        return;
                    }
                    if (!HexUtil.isValidCapkInput(_paramHashtable)) {
                        controller.reportError(Device.Error.INPUT_INVALID, "Invalid input");
                        return;
                    }

                    String temp, commandData = "";   //initialize pendingCommand data string
                    if (_paramHashtable != null) {
                        try {
                            // rid goes out as DF824B and index as 9F22. Once the table has passed
                            // validation, each of them is optional.
                            Object _rid = _paramHashtable.get("rid");
                            if (_rid != null) {
                                temp = HexUtil.buildTlv(_rid, "DF824B");
                                if (temp != null) {
                                    commandData += temp;
                                } else {
                                    controller.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            Object _index = _paramHashtable.get("index");
                            if (_index != null) {
                                temp = HexUtil.buildTlv(_index, "9F22");
                                if (temp != null) {
                                    commandData += temp;
                                } else {
                                    controller.reportError(Device.Error.INPUT_INVALID, "");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            controller.reportError(Device.Error.INPUT_INVALID, "");
                            return;
                        }
                    }

                    // With neither rid nor index, FIND_CAPK_LOCATION carries no TLVs.
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCodes.FIND_CAPK_LOCATION, (byte) 0, (byte) 0, HexUtil.hexToBytes(commandData));
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Reads the details of one CAPK at a controller location. The location must be a hex string and
     * must pass isValidCapkInput under the key "location".
     */
    protected void getCAPKDetail(String location) {
        final String _location = location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    } else if (!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        Device.delegate.getCAPKDetail(_location);
                        return;
                    }

                    String commandData = "";
                    // The location is checked twice: first as hex text, then wrapped in a
                    // one-entry table under the key "location" for isValidCapkInput.
                    if (!HexUtil.isHexString(_location)) {
                        controller.reportError(Device.Error.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }

                    Hashtable<String, String> paramTable = new Hashtable<String, String>();
                    paramTable.put("location", _location);
                    if (!HexUtil.isValidCapkInput(paramTable)) {
                        controller.reportError(Device.Error.INPUT_INVALID, "Invalid CAPK location");
                        return;
                    }

                    String tmpStr = _location;
                    // DF824A carries the byte length and then the location; a location of "01"
                    // gives a length of 1.
                    commandData = "DF824A" + HexUtil.encodeLength(tmpStr.length() / 2) + tmpStr;

                    commandIndex = 0;
                    pendingCommand = new Command(CommandCodes.GET_CAPK_DETAIL, (byte) 0, (byte) 0, HexUtil.hexToBytes(commandData));
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Starts a new CAPK listing. capkListIndex and capkList are both reset. A USB link asks for
     * location 00 through DF824A and starts the index at 1; any other link sends no payload and
     * starts it at 0.
     */
    protected void getCAPKList()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if(channel == null) {
                        controller.reportError(Device.Error.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    else if(!controller.isReady()) {
                        controller.reportNotReady();
                        return;
                    }
                    if(channel.getLinkType() == Device.LinkType.AUDIO  && !channel.connected && Device.delegate == null) {
                        channel.connect();
                        if(!channel.connected && Device.delegate == null) {
                            return;
                        }
                    }
                    if(Device.delegate != null) {
                        Device.delegate.getCAPKList();
                        return;
                    }

                    String commandData="";   // initialize pendingCommand data string
                    commandIndex = 0;
                    if (getMode() == Device.LinkType.USB) {
                        capkListIndex = 1;
                        capkList = null;
                        String tmpStr = "00";
                        commandData = "DF824A" + HexUtil.encodeLength(tmpStr.length() / 2) + tmpStr;
                        pendingCommand = new Command(CommandCodes.GET_CAPK_LIST, (byte)0, (byte)0, HexUtil.hexToBytes(commandData));
                    }
                    else {
                        capkListIndex = 0;
                        capkList = null;
                        pendingCommand = new Command(CommandCodes.GET_CAPK_LIST, (byte)0, (byte)0, null);
                    }
                    channel.send(pendingCommand);
                }
            }
        }).start();
    }

	/**
	 * Requests device information with one READ_DEVICE_INFO command whose DF0A TLV lists the
	 * wanted tags. queryDeviceStatus, queryBasicStatus and isDeviceHere send the same command with
	 * other lists. This method leaves debugEnabled and isConnected both false, and a delegate is
	 * asked getDeviceInfo.
	 */
	protected void getDeviceInfo() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.getDeviceInfo();
						return;
					}

					// get the info
					String tlv = "";
					// DF0A holds only tag names, with no lengths or values. Here 32 tags make 132
					// hex characters, so the DF0A length is 66 bytes.
					tlv += "D3";
					tlv += "DF12";
					tlv += "D7";
					tlv += "D6";
					tlv += "D8";
					tlv += "D9";
					tlv += "DF8239";
					tlv += "DA";
					tlv += "DB";
					tlv += "DF05";
					tlv += "DF06";
					tlv += "DF07";
					tlv += "DF31";
					tlv += "DF3F";
					tlv += "DF40";
					tlv += "D4";
					tlv += "DF5D";
					tlv += "DF5E";
					tlv += "DF25";
					tlv += "DF10";
					tlv += "DF0F";
					tlv += "DF826E";
					tlv += "DF8328";
					tlv += "DF8237";
					tlv += "DF08";
					tlv += "DF8349";
					tlv += "DF834A";
					tlv += "DF834F";
					tlv += "DF8363";
					tlv += "DF5F";
					tlv += "DF8625";
					tlv += "DF8626";
					// The list is wrapped last, once its full length is known.
					tlv = "DF0A" + HexUtil.encodeLength(tlv.length() / 2) + tlv;

					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_DEVICE_INFO, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
					// The flags are set after the send, while the lock is still held.
					debugEnabled = false;
					isConnected = false;
				}
			}

		});
		t.start();
	}

	/**
	 * Sends the same READ_DEVICE_INFO request as getDeviceInfo with a slightly different list, but
	 * sets isConnected true before sending, which sets it apart from the other three requests. A
	 * delegate is asked getDeviceInfo.
	 */
	protected void queryDeviceStatus() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.getDeviceInfo();
						return;
					}

					// get the info
					String tlv = "";
					tlv += "D3";
					tlv += "DF12";
					tlv += "D7";
					tlv += "D6";
					tlv += "D8";
					tlv += "D9";
					tlv += "DF8239";
					tlv += "DA";
					tlv += "DB";
					tlv += "DF05";
					tlv += "DF06";
					tlv += "DF07";
					tlv += "DF31";
					tlv += "DF3F";
					tlv += "DF40";
					tlv += "D4";
					tlv += "DF5D";
					tlv += "DF5E";
					tlv += "DF25";
					tlv += "DF10";
					tlv += "DF0F";
					tlv += "DF826E";
					tlv += "DF8328";
					tlv += "DF8237";
					tlv += "DF8349";
					tlv += "DF834A";
					tlv += "DF08";
					tlv += "DF834F";
					// DF8629 is requested only here, and DF5F, DF8363, DF8625 and DF8626 from
					// getDeviceInfo's list are left out.
					tlv += "DF8629";
					tlv = "DF0A" + HexUtil.encodeLength(tlv.length() / 2) + tlv;

					commandIndex = 0;
					// isConnected is set before the send, whereas getDeviceInfo clears it after
					// the send.
					isConnected = true;
					pendingCommand = new Command(CommandCode.READ_DEVICE_INFO, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
					debugEnabled = false;
				}
			}

		});
		t.start();
	}

	/**
	 * Asks only for DF826E and DF834F, 12 hex characters and so a DF0A length of 6 bytes. Like
	 * getDeviceInfo it leaves both flags false, and a delegate is asked getDeviceInfo.
	 */
	protected void queryBasicStatus() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.getDeviceInfo();
						return;
					}

					// get the info
					String tlv = "";
					tlv += "DF826E";
					tlv += "DF834F";
					tlv = "DF0A" + HexUtil.encodeLength(tlv.length() / 2) + tlv;

					commandIndex = 0;
					isConnected = false;
					pendingCommand = new Command(CommandCode.READ_DEVICE_INFO, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
					debugEnabled = false;
				}
			}

		});
		t.start();
	}

	/**
	 * Reads EMV card data with READ_EMV_CARD_DATA and no payload. getEmvCardNumber sends the same
	 * command and differs only in setting aborted to true instead of false.
	 */
	protected void getEmvCardData() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.getEmvCardData();
						return;
					}

					// send the command
					aborted = false;
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_EMV_CARD_DATA, (byte) 0, (byte) 0, null);
					channel.sendCommand(pendingCommand);
				}
			}

		});
		t.start();
	}

	/**
	 * Sends the same READ_EMV_CARD_DATA command as getEmvCardData, but sets aborted to true before
	 * sending; a delegate is asked getEmvCardNumber.
	 */
	protected void getEmvCardNumber() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.getEmvCardNumber();
						return;
					}

					// send the command
					aborted = true;
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_EMV_CARD_DATA, (byte) 0, (byte) 0, null);
					channel.sendCommand(pendingCommand);
				}
			}

		});
		t.start();
	}

	/**
	 * Reads one EMV report. The tag must be hex text and is wrapped in DF24; a delegate receives
	 * the tag unchecked.
	 */
	protected void getEmvReport(final String tag) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.getEmvReport(tag);
						return;
					}

					// error checking
					if (HexUtil.isHexString(tag) == false) {
						controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
						return;
					}

					// assemble TLV & send the command
					String tlv = tag;
					// A tag of "ABCD" becomes DF24 with a length of 2 bytes, followed by ABCD.
					tlv = "DF24" + HexUtil.encodeLength(tlv.length() / 2) + tlv;
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_EMV_REPORT, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
				}
			}

		});
		t.start();
	}

	/**
	 * Requests the list of EMV reports with READ_EMV_REPORT_LIST and no payload, or forwards the
	 * request to the delegate.
	 */
	protected void getEmvReportList() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.getEmvReportList();
						return;
					}

					// send the command
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_EMV_REPORT_LIST, (byte) 0, (byte) 0, null);
					channel.sendCommand(pendingCommand);
				}
			}

		});
		t.start();
	}

	/**
	 * Requests five tags, DF05, DF06, DF07, D8 and DF31, with READ_EMV_TRANSACTION_INFO. They form
	 * a DF0A list of 18 hex characters, 9 bytes.
	 */
	protected void getEmvTransactionInfo() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.getEmvTransactionInfo();
						return;
					}

					// get the info
					String tlv = "";
					tlv += "DF05";
					tlv += "DF06";
					tlv += "DF07";
					tlv += "D8";
					tlv += "DF31";
					tlv = "DF0A" + HexUtil.encodeLength(tlv.length() / 2) + tlv;

					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_EMV_TRANSACTION_INFO, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
				}
			}

		});
		t.start();
	}

	/**
	 * Loads transaction keys. Only the "tsk" entry is sent, turned into hex and used as the raw
	 * payload with no TLV around it. tkek, tcmack and keyBundle are kept in static fields, and a
	 * delegate yields CMD_NOT_SUPPORT.
	 */
	protected void loadTransactionKeys(final Hashtable<String, Object> data) {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// not supported by the delegate device
					if (Device.delegate != null) {
						controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}

					// encode the "tsk" entry as the command payload
					lockA = data.get("tsk");
					// A tsk that cannot be converted gives null, which becomes an empty payload,
					// so the command still goes out.
					String tlv = HexUtil.toHexString(lockA, byte[].class);
					if (tlv == null)
						tlv = "";

					// keep the remaining key entries
					lockB = data.get("tkek");
					lockC = data.get("tcmack");
					keyBundle = data.get("keyBundle");

					// send the command
					commandIndex = 0;
					// The payload is the tsk hex as it is, without a tag.
					pendingCommand = new Command(CommandCode.LOAD_TRANSACTION_KEYS, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
				}
			}

		});
		t.start();

	}

	/**
	 * Injects keys in one of two forms, chosen by which keys are present. index, encSK and kcv
	 * together make a session-key frame; any other set makes a working-key frame. A delegate
	 * yields CMD_NOT_SUPPORT.
	 */
	protected void injectSessionKey(final Hashtable<String, String> keys) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// not supported by the delegate device
					if (Device.delegate != null) {
						controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}

					boolean isUpdateMsr = false;
					String tlv = "";
					// Unless index, encSK and kcv are all present, the working-key path is taken;
					// with none of its own keys it sends INJECT_WORKING_KEYS with an empty
					// payload.
					if (!(keys.containsKey("index") && keys.containsKey("encSK") && keys.containsKey("kcv"))) {
						if (keys != null) {
							try {
								// Working keys go out in the order data key DF8255, PIN key
								// DF8254, MAC key DF8256, then extra data DF827D, each only when
								// present.
								Object obj = keys.get("encDataKey");
								if (obj != null) {
									String encDataKey = HexUtil.buildTlv(obj, "DF8255");
									if (encDataKey == null) {
										controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
										return;
									}
									tlv += encDataKey;
								}

								obj = keys.get("encPinKey");
								if (obj != null) {
									String encPinKey = HexUtil.buildTlv(obj, "DF8254");
									if (encPinKey == null) {
										controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
										return;
									}
									tlv += encPinKey;
								}

								obj = keys.get("encMacKey");
								if (obj != null) {
									String encMacKey = HexUtil.buildTlv(obj, "DF8256");
									if (encMacKey == null) {
										controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
										return;
									}
									tlv += encMacKey;
								}

								obj = keys.get("data");
								if (obj != null) {
									String data = HexUtil.buildTlv(obj, "DF827D");
									if (data == null) {
										controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
										return;
									}
									tlv += data;
								}

							} catch (Exception e) {
								controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
						}
						isUpdateMsr = true;
					} else {
						if (keys != null) {
							try {
								// Session-key parts go out as index DF47, encrypted key DF4A and
								// check value DF4B.
								Object obj = keys.get("index");
								if (obj != null) {
									String keyIndex = HexUtil.buildTlv(obj, "DF47");
									if (keyIndex == null) {
										controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
										return;
									}
									tlv += keyIndex;
								}

								obj = keys.get("encSK");
								if (obj != null) {
									String encSK = HexUtil.buildTlv(obj, "DF4A");
									if (encSK == null) {
										controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
										return;
									}
									tlv += encSK;
								}

								obj = keys.get("kcv");
								if (obj != null) {
									String kcv = HexUtil.buildTlv(obj, "DF4B");
									if (kcv == null) {
										controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
										return;
									}
									tlv += kcv;
								}
							} catch (Exception e) {
								controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
						}
					}

					// isUpdateMsr is set only by the working-key path, and it decides which
					// command code is sent.
					if (isUpdateMsr) {
						// working keys
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.INJECT_WORKING_KEYS, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
						channel.sendCommand(pendingCommand);

					} else {
						// session key
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.INJECT_SESSION_KEY, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
						channel.sendCommand(pendingCommand);

					}
				}
			}
		});
		t.start();
	}

	/**
	 * Starts a vendor session with a token. The token must be non-null, non-empty hex text, and
	 * the link's own initSession does the work instead of a frame built here.
	 */
	protected void initSession(final String token) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// not supported by the delegate device
					if (Device.delegate != null) {
						controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}

					// error checking
					if (token == null) {
						controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Vendor Token is null");
						return;
					}
					if (token.equalsIgnoreCase("")) {
						controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Vendor Token is empty");
						return;
					}
					if (HexUtil.isHexString(token) == false) {
						controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
						return;
					}

					// send the command
					commandIndex = 0;
					// pendingCommand is cleared, so handleResponseCode has nothing from this class
					// to resend while the session is set up.
					pendingCommand = null;
					channel.initSession(token);
				}
			}

		});
		t.start();
	}

	/**
	 * Sends a READ_DEVICE_INFO request for 15 tags, 48 hex characters or 24 bytes. It is the only
	 * one of the four info requests that sets debugEnabled to true. A delegate receives its own
	 * isDeviceHere call.
	 */
	protected void isDeviceHere() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					// error checking
					if (channel == null) {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isReady()) {
						controller.reportNotReady();
						return;
					}

					// wait for the audio link to establish if necessary
					if (channel.getLinkType() == Device.LinkType.AUDIO && channel.audioLinkReady == false && Device.delegate == null) {
						channel.startAudioLink();
						if (channel.audioLinkReady == false && Device.delegate == null)
							return;
					}

					// forward to the delegate device if one is present
					if (Device.delegate != null) {
						Device.delegate.isDeviceHere();
						return;
					}

					// get the info
					String tlv = "";
					tlv += "D3";
					tlv += "DF12";
					tlv += "D7";
					tlv += "D8";
					tlv += "D9";
					tlv += "DA";
					tlv += "DB";
					tlv += "DF05";
					tlv += "DF06";
					tlv += "DF07";
					tlv += "DF31";
					tlv += "DF3F";
					tlv += "DF40";
					tlv += "DF10";
					tlv += "DF0F";
					tlv = "DF0A" + HexUtil.encodeLength(tlv.length() / 2) + tlv;

					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_DEVICE_INFO, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
					debugEnabled = true;
					isConnected = false;
				}
			}

		});
		t.start();
	}

	/**
	 * Powers on the chip card with POWER_ON_ICC and no payload, or forwards to the delegate. This
	 * group of methods checks readiness with controller.isConnected and prepares audio with
	 * channel.prepare, but keeps the same order of checks.
	 */
	protected void powerOnIccDefault() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (channel == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					// Audio preparation is tried once; if it fails and there is no delegate, the
					// request ends without an error.
					if (channel.getLinkType() == LinkType.AUDIO && channel.connected == false && delegate == null) {
						channel.prepare();
						if (channel.connected == false && delegate == null) {
							return;
						}
					}
					// When a delegate is present, it handles the call and nothing is sent on
					// channel.
					if (delegate != null) {
						delegate.powerOnIccDefault();
						return;
					}
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.POWER_ON_ICC, (byte) 0, (byte) 0, null);
					channel.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
	
	/**
	 * Powers on the chip card, optionally naming a SAM slot in DF8354. A delegate is given
	 * powerOnIccDefault, so the slot number does not reach it.
	 */
	protected void powerOnIcc(final Hashtable<String, Object> fields) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (channel == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (channel.getLinkType() == LinkType.AUDIO && channel.connected == false && delegate == null) {
						channel.prepare();
						if (channel.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						delegate.powerOnIccDefault();
						return;
					}
					
					String tlvData = "";
					
					// A null fields table gives an empty payload, the same frame powerOnIccDefault
					// sends.
					if (fields != null) {
						try {
							Object samCardSlotNumber = fields.get("samCardSlotNumber");
							if (samCardSlotNumber != null) {
								String tlv = HexUtil.getTagValue(samCardSlotNumber, "DF8354");
								if (tlv == null) {
									controller.reportError(ErrorCode2.INPUT_INVALID, "");
									return;
								}
								tlvData += tlv;
							}
						} catch (Exception e) {
							controller.reportError(ErrorCode2.INPUT_INVALID, "");
							return;
						}
					}
					
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.POWER_ON_ICC, (byte) 0, (byte) 0, HexUtil.toBytes(tlvData));
					channel.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
	
	/**
	 * Forwards to the delegate when one exists. In every case it then sets the DeviceStatus
	 * cancel-request flag on a new thread. It takes no lock and sends nothing on channel itself.
	 */
	protected void cancelTransaction() {
		if (delegate != null) {
			delegate.cancelTransaction();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceStatus.setCancelRequested(true);
			}
		}).start();
	}
	
	/**
	 * Powers off the chip card with POWER_OFF_ICC and no payload, or forwards to the delegate.
	 */
	protected void powerOffIcc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (channel == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (channel.getLinkType() == LinkType.AUDIO && channel.connected == false && delegate == null) {
						channel.prepare();
						if (channel.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						delegate.powerOffIcc();
						return;
					}
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.POWER_OFF_ICC, (byte) 0, (byte) 0, null);
					channel.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
	
	/**
	 * Exchanges data with an NFC or MIFARE card. Each optional field becomes one TLV through
	 * HexUtil.getTagValue and is appended in a fixed order. Every field except readNdefRecord must
	 * be a String of hex text, and a failure names the field in its message.
	 */
	protected void nfcDataExchange(final Hashtable<String, Object> fields) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (channel == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (channel.getLinkType() == LinkType.AUDIO && channel.connected == false && delegate == null) {
						channel.prepare();
						if (channel.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						controller.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}
					String tlvData = "";
					
					// A null table throws on its first get; the catch reports INPUT_INVALID, and
					// nothing is sent.
					try {
						Object readNDEFRecord = fields.get("readNdefRecord");
						// readNdefRecord is the one field passed to the encoder (as DF8358)
						// without a type or hex check.
						if (readNDEFRecord != null) {
							String tlv = HexUtil.getTagValue(readNDEFRecord, "DF8358");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object writeNDEFRecord = fields.get("writeNdefRecord");
						if (writeNDEFRecord != null) {
							if (writeNDEFRecord instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (writeNdefRecord)");
								return;
							}
							if (HexUtil.isHex((String)writeNDEFRecord) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (writeNdefRecord)");
								return;
							}
							String tlv = HexUtil.getTagValue(writeNDEFRecord, "DF8359");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						// MIFARE fields follow in this order: key DF8500, key number DF8502, block
						// number DF8501, DesFire AID DF8503, FID DF8504, file offset DF8505, data
						// length DF8506, command DF8509, command data DF850A.
						Object mifareKey = fields.get("mifareCardKey");
						if (mifareKey != null) {
							if (mifareKey instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardKey)");
								return;
							}
							if (HexUtil.isHex((String)mifareKey) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardKey)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareKey, "DF8500");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object mifareCardKeyNumber = fields.get("mifareCardKeyNumber");
						if (mifareCardKeyNumber != null) {
							if (mifareCardKeyNumber instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardKeyNumber)");
								return;
							}
							if (HexUtil.isHex((String)mifareCardKeyNumber) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardKeyNumber)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareCardKeyNumber, "DF8502");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object mifareCardBlockNumber = fields.get("mifareCardBlockNumber");
						if (mifareCardBlockNumber != null) {
							if (mifareCardBlockNumber instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardBlockNumber)");
								return;
							}
							if (HexUtil.isHex((String)mifareCardBlockNumber) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardBlockNumber)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareCardBlockNumber, "DF8501");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object mifareDesFireCardAID = fields.get("mifareDesFireCardAID");
						if (mifareDesFireCardAID != null) {
							if (mifareDesFireCardAID instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareDesFireCardAID)");
								return;
							}
							if (HexUtil.isHex((String)mifareDesFireCardAID) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareDesFireCardAID)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareDesFireCardAID, "DF8503");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object mifareDesFireCardFID = fields.get("mifareDesFireCardFID");
						if (mifareDesFireCardFID != null) {
							if (mifareDesFireCardFID instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareDesFireCardFID)");
								return;
							}
							if (HexUtil.isHex((String)mifareDesFireCardFID) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareDesFireCardFID)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareDesFireCardFID, "DF8504");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object mifareDesFireCardFileOffset = fields.get("mifareDesFireCardFileOffset");
						if (mifareDesFireCardFileOffset != null) {
							if (mifareDesFireCardFileOffset instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareDesFireCardFileOffset)");
								return;
							}
							if (HexUtil.isHex((String)mifareDesFireCardFileOffset) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareDesFireCardFileOffset)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareDesFireCardFileOffset, "DF8505");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object mifareCardDataLength = fields.get("mifareCardDataLength");
						// The generic key wins, and the DesFire key is read only when the generic
						// one is absent; the command and command data below use the same fallback.
						if (mifareCardDataLength == null) {
							mifareCardDataLength = fields.get("mifareDesFireCardDataLength");
						}
						if (mifareCardDataLength != null) {
							if (mifareCardDataLength instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardDataLength)");
								return;
							}
							if (HexUtil.isHex((String)mifareCardDataLength) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardDataLength)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareCardDataLength, "DF8506");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object mifareCardCommand = fields.get("mifareCardCommand");
						if (mifareCardCommand == null) {
							mifareCardCommand = fields.get("mifareDesFireCardCommand");
						}
						if (mifareCardCommand != null) {
							if (mifareCardCommand instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardCommand)");
								return;
							}
							if (HexUtil.isHex((String)mifareCardCommand) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardCommand)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareCardCommand, "DF8509");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
						
						Object mifareCardCommandData = fields.get("mifareCardCommandData");
						if (mifareCardCommandData == null) {
							mifareCardCommandData = fields.get("mifareDesFireCardCommandData");
						}
						if (mifareCardCommandData != null) {
							if (mifareCardCommandData instanceof String == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardCommandData)");
								return;
							}
							if (HexUtil.isHex((String)mifareCardCommandData) == false) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (mifareCardCommandData)");
								return;
							}
							String tlv = HexUtil.getTagValue(mifareCardCommandData, "DF850A");
							if (tlv == null) {
								controller.reportError(ErrorCode2.INPUT_INVALID, "");
								return;
							}
							tlvData += tlv;
						}
					} catch (Exception e) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
					
					commandIndex = 0;
					// An empty tlvData still sends NFC_DATA_EXCHANGE, with no payload.
					pendingCommand = new Command(CommandCode.NFC_DATA_EXCHANGE, (byte) 0, (byte) 0, HexUtil.toBytes(tlvData));
					channel.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
	
	/**
	 * Reads one terminal setting by tag. The tag must be non-empty hex of even length and must
	 * split into exactly one tag on the allow-list or in DF8400 to DF847F. Two or more tags are
	 * handed to controller.reportTagList instead.
	 */
	protected void readTerminalSetting(final String tagId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (channel == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (channel.getLinkType() == LinkType.AUDIO && channel.connected == false && delegate == null) {
						channel.prepare();
						if (channel.connected == false && delegate == null) {
							return;
						}
					}
					// A delegate receives the tag before any check.
					if (delegate != null) {
						delegate.readTerminalSetting(tagId);
						return;
					}
					// Empty text and odd lengths such as "9F1" are rejected before the hex check.
					if (tagId.length() == 0 || tagId.length() % 2 != 0) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
					
					if (HexUtil.isHex(tagId) == false) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string");
						return;
					}
					
					// splitTlv breaks the text into tag names. Two or more go to the controller,
					// and none at all is an INVALID_TLV_FORMAT error.
					List<String> tagList = HexUtil.splitTlv(tagId);
					if (tagList.size() > 1) {
						controller.reportTagList(tagId);
						return;
					} else if (tagList.size() == 0) {
						controller.reportError(TlvErrorCode.INVALID_TLV_FORMAT, "");
						return;
					}
					
					int tagInt = 0;
					try {
						// The numeric value is used only for the range test: "DF8410" parses to
						// 0xDF8410, which lies between 0xDF8400 and 0xDF847F, so it passes even
						// though it is not on the list.
						tagInt = Integer.parseInt(tagId, 16);
					} catch (Exception k) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "");
						tagInt = 0;
					}
					// The allow-list holds 23 named tags, and the last clause lets any tag from
					// DF8400 to DF847F through.
					if (tagId.equalsIgnoreCase("9F01") == false && tagId.equalsIgnoreCase("9F1A") == false && tagId.equalsIgnoreCase("5F2A") == false && 
							tagId.equalsIgnoreCase("5F36") == false && tagId.equalsIgnoreCase("9F4E") == false && tagId.equalsIgnoreCase("9F16") == false && 
							tagId.equalsIgnoreCase("9F1C") == false && tagId.equalsIgnoreCase("DF8238") == false && tagId.equalsIgnoreCase("DF8272") == false && 
							tagId.equalsIgnoreCase("DF8273") == false && tagId.equalsIgnoreCase("DF8274") == false && tagId.equalsIgnoreCase("DF8275") == false && 
							tagId.equalsIgnoreCase("DF8276") == false && tagId.equalsIgnoreCase("DF8277") == false && tagId.equalsIgnoreCase("9F33") == false && 
							tagId.equalsIgnoreCase("9F35") == false && tagId.equalsIgnoreCase("DF8367") == false && tagId.equalsIgnoreCase("DF8370") == false && 
							tagId.equalsIgnoreCase("DF837B") == false && tagId.equalsIgnoreCase("DFDF02") == false && tagId.equalsIgnoreCase("DFDF05") == false && 
							tagId.equalsIgnoreCase("DFDF45") == false && tagId.equalsIgnoreCase("DFDF46") == false && (tagInt < 0xdf8400 || tagInt > 0xdf847f)) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "Tag " + tagId + " not allowed to read");
						return;
					}
					
					// The payload is DF0A, the byte length from HexUtil.toHex, then the tag;
					// "9F1A" gives a length of 2.
					String tagTLV = "DF0A" + HexUtil.toHex(tagId.length() / 2) + tagId;
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_TERMINAL_SETTING, (byte) 0, (byte) 0, HexUtil.toBytes(tagTLV));
					channel.sendCommand(pendingCommand);
				}	
			}
		}).start();
	}
	
	/**
	 * Reads several terminal settings in one request. The list must be non-empty hex of even
	 * length that splits into at least one tag. The allow-list is enforced only when
	 * controller.mode is GENERAL, and there the first tag outside it ends the call with that tag
	 * named in the message.
	 */
	protected void readTagList(final String tagList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (channel == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (channel.getLinkType() == LinkType.AUDIO && channel.connected == false && delegate == null) {
						channel.prepare();
						if (channel.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						controller.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}
					if (tagList.length() == 0 || tagList.length() % 2 != 0) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
					
					if (HexUtil.isHex(tagList) == false) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string");
						return;
					}
					
					List<String> tagListTemp = HexUtil.splitTlv(tagList);
					
					if (tagListTemp.size() > 0) {
						// Outside GENERAL mode, every tag in the list passes unchecked.
						if (controller.mode == Mode.GENERAL) {
							for (int i=0; i<tagListTemp.size(); i++) {
								String tagId = tagListTemp.get(i);
								int tagInt = 0;
								try { tagInt = Integer.parseInt(tagId, 16);
								} catch (Exception k) {
									controller.reportError(ErrorCode2.INPUT_INVALID, "");
									tagInt = 0;
								}
								if (tagId.equalsIgnoreCase("9F01") == false && tagId.equalsIgnoreCase("9F1A") == false && tagId.equalsIgnoreCase("5F2A") == false && 
										tagId.equalsIgnoreCase("5F36") == false && tagId.equalsIgnoreCase("9F4E") == false && tagId.equalsIgnoreCase("9F16") == false && 
										tagId.equalsIgnoreCase("9F1C") == false && tagId.equalsIgnoreCase("DF8238") == false && tagId.equalsIgnoreCase("DF8272") == false && 
										tagId.equalsIgnoreCase("DF8273") == false && tagId.equalsIgnoreCase("DF8274") == false && tagId.equalsIgnoreCase("DF8275") == false && 
										tagId.equalsIgnoreCase("DF8276") == false && tagId.equalsIgnoreCase("DF8277") == false && tagId.equalsIgnoreCase("9F33") == false && 
										tagId.equalsIgnoreCase("9F35") == false && tagId.equalsIgnoreCase("DF8367") == false && tagId.equalsIgnoreCase("DF8370") == false && 
										tagId.equalsIgnoreCase("DF837B") == false && tagId.equalsIgnoreCase("DFDF02") == false && tagId.equalsIgnoreCase("DFDF05") == false && 
										tagId.equalsIgnoreCase("DFDF45") == false && tagId.equalsIgnoreCase("DFDF46") == false && (tagInt < 0xdf8400 || tagInt > 0xdf847f)) {
									controller.reportError(ErrorCode2.INPUT_INVALID, "Tag " + tagId + " not allowed to read");
									return;
								}
							}
						}
					} else if (tagListTemp.size() == 0) {
						controller.reportError(TlvErrorCode.INVALID_TLV_FORMAT, "");
						return;
					}
					
					// The whole list goes into one DF0A TLV, in the order given.
					String tlv = "DF0A" + HexUtil.toHex(tagList.length() / 2) + tagList;
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_TERMINAL_SETTING, (byte) 0, (byte) 0, HexUtil.toBytes(tlv));
					channel.sendCommand(pendingCommand);
				}	
			}
		}).start();
	}
	
	/**
	 * Reads DF8238 through readTerminalSetting, where that tag is on the allow-list;
	 * updateGprsSettings writes the same tag.
	 */
	protected void readGprsSettings() {
		readTerminalSetting("DF8238");
	}
	
	/**
	 * Reads DF8209, DF820A, DF8214 and DF8212, the four tags that updateWiFiSettings writes,
	 * through readTagList, so its mode-dependent allow-list check applies.
	 */
	protected void readWiFiSettings() {
		readTagList("DF8209DF820ADF8214DF8212");
	}
	
	/**
	 * Reads one AID entry by index. appIndex must be hex and is normalised to exactly 8 hex
	 * characters, and the request asks for the same fifteen tags that updateAID can write. A
	 * delegate yields CMD_NOT_SUPPORT.
	 */
	protected void readAID(String appIndex) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (channel == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (channel.getLinkType() == LinkType.AUDIO && channel.connected == false && delegate == null) {
						channel.prepare();
						if (channel.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						controller.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}
					if (HexUtil.isHex(appIndex) == false) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (appIndex)");
						return;
					}
					
					String appIndexTemp = appIndex;
					// Longer input keeps its last 8 characters, so "123456789A" becomes
					// "3456789A"; shorter input is left-padded with zeros, so "1" becomes
					// "00000001".
					if (appIndexTemp.length() > 8) {
						appIndexTemp = appIndexTemp.substring(appIndexTemp.length() - 8);
					}
					while (appIndexTemp.length() < 8) {
						appIndexTemp = "0" + appIndexTemp;
					}
					// Eight hex characters give DF837C a length of 4 bytes.
					String tlvData = "DF837C"+HexUtil.toHex(appIndexTemp.length() / 2)+appIndexTemp;
					
					// DF0A: list of AID tags to read back
					String aidTlv = "9F069F099F1BDF8120DF8121DF8122979F49DF24DF26DF23DF20DF21DF22DF25";
					// The tag list is 64 hex characters, 32 bytes.
					tlvData += "DF0A"+HexUtil.toHex(aidTlv.length() / 2)+aidTlv;
					
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_TERMINAL_SETTING, (byte) 0, (byte) 0, HexUtil.toBytes(tlvData));
					channel.sendCommand(pendingCommand);
				}
			}
		}).start();
	}

    /**
     * Tells the device which application was picked, as the integer index in a DF24 TLV, or
     * forwards the index to the delegate. This group of methods names its audio checks audioReady
     * and prepareAudio.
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
                    if (channel.getLinkType() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate == null) {
                        channel.prepareAudio();
                        if (!channel.audioReady && Device.delegate == null)
                            return;
                    }

                    if (Device.delegate != null) {
                        Device.delegate.selectApplication(applicationIndex);
                    } else {
                        // The index is hex-encoded as an Integer and wrapped in DF24 with its byte
                        // length.
                        String applicationIndexHex = HexUtil.toHex(applicationIndex, Integer.class);
                        String kernelInfoTxt = "DF24" + HexUtil.lengthToHex(applicationIndexHex.length() / 2) + applicationIndexHex;

                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.SELECT_APPLICATION, (byte) 0x00, (byte) 0x00, HexUtil.hexToBytes(kernelInfoTxt));
                        channel.send(pendingCommand);
                    }
                }
            }
        }).start();

    }

    /**
     * Sends an APDU. A delegate receives the apdu String and apduLength parsed as an int. Without
     * a delegate, apdu is required as DF14 and apduLength is optional as DF43.
     */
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
                            // apduLength is joined to an empty string and parsed, so Integer 5 and
                            // "5" both work, while an absent value becomes "null" and fails. Each
                            // such failure, like a non-String apdu, is reported as INPUT_INVALID.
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
                            // apdu is mandatory and goes out first as DF14.
                            cmd = HexUtil.toTlv(obj, "DF14");
                            if (cmd == null) {
                                controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                                return;
                            }

                            result = "" + cmd;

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

    /**
     * Answers the final confirmation with a DE TLV holding one byte, or forwards the answer to the
     * delegate.
     */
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
                        // Confirmed maps to 00 and not confirmed to 01, so true sends DE, a length
                        // of 1, then 00.
                        String isOnline = isConfirmed ? "00" : "01";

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
     * Sends the same answer as the one-argument form, optionally followed by extra tags in DF3B.
     * additionalTags must be hex text and, when non-empty, must parse into at least one TLV;
     * otherwise INVALID_TLV_FORMAT is reported.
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
                        if (!HexUtil.isHex(additionalTags)) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
                            return;
                        }
                        if (additionalTags != null && !additionalTags.equals("")) {
                            // Extra tags that parse into nothing are rejected, so DF3B is added
                            // only for text holding at least one TLV.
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

    /**
     * Passes the online processing result to the device in DF3B, or forwards it to the delegate.
     * null is treated as an empty string, and a non-empty value must be hex text.
     */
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
                        String onlineProcessResultTmp = onlineProcessResult == null ? "" : onlineProcessResult;

                        if (!onlineProcessResultTmp.equals("") && !HexUtil.isHex(onlineProcessResultTmp)) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
                            return;
                        }
                        // DF3B is always sent, with a length of 0 when the value is empty.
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

    /**
     * Sends a raw device command inside a DD TLV. A delegate yields CMD_NOT_SUPPORT.
     */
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

                    if (Device.delegate != null) {
                        controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
                    } else {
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
                        // The payload is DD, a fixed 04, the fields named index and length both
                        // fixed at 0000, then the command hex. The 04 is written as it is, not
                        // computed from the command's size, and a null or empty command sends only
                        // the fixed bytes.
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

    /**
     * Sends the PIN entered on the host, or forwards it to the delegate. The PIN must be 4 to 12
     * decimal digits; anything else reports INPUT_INVALID and also cancels PIN entry on the
     * device.
     */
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
                        // cancelPinEntry starts its own thread, which waits for lock until this
                        // thread leaves the synchronized block.
                        cancelPinEntry();
                    } else {
                        String pinEntryResultTxt = "";
                        ByteArrayOutputStream tmp = new ByteArrayOutputStream();

                        // One byte per PIN digit
                        for (int i = 0; i < pin.length(); i++) {
                            // Each digit becomes one byte, so "1234" is sent as 01020304 in DF28
                            // with a length of 4.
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

    /**
     * Prints data by storing it in fileData and sending block 0 through sendFileBlock;
     * sendFileBlock with higher indexes sends the rest. A delegate yields CMD_NOT_SUPPORT.
     */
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
                        fileData = data;
                        // sendFileBlock takes lock again, which succeeds because this thread
                        // already holds it.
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

                        // Exactly 12 characters are needed. Each pair is parsed as a decimal
                        // number and stored in one byte, so "123456789012" becomes the bytes 0C 22
                        // 38 4E 5A 0C.
                        if (terminaltTime.length() != 12) {
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                            return;
                        }
                        try {
                            terminalTimeByte = new byte[terminaltTime.length() / 2];
                            for (int i = 0; i < terminaltTime.length() - 1; i += 2) {
                                terminalTimeByte[i / 2] = (byte) (Integer.parseInt(terminaltTime
                                        .substring(i, i + 2)) & 0xFF);
                            }
                        } catch (Exception e) {
                            // A pair that is not a number throws and is reported as INPUT_INVALID,
                            // with nothing sent.
                            controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                            return;
                        }
                        String terminalTimeByteTxt = HexUtil.bytesToHex(terminalTimeByte);
                        // Six bytes give DF04 a length of 6.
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
     * Sets the transaction amount. Unlike most methods, it checks and encodes on the caller's
     * thread under lock and returns false on any error. Once valid, the amount is sent on a new
     * thread when amountDeferred is set or the link is not audio; otherwise it is stored in
     * pendingAmount for the next startEmv. It returns true in both cases, and it neither prepares
     * an audio link nor forwards to a delegate.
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
                // At least one of amount and cashbackAmount must be given.
                if (amount == null && cashbackAmount == null) {
                    controller.reportError(Device.ErrorCode2.INPUT_INVALID, "");
                    return false;
                }
                Object currencyCode = data.get("currencyCode");
                Object transactionType = data.get("transactionType");
                Object currencyExponent = data.get("currencyExponent");
                int errType[] = new int[] { 0 };
                // errType[0] carries the reason for a null result. Codes 1 to 5 map to the
                // messages below, and any other code gives INPUT_INVALID with an empty message.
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

                Object terminalCurrencyCode = data.get("currencyCharacters");
                if (terminalCurrencyCode != null) {
                    // currencyCharacters is appended as DF32 after the amount TLVs.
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

            // Over an audio link with amountDeferred false, nothing is sent now: the text waits in
            // pendingAmount until startEmv receives no amount of its own.
            if (amountDeferred || channel.getLinkType() != Device.LinkType.AUDIO) {
                final String amountData = resultTxt;
                // This thread does not take lock. It stores the frame as pendingCommand, clears
                // amountDeferred and sends.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (channel == null) {
                            controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
                        }
                        if (!controller.isReady()) {
                            controller.reportNotReady();
                        }
                        commandIndex = 0;
                        pendingCommand = new Command(CommandCode.SET_AMOUNT, (byte) 0x00, (byte) 0x00,
                                HexUtil.hexToBytes(amountData));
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

    /**
     * Shows a message through AudioSession. A busy session gives DEVICE_BUSY. Otherwise a
     * delegate, when installed, receives the message, and AudioSession.showMessage is called as
     * well.
     */
    protected void showMessage(String message) {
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
        // The local copy shadows the static field, so every check below reads the same link.
        CommLink channel = DeviceCommands.channel;
        if (channel == null) {
            controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        // Checks come in this order: link exists, link is AUDIO, controller ready. A non-audio
        // link gives INVALID_FUNCTION_IN_CURRENT_MODE.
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
            // A busy AudioSession gives DEVICE_BUSY instead of starting a second session.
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

	/**
	 * Starts an EMV transaction. With a delegate, emvOption, checkCardMode and transactionType are
	 * converted inside the caller's table and the table is passed on. Without one, the payload
	 * starts with DF39 and adds each option in a fixed order, and a bad value reports
	 * INPUT_INVALID with a message naming it.
	 */
	protected void startEmv(final Hashtable<String, Object> checkCardOption) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.notifyError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					// This group checks readiness with isConnected and falls back to reconnect.
					if (!controller.isConnected()) {
						controller.reconnect();
						return;
					}

					if (channel.getMode() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate==null){
						channel.prepareAudio();
						if (!channel.audioReady && Device.delegate==null){
							return;
						}
					}

					if (Device.delegate != null) {
						try {
							// A value of the wrong type makes its cast throw, which is reported as
							// INPUT_INVALID; entries converted before that stay changed in the
							// caller's table.
							Device.EmvOption emvOptionObj = (Device.EmvOption) checkCardOption.get("emvOption");
							if (emvOptionObj!=null)
								checkCardOption.put("emvOption", CheckCardModeMapper.mapEmvOption(emvOptionObj));
							Device.CheckCardMode checkCardModeObj = (Device.CheckCardMode) checkCardOption.get("checkCardMode");
							if (checkCardModeObj!=null)
								checkCardOption.put("checkCardMode", CheckCardModeMapper.mapCheckCardMode(checkCardModeObj));
							Device.TransactionType transactionTypeObj = (Device.TransactionType) checkCardOption.get("transactionType");
							if (transactionTypeObj!=null)
								checkCardOption.put("transactionType", CheckCardModeMapper.mapTransactionType(transactionTypeObj));
							Device.delegate.startEmv(checkCardOption);
						} catch (Exception e) {
							controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
						}
						return;
					}

					// DF39 takes the link's entry from CommLink.linkTypeCodes, as
					// encryptDataWithSettings does.
					String dataStr = "" + HexUtil.encode(CommLink.linkTypeCodes.get(channel.getMode()), "DF39");
					try {
						String checkCardModeStr;
						// Order after DF39: DF20, orderID DF21, CA, DF8321, DF0E, timeouts DF60,
						// DF61, DF64, DF65, DF67 and DF68, amount, terminalTime DF04, DF32, DF22,
						// DFDF02, DFDF45 and DFDF46, encrypted keys DF8254, DF8255 and DF8256,
						// DF8314, DF825B, DF8356, then DF851F.
						Object emvOption = checkCardOption.get("emvOption");
						if (emvOption != null) {
							checkCardModeStr = HexUtil.encode(emvOption, "DF20");
							if (checkCardModeStr == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid emvOption");
								return;
							}
							dataStr += checkCardModeStr;
						}
						Object orderID = checkCardOption.get("orderID");
						if (orderID != null) {
							checkCardModeStr = HexUtil.encode(orderID, "DF21");
							if (checkCardModeStr == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid orderID");
								return;
							}
							dataStr += checkCardModeStr;
						}
						Object randomNumberObj = checkCardOption.get("randomNumber");
						if (randomNumberObj != null) {
							String randomNumber = HexUtil.encode(randomNumberObj, "CA");
							if (randomNumber == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid randomNumber");
								return;
							}
							dataStr += randomNumber;
						}
						Object epbRandomNumber = checkCardOption.get("epbRandomNumber");
						if (epbRandomNumber != null) {
							String encryptedRandomNumber = HexUtil.encode(epbRandomNumber, "DF8321");							
							if (encryptedRandomNumber == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid epbRandomNumber");
								return;
							}							
							dataStr += encryptedRandomNumber;
						}
						Object checkCardMode = checkCardOption.get("checkCardMode");
						if (checkCardMode != null) {
							checkCardModeStr = HexUtil.encode(checkCardMode, "DF0E");
							if (checkCardModeStr == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid checkCardMode");
								return;
							}
							dataStr += checkCardModeStr;
						}
						Object checkCardTimeoutObj = checkCardOption.get("checkCardTimeout");
						if (checkCardTimeoutObj != null) {
							String checkCardTimeout = HexUtil.encode(checkCardTimeoutObj, "DF60");
							if (checkCardTimeout == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid checkCardTimeout");
								return;
							}
							dataStr += checkCardTimeout;
						}
						Object pinEntryTimeoutObj = checkCardOption.get("pinEntryTimeout");
						if (pinEntryTimeoutObj != null) {
							String pinEntryTimeout = HexUtil.encode(pinEntryTimeoutObj, "DF61");
							if (pinEntryTimeout == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid pinEntryTimeout");
								return;
							}
							dataStr += pinEntryTimeout;
						}
						Object selectAppTimeout = checkCardOption.get("selectApplicationTimeout");
						if (selectAppTimeout != null) {
							String selApplicationTimeout = HexUtil.encode(selectAppTimeout, "DF64");
							if (selApplicationTimeout == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid selectApplicationTimeout");
								return;
							}
							dataStr += selApplicationTimeout;
						}
						Object setAmountTimeout = checkCardOption.get("setAmountTimeout");
						if (setAmountTimeout != null) {
							String selApplicationTimeout = HexUtil.encode(setAmountTimeout, "DF65");
							if (selApplicationTimeout == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid setAmountTimeout");
								return;
							}
							dataStr += selApplicationTimeout;
						}
						Object onlineProcessTimeout = checkCardOption.get("onlineProcessTimeout");
						if (onlineProcessTimeout != null) {
							String onlineProcessingTimeout = HexUtil.encode(onlineProcessTimeout, "DF67");
							if (onlineProcessingTimeout == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid onlineProcessTimeout");
								return;
							}
							dataStr += onlineProcessingTimeout;
						}
						Object finalConfirmTimeout = checkCardOption.get("finalConfirmTimeout");
						if (finalConfirmTimeout != null) {
							String onlineProcessingTimeout = HexUtil.encode(finalConfirmTimeout, "DF68");
							if (onlineProcessingTimeout == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid finalConfirmTimeout");
								return;
							}
							dataStr += onlineProcessingTimeout;
						}
						Object amount = checkCardOption.get("amount");
						Object cashbackAmount = checkCardOption.get("cashbackAmount");
						// An amount or cashback given here is encoded with its currency code and
						// transaction type, and it clears pendingAmount, so an earlier stored
						// amount is discarded rather than sent.
						if (amount != null || cashbackAmount != null) {
							Object currencyCode = checkCardOption.get("currencyCode");
							Object transactionType = checkCardOption.get("transactionType");
							Object currencyExponent = checkCardOption.get("currencyExponent");

							// status[0] gives the reason for a null result, with the same codes as
							// in setAmount.
							int[] status = new int[1];
							String amountStr = HexUtil.encodeAmount(amount, cashbackAmount,
									currencyCode, transactionType, status, currencyExponent);
							if (amountStr == null && status[0] == 1) {
								controller.notifyError(Device.ErrorCode2.CASHBACK_NOT_SUPPORTED, "Cashback not supported");
								return;
							}
							else if (amountStr == null && status[0] == 2) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "currencyCode is missing");
								return;
							}
							else if (amountStr == null && status[0] == 3) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "transactionType is missing");
								return;
							}
							else if (amountStr == null && status[0] == 4) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid currencyExponent");
								return;
							}
							else if (amountStr == null && status[0] == 5) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "currencyExponent is out of range");
								return;
							}
							else if (amountStr == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"");
								return;
							}
							else {
								dataStr += amountStr;
								pendingAmount = "";
							}

						}
						else if (pendingAmount == null || pendingAmount.equals("")) {

						}
						else {
							// no amount given: use the one stored earlier, once
							dataStr += pendingAmount;
							pendingAmount = "";
						}
						Object terminalTime = checkCardOption.get("terminalTime");
						if (terminalTime != null) {
							String terminalTimeStr = HexUtil.encode(terminalTime, "DF04");
							if (terminalTimeStr == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid terminalTime");
								return;
							}
							dataStr += terminalTimeStr;
						}
						Object currencyCharacters = checkCardOption.get("currencyCharacters");
						if (currencyCharacters != null) {
							String currencyCharactersStr = HexUtil.encode(currencyCharacters, "DF32");
							if (currencyCharactersStr == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid currencyCharacters");
								return;
							}
							dataStr += currencyCharactersStr;
						}
						Object enableDisplayText = checkCardOption.get("enableDisplayText");
						if (enableDisplayText != null) {
							String enableD = HexUtil.encode(enableDisplayText, "DF22");
							if(enableD==null){
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid enableDisplayText");
								return;
							}
							dataStr += enableD;
						}
						Object onlineValue = checkCardOption.get("encOnlineMessageTags");
						if(onlineValue != null) {
							String onlineValueD = HexUtil.encode(onlineValue, "DFDF02");
							if(onlineValueD == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid encOnlineMessageTags");
								return;
							}
							dataStr += onlineValueD;
						}
						Object batchValue = checkCardOption.get("encBatchDataTags");
						if(batchValue != null) {
							String batchValueD = HexUtil.encode(batchValue, "DFDF45");
							if(batchValueD == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid encBatchDataTags");
								return;
							}
							dataStr += batchValueD;
						}
						Object reverseValue = checkCardOption.get("encReversalDataTags");
						if(reverseValue != null) {
							String reverseValueD = HexUtil.encode(reverseValue, "DFDF46");
							if(reverseValueD == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid encReversalDataTags");
								return;
							}
							dataStr += reverseValueD;
						}
						Object pinKeyObj = checkCardOption.get("encPinKey");
						if (pinKeyObj != null) {
							String encPinKeyString = HexUtil.encode(pinKeyObj, "DF8254");
							if (encPinKeyString == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid encPinKey");
								return;
							}
							dataStr += encPinKeyString;
						}
						Object dataObj = checkCardOption.get("encDataKey");
						if (dataObj != null) {
							String encDataKeyString = HexUtil.encode(dataObj, "DF8255");
							if (encDataKeyString == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid encDataKey");
								return;
							}
							dataStr += encDataKeyString;
						}
						Object macObj = checkCardOption.get("encMacKey");
						if (macObj != null) {
							String encMacKeyString = HexUtil.encode(macObj, "DF8256");
							if (encMacKeyString == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid encMacKey");
								return;
							}
							dataStr += encMacKeyString;
						}

						Object emvData = checkCardOption.get("data");
						if(emvData != null) {
							String emvDataString = HexUtil.encode(emvData, "DF8314");
							if(emvDataString == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid data");
								return;
							}
							dataStr += emvDataString;
						}

						Object agnosInitTransactionParameter = checkCardOption.get("agnosInitTransactionParameter");
						if (agnosInitTransactionParameter != null) {
							String agnosInitTransactionParameterString = HexUtil.encode(agnosInitTransactionParameter, "DF825B");
							if(agnosInitTransactionParameterString == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid agnosInitTransactionParameter");
								return;
							}
							dataStr += agnosInitTransactionParameterString;
						}

						Object disableQuickChip = checkCardOption.get("disableQuickChip");
						if (disableQuickChip != null) {
							String disableQuickChipString = HexUtil.encode(disableQuickChip, "DF8356");
							if(disableQuickChipString == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid disableQuickChip");
								return;
							}
							dataStr += disableQuickChipString;
						}

						Object qrCodeDataObj = checkCardOption.get("qrCodeData");
						if(qrCodeDataObj != null) {
							String qrCodeData = HexUtil.encode(qrCodeDataObj, "DF851F");
							if (qrCodeData == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							dataStr += qrCodeData;
						}

					} catch (java.lang.Exception e) {
						controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					// busy and aborted are cleared and the link state is reset before the new
					// transaction is sent.
					busy = false;
					aborted = false;
					channel.resetState();

					commandIndex = 0;
					pendingCommand = new Command(CommandCode.EMV_START, (byte) 0x00,
							(byte) 0x00, HexUtil.toBytes(dataStr));
					// EMV_START goes out with retries enabled.
					channel.send(pendingCommand);
				}
			}

		});
		t.start();
	}

	/**
	 * Asks the device to collect a phone number with GET_PHONE_NUMBER and no payload;
	 * cancelGetPhoneNumber stops it. A delegate yields CMD_NOT_SUPPORT.
	 */
	protected void startGetPhoneNumber() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.notifyError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isConnected()) {
						controller.reconnect();
						return;
					}

					if (channel.getMode() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate==null){
						channel.prepareAudio();
						if (!channel.audioReady && Device.delegate==null){
							return;
						}
					}

					if (Device.delegate != null) {
						controller.notifyError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}

					commandIndex = 0;
					pendingCommand = new Command(CommandCode.GET_PHONE_NUMBER, (byte) 0x00,
							(byte) 0x00, null);
					channel.send(pendingCommand);
				}
			}
		});
		t.start();
	}

	/**
	 * Starts NFC detection. The timeout (DF60) and operation mode (DF8361) come first, then
	 * vasTerminalMode (DF8610) checked against the operation mode, then up to 200 merchant
	 * configs, each wrapped in its own E6.
	 */
	protected void startNfcDetection(final Hashtable<String,Object> options) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.notifyError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isConnected()) {
						controller.reconnect();
						return;
					}

					if (channel.getMode() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate==null){
						channel.prepareAudio();
						if (!channel.audioReady && Device.delegate==null){
							return;
						}
					}

					if (Device.delegate != null) {
						controller.notifyError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}
					String dataStr = "";
					try {
						List<VasTlvEntry> list = null;

						Object nfcCardDetectionTimeout = options.get("nfcCardDetectionTimeout");
						if(nfcCardDetectionTimeout != null) {
							String detectionTimeout = HexUtil.encode(nfcCardDetectionTimeout,"DF60");
							if(detectionTimeout == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							dataStr += detectionTimeout;
						}

						Object nfcOperation = options.get("nfcOperationMode");
						if(nfcOperation != null) {
							String operationMode = HexUtil.encode(nfcOperation,"DF8361");
							if(operationMode == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							dataStr += operationMode;
							// The encoded operation mode is parsed back, so its first entry can be
							// checked against vasTerminalMode below.
							list = NfcOperationParser.parse(operationMode);

						}

						Object vasTerminalModeObj = options.get("vasTerminalMode");
						if(vasTerminalModeObj != null) {
							String terminalMode = HexUtil.encode(vasTerminalModeObj,"DF8610");
							if(terminalMode == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							dataStr += terminalMode;

							try {
								Device.VasTerminalMode type = (Device.VasTerminalMode) vasTerminalModeObj;
								// When the first entry of the operation mode has the value 0,
								// DUAL, SINGLE and PAYMENT are rejected. Without nfcOperationMode,
								// list is null, this line throws and the catch reports
								// INPUT_INVALID, so vasTerminalMode also needs nfcOperationMode.
								if(list.size() > 0 && Integer.parseInt(list.get(0).value, 16) == 0) {
									if(type == Device.VasTerminalMode.DUAL || type == Device.VasTerminalMode.SINGLE || type == Device.VasTerminalMode.PAYMENT) {
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "Invalid vasTerminalMode");
										return;
									}
								}
							} catch (java.lang.Exception e) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
						}

						Object vasMerchantConfigListObj = options.get("vasMerchantConfigs");
						if(vasMerchantConfigListObj != null) {
							@SuppressWarnings("unchecked")
							List<VASMerchantConfig> vasMerchantConfigList = (List<VASMerchantConfig>) vasMerchantConfigListObj;

							int k = 0;
							// Only the first 200 configs are sent, and any beyond that are ignored
							// without an error.
							while(k < vasMerchantConfigList.size() && k < 200) {

								VASMerchantConfig vasMerchantConfig = vasMerchantConfigList.get(k);
								String merchantConfigString = "";
								String vasProtocolModeString = "";
								String merchantIDString = "";
								String indexString ="";
								String urlString = "";
								String filterString = "";

								// protocolMode is required; an absent value and an unencodable
								// value get different messages.
								vasProtocolModeString = vasMerchantConfig.protocolMode == null ? null : HexUtil.encode(vasMerchantConfig.protocolMode,"DF8620");
								if (vasProtocolModeString == null) {
									if (vasMerchantConfig.protocolMode == null)
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Missing protocolMode");
									else
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Invalid protocolMode");
									return;
								}
								merchantConfigString += vasProtocolModeString;
								// URL mode also needs a non-empty url.
								if(vasMerchantConfig.protocolMode == BBDeviceController.VASProtocolMode.URL && (vasMerchantConfig.url == null || vasMerchantConfig.url.equals(""))) {
									controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Missing url");
									return;
								}
								// merchantID is required and may not be empty; an empty or absent
								// merchantID and one that cannot be encoded get different
								// messages.
								merchantIDString = vasMerchantConfig.merchantID == null || vasMerchantConfig.merchantID.equalsIgnoreCase("") 
										? null : HexUtil.encode((Object) vasMerchantConfig.merchantID,"DF8611");
								if (merchantIDString == null) {
									if (vasMerchantConfig.merchantID == null || vasMerchantConfig.merchantID.equalsIgnoreCase("")) 
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Missing merchantID");
									else
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Invalid merchantID");
									return;
								}
								merchantConfigString += merchantIDString;

								// indices sent to the device start at 1
								indexString = HexUtil.encode(k+1,"DF861A");
								if (indexString == null) {
									controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Invalid index");
									return;
								}
								merchantConfigString += indexString;

								// url and filter are optional, and an empty string counts as
								// absent.
								if(vasMerchantConfig.url != null && !vasMerchantConfig.url.equalsIgnoreCase("")) {
									urlString = HexUtil.encode((Object) vasMerchantConfig.url,"DF8612");
									if (urlString == null) {
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Invalid url");
										return;
									}
									merchantConfigString += urlString;
								}

								if(vasMerchantConfig.filter != null && !vasMerchantConfig.filter.equalsIgnoreCase("")) {
									filterString = HexUtil.encode((Object) vasMerchantConfig.filter,"DF8613");
									if (filterString == null) {
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Invalid filter");
										return;
									}
									merchantConfigString += filterString;
								}
								// each merchant config is wrapped in its own E6 TLV
								if(!merchantConfigString.equalsIgnoreCase(""))
									dataStr += "E6" + HexUtil.encodeLength(merchantConfigString.length()/2) + merchantConfigString;

								k++;
							}
						}

					}catch (java.lang.Exception e) {
						controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					commandIndex = 0;
					pendingCommand = new Command(CommandCode.NFC_DETECT, (byte) 0x00,
							(byte) 0x00, HexUtil.toBytes(dataStr));
					channel.send(pendingCommand);
				}
			}
		});
		t.start();
	}

	/**
	 * Starts PIN entry with an optional timeout (DF61), randomNumber (CA) and pan (DF03). A null
	 * options table throws inside the try and is reported as INPUT_INVALID, and a delegate yields
	 * CMD_NOT_SUPPORT.
	 */
	protected void startPinEntry(final Hashtable<String,Object> options) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (channel == null) {
						controller.notifyError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (!controller.isConnected()) {
						controller.reconnect();
						return;
					}

					if (channel.getMode() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate==null){
						channel.prepareAudio();
						if (!channel.audioReady && Device.delegate==null){
							return;
						}
					}

					if (Device.delegate != null) {
						controller.notifyError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}
					String dataStr = "";
					try {
						Object pinEntryTimeout = options.get("pinEntryTimeout");
						if(pinEntryTimeout != null) {
							String entryTimeout = HexUtil.encode(pinEntryTimeout,"DF61");
							if(entryTimeout == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							dataStr += entryTimeout;
						}

						Object randomObject = options.get("randomNumber");
						if(randomObject != null) {
							String randomNumber = HexUtil.encode(randomObject,"CA");
							if(randomNumber == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							dataStr += randomNumber;
						}

						Object pan = options.get("pan");
						if(pan != null) {
							String panString = HexUtil.encode(pan,"DF03");
							if(panString == null) {
								controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							dataStr += panString;
						}

					}catch (java.lang.Exception e) {
						controller.notifyError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					commandIndex = 0;
					pendingCommand = new Command(CommandCode.PIN_ENTRY, (byte) 0x00,
							(byte) 0x00, HexUtil.toBytes(dataStr));
					channel.send(pendingCommand);
				}
			}
		});
		t.start();
	}

    /**
     * Sets receipt printing: numOfReceipt as DF19 and reprintTimeout as DF62, both optional, so an
     * empty table sends RECEIPT_SETTINGS with no payload. This group refers to the delegate as
     * Device.externalHandler.
     */
    protected void setReceiptSettings(Hashtable<String, Object> hashtable) {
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
                    // An audio link that is not ready yet is prepared first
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
                        Object valueof = hashtable.get("numOfReceipt");
                        if (valueof != null) {
                            // A null from HexUtil.toTlv marks a value it cannot encode.
                            String tlv = HexUtil.toTlv(valueof, "DF19");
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
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCode.RECEIPT_SETTINGS, (byte) 0, (byte) 0, HexUtil.hexToBytes(sendData));
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Stops NFC detection, optionally with a card removal timeout in DF60, the tag
     * startNfcDetection uses for its detection timeout.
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
     * Powers the device down with POWER_DOWN and no payload; an externalHandler yields
     * CMD_NOT_SUPPORT.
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
                    pendingCommand = new Command(CommandCode.POWER_DOWN, (byte) 0, (byte) 0, null);
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Puts the device into standby with ENTER_STANDBY_MODE and no payload, on a new thread.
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
     * Leaves standby. Unlike enterStandbyMode it runs on the caller's thread, which blocks until
     * lock is free and any audio preparation has finished.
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
     * Loads one CAPK. An externalHandler receives a converted copy. Otherwise the key must pass
     * the format check, and its checksum field must equal the checksum computed from it, before
     * each non-null part is encoded in the order checksum, exponent, index, location, modulus,
     * rid, size.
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
                        Device.externalHandler.submit(CheckCardModeMapper.fromCapk(capk));
                        return;
                    }

                    // The format is checked before the checksum is computed from the same object.
                    if(!HexUtil.isValidCapk(capk)){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid input. CAPK format error");
                        return;
                    }

                    String checksum = HexUtil.calculateCapkChecksum(capk);
                    // The comparison ignores case. A null capk.checksum never equals a String, so
                    // it is reported as a checksum error.
                    if(!checksum.equalsIgnoreCase(capk.checksum)){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid input. CAPK checksum error");
                        return;
                    }

                    String sendData = "";
                    try {
                        String test;
                        String tlv;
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
                    // UPDATE_CAPK carries every non-null part in the order above.
                    commandIndex = 0;
                    pendingCommand = new Command(CommandCode.UPDATE_CAPK, (byte) 0, (byte) 0, HexUtil.hexToBytes(sendData));
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

    /**
     * Writes one AID entry. appIndex is required and normalised to 8 hex characters as in readAID,
     * and each other key that is present must be hex and becomes its TLV. The result goes to
     * sendRawCommand, which wraps it in E0 or E1 and sends it.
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

                    // tlvData starts with the DF837C tag, and the length and normalised appIndex
                    // follow before any other tag.
                    String tlvData = "DF837C";
                    if(hashtable.containsKey("appIndex")){
                        String appIndex = hashtable.get("appIndex");
                        if(!HexUtil.isHexString(appIndex)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (appIndex)");
                            return;
                        }
                        if(appIndex.length() > 8){
                            appIndex = appIndex.substring(appIndex.length() - 8);
                        }
                        while(appIndex.length() < 8){
                            appIndex = "0" + appIndex;
                        }

                        tlvData += HexUtil.encodeLength(appIndex.length()/2);
                        tlvData += appIndex;

                    }else{
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Missing appIndex");
                        return;
                    }

                    if(hashtable.containsKey("aid")){
                        String aid = hashtable.get("aid");
                        // An empty aid is replaced by 32 F characters, 16 bytes of FF; when the
                        // aid key is absent, no 9F06 is sent.
                        if(aid == null || aid.equalsIgnoreCase("")){
                            aid = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
                        }
                        if(!HexUtil.isHexString(aid)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (aid)");
                            return;
                        }
                        tlvData += "9F06";
                        tlvData += HexUtil.encodeLength(aid.length()/2);
                        tlvData += aid;
                    }

                    if(hashtable.containsKey("appVersion")){
                        String appVersion = hashtable.get("appVersion");
                        if(!HexUtil.isHexString(appVersion)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (appVersion)");
                            return;
                        }
                        tlvData += "9F09";
                        tlvData += HexUtil.encodeLength(appVersion.length()/2);
                        tlvData += appVersion;
                    }
                    if(hashtable.containsKey("terminalFloorLimit")){
                        String terminalFloorLimit = hashtable.get("terminalFloorLimit");
                        if(!HexUtil.isHexString(terminalFloorLimit)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (terminalFloorLimit)");
                            return;
                        }
                        tlvData += "9F1B";
                        tlvData += HexUtil.encodeLength(terminalFloorLimit.length()/2);
                        tlvData += terminalFloorLimit;
                    }
                    if(hashtable.containsKey("contactTACDefault")){
                        String contactTacDefault = hashtable.get("contactTACDefault");
                        if(!HexUtil.isHexString(contactTacDefault)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactTACDefault)");
                            return;
                        }
                        tlvData += "DF8120";
                        tlvData += HexUtil.encodeLength(contactTacDefault.length()/2);
                        tlvData += contactTacDefault;
                    }
                    if(hashtable.containsKey("contactTACDenial")){
                        String contactTacDenial = hashtable.get("contactTACDenial");
                        if(!HexUtil.isHexString(contactTacDenial)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactTACDenial)");
                            return;
                        }
                        tlvData += "DF8121";
                        tlvData += HexUtil.encodeLength(contactTacDenial.length()/2);
                        tlvData += contactTacDenial;
                    }
                    if(hashtable.containsKey("contactTACOnline")){
                        String contactTacOnline = hashtable.get("contactTACOnline");
                        if(!HexUtil.isHexString(contactTacOnline)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactTACOnline)");
                            return;
                        }
                        tlvData += "DF8122";
                        tlvData += HexUtil.encodeLength(contactTacOnline.length()/2);
                        tlvData += contactTacOnline;
                    }
                    if(hashtable.containsKey("defaultTDOL")){
                        String defaultTdol = hashtable.get("defaultTDOL");
                        if(!HexUtil.isHexString(defaultTdol)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (defaultTDOL)");
                            return;
                        }
                        tlvData += "97";
                        tlvData += HexUtil.encodeLength(defaultTdol.length()/2);
                        tlvData += defaultTdol;
                    }
                    if(hashtable.containsKey("defaultDDOL")){
                        String defaultDdol = hashtable.get("defaultDDOL");
                        if(!HexUtil.isHexString(defaultDdol)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (defaultDDOL)");
                            return;
                        }
                        tlvData += "9F49";
                        tlvData += HexUtil.encodeLength(defaultDdol.length()/2);
                        tlvData += defaultDdol;
                    }
                    if(hashtable.containsKey("contactlessTransactionLimit")){
                        String contactlessTransactionLimit = hashtable.get("contactlessTransactionLimit");
                        if(!HexUtil.isHexString(contactlessTransactionLimit)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessTransactionLimit)");
                            return;
                        }
                        tlvData += "DF24";
                        tlvData += HexUtil.encodeLength(contactlessTransactionLimit.length()/2);
                        tlvData += contactlessTransactionLimit;
                    }
                    if(hashtable.containsKey("contactlessCVMRequiredLimit")){
                        String contactlessCvmRequiredLimit = hashtable.get("contactlessCVMRequiredLimit");
                        if(!HexUtil.isHexString(contactlessCvmRequiredLimit)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessCVMRequiredLimit)");
                            return;
                        }
                        tlvData += "DF26";
                        tlvData += HexUtil.encodeLength(contactlessCvmRequiredLimit.length()/2);
                        tlvData += contactlessCvmRequiredLimit;
                    }
                    if(hashtable.containsKey("contactlessFloorLimit")){
                        String contactlessFloorLimit = hashtable.get("contactlessFloorLimit");
                        if(!HexUtil.isHexString(contactlessFloorLimit)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessFloorLimit)");
                            return;
                        }
                        tlvData += "DF23";
                        tlvData += HexUtil.encodeLength(contactlessFloorLimit.length()/2);
                        tlvData += contactlessFloorLimit;
                    }
                    if(hashtable.containsKey("contactlessTACDefault")){
                        String contactlessTacDefault = hashtable.get("contactlessTACDefault");
                        if(!HexUtil.isHexString(contactlessTacDefault)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessTACDefault)");
                            return;
                        }
                        tlvData += "DF20";
                        tlvData += HexUtil.encodeLength(contactlessTacDefault.length()/2);
                        tlvData += contactlessTacDefault;
                    }
                    if(hashtable.containsKey("contactlessTACDenial")){
                        String contactlessTacDenial = hashtable.get("contactlessTACDenial");
                        if(!HexUtil.isHexString(contactlessTacDenial)){
                            controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid HEX string (contactlessTACDenial)");
                            return;
                        }
                        tlvData += "DF21";
                        tlvData += HexUtil.encodeLength(contactlessTacDenial.length()/2);
                        tlvData += contactlessTacDenial;
                    }
                    if(hashtable.containsKey("contactlessTACOnline")){
                        String contactlessTacOnline = hashtable.get("contactlessTACOnline");
                        if(!HexUtil.isHexString(contactlessTacOnline)) {
                            controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (contactlessTACOnline)");
                            return;
                        }
                        tlvData += "DF22";
                        tlvData += HexUtil.encodeLength(contactlessTacOnline.length()/2);
                        tlvData += contactlessTacOnline;
                    }
                    if(hashtable.containsKey("contactlessTransactionLimitODCV")){
                        String contactlessTransactionLimitOdcv = hashtable.get("contactlessTransactionLimitODCV");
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

                    // sendRawCommand starts its own thread, which waits for lock until this one
                    // returns and then runs its own checks again.
                    sendRawCommand(tlvData);
                }
            }
        }).start();
    }

    /**
     * Writes GPRS settings. operator, apn, username and password must all be present. operator and
     * apn need 1 to 63 characters, while username and password need fewer than 64 and may be
     * empty.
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

                    String operator = hashtable.get("operator");
                    // Lengths count characters: an operator of 64 characters is rejected, while
                    // one of 63 is accepted.
                    if(operator.length() <= 0){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"operator\". Length should be larger than 0 and smaller than 64");
                        return;
                    }
                    if(operator.length() >= 64){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"operator\". Length should be larger than 0 and smaller than 64");
                        return;
                    }
                    String apn = hashtable.get("apn");
                    if(apn.length() <= 0){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"apn\". Length should be larger than 0 and smaller than 64");
                        return;
                    }
                    if(apn.length() >= 64){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"apn\". Length should be larger than 0 and smaller than 64");
                        return;
                    }
                    String username = hashtable.get("username");
                    if(username.length() >= 64){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"username\". Length should be smaller than 64");
                        return;
                    }
                    String password = hashtable.get("password");
                    if(password.length() >= 64){
                        controller.reportError(ErrorCode2.INPUT_INVALID,"Invalid length \"password\". Length should be smaller than 64");
                        return;
                    }

                    String sendData = "";
                    // Layout: a byte holding the operator length plus one, then 01, the operator
                    // as hex, and then for apn, username and password in turn a length byte
                    // followed by the hex. An operator of "AB" starts the data with 03 01.
                    sendData += HexUtil.byteToHex((byte)(operator.length() + 1));
                    sendData += "01";
                    sendData += HexUtil.stringToHex(operator);
                    sendData += HexUtil.byteToHex((byte)apn.length());
                    sendData += HexUtil.stringToHex(apn);
                    sendData += HexUtil.byteToHex((byte)username.length());
                    sendData += HexUtil.stringToHex(username);
                    sendData += HexUtil.byteToHex((byte)password.length());
                    sendData += HexUtil.stringToHex(password);
                    // The whole block is wrapped in DF8238, the tag that readGprsSettings reads
                    // back.
                    sendData = "DF8238" + HexUtil.encodeLength(sendData.length()/2) + sendData;
                    // The settings TLV is followed by the same TLV wrapped in an E0 template
                    String sendData2 = sendData + "E0" + HexUtil.encodeLength(sendData.length()/2) + sendData;

                    commandIndex = 0;
                    // UPDATE_GPRS_SETTINGS carries both copies of the settings TLV in one frame.
                    pendingCommand = new Command(CommandCode.UPDATE_GPRS_SETTINGS, (byte) 0, (byte) 0, HexUtil.hexToBytes(sendData2));
                    channel.sendCommand(pendingCommand);
                }
            }
        }).start();
    }

	/**
	 * Writes one terminal setting given as a single hex TLV, or forwards it to the delegate. The
	 * tag must be on the allow-list or in DF8400 to DF847F, several listed tags need an exact
	 * value length, and the TLV is sent wrapped in E0.
	 */
	protected void updateTerminalSetting(final String tlv) {

		Thread thread = new Thread(new Runnable(){
			public void run() {
				synchronized (lock) {
					if (channel != null) {					
						// This group checks readiness with notifyNotConnected and the audio link
						// with waitForConnection, and reports a missing channel from the final
						// else branch.
						if (!controller.isReady()) {
							controller.notifyNotConnected();
							return;
						}

						if(channel.getMode()==Device.LinkType.AUDIO&&!channel.connected&&Device.delegate==null){
							channel.waitForConnection();				

							if(channel.connected||Device.delegate!=null){}else{
								return;
							}
						}

						if(Device.delegate!=null){
							Device.delegate.updateTerminalSetting(tlv);
							return;
						}

						String hexCommand="E0";
						Hashtable<String, String> parsedTlv;

						if(HexUtil.isHexString(tlv)){
							parsedTlv=NfcOperationParser.parseTlv(tlv);
							// Exactly one TLV is allowed: more gives "Multiple TLV", and none
							// gives INVALID_TLV_FORMAT.
							if(parsedTlv.size()>1){
								controller.reportError(Device.ErrorCode2.INPUT_INVALID, "Multiple TLV");
								return;
							}else if(parsedTlv.size()==0){
								controller.reportError(Device.TlvErrorCode.INVALID_TLV_FORMAT);
								return;
							}else{
								Object [] objArray = parsedTlv.keySet().toArray();
								Arrays.sort(objArray);
								int n = objArray.length;
								for(int i=0; i<n; ++i) {
									Object key = objArray[i];
									int tag=-1;
									try{
										tag=Integer.parseInt((String)key,16);
									}catch(Exception e){
										controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									}

									// 9F33 and 9F35 may be read through readTerminalSetting but
									// are not on this list, so writing them gives
									// TAG_NOT_ALLOWED_TO_ACCESS. 9F4E, DF8238, DF8272 to DF8277
									// and the four DFDF tags are accepted at any length.
									if(((String)key).equalsIgnoreCase("9F01")||((String)key).equalsIgnoreCase("9F1A")||((String)key).equalsIgnoreCase("5F2A")||
											((String)key).equalsIgnoreCase("5F36")||((String)key).equalsIgnoreCase("9F4E")||((String)key).equalsIgnoreCase("9F16")||
											((String)key).equalsIgnoreCase("9F1C")||
											((String)key).equalsIgnoreCase("DF8238")||((String)key).equalsIgnoreCase("DF8272")||((String)key).equalsIgnoreCase("DF8273")||
											((String)key).equalsIgnoreCase("DF8274")||((String)key).equalsIgnoreCase("DF8275")||
											((String)key).equalsIgnoreCase("DF8276")||((String)key).equalsIgnoreCase("DF8277")||
											((String)key).equalsIgnoreCase("DF8367")||((String)key).equalsIgnoreCase("DF8370")||((String)key).equalsIgnoreCase("DF837B")||
											((String)key).equalsIgnoreCase("DFDF02")||((String)key).equalsIgnoreCase("DFDF05")||
											((String)key).equalsIgnoreCase("DFDF45")||((String)key).equalsIgnoreCase("DFDF46")){
										String tlv2=parsedTlv.get((String)key);
										String hexTxt="";
										boolean lengthError=false;
										if(((String)key).equalsIgnoreCase("9F01")){
											// Value lengths are counted in hex characters, twice
											// the byte length, so 9F01 must be 12 characters,
											// which is 6 bytes.
											if(tlv2.length()!=12){
												lengthError=true;
												hexTxt="The length of 9F01 is not equal to 6";
											}

										}else if(((String)key).equalsIgnoreCase("9F1A")){
											if(tlv2.length()!=4){
												lengthError=true;
												hexTxt="The length of 9F1A is not equal to 2";
											}

										}else if(((String)key).equalsIgnoreCase("5F2A")){
											if(tlv2.length()!=4){
												lengthError=true;
												hexTxt="The length of 5F2A is not equal to 2";
											}

										}else if(((String)key).equalsIgnoreCase("5F36")){
											if(tlv2.length()!=2){
												lengthError=true;
												hexTxt="The length of 5F36 is not equal to 1";
											}

										}else if(((String)key).equalsIgnoreCase("9F4E")){
										}else if(((String)key).equalsIgnoreCase("9F16")){
											if(tlv2.length()!=30){
												lengthError=true;
												hexTxt="The length of 9F16 is not equal to 15";
											}

										}else if(((String)key).equalsIgnoreCase("9F1C")){
											if(tlv2.length()!=16){
												lengthError=true;
												hexTxt="The length of 9F1C is not equal to 8";
											}

										}else if(((String)key).equalsIgnoreCase("DF8367")){
											if(tlv2.length()!=2){
												lengthError=true;
												hexTxt="The length of DF8367 is not equal to 1";
											}

										}else if(((String)key).equalsIgnoreCase("DF8370")){
											// DF8370 accepts either 1 or 4 bytes, that is 2 or 8
											// hex characters.
											if(tlv2.length()!=2&&tlv2.length()!=8){
												lengthError=true;
												hexTxt="The length of DF8370 is not equal to 1 or 4";
											}

										}else if(((String)key).equalsIgnoreCase("DF837B")){
											if(tlv2.length()!=2){
												lengthError=true;
												hexTxt="The length of DF837B is not equal to 1";
											}

										}
										if(lengthError){
											controller.reportError(Device.ErrorCode2.INPUT_INVALID,hexTxt);
											return;
										}

									}else if((tag>=0xDF8400)&&(tag<=0xDF847F)){
										// tags DF8400 to DF847F are accepted without a length check

									}else{
										controller.reportError(Device.TlvErrorCode.TAG_NOT_ALLOWED_TO_ACCESS);
										return;
									}
								}
							}
						}else{
							controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid HEX string");
							return;
						}

						// The payload is E0, the byte length of the whole TLV, then the TLV
						// itself.
						hexCommand+=HexUtil.lengthToHex(tlv.length()/2);
						hexCommand+=tlv;

						commandIndex=0;
						pendingCommand=new Command(CommandCode.UPDATE_TERMINAL_SETTING, (byte)0, (byte)0, HexUtil.hexToBytes(hexCommand));
						channel.sendCommand(pendingCommand);
					} else {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED,"");
					}
				}
			}});
		thread.start();	

	}

	/**
	 * Sends caller-built TLV text as UPDATE_TERMINAL_SETTING without any tag checks. It wraps the
	 * text in E1 when it parses into more than one TLV, and in E0 otherwise, including when
	 * nothing parses. updateAID and updateWiFiSettings send through it, and a delegate yields
	 * CMD_NOT_SUPPORT.
	 */
	protected void sendRawCommand(final String tlv) {

		Thread thread = new Thread(new Runnable(){
			public void run() {
				synchronized (lock) {
					if (channel != null) {					
						if (!controller.isReady()) {
							controller.notifyNotConnected();
							return;
						}

						if(channel.getMode()==Device.LinkType.AUDIO&&!channel.connected&&Device.delegate==null){
							channel.waitForConnection();				

							if(channel.connected||Device.delegate!=null){}else{
								return;
							}
						}

						if(Device.delegate!=null){
							controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
							return;
						}

						String hexCommand="";
						Hashtable<String, String> parsedTlv;

						if(HexUtil.isHexString(tlv)){
							parsedTlv=NfcOperationParser.parseTlv(tlv);
							if(parsedTlv.size()>1){
								hexCommand="E1";
							}else{
								hexCommand="E0";
							}
						}else{
							controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid HEX string");
							return;
						}

						// For example, two TLVs totalling 10 bytes become E1, a length of 10, then
						// the two TLVs.
						hexCommand+=HexUtil.lengthToHex(tlv.length()/2);
						hexCommand+=tlv;

						commandIndex=0;
						pendingCommand=new Command(CommandCode.UPDATE_TERMINAL_SETTING, (byte)0, (byte)0, HexUtil.hexToBytes(hexCommand));
						channel.sendCommand(pendingCommand);
					} else {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED,"");
					}
				}
			}});
		thread.start();	

	}

	/**
	 * Writes WiFi settings from ssid, password, url and portNumber. Each is optional, but at least
	 * one must be given. Text values are turned into hex from ASCII and must be shorter than 64
	 * characters.
	 */
	protected void updateWiFiSettings(final Hashtable<String, String> wifiData) {

		Thread thread = new Thread(new Runnable(){
			public void run() {
				synchronized (lock) {
					if (channel != null) {					
						if (!controller.isReady()) {
							controller.notifyNotConnected();
							return;
						}

						if(channel.getMode()==Device.LinkType.AUDIO&&!channel.connected&&Device.delegate==null){
							channel.waitForConnection();							

							if(channel.connected||Device.delegate!=null){}else{
								return;
							}
						}

						if(Device.delegate!=null){
							controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
							return;
						}

						String command="";

						if(wifiData.containsKey("ssid")){	
							String data=wifiData.get("ssid");
							// ssid must have 1 to 63 characters.
							if(data.length()<=0||data.length()>=64){
								controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid length \"ssid\". Length should be larger than 0 and smaller than 64");
								return;
							}
							data=HexUtil.asciiToHex(wifiData.get("ssid"));
							command+="DF8209";
							command+=HexUtil.lengthToHex(data.length()/2);
							command+=data;
						}

						if(wifiData.containsKey("password")){
							String data=wifiData.get("password");
							// password may be empty but must be shorter than 64 characters.
							if(data.length()<0||data.length()>=64){
								controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid length \"password\". Length should be larger than or equal to 0 and smaller than 64");
								return;
							}

							data=HexUtil.asciiToHex(wifiData.get("password"));
							command+="DF820A";
							command+=HexUtil.lengthToHex(data.length()/2);
							command+=data;
						}

						if(wifiData.containsKey("url")){
							String data=wifiData.get("url");
							if(data.length()<=0||data.length()>=64){
								controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid length \"url\". Length should be larger than 0 and smaller than 64");
								return;
							}

							data=HexUtil.asciiToHex(wifiData.get("url"));
							command+="DF8214";
							command+=HexUtil.lengthToHex(data.length()/2);
							command+=data;
						}

						if(wifiData.containsKey("portNumber")){
							String data=wifiData.get("portNumber");
							try{
								int dataInt=Integer.parseInt(data);
								// portNumber is decimal text from 0 to 65535; text that is not a
								// number is caught and reported as an invalid portNumber.
								if(dataInt<0||dataInt>=65536){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid length \"portNumber\". Port number should be larger than or equal to 0 and smaller than 65536");
									return;
								}
								// the port is sent least significant byte first
								byte[] sendBuffer=ByteBuffer.allocate(4).putInt(dataInt).array();
								// The int's four big-endian bytes are written in reverse, so 8080,
								// which is 0x00001F90, becomes 901F0000 with a length of 4.
								data=HexUtil.byteToHex(sendBuffer[3])+HexUtil.byteToHex(sendBuffer[2])
										+HexUtil.byteToHex(sendBuffer[1])+HexUtil.byteToHex(sendBuffer[0]);
								command+="DF8212";
								command+=HexUtil.lengthToHex(data.length()/2);
								command+=data;
							}catch(Exception e){
								controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid \"portNumber\"");
								return;
							}
						}

						if(command.equalsIgnoreCase("")){
							controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
							return;
						}

						// sendRawCommand runs on its own thread once this thread releases lock.
						sendRawCommand(command);

					} else {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED,"");
					}
				}
			}});
		thread.start();		

	}

	/**
	 * Uploads a table of records, one per Integer key, in ascending key order. Each value array
	 * holds a type of 2 characters, an id of 14 characters and a hex value, and only type "15" may
	 * add more hex values, which become errorMessages. After every entry is checked, the static
	 * arrays and counters are set and the first record is sent; sendNextRecord and sendNextPayload
	 * read what is set here.
	 */
	protected void updateTagTable(final Hashtable<Integer, String[]> tagTable) {
		Thread thread = new Thread(new Runnable(){
			public void run() {
				synchronized (lock) {
					if (channel != null) {					
						if (!controller.isReady()) {
							controller.notifyNotConnected();
							return;
						}

						if(channel.getMode()==Device.LinkType.AUDIO&&!channel.connected&&Device.delegate==null){
							channel.waitForConnection();				

							if(channel.connected||Device.delegate!=null){}else{
								return;
							}
						}

						if(Device.delegate!=null){
							Device.delegate.updateTagTable(tagTable);
							return;
						}

						if (tagTable==null||tagTable.size()==0) {
							controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
							return;
						}

						List<String> commandNames=new ArrayList<String>();
						List<String> dataIds=new ArrayList<String>();
						List<String> dataValues=new ArrayList<String>();
						// Keys are Integers and sort numerically, so record order follows key
						// order, not the table's internal order.
						Object [] keyArray = tagTable.keySet().toArray();
						Arrays.sort(keyArray);
						for(int i=0; i<keyArray.length; ++i) {
							Object key = keyArray[i];
							String[] value=tagTable.get(key);
							// A value needs at least three entries, and more than three only for
							// type "15".
							if(value==null||value.length<3||
									(!value[0].equalsIgnoreCase("15")&&value.length!=3)){
								controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
								return;
							}else{
								for(int j=0; j<value.length; j++){
									String str=value[j];
									// Every entry, extras included, must be non-null and
									// non-empty.
									if(str==null||str.length()==0){
										controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
										return;
									}
								}
								if(value[0].length()!=2){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									return;
								}else if(value[1].length()!=14){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									return;
								}else if(!HexUtil.isHexString(value[2])){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									return;
								}
								commandNames.add(value[0]);
								dataIds.add(value[1]);
								dataValues.add(value[2]);
								// an entry of type "15" carries extra hex values after the first three
								if(value[0].equalsIgnoreCase("15")){
									errorMessages=new String[value.length-3];
									for(int j=0; j<errorMessages.length; j++){
										if(!HexUtil.isHexString(value[3+j])){
											controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
											return;
										}else{
											errorMessages[j]=value[3+j];
										}
									}
								}
							}
						}

						currentIndex=0;
						currentCount=0;
						// One record was added per key, so dataValues.size() equals
						// keyArray.length.
						keyIndexes=new int[dataValues.size()];
						for(int i=0; i<keyArray.length; ++i) {
							keyIndexes[i]=((Integer)keyArray[i]).intValue();
						}
						// The local lists shadow the static arrays of the same names, which is why
						// the class-qualified names are needed here.
						DeviceCommands.commandNames=new String[commandNames.size()];
						for(int i=0; i<commandNames.size(); i++){
							DeviceCommands.commandNames[i]=commandNames.get(i);
						}
						DeviceCommands.dataIds=new String[dataIds.size()];
						for(int i=0; i<dataIds.size(); i++){
							DeviceCommands.dataIds[i]=dataIds.get(i);
						}
						DeviceCommands.dataValues=new String[dataValues.size()];
						for(int i=0; i<dataValues.size(); i++){
							DeviceCommands.dataValues[i]=dataValues.get(i);
						}
						errorMessages2=new Hashtable<Integer, String>();
						// sendNextRecord locks again, which succeeds because this thread already
						// holds lock; closing is set only after the first record has been handed
						// to the link.
						sendNextRecord();
						closing=true;
					} else {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED,"");
					}
				}
			}});
		thread.start();		

	}

	/**
	 * Sends a command to the device to control the LED(s) on the device.
	 * 
	 * @param options The
	 * Hashtable of how the LEDs will be driven. The following keys are used: 
	 * <ol start="1">
	 *     <li>duration: required.
	 *     </li><br />
	 *     <li>ledIndex1~ledIndexN (1 to N): 
	 *         <ul><li>Value is a Hashtable with the following keys:
	 *             <ul><li>mode (required)</li>
	 *                 <li>flashOnInterval</li>
	 *                 <li>flashOffInterval</li></ul></li>
	 *         </ul>
	 *     </li>
	 * </ol>
	 * 
	 */		
	@SuppressWarnings("unchecked")
	protected void controlLED(final Hashtable<String, Object> options) {
		// Runs on a new thread under lock, checking link, readiness, audio connection and delegate
		// in that order; a delegate yields CMD_NOT_SUPPORT.
		Thread thread = new Thread(new Runnable(){
			public void run() {
				synchronized (lock) {
					if (channel != null) {					
						if (!controller.isReady()) {
							controller.notifyNotConnected();
							return;
						}

						if(channel.getMode()==Device.LinkType.AUDIO&&!channel.connected&&Device.delegate==null){
							channel.waitForConnection();				

							if(channel.connected||Device.delegate!=null){}else{
								return;
							}
						}

						if(Device.delegate!=null){
							controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
							return;
						}

						String data="";
						try{
							// A null options table skips every check below and sends CONTROL_LED
							// with an empty payload.
							if(options!=null){
								// duration must be present and becomes DF8616 ahead of every LED
								// block.
								if(!options.containsKey("duration")){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									return;
								}
								Object value=options.get("duration");
								if(value!=null){
									String tlv=HexUtil.encodeValue(value, "DF8616");
									if(tlv==null){
										controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
										return;
									}else{
										data+=tlv;
									}
								}

								// Keys sort as Strings, so "ledIndex10" comes before "ledIndex2".
								// Each LED becomes its own E5 block, in that order.
								Object [] objArray = options.keySet().toArray();
								Arrays.sort(objArray);
								int n = objArray.length;
								int count=0;
								for(int i=0; i<n; i++) {
									Object key = objArray[i];
									value=key;
									if(((String)value).startsWith("ledIndex")){
										count++;
										Hashtable<String, Object> ledInfo=(Hashtable<String, Object>)options.get((String)value);
										// mode is required for each LED; flashOnInterval (DF8617)
										// and flashOffInterval (DF8618) are optional.
										if(!ledInfo.containsKey("mode")){
											controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
											return;
										}else{
											String tlv="";
											String ledData="";
											// The number after "ledIndex", minus one, is the LED
											// index sent in DF8614, so ledIndex1 becomes 0 and
											// ledIndex2 becomes 1.
											value=Integer.parseInt(((String)key).substring(8))-1;
											if(value!=null){
												tlv=HexUtil.encodeValue(value, "DF8614");
												if(tlv==null){
													controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
													return;
												}else{
													ledData+=tlv;
												}
											}

											value=ledInfo.get("mode");
											if(value!=null){
												tlv=HexUtil.encodeValue(value, "DF8615");
												if(tlv==null){
													controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
													return;
												}else{
													ledData+=tlv;
												}
											}

											value=ledInfo.get("flashOnInterval");
											if(value!=null){
												tlv=HexUtil.encodeValue(value, "DF8617");
												if(tlv==null){
													controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
													return;
												}else{
													ledData+=tlv;
												}
											}
											value=ledInfo.get("flashOffInterval");
											if(value!=null){
												tlv=HexUtil.encodeValue(value, "DF8618");
												if(tlv==null){
													controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
													return;
												}else{
													ledData+=tlv;
												}
											}
											data+="E5"+HexUtil.lengthToHex(((ledData.length())/2))+ledData;
										}
									}
								}
								// At least one ledIndex key is required.
								if(count==0){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									return;
								}
							}
						}catch(Exception e){
							// whatever was built so far is still sent
						}

						commandIndex=0;
						pendingCommand=new Command(CommandCode.CONTROL_LED, (byte)0, (byte)0, HexUtil.hexToBytes(data));
						channel.sendCommand(pendingCommand);
					} else {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED,"");
					}
				}
			}});
		thread.start();	
	}
}
