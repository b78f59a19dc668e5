/*
 * Serializable record of one card read, holding encrypted track and PIN data plus chip fields;
 * setters fill it and it is sent with a payment request. Each value is kept exactly as given,
 * mostly as text. Nothing here checks lengths, encodes or decrypts. cardtype records which card
 * kind was read.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 读卡得到的银行卡信息(加密磁道, PIN, IC数据), 随支付请求上送
 */
public class BankCardInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String ksn;
    /**
     * The card number kept here is the masked form; this class has no plain-number field.
     */
    private String maskedPAN;
    private String encPin;
    private String encTrack2;
    private String encTrack3;
    /**
     * Track lengths are Strings kept beside the encrypted tracks, and nothing here checks them
     * against the track data.
     */
    private String track2Length;
    private String track3Length;
    private String encWorkingKey;
    private String expiryDate;
    /**
     * a14, a23 and a55 are plain Strings with no format imposed here.
     */
    private String a14;
    private String a23;
    private String a55;
    private String opeType;
    private String memo;
    /**
     * This is null until setCardtype runs, not UnKown, so readers must handle both cases.
     */
    private CardType cardtype;

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getMaskedPAN() {
        return maskedPAN;
    }

    public void setMaskedPAN(String maskedPAN) {
        this.maskedPAN = maskedPAN;
    }

    public String getEncPin() {
        return encPin;
    }

    public void setEncPin(String encPin) {
        this.encPin = encPin;
    }

    public String getEncTrack2() {
        return encTrack2;
    }

    public void setEncTrack2(String encTrack2) {
        this.encTrack2 = encTrack2;
    }

    public String getEncTrack3() {
        return encTrack3;
    }

    public void setEncTrack3(String encTrack3) {
        this.encTrack3 = encTrack3;
    }

    public String getTrack2Length() {
        return track2Length;
    }

    public void setTrack2Length(String track2Length) {
        this.track2Length = track2Length;
    }

    public String getTrack3Length() {
        return track3Length;
    }

    public void setTrack3Length(String track3Length) {
        this.track3Length = track3Length;
    }

    public String getEncWorkingKey() {
        return encWorkingKey;
    }

    public void setEncWorkingKey(String encWorkingKey) {
        this.encWorkingKey = encWorkingKey;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getA14() {
        return a14;
    }

    public void setA14(String a14) {
        this.a14 = a14;
    }

    public String getA23() {
        return a23;
    }

    public void setA23(String a23) {
        this.a23 = a23;
    }

    public String getA55() {
        return a55;
    }

    public void setA55(String a55) {
        this.a55 = a55;
    }

    public String getOpeType() {
        return opeType;
    }

    public void setOpeType(String opeType) {
        this.opeType = opeType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public CardType getCardtype() {
        return cardtype;
    }

    public void setCardtype(CardType cardtype) {
        this.cardtype = cardtype;
    }

    /** 卡类型: 磁条卡, IC卡 */
    public enum CardType {
        /**
         * UnKown is a real constant that must be set explicitly, and it differs from a null field.
         */
        UnKown, Mcr, Ic
    }

}
