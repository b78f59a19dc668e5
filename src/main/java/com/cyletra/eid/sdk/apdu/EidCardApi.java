/*
 * Wraps a CardSession found through a CardDetector and exposes card operations as methods that
 * return a long status, where 0 means success and results go into caller-supplied holders or
 * arrays. open must run first: it builds the detector and the card, and every other public method
 * begins with checkInitialized, which fails while either field is null. Most cryptographic and
 * data methods go through checkReady instead, which also asks verifyLogin whether a login is
 * active and refuses if not. Each method then forwards to one CardSession call, converting between
 * byte arrays and Byte lists. readCertInfo chains readPublicKey and parseCertificate, and
 * readFinancialInfo sends raw APDUs and calls readName.
 */
package com.cyletra.eid.sdk.apdu;

import android.text.format.DateFormat;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.bytes.ByteUtils2;
import com.cyletra.eid.sdk.data.BoolResult;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.CertInfo;
import com.cyletra.eid.sdk.data.FinancialCardInfo;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_CONTAINER_INFO;
import com.cyletra.eid.sdk.data.eiduai.Constants.TEID_KEY_TYPE;
import com.cyletra.eid.sdk.data.eiduai.KEY_HANDLE_STRUCT;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo.ABILITY_INFO;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo.PinMinMaxLen;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo.PinResult;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo.StringResult;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;

import javax.security.cert.X509Certificate;

/**
 * 基础卡片操作API封装，该类用于在Android的java层封装操作TEID卡的相关API。
 */
public final class EidCardApi {

	/**
	 * TEID当前封装的卡片信息
	 */
	private CardSession nativeCard;

	/**
	 * 用于检测卡片的会话
	 */
	private CardDetector session;

	/**
	 * 构造函数
	 */
	public EidCardApi() {
		// Both fields stay null until open succeeds, and checkInitialized treats either null as no
		// session.
		nativeCard = null;
		session = null;
	}

	/**
	 * open(通过读卡器打开卡片，其他接口使用前需先调用)
	 * 
	 * @param reader
	 *            (IN) 设备句柄
	 * @return 设备错误码
	 */
	public final long open(CardReader reader) {
		// ByteUtils2.config is switched off on every open, before the reader is checked.
		ByteUtils2.config.setEnabled(false);
		if (reader == null)
			return 3759276037L;
		// A new detector is built on each call, so a second open replaces both fields without
		// closing the card found earlier.
		session = new CardDetector(reader);
		// If detection finds no card, session stays set but nativeCard is null, so
		// checkInitialized still reports no session.
		nativeCard = session.detectCard();
		if (nativeCard == null)
			return 3759276035L;
		return 0l;
	}

	/**
	 * closeCard(关闭设备)
	 * 
	 * @return 设备错误码
	 */
	public final long closeCard(int flag) {
		long err = 0L;

		err = checkInitialized();
		if (0L != err)
			return err;

		// The card is closed but both fields are kept, so later calls still pass checkInitialized;
		// only release clears them.
		return nativeCard.closeDevice();
	}

	/**
	 * release(关闭设备并释放会话)
	 * 
	 * @return 设备错误码
	 */
	public final long release(int flag) {
			long err = 0L;
			err = checkInitialized();
			if (0L != err) {
				return err;
			}

			// The close status is discarded, and release returns 0 whenever a session existed.
			nativeCard.closeDevice();
			
			// Clearing both fields makes every later call fail checkInitialized until open runs
			// again.
			nativeCard = null;
			session = null;
			
	
		return 0L;
	}

	/**
	 * getCardState(检测当前设备状态)
	 * 
	 * @return 设备当前工作状态
	 */
	public final long getCardState(int flag) {
		long err = 0L;
		err = checkInitialized();
		if (0L != err)
			return err;

		// The state reported is the status returned by resetDevice.
		err = nativeCard.resetDevice();
		return err;
	}

	/**
	 * getCardSerial(获取设备的全局唯一ID)
	 * 
	 * @return 返回具体的设备ID
	 */
	public final long getCardSerial() {
		long err = 0L;
		err = checkInitialized();
		if (0L != err) {
			return err;
		}
		// The value returned is whatever getDeviceState reports.
		return nativeCard.getDeviceState();
	}

