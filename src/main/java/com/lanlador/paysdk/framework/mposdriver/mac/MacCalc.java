package com.lanlador.paysdk.framework.mposdriver.mac;

/**
 * 说明：mPOS编程框架 纵向解决方案, 报文通信mac计算
 */
public class MacCalc {

	/**
	 * 取transData去掉最后一位后的右边12位，与AppVer组合后用mackey计算
	 * @param transData 交易原文
	 */
	public static String calcMacWithKey(String transData, String AppVer, String mackey) {
		// Needs transData of at least 13 characters; the last character is dropped and the 12
		// before it are taken, then prefixed with four zeros to give 16 hex digits.
		String tmp = transData.substring(transData.length() - 13, transData.length() - 1);
		tmp = "0000" + tmp; // 0000 || the 12 right most digits of transData, excluding the last one
		// The XOR mask is "06", then AppVer, then eight F's, so it matches the 16-digit block only
		// when AppVer has six characters.
		tmp = CipherUtil.xorHex(tmp, "06"+AppVer+"FFFFFFFF");
		return CipherUtil.encryptWithKey(tmp, mackey);
	}

	/**
	 * Same block as calcMacWithKey, returned without encryption.
	 */
	public static String calcMac(String transData, String AppVer) {
		String tmp = transData.substring(transData.length() - 13, transData.length() - 1);
		tmp = "0000" + tmp; // 0000 || the 12 right most digits of transData, excluding the last one

		tmp = CipherUtil.xorHex(tmp, "06"+AppVer+"FFFFFFFF");
		return tmp;
	}

}
