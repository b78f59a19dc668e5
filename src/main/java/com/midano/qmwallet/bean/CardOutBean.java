/*
 * Models a card-list reply: an int nResul and a String sMessage beside Data, an ArrayList of Item
 * records, each describing one bank card with its codes, holder, location, type flags, contact and
 * expiry data. Each member is a plain getter and setter pair, and Item adds a boolean selection
 * flag with its own accessors.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CardOutBean implements Serializable{

    private static final long serialVersionUID = -1590175390338092127L;
    /**
     * nResul stays 0 and sMessage null until set.
     */
    private int nResul;
    private String sMessage;
    /**
     * Data is null, not empty, until set, so callers must check it before iterating.
     */
    private ArrayList<Item> Data;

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

    /**
     * Returns the stored list itself, not a copy, so adding or removing cards through it changes
     * this reply.
     */
    public ArrayList<Item> getData() {
        return Data;
    }

    public void setData(ArrayList<Item> Data) {
        this.Data = Data;
    }

    /**
     * Item is a non-static inner class, so each card keeps a reference to its enclosing
     * CardOutBean, and Java serialization of a card writes that reply as well.
     */
    public class Item implements Serializable{

        private static final long serialVersionUID = -6598766652804637316L;
        private int Id;//索引
        private String MerchantID;//商行号
        private String CardNo;//银行卡
        private String BranchBankCode;//支行代码
        private String BankName;//银行名字
        private String BigBankCode;//总行行号
        private String PeopleName;//持卡人姓名
        private String Province;//省份
        private String City;//城市
        private String Type;//借记卡 or 信用卡
        /**
         * CardType is an int while Type is a string, so the two are set and compared differently.
         */
        private int CardType;
        private int IsDefault;//是否默认
        private String QuickToken;//快捷支付时使用的
        private String PhoneNumber;//预留手机号
        private String ExpireTime;//信用卡失效乐，借记卡 传空
        private String SaveCode;//安全码
        private String IsBindCard;//是否唯一 0 否，1 是
        /**
         * Starts false on every new card until setSelect is called.
         */
        private boolean isSelect;//自己添加的选中项

        /**
         * These accessor names follow the boolean bean convention, so the property is named
         * select, not isSelect.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Id is a primitive int, so an unset index reads as 0 rather than null.
         */
        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getMerchantID() {
            return MerchantID;
        }

        public void setMerchantID(String merchantID) {
            MerchantID = merchantID;
        }

        public String getCardNo() {
            return CardNo;
        }

        public void setCardNo(String cardNo) {
            CardNo = cardNo;
        }

        public String getBranchBankCode() {
            return BranchBankCode;
        }

        public void setBranchBankCode(String branchBankCode) {
            BranchBankCode = branchBankCode;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String bankName) {
            BankName = bankName;
        }

        public String getBigBankCode() {
            return BigBankCode;
        }

        public void setBigBankCode(String bigBankCode) {
            BigBankCode = bigBankCode;
        }

        public String getPeopleName() {
            return PeopleName;
        }

        public void setPeopleName(String peopleName) {
            PeopleName = peopleName;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String province) {
            Province = province;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public int getCardType() {
            return CardType;
        }

        public void setCardType(int cardType) {
            CardType = cardType;
        }

        /**
         * Returns the int flag; a card with no value set reports 0.
         */
        public int getIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(int isDefault) {
            IsDefault = isDefault;
        }

        public String getQuickToken() {
            return QuickToken;
        }

        public void setQuickToken(String quickToken) {
            QuickToken = quickToken;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }

        /**
         * May be empty for debit cards, so any expiry parsing must handle a blank string first.
         */
        public String getExpireTime() {
            return ExpireTime;
        }

        public void setExpireTime(String expireTime) {
            ExpireTime = expireTime;
        }

        public String getSaveCode() {
            return SaveCode;
        }

        public void setSaveCode(String saveCode) {
            SaveCode = saveCode;
        }

        /**
         * Returns the flag as a string, so compare it with equals("1") rather than ==; IsDefault,
         * by contrast, is an int.
         */
        public String getIsBindCard() {
            return IsBindCard;
        }

        public void setIsBindCard(String isBindCard) {
            IsBindCard = isBindCard;
        }
    }
}
