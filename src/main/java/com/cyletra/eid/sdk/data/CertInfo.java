/*
 * Plain bean of four strings: each getter returns what its setter last stored, or null before any
 * set. There is no validation or copying, so it can be filled field by field.
 */
package com.cyletra.eid.sdk.data;

/**
 * 证书信息：持有人、颁发者、序列号、颁发者序列号
 */
public class CertInfo {
	private String eIDSc;
	private String eIDIssuer;
	private String eIDSn;
	private String eIDIssuerSn;

	public String geteIDSc() {
		return eIDSc;
	}

	public void seteIDSc(String eIDSc) {
		this.eIDSc = eIDSc;
	}

	public String geteIDIssuer() {
		return eIDIssuer;
	}

	public void seteIDIssuer(String eIDIssuer) {
		this.eIDIssuer = eIDIssuer;
	}

	public String geteIDSn() {
		return eIDSn;
	}

	public void seteIDSn(String eIDSn) {
		this.eIDSn = eIDSn;
	}

	public String geteIDIssuerSn() {
		return eIDIssuerSn;
	}

	public void seteIDIssuerSn(String eIDIssuerSn) {
		this.eIDIssuerSn = eIDIssuerSn;
	}
}
