package com.bbpos.protocol;
import java.util.Hashtable;

import com.bbpos.controller.Controller;

final class CommandSender {
	protected static String firmwareVersion = "";
	protected static String buffer = "";
	private static String deferredAmountData = "";
	private static boolean amountDeferred = false;

	static Device device;
	static CommLink commLink;
	static Command currentCommand;

	private static String[] tagNames;
	private static String[] fieldValues;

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
						currentPrintPacketIndex = 0;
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
					currentPrintPacketIndex = 0;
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

					currentPrintPacketIndex = 0;
					currentCommand = new Command(CommandCode.SET_AMOUNT, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(amountData));
					isFastModuleAmount = false;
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

					currentPrintPacketIndex = 0;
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
					currentPrintPacketIndex = 0;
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

					currentPrintPacketIndex = 0;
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

					currentPrintPacketIndex = 0;
					currentCommand = new Command(CommandCode.PRINT_RECEIPT, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(data));

					commLink.send(currentCommand);
				}
			}
		}).start();
	}
}
