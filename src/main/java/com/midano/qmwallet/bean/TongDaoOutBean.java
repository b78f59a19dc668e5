/*
 * Holds a response made of a result code nResul, a message sMessage, a UrlVersion string and a
 * list of DataBean entries, each pairing a MerchantPassBean with a CardDetail and an int Enable.
 * Every member is a plain getter or setter with no checks, conversions or defaults, so object
 * fields stay null and numbers zero until their setter runs. DataBean, MerchantPassBean and
 * CardDetail are inner, not static, classes, so each instance is made through an enclosing
 * TongDaoOutBean (outer.new DataBean()) and carries a hidden reference to it.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TongDaoOutBean  implements Serializable {
    /**
     * Java serialization checks this value when reading a stream, so changing it makes streams
     * written with the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1454260457580444794L;
    private int nResul;
    private String sMessage;
    /**
     * The list is stored and handed back by reference, so a caller that adds to the list returned
     * by getData changes this bean's content directly.
     */
    private ArrayList<DataBean> Data;
    private String UrlVersion;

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

    public ArrayList<DataBean> getData() {
        return Data;
    }

    public void setData(ArrayList<DataBean> data) {
        Data = data;
    }

    public String getUrlVersion() {
        return UrlVersion;
    }

    public void setUrlVersion(String urlVersion) {
        UrlVersion = urlVersion;
    }

    /**
     * Because DataBean is an inner class, Java serialization of a DataBean also writes its
     * enclosing TongDaoOutBean, including that bean's whole Data list.
     */
    public class DataBean implements Serializable{
        private static final long serialVersionUID = 6582206249608137452L;

        private MerchantPassBean merchantPass;
        /**
         * Field and type share the name CardDetail; in the declaration the name resolves to the
         * inner class, and in the accessors the plain name CardDetail refers to this field.
         */
        private CardDetail CardDetail;
        /**
         * Enable is an int with no range check, so setEnable stores whatever number it receives.
         */
        private int Enable;

        public CardDetail getCardDetail() {
            return CardDetail;
        }

        public void setCardDetail(CardDetail cardDetail) {
            CardDetail = cardDetail;
        }

        public int getEnable() {
            return Enable;
        }

        public void setEnable(int enable) {
            Enable = enable;
        }

        public MerchantPassBean getMerchantPass() {
            return merchantPass;
        }

        public void setMerchantPass(MerchantPassBean merchantPass) {
            this.merchantPass = merchantPass;
        }
    }

    /**
     * Every member is a direct field accessor with no cross-field rule, so nothing here keeps
     * SingleMinMoney below SingleMaxMoney or StartTime before EndTime.
     */
    public class MerchantPassBean implements Serializable {
        private static final long serialVersionUID = 2549545925109352684L;

        private int ID;
        private String Remark;
        private String PayType;
        private String PayClass;
        private String RoutingType;
        private int OrderNumber;
        /**
         * Money limits are doubles, binary approximations of decimal amounts: for example 0.1 +
         * 0.2 evaluates to 0.30000000000000004, so comparing a sum against DayMaxMoney can differ
         * by a tiny fraction from the decimal result.
         */
        private double DayMaxMoney;
        private double SingleMaxMoney;
        /**
         * StartTime and EndTime are plain strings; no time format is parsed or enforced here, so
         * ordering or comparison is left to the caller.
         */
        private String StartTime;
        private String EndTime;
        private double Channel_Discount;
        private int AgentID;
        private double SingleMinMoney;
        /**
         * RoutingCost and SinglePayCost are strings while Channel_Discount and SinglePayMarket are
         * doubles, so a caller combining them must parse the strings first, and a non-numeric
         * value fails at that parse, not here.
         */
        private String RoutingCost;
        private String SinglePayCost;
        /**
         * IsShow and IsAbroad are ints rather than booleans, so any number passes through
         * unchanged and its meaning is decided by the reader.
         */
        private int IsShow;
        private double SinglePayMarket;
        private int IsAbroad;
        private String PayUrl;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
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

        public int getOrderNumber() {
            return OrderNumber;
        }

        public void setOrderNumber(int orderNumber) {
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

        public double getChannel_Discount() {
            return Channel_Discount;
        }

        public void setChannel_Discount(double channel_Discount) {
            Channel_Discount = channel_Discount;
        }

        public int getAgentID() {
            return AgentID;
        }

        public void setAgentID(int agentID) {
            AgentID = agentID;
        }

        public double getSingleMinMoney() {
            return SingleMinMoney;
        }

        public void setSingleMinMoney(double singleMinMoney) {
            SingleMinMoney = singleMinMoney;
        }

        public String getRoutingCost() {
            return RoutingCost;
        }

        public void setRoutingCost(String routingCost) {
            RoutingCost = routingCost;
        }

        public String getSinglePayCost() {
            return SinglePayCost;
        }

        public void setSinglePayCost(String singlePayCost) {
            SinglePayCost = singlePayCost;
        }

        public int getIsShow() {
            return IsShow;
        }

        public void setIsShow(int isShow) {
            IsShow = isShow;
        }

        public double getSinglePayMarket() {
            return SinglePayMarket;
        }

        public void setSinglePayMarket(double singlePayMarket) {
            SinglePayMarket = singlePayMarket;
        }

        public int getIsAbroad() {
            return IsAbroad;
        }

        public void setIsAbroad(int isAbroad) {
            IsAbroad = isAbroad;
        }

        public String getPayUrl() {
            return PayUrl;
        }

        public void setPayUrl(String payUrl) {
            PayUrl = payUrl;
        }
    }

    /**
     * Every value, CardNo and PhoneNo included, is a String, so leading zeros and long digit runs
     * are held exactly as received instead of being converted to numbers.
     */
    public class CardDetail implements Serializable {
        private static final long serialVersionUID = 828699676823779403L;

        private String State;
        private String PhoneNo;
        private String CardNo;
        private String BankName;
        private String BranchName;
        private String BankCode;
        private String BranchCode;

        public String getState() {
            return State;
        }

        public void setState(String state) {
            State = state;
        }

        public String getPhoneNo() {
            return PhoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            PhoneNo = phoneNo;
        }

        public String getCardNo() {
            return CardNo;
        }

        public void setCardNo(String cardNo) {
            CardNo = cardNo;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String bankName) {
            BankName = bankName;
        }

        public String getBranchName() {
            return BranchName;
        }

        public void setBranchName(String branchName) {
            BranchName = branchName;
        }

        public String getBankCode() {
            return BankCode;
        }

        public void setBankCode(String bankCode) {
            BankCode = bankCode;
        }

        public String getBranchCode() {
            return BranchCode;
        }

        public void setBranchCode(String branchCode) {
            BranchCode = branchCode;
        }
    }
}
