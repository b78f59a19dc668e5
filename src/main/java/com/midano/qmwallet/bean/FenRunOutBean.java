/*
 * Holds a result code, a message and a Data payload whose list rows are Item objects. Item has
 * seventeen String and double fields with plain accessors and no logic. Data and Item are both
 * non-static inner classes, so each instance carries a hidden reference to a FenRunOutBean and is
 * created as outer.new Item(). FenRunDeatilOutBean declares its list with this same Item type, so
 * a change to Item's fields changes the rows of both beans.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分润明细
 */
public class FenRunOutBean implements Serializable{

    private static final long serialVersionUID = -3714621205577339225L;
    private int nResul;
    private String sMessage;
    /**
     * The field has the same name as its type. The accessors write FenRunOutBean.Data to name the
     * class explicitly, because a bare Data in an expression would mean this field.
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

    public FenRunOutBean.Data getData() {
        return Data;
    }

    public void setData(FenRunOutBean.Data data) {
        Data = data;
    }

    /**
     * Serializing a Data also writes the FenRunOutBean that created it, through the implicit outer
     * reference.
     */
    public class Data implements Serializable{

        private int PageCount;
        private double TransProfit;
        private int GroupType;
        /**
         * Declared as ArrayList<FenRunOutBean.Item>, while the accessors write ArrayList<Item>;
         * both name the same class. The list is null until setRecommendProfitView stores one, and
         * the getter then returns that same instance.
         */
        private ArrayList<FenRunOutBean.Item> RecommendProfitView;
         private static final long serialVersionUID = -8098611463123126651L;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public double getTransProfit() {
            return TransProfit;
        }

        public void setTransProfit(double TransProfit) {
            this.TransProfit = TransProfit;
        }

        public int getGroupType() {
            return GroupType;
        }

        public void setGroupType(int GroupType) {
            this.GroupType = GroupType;
        }

        public ArrayList<Item> getRecommendProfitView() {
            return RecommendProfitView;
        }

        public void setRecommendProfitView(ArrayList<Item> RecommendProfitView) {
            this.RecommendProfitView = RecommendProfitView;
        }
    }

    /**
     * Serves as the row type for both this bean and FenRunDeatilOutBean. A row keeps the
     * FenRunOutBean it was built through as its enclosing instance, and serializing the row writes
     * that bean too.
     */
    public class Item implements Serializable{
        /**
         * Because this is a constant, an inner class may declare it as a static field even before
         * Java 16.
         */
        private static final long serialVersionUID = -2927570968833926366L;

        /**
         * ID is a String here, while the ID in EarnRecordOutBean's entry is an int, so IDs from
         * the two beans can be compared only after converting one of them.
         */
        private String ID;
        private String MerchantNo;
        private String MerName;
        private String MID;
        private String AgentID;
        private String PhoneNumber;
        private String TID;
        private String OrderNo;
        private String Mer2Name;
        private String PhoneNumber2;
        /**
         * SettleMoney, SettleProfit and ProfitSource are doubles and read 0.0 when unset. Every
         * other field is a String, RecommendRate included, and reads null.
         */
        private double SettleMoney;
        private String SettleDate;
        private String RecommendRate;
        private double SettleProfit;
        private String PostCashState;
        private double ProfitSource;
        private String Type;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMerchantNo() {
            return MerchantNo;
        }

        public void setMerchantNo(String MerchantNo) {
            this.MerchantNo = MerchantNo;
        }

        public String getMerName() {
            return MerName;
        }

        public void setMerName(String MerName) {
            this.MerName = MerName;
        }

        public String getMID() {
            return MID;
        }

        public void setMID(String MID) {
            this.MID = MID;
        }

        public String getAgentID() {
            return AgentID;
        }

        public void setAgentID(String AgentID) {
            this.AgentID = AgentID;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }

        public String getTID() {
            return TID;
        }

        public void setTID(String TID) {
            this.TID = TID;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String OrderNo) {
            this.OrderNo = OrderNo;
        }

        public String getMer2Name() {
            return Mer2Name;
        }

        public void setMer2Name(String Mer2Name) {
            this.Mer2Name = Mer2Name;
        }

        public String getPhoneNumber2() {
            return PhoneNumber2;
        }

        public void setPhoneNumber2(String PhoneNumber2) {
            this.PhoneNumber2 = PhoneNumber2;
        }

        public double getSettleMoney() {
            return SettleMoney;
        }

        public void setSettleMoney(double SettleMoney) {
            this.SettleMoney = SettleMoney;
        }

        public String getSettleDate() {
            return SettleDate;
        }

        public void setSettleDate(String SettleDate) {
            this.SettleDate = SettleDate;
        }

        public String getRecommendRate() {
            return RecommendRate;
        }

        public void setRecommendRate(String RecommendRate) {
            this.RecommendRate = RecommendRate;
        }

        public double getSettleProfit() {
            return SettleProfit;
        }

        public void setSettleProfit(double SettleProfit) {
            this.SettleProfit = SettleProfit;
        }

        public String getPostCashState() {
            return PostCashState;
        }

        public void setPostCashState(String PostCashState) {
            this.PostCashState = PostCashState;
        }

        public double getProfitSource() {
            return ProfitSource;
        }

        public void setProfitSource(double ProfitSource) {
            this.ProfitSource = ProfitSource;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }
}
