/*
 * Always checks the user role: the PIN and the PinResult go to verifyPin on the open card, and its
 * status comes back.
 */
package com.cyletra.eid.sdk.idspapi.entity;

import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;
import com.cyletra.eid.sdk.idspapi.impl.eIDDeviceReader;

/** 校验用户PIN */
public class Login {

	public static long execute(String pin, UaiInfo.PinResult result) {
		return eIDDeviceReader.getApi().verifyPin(Constants.TEID_ROLE.TEID_ROLE_USER, pin, result, 0);
	}
}
