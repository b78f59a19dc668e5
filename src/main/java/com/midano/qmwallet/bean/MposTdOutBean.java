/*
 * Holds a response with an int nResul, an sMessage and a list of OutBean entries. Each OutBean
 * pairs an int Enable with a DataBean of money limits, costs and a StartTime/EndTime window. Every
 * member only stores or returns a value, so any check on limits or times falls to the callers.
 * DataBean and OutBean are non-static inner classes, so code outside this class must create each
 * instance through an enclosing MposTdOutBean, as in outer.new OutBean().
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.List;

public class MposTdOutBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes; changing the number makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2986118535401775149L;
	private int nResul;
	private String sMessage;
	/**
	 * The getter returns and the setter stores this same list reference without a copy, so a
	 * change made on either side shows in the bean; an unset list stays null rather than empty.
	 */
	private List<OutBean> Data;// 支付类型 list
	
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
	public List<OutBean> getData() {
		return Data;
	}
	public void setData(List<OutBean> data) {
		Data = data;
	}
	
	/**
	 * Serializing a DataBean also writes the MposTdOutBean it was created from, because an inner
	 * class keeps a hidden reference to its enclosing instance; this works only because the outer
	 * class is Serializable as well.
	 */
	public class DataBean implements Serializable{

		private static final long serialVersionUID = 4170904618141747209L;
		
		private String ID;
		private String Remark;
		private String PayUrl;
		private String PayType;// 支付方式
		private String PayClass;
		private String BizCode;// 业务编码
		private String RoutingType;// 路由类型
		private String OrderNumber;
		/**
		 * The money limits and costs are doubles that read 0.0 when never set, so an unset limit
		 * looks the same as a zero one; doubles also carry binary rounding, e.g. 0.1 + 0.2 gives
		 * 0.30000000000000004.
		 */
		private double DayMaxMoney;//日累上限
		private double SingleMaxMoney;// 单笔上限
		private double SingleMinMoney;// 单笔下限
		/**
		 * StartTime and EndTime are kept as text and are never parsed or compared here, so their
		 * format and order depend on whoever fills and reads them.
		 */
		private String StartTime;// 开始时间
		private String EndTime;// 结束时间
		private String Channel_Discount;
		private String AgentID;// 代理ID
		private String HeadUrl;// 图片
		private double RoutingCost;// 额外成本
		private double SinglePayCost;// 单笔成本
		private String IsShow;
		private String SinglePayMarket;
		private String IsAbroad;
		private String IndustryCode;// 行业编号
		public String getIndustryCode() {
			return IndustryCode;
		}
		public void setIndustryCode(String industryCode) {
			IndustryCode = industryCode;
		}
		private String IndustryName;// 行业名称
		public String getIndustryName() {
			return IndustryName;
		}
		public void setIndustryName(String industryName) {
			IndustryName = industryName;
		}
		public String getBizCode() {
			return BizCode;
		}
		public void setBizCode(String bizCode) {
			BizCode = bizCode;
		}
		public String getHeadUrl() {
			return HeadUrl;
		}
		public void setHeadUrl(String headUrl) {
			HeadUrl = headUrl;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getRemark() {
			return Remark;
		}
		public void setRemark(String remark) {
			Remark = remark;
		}
		public String getPayType() {
			return PayType;
		}
		public void setPayType(String payType) {
			PayType = payType;
		}
		public String getPayClass() {
			return PayClass;
		}
		public void setPayClass(String payClass) {
			PayClass = payClass;
		}
		public String getRoutingType() {
			return RoutingType;
		}
		public void setRoutingType(String routingType) {
			RoutingType = routingType;
		}
		public String getOrderNumber() {
			return OrderNumber;
		}
		public void setOrderNumber(String orderNumber) {
			OrderNumber = orderNumber;
		}
		public double getDayMaxMoney() {
			return DayMaxMoney;
		}
		public void setDayMaxMoney(double dayMaxMoney) {
			DayMaxMoney = dayMaxMoney;
		}
		public double getSingleMaxMoney() {
			return SingleMaxMoney;
		}
		public void setSingleMaxMoney(double singleMaxMoney) {
			SingleMaxMoney = singleMaxMoney;
		}
		public String getStartTime() {
			return StartTime;
		}
		public void setStartTime(String startTime) {
			StartTime = startTime;
		}
		public String getEndTime() {
			return EndTime;
		}
		public void setEndTime(String endTime) {
			EndTime = endTime;
		}
		public String getChannel_Discount() {
			return Channel_Discount;
		}
		public void setChannel_Discount(String channel_Discount) {
			Channel_Discount = channel_Discount;
		}
		public String getAgentID() {
			return AgentID;
		}
		public void setAgentID(String agentID) {
			AgentID = agentID;
		}
		public double getSingleMinMoney() {
			return SingleMinMoney;
		}
		public void setSingleMinMoney(double singleMinMoney) {
			SingleMinMoney = singleMinMoney;
		}
		public double getRoutingCost() {
			return RoutingCost;
		}
		public void setRoutingCost(double routingCost) {
			RoutingCost = routingCost;
		}
		public double getSinglePayCost() {
			return SinglePayCost;
		}
		public void setSinglePayCost(double singlePayCost) {
			SinglePayCost = singlePayCost;
		}
		public String getIsShow() {
			return IsShow;
		}
		public void setIsShow(String isShow) {
			IsShow = isShow;
		}
		public String getSinglePayMarket() {
			return SinglePayMarket;
		}
		public void setSinglePayMarket(String singlePayMarket) {
			SinglePayMarket = singlePayMarket;
		}
		public String getIsAbroad() {
			return IsAbroad;
		}
		public void setIsAbroad(String isAbroad) {
			IsAbroad = isAbroad;
		}
		public String getPayUrl() {
			return PayUrl;
		}
		public void setPayUrl(String payUrl) {
			PayUrl = payUrl;
		}
	}
	public class OutBean implements Serializable{
		
		private static final long serialVersionUID = 4788210373696467906L;
		
		private int Enable;
		/**
		 * merchantPass stays null until it is set, so callers reading its limits must check for
		 * null first.
		 */
		private DataBean merchantPass;
		
		public int getEnable() {
			return Enable;
		}
		public void setEnable(int enable) {
			Enable = enable;
		}
		public DataBean getMerchantPass() {
			return merchantPass;
		}
		public void setMerchantPass(DataBean merchantPass) {
			this.merchantPass = merchantPass;
		}
	}
}
