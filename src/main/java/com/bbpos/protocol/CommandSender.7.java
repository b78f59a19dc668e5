package com.bbpos.protocol;
import com.bbpos.external.ExternalCapk;
import com.bbpos.external.ExternalDevice;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

final class CommandSender {

	static Device device;
	static CommLink commLink;
	static Command currentCommand;

	protected static String buffer = "";
	private static boolean connecting = false;

	private static String[] dataParts;
	private static String[] dataName;
	private static String[] dataKSN;
	private static String[] dataData;
	private static int[] dataIndexes;

	protected int errorCount = 0;

	private static Hashtable<Integer, String> errorIndexes;

	/**
	 * Validates a CAPK and sends it as a series of TLVs on a worker thread; every failure is
	 * reported through device and nothing is thrown to the caller.
	 */
	protected final void loadCapk(final CapkData capk) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				// In audio mode the audio is started on demand; if it still has not started, the
				// call ends without reporting anything.
				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				// An external device gets the raw fields copied across without the checksum and
				// format checks below; a null capk is passed on as null.
				if (Device.externalDevice != null) {
					ExternalDevice btDevice = Device.externalDevice;
					CapkData capk2 = capk;
					ExternalCapk capkData = null;
					if (capk2 != null) {
						capkData = new ExternalCapk();
						capkData.checksum = capk2.checksum;
						capkData.valueDF824D = capk2.valueDF824D;
						capkData.index = capk2.index;
						capkData.valueDF824A = capk2.valueDF824A;
						capkData.valueDF824E = capk2.valueDF824E;
						capkData.valueDF824B = capk2.valueDF824B;
						capkData.valueDF8250 = capk2.valueDF8250;
					}
					btDevice.loadCapk(capkData);
					return;
				}

				if (!HexUtils.isValidCapk(capk)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid input. CAPK format error");
					return;
				}

				// The checksum is computed from the CAPK fields and compared without regard to
				// case before anything is encoded.
				if (!HexUtils.calculateCapkChecksum(capk).equalsIgnoreCase(capk.checksum)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid input. CAPK checksum error");
					return;
				}

				String tlvData = "";

