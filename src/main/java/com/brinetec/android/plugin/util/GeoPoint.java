/*
 * Mutable coordinate pair; both fields are 0.0 until assigned.
 */
package com.brinetec.android.plugin.util;

public class GeoPoint {

	public double latitude;
	public double longitude;

}
