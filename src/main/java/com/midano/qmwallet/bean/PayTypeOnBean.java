/*
 * Holds a payType String, an int payClass, an int agentID and an optional abroad String, all set
 * by one of two constructors.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class PayTypeOnBean implements Serializable {

	private static final long serialVersionUID = -7928017430336718246L;
	
	private String payType;// 支付类型
	private int payClass;// 支付种类
	private int agentID;// 代理ID
	private String abroad;

	/**
	 * This form leaves abroad null; use the four-argument constructor to set it.
	 */
	public PayTypeOnBean(String payType, int payClass, int agentID) {
		super();
		this.payType = payType;
		this.payClass = payClass;
		this.agentID = agentID;
	}

	public PayTypeOnBean(String payType, int payClass, int agentID, String abroad) {
		super();
		this.payType = payType;
		this.payClass = payClass;
		this.agentID = agentID;
		this.abroad = abroad;
	}
}
