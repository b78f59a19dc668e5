/*
 * Passes the caller's array to readCertificates with a trailing 0; eIDDeviceReader.open must run
 * first.
 */
package com.cyletra.eid.sdk.idspapi.entity;

import com.cyletra.eid.sdk.idspapi.impl.eIDDeviceReader;

/** 读取容器名列表（8个，每个40字节） */
public class GetContainerList {

	public static long execute(byte[][] containers) {
		return eIDDeviceReader.getApi().readCertificates(containers, 0);
	}
}
