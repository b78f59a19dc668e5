/*
 * Forwards every argument, plus a trailing 0, to signData on the open card; out is the caller's
 * buffer, and the status comes straight back.
 */
package com.cyletra.eid.sdk.idspapi.entity;

import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.idspapi.impl.eIDDeviceReader;

/** 用容器私钥做运算（签名） */
public class PrivateKeyCalc {

	public static long execute(byte[] container, boolean pad, Constants.TEID_KEY_TYPE keyType, byte[] in, byte[] out) {
		return eIDDeviceReader.getApi().signData(container, pad, keyType, in, out, 0);
	}
}
