/*
 * Holds the reply that carries a merchant, the channel's current card and the channel, in three
 * nested classes under Data. Every nested class is Serializable too, because Java serialization of
 * the outer object walks into each field and throws NotSerializableException on a field that is
 * not serializable; this is what lets the whole tree travel in one extra. Keys that are absent
 * leave references null and nResul 0, so callers must null-check Data and each of its parts before
 * reading them.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * Settlement-card change info (1115): the merchant, the channel's current card and the channel.
 * Passed on to CardChangeActivity and CardResultActivity as a Serializable extra.
 */
public class ChangeCardOutBean implements Serializable {
    /**
     * A fixed serialVersionUID lets already serialized instances still be read after a rebuild. It
     * needs changing only when the field layout changes incompatibly.
     */
    private static final long serialVersionUID = -5129937704862319851L;
    private int nResul;
    private String sMessage;
    /**
     * The field and its type share the name Data, and Java resolves the name by context: as a type
     * it means the nested class, and in an expression it means this field, as in setData.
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

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1730485291837604462L;
        /**
         * Each nested field repeats its type's name, and Java resolves it by context in the same
         * way as Data above.
         */
        private Merchant Merchant;
        private ChannelCard ChannelCard;
        private MerchantPass MerchantPass;

        public Merchant getMerchant() {
            return Merchant;
        }

        public void setMerchant(Merchant merchant) {
            Merchant = merchant;
        }

        public ChannelCard getChannelCard() {
            return ChannelCard;
        }

        public void setChannelCard(ChannelCard channelCard) {
            ChannelCard = channelCard;
        }

        public MerchantPass getMerchantPass() {
            return MerchantPass;
        }

        public void setMerchantPass(MerchantPass merchantPass) {
            MerchantPass = merchantPass;
        }
    }

    public static class Merchant implements Serializable {
        private static final long serialVersionUID = -862730615294418375L;
        private String Name;//姓名
        private String IDCardNo;//身份证号

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getIDCardNo() {
            return IDCardNo;
        }

        public void setIDCardNo(String IDCardNo) {
            this.IDCardNo = IDCardNo;
        }
    }

    public static class ChannelCard implements Serializable {
        private static final long serialVersionUID = 5507913380127469258L;
        private String ID;
        private String State;
        /**
         * Held as text, as ID and State are, so values must be matched with equals, not ==.
         */
        private String MerchantPassId;//通道id

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getState() {
            return State;
        }

        public void setState(String state) {
            State = state;
        }

        public String getMerchantPassId() {
            return MerchantPassId;
        }

        public void setMerchantPassId(String merchantPassId) {
            MerchantPassId = merchantPassId;
        }
    }

    public static class MerchantPass implements Serializable {
        private static final long serialVersionUID = -3308125567814962035L;
        private String Name;//通道名称

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
