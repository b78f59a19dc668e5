/*
 * Answers questions about an NFC-presented card through the card SDK: whether it is an eID or
 * financial IC card, its carrier number and id, and its certificate. It can also hash and sign
 * data. newInstance opens one shared static instance on a new NFCReader, so later calls use the
 * most recently opened tag. Each operation runs an SDK command and keeps its code in the public
 * ret field. Nonzero codes become EidCardException codes, mostly 500 for read or busy cases and
 * 900 otherwise. Certificate lookup and signing both find a key container by its identifier string
 * in the card's container list.
 */
package com.veltefen.sdk.impl;

import android.nfc.tech.IsoDep;
import android.util.Base64;

import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.NFCReader;
import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.data.BoolResult;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.CertInfo;
import com.cyletra.eid.sdk.data.ErrorCode;
import com.cyletra.eid.sdk.data.FinancialCardInfo;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;
import com.cyletra.eid.sdk.idspapi.entity.GetAbilityInfo;
import com.cyletra.eid.sdk.idspapi.entity.GetCardBankNO;
import com.cyletra.eid.sdk.idspapi.entity.GetCertInfo;
import com.cyletra.eid.sdk.idspapi.entity.GetContainerList;
import com.cyletra.eid.sdk.idspapi.entity.Hash;
import com.cyletra.eid.sdk.idspapi.entity.Login;
import com.cyletra.eid.sdk.idspapi.entity.PrivateKeyCalc;
import com.cyletra.eid.sdk.idspapi.impl.eIDDeviceReader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EidCardImplForNfc implements EidCard {
	
	/**
	 * Every call builds a new reader and replaces deviceReader on the same shared object, then
	 * returns that object.
	 */
	public static EidCard newInstance(IsoDep isoDep) throws EidCardException {
		
		CardReader reader = new NFCReader(isoDep); 

		eid.openDevice(reader);

		return eid;
	}

	/**
	 * True only when the SDK open call returns 0.
	 */
	private boolean openDevice(CardReader reader) {
		deviceReader = new eIDDeviceReader(reader);
		long ret = deviceReader.open();
		return 0L == ret ? true : false;
	}
	private boolean closeDevice() {
		long ret = deviceReader.close();
		return 0L == ret ? true : false;
	}

	private static EidCardImplForNfc eid = new EidCardImplForNfc();
	private eIDDeviceReader deviceReader;
	
	
	/**
	 * Code 0 returns the card's answer. One specific code means "not an eID card" and returns
	 * false. Two codes give 500 with a message. Any other code gives 900 with ErrorCode's
	 * description.
	 */
	@Override
	public boolean isEidCard() throws EidCardException {
		
		BoolResult br = new BoolResult();
		try {
			ret = deviceReader.iseIDCard(br);
		} catch (Throwable e) {
			throw new EidCardException(900, "未知错误");
		}

		if(0 != ret){

			if (3759341569L != ret) {
				
				if (3759341602L != ret) {
					
					if (3759172226L == ret) {
		                
						return false;
					}
					
				}else{
					throw new EidCardException(500, "设备繁忙，请稍候再试");
				}
			}else{
				throw new EidCardException(500,
						"未读取到数据，贴卡保持时间太短");
			}

			throw new EidCardException(900, ErrorCode.getErrorDescription(ret));
		}else{
			return br.data;
		}
	}
	
	/**
	 * Uses the same mapping as isEidCard but has no false case, so every nonzero code throws.
	 */
	@Override
	public boolean isFinancialICCard() throws EidCardException {
		FinancialCardInfo cardType = new FinancialCardInfo();
		try {
			ret = deviceReader.getFinancialCardInfo(cardType);
		} catch (Throwable e) {
			throw new EidCardException(900, "未知错误");
		}
		if (0 != ret) {
			if (3759341569L != ret) {
				
				if (3759341602L == ret) {
					throw new EidCardException(500, "设备繁忙，请稍候再试");
				}
			}else{
				throw new EidCardException(500,
						"未读取到数据，贴卡保持时间太短");
			}
			throw new EidCardException(900, ErrorCode.getErrorDescription(ret));
		}else{
			return cardType.isOK();
		}
	}
	
	/**
	 * True whenever getCertInfo finds a container and reads its certificate. Errors while listing
	 * containers still throw.
	 */
	@Override
	public boolean isActivated() throws EidCardException {
		//通过读取证书来判断是否已开通
		CertInfo certInfo = getCertInfo();
		return null != certInfo;
	}

	/**
	 * A failed login throws 500 before the lock flag is looked at. 400 is thrown only when login
	 * succeeded but the PIN is reported locked.
	 */
	@Override
	public void verifyPIN(String pin) throws EidCardException {
		UaiInfo.PinResult objPinInfo = new UaiInfo.PinResult();
		try {
			ret = Login.execute(pin, objPinInfo);
		} catch (Throwable e) {
			throw new EidCardException(900, "未知错误");
		}

		boolean pinbl = objPinInfo.bIsLock;
		if(0 != ret){
			throw new EidCardException(500, "");
		}else if(pinbl){
			throw new EidCardException(400, "");
		}
	}
	
	/**
	 * The code that isEidCard treats as "not an eID card" becomes exception 101 here.
	 */
	@Override
	public String getCarrierNumber() throws EidCardException {
		UaiInfo.StringResult strRes = new UaiInfo.StringResult();
		try {
			ret = GetCardBankNO.execute(strRes);
		} catch (Throwable e) {
			throw new EidCardException(900, "未知错误");
		}
		
		if(0 != ret){
			
			if (3759341569L != ret) {
				if (3759341602L != ret) {
					
					if (3759172226L !=ret) {
						throw new EidCardException(900, ErrorCode.getErrorDescription(ret));
					}else{
						throw new EidCardException(101, "获取卡号失败");
					}
				}else{
					throw new EidCardException(500, "设备繁忙，请稍候再试");
				}
			}else{
				throw new EidCardException(500,
						"未读取到数据，贴卡保持时间太短");
			}
			
		}else{
			return strRes.strData;
		}
	}
  
	/**
	 * EidCardExceptions from the eID check or the ability query pass through unchanged. Any other
	 * Throwable is wrapped as 900 with its message.
	 */
	@Override
	public String getCarrierId() throws EidCardException {
		
		try {

			boolean iseid = isEidCard();
			if (!iseid) {
				throw new EidCardException(100,"非eID卡");
			}

			UaiInfo.ABILITY_INFO info = new UaiInfo.ABILITY_INFO();

			try {
				ret = GetAbilityInfo.execute(info);
			} catch (Throwable e) {
				throw new EidCardException(900, "未知错误");
			}
			
			if (0 != ret) {
				throw new EidCardException(500, "");
			} else {
				return getBASE64(info.idCarrier);
			}
		} catch (EidCardException ex) {
			throw ex;
		} catch (Throwable ex) {
			throw new EidCardException(900, ex.getMessage());
		}
	}
	
	/**
	 * Values are concatenated as CertInfo returns them. Example: issuer A, serial B and issuer
	 * serial C give {"eid_issuer":"A","eid_sn":"B","eid_issuer_sn":"C"}. A null value appears as
	 * the text null.
	 */
	@Override
	public String getEidCertId() throws EidCardException {
		CertInfo certInfo = getCertInfo();
		if (null == certInfo) {
			throw new EidCardException(500, "");
		}

		StringBuffer eid_cert_id = new StringBuffer();
		eid_cert_id.append('{');
		eid_cert_id.append("\"eid_issuer\":\"");
		eid_cert_id.append(certInfo.geteIDIssuer() + "\",");
		eid_cert_id.append("\"eid_sn\":\""+certInfo.geteIDSn()+"\",");
		eid_cert_id.append("\"eid_issuer_sn\":\""+certInfo.geteIDIssuerSn()+"\"");
		eid_cert_id.append('}');

		return eid_cert_id.toString();
	}


	/**
	 * Only algorithm 0xa is accepted; anything else throws 300. The digest itself is computed by
	 * the SDK's Hash command with SHA-1.
	 */
	@Override
	public byte[] mac(byte[] data, int algorithm) throws EidCardException {

		if (algorithm != 0xa) {
			throw new EidCardException(300, "");
		}
		ByteResult resultInfo = new ByteResult();

		try {
			ret = Hash.execute(Constants.TEID_HASH_ALG.TEID_ALG_SHA1, data, resultInfo);

		} catch (Throwable e) {
			throw new EidCardException(900, "未知错误");
		}
		
		if(0 != ret){
			throw new EidCardException(500, "");
		}else{
			return resultInfo.arrData;
		}
	}

	@Override
	public byte[] sign(String pin, byte[] data, int algorithm) throws EidCardException {

		// Both accepted values follow the same path below.
		if (algorithm != 0x14 && algorithm != 0x15) {
			throw new EidCardException(300, "");
		}
		
		//首先进行MAC运算
		byte[] SHA1_OID = new byte[15];
		SHA1_OID[0] = 0x30;
		SHA1_OID[1] = 0x21;
		SHA1_OID[2] = 0x30;
		SHA1_OID[3] = 0x09;
		SHA1_OID[4] = 0x06;
		SHA1_OID[5] = 0x05;
		SHA1_OID[6] = 0x2B;
		SHA1_OID[7] = 0x0E;
		SHA1_OID[8] = 0x03;
		SHA1_OID[9] = 0x02;
		SHA1_OID[10] = 0x1A;
		SHA1_OID[11] = 0x05;
		SHA1_OID[12] = 0x00;
		SHA1_OID[13] = 0x04;
		SHA1_OID[14] = 0x14;

		byte[] data_to_sign_sha1 = SHA1(data);
	
		// The 15-byte prefix plus the 20-byte SHA-1 digest makes a 35-byte block to sign.
		byte newData[] = new byte[SHA1_OID.length + data_to_sign_sha1.length];
		System.arraycopy(SHA1_OID, 0, newData, 0, SHA1_OID.length);
	    System.arraycopy(data_to_sign_sha1, 0, newData, SHA1_OID.length, data_to_sign_sha1.length);
		
	    //获得存储区
		try {
			// Fills the instance field storeList, unlike getCertInfo, which uses a local array. A
			// nonzero code returns null here instead of throwing.
			ret = GetContainerList.execute(storeList);
		} catch (Throwable e) {
			throw new EidCardException(900, "未知错误");
		}

		if(0 != ret){
			return null;
		}else{
			
			ret = -1;
			try {
				// Any login failure becomes 400, whatever the lock state.
				ret = Login.execute(pin, objPinResult);
			} catch (Throwable e) {
				throw new EidCardException(900, "未知错误");
			}
			
			if(0 != ret){
				throw new EidCardException(400, "");
			}
			
			//签名
			byte[] store = getRsa1024Store(storeList);
			if (null == store) {
				throw new EidCardException(500, "");
			}
			ret = -1;
			try {
				// The signature is written into the 128-byte outData_Rsa1024 buffer and that same
				// array is returned. Every call therefore returns one array object, and the next
				// sign overwrites it.
				ret = PrivateKeyCalc.execute(store, true,
						Constants.TEID_KEY_TYPE.TEID_SIGN, newData,
						outData_Rsa1024);
			} catch (Throwable e) {
				throw new EidCardException(900, "未知错误");
			}
			
			if(0 != ret){
				throw new EidCardException(500, "");
			}else{
				return outData_Rsa1024;
			}
		}
	}

    public static final String STORE_RSA1024 = "{4A7A26B1-ABA5-48ef-8B6A-24A4BA42E787}";
    public static final String STORE_SM2 = "{A677D82B-35F5-4094-BC41-883EC0F67D79}";
    public byte[][] storeList;
    private UaiInfo.PinResult objPinResult;
    /**
     * Result code of the most recent SDK command, shared by every method on the single instance.
     */
    public long ret = -1;
    private static final int RSA1024_ENCRYPTTEXT_LENGTH = 128;
    private byte[] outData_Rsa1024;

	public EidCardImplForNfc() {

		// Room for 8 container entries of 40 bytes each.
		storeList = new byte[8][40];
        objPinResult = new UaiInfo.PinResult();
        outData_Rsa1024 = new byte[(RSA1024_ENCRYPTTEXT_LENGTH)];

	}
	
	/**
	 * Lists the containers, then prefers the RSA1024 one and otherwise the SM2 one. Returns null
	 * if neither is present or if reading the chosen certificate fails.
	 */
	public CertInfo getCertInfo() throws EidCardException {

		byte[][] storeList = new byte[8][40];

		// 获取所有容器列表
		try {
			ret = GetContainerList.execute(storeList);
		} catch (Throwable e) {
			throw new EidCardException(900, "未知错误");
		}
		
		if(0 != ret){

			if (3759341569L != ret) {
				
				if (3759341602L == ret) {
					throw new EidCardException(500, "设备繁忙，请稍候再试");
				}
			}else{
				throw new EidCardException(500,
						"未读取到数据，贴卡保持时间太短");
			}
			
			throw new EidCardException(900, ErrorCode.getErrorDescription(ret));
		}else{

			byte[] store = getRsa1024Store(storeList);

			if (null != store) {

				CertInfo certInfo = new CertInfo();

				try {
					ret = GetCertInfo.execute(store, Constants.TEID_KEY_TYPE.TEID_SIGN,
							certInfo);
				} catch (Throwable e) {
					throw new EidCardException(900, "未知错误");
				}
				
				if(0 != ret){
					
					return null;
				}else{
					return certInfo;
				}
			}

			// Reached only when no RSA1024 container exists.
			store = getSm2Store(storeList);
			if (null != store) {
				CertInfo certInfo = new CertInfo();
				ret = -1;
				
				try {
					ret = GetCertInfo.execute(store, Constants.TEID_KEY_TYPE.TEID_SIGN,
							certInfo);
				} catch (Throwable e) {
					throw new EidCardException(900, "未知错误");
				}

				if(0 != ret){
					
					return null;
				}else{
					return certInfo;
				}
			}

		}

		return null;
	}
	
    /**
     * Returns a 20-byte digest, or null if the platform has no SHA-1 provider.
     */
    public static byte[] SHA1(byte[] input) {
        MessageDigest sha;
        try {
            sha = MessageDigest.getInstance("SHA-1");
            sha.update(input);
            return sha.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
    
    /**
	 * Description: 从存储区列表中提取 1024的存储区
	 */
	protected static byte[] getRsa1024Store(byte[][] storeList) {
		if (null == storeList) {
			return null;
		}
		for (int i = 0; i < storeList.length; i++) {
			byte[] store = storeList[i];
			// The 38-character identifier sits in a 40-byte entry. Trailing zero bytes decode to
			// characters at or below U+0020, which trim removes, so the padded entry still
			// matches. The full 40-byte entry is returned.
			String storeStr = new String(store);
			if (STORE_RSA1024.equals(storeStr.trim())) {
				return store;
			}
		}

		return null;
	}

	/**
	 * Description: 从存储区列表中提取 SM2的存储区
	 */
	protected static byte[] getSm2Store(byte[][] storeList) {
		if (null == storeList) {
			return null;
		}
		for (int i = 0; i < storeList.length; i++) {
			byte[] store = storeList[i];
			String storeStr = new String(store);
			// The first entry whose trimmed text equals the SM2 identifier is returned.
			if (STORE_SM2.equals(storeStr.trim())) {
				return store;
			}
		}

		return null;
	}

	public String getBASE64(byte[] data) {
		if (data == null) {
			return null;
		}

		// NO_WRAP keeps the encoding on one line; null input returns null instead.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	} 

}
