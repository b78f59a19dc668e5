/*
 * Drives an eID smart card through a reader: it builds APDUs with ApduCommand and sends them with
 * reader.SendApdu to select and read files, verify and change PINs, fetch random bytes, hash, and
 * run symmetric and asymmetric key operations. Most methods follow one path: check that the
 * inherited reader is set, build a command tagged with the fixed handle, send it, then return
 * either the transport error or 0xE0100000 ORed with any status word other than 0x9000, storing
 * that result in lastError too. Longer data is split up: readBinary reads in chunks of at most
 * fileIndex bytes, hash sends 64-byte blocks, and symmetricCryptWithAlg feeds blocks to
 * symmetricCrypt with a block-position P1. Inherited state (reader, session, lastError and the
 * limits set in the constructor) is shared by every method.
 */
package com.cyletra.eid.sdk.apdu;

import com.cyletra.eid.sdk.bytes.ByteUtils2;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;

import java.util.ArrayList;
import java.util.Arrays;

public final class SmartCardEidImpl extends CardOperation {

	/**
	 * Fixes the inherited limits and parameters that the other methods read; nothing here talks to
	 * the card.
	 */
	public SmartCardEidImpl() {
		// lowerLimit and upperLimit are what getPinLimits reports, so a PIN range of 4 to 12
		// digits is what callers see.
		lowerLimit = 4L;
		upperLimit = 12L;
		limitB = 32767L;
		limitC = 65535L;
		limitD = 5L;
		// retryCount, here 1, is passed as the second argument of ByteUtils2.toByteList wherever
		// an Lc value is encoded, so changing it changes every such command.
		retryCount = 1;
		// Every ApduCommand in this class is built with this handle.
		handle = 0x1000;
		// Upper bound on bytes requested per READ BINARY in readBinary; a larger read is split
		// into chunks of this size.
		fileIndex = 240;
	}

	@Override
	public final long getInfo() {
		return setPrivilege(true);
	}

	@Override
	public final long selectFile(int fileId) {
		return sendSelectApdu((byte) 0x00, fileId, new ArrayList<Byte>());
	}

	@Override
	public final long readBinary(int fileId, int offset, int count,
			ArrayList<Byte> data) {
		long returnValue;
		byte arrP1, arrP2, paraLe;
		int p1p2 = 0;
		int len = 0;
		
		// Without a reader nothing can be sent, so a fixed error code is stored in lastError and
		// returned.
		if (null == reader) {
			returnValue = 3759341593L;
			lastError = returnValue;
			return returnValue;
		}
		
		if (!checkLimitB(0L)) {
			return 3759144990L;
		}

		// The file is selected first so that the READ BINARY offsets below apply to it; a failed
		// select is returned unchanged.
		returnValue = selectFile(fileId);
		if (returnValue != 0L) {
			return returnValue;
		}

		len = count;
		// With count 0 no READ BINARY is sent; instead a second SELECT is issued whose P1 is the
		// low byte of fileId, and only its result is returned.
		if (0 == count) {
			returnValue = sendSelectApdu((byte) fileId, 0, data);
			if (returnValue != 0L) {
				return returnValue;
			} else {
				return 0L;
			}
		}

		p1p2 = 0;
		// P1 and P2 carry the running offset as a 16-bit big-endian value; for example, count 500
		// reads 240 bytes at offset 0, 240 at 240, then 20 at 480.
		while (len > 0) {
			arrP1 = (byte) ((p1p2 >> 8) & 0xFF);
			arrP2 = (byte) (p1p2 & 0xFF);
			// Le is capped at fileIndex (240) and otherwise takes the remaining length.
			if (fileIndex < len) {
				paraLe = (byte) fileIndex;
			} else {
				paraLe = (byte) len;
			}
			ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
			apduCommand.setApdu((byte) 0x00, (byte) 0xB0, arrP1, arrP2, new byte[] { paraLe });
			
			ByteResult responseData = new ByteResult();
			ByteResult statusWord = new ByteResult();
			returnValue = reader.SendApdu(apduCommand.build(), responseData,
					statusWord);
			if (returnValue != 0L) {
				lastError = returnValue;
				return lastError;
			}
			// The two status bytes are read as one big-endian int; any value except 0x9000 becomes
			// an error such as 0xE0106A82 for 0x6A82.
			int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
			if (sw != 0x9000) {
				lastError = 0xE0100000L | sw;
				return lastError;
			}

			if (null != responseData.arrData) {
				for (int i = 0; i < responseData.arrData.length; i++) {
					data.add(responseData.arrData[i]);
				}
				// The mask is needed because 240 cast to byte is -16; without it the offset would
				// move backwards and the remaining length would grow.
				p1p2 += (paraLe & 0xff);
				len -= (paraLe & 0xff);
			}
		}
		return 0L;
	}

