/*
 * Hands the algorithm, data and result holder to the open card's hash call with a trailing 0,
 * returning its status as is.
 */
package com.cyletra.eid.sdk.idspapi.entity;

import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.idspapi.impl.eIDDeviceReader;

/** 卡内计算摘要 */
public class Hash {

	public static long execute(Constants.TEID_HASH_ALG alg, byte[] data, ByteResult result) {
		return eIDDeviceReader.getApi().hash(alg, data, result, 0);
	}
}
