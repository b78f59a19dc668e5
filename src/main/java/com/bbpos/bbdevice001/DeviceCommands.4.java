package com.bbpos.bbdevice001;
import java.util.Hashtable;

/**
 * Every request runs on a new thread and returns at once. Results and errors arrive only through
 * controller callbacks. The fields below are static, so the request currently pending is shared
 * across instances.
 */
class DeviceCommands {

	private static Device	    controller	= null;
	private static CommLink	    channel	= null;
	protected static boolean	debugEnabled	= false;
	protected static boolean	isConnected		= false;
	private static boolean	    aborted		= false;
	/**
	 * All command bodies synchronize on this object, so requests made through one instance run one
	 * at a time. Each one overwrites commandIndex and pendingCommand.
	 */
	private final Object	    lock		= new Object();

	private static int	        commandIndex;
	private static Command	    pendingCommand;
	private static Object	    lockA;
	private static Object	    lockB;
	private static Object	    lockC;
	private static Object	    keyBundle;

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
					// The list is a hex string with two characters per byte, so length()/2 is its
					// byte count, which encodeLength writes after the DF0A wrapper tag. In
					// queryBasicStatus, for example, "DF826E" + "DF834F" is 12 characters, so the
					// length encoded is 6 bytes.
					tlv = "DF0A" + HexUtil.encodeLength(tlv.length() / 2) + tlv;

					// commandIndex is reset before every new command, so counting for the reply
					// starts from the first step.
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_DEVICE_INFO, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
					// These two flags are set only after the command has gone out. Each info
					// request leaves its own combination: false/false here, true/false in
					// isDeviceHere, and isConnected true in queryDeviceStatus.
					debugEnabled = false;
					isConnected = false;
				}
			}

		});
		t.start();
	}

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
					tlv += "DF8629";
					tlv = "DF0A" + HexUtil.encodeLength(tlv.length() / 2) + tlv;

					commandIndex = 0;
					// Unlike getDeviceInfo, this request sets isConnected to true, and it does so
					// before sending. The requested tag list also differs: it ends with DF8629
					// instead of DF5F/DF8625/DF8626.
					isConnected = true;
					pendingCommand = new Command(CommandCode.READ_DEVICE_INFO, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
					debugEnabled = false;
				}
			}

		});
		t.start();
	}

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
					// Example: tag "9F02" is 2 bytes long, so the payload is DF24, the encoded
					// length 2, then 9F02.
					tlv = "DF24" + HexUtil.encodeLength(tlv.length() / 2) + tlv;
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.READ_EMV_REPORT, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
				}
			}

		});
		t.start();
	}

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
						// Key loading is never forwarded to a delegate. It is reported as
						// unsupported instead.
						controller.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
						return;
					}

					// encode the "tsk" entry as the command payload
					lockA = data.get("tsk");
					String tlv = HexUtil.toHexString(lockA, byte[].class);
					if (tlv == null)
						tlv = "";

					// keep the remaining key entries
					lockB = data.get("tkek");
					lockC = data.get("tcmack");
					keyBundle = data.get("keyBundle");

					// send the command
					commandIndex = 0;
					pendingCommand = new Command(CommandCode.LOAD_TRANSACTION_KEYS, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
					channel.sendCommand(pendingCommand);
				}
			}

		});
		t.start();

	}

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
					// Only when all three of "index", "encSK" and "kcv" are present is a session
					// key injected. Any other combination takes the working-key path, using
					// whichever of the optional entries are present.
					if (!(keys.containsKey("index") && keys.containsKey("encSK") && keys.containsKey("kcv"))) {
						if (keys != null) {
							try {
								Object obj = keys.get("encDataKey");
								if (obj != null) {
									// Each present entry becomes one TLV, and the TLVs are
									// appended in code order. If buildTlv returns null or throws,
									// INPUT_INVALID is reported and nothing is sent.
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
						// This flag is set even when no working-key entry was present, in which
						// case an empty payload is sent.
						isUpdateMsr = true;
					} else {
						if (keys != null) {
							try {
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

					// Both branches send whatever TLV string was assembled. Only the command code
					// differs.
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
					// An empty token is reported separately from an invalid hex string.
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
					// No Command object is kept for this request, because the channel builds and
					// sends the session request itself from the token.
					pendingCommand = null;
					channel.initSession(token);
				}
			}

		});
		t.start();
	}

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
					// This request asks for a shorter tag list than getDeviceInfo and marks it
					// with debugEnabled = true.
					debugEnabled = true;
					isConnected = false;
				}
			}

		});
		t.start();
	}

}
