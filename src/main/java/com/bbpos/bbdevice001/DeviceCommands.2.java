package com.bbpos.bbdevice001;
import java.util.Arrays;
import java.util.Hashtable;

import com.bbpos.bbdevice001.Device.CheckCardMode;
import com.bbpos.bbdevice001.Device.ErrorCode2;
import com.bbpos.bbdevice001.Device.LinkType;

class DeviceCommands {
	
	private static CommLink channel; 
	private static Command pendingCommand, lastResponse;
	private static int commandIndex, currentIndex, currentCount;
	private static String[] commandNames, dataIds, dataValues, errorMessages;
	private static Hashtable<Integer, String> errorMessages2;
	private final Object lock = new Object();
	private static Device controller;
	
	protected static String firmwareVersion2 = "";
	
	protected void sendCommand(byte[] data, byte definite, byte[] dataOut) {
		Command command = new Command(data, (byte) 0x00, definite, dataOut);		

		synchronized (lock) {
			if (channel != null) {
				channel.send(command);
			}
		}
	}
	
	protected void sendCommand(byte[] data, byte definite) {
		this.sendCommand(data, definite, null);		
	}
	
	// Resends the pending command up to two times before reporting an error.
	protected void handleResponseCode(byte responseCode) {
		// commandIndex counts resends of the current pendingCommand; every new command resets it
		// to 0, so each command gets at most two resends (values 0 and 1 pass) before the third
		// failing response is reported.
		if (commandIndex < 2) {
			if (pendingCommand != null) {
				commandIndex++;
				// The resend is a copy, so the retry marker set here does not stay on
				// pendingCommand and each further resend starts from the original.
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
			// Codes 0x00 and 0x0F are reported as CRC errors once retries run out; any other code
			// becomes a general communication error.
			if (responseCode == 0x00 || responseCode == 0x0F) {
				controller.onError(ErrorCode2.CRC_ERROR, "");
			}
			else {
				controller.onError(ErrorCode2.COMM_ERROR, "");
			}
		}
	}
	
	protected boolean sendInitialization() {
		if (!controller.isReady()) {
			controller.notReady();
			
			return false;
		}
		String str = "";
		str += HexUtil.encode(CommLink.modeLengths.get(channel.getMode()), "DF39");
		// Pads the frame up to the link's length with a running byte pattern.
		byte[] padding = new byte[CommLink.modeLengths.get(channel.getMode()).intValue() - 10 - str.length() / 2];
		for (int i = 0; i < padding.length; i++) {
			padding[i] = (byte) (i & 0xFF);
		}
		str += HexUtil.encode(padding, "DF45");
		
		// For these two firmware versions the channel is marked not ready before the
		// initialization frame goes out.
		if (firmwareVersion2.equalsIgnoreCase("9.00.13.21") || firmwareVersion2.equalsIgnoreCase("9.00.12.20")) {
			channel.ready = false;
		}
		
		// Resetting the retry count together with replacing pendingCommand keeps
		// handleResponseCode resending this command, not an earlier one.
		commandIndex = 0;
		pendingCommand = new Command(CommandCode.CHECK_CARD_INIT, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(str));
		
		synchronized (lock) {
			channel.send(pendingCommand);
		}
		
		return true;
	}
	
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
			
			// currentIndex must be a valid index into all three arrays; they are read in parallel,
			// so they must have the same length.
			String commandName = commandNames[currentIndex];
			String dataId = dataIds[currentIndex];
			String dataValue = dataValues[currentIndex];
			
			String temp = "";
			// Each hex string is counted in bytes by halving its length, so an odd-length string
			// would give a length one short of its content.
			temp += "DF2E" + HexUtil.encodeLength(commandName.length() / 2) + commandName;
			temp += "DF4F" + HexUtil.encodeLength(dataId.length() / 2) + dataId;
			temp += "DF2B" + HexUtil.encodeLength(dataValue.length() / 2) + dataValue;
			
			commandIndex = 0;
			pendingCommand = new Command(CommandCode.SEND_RECORD, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(temp));
			channel.send(pendingCommand);
		}
	}
	
	protected void sendNextPayload() {
		// When the messages are absent or all sent, the collected results go back to the
		// controller instead of sending another record; this check runs outside the lock.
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
			// The counter advances before the send, so a resend after a failed response goes
			// through handleResponseCode and does not repeat this step.
			currentCount++;
			
			commandIndex = 0;
			pendingCommand = new Command(CommandCode.SEND_RECORD, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(temp));
			channel.send(pendingCommand);
		}
	}
	
	private static byte[] fileData;
	// Sends one 512-byte block of the file, together with the last block index.
	protected void sendFileBlock(int index) {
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
			// The last block index is zero-based: for a 1300-byte file, ceil(1300 / 512.0) = 3
			// blocks, so 2 is sent. An empty file gives -1.
			String fileBlockCount = HexUtil.encodeValue((int) Math.ceil(fileSize / 512.0) - 1, Integer.class);
			String temp = "";
			temp += "DF8223" + HexUtil.encodeLength(fileBlockCount.length() / 2) + fileBlockCount;
			String fileBlockIndex = HexUtil.encodeValue(index, Integer.class);
			temp += "DF8222" + HexUtil.encodeLength(fileBlockIndex.length() / 2) + fileBlockIndex;
			
			byte[] subArray;
			int remainingLength;
			// The final block is shorter: with 1300 bytes, index 2 starts at 1024 and copies 276
			// bytes. An index past the end makes the length negative and the allocation throws.
			remainingLength = fileData.length - (512 * index);
			subArray = new byte[Math.min(512, remainingLength)];
			System.arraycopy(fileData, 512 * index, subArray, 0, subArray.length);
			String fileBlock = HexUtil.encodeValue(subArray, byte[].class);
			temp += "DF1C" + HexUtil.encodeLength(fileBlock.length() / 2) + fileBlock;
						
			commandIndex = 0;
			pendingCommand = new Command(CommandCode.SEND_PAYLOAD, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(temp));
			channel.send(pendingCommand);
		}
	}
	
	/**
	 * Each of these operations runs on its own thread and holds the lock for the whole
	 * check-and-send, so commands from different callers are not interleaved on the channel.
	 */
	protected void bypassPinEntry() {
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
					
					// On an audio link that is not yet ready, one start attempt is made; if the
					// link is still not ready the request is dropped without an error callback.
					if (channel.getMode() == LinkType.AUDIO && !channel.ready && Device.activeDevice == null) {
						channel.startAudio();
						if (!channel.ready && Device.activeDevice == null) {
							return;
						}
					}
					
					// When an active device is set, the request goes to it and nothing is written
					// to this channel.
					if (Device.activeDevice != null) {
						Device.activeDevice.bypassPinEntry();
					}
					else {
						String temp = "";
						// The PIN entry element is sent with a zero length and no value.
						temp += "DF28" + HexUtil.encodeLength("".length() / 2);
						
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.PIN_ENTRY, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(temp));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
	protected void cancelCurrentOperation() {
		if (Device.activeDevice != null) {
			Device.activeDevice.cancelCurrentOperation();
		}
		else {
			// Without an active device, cancelling only acts while DeviceStatus reports an
			// operation in progress; channel is used here without a null check.
			if (DeviceStatus.active) {
				channel.cancel();
				DeviceStatus.cancelOperation();
			}
		}
	}
	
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
						// A cancel frame names the command being cancelled by its code inside the
						// DF59 element.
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
						// This request has no counterpart on an active device, so it is reported
						// as not supported.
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
						// Cancelling names the alternate PIN entry code only when the last
						// response carried exactly that code; otherwise the plain PIN entry code
						// is cancelled.
						if (lastResponse != null && Arrays.equals(lastResponse.getData(), CommandCode.PIN_ENTRY_ALT)) {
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
	
	private static boolean aborted = false;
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
							// For an active device the check-card mode is converted in place in
							// the caller's table before forwarding, so the caller sees the mapped
							// value afterwards. A wrong type for the mode throws
							// ClassCastException, which is reported as invalid input.
							CheckCardMode normalCheckCardMode = (CheckCardMode) (paramsTable.get("checkCardMode"));
							if (normalCheckCardMode != null) {
								paramsTable.put("checkCardMode", CheckCardModeMapper.map(normalCheckCardMode));
							}
							Device.activeDevice.checkCard(paramsTable);
						}
						catch (Exception e) {
							controller.onError(ErrorCode2.INPUT_INVALID, "");
						}
					}
					else {
						String data = "";
						// The DF39 element with the link length always comes first; the optional
						// elements follow in a fixed order, each only when present in the table.
						data += HexUtil.encode(CommLink.modeLengths.get(channel.getMode()), "DF39");
						
						try {
							// A null table sends a frame holding only the DF39 element.
							if (paramsTable != null) {
								Object checkCardMode = paramsTable.get("checkCardMode");
								if (checkCardMode != null) {
									String tempValue = HexUtil.encode(checkCardMode, "DF0E");
									// A null encoding means the value's type cannot be encoded;
									// the whole request is then dropped with an input error and
									// nothing is sent.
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
							controller.onError(ErrorCode2.INPUT_INVALID, "");
							return;
						}

						// The aborted flag is cleared only once the frame is fully built, just
						// before it is sent.
						aborted = false;
						commandIndex = 0;
						pendingCommand = new Command(CommandCode.CHECK_CARD, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(data));
						channel.send(pendingCommand);
					}
				}
			}
		}).start();
	}
	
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
						// Disabling account selection or amount input is sent as a cancel of the
						// matching command code.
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

	
}
