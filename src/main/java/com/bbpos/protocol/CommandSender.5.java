package com.bbpos.protocol;

import com.bbpos.protocol.Device.ConnectionMode;
import com.bbpos.protocol.Device.ErrorCode2;
import com.bbpos.protocol.Device.TagError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every command builds its payload on a fresh thread, so callers never block on the link. All of
 * them share the static link, device and current-command state.
 */
final class CommandSender {
	static Device device;

	static CommLink commLink;
	static Command currentCommand;

	protected static String firmwareVersion = "";
	protected static String buffer = "";

	private static String[] tagNames;
	private static byte[] fileData;
	private static List<String> logEntries;
	private static boolean awaitingResponse = false;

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
				setCommandState(0);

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

				setCommandState(0);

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

				setCommandState(0);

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

				setCommandState(0);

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

				setCommandState(0);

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

				setCommandState(0);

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
					Device.controller.sendCancelCommand();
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
				setCommandState(0);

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

					setCommandState(0);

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
				setCommandState(0);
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

				setCommandState(0);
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
				setCommandState(0);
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
				setCommandState(0);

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
				setCommandState(0);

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

				setCommandState(0);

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
}
