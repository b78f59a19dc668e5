/*
 * Out-parameter holder that a call stores its byte array result in.
 */
package com.cyletra.eid.sdk.data;

public class ByteResult {
	public byte[] arrData;
}
