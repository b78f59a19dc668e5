/*
 * Out-parameter holder that a call writes its boolean answer into.
 */
package com.cyletra.eid.sdk.data;

public class BoolResult {
	public boolean data;
}
