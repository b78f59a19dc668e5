/*
 * Wraps one int merchantId into a Serializable bean; the constructor sets it and no accessor
 * exposes it.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class NoMessageOnBean implements Serializable{

	private static final long serialVersionUID = -1901921662780555733L;
	private int merchantId;
	public NoMessageOnBean(int merchantId) {
		super();
		this.merchantId = merchantId;
	}
}
