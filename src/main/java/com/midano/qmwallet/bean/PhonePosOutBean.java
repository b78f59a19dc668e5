/*
 * Holds eight String values of a phone POS result, each with a plain getter and setter; none of
 * the values is computed or checked.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class PhonePosOutBean implements Serializable{

	private static final long serialVersionUID = 7887216144914758036L;
	
	private String chMerCode;
	private String netCode;
	private String systrace;
	private String ip;
	private String txnTime;
	private String orderCode;
	/**
	 * tranAmount, txnTime and txnDate stay as text, so a value such as "12.50" is never parsed
	 * here and any number or date handling falls to the caller. Each field reads null until it is
	 * set.
	 */
	private String tranAmount;
	private String txnDate;
	
	public String getChMerCode() {
		return chMerCode;
	}
	public void setChMerCode(String chMerCode) {
		this.chMerCode = chMerCode;
	}
	public String getNetCode() {
		return netCode;
	}
	public void setNetCode(String netCode) {
		this.netCode = netCode;
	}
	public String getSystrace() {
		return systrace;
	}
	public void setSystrace(String systrace) {
		this.systrace = systrace;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getTxnTime() {
		return txnTime;
	}
	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getTranAmount() {
		return tranAmount;
	}
	public void setTranAmount(String tranAmount) {
		this.tranAmount = tranAmount;
	}
	public String getTxnDate() {
		return txnDate;
	}
	public void setTxnDate(String txnDate) {
		this.txnDate = txnDate;
	}
}
