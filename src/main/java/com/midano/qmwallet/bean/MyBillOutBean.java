/*
 * Holds a bill response: an int nResul, an sMessage and a Data page with a sumMoney total, an
 * nPageCount and an ArrayList of Item records. Data and Item are non-static inner classes, so code
 * outside this class must create each one through an enclosing MyBillOutBean (outer.new Item()).
 * Serializing one of them also writes that enclosing bean. All members only store and return
 * values, and no total, count or state is worked out here.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBillOutBean implements Serializable {

	private static final long serialVersionUID = -4373340671697684735L;
	private int nResul;
	private String sMessage;
	/**
	 * The field shares its name with the type Data. Where a simple name could mean either, Java
	 * picks the variable, so Data = data in the setter assigns this field, while Data in a type
	 * position still means the inner class.
	 */
	private Data Data;
	
	public int getnResul() {
		return nResul;
	}
	public void setnResul(int nResul) {
		this.nResul = nResul;
	}
	public String getsMessage() {
		return sMessage;
	}
	public void setsMessage(String sMessage) {
		this.sMessage = sMessage;
	}
	public Data getData() {
		return Data;
	}
	public void setData(Data data) {
		Data = data;
	}
	public class Data implements Serializable{
		
		private static final long serialVersionUID = 2311776783864238480L;
		/**
		 * sumMoney is stored as given and never recomputed, and nothing checks it against the
		 * records' TransMoney; records of 10.0 and 5.5 could arrive with any sumMoney, not only
		 * 15.5.
		 */
		private double sumMoney;
		/**
		 * nPageCount is an int that reads 0 when unset, and nothing links it to the size of
		 * TransRecords.
		 */
		private int nPageCount;
		/**
		 * The getter returns this same ArrayList and the setter stores the caller's list without a
		 * copy, so later changes on either side show here; an unset list is null rather than
		 * empty.
		 */
		private ArrayList<Item> TransRecords;
		public double getSumMoney() {
			return sumMoney;
		}
		public void setSumMoney(double sumMoney) {
			this.sumMoney = sumMoney;
		}
		public int getnPageCount() {
			return nPageCount;
		}
		public void setnPageCount(int nPageCount) {
			this.nPageCount = nPageCount;
		}
		public ArrayList<Item> getTransRecords() {
			return TransRecords;
		}
		public void setTransRecords(ArrayList<Item> transRecords) {
			TransRecords = transRecords;
		}
	}
	
	public class Item implements Serializable{
		
		private static final long serialVersionUID = -220786835692643687L;
		
		private String ID; // id
		private String Name;
		private String PhoneNumber;
		private String SinglePayCost;
		private String SettleCardNo;
		private String SettleCardCode;
		private String BankName;
		private String AgentID;
		/**
		 * Money-like values are split between types. Rate, TransMoney and routing are doubles that
		 * read 0.0 when unset, while SinglePayCost and CostRate are Strings that read null, so
		 * callers must parse the text ones themselves and cannot treat 0.0 as absent.
		 */
		private double Rate;
		private String RechargeMerNo;
		private String CostRate;
		private String Type;
		private String ChildMerchantID;
		private String PayType;
		private String PayTime; // 交易时间
		private String MerchantNo; // 商户编号
		private String TransDate; // 交易日期
		private String OrderNo; // 订单号
		private double TransMoney; // 交易金额

		private String MerchantName; // 商户名称
		private String AgencyOrderNo; // 机构订单编号

		private String GoodsName; // 商品名称
		private String TypeName; // 交易类型
		/**
		 * IsSettleed and OrderState are plain Strings, and this class defines no allowed values
		 * for them, so their meaning comes from whoever fills them.
		 */
		private String IsSettleed; // 是否结算
		private String OrderState;
		private String LevelValue; // 接口分类
		private double routing; // 路由
		/**
		 * RoutingTYpe keeps its capital Y in the field, getter and setter names alike, so any code
		 * that refers to these names must use the same spelling.
		 */
		private String RoutingTYpe; // 路由类型
		private String FailReason; // 失败原因
		public String getSettleCardNo() {
			return SettleCardNo;
		}
		public void setSettleCardNo(String settleCardNo) {
			SettleCardNo = settleCardNo;
		}
		public String getSettleCardCode() {
			return SettleCardCode;
		}
		public void setSettleCardCode(String settleCardCode) {
			SettleCardCode = settleCardCode;
		}
		public String getBankName() {
			return BankName;
		}
		public void setBankName(String bankName) {
			BankName = bankName;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getMerchantNo() {
			return MerchantNo;
		}
		public void setMerchantNo(String merchantNo) {
			MerchantNo = merchantNo;
		}
		public String getTransDate() {
			return TransDate;
		}
		public void setTransDate(String transDate) {
			TransDate = transDate;
		}
		public double getTransMoney() {
			return TransMoney;
		}
		public void setTransMoney(double transMoney) {
			TransMoney = transMoney;
		}
		public String getType() {
			return Type;
		}
		public void setType(String type) {
			Type = type;
		}
		public String getMerchantName() {
			return MerchantName;
		}
		public void setMerchantName(String merchantName) {
			MerchantName = merchantName;
		}
		public String getOrderNo() {
			return OrderNo;
		}
		public void setOrderNo(String orderNo) {
			OrderNo = orderNo;
		}
		public String getAgencyOrderNo() {
			return AgencyOrderNo;
		}
		public void setAgencyOrderNo(String agencyOrderNo) {
			AgencyOrderNo = agencyOrderNo;
		}
		public String getGoodsName() {
			return GoodsName;
		}
		public void setGoodsName(String goodsName) {
			GoodsName = goodsName;
		}
		public String getPayTime() {
			return PayTime;
		}
		public void setPayTime(String payTime) {
			PayTime = payTime;
		}
		public String getTypeName() {
			return TypeName;
		}
		public void setTypeName(String typeName) {
			TypeName = typeName;
		}
		public String getIsSettleed() {
			return IsSettleed;
		}
		public void setIsSettleed(String isSettleed) {
			IsSettleed = isSettleed;
		}
		public String getOrderState() {
			return OrderState;
		}
		public void setOrderState(String orderState) {
			OrderState = orderState;
		}
		public double getRouting() {
			return routing;
		}
		public void setRouting(double routing) {
			this.routing = routing;
		}
		public String getRoutingTYpe() {
			return RoutingTYpe;
		}
		public void setRoutingTYpe(String routingTYpe) {
			RoutingTYpe = routingTYpe;
		}
		public String getFailReason() {
			return FailReason;
		}
		public void setFailReason(String failReason) {
			FailReason = failReason;
		}
		public String getPayType() {
			return PayType;
		}
		public void setPayType(String payType) {
			PayType = payType;
		}
		public String getChildMerchantID() {
			return ChildMerchantID;
		}
		public void setChildMerchantID(String childMerchantID) {
			ChildMerchantID = childMerchantID;
		}
		public double getRate() {
			return Rate;
		}
		public void setRate(double rate) {
			Rate = rate;
		}
		public String getRechargeMerNo() {
			return RechargeMerNo;
		}
		public void setRechargeMerNo(String rechargeMerNo) {
			RechargeMerNo = rechargeMerNo;
		}
		public String getAgentID() {
			return AgentID;
		}
		public void setAgentID(String agentID) {
			AgentID = agentID;
		}
		public String getLevelValue() {
			return LevelValue;
		}
		public void setLevelValue(String levelValue) {
			LevelValue = levelValue;
		}
		public String getCostRate() {
			return CostRate;
		}
		public void setCostRate(String costRate) {
			CostRate = costRate;
		}
		public String getSinglePayCost() {
			return SinglePayCost;
		}
		public void setSinglePayCost(String singlePayCost) {
			SinglePayCost = singlePayCost;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getPhoneNumber() {
			return PhoneNumber;
		}
		public void setPhoneNumber(String phoneNumber) {
			PhoneNumber = phoneNumber;
		}
	}
}
