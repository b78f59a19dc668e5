/*
 * Static pass-through to the card opened by eIDDeviceReader.open; before that, getApi returns null
 * and this call throws NullPointerException.
 */
package com.cyletra.eid.sdk.idspapi.entity;

import com.cyletra.eid.sdk.data.eiduai.UaiInfo;
import com.cyletra.eid.sdk.idspapi.impl.eIDDeviceReader;

/** 读取卡片能力信息（含载体标识idCarrier） */
public class GetAbilityInfo {

	public static long execute(UaiInfo.ABILITY_INFO info) {
		return eIDDeviceReader.getApi().getAbilityInfo(info);
	}
}