	@Override
	public final long initSymmetric(int pin, Constants.TEID_SYMMERTIC_ALG keyIndex,
			ArrayList<Byte> initData) {
		byte keyRef, alg = 0;
		int len = 0;
		if (null == reader) {
			lastError = 3759341593L;
			return lastError;
		}
		// This generic failure code stays in lastError unless a later step overwrites it; an empty
		// response at the end returns it.
		long returnValue = 3759144961L;
		lastError = returnValue;
		if (null == initData || null == keyIndex) {
			returnValue = 3759144965L;
			lastError = returnValue;
			return lastError;
		}

		if (initData.size() > 0) {
			initData.clear();
		}
		// Only the low three bits of pin are kept, so the value passed to checkLimitD lies in 0 to
		// 7.
		pin = pin & 0x07;
		if (!checkLimitD(pin)) {
			return lastError;
		}

		// Maps the algorithm to the code placed in P1 and a key length; SM1 and SM1_16 share code
		// 0x01, and any algorithm not listed is rejected.
		switch (keyIndex) {
		case TEID_ALG_SM1:
		case TEID_ALG_SM1_16:
			len = 16;
			alg = 0x01;
			break;
		case TEID_ALG_SSF33:
			len = 16;
			alg = 0x02;
			break;
		case TEID_ALG_DES:
			len = 8;
			alg = 0x04;
			break;
		case TEID_ALG_TDES:
			len = 16;
			alg = 0x05;
			break;
		case TEID_ALG_TDES_192:
			len = 24;
			alg = 0x06;
			break;
		case TEID_ALG_AES:
			len = 16;
			alg = 0x07;
			break;
		default:
			lastError = 3759144967L;
			return lastError;
		}

		// The key reference is pin minus one in three bits, so pin 1 gives 0 and pin 0 wraps to 7.
		keyRef = (byte) (0x00 | (((pin - 1) & 0x07) & 0xFF));
		ArrayList<Byte> commandApdu = new ArrayList<Byte>();
		commandApdu.add((byte) 0x80);
		commandApdu.add((byte) 0xD8);
		commandApdu.add(alg);
		commandApdu.add(keyRef);
		// The fifth header byte is the key length plus 2, for example 10 for DES and 26 for
		// TDES_192.
		commandApdu.add((byte) (len + 2));
		
		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		apduCommand.setApdu(commandApdu);
		
		ByteResult responseData = new ByteResult();
		ByteResult statusWord = new ByteResult();
		returnValue = reader.SendApdu(apduCommand.build(), responseData,
				statusWord);
		if (returnValue != 0L) {
			lastError = returnValue;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		if (sw != 0x9000) {
			lastError = 0xE0100000L | sw;
			return lastError;
		}

		if (null == responseData.arrData) {
			return lastError;
		}
		// The first two response bytes are dropped and the remainder is appended to initData,
		// which was cleared above.
		byte[] tmpInit = Arrays.copyOfRange(responseData.arrData, 2, responseData.arrData.length);

		int size = tmpInit.length;
		for (int i = 0; i < size; i++) {
			initData.add(tmpInit[i]);
		}
		return 0L;
	}

	@Override
	public final long encryptSymmetric(int pin, Constants.TEID_SYMMERTIC_MODE crytMode,
			ArrayList<Byte> initData, Constants.TEID_SYMMERTIC_ALG keyIndex,
			ArrayList<Byte> inData, ArrayList<Byte> outData) {
		// Encrypts through symmetricCryptWithAlg; the pin argument becomes its key label, which
		// that method decrements by one.
		return symmetricCryptWithAlg(true, keyIndex, pin, crytMode, initData, inData, outData);
	}

	@Override
	public final long getRandom(int randomLength, ArrayList<Byte> randomData) {
		long returnValue;
		ByteResult responseData, statusWord;

		if (null == reader) {
			returnValue = 3759341593L;
			lastError = returnValue;
			return returnValue;
		}

		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);

		lastError = 3759144961L;

		byte[] templeStr = new byte[]{(byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00, (byte) 0x08};
		// Le is the requested count cut to eight bits, so 300 is sent as 44 and 256 as 0.
		templeStr[4] = (byte) randomLength;
		responseData = new ByteResult();
		statusWord = new ByteResult();
		
		apduCommand.setApdu(templeStr);
		returnValue = reader.SendApdu(apduCommand.build(), responseData, statusWord);
		if (returnValue != 0L) {
			lastError = returnValue;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		if (sw != 0x9000) {
			lastError = 0xE0100000L | sw;
			return lastError;
		}

		// Random bytes are appended to randomData without clearing it first.
		for (int i = 0; i < responseData.arrData.length; i++) {
			randomData.add(responseData.arrData[i]);
		}

		lastError = 0L;
		return lastError;
	}

	@Override
	public final long asymmetricEncrypt(Constants.TEID_ASYMMERTIC_ALG keyIndex,
			int pin, ArrayList<Byte> inData, ArrayList<Byte> outData) {
		long returnValue;
		ByteResult responseData, statusWord;

		if (null == reader) {
			returnValue = 3759341593L;
			lastError = returnValue;
			return returnValue;
		}
		
		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		
		lastError = 3759144961L;
		// The key number pin is checked by checkLimitC before any command is built; on rejection
		// lastError is returned as it stands.
		if (!checkLimitC(pin)) {
			return lastError;
		}

		ArrayList<Byte> temPlate = new ArrayList<Byte>();
		byte[] templeStr = new byte[4];

		switch (keyIndex) {
		case TEID_ALG_RSA1024:
			if (inData.size() != 128) {
				lastError = 3759144966L;
				return lastError;
			}

			// Header for RSA: CLA 0x80, INS 0x46, P1 0xC0, and P2 selects the key size (0x00, 0x01
			// or 0x02).
			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x46;
			templeStr[2] = (byte) 0xC0;
			templeStr[3] = (byte) 0x00;

			// Body starts with tag C0, length 2 and the key number as two big-endian bytes, then
			// tag C1 for the input.
			temPlate.add((byte) 0xC0);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			// Length uses BER long form: 0x81 then one byte for 128 (0x80) or 160 (0xA0), and 0x82
			// then two bytes for 256.
			temPlate.add((byte) 0x81);
			temPlate.add((byte) 0x80);
			break;
		case TEID_ALG_RSA1280:
			if (inData.size() != 160) {
				lastError = 3759144966L;
				return lastError;
			}

			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x46;
			templeStr[2] = (byte) 0xC0;
			templeStr[3] = (byte) 0x01;

			temPlate.add((byte) 0xC0);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x81);
			temPlate.add((byte) 0xA0);
			break;
		case TEID_ALG_RSA2048:
			if (inData.size() != 256) {
				lastError = 3759144966L;
				return lastError;
			}

			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x46;
			templeStr[2] = (byte) 0xC0;
			templeStr[3] = (byte) 0x02;

			temPlate.add((byte) 0xC0);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x82);
			temPlate.add((byte) 0x01);
			temPlate.add((byte) 0x00);
			break;
		case TEID_ALG_SM2_1:
			if (inData.size() != 96) {
				lastError = 3759144966L;
				return lastError;
			}

			// SM2 uses INS 0x4C; the fixed form accepts exactly 96 input bytes, written as a
			// two-byte length 0x0060.
			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x4C;
			templeStr[2] = (byte) 0x00;
			templeStr[3] = (byte) 0x00;

			temPlate.add((byte) 0xC0);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x82);
			temPlate.add((byte) 0x00);
			temPlate.add((byte) 0x60);
			break;
		case TEID_ALG_SM2_2:
			// The variable SM2 form writes the real input size as two bytes, which is why sizes
			// above 65535 are rejected.
			if (inData.size() > 65535) {
				lastError = 3759144966L;
				return lastError;
			}

			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x4C;
			templeStr[2] = (byte) 0x00;
			templeStr[3] = (byte) 0x01;

			temPlate.add((byte) 0xC0);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x82);
			temPlate.add((byte) (inData.size() >> 8));
			temPlate.add((byte) inData.size());
			break;
		case TEID_ALG_SM2_3:
			// For SM2_3 the header stays all zeros and no tags are added, so the body is only
			// inData.
			break;
		default:
			lastError = 3759144967L;
			return lastError;
		}

		temPlate.addAll(inData);
		// Lc covers the tags plus inData; for RSA1024 that is 7 + 128 = 135 bytes.
		ArrayList<Byte> lcPara = ByteUtils2.toByteList(temPlate.size(),
				retryCount);
		// The trailing 0 is passed to setApdu after the body in this and the other
		// response-returning key commands.
		apduCommand.setApdu(templeStr, lcPara, temPlate, (byte) 0);

		responseData = new ByteResult();
		statusWord = new ByteResult();
		returnValue = reader.SendApdu(apduCommand.build(), responseData,
				statusWord);
		if (returnValue != 0L) {
			lastError = returnValue;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		if (sw != 0x9000) {
			lastError = 0xE0100000L | sw;
			return lastError;
		}

		if (null != responseData.arrData) {
			for (int i = 0; i < responseData.arrData.length; i++) {
				outData.add(responseData.arrData[i]);
			}
		}

		lastError = 0L;
		return lastError;
	}

	@Override
	public final long hash(Constants.TEID_HASH_ALG keyIndex, int nLen,
			ArrayList<Byte> inData, ByteResult hashData) {
		byte calProps = 0, ipProps = 0;
		byte[] data = null;
		int len = 0;
		int v = 0, n = 0;
		
		// Unlike most methods, hash has no reader check; failures are returned without setting
		// lastError, while card errors set it inside sendHashApdu.
		if (null == hashData) {
			return 3759144965L;
		}

		if (null != inData) {
			len = inData.size();
			data = ByteUtils2.toByteArray(inData);
		}

		// nLen together with whether input is present picks the mode: both present gives 0x80,
		// only nLen gives 0x40, only input gives 0x00, and neither is rejected.
		if (0 != nLen && len > 0) {
			calProps = -128;// 10000000
		} else if (0 != nLen && 0 == len) {
			calProps = 64;// 01000000
		} else if (0 == nLen && len > 0) {
			calProps = 0;// 00000000
		} else {
			return 3759144965L;
		}

		switch (keyIndex) {
		case TEID_ALG_SM3:
			v = 0x03;
			break;
		case TEID_ALG_SHA1:
			v = 0x01;
			break;
		case TEID_ALG_SHA256:
			v = 0x02;
			break;
		default:
			return 3759144967L;
		}

		// Only the top two bits of calProps choose the path, matching the three values set above.
		switch (calProps & 0xC0) {
		case 0x80:
		case 0x00:
			if (inData.size() == 0) {
				return 3759144965L;
			}

			// Up to 64 bytes go in one command with block code 0x01.
			if (inData.size() <= 64) {
				return sendHashApdu(calProps, (byte) 0x01, (byte) v, nLen,
						ByteUtils2.toByteArray(inData), hashData);
			}

			// longer input goes to the card in 64-byte blocks: first, middle, last
			len = inData.size();
			// Each pass takes 64 bytes while more than 64 remain, else the rest; 150 bytes become
			// 64 with code 0x00, 64 with 0x02 and 22 with 0x03.
			while (len > 0) {
				if (64 < len) {
					n = 64;
					ipProps = (byte) 0x02;
				} else {
					n = len;
					ipProps = (byte) 0x03;
				}

				// The block taken while len still equals the full size is the first and gets code
				// 0x00, overriding 0x02.
				if (len == inData.size()) {
					ipProps = 0x00;
				}

				byte[] tmpData = new byte[n];
				Arrays.fill(tmpData, (byte) 0);
				// The source offset is the count already sent, total size minus len.
				System.arraycopy(data, inData.size() - len, tmpData, 0, n);
				long rv = sendHashApdu(calProps, ipProps, (byte) v, nLen,
						tmpData, hashData);
				if (rv != 0L) {
					return rv;
				}
				len -= n;
			}

			break;
		// With no input only the length nLen is sent, as a single-block command.
		case 0x40:
			return sendHashApdu((byte) 0x40, (byte) 0x01, (byte) v, nLen,
					null, hashData);

		default:
			return 3759144965L;
		}
		return 0L;
	}

	@Override
	public final long getAbility(UaiInfo.ABILITY_INFO abilityInfo) {
		long returnValue;
		ArrayList<Byte> data = new ArrayList<Byte>();
		// The capability record is the first 64 bytes of file 0x4000; every offset below assumes
		// that fixed layout.
		returnValue = readBinary(0x4000, 0, 64, data);
		if (returnValue != 0L) {
			return returnValue;
		}

		byte[] szBuf = ByteUtils2.toByteArray(data);

		byte[] szData = null;
		szData = new byte[1];
		Arrays.fill(szData, (byte) 0);
		// Byte 16 is widened from a signed byte, so 0x80 becomes -128 in shDllVer.
		System.arraycopy(szBuf, 16, szData, 0, 1);
		abilityInfo.shDllVer = (short) szData[0];

		szData = new byte[2];
		Arrays.fill(szData, (byte) 0);
		System.arraycopy(szBuf, 19, szData, 0, 2);
		// Two-byte version fields at 17, 19, 21 and 24 pass through toReversedByteList before
		// toShortBigEndian, unlike the counts at 0 to 5.
		abilityInfo.shChipVer = ByteUtils2.toShortBigEndian(ByteUtils2
				.toByteArray(ByteUtils2.toReversedByteList(szData, 2)));

		szData = new byte[2];
		Arrays.fill(szData, (byte) 0);
		System.arraycopy(szBuf, 21, szData, 0, 2);
		abilityInfo.shJavaVer = ByteUtils2.toShortBigEndian(ByteUtils2
				.toByteArray(ByteUtils2.toReversedByteList(szData, 2)));

		szData = new byte[1];
		Arrays.fill(szData, (byte) 0);
		System.arraycopy(szBuf, 23, szData, 0, 1);
		abilityInfo.shOfflineFlag = (short) szData[0];

		szData = new byte[2];
		Arrays.fill(szData, (byte) 0);
		System.arraycopy(szBuf, 17, szData, 0, 2);
		abilityInfo.shCosVer = ByteUtils2.toShortBigEndian(ByteUtils2
				.toByteArray(ByteUtils2.toReversedByteList(szData, 2)));

		szData = new byte[2];
		Arrays.fill(szData, (byte) 0);
		System.arraycopy(szBuf, 0, szData, 0, 2);
		// Bytes 0-1, 2-3 and 4-5 are decoded directly as big-endian symmetric, asymmetric and hash
		// item counts.
		abilityInfo.symmetricItems = ByteUtils2.toIntBigEndian(szData);

		szData = new byte[2];
		Arrays.fill(szData, (byte) 0);
		System.arraycopy(szBuf, 2, szData, 0, 2);
		abilityInfo.asymmetricItems = ByteUtils2.toIntBigEndian(szData);

		szData = new byte[2];
		Arrays.fill(szData, (byte) 0);
		System.arraycopy(szBuf, 4, szData, 0, 2);
		abilityInfo.hashItems = ByteUtils2.toIntBigEndian(szData);

		szData = new byte[2];
		Arrays.fill(szData, (byte) 0);
		System.arraycopy(szBuf, 24, szData, 0, 2);
		abilityInfo.shFileSystemVer = ByteUtils2.toShortBigEndian(ByteUtils2
				.toByteArray(ByteUtils2.toReversedByteList(szData, 2)));

		// The caller's arrays must already exist and hold at least 2, 8 and 38 bytes; bytes 26 to
		// 63 fill reserved.
		System.arraycopy(szBuf, 6, abilityInfo.issuerOrg, 0, 2);

		System.arraycopy(szBuf, 8, abilityInfo.idCarrier, 0, 8);

		System.arraycopy(szBuf, 26, abilityInfo.reserved, 0, 38);

		return 0L;
	}

	@Override
	public final long getPinLimits(UaiInfo.PinMinMaxLen pinLength) {
		// Reports the bounds fixed in the constructor, 4 and 12; no card command is sent.
		pinLength.ulMin = lowerLimit;
		pinLength.ulMax = upperLimit;
		lastError = 0L;
		return lastError;
	}

	@Override
	public final long verifyPin(String sPin, UaiInfo.PinResult pinResult) {
		byte[] arrData;
		long returnValue;
		ByteResult responseData;
		ByteResult statusWord;
		
		if (null == reader) {
			returnValue = 3759341593L;
			lastError = returnValue;
			return returnValue;
		}
		
		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		
		lastError = 3759144961L;

		String tmpPin = sPin;
		// The result fields are reset before any check, so a failure reports unlocked with 0
		// retries unless the card says otherwise.
		if (null != pinResult) {
			pinResult.bIsLock = false;
			pinResult.iRetryNum = 0;
		}

		// The length check runs before padding; isInRange decides which lengths pass.
		if (!isInRange(sPin.length())) {
			return lastError;
		}

		// Odd-length PINs are padded with F before hex decoding, so "12345" becomes bytes 12 34 5F
		// with Lc 3.
		if (tmpPin.length() % 2 == 1) {
			tmpPin = tmpPin + "F";
		}

		arrData = ByteUtils2.hexToBytes(tmpPin);
		if (arrData.length == 0) {
			lastError = 3759144965L;
			return lastError;
		}

		// VERIFY (INS 0x20) with P2 0x00 and the packed PIN as body.
		apduCommand.setApdu((byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) 0x00, new byte[]{(byte) arrData.length}, arrData);

		responseData = new ByteResult();
		statusWord = new ByteResult();

		returnValue = reader.SendApdu(apduCommand.build(), responseData,
				statusWord);

		if (returnValue != 0L) {
			lastError = returnValue;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		if (sw == 0x9000) {
			lastError = 0L;
			return lastError;
		}

		// Status 0x6A86 triggers one resend of the same PIN with P2 0x81; the second status word
		// then decides the result.
		if (0x6A86 == (sw & 0xFFFF)) {
			apduCommand.setApdu((byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) 0x81, new byte[]{(byte) arrData.length}, arrData);

			returnValue = reader.SendApdu(apduCommand.build(), responseData, statusWord);
			if (returnValue != 0L) {
				lastError = returnValue;
				return lastError;
			}
			sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		}

		if (0x9000 != (sw & 0xFFFF)) {
			if (null != pinResult) {
				// 0x6983 and 0x6984 mark the PIN locked without setting a retry count.
				if ((0x6983 == (sw & 0xFFFF)) || (0x6984 == (sw & 0xFFFF))) {
					pinResult.bIsLock = true;
				} else if ((sw & 0xFFF0) == 0x63C0) {
					// For 0x63Cx the low nibble is the retry count, so 0x63C2 gives 2 and 0x63C0
					// gives 0, which also marks it locked.
					pinResult.iRetryNum = (sw & 0x0000000f);
					if (pinResult.iRetryNum == 0) {
						pinResult.bIsLock = true;
					}
				}
			}
			// The returned code keeps the status word, for example 0xE01063C2.
			lastError = 0xE0100000L | sw;
			return lastError;
		} else {
			lastError = 0L;
			return lastError;
		}
	}

	@Override
	public final long changePin(String sOldPin, String sNewPin,
			UaiInfo.PinResult pinResult) {
		long returnValue;
		ByteResult responseData;
		ByteResult statusWord;
		
		if (null == reader) {
			returnValue = 3759341593L;
			lastError = returnValue;
			return returnValue;
		}
		
		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		
		lastError = 3759144961L;

		// Both PINs are length-checked before anything is packed; either failing returns the
		// preset lastError.
		if ((!isInRange(sOldPin.length())) || (!isInRange(sNewPin.length()))) {
			return lastError;
		}

		if (null != pinResult) {
			pinResult.bIsLock = false;
			pinResult.iRetryNum = 0;
		}

		String tmpOldPin = sOldPin;
		String tmpNewPin = sNewPin;
		if (tmpOldPin.length() % 2 == 1) {
			tmpOldPin = tmpOldPin + "F";
		}

		if (tmpNewPin.length() % 2 == 1) {
			tmpNewPin = tmpNewPin + "F";
		}

		byte[] oldPin = ByteUtils2.hexToBytes(tmpOldPin);
		byte[] newPin = ByteUtils2.hexToBytes(tmpNewPin);
		if ((oldPin.length == 0) || (newPin.length == 0)) {
			lastError = 3759144965L;
			return lastError;
		}

		byte[] content = new byte[]{};
		// The body is old PIN, 0xFF, new PIN, so old "1234" and new "56789" give 12 34 FF 56 78
		// 9F.
		ArrayList<Byte> data = ByteUtils2.toByteListCopy(oldPin);
		data.add((byte) 0xFF);
		data.addAll(ByteUtils2.toByteListCopy(newPin));
		// An empty array is passed in the position where VERIFY passes its Lc byte.
		apduCommand.setApdu((byte) 0x80, (byte) 0x5E, (byte) 0x01, (byte) 0x00, content, data);

		responseData = new ByteResult();
		statusWord = new ByteResult();
		returnValue = reader.SendApdu(apduCommand.build(), responseData,
				statusWord);

		if (returnValue != 0L) {
			lastError = returnValue;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		if (sw == 0x9000) {
			lastError = 0L;
			return lastError;
		}

		// As in verifyPin, 0x6A86 causes one resend with P2 0x81 before status handling.
		if (0x6A86 == (sw & 0xFFFF)) {
			apduCommand.setApdu((byte) 0x80, (byte) 0x5E, (byte) 0x01, (byte) 0x81, content, data);
			returnValue = reader.SendApdu(apduCommand.build(), responseData, statusWord);

			if (returnValue != 0L) {
				lastError = returnValue;
				return lastError;
			}
			sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		}

		if (0x9000 != (sw & 0xFFFF)) {
			if (null != pinResult) {
				if ((0x6983 == (sw & 0xFFFF)) || (0x6984 == (sw & 0xFFFF))) {
					pinResult.bIsLock = true;
				} else if ((sw & 0xFFF0) == 0x63C0) {
					pinResult.iRetryNum = (sw & 0x0000000F);
					if (pinResult.iRetryNum == 0) {
						pinResult.bIsLock = true;
					}
				}
			}

			lastError = 0xE0100000L | sw;
			return lastError;
		} else {
			lastError = 0L;
			return lastError;
		}
	}

	@Override
	public final long symmetricEncrypt(ArrayList<Byte> requestData,
			Constants.TEID_SYMMERTIC_ALG symmAlg, int asymAlg,
			Constants.TEID_END_ORDER encryptOrder, UaiInfo.IntResult creditIndex,
			Constants.TEID_ASYMMERTIC_ALG keyIndex) {
		byte cd, alg, lc;
		int len;
		long ret;
		ByteResult responseData, statusWord;
		
		if (null == reader) {
			ret = 3759341593L;
			lastError = ret;
			return ret;
		}
		
		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		
		lastError = 3759144961L;
		ArrayList<Byte> data = new ArrayList<Byte>();

		// An asymmetric key number of 0 means no asymmetric key; any other value must pass
		// checkLimitC.
		boolean useAsymKey = 0 != asymAlg;
		if (useAsymKey && (!checkLimitC(asymAlg))) {
			return lastError;
		}

		// P1 is the algorithm code and len is the expected key length; TEID_ALG_0XFF has length 0
		// and no data.
		switch (symmAlg) {
		case TEID_ALG_SM1:
		case TEID_ALG_SM1_16:
			alg = 0x01;
			len = 16;
			break;
		case TEID_ALG_DES:
			alg = 0x04;
			len = 8;
			break;
		case TEID_ALG_TDES:
			alg = 0x05;
			len = 16;
			break;
		case TEID_ALG_TDES_192:
			alg = 0x06;
			len = 24;
			break;
		case TEID_ALG_AES:
			alg = 0x07;
			len = 16;
			break;
		case TEID_ALG_SSF33:
			alg = 0x02;
			len = 16;
			break;
		case TEID_ALG_0XFF:
			alg = (byte) 0xFF;
			len = 0;
			break;
		default:
			lastError = 3759144967L;
			return lastError;
		}

		// P2 is built from bits: 0x80 when an asymmetric key is used, 0x60 for RSA2048 or 0x20 for
		// SM2 (RSA1024 adds nothing), 0x10 for big order, and the low bits below; AES with an
		// RSA2048 key in big order gives 0xF1.
		cd = (byte) (useAsymKey ? 0x80 : 0x00);
		if (useAsymKey) {
			switch (keyIndex) {
			case TEID_ALG_RSA1024:
				break;
			case TEID_ALG_RSA2048:
				cd |= 0x60;
				break;
			case TEID_ALG_SM2_1:
			case TEID_ALG_SM2_2:
				cd |= 0x20;
				break;
			default:
				lastError = 3759144967L;
				return lastError;
			}
		}

		if (null == encryptOrder) {
			lastError = 3759144965L;
			return lastError;
		}

		switch (encryptOrder) {
		case TEID_SMALL_ORDER:
			break;
		case TEID_BIG_ORDER:
			cd |= 0x10;
			break;
		default:
			lastError = 3759144965L;
			return lastError;
		}

		// Low bits are 0x01 for a real algorithm, or the caller's creditIndex value cut to 0 to 7
		// for TEID_ALG_0XFF.
		if (symmAlg != Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
			cd |= 0x01;
		} else {
			cd |= creditIndex.iResult & 0x07;
		}

		if (useAsymKey) {
			switch (keyIndex) {
			case TEID_ALG_RSA1024:
				// With an RSA1024 key the body is C2 02 key-number C1 81 80 then the request; Lc
				// 0x87 is 7 + 128.
				lc = (byte) 0x87;
				data.add((byte) 0xC2);
				data.add((byte) 0x2);
				data.add((byte) (asymAlg >> 0x08));
				data.add((byte) asymAlg);
				data.add((byte) 0xC1);
				data.add((byte) 0x81);
				data.add((byte) 0x80);
				data.addAll(requestData);
				break;
			case TEID_ALG_RSA2048:
				data.add((byte) 0xC2);
				data.add((byte) 0x2);
				data.add((byte) (asymAlg >> 0x08));
				data.add((byte) asymAlg);
				data.add((byte) 0xC1);
				data.add((byte) 0x82);
				data.add((byte) 0x01);
				data.add((byte) 0x00);
				data.addAll(requestData);
				lc = (byte) (256 + 8);
				break;
			case TEID_ALG_SM2_1:
			case TEID_ALG_SM2_2:
				// For SM2 Lc is len + 104 and the request size is written as two bytes, for
				// example 120 for a 16-byte AES key.
				lc = (byte) (len + 104);
				data.add((byte) 0xC2);
				data.add((byte) 0x2);
				data.add((byte) (asymAlg >> 0x08));
				data.add((byte) asymAlg);
				data.add((byte) 0xC1);
				data.add((byte) 0x82);
				data.add((byte) (requestData.size() >> 0x08));
				data.add((byte) requestData.size());
				data.addAll(requestData);
				break;
			default:
				lastError = 3759144967L;
				return lastError;
			}
		} else {
			// Without an asymmetric key the request must equal the key length exactly and is sent
			// as C1 len data; for TEID_ALG_0XFF that means an empty request and Lc 0.
			if (len != requestData.size()) {
				lastError = 3759144966L;
				return lastError;
			}

			if (symmAlg == Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
				lc = 0;
			} else {
				data.add((byte) 0xC1);
				data.add((byte) len);
				lc = (byte) (len + 2);
				data.addAll(requestData);
			}
		}

		apduCommand.setApdu((byte) 0x80, (byte) 0x4A, alg, cd, ByteUtils2.toByteList(lc, retryCount), data, (byte) 0);

		responseData = new ByteResult();
		statusWord = new ByteResult();
		ret = reader.SendApdu(apduCommand.build(), responseData, statusWord);

		if (ret != 0L) {
			lastError = ret;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		// On failure with TEID_ALG_0XFF the command is resent as the header plus one zero byte;
		// the status word of that resend is what counts.
		if (sw != 0x9000) {
			if (symmAlg.equals(Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF)) {
				apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
				apduCommand.setApdu((byte) 0x80, (byte) 0x4A, alg, cd, new byte[1]);
				ret = reader.SendApdu(apduCommand.build(), responseData, statusWord);
				if (ret != 0L) {
					lastError = ret;
					return lastError;
				}
				sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
			}

			if (sw != 0x9000) {
				ret = 0xE0100000L | sw;
				lastError = ret;
				return lastError;
			}
		}

		// For a real algorithm the little-endian response value plus one is returned in
		// creditIndex, so an empty response gives 1; TEID_ALG_0XFF leaves it 0.
		creditIndex.iResult = 0x00;
		if (symmAlg != Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
			if (null != responseData.arrData) {
				try {
					creditIndex.iResult = ByteUtils2.toIntLittleEndian(responseData.arrData);
				} catch (IllegalArgumentException il) {
					lastError = 3759144991L;
					return lastError;
				}
			}
			creditIndex.iResult++;
		}

		lastError = 0L;
		return lastError;
	}

	@Override
	public final long getFlag(boolean isForce) {
		return setPrivilege(false);
	}

	@Override
	public final long symmetricCrypt(boolean bIsEncrypt, int nKeyLabel,
			Constants.TEID_SYMMERTIC_MODE crytMode, int dwProperty,
			ArrayList<Byte> initData, ArrayList<Byte> outData,
			ArrayList<Byte> inData) {
		byte cd;
		long ret;
		ByteResult responseData, statusWord;
		
		if (null == reader) {
			ret = 3759341593L;
			lastError = ret;
			return ret;
		}
		
		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		
		lastError = 3759144961L;
		// Decryption sets bit 0x80 and encryption leaves it clear.
		cd = (byte) (bIsEncrypt ? 0x00 : 0x80);

		// only the first block carries the direction and mode flags
		switch (dwProperty) {
		case 0:
		case 1:
			cd |= 0x40;
			break;
		case 2:
		case 3:
			// Middle and last blocks (P1 2 and 3) send P2 as 0x00 whatever the direction or mode.
			cd = 0x00;
			break;
		default:
			lastError = 3759144965L;
			return lastError;
		}

		switch (crytMode) {
		case TEID_MODE_CBC:
			// CBC adds bit 0x01 on the first or only block; later CBC blocks and every ECB block
			// drop inData, so the IV is sent at most once.
			if ((0 == dwProperty) || (1 == dwProperty)) {
				cd = (byte) (cd | 0x01);
			} else {
				inData = null;
			}
			break;
		case TEID_MODE_ECB:
			inData = null;
			break;
		default:
			lastError = 3759144965L;
			return lastError;
		}

		// First or only blocks begin with 00 00 and the key label as two big-endian bytes, then
		// the IV if present; a 16-byte IV with a 16-byte block gives Lc 36.
		ArrayList<Byte> data = new ArrayList<Byte>();
		switch (dwProperty) {
		case 0:
		case 1:
			data.add((byte) 0x00);
			data.add((byte) 0x00);
			data.add((byte) (nKeyLabel >> 0x08));
			data.add((byte) nKeyLabel);
			if (null != inData) {
				data.addAll(inData);
			}
			break;

		case 2:
		case 3:
			break;
		default:
			lastError = 3759144965L;
			return lastError;
		}

		// The data block always goes last, after any header and IV.
		data.addAll(initData);
		
		apduCommand.setApdu((byte) 0x80, (byte) 0xFA, (byte) dwProperty, cd, ByteUtils2.toByteList(data.size(), retryCount), data, (byte) 0);

		responseData = new ByteResult();
		statusWord = new ByteResult();
		ret = reader.SendApdu(apduCommand.build(), responseData, statusWord);

		if (ret != 0L) {
			lastError = ret;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);

		if (sw != 0x9000) {
			
			// Any failure except 0x6985 is retried once without the trailing 0 byte.
			if (sw != 0x6985) {
				apduCommand.setApdu((byte) 0x80, (byte) 0xFA, (byte) dwProperty, cd, ByteUtils2.toByteList(data.size(), retryCount), data);
				ret = reader.SendApdu(apduCommand.build(), responseData, statusWord);
				if (ret != 0L) {
					lastError = ret;
					return lastError;
				}
				
				sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
			}

			if (sw != 0x9000) {
				ret = 0xE0100000L | sw;
				lastError = ret;
				return lastError;
			}
		}

		// Output is appended, so callers gathering several blocks get them in order in one list.
		for (int i = 0; i < responseData.arrData.length; i++) {
			outData.add(responseData.arrData[i]);
		}

		lastError = 0L;
		return lastError;
	}

	@Override
	public final long symmetricCryptWithAlg(boolean bIsEncrypt,
			Constants.TEID_SYMMERTIC_ALG symmAlg, int nKeyLabel,
			Constants.TEID_SYMMERTIC_MODE crytMode, ArrayList<Byte> initData,
			ArrayList<Byte> inData, ArrayList<Byte> outData) {
		int nBufLen = 0;
		long ret;

		ArrayList<Byte> tmpResult = new ArrayList<Byte>();

		lastError = 3759144961L;

		// Block size is 8 bytes for the DES family and 16 for the others; any other algorithm is
		// rejected.
		switch (symmAlg) {
		case TEID_ALG_DES:
		case TEID_ALG_TDES:
		case TEID_ALG_TDES_192:
			nBufLen = 8;
			break;
		case TEID_ALG_SM1:
		case TEID_ALG_AES:
		case TEID_ALG_SM1_16:
		case TEID_ALG_SSF33:
			nBufLen = 16;
			break;
		default:
			lastError = 3759144967L;
			return lastError;
		}

		switch (crytMode) {
		case TEID_MODE_ECB:
		case TEID_MODE_CBC:
			break;
		default:
			lastError = 3759144965L;
			return lastError;
		}

		// An empty IV list is turned into null so that symmetricCrypt leaves it out of the body.
		if (null == initData || initData.size() <= 0) {
			initData = null;
		}

		int neLen;
		neLen = inData.size();

		// Callers count key labels from 1, while the card command carries the label minus one.
		nKeyLabel = nKeyLabel - 1;
		// Input no longer than one block goes as a single command with P1 0.
		if (neLen <= nBufLen) {
			ret = symmetricCrypt(bIsEncrypt, nKeyLabel, crytMode,
					(byte) 0x00, inData, outData, initData);
			if (ret != 0L) {
				return ret;
			}
			return 0L;
		}

		ArrayList<Byte> tmpData = new ArrayList<Byte>();
		int i = 0;
		for (i = 0; i < (nBufLen * 1); i++) {
			tmpData.add(inData.get(i));
		}

		// The first block goes with P1 1 and carries the IV; later blocks pass null for it.
		ret = symmetricCrypt(bIsEncrypt, nKeyLabel, crytMode,
				(byte) 0x01, tmpData, tmpResult,
				initData);
		if (ret != 0L) {
			return lastError;
		}

		outData.addAll(tmpResult);
		tmpResult.clear();

		neLen = inData.size() - nBufLen * 1;
		// Middle blocks use P1 2 while more than one block remains; 40 bytes of AES give blocks
		// 0-15, 16-31 and a last block 32-39.
		for (i = 1; neLen > nBufLen; i++) {
			tmpData.clear();
			for (int j = i * nBufLen; j < i * nBufLen + nBufLen; j++) {
				tmpData.add(inData.get(j));
			}

			ret = symmetricCrypt(bIsEncrypt, nKeyLabel, crytMode, (byte) 0x02, tmpData, tmpResult, null);
			if (ret != 0L) {
				return lastError;
			}

			outData.addAll(tmpResult);
			tmpResult.clear();
			neLen -= nBufLen;
		}

		tmpData.clear();
		// The last block with P1 3 is never empty, since the input is longer than one block; 32
		// bytes make the second block of 16 the last.
		for (int j = i * nBufLen; j < i * nBufLen + neLen; j++) {
			tmpData.add(inData.get(j));
		}

		ret = symmetricCrypt(bIsEncrypt, nKeyLabel, crytMode, (byte) 0x03, tmpData, tmpResult, null);
		if (ret != 0L) {
			return lastError;
		}

		outData.addAll(tmpResult);

		lastError = 0L;
		return lastError;
	}

	@Override
	public final long symmetricUpdate(int nKeyLabel,
			Constants.TEID_SYMMERTIC_MODE crytMode, ArrayList<Byte> initData,
			Constants.TEID_SYMMERTIC_ALG symmAlg, ArrayList<Byte> inData,
			ArrayList<Byte> outData) {
		// Decrypts through symmetricCryptWithAlg, sharing all of its block handling with
		// encryptSymmetric.
		return symmetricCryptWithAlg(false, symmAlg, nKeyLabel, crytMode, initData, inData, outData);
	}

	@Override
	public final long asymmetricVerify(Constants.TEID_ASYMMERTIC_ALG keyIndex,
			int pin, ArrayList<Byte> inData, ArrayList<Byte> outData) {
		long returnValue;
		byte[] templeStr;
		ByteResult responseData, statusWord;
		
		if (null == reader) {
			returnValue = 3759341593L;
			lastError = returnValue;
			return returnValue;
		}
		
		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		
		lastError = 3759144961L;

		// Same key-number check as asymmetricEncrypt; only the INS, P1 and tag differ.
		if (!checkLimitC(pin)) {
			return lastError;
		}

		ArrayList<Byte> temPlate = new ArrayList<>();
		templeStr = new byte[4];
		switch (keyIndex) {
		case TEID_ALG_RSA1024:
			if (inData.size() != 128) {
				lastError = 3759144966L;
				return lastError;
			}

			// RSA uses INS 0x48 with P1 0x40 and P2 selecting the key size, while SM2 uses INS
			// 0x4E.
			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x48;
			templeStr[2] = (byte) 0x40;
			templeStr[3] = (byte) 0x00;

			// Tag C2 carries the key number here, where encryption uses C0.
			temPlate.add((byte) 0xC2);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x81);
			temPlate.add((byte) 0x80);
			break;
		case TEID_ALG_RSA1280:
			if (inData.size() != 160) {
				lastError = 3759144966L;
				return lastError;
			}

			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x48;
			templeStr[2] = (byte) 0x40;
			templeStr[3] = (byte) 0x01;

			temPlate.add((byte) 0xC2);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x81);
			temPlate.add((byte) 0xA0);
			break;
		case TEID_ALG_RSA2048:
			if (inData.size() != 256) {
				lastError = 3759144966L;
				return lastError;
			}

			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x48;
			templeStr[2] = (byte) 0x40;
			templeStr[3] = (byte) 0x02;

			temPlate.add((byte) 0xC2);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x82);
			temPlate.add((byte) 0x01);
			temPlate.add((byte) 0x00);
			break;
		case TEID_ALG_SM2_1:
			// Both SM2 forms require exactly 32 input bytes; the second writes that size as 0x0020
			// from inData.
			if (inData.size() != 32) {
				lastError = 3759144966L;
				return lastError;
			}

			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x4E;
			templeStr[2] = (byte) 0x00;
			templeStr[3] = (byte) 0x00;

			temPlate.add((byte) 0xC2);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x82);
			temPlate.add((byte) 0x00);
			temPlate.add((byte) 0x20);
			break;
		case TEID_ALG_SM2_2:
			if (inData.size() != 32) {
				lastError = 3759144966L;
				return lastError;
			}

			templeStr[0] = (byte) 0x80;
			templeStr[1] = (byte) 0x4E;
			templeStr[2] = (byte) 0x00;
			templeStr[3] = (byte) 0x01;

			temPlate.add((byte) 0xC2);
			temPlate.add((byte) 0x2);
			temPlate.add((byte) (pin >> 8));
			temPlate.add((byte) pin);
			temPlate.add((byte) 0xC1);
			temPlate.add((byte) 0x82);
			temPlate.add((byte) (inData.size() >> 8));
			temPlate.add((byte) inData.size());
			break;
		default:
			lastError = 3759144967L;
			return lastError;
		}

		temPlate.addAll(inData);

		apduCommand.setApdu(templeStr, ByteUtils2.toByteList(temPlate.size(), retryCount), temPlate, (byte) 0);

		responseData = new ByteResult();
		statusWord = new ByteResult();
		returnValue = reader.SendApdu(apduCommand.build(), responseData, statusWord);

		if (returnValue != 0L) {
			lastError = returnValue;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		if (sw != 0x9000) {
			lastError = 0xE0100000L | sw;
			return lastError;
		}

		// The reply is appended to outData, which is not cleared first.
		for (int i = 0; i < responseData.arrData.length; i++) {
			outData.add(responseData.arrData[i]);
		}

		lastError = 0L;
		return lastError;
	}

	@Override
	public final long setPrivilege(boolean isLock) {
		long returnValue = 0L;
		// The entries come from the shared session, so this method sees whatever list the session
		// currently holds.
		ArrayList<FileEntry> szFile = session.certificates;
		
		// The selection pass runs when isLock is true, or when isLock is false and selecting
		// 0x4000 fails; if that select succeeds, nothing more is sent and 0 is returned.
		if (((!isLock) && (selectFile(0x4000) != 0L)) || isLock) {
			boolean allSelected = true;
			for (int i = 0; i < szFile.size(); i++) {
				// Entries with a nonzero fileId are selected by id (P1 0x00) and the rest by name
				// (P1 0x04); the first failure ends the pass.
				if (szFile.get(i).fileId != 0)
					returnValue = sendSelectApdu((byte) 0x00, szFile.get(i).fileId, new ArrayList<Byte>());
				else
					returnValue = sendSelectApdu((byte) 0x04, 0, szFile.get(i).selectBytes);
				
				if (returnValue != 0L) {
					allSelected = false;
					break;
				}
			}

			if (!allSelected) {
				// fall back to selecting every entry that has a name by that name
				boolean anySelectedByName = false;
				for (int i = 0; i < szFile.size(); i++) {
					if (szFile.get(i).selectBytes != null && szFile.get(i).selectBytes.size() != 0) {
						returnValue = sendSelectApdu((byte) 0x04, 0, szFile.get(i).selectBytes);
						if (returnValue != 0L) {
							return returnValue;
						}
						anySelectedByName = true;
					}
				}
				// If no entry has a name, the error from the first pass is returned; otherwise
				// reaching the end means every named entry was selected.
				if (!anySelectedByName) {
					return returnValue;
				}
			}
		}

		return 0L;
	}

	/**
	 * Builds and sends one hash command; p1 is the mode bits from hash, p2 the block code, p3 the
	 * algorithm code, and any digest goes into hashData.
	 */
	private long sendHashApdu(byte p1, byte p2, byte p3, int ipLength,
			byte[] pData, ByteResult hashData) {
		byte cla = 0, lc = 4;
		byte[] data = null;
		
		// P1 combines mode and block code, for example 0x80 | 0x03 = 0x83 for the last block when
		// a length is given.
		cla = (byte) (p1 | p2);
		ArrayList<Byte> iData = new ArrayList<Byte>();
		switch ((p1 & 0xFF)) {
		case 0x00:
			lc = (byte) (pData.length + 2);
			iData.add((byte) 0xC1);
			iData.add((byte) pData.length);
			iData.addAll(ByteUtils2.toByteListCopy(pData));
			break;
		// In mode 0x80 only single and last blocks add the C0 02 length tag; first and middle
		// blocks send just C1 data, and P1 falls back to the block code alone.
		case 0x80:
			if (p2 == 0x03 || p2 == 0x01) {
				lc = (byte) (pData.length + 2 + 4);
				iData.add((byte) 0xC0);
				iData.add((byte) 0x02);
				iData.addAll(ByteUtils2.toByteList(ipLength, 2));

				iData.add((byte) 0xC1);
				iData.add((byte) pData.length);
				iData.addAll(ByteUtils2.toByteListCopy(pData));

			} else {
				lc = (byte) (pData.length + 2);
				iData.add((byte) 0xC1);
				iData.add((byte) pData.length);
				iData.addAll(ByteUtils2.toByteListCopy(pData));
				cla = p2;
			}
			break;
		// Mode 0x40 sends only the C0 tag with the two-byte length and no data; Lc is 4.
		case 0x40:
			lc = 4;
			iData.add((byte) 0xC0);
			iData.add((byte) 0x02);
			iData.addAll(ByteUtils2.toByteList(ipLength, 2));
			break;
		default:
			lc = 0;
			break;
		}

		data = new byte[] { lc };

		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		// The trailing 0 byte is added only for single (0x01) and last (0x03) block commands.
		if (p2 == 0x03 || p2 == 0x01)
			apduCommand.setApdu((byte) 0x80, (byte) 0xC4, cla, p3, data, iData, (byte) 0);
		else 
			apduCommand.setApdu((byte) 0x80, (byte) 0xC4, cla, p3, data, iData);

		ByteResult responseData = new ByteResult();
		ByteResult statusWord = new ByteResult();
		long returnValue = reader.SendApdu(apduCommand.build(), responseData,
				statusWord);
		if (returnValue != 0L) {
			lastError = returnValue;
			return lastError;
		}
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		if (sw != 0x9000) {
			lastError = 0xE0100000L | sw;
			return lastError;
		}

		// Each non-empty reply overwrites hashData from index 0; its array is allocated only when
		// it is null.
		if (null != responseData.arrData && responseData.arrData.length > 0) {
			if (null == hashData.arrData)
				hashData.arrData = new byte[responseData.arrData.length];
			System.arraycopy(responseData.arrData, 0, hashData.arrData, 0,
					responseData.arrData.length);
		}
		return 0L;
	}

	/**
	 * Sends SELECT (INS 0xA4) with P2 0x00; type 0x00 selects by two-byte file id and 0x04 by name
	 * bytes.
	 */
	private long sendSelectApdu(byte type, int fileid, ArrayList<Byte> name) {
		byte lc = 0x02;
		byte p2 = 0x00;
		ArrayList<Byte> data = new ArrayList<Byte>();
		ArrayList<Byte> commandApdu = new ArrayList<Byte>();
		long lRet = 3759341593L;
		
		if (null == reader) {
			lastError = lRet;
			return lRet;
		}
		
		switch (type) {
		case 0x00:
			data = ByteUtils2.toByteList(fileid, 2);
			break;
		case 0x04:
			// For a name, Lc is the list size and a copy of the list becomes the body.
			lc = (byte) name.size();
			data = new ArrayList<Byte>(name);
			break;
		default:
			// Any other type is refused before sending, and lastError is left unchanged.
			return 3759144965L;
		}

		commandApdu.add(lc);

		ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
		apduCommand.setApdu((byte) 0x00, (byte) 0xA4, type, p2, commandApdu, data);

		ByteResult responseData = new ByteResult();
		ByteResult statusWord = new ByteResult();
		lRet = reader.SendApdu(apduCommand.build(), responseData, statusWord);
		
		if (lRet != 0L) {
			lastError = lRet;
			return lastError;
		}
		
		int sw = ByteUtils2.toIntBigEndian(statusWord.arrData);
		if (sw != 0x9000) {
			lastError = 0xE0100000L | sw;
			return lastError;
		}

		return 0L;
	}

}
