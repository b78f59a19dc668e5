/*
 * Carries eleven String values for a payment, money and the coordinates among them, set once by
 * the constructor. With no getters or setters, they can be read only through reflection or
 * serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class PayOnBean implements Serializable{

	private static final long serialVersionUID = 4178127943653865493L;

	private String mchtNo;// 商户号
	private String money;// 金额
	private String type;// 卡类型
	private String business;// 商户名
	private String mode;
	private String payType;// 支付方式
	private String Level;
	private String RechargeMerNo;
	private String agentID;
	private String latitude;// 纬度
	private String longitude;// 经度
	
	public PayOnBean(String mchtNo, String money, String type, String business, String mode, String payType,
			String level, String rechargeMerNo, String agentID, String latitude, String longitude) {
		super();
		this.mchtNo = mchtNo;
		this.money = money;
		this.type = type;
		this.business = business;
		this.mode = mode;
		this.payType = payType;
		// Level and RechargeMerNo are capitalised fields, so they are assigned without this; their
		// parameter names differ in case.
		Level = level;
		RechargeMerNo = rechargeMerNo;
		this.agentID = agentID;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
}
