/*
 * Drives an eID smart card by building APDU commands with ApduCommand, sending them through the
 * inherited reader and turning the status word into a long result. A method returns 0 on success,
 * and most also store their result in lastError. A status other than 0x9000 is ORed into
 * 0xE0100000, so status 0x6A82 becomes 0xE0106A82. Several commands are retried once in another
 * form after a bad status, for example with Le 0x00 added or with P2 0x81. Enum arguments are
 * mapped to small numbers through lazily built static tables, and those numbers select card
 * algorithm bytes in switches. Hash and symmetric crypto split long input into first, middle and
 * last chunks that must be sent in that order.
 */
package com.cyletra.eid.sdk.apdu;

import com.cyletra.eid.sdk.bytes.ByteUtils2;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 身份证命令实现类
 */
public final class EidCardReader extends CardOperation {

	/**
	 * 构造
	 */
	public EidCardReader() {
		// These inherited fields are read by getPinLimits (PIN bounds 4 and 12) and by the range
		// and limit checks called below.
		this.lowerLimit = 4;/*默认最小的密码长度*/
		this.upperLimit = 12;/*默认最大的密码长度*/
		this.limitB = 0x07FFF;
		this.limitC = 0x0FFFF;
		this.limitD = 5;
		// retryCount is not a retry counter here; it is passed as the second argument of
		// ByteUtils2.toByteList whenever an Lc value is encoded.
		this.retryCount = 1;/*默认采用一个字节*/
		// handle is passed to the constructor of every ApduCommand built in this class.
		this.handle = 0x1000;
		// readBinary requests at most this many bytes per command, so 0xF0 = 240. A 600-byte read
		// goes out as 240, 240 and 120.
		this.fileIndex = 0x0F0;/*每次读取的最大字节数*/
	}

	/**
	 * hash分块发送
	 * @param bChunk 分块类型
	 * @param index 分块序号
	 * @param nLen 算法标识
	 * @param nLen1 密钥标识
	 * @param pbData 数据
	 * @param hash 返回结果
	 * @return 0x0
	 * 正确返回
	 */
	private long sendHashChunk(byte bChunk, byte index, byte nLen, int nLen1, byte[] pbData, ByteResult hash) {
		// P1 joins the chunk type (0x80 final with data, 0x40 final without data, 0x00 not final)
		// with the chunk index from hash(): 1 single, 0 first, 2 middle, 3 last. For example, type
		// 0x80 with index 3 gives P1 0x83.
		byte p1 = 0;
		p1 = (byte) (bChunk | index);
		ArrayList<Byte> body = new ArrayList<>();
		byte lc = 0;

		// Tag 0xC0 carries a 2-byte value built from nLen1, which hash() fills with its bFinal
		// flag. Tag 0xC1 carries the data with a one-byte length.
		byte dwTotal = (byte) 0xC0;
		byte data = (byte) 0xC1;
		byte len = 0x02;
		// Only the single (1) or last (3) chunk of a final hash carries the 0xC0 item, so lc is
		// data+2+4. First and middle chunks send just 0xC1 data, and P1 is reduced to the bare
		// index.
		if (bChunk == (byte) 0x80) {
			if (index == 0x03 || index == 0x01) {
				lc = (byte) (pbData.length + 2 + 4);

				body.add(dwTotal);
				body.add(len);
				body.addAll(ByteUtils2.toByteList(nLen1, len));
				body.add(data);
				body.add((byte) pbData.length);
				ArrayList<Byte> pbData1 = ByteUtils2.toByteListCopy(pbData);
				body.addAll(pbData1);
			} else {
				// Data is at most 64 bytes, because hash() never passes a larger chunk. That keeps
				// lc within one byte, for example 64+2 = 66.
				lc = (byte) (pbData.length + 2);
				body.add(data);
				body.add((byte) pbData.length);
				body.addAll(ByteUtils2.toByteListCopy(pbData));
				p1 = index;
			}
		} else if (bChunk == (byte) 0x00) {
			// A non-final chunk carries only the data item, and P1 is just the index because
			// bChunk is 0.
			lc = (byte) (pbData.length + 2);
			body.add(data);
			body.add((byte) pbData.length);
			ArrayList<Byte> pbData1 = ByteUtils2.toByteListCopy(pbData);
			body.addAll(pbData1);
		} else if (bChunk == (byte) 0x40) {
			// Finishing a hash with no data sends only the 4-byte 0xC0 item; pbData is not read in
			// this branch and may be null.
			lc = 0x04;
			body.add(dwTotal);
			body.add(len);
			ArrayList<Byte> pbData1 = ByteUtils2.toByteList(nLen1, (byte) 0x02);
			body.addAll(pbData1);
		}
		byte[] lcBuffer = { lc };
		ByteResult resp = new ByteResult();
		ByteResult sw = new ByteResult();
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		// Single and last chunks are sent with Le 0x00 so the card can return the digest. The
		// other chunks have no Le.
		if (index == 0x03 || index == 0x01) {
			command.setApduWithBodyLe((byte) 0x80, (byte) 0xC4, p1, nLen, lcBuffer, body, (byte) 0x00);
		} else {
			command.setApdu((byte) 0x80, (byte) 0xC4, p1, nLen, lcBuffer, body);
		}
		long error = reader.SendApdu(command.build(), resp, sw);
		if (error == 0) {
			int swVal = ByteUtils2.toIntBigEndian(sw.arrData);
			if (swVal != 0x9000) {
				// A 0x6700 status causes one resend of the same header and body without Le. A
				// transport error on that resend is returned as is.
				if (swVal == 0x6700) {
					command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
					command.setApdu((byte) 0x80, (byte) 0xC4, p1, nLen, lcBuffer, body);
					error = reader.SendApdu(command.build(), resp, sw);
					if (error != 0) {
						this.lastError = error;
						return this.lastError;
					} else
						swVal = ByteUtils2.toIntBigEndian(sw.arrData);
				}
				if (swVal != 0x9000) {
					error = ((long) swVal) | 0xE010_0000L;
					this.lastError = error;
					return this.lastError;
				}
			}
			// The digest is copied only when the card returns bytes, so first and middle chunks
			// normally leave hash untouched. An array already in hash is reused and overwritten
			// from index 0; otherwise one the size of the response is allocated.
			if (resp.arrData != null && resp.arrData.length > 0) {
				if (hash.arrData == null) {
					hash.arrData = new byte[resp.arrData.length];
				}
				System.arraycopy(resp.arrData, 0, hash.arrData, 0, resp.arrData.length);
			}
			return 0;
		} else
			this.lastError = error;
		return this.lastError;

	}

	/**
	 * 命令选择文件
	 * @param bType
	 * @param handle
	 * @param aid
	 * @return 0x0
	 * 正确返回
	 */
	private long selectFileApdu(byte bType, int handle, ArrayList<Byte> aid) {
		ArrayList<Byte> header = new ArrayList<>();
		byte lc;
		ArrayList<Byte> body = new ArrayList<>();

		// Without a reader, 0xE0130019 is recorded and returned before any command is built.
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		// Type 0x00 selects by the 2-byte file id in the handle parameter, and type 0x04 selects
		// by the AID bytes. Any other type returns 0xE0100005 without touching lastError.
		switch (bType) {
			case (byte) 0x00:
				lc = 2;
				body = ByteUtils2.toByteList(handle, lc);
				break;
			case (byte) 0x04:
				lc = (byte) (aid.size());
				body = new ArrayList<>(aid);
				break;
			default:
				return 0xE0100005L;
		}
		// The header list holds only the Lc byte, for example 2 for a file id.
		header.add(Byte.valueOf(lc));
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		// The ApduCommand constructor gets the field this.handle, while the handle parameter only
		// supplies the file id. P1 repeats bType and P2 is 0.
		command.setApdu((byte) 0x00, (byte) 0xA4, bType, (byte) 0x00, header, body);
		ByteResult responseApdu = new ByteResult();
		ByteResult swApdu = new ByteResult();
		long error = reader.SendApdu(command.build(), responseApdu, swApdu);
		if (error != 0) {
			this.lastError = error;
			return this.lastError;
		} else {
			int sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
			if (sw != 0x9000) {
				error = 0xE0100000L | sw;
				this.lastError = error;
				return this.lastError;
			}
		}
		return 0;
	}
	/**
	 * 非对称算法编号表缓存
	 */
	private static int[] asymAlgIndex = null;