	/**
	 * checkCard(检查卡片设备)
	 * 
	 * @return 设备错误码
	 */
	public final long checkCard() {
		long err = checkInitialized();
		if (0L != err) {
			return err;
		}
		return nativeCard.checkDevice();
	}

	/**
	 * verifyPin
	 *
	 * @param role
	 * @param pin
	 * @param result
	 * @param flag
	 * @return
	 */
	public final long verifyPin(Constants.TEID_ROLE role, String pin, PinResult result, int flag) {

		// verifyLogin must report true before the PIN is passed on to getPinRetry.
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		// A null holder is replaced by a local one, so the call still runs but the caller cannot
		// see the retry result.
		if (result == null) {
			result = new PinResult();
		}
		err = nativeCard.getPinRetry(role, pin, result);
		return err;
	}

	/**
	 * changePin
	 *
	 * @param role
	 * @param pin
	 * @param newPin
	 * @param result
	 * @param flag
	 * @return
	 */
	public final long changePin(Constants.TEID_ROLE role, String pin, String newPin,
			PinResult result, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		// As in verifyPin, a null holder is replaced locally and its contents are lost to the
		// caller.
		if (result == null) {
			result = new PinResult();
		}
		err = nativeCard.changePin(role, pin, newPin, result);
		return err;
	}

