package com.bbpos.bbdevice001;

import static com.bbpos.bbdevice001.Device.delegate;

import com.bbpos.bbdevice001.Device.ErrorCode2;
import com.bbpos.bbdevice001.Device.LinkType;
import com.bbpos.bbdevice001.Device.Mode;
import com.bbpos.bbdevice001.Device.TlvErrorCode;

import java.util.Hashtable;
import java.util.List;

class DeviceCommands {
	private final Object lock = new Object();

	private static Device controller;
	private static CommLink commLink;
	
	private static Command pendingCommand;
	private static int commandIndex;
	
	/**
	 * Every command runs on its own thread and holds lock for the whole check-and-send sequence,
	 * so two commands from this instance cannot interleave their pendingCommand and send steps.
	 * Errors are reported through controller rather than thrown.
	 */
	protected void powerOnIccDefault() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (commLink == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					// An audio link that is not yet connected gets one prepare attempt. If it is
					// still not connected and there is no delegate, the request is dropped
					// silently and no error is reported.
					if (commLink.getLinkType() == LinkType.AUDIO && commLink.connected == false && delegate == null) {
						commLink.prepare();
						if (commLink.connected == false && delegate == null) {
							return;
						}
					}
					// When a delegate is present, it handles the call and nothing is sent on
					// commLink.
					if (delegate != null) {
						delegate.powerOnIccDefault();
						return;
					}
					// commandIndex is reset before each new pendingCommand is sent.
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.POWER_ON_ICC, (byte) 0, (byte) 0, null);
					commLink.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
	