	/**
	 * asymAlgIndexes
	 * @return 返回asymAlgIndex
	 */
	private static int[] asymAlgIndexes(){
		// Table indexed by enum ordinal, giving each asymmetric algorithm a fixed number (RSA1024
		// 1 through SM2_3 6) that the switches below use. Ordinals without an entry stay 0 and
		// reach the default branches. Each assignment catches NoSuchFieldError, so a constant
		// missing at run time leaves its slot 0 instead of failing the lookup. Concurrent first
		// calls may each build a table; they build identical contents.
		if(asymAlgIndex != null){
			return asymAlgIndex;
		}
		int[] table = new int[Constants.TEID_ASYMMERTIC_ALG.values().length];
		try
		{
			table[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024.ordinal()] = 1; } 
		catch (NoSuchFieldError ignored){
		}
		try {
			table[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280.ordinal()] = 2; } 
		catch (NoSuchFieldError ignored) { } 
		try { 
			table[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048.ordinal()] = 3; } 
		catch (NoSuchFieldError ignored) { } 
		try {
			table[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_1.ordinal()] = 4; } 
		catch (NoSuchFieldError ignored) {}
		try {
			table[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_2.ordinal()] = 5; } 
		catch (NoSuchFieldError ignored) {}
		try { 
			table[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_3.ordinal()] = 6;
		}catch (NoSuchFieldError ignored){
		}
		asymAlgIndex = table;
		return asymAlgIndex;
	}

	/**
	 * 摘要算法编号表缓存
	 */
	private static int[] hashAlgIndex = null;

