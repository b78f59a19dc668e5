/*
 * Carries one card read result from the driver through the payment flow. Instances come from the
 * static factories. obtainCardNo sets success, card number, type and mode; obtainMcr and the
 * obtainIc variants build on it and add the encrypted track, key and PIN fields for their card
 * kind. Later steps change a result in place through the setters: the PIN after a phone prompt,
 * the masked PAN after preprocessing, and the track lengths. Success and message come from BaseVO.
 */
package com.lanlador.paysdk.framework.mposdriver.vo;

/**
 * 读卡结果: 卡号、磁道、IC卡数据和密码密文, 以及卡类型和操作方式
 */
public class BankCardInfoVO extends BaseVO {

    /**
     * 卡类型
     */
    public enum CardType {
        /**
         * The value left on results from obtainFailed, since only the factories that build on
         * obtainCardNo set a type.
         */
        UnKnow,
        /** 磁条卡 */
        Mcr,
        /** IC卡 */
        Ic
    }

    /**
     * 读卡操作方式
     */
    public enum OpeMode {
        /** 刷卡 */
        Swiper("0"),
        /** 插卡 */
        Insert("0"),
        /** 挥卡 */
        Nfc("1"),
        /** 手机NFC读卡 */
        MobileNfc("2");

        /** 上送的opeType, 与EnumClass.TYPE_OPEMODE的code一致 */
        public final String code;

        /**
         * Swiper and Insert share the code "0", so code alone cannot tell a swipe from an insert;
         * compare the constants or use cardType for that.
         */
        OpeMode(String code) {
            this.code = code;
        }
    }

    private String ksn;
    private String maskedPAN;
    private String encWorkingKey;
    /**
     * Track lengths are kept as strings, exactly as the factories receive them; nothing here
     * parses them.
     */
    private String track2Length;
    private String encTrack2;
    private String track3Length;
    private String encTrack3;
    private String expiryDate;
    /** 卡序列号 */
    private String a23;
    /** IC卡55域数据 */
    private String a55;
    /**
     * Null or empty until a PIN exists. The flow treats both the same when deciding whether to
     * prompt for a PIN on the phone.
     */
    private String encPin;
    /**
     * Stays UnKnow on failed results; opeMode stays null there.
     */
    private CardType cardType = CardType.UnKnow;
    private OpeMode opeMode;

    /**
     * Every data field stays null and cardType stays UnKnow; only the message is set.
     */
    public static BankCardInfoVO obtainFailed(String msg) {
        return failed(new BankCardInfoVO(), msg);
    }

    /**
     * 只有卡号的结果
     */
    public static BankCardInfoVO obtainCardNo(String maskedPAN, CardType cardType, OpeMode opeMode) {
        BankCardInfoVO vo = new BankCardInfoVO();
        // obtainCardNo is the only factory that sets success true; the magnetic-stripe and IC
        // factories succeed through it.
        vo.success = true;
        vo.maskedPAN = maskedPAN;
        vo.cardType = cardType;
        vo.opeMode = opeMode;
        return vo;
    }

    /**
     * 磁条卡刷卡结果
     */
    public static BankCardInfoVO obtainMcr(String ksn, String maskedPAN, String encWorkingKey,
                                           String track2Length, String encTrack2,
                                           String track3Length, String encTrack3,
                                           String expiryDate, String encPin) {
        // A magnetic-stripe result keeps a23 and a55 null, since only the IC path sets them.
        BankCardInfoVO vo = obtainCardNo(maskedPAN, CardType.Mcr, OpeMode.Swiper);
        vo.ksn = ksn;
        vo.encWorkingKey = encWorkingKey;
        vo.track2Length = track2Length;
        vo.encTrack2 = encTrack2;
        vo.track3Length = track3Length;
        vo.encTrack3 = encTrack3;
        vo.expiryDate = expiryDate;
        vo.encPin = encPin;
        return vo;
    }