	/**
	 * symmetricCrypt
	 *
	 * @param key
	 * @param iv
	 * @param inType
	 * @return
	 */
	public final long symmetricCrypt(Constants.TEID_SYMMERTIC_ALG alg,
			byte[] key, byte[] iv, Constants.TEID_KEY_TYPE inType,
			Constants.TEID_END_ORDER byteOrder, KEY_HANDLE_STRUCT result,
			int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}
		// The key material and IV go to importKey with result as its output holder;
		// symmetricEncrypt, symmetricDecrypt, getKeyData and closeKeyHandle take a
		// KEY_HANDLE_STRUCT of this kind.
		return nativeCard.importKey(alg, key, iv, inType, byteOrder, result);
	}

	/**
	 * signData
	 *
	 * @param context
	 * @param rsa
	 * @param signKey
	 * @param maskGen
	 * @param outData
	 * @param flag
	 * @return
	 */
	public final long signData(byte[] context, boolean rsa, Constants.TEID_KEY_TYPE signKey,
			byte[] maskGen, byte[] outData, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		// maskGen is copied into a Byte list because asymmetricEncrypt works on lists, and
		// outFormat collects the card output.
		ArrayList<Byte> mg = ByteUtils2.toByteListCopy(maskGen);
		ArrayList<Byte> outFormat = new ArrayList<Byte>();

		// encrypt
		err = nativeCard.asymmetricEncrypt(context, rsa, signKey, mg, outFormat);
		if (0L != err) {
			return err;
		}

		// outData must hold at least as many bytes as the card returned; for example, 256 output
		// bytes against a 128-byte array returns the error before anything is copied.
		if (outData != null && outData.length < outFormat.size()) {
			return 3759276037L;
		}

		// Only the first outFormat.size() bytes are written, and any remaining bytes of outData
		// keep their prior values.
		for (int i = 0; i < outFormat.size(); i++) {
			outData[i] = outFormat.get(i);
		}
		return err;
	}

	/**
	 * hash
	 *
	 * @param alg
	 * @param inData
	 * @param outData
	 * @param flag
	 * @return
	 */
	public final long hash(Constants.TEID_HASH_ALG alg, byte[] inData,
			ByteResult outData, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (alg == null)
			return 3759276037L;
		if (outData == null)
			return 3759276037L;

		// A null inData is passed on as a null list rather than an empty one.
		ArrayList<Byte> inputData = null;
		if (inData != null) {
			inputData = ByteUtils2.toByteListCopy(inData);
		}

		// 12288 is passed as a fixed argument, and the output is written straight into outData.
		err = nativeCard.hash(alg, inputData, outData, 12288);
		if (0L != err) {
			return err;
		}

		return err;
	}

	/**
	 * closeKeyHandle
	 *
	 * @param aesKey
	 * @return
	 */
	public final long closeKeyHandle(KEY_HANDLE_STRUCT aesKey) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (aesKey == null) {
			return 3759276037L;
		}

		// The handle goes to destroyKey, and its status is returned unchanged whether or not it
		// failed.
		err = nativeCard.destroyKey(aesKey);
		if (0L != err) {
			return err;
		}

		return err;
	}

	/**
	 * symmetricEncrypt
	 *
	 * @param aesKey
	 * @param mode
	 * @param iv
	 * @param origin
	 * @param outData
	 * @param flag
	 * @return
	 */
	public final long symmetricEncrypt(KEY_HANDLE_STRUCT aesKey,
			Constants.TEID_SYMMERTIC_MODE mode, byte[] iv, byte[] origin,
			ArrayList<Byte> outData, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (aesKey == null) {
			return 3759276037L;
		}

		// Only the key handle is null-checked here; iv, origin and outData go to symmEncrypt as
		// given.
		err = nativeCard.symmEncrypt(aesKey, mode, iv, origin, outData);
		if (0L != err) {
			return err;
		}

		return err;
	}

	/**
	 * symmetricDecrypt
	 *
	 * @param aesKey
	 * @param mode
	 * @param iv
	 * @param origin
	 * @param outData
	 * @param flag
	 * @return
	 */
	public final long symmetricDecrypt(KEY_HANDLE_STRUCT aesKey,
			Constants.TEID_SYMMERTIC_MODE mode, byte[] iv, byte[] origin,
			ArrayList<Byte> outData, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (aesKey == null) {
			return 3759276037L;
		}

		// As in symmetricEncrypt, only the handle is checked before symmDecrypt fills outData.
		err = nativeCard.symmDecrypt(aesKey, mode, iv, origin, outData);
		if (0L != err) {
			return err;
		}

		return err;
	}

	/**
	 * getAbilityInfo
	 *
	 * @param result
	 * @return
	 */
	public final long getAbilityInfo(ABILITY_INFO result) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (result == null) {
			return 3759276037L;
		}

		return nativeCard.getAbilityInfo(result);
	}

	/**
	 * getPinLimits
	 *
	 * @param result
	 * @param flag
	 * @return
	 */
	public final long getPinLimits(PinMinMaxLen result, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (result == null) {
			return 3759276037L;
		}

		return nativeCard.getPinLimits(result);
	}

	/**
	 * getKeyData
	 *
	 * @param key			(IN)  待导出内容
	 * @param dataKey		(OUT) 外卡内内容
	 * @param flag
	 * @return
	 */
	public final long getKeyData(KEY_HANDLE_STRUCT key, ArrayList<Byte> dataKey, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (key == null  || dataKey == null) {
			return 3759276037L;
		}

		// loadKeyHandle receives a fixed 0 rather than the caller's flag.
		return nativeCard.loadKeyHandle(key, dataKey, 0);
	}

	/**
	 * getBoolean
	 *
	 * @param result
	 *            (OUT) 是/否？
	 * @return 查询状态码
	 */
	public final long queryBool(BoolResult result) {
		long err = checkInitialized();
		if (0L != err)
			return err;
		if (result == null)
			return 3759276037L;

		// Only a session is required here, because this is the same verifyLogin query that
		// checkReady relies on.
		return nativeCard.verifyLogin(result);
	}

	/**
	 * readBytes(读取随机数)
	 *
	 * @param ranLen
	 *            (IN) 随机长度
	 * @param ranData
	 *            (OUT) 返回随机
	 * @return 查询状态码
	 */
	public final long readBytes(int ranLen, byte[] ranData, int flag) {

		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (null == ranData) {
			return 3759276037L;
		}

		// ranLen must be positive and fit in ranData: ranLen 8 with a 16-byte array is accepted,
		// while 0 or 20 is rejected.
		if (0 < ranLen && ranData.length >= ranLen) {
			ArrayList<Byte> rd = new ArrayList<Byte>();
			err = nativeCard.randomBytes(rd, ranLen);

			// Bytes are copied from rd whatever status randomBytes returned, and that status is
			// what the method returns.
			for (int i = 0; i < rd.size(); i++) {
				ranData[i] = rd.get(i);
			}
		} else {
			err = 3759276037L;
		}

		return err;
	}

	/**
	 * readCertificates
	 *
	 * @param pubCert
	 * @param flag
	 * @return
	 */
	public final long readCertificates(byte[][] pubCert, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (pubCert == null) {
			return 3759276037L;
		}

		// pubCert is passed through as an array of byte arrays for readContainerKeys to fill.
		return nativeCard.readContainerKeys(pubCert);
	}

	/**
	 * verifySignature
	 *
	 * @param context
	 * @param rsa
	 * @param decryptKey
	 * @param maskGen
	 * @param md
	 * @param flag
	 * @return
	 */
	public final long verifySignature(byte[] context, boolean rsa,
			Constants.TEID_KEY_TYPE decryptKey, byte[] maskGen, byte[] md,
			int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (context == null) {
			return 3759276037L;
		}

		// maskGen is converted as in signData, and the card output lands in outData.
		ArrayList<Byte> mg = ByteUtils2.toByteListCopy(maskGen);
		ArrayList<Byte> outData = new ArrayList<Byte>();

		// decrypt
		err = nativeCard.asymmetricDecrypt(context, rsa, decryptKey, mg, outData);
		if (err != 0L) {
			return err;
		}

		// md is checked only after the card call, so a null or short md still costs a decryption;
		// 32 output bytes need md.length of at least 32.
		if (md == null) {
			return 3759276037L;
		} else if (md != null && md.length < outData.size()) {
			return 3759276037L;
		}

		for (int i = 0; i < outData.size(); i++) {
			md[i] = outData.get(i);
		}

		return err;
	}

	/**
	 * readContainerInfo
	 *
	 * @param usage
	 * @param info
	 * @param flag
	 * @return
	 */
	public final long readContainerInfo(byte[] usage,
			TEID_CONTAINER_INFO info, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		// usage and info are passed on without null checks.
		return nativeCard.getContainerInfo(usage, info);
	}

	/**
	 * readCertInfo
	 *
	 * @param usage
	 * @param inType
	 * @param info
	 * @return
	 */
	public final long readCertInfo(byte[] usage,  TEID_KEY_TYPE inType,
			CertInfo info) {
		long err = 0L;
		err = checkReady();
		if (0L != err)
			return err;

		if (null == usage || usage.length == 0 || null == info) {
			return 3759276037L;
		}

		ByteResult pubCert = new ByteResult();
		// readPublicKey repeats the login check and copies the card's certificate bytes into
		// pubCert.arrData.
		err = readPublicKey(usage, inType, pubCert, 0);
		if (0L != err)
			return err;

		// A null map means decoding failed, and the three keys read next are ones parseCertificate
		// stores.
		HashMap<String, String> certMap = parseCertificate(pubCert.arrData);
		if (null == certMap) {
			return 3759276033L;
		}

		String issuer = certMap.get("issuerDN");
		String subject = certMap.get("subjectDN");
		String serialNumber = certMap.get("serialNumber");
		if (null == issuer || null == subject || null == serialNumber) {
			return 3759276033L;
		}

		try {
			// The issuer is split on commas, and its first two parts give the issuer serial and
			// name through lastSegment; for example "SERIALNUMBER=12, CN=Root" yields "12" and
			// "Root". Fewer than two parts is an error.
			String[] iss = issuer.split(",");

			if (iss != null && iss.length >= 2) {
				String issuerSn = lastSegment(iss[0]);
				String issuerName = lastSegment(iss[1]);
				if (null != issuerSn && null != issuerName) {
					String[] subs = subject.split(",");
					if (null == subs || 0 == subs.length) {
						return 3759276033L;
					}

					// The first subject part in which a marker is found supplies the holder
					// string. The first form skips four characters and drops the last one, and the
					// second skips three and keeps the rest.
					String issuerPerson = "";
					for (int i = 0; i < subs.length; i++) {
						String curSub = subs[i];
						int index = 0;
						index = curSub.indexOf("");
						if (index != -1) {
							issuerPerson = curSub.substring(index + 4,
									curSub.length() - 1);
							break;
						}

						index = curSub.indexOf("");
						if (index != -1) {
							issuerPerson = curSub.substring(
									index + 3, curSub.length());
							break;
						}
					}

					// An empty holder string counts as a parse failure; otherwise all four fields
					// are set together.
					if (issuerPerson.equals("")) {
						return 3759276033L;
					} else {
						info.seteIDSc(issuerPerson);
						info.seteIDIssuer(issuerName);
						info.seteIDSn(serialNumber);
						info.seteIDIssuerSn(issuerSn);
					}
				} else {
					return 3759276033L;
				}
			} else {
				return 3759276033L;
			}
		} catch (Exception e) {
			// Any runtime failure in the parsing, such as a substring out of range, is reported as
			// the argument error code instead of propagating.
			return 3759276037L;
		}

		return err;
	}
	
	/**
	 * readPublicKey(读取密钥对的公钥值)
	 *
	 * @param usage
	 * @param inType
	 * @param pubCert
	 * @param flag
	 * @return
	 */
	public final long readPublicKey( byte[] usage, TEID_KEY_TYPE inType,
			ByteResult pubCert, int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		if (usage == null || usage.length == 0 || inType == null
				|| pubCert == null) {
			return 3759276037L;
		}

		ArrayList<Byte> data = new ArrayList<Byte>();
		err = nativeCard.readCertificate(usage,inType, data);
		if (0L != err) {
			return err;
		}

		// The Byte list is unboxed into a fresh array sized to the card's data, so an empty list
		// gives a zero-length array.
		pubCert.arrData = new byte[data.size()];
		for (int i = 0; i < data.size(); i++) {
			pubCert.arrData[i] = data.get(i);
		}

		return err;
	}

	/**
	 * readName
	 *
	 * @param result
	 * @param flag
	 * @return
	 */
	public final long readName(StringResult result, int flag) {
		long err = 0L;

		err = checkInitialized();
		if (0L != err) {
			return err;
		}

		if (null == result) {
			return 3759276037L;
		}

		// ori receives the response data that is parsed, while rs is passed to each transmit but
		// not read here.
		ByteResult ori = new ByteResult();
		ByteResult rs = new ByteResult();

		String header = "";
		byte[] areas = ByteUtils2.hexToBytes(header);
		byte[] flags = new byte[] {};
		// err is preset so that the failure code is returned when no attempt runs. A name found in
		// either path breaks out of the loop with err 0 from the last transmit.
		err = 3759276033L;
		for (int i = 0; i < flags.length; i++) {
			// The last byte of the command is replaced by each flag in turn before it is sent.
			areas[areas.length - 1] = flags[i];
			err = nativeCard.transmitApdu(areas, ori, rs);
			if (0L != err) {
				continue;
			}

			areas = ByteUtils2.hexToBytes("");
			err = nativeCard.transmitApdu(areas, ori, rs);
			if (0L != err) {
				continue;
			}

			// The response is turned into a hex string, so tag, length and content are found by
			// text search at two hex characters per byte.
			header = ByteUtils2.toHexString(ori.arrData, ori.arrData.length);
			String userName = "";
			try {
				// 标签57后依次为长度和内容
				int header_57 = header.indexOf("57");
				if (header_57 != -1) {
					// The two hex characters after the tag give the length in bytes: "0A" gives
					// 10, so 20 hex characters of content are taken, and lengths above 20 skip to
					// the next flag.
					int user_len = Integer.valueOf(
							header.substring(header_57 + 2, header_57 + 4), 16);
					if (user_len > 20) {
						continue;
					}

					try {
						String userContent = header.substring(header_57 + 4,
								header_57 + 4 + user_len * 2);
						int endInd = 0;
						endInd = userContent.indexOf("");
						if (endInd != -1) {
							userName = userContent.substring(0, endInd);
							if (userName != null && !userName.equals("")) {
								result.strData = userName;
								break;
							}
						}
					} catch (IndexOutOfBoundsException e) {
						// A response too short for its stated length leaves userName empty, which
						// sends control to the fallback query below.
						userName = "";
					}
				}

				// When the first response gave no name, a second command is sent and its response
				// is parsed the same way, with offsets counted from the position found.
				if (userName == null || userName.equals("")) {
					areas = ByteUtils2.hexToBytes("");
					err = nativeCard.transmitApdu(areas, ori, rs);
					if (0L != err) {
						continue;
					}

					header = ByteUtils2.toHexString(ori.arrData,
							ori.arrData.length);
					userName = "";
					int user_index = header.indexOf("");
					if (user_index != -1) {
						try {
							int user_len = Integer.valueOf(
									header.substring(user_index + 2,
											user_index + 4), 16);
							if (user_len > 20) {
								continue;
							}

							String subHeader = header.substring(user_index + 4,
									user_index + 4 + user_len * 2);
							userName = subHeader.substring(0,
									subHeader.indexOf(""));
							if (userName == null || userName.equals("")) {
								continue;
							}
						} catch (IndexOutOfBoundsException e) {
							// Any length or index problem in the fallback moves on to the next
							// flag instead of failing the whole call.
							continue;
						}

						result.strData = userName;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Other exceptions set the failure code, but the loop still goes on with the next
				// flag.
				err = 3759276033L;
			}
		}

		return err;
	}

	/**
	 * getDeviceInfo
	 *
	 * @param flag
	 * @return
	 */
	public final long getDeviceInfo(int flag) {
		long err = checkReady();
		if (0L != err) {
			return err;
		}

		// The value returned is the status of connectDevice, which here requires an active login.
		return nativeCard.connectDevice();
	}

	/**
	 * getAvailableSpace
	 *
	 * @param flag
	 * @return
	 */
	public final long getAvailableSpace(  int flag) {
		long err = checkInitialized();
		if (0L != err) {
			return err;
		}

		// Only a session is required, and the status comes from unlockDevice.
		return nativeCard.unlockDevice();
	}

	/**
	 * getDataLength
	 *
	 * @param flag
	 * @return
	 */
	public final long getDataLength(int flag) {
		long err = checkInitialized();
		if (0L != err) {
			return err;
		}

		// Only a session is required, and the status comes from lockDevice.
		return nativeCard.lockDevice();
	}
	
	/*********************************************************************/
	/** 供内部调用 */
	/*********************************************************************/

	/**
	 * lastSegment(通过“=”分割字符串)
	 *
	 * @param content
	 * @return
	 */
	private static String lastSegment(String content) {
		// Keeps the text after the last '=': " CN=Root " gives "Root", and text with no '=' comes
		// back trimmed and whole. String.split drops trailing empty parts, so "CN=" yields "CN"
		// and "=" yields an empty array, which returns null.
		String[] kv = content.trim().split("=");
		if (kv == null || kv.length <= 0) {
			return null;
		}

		return kv[kv.length - 1];
	}

	/**
	 * parseCertificate(X.509解析证书内容)
	 *
	 * @param cert
	 * @return
	 */
	private static  HashMap<String, String> parseCertificate(  byte[] cert) {
		HashMap<String, String> certMap = new HashMap<String, String>();
		
		try {
			// The bytes are decoded through java.security.cert, then re-encoded and read again as
			// a javax.security.cert.X509Certificate, whose getters fill the map.
			ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
			CertificateFactory fact = CertificateFactory.getInstance("", "");
			java.security.cert.Certificate decoded = fact.generateCertificate(bIn);
			X509Certificate newcert = X509Certificate.getInstance(decoded.getEncoded());
			
			String version = Integer.valueOf(newcert.getVersion()).toString();
			String issuerDN = newcert.getIssuerDN().toString();
			// Validity dates are stored as formatted text, not as Date objects.
			String notAfter = DateFormat.format("yyyy-MM-dd HH:mm:ss E",
					newcert.getNotAfter()).toString();
			String notBefore = DateFormat.format("yyyy-MM-dd HH:mm:ss E",
					newcert.getNotBefore()).toString();
			// The serial is stored as lowercase hex without leading zeros, so serial 255 becomes
			// "ff"; readCertInfo returns this string as the eID serial.
			String serialNumber = newcert.getSerialNumber().toString(16);
			String sigAlgName = newcert.getSigAlgName();
			String sigAlgOID = newcert.getSigAlgOID();
			byte[] sigAlgParams = newcert.getSigAlgParams();
			// The subject comes from getName while issuerDN uses toString, and readCertInfo splits
			// both on commas.
			String subjectDN = newcert.getSubjectDN().getName();
			
			certMap.put("version", version);
			certMap.put("issuerDN", issuerDN);
			certMap.put("afterPeriod", notAfter);
			certMap.put("startPeriod",notBefore);
			certMap.put("serialNumber", serialNumber);
			certMap.put("", sigAlgName);
			certMap.put("", sigAlgOID);
			if (sigAlgParams != null) {
				certMap.put("", ByteUtils2.toHexString(sigAlgParams,sigAlgParams.length));
			}
			certMap.put("subjectDN", subjectDN);
		} catch (Exception e) {
			// Any decoding failure returns null instead of a partial map, and readCertInfo turns
			// null into an error.
			e.printStackTrace();
			certMap = null;
		}
		
		return certMap;
	}

	/**
	 * 检查卡片会话是否已建立
	 * 
	 * @return 设备错误码
	 */
	private long checkInitialized() {
		// Both fields must be set; when open finds no card it leaves session set but nativeCard
		// null, which still fails here.
		if (nativeCard == null || session == null)
			return 3759276053L;

		return 0L;
	}

	/**
	 * checkReady(检查卡片会话已建立且已登录)
	 * 
	 * @return 设备错误码
	 */
	private long checkReady() {

		long err = checkInitialized();
		if (0L != err)
			return err;

		BoolResult br = new BoolResult();
		// A failing login query returns its own status, while a successful query that reports no
		// login returns a separate code.
		err = nativeCard.verifyLogin(br);
		if (0L != err)
			return err;
		if (!br.data)
			return 3759276096L;

		return 0L;
	}

	/**
	 * readFinancialInfo
	 *
	 * @param result
	 * @param flag
	 * @return
	 */
	public final long readFinancialInfo(FinancialCardInfo result, int flag) {
		long err = 0L;
		err = checkInitialized();
		if (0L != err) {
			return err;
		}

		if (null == result) {
			return 3759276037L;
		}

		// Each selection command is tried in order until one succeeds and a bank type matches.
		String[] cmdLists = { "", "" };
		String[] bankTypeList = { "", "", "", "" };

		StringResult strRes = null;
		ByteResult ori = new ByteResult();
		ByteResult rs = new ByteResult();

		// The result is reset first so that fields from an earlier call do not survive a card that
		// matches nothing.
		result.reset();
		boolean isHit = false;
		for (int index = 0; index < cmdLists.length; index++) {
			if (isHit) {
				break;
			}

			byte[] areas = ByteUtils2.hexToBytes(cmdLists[index]);
			err = nativeCard.transmitApdu(areas, ori, rs);
			// When the low 16 bits of a failing status are 0x6700, the same command is resent with
			// a trailing 00 byte; any other low value skips the retry.
			if ((err != 0L)
					&& ((err & 0xFFFFl) == 0x6700l)) {
				areas = ByteUtils2
						.hexToBytes(new StringBuilder(cmdLists[index])
								.append("00").toString());
				err = nativeCard.transmitApdu(areas, ori, rs);
			}
			if (err != 0L) {
				continue;
			}

			// A successful selection marks the card OK even if no bank type matches afterwards.
			result.setIsOK(true);

			strRes = new StringResult();
			// The card number comes from readName, and a failure there leaves an empty string
			// rather than ending the call.
			err = readName(strRes, 0);
			result.setCardNo((0L == err) ? strRes.strData
					: "");

			// check bank type
			for (int number = 0; number < bankTypeList.length; number++) {
				areas = ByteUtils2.hexToBytes(bankTypeList[number]);
				err = nativeCard.transmitApdu(areas, ori, rs);
				if ((err != 0L)
						&& ((err & 0xFFFFl) == 0x6700l)) {
					areas = ByteUtils2.hexToBytes(new StringBuilder(
							bankTypeList[number]).append("00").toString());
					err = nativeCard.transmitApdu(areas, ori, rs);
				}
				if (err != 0L) {
					continue;
				}

				// List position maps to card type: entry 0 gives 2, entry 1 gives 3, entry 2 gives
				// 1 and entry 3 gives 4.
				if (number == 0) {
					result.setCardType(2);
				} else if (number == 1) {
					result.setCardType(3);
				} else if (number == 2) {
					result.setCardType(1);
				} else if (number == 3) {
					result.setCardType(4);
				}

				// The first matching bank type wins, and isHit stops any further selection
				// commands.
				isHit = true;
				break;
			}
		}

		// 0 is returned whether or not anything matched, so the outcome is carried only by the
		// fields of result.
		return 0L;
	}
}
