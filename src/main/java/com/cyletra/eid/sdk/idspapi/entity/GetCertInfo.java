/*
 * Forwards the container name, key type and CertInfo to readCertInfo on the open card and returns
 * its status unchanged.
 */
package com.cyletra.eid.sdk.idspapi.entity;

import com.cyletra.eid.sdk.data.CertInfo;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.idspapi.impl.eIDDeviceReader;

/** 读取容器中证书的信息 */
public class GetCertInfo {

	public static long execute(byte[] container, Constants.TEID_KEY_TYPE keyType, CertInfo info) {
		return eIDDeviceReader.getApi().readCertInfo(container, keyType, info);
	}
}