	/**
	 * A null fields table sends POWER_ON_ICC with an empty payload. Any failure while building the
	 * slot TLV, whether a null result or an exception, is reported as INPUT_INVALID and nothing is
	 * sent.
	 */
	protected void powerOnIcc(final Hashtable<String, Object> fields) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (commLink == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (commLink.getLinkType() == LinkType.AUDIO && commLink.connected == false && delegate == null) {
						commLink.prepare();
						if (commLink.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						delegate.powerOnIccDefault();
						return;
					}
					
					String tlvData = "";
					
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
					commLink.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
	
	/**
	 * The delegate is told first and synchronously. The cancel flag is then set on a new thread
	 * that does not take lock, so it is not blocked behind a command thread that holds the lock.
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
	
	protected void powerOffIcc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (commLink == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (commLink.getLinkType() == LinkType.AUDIO && commLink.connected == false && delegate == null) {
						commLink.prepare();
						if (commLink.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						delegate.powerOffIcc();
						return;
					}
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.POWER_OFF_ICC, (byte) 0, (byte) 0, null);
					commLink.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
	
	/**
	 * Each field that is present adds one TLV, in a fixed order, to the payload. Absent fields are
	 * skipped. The first invalid field reports INPUT_INVALID and aborts the request. A null fields
	 * table throws inside the try block and is reported the same way.
	 */
	protected void nfcDataExchange(final Hashtable<String, Object> fields) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (commLink == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (commLink.getLinkType() == LinkType.AUDIO && commLink.connected == false && delegate == null) {
						commLink.prepare();
						if (commLink.connected == false && delegate == null) {
							return;
						}
					}
					// This command has no delegate path and reports CMD_NOT_SUPPORT instead.
					if (delegate != null) {
						controller.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}
					String tlvData = "";
					
					try {
						Object readNDEFRecord = fields.get("readNdefRecord");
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
							// Unlike readNdefRecord, this field must be a String of valid hex
							// before it is wrapped.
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
						
						// The generic key is tried first and the DesFire-named key only if it is
						// absent, so when both are supplied the generic value wins. The same rule
						// applies to the command and command-data fields below.
						Object mifareCardDataLength = fields.get("mifareCardDataLength");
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
					pendingCommand = new Command(CommandCode.NFC_DATA_EXCHANGE, (byte) 0, (byte) 0, HexUtil.toBytes(tlvData));
					commLink.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
	
	protected void readTerminalSetting(final String tagId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (commLink == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (commLink.getLinkType() == LinkType.AUDIO && commLink.connected == false && delegate == null) {
						commLink.prepare();
						if (commLink.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						delegate.readTerminalSetting(tagId);
						return;
					}
					// The string is rejected if it is empty or has an odd number of hex
					// characters, because it must convert to whole bytes. The hex check follows,
					// so the length check also covers non-hex input.
					if (tagId.length() == 0 || tagId.length() % 2 != 0) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "");
						return;
					}
					
					if (HexUtil.isHex(tagId) == false) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string");
						return;
					}
					
					// More than one tag is not read here but passed to reportTagList with the
					// whole string. No parsed tags is a TLV format error, so only a single tag
					// reaches the checks below.
					List<String> tagList = HexUtil.splitTlv(tagId);
					if (tagList.size() > 1) {
						controller.reportTagList(tagId);
						return;
					} else if (tagList.size() == 0) {
						controller.reportError(TlvErrorCode.INVALID_TLV_FORMAT, "");
						return;
					}
					
					// When parseInt fails, an error is reported but execution continues with
					// tagInt at 0. Zero lies outside the DF8400..DF847F range, so the tag can then
					// pass only by matching one of the listed names. A tag longer than 7 hex
					// digits that starts above 7 overflows int and takes this path.
					int tagInt = 0;
					try {
						tagInt = Integer.parseInt(tagId, 16);
					} catch (Exception k) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "");
						tagInt = 0;
					}
					// This is the read whitelist: the named tags plus any tag numerically from
					// 0xDF8400 to 0xDF847F inclusive. Matching is case-insensitive, so "9f1a" is
					// accepted. Keep this list identical to the one in readTagList.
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
					
					// The DF0A length byte counts bytes, not hex characters: "9F1A" is 4
					// characters, so 4 / 2 = 2 is encoded ahead of the tag. This works only
					// because the even-length check above has passed.
					String tagTLV = "DF0A" + HexUtil.toHex(tagId.length() / 2) + tagId;
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_TERMINAL_SETTING, (byte) 0, (byte) 0, HexUtil.toBytes(tagTLV));
					commLink.sendCommand(pendingCommand);
				}	
			}
		}).start();
	}
	
	protected void readTagList(final String tagList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (commLink == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (commLink.getLinkType() == LinkType.AUDIO && commLink.connected == false && delegate == null) {
						commLink.prepare();
						if (commLink.connected == false && delegate == null) {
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
						// The whitelist applies only in Mode.GENERAL. In any other mode, every tag
						// that splitTlv accepts is sent unchecked. The first disallowed tag stops
						// the whole request, so nothing is sent.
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
					
					// The caller's original string is sent, not the parsed list, so it goes out as
					// given apart from the length prefix. For example, 8 hex characters produce a
					// length of 4.
					String tlv = "DF0A" + HexUtil.toHex(tagList.length() / 2) + tagList;
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_TERMINAL_SETTING, (byte) 0, (byte) 0, HexUtil.toBytes(tlv));
					commLink.sendCommand(pendingCommand);
				}	
			}
		}).start();
	}
	
	/**
	 * Goes through the single-tag path, so the usual whitelist applies, and DF8238 is on it.
	 */
	protected void readGprsSettings() {
		readTerminalSetting("DF8238");
	}
	
	/**
	 * Goes through the list path. Outside Mode.GENERAL these tags are not checked against the
	 * whitelist.
	 */
	protected void readWiFiSettings() {
		readTagList("DF8209DF820ADF8214DF8212");
	}
	
	protected void readAID(String appIndex) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (commLink == null) {
						controller.reportError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					if (controller.isConnected() == false) {
						controller.handleNotConnected();
						return;
					}
					if (commLink.getLinkType() == LinkType.AUDIO && commLink.connected == false && delegate == null) {
						commLink.prepare();
						if (commLink.connected == false && delegate == null) {
							return;
						}
					}
					if (delegate != null) {
						controller.reportError(ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}
					// Only hex content is checked here. Length is normalised below rather than
					// rejected.
					if (HexUtil.isHex(appIndex) == false) {
						controller.reportError(ErrorCode2.INPUT_INVALID, "Invalid HEX string (appIndex)");
						return;
					}
					
					// The index is normalised to exactly 8 hex characters (4 bytes). Longer input
					// keeps its last 8 characters, so "123456789" becomes "23456789". Shorter
					// input is left-padded with zeros, so "5" becomes "00000005". An empty string
					// that passes the hex check becomes "00000000".
					String appIndexTemp = appIndex;
					if (appIndexTemp.length() > 8) {
						appIndexTemp = appIndexTemp.substring(appIndexTemp.length() - 8);
					}
					while (appIndexTemp.length() < 8) {
						appIndexTemp = "0" + appIndexTemp;
					}
					// The length is always 4 here because the padding above fixes the value at 8
					// hex characters.
					String tlvData = "DF837C"+HexUtil.toHex(appIndexTemp.length() / 2)+appIndexTemp;
					
					// DF0A: list of AID tags to read back
					String aidTlv = "9F069F099F1BDF8120DF8121DF8122979F49DF24DF26DF23DF20DF21DF22DF25";
					// aidTlv is 64 hex characters, so the DF0A length is 32 bytes. If tags are
					// added or removed, the length follows automatically, but the list must stay
					// an even number of characters.
					tlvData += "DF0A"+HexUtil.toHex(aidTlv.length() / 2)+aidTlv;
					
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_TERMINAL_SETTING, (byte) 0, (byte) 0, HexUtil.toBytes(tlvData));
					commLink.sendCommand(pendingCommand);
				}
			}
		}).start();
	}
}
