/*
 * Holds a merchant's debit-card reply: one default card plus a list of per-channel cards, each a
 * Serializable nested class so the tree can be written out whole. The two card classes use
 * different number keys, CardNo for the default card and BankCardNo for a channel card. Code that
 * shows both must therefore read each through its own getter. Missing parts stay null, and nResul
 * stays 0.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Debit (settlement) cards of a merchant (1116): the default card and the card each channel
 * settles to.
 */
public class ChuXuKaOutBean implements Serializable {
    private static final long serialVersionUID = -2493186510276353082L;
    private int nResul;
    private String sMessage;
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

    public static class Data implements Serializable {
        private static final long serialVersionUID = 6140392258706520741L;
        private DefaultCard DefaultCard;
        /**
         * ArrayList is itself Serializable. The field is null when never set, so check it before
         * iterating. The getter returns this same list, so changes made through it alter the bean.
         */
        private ArrayList<ChannelCard> ChannelCard;

        public DefaultCard getDefaultCard() {
            return DefaultCard;
        }

        public void setDefaultCard(DefaultCard defaultCard) {
            DefaultCard = defaultCard;
        }

        public ArrayList<ChannelCard> getChannelCard() {
            return ChannelCard;
        }

        public void setChannelCard(ArrayList<ChannelCard> channelCard) {
            ChannelCard = channelCard;
        }
    }

    /** The merchant's default settlement card. */
    public static class DefaultCard implements Serializable {
        private static final long serialVersionUID = -7709315930580627433L;
        private String BankName;
        /**
         * Card numbers are held as text, which keeps every digit and any leading zero. A 16-digit
         * number would overflow int, whose maximum, 2147483647, has only 10 digits.
         */
        private String CardNo;

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String bankName) {
            BankName = bankName;
        }

        public String getCardNo() {
            return CardNo;
        }

        public void setCardNo(String cardNo) {
            CardNo = cardNo;
        }
    }

    /** A channel's own settlement card; Remark names the channel. */
    public static class ChannelCard implements Serializable {
        private static final long serialVersionUID = 2211470630412806981L;
        private String BankName;
        private String BankCardNo;
        private String Remark;

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String bankName) {
            BankName = bankName;
        }

        public String getBankCardNo() {
            return BankCardNo;
        }

        public void setBankCardNo(String bankCardNo) {
            BankCardNo = bankCardNo;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }
    }
}
