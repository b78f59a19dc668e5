/*
 * Holds one card record as fifteen values that a single constructor sets together and that getters
 * and setters then read or change one at a time. Sort and State are ints; the others, AddTime
 * included, are Strings kept exactly as given.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class MyCardOutBean implements Serializable{

	private static final long serialVersionUID = -4904916094194274660L;
	private String Id;
	private String MerchantNO;
	private String RoutingType;
	private int Sort;
	private String MerchName;
	private String CustomMccType;
	private String CustomMccTypeName;
	private String ProviceName;
	private String CityName;
	private String AreaName;
	private String CardNo;
	private String AddTime;
	private String ShopTag;
	private int State;
	private String CardUid;
	
	/**
	 * Declaring this constructor removes Java's default no-argument one, so code creating the bean
	 * must supply all fifteen values. Java deserialization never calls it, because Object is the
	 * first non-serializable superclass, so no code here runs when an instance is read back.
	 */
	public MyCardOutBean(String iD, String merchantNO, String routingType, int sort, String merchName,
			String customMccType, String customMccTypeName, String proviceName, String cityName, String areaName,
			String cardNo, String addTime, String shopTag, int state, String cardUid) {
		super();
		Id = iD;
		MerchantNO = merchantNO;
		RoutingType = routingType;
		Sort = sort;
		MerchName = merchName;
		CustomMccType = customMccType;
		CustomMccTypeName = customMccTypeName;
		ProviceName = proviceName;
		CityName = cityName;
		AreaName = areaName;
		CardNo = cardNo;
		AddTime = addTime;
		ShopTag = shopTag;
		State = state;
		CardUid = cardUid;
	}
	/**
	 * The accessor pair is named ID while the field is Id; the constructor's iD argument also
	 * lands in Id.
	 */
	public String getID() {
		return Id;
	}
	public void setID(String iD) {
		Id = iD;
	}
	public String getMerchantNO() {
		return MerchantNO;
	}
	public void setMerchantNO(String merchantNO) {
		MerchantNO = merchantNO;
	}
	public String getRoutingType() {
		return RoutingType;
	}
	public void setRoutingType(String routingType) {
		RoutingType = routingType;
	}
	public int getSort() {
		return Sort;
	}
	public void setSort(int sort) {
		Sort = sort;
	}
	public String getMerchName() {
		return MerchName;
	}
	public void setMerchName(String merchName) {
		MerchName = merchName;
	}
	public String getCustomMccType() {
		return CustomMccType;
	}
	public void setCustomMccType(String customMccType) {
		CustomMccType = customMccType;
	}
	public String getCustomMccTypeName() {
		return CustomMccTypeName;
	}
	public void setCustomMccTypeName(String customMccTypeName) {
		CustomMccTypeName = customMccTypeName;
	}
	public String getProviceName() {
		return ProviceName;
	}
	public void setProviceName(String proviceName) {
		ProviceName = proviceName;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getCardNo() {
		return CardNo;
	}
	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getShopTag() {
		return ShopTag;
	}
	public void setShopTag(String shopTag) {
		ShopTag = shopTag;
	}
	/**
	 * State is an int that reads 0 when never set, and this class defines no named values for it.
	 */
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getCardUid() {
		return CardUid;
	}
	public void setCardUid(String cardUid) {
		CardUid = cardUid;
	}
	
}
