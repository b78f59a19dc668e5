/*
 * Calls readName on the open card with a trailing 0, passing result through for it to fill, and
 * returns its status.
 */
package com.cyletra.eid.sdk.idspapi.entity;

import com.cyletra.eid.sdk.data.eiduai.UaiInfo;
import com.cyletra.eid.sdk.idspapi.impl.eIDDeviceReader;

/** 读取卡号 */
public class GetCardBankNO {

	public static long execute(UaiInfo.StringResult result) {
		return eIDDeviceReader.getApi().readName(result, 0);
	}
}
