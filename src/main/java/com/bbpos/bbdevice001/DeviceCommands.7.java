package com.bbpos.bbdevice001;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.VASMerchantConfig;
import java.util.Hashtable;
import java.util.List;

class DeviceCommands {
	private static Device controller;
	private final Object lock = new Object();

	/**
	 * Builds the EMV start payload as a hex string of TLVs, then sends it on a new thread. When a
	 * delegate is set, the options are handed to it instead of being sent.
	 */
	protected void startEmv(final Hashtable<String, Object> checkCardOption) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Holding the lock keeps each command's checks and its writes to the shared static
				// state from overlapping with another command. The lock is per instance, though,
				// while that state is static.
				synchronized (lock) {
					if (channel == null) {
						controller.notifyError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
						return;
					}
					// When not connected, the method only asks for a reconnect and then returns,
					// so the caller has to start the command again afterwards.
					if (!controller.isConnected()) {
						controller.reconnect();
						return;
					}

					// Audio is prepared on demand. If it is still not ready after prepareAudio,
					// the command ends without sending anything and without reporting an error
					// from here.
					if (channel.getMode() == Device.LinkType.AUDIO && !channel.audioReady && Device.delegate==null){
						channel.prepareAudio();
						if (!channel.audioReady && Device.delegate==null){
							return;
						}
					}

					if (Device.delegate != null) {
						try {
							// The delegate path receives the caller's own Hashtable with the enum
							// values mapped in place, so the caller sees the mapped values
							// afterwards. A failed cast or mapping is reported as INPUT_INVALID.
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

					// The payload always begins with the link-type TLV. The remaining TLVs follow
					// in the fixed order below, and each one is added only when its option key is
					// present.
					String dataStr = "" + HexUtil.encode(CommLink.linkTypeCodes.get(channel.getMode()), "DF39");
					try {
						String checkCardModeStr;
						Object emvOption = checkCardOption.get("emvOption");
						if (emvOption != null) {
							checkCardModeStr = HexUtil.encode(emvOption, "DF20");
							// HexUtil.encode returns null for a value it cannot encode. That null
							// aborts the whole command, so no partial payload is ever sent.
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
						// currencyCode, transactionType and currencyExponent are only read when an
						// amount or cashback amount is present; without either, they are not used
						// for the amount.
						if (amount != null || cashbackAmount != null) {
							Object currencyCode = checkCardOption.get("currencyCode");
							Object transactionType = checkCardOption.get("transactionType");
							Object currencyExponent = checkCardOption.get("currencyExponent");

							int[] status = new int[1];
							String amountStr = HexUtil.encodeAmount(amount, cashbackAmount,
									currencyCode, transactionType, status, currencyExponent);
							// encodeAmount reports why it failed through status[0]: 1 for cashback
							// not supported, 2 for missing currencyCode, 3 for missing
							// transactionType, 4 for an invalid exponent and 5 for an exponent out
							// of range. Any other value with a null result is reported as a
							// generic invalid input.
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
								// A successful amount encoding also clears any stored
								// pendingAmount, so an older stored amount is never sent after a
								// newer one.
								pendingAmount = "";
							}

						}
						else if (pendingAmount == null || pendingAmount.equals("")) {

						}
						else {
							// no amount given: use the one stored earlier, once
							dataStr += pendingAmount;
							// Clearing here makes the stored amount apply to one EMV start only;
							// the next call without an amount sends no amount TLV.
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

					// Flags and link state are reset only after the payload has been fully built,
					// so a rejected input leaves the previous state as it was.
					busy = false;
					aborted = false;
					channel.resetState();

					// The command index is reset before each new command is sent.
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.EMV_START, (byte) 0x00,
							(byte) 0x00, HexUtil.toBytes(dataStr));
					channel.send(pendingCommand);
				}
			}

		});
		t.start();
	}

	/**
	 * This command has no payload, and it is refused when a delegate is set.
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
	 * Builds an NFC detect payload from the options, followed by one E6-wrapped TLV for each VAS
	 * merchant config.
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
							// The list is parsed from the encoded TLV string, not from the raw
							// option, so the vasTerminalMode check below sees the value as it will
							// be sent.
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
								// Throws NullPointerException when vasTerminalMode is given
								// without nfcOperationMode, since list stays null; the catch below
								// reports that as INPUT_INVALID.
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
							// At most 200 merchant configs are encoded, and any further entries in
							// the list are dropped without an error.
							while(k < vasMerchantConfigList.size() && k < 200) {

								VASMerchantConfig vasMerchantConfig = vasMerchantConfigList.get(k);
								String merchantConfigString = "";
								String vasProtocolModeString = "";
								String merchantIDString = "";
								// Every string starts empty; protocolMode and merchantID must end
								// up non-null or the loop returns, while url and filter may stay
								// empty.
								String indexString ="";
								String urlString = "";
								String filterString = "";

								vasProtocolModeString = vasMerchantConfig.protocolMode == null ? null : HexUtil.encode(vasMerchantConfig.protocolMode,"DF8620");
								if (vasProtocolModeString == null) {
									if (vasMerchantConfig.protocolMode == null)
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Missing protocolMode");
									else
										controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Invalid protocolMode");
									return;
								}
								merchantConfigString += vasProtocolModeString;
								// A URL-mode config needs a non-empty url; it is checked here,
								// although the url TLV itself is appended after the index.
								if(vasMerchantConfig.protocolMode == BBDeviceController.VASProtocolMode.URL && (vasMerchantConfig.url == null || vasMerchantConfig.url.equals(""))) {
									controller.notifyError(Device.ErrorCode2.INPUT_INVALID,"Missing url");
									return;
								}
								// An empty merchantID counts as missing, so it reports "Missing
								// merchantID" rather than "Invalid merchantID".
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
	 * Builds a PIN entry payload with up to three TLVs: timeout, random number and PAN. An empty
	 * options table sends an empty payload.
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

	private static int commandIndex = 0;
	private static CommLink channel;
	private static Command pendingCommand;
	protected static boolean busy = false;
	private static boolean aborted = false;
	/**
	 * This holds an encoded amount TLV string for the next EMV start that is given no amount. An
	 * empty string means there is none stored.
	 */
	private static String pendingAmount = "";

}