    /**
     * IC卡插卡结果
     */
    public static BankCardInfoVO obtainIc(String ksn, String maskedPAN, String encWorkingKey,
                                          String track2Length, String encTrack2, String expiryDate,
                                          String a23, String a55, String encPin) {
        // The public IC factories differ only in the OpeMode they pass: Insert here, Nfc and
        // MobileNfc below.
        return obtainIc(OpeMode.Insert, ksn, maskedPAN, encWorkingKey, track2Length, encTrack2, expiryDate, a23, a55, encPin);
    }

    /**
     * IC卡挥卡结果
     */
    public static BankCardInfoVO obtainIcNfc(String ksn, String maskedPAN, String encWorkingKey,
                                             String track2Length, String encTrack2, String expiryDate,
                                             String a23, String a55, String encPin) {
        return obtainIc(OpeMode.Nfc, ksn, maskedPAN, encWorkingKey, track2Length, encTrack2, expiryDate, a23, a55, encPin);
    }

    /**
     * 手机NFC读IC卡结果
     */
    public static BankCardInfoVO obtainIcMobileNfc(String ksn, String maskedPAN, String encWorkingKey,
                                                   String track2Length, String encTrack2, String expiryDate,
                                                   String a23, String a55, String encPin) {
        return obtainIc(OpeMode.MobileNfc, ksn, maskedPAN, encWorkingKey, track2Length, encTrack2, expiryDate, a23, a55, encPin);
    }

    private static BankCardInfoVO obtainIc(OpeMode opeMode, String ksn, String maskedPAN, String encWorkingKey,
                                           String track2Length, String encTrack2, String expiryDate,
                                           String a23, String a55, String encPin) {
        // IC results leave track3Length and encTrack3 null.
        BankCardInfoVO vo = obtainCardNo(maskedPAN, CardType.Ic, opeMode);
        vo.ksn = ksn;
        vo.encWorkingKey = encWorkingKey;
        vo.track2Length = track2Length;
        vo.encTrack2 = encTrack2;
        vo.expiryDate = expiryDate;
        vo.a23 = a23;
        vo.a55 = a55;
        vo.encPin = encPin;
        return vo;
    }

    public String getKsn() {
        return ksn;
    }

    public String getMaskedPAN() {
        return maskedPAN;
    }

    public String getEncWorkingKey() {
        return encWorkingKey;
    }

    public String getTrack2Length() {
        return track2Length;
    }

    public void setTrack2Length(String track2Length) {
        this.track2Length = track2Length;
    }

    public String getEncTrack2() {
        return encTrack2;
    }

    public String getTrack3Length() {
        return track3Length;
    }

    public void setTrack3Length(String track3Length) {
        this.track3Length = track3Length;
    }

    public String getEncTrack3() {
        return encTrack3;
    }

    public void setEncTrack3(String encTrack3) {
        this.encTrack3 = encTrack3;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getA23() {
        return a23;
    }

    public String getA55() {
        return a55;
    }

    public String getEncPin() {
        return encPin;
    }

    public void setEncPin(String encPin) {
        this.encPin = encPin;
    }

    public CardType getCardType() {
        return cardType;
    }

    public OpeMode getOpeMode() {
        return opeMode;
    }

    /** 卡号经服务端预处理后更新 */
    public void setMaskedPAN(String maskedPAN) {
        this.maskedPAN = maskedPAN;
    }

    /** 8583的14域即卡有效期(YYMM) */
    public String getA14() {
        // Returns the same field as getExpiryDate; it only names it by its 8583 field.
        return expiryDate;
    }

    /** 读卡后还要在手机上输密码(刷卡器没有密码键盘) */
    private boolean needInputPin;

    /**
     * False unless a driver sets it, so by default a read never triggers the phone PIN prompt.
     */
    public boolean isNeedInputPin() {
        return needInputPin;
    }

    public void setNeedInputPin(boolean needInputPin) {
        this.needInputPin = needInputPin;
    }

    public void setEncWorkingKey(String encWorkingKey) {
        this.encWorkingKey = encWorkingKey;
    }
}