				// Fields are appended in a fixed order (checksum, DF824D, 9F22 index, DF824A,
				// DF824E, DF824B, DF8250); null fields are skipped, and a field that fails to
				// encode stops the whole send.
				try {
					if (capk.checksum != null) {
						String checksumTLV = HexUtils.buildTlv((Object)capk.checksum, "DF824F");
						if (checksumTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += checksumTLV;
						}
					}

					if (capk.valueDF824D != null) {
						String df824dTLV = HexUtils.buildTlv((Object)capk.valueDF824D, "DF824D");
						if (df824dTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df824dTLV;
						}
					}


					if (capk.index != null) {
						String indexTLV = HexUtils.buildTlv((Object)capk.index, "9F22");
						if (indexTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += indexTLV;
						}
					}

					if (capk.valueDF824A != null) {
						String df824aTLV = HexUtils.buildTlv((Object)capk.valueDF824A, "DF824A");
						if (df824aTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df824aTLV;
						}
					}

					if (capk.valueDF824E != null) {
						String df824eTLV = HexUtils.buildTlv((Object)capk.valueDF824E, "DF824E");
						if (df824eTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df824eTLV;
						}
					}

					if (capk.valueDF824B != null) {
						String df824bTLV = HexUtils.buildTlv((Object)capk.valueDF824B, "DF824B");
						if (df824bTLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df824bTLV;
						}
					}

					if (capk.valueDF8250 != null) {
						String df8250TLV = HexUtils.buildTlv((Object)capk.valueDF8250, "DF8250");
						if (df8250TLV == null) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						} else {
							tlvData += df8250TLV;
						}
					}
				} catch (Exception e) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return;
				}

				// prepareCommand runs before currentCommand is replaced, so the reply is matched
				// with this command.
				prepareCommand(0);
				currentCommand = new Command(CommandCode.CAPK_UPDATE, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(tlvData));
				commLink.send(currentCommand);
			}
		}).start();
	}

	/**
	 * All four keys must be present; operator and apn need 1 to 63 characters, while username and
	 * password may be empty but must be under 64.
	 */
	protected final void setApnConfig(final Hashtable<String, String> apnData) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				if (!apnData.containsKey("operator")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Missing key \"operator\"");
					return;
				}

				if (!apnData.containsKey("apn")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Missing key \"apn\"");
					return;
				}

				if (!apnData.containsKey("username")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Missing key \"username\"");
					return;
				}

				if (!apnData.containsKey("password")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Missing key \"password\"");
					return;
				}

				String operatorName = apnData.get("operator");
				if (operatorName.length() <= 0) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"operator\". Length should be larger than 0 and smaller than 64");
					return;
				}
				if (operatorName.length() >= 64) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"operator\". Length should be larger than 0 and smaller than 64");
					return;
				}

				String apn = apnData.get("apn");
				if (apn.length() <= 0) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"apn\". Length should be larger than 0 and smaller than 64");
					return;
				}
				if (apn.length() >= 64) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"apn\". Length should be larger than 0 and smaller than 64");
					return;
				}

				String username = apnData.get("username");
				if (username.length() >= 64) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"username\". Length should be smaller than 64");
					return;
				}

				String password = apnData.get("password");
				if (password.length() >= 64) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"password\". Length should be smaller than 64");
					return;
				}

				String apnTLVData = "";
				// The operator length byte counts one extra byte for the "01" that follows it,
				// e.g. "abc" is written as 04 01 616263.
				apnTLVData += HexUtils.byteToHex((byte)(operatorName.length() + 1));
				apnTLVData += "01";
				apnTLVData += HexUtils.stringToHex(operatorName);
				// Each field is sent as a one-byte length then its characters; the checks above
				// keep every length under 64, so the byte cast never wraps.
				apnTLVData += HexUtils.byteToHex((byte)apn.length());
				apnTLVData += HexUtils.stringToHex(apn);
				apnTLVData += HexUtils.byteToHex((byte)username.length());
				apnTLVData += HexUtils.stringToHex(username);
				apnTLVData += HexUtils.byteToHex((byte)password.length());
				apnTLVData += HexUtils.stringToHex(password);

				// The APN block is nested twice: DF8238 inside an E0 wrapper, each with its own
				// byte length.
				String tlvData = "";
				tlvData += "DF8238"; // tag name
				// Lengths count bytes, and each byte takes two hex characters, hence the halving.
				tlvData += HexUtils.encodeLength(apnTLVData.length() / 2);
				tlvData += apnTLVData;

				String commandData = "";
				commandData += "E0"; // tag name
				commandData += HexUtils.encodeLength(tlvData.length() / 2);
				commandData += tlvData;

				prepareCommand(0);
				currentCommand = new Command(CommandCode.SET_TLV, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(commandData));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void sendTlv(final String tlvData) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				// An external device gets the string unchecked; the hex and tag checks apply only
				// to the built-in link.
				if (Device.externalDevice != null) {
					Device.externalDevice.sendTlv(tlvData);
					return;
				}

				if (!HexUtils.isHexString(tlvData)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
					return;
				}

				Hashtable<String, String> tlv = TlvParser.parse(tlvData);
				// Only a single TLV is accepted here; multiple TLVs go through sendTlvWithLength,
				// which wraps them in E1 instead of E0.
				if (tlv.size() > 1) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Multiple TLV");
					return;
				}

				Object[] tagsArray = tlv.keySet().toArray();
				Arrays.sort(tagsArray);
				for (int i=0; i<tagsArray.length; i++) {
					String tag = (String)tagsArray[i];
					int tagInt = Integer.parseInt(tag, 16);
					if (tag.equalsIgnoreCase("9F01") || tag.equalsIgnoreCase("9F1A") || tag.equalsIgnoreCase("5F2A") || tag.equalsIgnoreCase("5F36") || tag.equalsIgnoreCase("9F4E") || tag.equalsIgnoreCase("9F16") || tag.equalsIgnoreCase("9F1C") || tag.equalsIgnoreCase("DF8238") || tag.equalsIgnoreCase("DF8272") || tag.equalsIgnoreCase("DF8273") || tag.equalsIgnoreCase("DF8274") || tag.equalsIgnoreCase("DF8275") || tag.equalsIgnoreCase("DF8276") || tag.equalsIgnoreCase("DF8277")) {
						String value = tlv.get(tag);
						if (tag.equalsIgnoreCase("9F01")) {
							if (value.length() != 12) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 9F01 is not equal to 6");
								// 9F01 must be exactly 6 bytes; value is hex text, so 12
								// characters.
								return;
							}
						} else if (tag.equalsIgnoreCase("9F1A")) {
							if (value.length() != 4) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 9F1A is not equal to 2");
								return;
							}
						} else if (tag.equalsIgnoreCase("5F2A")) {
							if (value.length() != 4) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 5F2A is not equal to 2");
								return;
							}
						} else if (tag.equalsIgnoreCase("5F36")) {
							if (value.length() != 2) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 5F36 is not equal to 1");
								return;
							}
						} else if (tag.equalsIgnoreCase("9F4E")) {
							// all length are accepted
						} else if (tag.equalsIgnoreCase("9F16")) {
							if (value.length() != 30) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 9F16 is not equal to 15");
								return;
							}
						} else if (tag.equalsIgnoreCase("9F1C")) {
							if (value.length() != 16) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "The length of 9F1C is not equal to 8");
								return;
							}
						}
					} else if (!(tagInt >= 0xdf8400 && tagInt <= 0xdf84ff)) {
						device.reportTagError(Device.TagError.TAG_NOT_ALLOWED_TO_ACCESS);
						return;
					}
				}

				String commandData = "";
				commandData += "E0"; // tag name
				commandData += HexUtils.encodeLength(tlvData.length() / 2);
				commandData += tlvData;

				prepareCommand(0);
				currentCommand = new Command(CommandCode.SET_TLV, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(commandData));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void sendTlvWithLength(final String tlv) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				if (!HexUtils.isHexString(tlv)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid HEX string");
					return;
				}

				String commandData = "";

				Hashtable<String, String> tlvData = TlvParser.parse(tlv);
				// More than one parsed TLV selects the E1 wrapper, otherwise E0; the length is
				// taken from the raw hex input, so "9F1A020840" gives 5 bytes.
				if (tlvData.size() > 1) {
					commandData += "E1"; // tag name
					commandData += HexUtils.encodeLength(tlv.length() / 2);
					commandData += tlv;
				} else {
					commandData += "E0"; // tag name
					commandData += HexUtils.encodeLength(tlv.length() / 2);
					commandData += tlv;
				}

				prepareCommand(0);
				currentCommand = new Command(CommandCode.SET_TLV, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(commandData));
				commLink.send(currentCommand);
			}
		}).start();
	}

	protected final void setWifiConfig(final Hashtable<String, String> wifiData) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					device.reportError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
					return;
				}

				String wifiTLVData = "";
				if (wifiData.containsKey("ssid")) {
					String ssid = wifiData.get("ssid");
					if (ssid.length() <= 0) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"ssid\". Length should be larger than 0 and smaller than 64");
						return;
					}
					if (ssid.length() >= 64) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"ssid\". Length should be larger than 0 and smaller than 64");
						return;
					}

					String ssidInHex = HexUtils.stringToHex(wifiData.get("ssid"));
					wifiTLVData += "DF8209";
					wifiTLVData += HexUtils.encodeLength(ssidInHex.length() / 2);
					wifiTLVData += ssidInHex;
				}

				if (wifiData.containsKey("password")) {
					String password = wifiData.get("password");
					// A string length is never negative, so this check never fires and an empty
					// password is allowed, unlike ssid and url.
					if (password.length() < 0) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"password\". Length should be larger than or equal to 0 and smaller than 64");
						return;
					}
					if (password.length() >= 64) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"password\". Length should be larger than or equal to 0 and smaller than 64");
						return;
					}

					String passwordInHex = HexUtils.stringToHex(wifiData.get("password"));
					wifiTLVData += "DF820A";
					wifiTLVData += HexUtils.encodeLength(passwordInHex.length() / 2);
					wifiTLVData += passwordInHex;
				}

				if (wifiData.containsKey("url")) {
					String url = wifiData.get("url");
					if (url.length() <= 0) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"url\". Length should be larger than 0 and smaller than 64");
						return;
					}
					if (url.length() >= 64) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"url\". Length should be larger than 0 and smaller than 64");
						return;
					}

					String urlInHex = HexUtils.stringToHex(wifiData.get("url"));
					wifiTLVData += "DF8214";
					wifiTLVData += HexUtils.encodeLength(urlInHex.length() / 2);
					wifiTLVData += urlInHex;
				}

				if (wifiData.containsKey("portNumber")) {
					String portNum = wifiData.get("portNumber");
					try {
						int portNum2 = Integer.parseInt(portNum);
						if (portNum2 < 0) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"portNumber\". Port number should be larger than or equal to 0 and smaller than 65536");
							return;
						}
						if (portNum2 >= 65536) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid length \"portNumber\". Port number should be larger than or equal to 0 and smaller than 65536");
							return;
						}

						// ByteBuffer writes big-endian, so b[0] is the most significant byte; for
						// port 8080 the array is 00 00 1F 90 and the bytes are sent as 90 1F 00
						// 00.
						byte[] b = ByteBuffer.allocate(4).putInt(portNum2).array();

						// port number is sent least significant byte first
						String portNumberInHex = "";
						portNumberInHex += HexUtils.byteToHex(b[3]);
						portNumberInHex += HexUtils.byteToHex(b[2]);
						portNumberInHex += HexUtils.byteToHex(b[1]);
						portNumberInHex += HexUtils.byteToHex(b[0]);
						wifiTLVData += "DF8212";
						wifiTLVData += HexUtils.encodeLength(portNumberInHex.length() / 2);
						wifiTLVData += portNumberInHex;
					} catch (Exception e) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "Invalid \"portNumber\"");
						return;
					}

				}

				// At least one of ssid, password, url or portNumber must be present, or nothing is
				// sent.
				if (wifiTLVData.equalsIgnoreCase("")) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return;
				}

				// This starts another worker thread that repeats the readiness checks before the
				// data goes out.
				sendTlvWithLength(wifiTLVData);
			}
		}).start();
	}

	protected final void setKeyList(final Hashtable<Integer, String[]> keyArrays) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					Device.externalDevice.setKeyList(keyArrays);
					return;
				}

				// An empty or missing table is rejected before any state is changed, so an earlier
				// key list stays in place.
				if (keyArrays == null || keyArrays.size() == 0) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return;
				}

				List<String> dataName = new ArrayList<String>();
				List<String> dataParts = new ArrayList<String>();
				List<String> dataData = new ArrayList<String>();

				Object[] keysArray = keyArrays.keySet().toArray();
				Arrays.sort(keysArray);
				for (int i=0; i<keysArray.length; i++) {
					String[] keyArray = keyArrays.get(keysArray[i]);

					// Every entry needs at least three non-empty strings.
					if (keyArray == null || keyArray.length < 3) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					// Only key type "15" may carry more than three entries; the entries after the
					// third are kept as extra hex parts.
					if (!keyArray[0].equalsIgnoreCase("15")) {
						if (keyArray.length != 3) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						}
					}

					for (int j=0; j<keyArray.length; j++) {
						if (keyArray[j] == null || keyArray[j].length() == 0) {
							device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
							return;
						}
					}

					// Each key entry is type (2 characters), then a 14-character value, then hex
					// data.
					if (keyArray[0].length() != 2) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}
					if (keyArray[1].length() != 14) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}
					if (!HexUtils.isHexString(keyArray[2])) {
						device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
						return;
					}

					dataName.add(keyArray[0]);
					dataParts.add(keyArray[1]);
					dataData.add(keyArray[2]);

					if (keyArray[0].equalsIgnoreCase("15")) {
						// Only the extra parts of the last type "15" entry are kept, because each
						// one replaces the array.
						CommandSender.this.dataParts = new String[keyArray.length - 3];
						for (int j=0; j<CommandSender.this.dataParts.length; j++) {
							if (!HexUtils.isHexString(keyArray[j+3])) {
								device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
								return;
							}
							CommandSender.this.dataParts[j] = keyArray[j+3];
						}
					}
				}

				// Indexes and counters are reset before the new lists are installed, so
				// sendPartsCommand starts at the first key.
				resetIndexes(0);
				resetCounters(0);
				// The key lists are sorted, and dataIndexes[i] lines up with dataName, dataKSN and
				// dataData at i, because all four are filled in that sorted order.
				dataIndexes = new int[dataData.size()];
				for (int i=0; i<keysArray.length; i++) {
					dataIndexes[i] = (int)keysArray[i];
				}

				CommandSender.this.dataName = new String[dataName.size()];
				for (int i=0; i<dataName.size(); i++) {
					CommandSender.this.dataName[i] = dataName.get(i);
				}

				CommandSender.this.dataKSN = new String[dataParts.size()];
				for (int i=0; i<dataParts.size(); i++) {
					CommandSender.this.dataKSN[i] = dataParts.get(i);
				}

				CommandSender.this.dataData = new String[dataData.size()];
				for (int i=0; i<dataData.size(); i++) {
					CommandSender.this.dataData[i] = dataData.get(i);
				}

				// Errors are gathered per key index while parts are sent, starting from an empty
				// table on each call.
				errorIndexes = new Hashtable<Integer, String>();

				sendPartsCommand();
				// The flag is raised only after the first part has gone out.
				connecting = true;
			}
		}).start();
	}

	protected final void setPayeeData(final String payeeData) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (commLink == null) {
					device.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!device.isReady()) {
					device.reportNotReady();
					return;
				}

				if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO) {
					if (!commLink.audioStarted && Device.externalDevice == null) {
						commLink.startAudio();
						if (!commLink.audioStarted && Device.externalDevice == null) {
							return;
						}
					}
				}

				if (Device.externalDevice != null) {
					Device.externalDevice.setPayeeData(payeeData);
					return;
				}

				if (!HexUtils.isHexString(payeeData)) {
					device.reportError(Device.ErrorCode2.INPUT_INVALID, "");
					return;
				}

				// Clearing dataParts drops any extra parts left from an earlier setKeyList call.
				dataParts = null;

				String commandData = "";
				commandData += "DF2B"; // tag name
				commandData += HexUtils.encodeLength(payeeData.length() / 2);
				commandData += payeeData;

				prepareCommand(0);
				currentCommand = new Command(CommandCode.PAYEE_DATA, (byte)0x00, (byte)0x00, HexUtils.hexToBytes(commandData));
				commLink.send(currentCommand);
				connecting = false;
			}
		}).start();
	}
}
