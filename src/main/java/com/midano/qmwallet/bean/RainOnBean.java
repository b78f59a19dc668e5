/*
 * Wraps a single merchantNo String into a Serializable bean; the constructor sets it and no
 * accessor exposes it.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class RainOnBean implements Serializable {

	private static final long serialVersionUID = 122740976700309361L;

	private String merchantNo;// 商户编号
	public RainOnBean(String merchantNo) {
		super();
		this.merchantNo = merchantNo;
	}
}
