package com.bbpos.bbdevice001;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

class DeviceCommands {

	private static Device controller;
	private static int commandIndex;
	private static CommLink channel;
	private static Command pendingCommand;
	private static int[] keyIndexes;
	private static String[] commandNames;
	private static String[] dataIds;
	private static String[] dataValues;
	private static String[] errorMessages;
	private static int currentIndex;
	private static int currentCount;
	private static Hashtable<Integer, String> errorMessages2;
	private static boolean closing=false;
	private final Object lock = new Object();

	protected void updateTerminalSetting(final String tlv) {

		Thread thread = new Thread(new Runnable(){
			public void run() {
				// Each request runs on its own thread, and this lock makes them run one at a time,
				// so the static command state below is never built by two requests at once.
				synchronized (lock) {
					if (channel != null) {					
						if (!controller.isReady()) {
							controller.notifyNotConnected();
							return;
						}

						// On an audio link, wait for the connection first. Give up quietly if it
						// is still down and no delegate has appeared meanwhile.
						if(channel.getMode()==Device.LinkType.AUDIO&&!channel.connected&&Device.delegate==null){
							channel.waitForConnection();				

							if(channel.connected||Device.delegate!=null){}else{
								return;
							}
						}

						// When a delegate is present it handles the whole request and no frame is
						// built here.
						if(Device.delegate!=null){
							Device.delegate.updateTerminalSetting(tlv);
							return;
						}

						String hexCommand="E0";
						Hashtable<String, String> parsedTlv;

						if(HexUtil.isHexString(tlv)){
							parsedTlv=NfcOperationParser.parseTlv(tlv);
							// Exactly one TLV is accepted here. Several tags are only accepted
							// through sendRawCommand, which wraps them as E1.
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
										// If the key is not hex, tag stays -1 after the error is
										// reported. It is then rejected below unless it is one of
										// the listed names.
										tag=Integer.parseInt((String)key,16);
									}catch(Exception e){
										controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									}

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
											// Values are hex strings, so each byte counts as two
											// characters: 12 characters is the 6 bytes named in
											// the message.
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
											// DF8370 accepts either 1 byte (2 characters) or 4
											// bytes (8 characters).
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

						// The length byte counts bytes, not hex characters. For example, tlv
						// "9F1A020840" has 10 characters, giving the frame "E0" + "05" + tlv.
						hexCommand+=HexUtil.lengthToHex(tlv.length()/2);
						hexCommand+=tlv;

						// Reset the step counter before sending so that the reply handling starts
						// from the first step.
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
							// More than one tag is wrapped as E1, a single tag as E0. Both go out
							// under the UPDATE_TERMINAL_SETTING code.
							if(parsedTlv.size()>1){
								hexCommand="E1";
							}else{
								hexCommand="E0";
							}
						}else{
							controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid HEX string");
							return;
						}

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
							// The ssid length check counts characters before hex encoding: 1 to 63
							// characters.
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
							// The length can never be negative, so an empty password is accepted
							// and emitted as DF820A with length 00.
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
								// The range check keeps the value inside 16 bits, although four
								// bytes are always sent.
								if(dataInt<0||dataInt>=65536){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"Invalid length \"portNumber\". Port number should be larger than or equal to 0 and smaller than 65536");
									return;
								}
								// the port is sent least significant byte first
								byte[] sendBuffer=ByteBuffer.allocate(4).putInt(dataInt).array();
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

						// A map with none of the known keys leaves command empty, and that is
						// rejected.
						if(command.equalsIgnoreCase("")){
							controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
							return;
						}

						// sendRawCommand starts its own thread, which waits on the same lock. It
						// only proceeds after this run releases it, and then re-checks the link
						// and wraps command as E0 or E1.
						sendRawCommand(command);

					} else {
						controller.reportError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED,"");
					}
				}
			}});
		thread.start();		

	}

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

						// A null or empty table is rejected only after the connection checks.
						if (tagTable==null||tagTable.size()==0) {
							controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
							return;
						}

						List<String> commandNames=new ArrayList<String>();
						List<String> dataIds=new ArrayList<String>();
						List<String> dataValues=new ArrayList<String>();
						Object [] keyArray = tagTable.keySet().toArray();
						// Keys are sorted so records are sent in ascending key order. keyIndexes
						// and the three arrays share this order index by index.
						Arrays.sort(keyArray);
						for(int i=0; i<keyArray.length; ++i) {
							Object key = keyArray[i];
							String[] value=tagTable.get(key);
							// Every entry needs at least three strings. Only entries of type "15"
							// may have more than three.
							if(value==null||value.length<3||
									(!value[0].equalsIgnoreCase("15")&&value.length!=3)){
								controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
								return;
							}else{
								for(int j=0; j<value.length; j++){
									String str=value[j];
									if(str==null||str.length()==0){
										controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
										return;
									}
								}
								// The type must be 2 characters and the id exactly 14 characters.
								// The value only has to be hex.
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
									// This array is replaced for each "15" entry, so after the
									// loop it holds the extras of the last such entry in key
									// order.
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
						// Every key either added one value or caused a return, so
						// dataValues.size() equals keyArray.length here.
						keyIndexes=new int[dataValues.size()];
						for(int i=0; i<keyArray.length; ++i) {
							keyIndexes[i]=((Integer)keyArray[i]).intValue();
						}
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
						// Start each table update with an empty map of per-record errors.
						errorMessages2=new Hashtable<Integer, String>();
						// Only the first record is sent here. closing is set after that send,
						// still under the lock.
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
							// A null options table skips every check and sends CONTROL_LED with an
							// empty payload.
							if(options!=null){
								if(!options.containsKey("duration")){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									return;
								}
								Object value=options.get("duration");
								if(value!=null){
									// duration is encoded as DF8616 at the front of the payload,
									// ahead of any LED block.
									String tlv=HexUtil.encodeValue(value, "DF8616");
									if(tlv==null){
										controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
										return;
									}else{
										data+=tlv;
									}
								}

								Object [] objArray = options.keySet().toArray();
								// Sorting is by string, so "ledIndex10" comes before "ledIndex2".
								Arrays.sort(objArray);
								int n = objArray.length;
								int count=0;
								for(int i=0; i<n; i++) {
									Object key = objArray[i];
									value=key;
									if(((String)value).startsWith("ledIndex")){
										count++;
										// A value under a ledIndex key that is not a Hashtable
										// throws a ClassCastException, which is caught below.
										Hashtable<String, Object> ledInfo=(Hashtable<String, Object>)options.get((String)value);
										if(!ledInfo.containsKey("mode")){
											controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
											return;
										}else{
											String tlv="";
											String ledData="";
											// The number after "ledIndex" is 1-based in the
											// options but sent 0-based. For example, "ledIndex3"
											// becomes 2 in DF8614.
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
											// Each LED becomes its own E5 block, with a length
											// byte counted in bytes, i.e. ledData's characters
											// divided by 2.
											data+="E5"+HexUtil.lengthToHex(((ledData.length())/2))+ledData;
										}
									}
								}
								// At least one ledIndex key is required. duration alone is
								// rejected.
								if(count==0){
									controller.reportError(Device.ErrorCode2.INPUT_INVALID,"");
									return;
								}
							}
						}catch(Exception e){
							// whatever was built so far is still sent
						}

						commandIndex=0;
						// Any exception while building the payload still reaches this send, with
						// whatever data had been built so far.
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
