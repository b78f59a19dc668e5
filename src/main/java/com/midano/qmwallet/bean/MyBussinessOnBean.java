/*
 * Packs eight String values for a merchant query, pageSize and pageIndex among them as text, into
 * a Serializable bean whose fields are set once by the constructor and never checked. With no
 * getters or setters, the values can be read back only by reflection or serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class MyBussinessOnBean implements Serializable {

	private static final long serialVersionUID = 7075428195437839131L;
	private String merchantNo;
	private String level;
	private String checkState;
	private String isDirect;
	private String pageSize;
	private String pageIndex;
	private String merName;
	private String phoneNumber;
	public MyBussinessOnBean(String merchantNo, String level, String checkState, String isDirect, String pageSize,
			String pageIndex, String merName, String phoneNumber) {
		super();
		this.merchantNo = merchantNo;
		this.level = level;
		this.checkState = checkState;
		this.isDirect = isDirect;
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
		this.merName = merName;
		this.phoneNumber = phoneNumber;
	}
	
}