	/**
	 * hashAlgIndexes
	 * @return 返回hashAlgIndex
	 */
	private static int[] hashAlgIndexes(){
		// Same lazy ordinal table for hash algorithms: SM3 1, SHA1 2, SHA256 3, MD5 4. hash()
		// accepts only 1 to 3, so MD5 returns 0xE0100007 there.
		if(hashAlgIndex != null){
			return hashAlgIndex;
		}
		int[] table = new int[Constants.TEID_HASH_ALG.values().length];
		try
		{
			table[Constants.TEID_HASH_ALG.TEID_ALG_MD5.ordinal()] = 4; } 
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_HASH_ALG.TEID_ALG_SHA1.ordinal()] = 2; } 
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_HASH_ALG.TEID_ALG_SHA256.ordinal()] = 3; } 
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_HASH_ALG.TEID_ALG_SM3.ordinal()] = 1; } 
		catch (NoSuchFieldError ignored)
		{
		}
		hashAlgIndex = table;
		return hashAlgIndex;
	}
	/**
	 * 对称算法编号表缓存
	 */
	private static int[] symAlgIndex = null;
	/**
	 * symAlgIndexes
	 * @return 返回symAlgIndex
	 */
	private static int[] symAlgIndexes(){
		if(symAlgIndex != null){
			return symAlgIndex;
		}
		// Symmetric numbers: SM1 1, SMS4 2, DES 3, TDES 4, TDES_192 5, AES 6, SM1_16 7, SSF33 8,
		// 0XFF 9. Each switch below lists the numbers it accepts, and any other number reaches its
		// default branch.
		int[] table = new int[Constants.TEID_SYMMERTIC_ALG.values().length];
		try {
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF.ordinal()] = 9; } 
		catch (NoSuchFieldError ignored) { }

		try {
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_AES.ordinal()] = 6; } 
		catch (NoSuchFieldError ignored) { }

		try {
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_DES.ordinal()] = 3; } 
		catch (NoSuchFieldError ignored) { }

		try {
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_SM1.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_SM1_16.ordinal()] = 7;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_SMS4.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_SSF33.ordinal()] = 8;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_TDES.ordinal()] = 4;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_TDES_192.ordinal()] = 5;
		}
		catch (NoSuchFieldError ignored)
		{
		}

		symAlgIndex = table;
		return symAlgIndex;
	}

	/**
	 * Lazy ordinal table for byte order, filled by endOrderIndexes.
	 */
	private static int[] endOrderIndex = null;

	/**
	 * endOrderIndexes
	 * @return 返回endOrderIndex
	 */
	private static int[] endOrderIndexes(){
		if(endOrderIndex != null){
			return endOrderIndex;
		}
		// SMALL maps to 1 and BIG to 2. In symmetricEncrypt, 2 sets bit 0x10 of P2 and any other
		// value is rejected.
		int[] table = new int[Constants.TEID_END_ORDER.values().length];
		try {
			table[Constants.TEID_END_ORDER.TEID_BIG_ORDER.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_END_ORDER.TEID_SMALL_ORDER.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		endOrderIndex = table;
		return endOrderIndex;
	}
	/**
	 * Lazy ordinal table for symmetric modes, filled by symModeIndexes.
	 */
	private static int[] symModeIndex = null;
	/**
	 * symModeIndexes
	 * @return 返回symModeIndex
	 */
	private static int[] symModeIndexes(){
		if(symModeIndex != null){
			return symModeIndex;
		}
		// ECB 1, CBC 2, CFB 3, OFB 4. The crypt methods accept only 1 and 2.
		int[] table = new int[Constants.TEID_SYMMERTIC_MODE.values().length];
		try {
			table[Constants.TEID_SYMMERTIC_MODE.TEID_MODE_CBC.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_SYMMERTIC_MODE.TEID_MODE_CFB.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_SYMMERTIC_MODE.TEID_MODE_ECB.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			table[Constants.TEID_SYMMERTIC_MODE.TEID_MODE_OFB.ordinal()] = 4;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		symModeIndex = table;
		return symModeIndex;
	}
	/**
	 * 选择应用
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long getInfo() {
		// Passing true skips the file 0x4000 attempt and selects every session entry.
		return setPrivilege(true);
	}

	/**
	 * 选择文件
	 * @param handle
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long selectFile(int handle){
		// Selects by file id (type 0x00); the empty list is not read on that path.
		return this.selectFileApdu((byte) 0, handle, new ArrayList<Byte>());
	}

	/**
	 * 二进制读取
	 * @param nID 文件标识
	 * @param nOffset 偏移（未使用）
	 * @param size 读取长度
	 * @param data 读取结果
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long readBinary(int nID, int nOffset, int size, ArrayList<Byte> data) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		// When checkLimitB(0) fails, 0xE010001E is returned without setting lastError.
		if (!this.checkLimitB(0L)) {
			return 0xE010001EL;
		}
		// The file is selected first, and reading always starts at offset 0, because nOffset is
		// never read.
		long error = this.selectFile(nID);
		if (error != 0)
			return error;
		// A size of 0 hands the whole read to the inherited readFile.
		if (size == 0)
			return this.readFile(nID, 0, data);

		int to = 0;
		// The running offset goes into P1 (high byte) and P2 (low byte). For example, offset 480
		// gives P1 0x01 and P2 0xE0.
		while (size > 0) {
			byte p1 = (byte) ((to >> 8) & 0xFF);
			byte p2 = (byte) to;
			// The requested length is the smaller of 240 and the bytes still wanted. The byte cast
			// is undone by the & 0xFF masks below, so 0xF0 still counts as 240.
			byte le = (fileIndex < size) ? ((byte) fileIndex) : ((byte) size);
			// This single length byte goes where other commands pass Lc; no body follows.
			byte[] lc = { le };
			ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
			command.setApdu((byte) 0x00, (byte) 0xB0, p1, p2, lc);
			ByteResult resp = new ByteResult();
			ByteResult sw = new ByteResult();

			error = reader.SendApdu(command.build(), resp, sw);
			if (error != 0) {
				this.lastError = error;
				return this.lastError;
			}

			int swVal = ByteUtils2.toIntBigEndian(sw.arrData);

			if (swVal != 0x9000) {
				this.lastError = 0xE0100000L | swVal;
				return this.lastError;
			}
			// Progress is counted by the requested le rather than by the response length. Bytes
			// are appended to data, and anything already in the list is kept.
			if (resp.arrData != null) {
				for (int i = 0; i < resp.arrData.length; i++) {
					data.add(resp.arrData[i]);
				}
				size -= (le & 0xFF);
				to += (le & 0xFF);
			}
		}
		return 0;
	}

	/**
	 * 对称加密
	 * @param bKid 密钥标识
	 * @param id 对称算法
	 * @param pin 返回数据
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long initSymmetric(int bKid, Constants.TEID_SYMMERTIC_ALG id, ArrayList<Byte> pin) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		// lastError is pre-set to 0xE0100001, so a failing checkLimitD returns it unless that
		// check stores another code.
		this.lastError = 0xE0100001L;
		if (pin == null || id == null) {
			this.lastError = 0xE0100005L;
			return this.lastError;
		}
		// pin is an output list and is emptied before filling.
		if (pin.size() > 0)
			pin.clear();
		if (!this.checkLimitD(bKid & 0x07))
			return this.lastError;
		byte algo = 0x00;
		byte key_id = 0x00;
		int ivLen = 0;
		// Maps the algorithm to the card algorithm byte and an IV length. For example, TDES_192
		// (5) gives algo 0x06 and ivLen 24, and SM1 and SM1_16 share 0x01. SMS4 (2) and 0XFF (9)
		// are rejected with 0xE0100007.
		switch (symAlgIndexes()[id.ordinal()]) {
			case 1:
			case 7:
				algo = 0x01;
				ivLen = 16;
				break;
			case 8:
				algo = 0x02;
				ivLen = 16;
				break;
			case 6:
				algo = 0x07;
				ivLen = 16;
				break;
			case 4:
				algo = 0x05;
				ivLen = 16;
				break;
			case 5:
				algo = 0x06;
				ivLen = 24;
				break;
			case 3:
				algo = 0x04;
				ivLen = 8;
				break;
			default:
				this.lastError = 0xE0100007L;
				return this.lastError;
		}
		// The key id is bKid minus 1, kept to 3 bits: bKid 1 gives 0 and bKid 8 gives 7.
		key_id = (byte) ((bKid - 1) & 0x07);
		// The whole command is written by hand as the body: CLA 0x80, INS 0xD8, P1 algo, P2 key
		// id, then one length byte ivLen+2. For AES with bKid 2 that is 80 D8 07 01 12.
		ArrayList<Byte> body = new ArrayList<>();
		body.add((byte) 0x80);
		body.add((byte) 0xD8);
		body.add(algo);
		body.add(key_id);
		body.add((byte) (ivLen + 2));
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		command.setBody(body);
		ByteResult resp = new ByteResult();
		ByteResult sw = new ByteResult();
		long error = reader.SendApdu(command.build(), resp, sw);
		if (error != 0) {
			this.lastError = error;
			return this.lastError;
		}
		int swValue = ByteUtils2.toIntBigEndian(sw.arrData);
		if (swValue != 0x9000) {
			error = 0xE0100000L | swValue;
			this.lastError = error;
			return this.lastError;
		}
		// With no response data, the pre-set 0xE0100001 is returned even though the status was
		// 0x9000.
		if (resp.arrData == null) {
			return this.lastError;
		}
		// The first two response bytes are dropped and the rest goes to pin. With ivLen 16, an
		// 18-byte reply yields 16 bytes.
		resp.arrData = Arrays.copyOfRange(resp.arrData, 2, resp.arrData.length);
		for (int i = 0; i < resp.arrData.length; i++) {
			pin.add(Byte.valueOf(resp.arrData[i]));
		}
		return 0;
	}

	/**
	 * 加密
	 * @param encKid 密钥标识
	 * @param id 加密模式
	 * @param step 初始向量
	 * @param dest 对称算法
	 * @param src 源数据
	 * @param iv 返回数据
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long encryptSymmetric(int encKid, Constants.TEID_SYMMERTIC_MODE id, ArrayList<Byte> step, Constants.TEID_SYMMERTIC_ALG dest, ArrayList<Byte> src, ArrayList<Byte> iv) {
		// Argument order is rearranged: dest is the algorithm, step the IV, src the input and iv
		// the output list for symmetricCryptWithAlg.
		return this.symmetricCryptWithAlg(true, dest, encKid, id, step, src, iv);
	}

	/**
	 * 获取随机数
	 * @param nByte
	 * @param pRnd
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long getRandom(int nByte, ArrayList<Byte> pRnd) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		this.lastError = 0xE0100001L;
		// Header 00 84 00 00 with nByte as the last byte. nByte is cut to 8 bits, so 256 becomes
		// 0.
		byte[] apdu = { 0x00, (byte) 0x84, 0x00, 0x00, (byte) nByte };
		ByteResult resp = new ByteResult();
		ByteResult sw = new ByteResult();
		command.setHeader(apdu);
		long error = reader.SendApdu(command.build(), resp, sw);
		if (error != 0) {
			this.lastError = error;
			return this.lastError;
		}
		int swValue = ByteUtils2.toIntBigEndian(sw.arrData);
		if (swValue != 0x9000) {
			this.lastError = swValue | 0xE010_0000L;
			return this.lastError;
		}
		// Random bytes are appended to pRnd, and existing contents are kept.
		for (int i = 0; i < resp.arrData.length; i++) {
			pRnd.add(resp.arrData[i]);
		}
		this.lastError = 0;
		return this.lastError;
	}

	/**
	 * 非对称加密
	 * @param id
	 * @param bKid
	 * @param src
	 * @param dest
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long asymmetricEncrypt(Constants.TEID_ASYMMERTIC_ALG id, int bKid, ArrayList<Byte> src, ArrayList<Byte> dest) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		this.lastError = 0xE0100001L;
		// The key id must pass the inherited checkLimitC, or the pre-set 0xE0100001 is returned.
		if (!this.checkLimitC(bKid)) {
			return this.lastError;
		}
		ArrayList<Byte> body = new ArrayList<>();
		byte[] apdu = new byte[4];
		// Numbers 1 to 3 use INS 0x46 with P2 0, 1 or 2, and 4 to 5 use INS 0x4C. The body starts
		// with C0 02 and the 2-byte key id, then tag C1 with a BER length: 81 80 = 128, 81 A0 =
		// 160, 82 01 00 = 256, 82 00 60 = 96. The input must be exactly that long.
		switch (asymAlgIndexes()[id.ordinal()]) {
			case 1:
				if (src.size() != 128) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				}
				apdu[0] = (byte) 0x80;
				apdu[1] = 0x46;
				apdu[2] = (byte) 0xC0;
				apdu[3] = 0x00;
				body.add(Byte.valueOf((byte) 0xC0));
				body.add(Byte.valueOf((byte) 0x02));
				body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) bKid));
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) 0x81));
				body.add(Byte.valueOf((byte) 0x80));
				break;
			case 2:
				if (src.size() != 160) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				}
				apdu[0] = (byte) 0x80;
				apdu[1] = 0x46;
				apdu[2] = (byte) 0xC0;
				apdu[3] = 0x01;

				body.add(Byte.valueOf((byte) 0xC0));
				body.add(Byte.valueOf((byte) 0x02));
				body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) bKid));
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) 0x81));
				body.add(Byte.valueOf((byte) 0xA0));
				break;
			case 3:
				if (src.size() != 256) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				}
				apdu[0] = (byte) 0x80;
				apdu[1] = 0x46;
				apdu[2] = (byte) 0xC0;
				apdu[3] = 0x02;
				body.add(Byte.valueOf((byte) 0xC0));
				body.add(Byte.valueOf((byte) 0x02));
				body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) bKid));
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) 0x82));
				body.add(Byte.valueOf((byte) 0x01));
				body.add(Byte.valueOf((byte) 0x00));
				break;
			case 4:
				if (src.size() != 96) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				}
				apdu[0] = (byte) 0x80;
				apdu[1] = 0x4C;
				apdu[2] = 0x00;
				apdu[3] = 0x00;
				body.add(Byte.valueOf((byte) 0xC0));
				body.add(Byte.valueOf((byte) 0x02));
				body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) bKid));
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) 0x82));
				body.add(Byte.valueOf((byte) 0x00));
				body.add(Byte.valueOf((byte) 96));
				break;
			case 5:
				// For this algorithm the input may be any length up to 65535, written as two
				// length bytes after 0x82.
				if (src.size() > 65535) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				}
				apdu[0] = (byte) 0x80;
				apdu[1] = 0x4C;
				apdu[2] = 0x00;
				apdu[3] = 0x01;

				body.add(Byte.valueOf((byte) 0xC0));
				body.add(Byte.valueOf((byte) 0x02));
				body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) bKid));
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) 0x82));
				body.add(Byte.valueOf((byte) ((src.size() >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) src.size()));
				break;
			// This case adds no header bytes and no prefix, so a 4-byte all-zero header is sent
			// with src as the only body.
			case 6:
				break;
			default:
				this.lastError = 0xE0100007L;
				return this.lastError;
		}
		body.addAll(src);
		// Lc is the full body size, for example 7 prefix bytes + 128 = 135 for the first RSA case.
		command.setHeaderBody(apdu, ByteUtils2.toByteList(body.size(), this.retryCount), body);
		ByteResult responseApdu = new ByteResult();
		ByteResult swApdu = new ByteResult();
		long error = reader.SendApdu(command.build(), responseApdu, swApdu);
		if (error != 0) {
			this.lastError = error;
			return this.lastError;
		}
		int sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
		// After a bad status, the same command is resent once with Le 0x00, and the second status
		// is final.
		if (sw != 0x9000) {
			command.setHeaderBodyLe(apdu, ByteUtils2.toByteList(body.size(), this.retryCount), body, (byte) 0x00);
			error = reader.SendApdu(command.build(), responseApdu, swApdu);
			if (error != 0) {
				this.lastError = error;
				return this.lastError;
			}
			sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
			if (sw != 0x9000) {
				error = 0xE0100000L | sw;
				this.lastError = error;
				return this.lastError;
			}
		}
		// Output is appended to dest; with no response data dest is unchanged, yet 0 is returned.
		if (responseApdu.arrData != null) {
			for (int i = 0; i < responseApdu.arrData.length; i++) {
				dest.add(Byte.valueOf(responseApdu.arrData[i]));
			}
		}
		this.lastError = 0;
		return this.lastError;
	}
	/**
	 * hash
	 * @param bAl
	 * @param bFinal
	 * @param pinExt
	 * @param hash
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long hash(Constants.TEID_HASH_ALG bAl, int bFinal, ArrayList<Byte> pinExt, ByteResult hash) {
		// A null result holder returns 0xE0100005 without touching lastError.
		if (hash == null)
			return 0xE0100005L;

		byte bChunk = 0x00;
		byte alg_id = 0x00;
		byte[] pbData = null;
		int size = 0;
		if (pinExt != null) {
			pbData = ByteUtils2.toByteArray(pinExt);
			size = pinExt.size();
		}
		// Picks the chunk type: final with data 0x80, final without data 0x40, data without final
		// 0x00. No data and not final returns 0xE0100005.
		if (bFinal != 0 && size > 0)
			bChunk = (byte) 0x80;
		else if (bFinal != 0 && size == 0)
			bChunk = (byte) 0x40;
		else if (bFinal == 0 && size > 0)
			bChunk = (byte) 0x00;
		else
			return 0xE0100005L;
		// Card algorithm bytes: SM3 0x03, SHA1 0x01, SHA256 0x02.
		switch (hashAlgIndexes()[bAl.ordinal()]) {
			case 1:
				alg_id = (byte) 0x03;
				break;
			case 2:
				alg_id = (byte) 0x01;
				break;
			case 3:
				alg_id = (byte) 0x02;
				break;
			default:
				return 0xE0100007L;
		}
		if (bChunk == (byte) 0x80 || bChunk == (byte) 0x00) {
			if (pinExt.size() == 0) {
				return 0xE0100005L;
			}
			byte index = 1;
			// Input of up to 64 bytes is sent as one chunk with index 1. Longer input goes in
			// 64-byte chunks: index 0 first, 2 middle, 3 last, and the last may be shorter.
			int hashBlockLen = 64;
			if (hashBlockLen >= pinExt.size()) {
				return sendHashChunk(bChunk, index, alg_id, bFinal, ByteUtils2.toByteArray(pinExt), hash);
			} else {
				int sumLen = pinExt.size();
				// For 150 bytes: i=150 sends bytes 0-63 with index 0, i=86 sends 64-127 with index
				// 2, and i=22 sends 128-149 with index 3. For exactly 128 bytes, the second chunk
				// is already index 3.
				for (int i = sumLen; i > 0; i -= hashBlockLen) {
					if (hashBlockLen < i) {
						index = 2;
					} else {
						hashBlockLen = i;
						index = 3;
					}
					if (i == sumLen) {
						index = 0;
					}
					byte[] pData = new byte[hashBlockLen];
					Arrays.fill(pData, (byte) 0);
					System.arraycopy(pbData, sumLen - i, pData, 0, hashBlockLen);
					// Index 3 makes sendHashChunk add Le even for a non-final hash; any chunk
					// failure stops the loop and returns its code.
					long ret = sendHashChunk(bChunk, index, alg_id, bFinal, pData, hash);
					if (ret != 0)
						return ret;
				}
				return 0;
			}
		} else {
			// pbData is null when pinExt is null, which is acceptable because the 0x40 branch of
			// sendHashChunk never reads it.
			return sendHashChunk(bChunk, (byte) 1, alg_id, bFinal, pbData, hash);
		}

	}
	/**
	 * 获取支持能力和版本
	 * @param pability
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long getAbility(UaiInfo.ABILITY_INFO pability) {
		ArrayList<Byte> inBuffer = new ArrayList<>();
		// Reads the first 64 bytes of file 0x4000 and decodes fixed offsets: 0-1, 2-3 and 4-5 item
		// counts; 6-7 issuer; 8-15 carrier id; 16 DLL version; 17-18 COS; 19-20 chip; 21-22 Java;
		// 23 offline flag; 24-25 file system; 26-63 reserved.
		long error = this.readBinary(0x4000, 0, 64, inBuffer);
		if (error != 0)
			return error;
		byte[] inByte = ByteUtils2.toByteArray(inBuffer);
		byte[] nMode = new byte[1];
		Arrays.fill(nMode, (byte) 0);
		// A one-byte field cast to short keeps its sign, so 0x80 becomes -128.
		System.arraycopy(inByte, 16, nMode, 0, 1);
		pability.shDllVer = (short) nMode[0];
		nMode = new byte[2];
		Arrays.fill(nMode, (byte) 0);
		System.arraycopy(inByte, 19, nMode, 0, 2);
		// Two-byte version fields are reversed before the big-endian read, while the item counts
		// below are read without reversing.
		nMode = ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(nMode, 2));
		pability.shChipVer = ByteUtils2.toShortBigEndian(nMode);
		nMode = new byte[2];
		Arrays.fill(nMode, (byte) 0);
		System.arraycopy(inByte, 21, nMode, 0, 2);
		nMode = ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(nMode, 2));
		pability.shJavaVer = ByteUtils2.toShortBigEndian(nMode);
		nMode = new byte[1];
		Arrays.fill(nMode, (byte) 0);
		System.arraycopy(inByte, 23, nMode, 0, 1);
		pability.shOfflineFlag = (short) nMode[0];
		nMode = new byte[2];
		Arrays.fill(nMode, (byte) 0);
		System.arraycopy(inByte, 17, nMode, 0, 2);
		nMode = ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(nMode, 2));
		pability.shCosVer = ByteUtils2.toShortBigEndian(nMode);
		nMode = new byte[2];
		Arrays.fill(nMode, (byte) 0);
		System.arraycopy(inByte, 0, nMode, 0, 2);
		pability.symmetricItems = ByteUtils2.toIntBigEndian(nMode);
		nMode = new byte[2];
		Arrays.fill(nMode, (byte) 0);
		System.arraycopy(inByte, 2, nMode, 0, 2);
		pability.asymmetricItems = ByteUtils2.toIntBigEndian(nMode);
		nMode = new byte[2];
		Arrays.fill(nMode, (byte) 0);
		System.arraycopy(inByte, 4, nMode, 0, 2);
		pability.hashItems = ByteUtils2.toIntBigEndian(nMode);
		nMode = new byte[2];
		Arrays.fill(nMode, (byte) 0);
		System.arraycopy(inByte, 24, nMode, 0, 2);
		nMode = ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(nMode, 2));
		pability.shFileSystemVer = ByteUtils2.toShortBigEndian(nMode);
		// The issuerOrg, idCarrier and reserved arrays must already exist in pability, with at
		// least 2, 8 and 38 bytes.
		System.arraycopy(inByte, 6, pability.issuerOrg, 0, 2);
		System.arraycopy(inByte, 8, pability.idCarrier, 0, 8);
		System.arraycopy(inByte, 26, pability.reserved, 0, 38);
		return 0;
	}
	/**
	 * 获取密码限制
	 * @param lim
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long getPinLimits(UaiInfo.PinMinMaxLen lim) {
		// Copies the bounds set in the constructor (4 and 12) and always returns 0.
		lim.ulMin = this.lowerLimit;
		lim.ulMax = this.upperLimit;
		this.lastError = 0;
		return this.lastError;
	}

	/**
	 * 验证密码
	 * @param pin
	 * @param result
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long verifyPin(String pin, UaiInfo.PinResult result) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		// lastError is pre-set so that a failing isInRange returns 0xE0100001 unless that check
		// stores another code.
		this.lastError = 0xE0100001L;
		String pinBack = pin;
		// result is reset before any check, so on every failure path it holds no lock flag and 0
		// retries unless set below.
		if (result != null) {
			result.bIsLock = false;
			result.iRetryNum = 0;
		}
		if (!this.isInRange(pin.length()))
			return this.lastError;
		// The PIN is packed as hex digits, padded with 'F' when odd: "1234" gives 12 34 and
		// "12345" gives 12 34 5F.
		if (pinBack.length() % 2 == 1) {
			pinBack = pinBack + "F";
		}
		byte[] pbData = ByteUtils2.hexToBytes(pinBack);
		byte[] L = new byte[1];
		if (pbData.length == 0) {
			this.lastError = 0xE0100005L;
			return this.lastError;
		}
		L[0] = (byte) pbData.length;
		// The command is 00 20 00 00 with Lc equal to the packed length.
		command.setApdu((byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) 0x00, L, pbData);
		ByteResult responseApdu = new ByteResult();
		ByteResult swApdu = new ByteResult();
		long error = reader.SendApdu(command.build(), responseApdu, swApdu);
		if (error != 0) {
			this.lastError = error;
			return this.lastError;
		}
		int sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
		if (sw != 0x9000) {
			// Status 0x6A86 causes one resend with P2 0x81, and the status of that resend is the
			// one evaluated below.
			if ((sw & 0x0000_FFFF) == 0x6A86) {
				command.setApdu((byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) 0x81, L, pbData);
				error = reader.SendApdu(command.build(), responseApdu, swApdu);
				if (error != 0) {
					this.lastError = error;
					return this.lastError;
				}
				sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
			}
			if ((sw & 0x0000_FFFF) != 0x9000) {
				if (result != null) {
					// 0x6983 and 0x6984 mark the PIN locked. 0x63Cx reports x retries left, so
					// 0x63C2 gives 2, and 0x63C0 also marks it locked.
					if ((sw & 0x0000_FFFF) == 0x6983 || (sw & 0x0000_FFFF) == 0x6984) {
						result.bIsLock = true;
					} else if ((sw & 0x0000_FFF0) == 0x63C0) {
						result.iRetryNum = sw & 0x0000_000f;
						if (result.iRetryNum == 0) {
							result.bIsLock = true;
						}
					}
				}
				error = 0xE0100000L | sw;
				this.lastError = error;
				return this.lastError;
			}
		}
		this.lastError = 0;
		return this.lastError;
	}
	/**
	 * Pin码改变
	 * @param pin
	 * @param newPin
	 * @param result
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long changePin(String pin, String newPin, UaiInfo.PinResult result) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		this.lastError = 0xE0100001L;
		// Both lengths are checked before result is reset, so a range failure leaves result as the
		// caller passed it.
		if (!this.isInRange(pin.length()) || !this.isInRange(newPin.length()))
			return this.lastError;
		if (result != null) {
			result.bIsLock = false;
			result.iRetryNum = 0;
		}
		String pinBack = pin;
		String newPinBack = newPin;
		if (pinBack.length() % 2 == 1) {
			pinBack = pinBack + "F";
		}
		if (newPinBack.length() % 2 == 1) {
			newPinBack = newPinBack + "F";
		}
		byte[] pbData = ByteUtils2.hexToBytes(pinBack);
		byte[] pbDataNew = ByteUtils2.hexToBytes(newPinBack);
		if (pbData.length == 0 || pbDataNew.length == 0) {
			this.lastError = 0xE0100005L;
			return this.lastError;
		}
		// An empty length array is passed, so no explicit Lc byte is supplied here.
		byte[] L = {};
		ArrayList<Byte> body;
		// The body is the old PIN, a 0xFF separator, then the new PIN. For "1234" and "567890"
		// that is 12 34 FF 56 78 90.
		body = ByteUtils2.toByteListCopy(pbData);
		body.add(Byte.valueOf((byte) 0xFF));
		body.addAll(ByteUtils2.toByteListCopy(pbDataNew));
		command.setApdu((byte) 0x80, (byte) 0x5E, (byte) 0x01, (byte) 0x00, L, body);
		ByteResult responseApdu = new ByteResult();
		ByteResult swApdu = new ByteResult();
		long error = reader.SendApdu(command.build(), responseApdu, swApdu);
		if (error != 0) {
			this.lastError = error;
			return this.lastError;
		}
		int sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
		if (sw != 0x9000) {
			// As in verifyPin, 0x6A86 triggers one resend with P2 0x81, and lock and retry results
			// are read the same way.
			if ((sw & 0x0000_FFFF) == 0x6A86) {
				command.setApdu((byte) 0x80, (byte) 0x5E, (byte) 0x01, (byte) 0x81, L, body);
				error = reader.SendApdu(command.build(), responseApdu, swApdu);
				if (error != 0) {
					this.lastError = error;
					return this.lastError;
				}
				sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
			}
			if ((sw & 0x0000_FFFF) != 0x9000) {
				if (result != null) {
					if ((sw & 0x0000_FFFF) == 0x6983 || (sw & 0x0000_FFFF) == 0x6984) {
						result.bIsLock = true;
					} else if ((sw & 0x0000_FFF0) == 0x63C0) {
						result.iRetryNum = sw & 0x0000_000f;
						if (result.iRetryNum == 0) {
							result.bIsLock = true;
						}
					}
				}
				error = 0xE0100000L | sw;
				this.lastError = error;
				return this.lastError;
			}
		}
		this.lastError = 0;
		return this.lastError;
	}

	/**
	 * 导入对称密钥
	 * @param keyData 密钥数据
	 * @param alg 对称算法
	 * @param bKid 保护密钥标识，为0时不使用非对称保护
	 * @param order 字节序
	 * @param result 输入为0xFF算法的密钥位置，输出为密钥位置
	 * @param asymAlg 非对称算法
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long symmetricEncrypt(ArrayList<Byte> keyData, Constants.TEID_SYMMERTIC_ALG alg, int bKid, Constants.TEID_END_ORDER order,
										 UaiInfo.IntResult result, Constants.TEID_ASYMMERTIC_ALG asymAlg) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		this.lastError = 0xE0100001L;
		ArrayList<Byte> body = new ArrayList<>();
		// A nonzero bKid means keyData is wrapped under asymmetric key bKid; only then is
		// checkLimitC applied and asymAlg read.
		boolean wrapped = bKid != 0;
		if (wrapped && !this.checkLimitC(bKid)) {
			return this.lastError;
		}
		int keyLen;
		int algo;
		// Fixes the expected key length and card algorithm byte. For example, TDES_192 needs 24
		// bytes with algo 0x06, and 0XFF needs 0 bytes with algo 0xFF.
		switch (symAlgIndexes()[alg.ordinal()]) {
			case 1:
			case 7:
				keyLen = 16;
				algo = 0x01;
				break;
			case 3:
				keyLen = 8;
				algo = 0x04;
				break;
			case 4:
				keyLen = 16;
				algo = 0x05;
				break;
			case 5:
				keyLen = 24;
				algo = 0x06;
				break;
			case 6:
				keyLen = 16;
				algo = 0x07;
				break;
			case 8:
				keyLen = 16;
				algo = 0x02;
				break;
			case 9:
				keyLen = 0;
				algo = 0xFF;
				break;
			default:
				this.lastError = 0xE0100007L;
				return this.lastError;
		}
		// P2 bits: 0x80 for wrapped, plus 0x60 for RSA2048 (3) or 0x20 for SM2 (4 or 5); RSA1024
		// (1) adds nothing. Other wrapping algorithms return 0xE0100007.
		int p2 = wrapped ? 0x80 : 0x00;
		if (wrapped) {
			int asym = asymAlgIndexes()[asymAlg.ordinal()];
			if (asym != 1) {
				if (asym == 3) {
					p2 |= 0x60;
				} else if (asym == 4 || asym == 5) {
					p2 |= 0x20;
				} else {
					this.lastError = 0xE0100007L;
					return this.lastError;
				}
			}
		}
		// A byte order is required even for unwrapped keys; BIG adds 0x10 to P2.
		if (order == null) {
			this.lastError = 0xE0100005L;
			return this.lastError;
		}
		switch (endOrderIndexes()[order.ordinal()]) {
			case 1:
				break;
			case 2:
				p2 |= 0x10;
				break;
			default:
				this.lastError = 0xE0100005L;
				return this.lastError;
		}
		// 0xFF算法时由调用方指定密钥位置
		byte flags = (byte) (symAlgIndexes()[alg.ordinal()] != 9 ? (p2 | 1) : (p2 | (result.iResult & 7)));
		byte lc;
		if (wrapped) {
			int asym = asymAlgIndexes()[asymAlg.ordinal()];
			// Wrapped bodies start with C2 02 and the 2-byte key id, then C1 with a BER length and
			// keyData. For RSA1024, lc is fixed at 0x87 = 7+128.
			if (asym == 1) {
				body.add(Byte.valueOf((byte) 0xC2));
				body.add(Byte.valueOf((byte) 0x02));
				body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) bKid));
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) 0x81));
				body.add(Byte.valueOf((byte) 0x80));
				body.addAll(keyData);
				lc = (byte) 0x87;
			} else if (asym == 3) {
				body.add(Byte.valueOf((byte) 0xC2));
				body.add(Byte.valueOf((byte) 0x02));
				body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) bKid));
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) 0x82));
				body.add(Byte.valueOf((byte) 0x01));
				body.add(Byte.valueOf((byte) 0x00));
				body.addAll(keyData);
				lc = 0x08;
			} else if (asym == 4 || asym == 5) {
				// The SM2 body length is keyLen+104, which matches an 8-byte prefix plus keyLen+96
				// bytes of keyData. For AES, 120 = 8+112.
				keyLen += 104;
				lc = (byte) keyLen;
				body.add(Byte.valueOf((byte) 0xC2));
				body.add(Byte.valueOf((byte) 0x02));
				body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) bKid));
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) 0x82));
				body.add(Byte.valueOf((byte) ((keyData.size() >> 8) & 0xFF)));
				body.add(Byte.valueOf((byte) keyData.size()));
				body.addAll(keyData);
			} else {
				this.lastError = 0xE0100007L;
				return this.lastError;
			}
		} else {
			// Unwrapped key data must be exactly keyLen bytes. For 0XFF that means an empty list,
			// which sends no body and Lc 0.
			if (keyLen != keyData.size()) {
				this.lastError = 0xE0100006L;
				return this.lastError;
			}
			if (alg != Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
				body.add(Byte.valueOf((byte) 0xC1));
				body.add(Byte.valueOf((byte) keyLen));
				lc = (byte) (keyLen + 2);
				body.addAll(keyData);
			} else {
				lc = 0;
			}
		}
		// 0XFF is sent without Le and every other algorithm with Le 0x00.
		if (alg == Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
			command.setApdu((byte) 0x80, (byte) 0x4A, (byte) algo, flags, ByteUtils2.toByteList(lc, this.retryCount), body);
		} else {
			command.setApduWithBodyLe((byte) 0x80, (byte) 0x4A, (byte) algo, flags, ByteUtils2.toByteList(lc, this.retryCount), body, (byte) 0x00);
		}
		ByteResult responseApdu = new ByteResult();
		ByteResult swApdu = new ByteResult();
		long error = reader.SendApdu(command.build(), responseApdu, swApdu);
		if (error != 0) {
			this.lastError = error;
			return this.lastError;
		}
		int sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
		// On a bad status, 0XFF first retries with a single zero byte as the length and no body.
		// Any algorithm still failing is resent once with the original body and no Le, and that
		// status is final.
		if (sw != 0x9000) {
			if (alg.equals(Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF)) {
				command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
				command.setApdu((byte) 0x80, (byte) 0x4A, (byte) algo, flags, new byte[1]);
				error = reader.SendApdu(command.build(), responseApdu, swApdu);
				if (error != 0) {
					this.lastError = error;
					return this.lastError;
				}
				sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
			}
			if (sw != 0x9000) {
				command.setApdu((byte) 0x80, (byte) 0x4A, (byte) algo, flags, ByteUtils2.toByteList(lc, this.retryCount), body);
				error = reader.SendApdu(command.build(), responseApdu, swApdu);
				if (error != 0) {
					this.lastError = error;
					return this.lastError;
				}
				sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
				if (sw != 0x9000) {
					this.lastError = 0xE0100000L | sw;
					return this.lastError;
				}
			}
		}
		// For 0XFF iResult becomes 0. Otherwise it is the card's little-endian reply plus 1, so a
		// reply 02 00 gives 3, and no reply gives 1.
		result.iResult = 0;
		if (alg != Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
			if (responseApdu.arrData != null) {
				try {
					result.iResult = ByteUtils2.toIntLittleEndian(responseApdu.arrData);
				} catch (IllegalArgumentException e) {
					this.lastError = 0xE010001FL;
					return this.lastError;
				}
			}
			result.iResult++;
		}
		this.lastError = 0;
		return this.lastError;
	}

	/**
	 * 选择应用
	 * @param bMode
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long getFlag(boolean bMode) {
		// bMode is ignored; passing false tries file 0x4000 first and returns at once if it is
		// selected.
		return this.setPrivilege(false);
	}

	/**
	 * 对称加解密（带算法）
	 * @param bEncrypt
	 * @param al
	 * @param bKid
	 * @param encrypMode
	 * @param pIV
	 * @param pbData
	 * @param pbRet
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long symmetricCryptWithAlg(boolean bEncrypt, Constants.TEID_SYMMERTIC_ALG al, int bKid, Constants.TEID_SYMMERTIC_MODE encrypMode, ArrayList<Byte> pIV,
											ArrayList<Byte> pbData, ArrayList<Byte> pbRet) {
		ArrayList<Byte> pbRetBlock = new ArrayList<>();
		int len;

		this.lastError = 0xE0100001L;
		// Block length is 8 for DES, TDES and TDES_192 and 16 for SM1, AES, SM1_16 and SSF33. SMS4
		// and 0XFF return 0xE0100007.
		switch (symAlgIndexes()[al.ordinal()])
		{
			case 3:
			case 4:
			case 5:
				len = 8;
				break;
			case 1:
			case 6:
			case 7:
			case 8:
				len = 16;
				break;
			default:
				this.lastError = 0xE0100007L;
				return this.lastError;
		}
		// Only ECB (1) and CBC (2) pass; other modes return 0xE0100005.
		switch (symModeIndexes()[encrypMode.ordinal()]) {
			case 1:
			case 2:
				break;
			default:
				this.lastError = 0xE0100005L;
				return this.lastError;
		}
		// An empty IV is replaced by null for the first chunk, but the single-chunk path below
		// passes pIV as given.
		ArrayList<Byte> pIVBlock = null;
		if (pIV != null && pIV.size() > 0) {
			pIVBlock = pIV;
		}
		// bKid minus 1 is what symmetricCrypt puts into the key id bytes.
		bKid -= 1;
		int index = 0;

		int nTemp = pbData.size();
		// Input no longer than one block goes out as a single command with P1 0.
		if (nTemp <= len) {
			return this.symmetricCrypt(bEncrypt, bKid, encrypMode, 0, pbData, pbRet, pIV);
		}
		ArrayList<Byte> pbBlock = new ArrayList<>();
		int i = 0;
		// The first block is sent with P1 1 and the IV. Then full blocks go with P1 2 while more
		// than one block remains, and the rest with P1 3. With 16-byte blocks, 40 bytes split 16
		// (P1 1), 16 (P1 2), 8 (P1 3), and 32 bytes split 16 (P1 1), 16 (P1 3). No padding is
		// added.
		for (; i < len; i++) {
			pbBlock.add(Byte.valueOf(pbData.get(i).byteValue()));
		}
		if (this.symmetricCrypt(bEncrypt, bKid, encrypMode, (byte) 0x01, pbBlock, pbRetBlock, pIVBlock) != 0x00000000) {
			return this.lastError;
		}
		// Each block's output is appended to pbRet in order, and pbRetBlock is cleared for reuse.
		pbRet.addAll(pbRetBlock);
		pbRetBlock.clear();
		nTemp -= len;
		index += 1;
		while (nTemp > len) {
			pbBlock.clear();
			i = index * len;
			while (i < index * len + len) {
				pbBlock.add(Byte.valueOf(pbData.get(i).byteValue()));
				i++;
			}
			if (this.symmetricCrypt(bEncrypt, bKid, encrypMode, (byte) 0x02, pbBlock, pbRetBlock, null) != 0x00000000) {
				return this.lastError;
			}
			pbRet.addAll(pbRetBlock);
			pbRetBlock.clear();
			nTemp -= len;
			index += 1;
		}
		pbBlock.clear();
		for (i = index * len; i < index * len + nTemp; i++) {
			pbBlock.add(Byte.valueOf(pbData.get(i)));
		}
		if (this.symmetricCrypt(bEncrypt, bKid, encrypMode, (byte) 0x03, pbBlock, pbRetBlock, null) != 0x00000000) {
			return this.lastError;
		}
		pbRet.addAll(pbRetBlock);

		this.lastError = 0x00000000;
		return this.lastError;
	}

	/**
	 * 对称加解密
	 * @param bEncrypt
	 * @param bKid
	 * @param encrypMode
	 * @param p1
	 * @param pinExt
	 * @param pinLocation
	 * @param pIV
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long symmetricCrypt(boolean bEncrypt, int bKid, Constants.TEID_SYMMERTIC_MODE encrypMode, int p1, ArrayList<Byte> pinExt, ArrayList<Byte> pinLocation, ArrayList<Byte> pIV) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		this.lastError = 0xE0100001L;
		byte p2 = (byte) 0;
		// Bit 0x80 of P2 marks decryption and 0x40 marks a single or first block. Continuation
		// blocks (P1 2 and 3) reset P2 to 0, which also clears the decryption bit.
		if (!bEncrypt) {
			p2 |= (byte) 0x80;
		}
		switch (p1) {
			case 0:
			case 1:
				p2 |= (byte) 0x40;
				break;
			case 2:
			case 3:
				// 后续数据块的P2为0
				p2 = (byte) 0;
				break;
			default:
				this.lastError = 0xE0100005L;
				return this.lastError;
		}
		ArrayList<Byte> pBlock = null;
		// CBC sets bit 0x01 on a single or first block and takes the IV. ECB sends no IV.
		switch (symModeIndexes()[encrypMode.ordinal()]) {
			case 1:
				break;
			case 2:
				if (p1 == 0 || p1 == 1) {
					p2 |= (byte) 0x01;
				}
				pBlock = pIV;
				break;
			default:
				this.lastError = 0xE0100005L;
				return this.lastError;
		}
		ArrayList<Byte> pBlock2 = new ArrayList<>();
		// Single and first blocks carry 00 00, the 2-byte key id and the IV before the data. For a
		// CBC decrypt of one 16-byte block with a 16-byte IV, P2 is 0xC1 and the body is 36 bytes.
		switch (p1) {
			case 0:
			case 1:
				pBlock2.add(Byte.valueOf((byte) 0x00));
				pBlock2.add(Byte.valueOf((byte) 0x00));
				pBlock2.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
				pBlock2.add(Byte.valueOf((byte) bKid));
				if (pBlock != null) {
					pBlock2.addAll(pBlock);
				}
				break;
			case 2:
			case 3:
				break;
			default:
				this.lastError = 0xE0100005L;
				return this.lastError;
		}
		pBlock2.addAll(pinExt);
		// Sent with Le 0x00. A status other than 0x9000 or 0x6985 causes one resend without Le,
		// while 0x6985 fails at once.
		command.setApduWithBodyLe((byte) 0x80, (byte) 0xFA, (byte) p1, p2, ByteUtils2.toByteList(pBlock2.size(), this.retryCount), pBlock2, (byte) 0x00);

		ByteResult responseApdu = new ByteResult();
		ByteResult swApdu = new ByteResult();
		long error = reader.SendApdu(command.build(), responseApdu, swApdu);
		if (error != 0) {
			this.lastError = error;
			return this.lastError;
		}
		int sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
		if (sw != 0x9000) {
			if (sw != 0x6985) {
				command.setApdu((byte) 0x80, (byte) 0xFA, (byte) p1, p2, ByteUtils2.toByteList(pBlock2.size(), this.retryCount), pBlock2);
				error = reader.SendApdu(command.build(), responseApdu, swApdu);
				if (error != 0) {
					this.lastError = error;
					return this.lastError;
				}
				sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
			}
			if (sw != 0x9000) {
				error = 0xE0100000L | sw;
				this.lastError = error;
				return this.lastError;
			}
		}
		// Output is appended to pinLocation, which serves as the result list.
		for (int i = 0; i < responseApdu.arrData.length; i++) {
			pinLocation.add(Byte.valueOf(responseApdu.arrData[i]));
		}
		this.lastError = 0;
		return this.lastError;
	}

	/**
	 * 对称解密
	 * @param decKid 密钥标识
	 * @param id 解密模式
	 * @param step 初始向量
	 * @param dest 对称算法
	 * @param src 源数据
	 * @param iv 返回数据
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long symmetricUpdate(int decKid, Constants.TEID_SYMMERTIC_MODE id, ArrayList<Byte> step, Constants.TEID_SYMMERTIC_ALG dest, ArrayList<Byte> src, ArrayList<Byte> iv) {
		// Decryption wrapper, with the same argument mapping as encryptSymmetric.
		return this.symmetricCryptWithAlg(false, dest, decKid, id, step, src, iv);
	}

	/**
	 * 非对称验证
	 * @param id
	 * @param bKid
	 * @param src
	 * @param dest
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long asymmetricVerify(Constants.TEID_ASYMMERTIC_ALG id, int bKid, ArrayList<Byte> src, ArrayList<Byte> dest) {
		if (reader == null) {
			this.lastError = 0xE0130019L;
			return this.lastError;
		}
		ApduCommand command = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
		this.lastError = 0xE0100001L;
		if (!this.checkLimitC(bKid)) {
			return this.lastError;
		}
		ArrayList<Byte> body = new ArrayList<>();
		byte[] apdu = new byte[4];
		// RSA cases use INS 0x48 with P1 0x40, and SM2 1 and 2 use INS 0x4E. The key id goes under
		// tag C2. Inputs must be 128, 160, 256, 32 or 32 bytes, and SM2_3 (6) is rejected with
		// 0xE0100007.
		switch (asymAlgIndexes()[id.ordinal()]) {
			case 1:
				if (src.size() != 128) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				} else {
					apdu[0] = (byte) 0x80;
					apdu[1] = 0x48;
					apdu[2] = (byte) 0x40;
					apdu[3] = 0x00;
					body.add(Byte.valueOf((byte) 0xC2));
					body.add(Byte.valueOf((byte) 0x02));
					body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
					body.add(Byte.valueOf((byte) bKid));
					body.add(Byte.valueOf((byte) 0xC1));
					body.add(Byte.valueOf((byte) 0x81));
					body.add(Byte.valueOf((byte) 0x80));
					break;
				}
			case 2:
				if (src.size() != 160) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				} else {
					apdu[0] = (byte) 0x80;
					apdu[1] = 0x48;
					apdu[2] = (byte) 0x40;
					apdu[3] = 0x01;
					body.add(Byte.valueOf((byte) 0xC2));
					body.add(Byte.valueOf((byte) 0x02));
					body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
					body.add(Byte.valueOf((byte) bKid));
					body.add(Byte.valueOf((byte) 0xC1));
					body.add(Byte.valueOf((byte) 0x81));
					body.add(Byte.valueOf((byte) 0xA0));
					break;
				}
			case 3:
				if (src.size() != 256) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				} else {
					apdu[0] = (byte) 0x80;
					apdu[1] = 0x48;
					apdu[2] = (byte) 0x40;
					apdu[3] = 0x02;
					body.add(Byte.valueOf((byte) 0xC2));
					body.add(Byte.valueOf((byte) 0x02));
					body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
					body.add(Byte.valueOf((byte) bKid));
					body.add(Byte.valueOf((byte) 0xC1));
					body.add(Byte.valueOf((byte) 0x82));
					body.add(Byte.valueOf((byte) 0x01));
					body.add(Byte.valueOf((byte) 0x00));
					break;
				}
			case 4:
				if (src.size() != 32) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				} else {
					apdu[0] = (byte) 0x80;
					apdu[1] = 0x4E;
					apdu[2] = 0x00;
					apdu[3] = 0x00;
					body.add(Byte.valueOf((byte) 0xC2));
					body.add(Byte.valueOf((byte) 0x02));
					body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
					body.add(Byte.valueOf((byte) bKid));
					body.add(Byte.valueOf((byte) 0xC1));
					body.add(Byte.valueOf((byte) 0x82));
					body.add(Byte.valueOf((byte) 0x00));
					body.add(Byte.valueOf((byte) 32));
					break;
				}
			case 5:
				if (src.size() != 32) {
					this.lastError = 0xE0100006L;
					return this.lastError;
				} else {
					apdu[0] = (byte) 0x80;
					apdu[1] = 0x4E;
					apdu[2] = 0x00;
					apdu[3] = 0x01;
					body.add(Byte.valueOf((byte) 0xC2));
					body.add(Byte.valueOf((byte) 0x02));
					body.add(Byte.valueOf((byte) ((bKid >> 8) & 0xFF)));
					body.add(Byte.valueOf((byte) bKid));
					body.add(Byte.valueOf((byte) 0xC1));
					body.add(Byte.valueOf((byte) 0x82));
					body.add(Byte.valueOf((byte) (src.size() >> 8)));
					body.add(Byte.valueOf((byte) src.size()));
					break;
				}
				default:
				this.lastError = 0xE0100007L;
				return this.lastError;
		}
		body.addAll(src);
		command.setHeaderBody(apdu, ByteUtils2.toByteList(body.size(), this.retryCount), body);
		ByteResult responseApdu = new ByteResult();
		ByteResult swApdu = new ByteResult();
		long error = reader.SendApdu(command.build(), responseApdu, swApdu);
		// Here a transport error, not only a bad status, triggers a resend with Le 0x00. A bad
		// status then triggers a further resend with Le, and that status is final.
		if (error != 0) {
			command.setHeaderBodyLe(apdu, ByteUtils2.toByteList(body.size(), this.retryCount), body, (byte) 0x00);
			error = reader.SendApdu(command.build(), responseApdu, swApdu);
			if (error != 0) {
				this.lastError = error;
				return this.lastError;
			}
		}
		int sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
		if (sw != 0x9000) {
			command.setHeaderBodyLe(apdu, ByteUtils2.toByteList(body.size(), this.retryCount), body, (byte) 0x00);
			error = reader.SendApdu(command.build(), responseApdu, swApdu);
			if (error != 0) {
				this.lastError = error;
				return this.lastError;
			}
			sw = ByteUtils2.toIntBigEndian(swApdu.arrData);
			if (sw != 0x9000) {
				error = 0xE0100000L | sw;
				this.lastError = error;
				return this.lastError;
			}
		}
		// Verification output is appended to dest.
		for (int i = 0; i < responseApdu.arrData.length; i++) {
			dest.add(Byte.valueOf(responseApdu.arrData[i]));
		}
		this.lastError = 0;
		return this.lastError;
	}
	/**
	 * 选择应用：依次选择全部文件或应用，失败时仅按AID重新选择
	 * @param bOp 为true时不先尝试选择eID文件
	 * @return 0x0
	 * 正确执行
	 */
	@Override
	public final long setPrivilege(boolean bOp){
		// Entries come from the shared session's certificate list. Each entry is selected by its
		// file id when nonzero, otherwise by its AID bytes.
		ArrayList<FileEntry> aids = this.session.certificates;

		boolean eid_selected = false;

		// With bOp false, a successful select of file 0x4000 ends the method with 0 and the
		// entries are not touched.
		if (bOp || this.selectFile(0x4000) == 0) {
			eid_selected = true;
		}

		if (eid_selected && !bOp) {
			return 0;
		}
		long error = 0;
		boolean flag = true;
		// Entries are selected in list order, and the first failure stops the pass; an empty list
		// ends here with 0.
		for (int i = 0; i < aids.size(); i++) {
			if (aids.get(i).fileId != 0) {
				error = this.selectFileApdu((byte) 0x00, aids.get(i).fileId, new ArrayList<Byte>());
			} else {
				error = this.selectFileApdu((byte) 0x04, 0x00, aids.get(i).selectBytes);
			}
			if (error != 0) {
				flag = false;
				break;
			}
		}
		// Fallback pass: every entry with AID bytes is selected by AID, and any failure is
		// returned. If no entry has AID bytes, the error from the first pass is returned.
		if (!flag) {
			boolean hasAid = false;
			for (int i = 0; i < aids.size(); i++) {
				if (aids.get(i).selectBytes == null || aids.get(i).selectBytes.size() == 0) {
					continue;
				}
				error = this.selectFileApdu((byte) 0x04, 0x00, aids.get(i).selectBytes);
				if (error != 0) {
					return error;
				}
				hasAid = true;
			}
			if (!hasAid) {
				return error;
			}
		}
		return 0;
	}

}
